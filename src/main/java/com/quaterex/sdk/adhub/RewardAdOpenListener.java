/*
 * Adds a reward notification to the open-ad callbacks; RewardAdFetcher relays it from the video.
 */
package com.quaterex.sdk.adhub;

public interface RewardAdOpenListener extends AdOpenListener {
    void onReward();
}
