/* Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final AdState state;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        state = new AdState(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        state.load(this, listener);
    }

    /** Reports the impression, the video completed, then closed; false when no loaded ad is there to show. */
    public boolean show() {
        return state.show(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onLoggingImpression(RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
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
