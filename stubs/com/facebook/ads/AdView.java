/* Stand-in for the Facebook Audience Network SDK's AdView (banner) (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final AdState state;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.state = new AdState(placementId);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(this, listener);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean isAdLoaded() {
        return state.loaded;
    }

    public boolean isDestroyed() {
        return state.destroyed;
    }

    @Override
    public String getPlacementId() {
        return state.placementId;
    }

    @Override
    public void destroy() {
        state.destroy();
        removeAllViews();
    }
}
