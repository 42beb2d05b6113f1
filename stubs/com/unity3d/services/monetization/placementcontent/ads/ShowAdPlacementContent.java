/* Stand-in for Unity Ads' ShowAdPlacementContent (not served by Maven): only the members this project calls. */
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, "SHOW_AD");
    }

    /** Plays the ad to the end on the main looper: started, then finished COMPLETED. */
    public void show(Activity activity, final IShowAdListener showListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (showListener == null) return;
                showListener.onAdStarted(placementId);
                showListener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
            }
        });
    }
}
