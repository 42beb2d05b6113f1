/*
 * Notified by UnityAdNetwork, once per registered listener, whenever Unity delivers a banner.
 */
package com.quaterex.sdk.adhub.unity;

public interface UnityOnBannerLoaded {
    void onUnityBannerLoaded();
}
