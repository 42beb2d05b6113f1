/* Stand-in for Unity Ads' UnityAds (not served by Maven): only the members this project calls. */
package com.unity3d.ads;

public final class UnityAds {
    private UnityAds() {
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
