/*
 * Wraps the shared rewarded video object handed over by the network, so callers can show it, check
 * it and destroy it through the common adapter interface; destroy passes the stored context, and
 * isInvalidated always returns false.
 */
package com.quaterex.sdk.adhub.admob;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.quaterex.sdk.adhub.AdAdapter;

public class AdMobRewardVideoAdapter implements AdAdapter {
    private Context context;
    private RewardedVideoAd rewardedVideoAd;

    AdMobRewardVideoAdapter(Context context, RewardedVideoAd rewardedVideoAd){
        this.context = context;
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void show() {
        rewardedVideoAd.show();
    }

    @Override
    public boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    @Override
    public void destroy() {
        rewardedVideoAd.destroy(context);
    }

    @Override
    public boolean isInvalidated() {
        return false;
    }
}
