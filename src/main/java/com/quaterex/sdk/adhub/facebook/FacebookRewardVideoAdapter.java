/*
 * Exposes a loaded Facebook rewarded video through the AdAdapter interface, forwarding show and
 * the loaded and invalidated checks to the wrapped ad. destroy frees the ad and nulls the field,
 * which makes a second destroy call a no-op.
 */
package com.quaterex.sdk.adhub.facebook;

import com.facebook.ads.RewardedVideoAd;
import com.quaterex.sdk.adhub.AdAdapter;

public class FacebookRewardVideoAdapter implements AdAdapter {
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardVideoAdapter(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void show() {
        this.rewardedVideoAd.show();
    }

    @Override
    public boolean isLoaded() {
        return this.rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isInvalidated() {
        return this.rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy();
            this.rewardedVideoAd = null;
        }
    }
}
