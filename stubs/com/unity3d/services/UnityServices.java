/* Stand-in for Unity Ads' UnityServices (not served by Maven): only the members this project calls. */
package com.unity3d.services;

public final class UnityServices {
    private UnityServices() {
    }

    public enum UnityServicesError {
        INVALID_ARGUMENT, INIT_SANITY_CHECK_FAIL
    }
}
