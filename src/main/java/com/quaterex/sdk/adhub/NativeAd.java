/*
 * Static entry points for loading a native ad into a caller's layout. The Context overload
 * inflates the layout resource and passes the view to the View overload. Both overloads run their
 * work on the UI thread, directly when already there and otherwise posted to Sdk.mainHandler. The
 * central loader does the loading and receives the ad view, parent, request ids and Callback.
 */
package com.quaterex.sdk.adhub;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaterex.sdk.Sdk;

/**
 * @see NativeAd#loadAd(View, ViewGroup, RequestParameter, Callback)
 */
public class NativeAd {

    /**
     * Only static methods; no instances.
     */
    private NativeAd() {
    }

    public static void loadAd(final Context context, @LayoutRes final int adLayout,
                              final ViewGroup parent, final RequestParameter parameter,
                              final Callback callback) {
        if (Util.isOnUiThread()) {
            // Inflating against a throwaway FrameLayout with attachToRoot false gives the root
            // view FrameLayout layout params without adding it anywhere; the central loader
            // receives the parent separately.
            loadAd(LayoutInflater.from(context).inflate(adLayout, new FrameLayout(context), false),
                    parent, parameter, callback);
        } else {
            Sdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(LayoutInflater.from(context).inflate(adLayout, new FrameLayout(context), false),
                            parent, parameter, callback);
                }
            });
        }
    }

    public static void loadAd(final View adView, final ViewGroup parent, final RequestParameter parameter,
                              final Callback callback) {
        if (Util.isOnUiThread()) {
            AdHub.getBuildedInstance().getCentralLoader().loadAd(adView, parent, parameter, callback);
        } else {
            Sdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdHub.getBuildedInstance().getCentralLoader().loadAd(adView, parent, parameter, callback);
                }
            });
        }
    }
}
