/* Stand-in for Unity Ads' PlacementContent (not served by Maven): only the members this project calls. */
package com.unity3d.services.monetization.placementcontent.core;

import com.unity3d.services.monetization.UnityMonetization;

public class PlacementContent {
    protected final String placementId;
    private final String type;

    protected PlacementContent(String placementId, String type) {
        this.placementId = placementId;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public UnityMonetization.PlacementContentState getState() {
        return UnityMonetization.PlacementContentState.READY;
    }
}
