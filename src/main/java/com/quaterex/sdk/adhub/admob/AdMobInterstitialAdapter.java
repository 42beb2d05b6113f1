/*
 * Adapts a Google Mobile Ads InterstitialAd to AdAdapter by delegating show and isLoaded; it never
 * reports itself invalidated, and destroy releases nothing.
 */
package com.quaterex.sdk.adhub.admob;

import com.google.android.gms.ads.InterstitialAd;
import com.quaterex.sdk.adhub.AdAdapter;

public class AdMobInterstitialAdapter implements AdAdapter {
    private InterstitialAd interstitialAd;

    /**
     * Package-private, so only code in the admob package creates it.
     */
    AdMobInterstitialAdapter(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show() {
        interstitialAd.show();
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public boolean isInvalidated() {
        return false;
    }

    @Override
    public void destroy() {

    }
}
