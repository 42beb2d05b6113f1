/* Stand-in for Unity Ads' UnityMonetization (not served by Maven): only the members this project calls. */
package com.unity3d.services.monetization;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/** Once initialised with a game id, every named placement is ready with an ad (SHOW_AD content). */
public final class UnityMonetization {
    private static IUnityMonetizationListener listener;
    private static boolean initialized;

    private UnityMonetization() {
    }

    public enum PlacementContentState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener monetizationListener, boolean testMode) {
        listener = monetizationListener;
        initialized = !TextUtils.isEmpty(gameId);
        if (!initialized && listener != null) {
            listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "game id is empty");
        }
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return isReady(placementId) ? new ShowAdPlacementContent(placementId) : null;
    }
}
