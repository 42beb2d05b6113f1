/* Stand-in for Google Mobile Ads' banner AdView (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub reports ERROR_CODE_INVALID_REQUEST for a missing unit id and ignores a missing
     * size, where Google Mobile Ads throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        Ads.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        }, adListener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
