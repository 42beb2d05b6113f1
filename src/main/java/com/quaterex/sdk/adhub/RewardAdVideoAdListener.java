/*
 * Combines load and open callbacks into the one listener RewardAdFetcher passes to
 * RewardVideoAd.setAdListener.
 */
package com.quaterex.sdk.adhub;

public interface RewardAdVideoAdListener extends AdLoadListener, RewardAdOpenListener {
}
