/* Stand-in for Unity Ads' UnityBanners (not served by Maven): only the members this project calls. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/** One banner at a time: loadBanner answers on the main looper with a plain view; destroy unloads it. */
public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static String placementId;
    private static View bannerView;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(final Activity activity, final String placement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placement)) {
                    if (listener != null) listener.onUnityBannerError("no banner placement id");
                    return;
                }
                placementId = placement;
                bannerView = new View(activity);
                if (listener != null) listener.onUnityBannerLoaded(placement, bannerView);
            }
        });
    }

    public static void destroy() {
        if (bannerView == null) return;
        if (bannerView.getParent() instanceof ViewGroup) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        bannerView = null;
        if (listener != null) listener.onUnityBannerUnloaded(placementId);
    }
}
