/*
 * Adds a reward callback, fired when reward video playback completes.
 */
package com.quaterex.sdk.adhub;

public interface RewardVideoAdAdapterListener extends AdAdapterListener{

    /**
     * 激励视频播放完成
     */
    void onReward();
}
