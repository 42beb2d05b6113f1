/* Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
