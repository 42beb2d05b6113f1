/*
 * Integer constants for the four ad formats, numbered from zero.
 */
package com.quaterex.sdk.adhub;

public interface AdType {
    int NATIVE_AD = 0;
    int INTERSTITIAL_AD = 1;
    int REWARD_VIDEO_AD = 2;
    int BANNER_AD = 3;
}
