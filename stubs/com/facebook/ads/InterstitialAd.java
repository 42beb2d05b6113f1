/* Stand-in for the Facebook Audience Network SDK's InterstitialAd (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdState state;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        state = new AdState(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(this, listener);
    }

    /** Reports displayed, then dismissed; false when no loaded ad is there to show. */
    public boolean show() {
        return state.show(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return state.loaded;
    }

    public boolean isAdInvalidated() {
        return state.invalidated;
    }

    @Override
    public String getPlacementId() {
        return state.placementId;
    }

    @Override
    public void destroy() {
        state.destroy();
    }
}
