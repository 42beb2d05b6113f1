/*
 * Wraps SHOW_AD placement content that UnityAdNetwork has already found ready, and shows it on the
 * activity given at construction. The activity is held weakly, so show does nothing once it has
 * been collected or after destroy clears the reference. isLoaded always returns true and
 * isInvalidated always false, because readiness is checked before the adapter is built.
 */
package com.quaterex.sdk.adhub.unity;

import android.app.Activity;

import com.quaterex.sdk.adhub.AdAdapter;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import java.lang.ref.WeakReference;

public class UnityInterstitialAdapter implements AdAdapter {
    private ShowAdPlacementContent placementContent;
    private IShowAdListener iShowAdListener;
    private WeakReference<Activity> activityRef;

    public UnityInterstitialAdapter(Activity activity, ShowAdPlacementContent placementContent, IShowAdListener iShowAdListener) {
        this.placementContent = placementContent;
        this.iShowAdListener = iShowAdListener;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show() {
        Activity activity = activityRef.get();
        if (activity != null)
            placementContent.show(activity, iShowAdListener);
    }

    @Override
    public void destroy() {
        activityRef.clear();
    }

    @Override
    public boolean isInvalidated() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
