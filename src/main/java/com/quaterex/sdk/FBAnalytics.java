/*
 * Wraps a single Facebook App Events logger for the process: get builds it lazily from the first
 * Context it receives, and logEvent sends each event name to Facebook and to LogWrapper under the
 * LOG_FB_ANALYTIC scope.
 */
package com.quaterex.sdk;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.quaterex.sdk.util.LogWrapper;

public class FBAnalytics {

    private static final String TAG = FBAnalytics.class.getSimpleName();
    private AppEventsLogger logger;
    private static FBAnalytics Instance;

    private FBAnalytics(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    /**
     * Double-checked lazy creation, so only the first call's context is used and later contexts
     * are ignored.
     */
    public static FBAnalytics get(Context context) {
        if (Instance == null) {
            synchronized (FBAnalytics.class) {
                if (Instance == null) {
                    Instance = new FBAnalytics(context);
                }
            }
        }
        return Instance;
    }

    public void logEvent(String name) {
        logger.logEvent(name);
        LogWrapper.log(Sdk.LOG_FB_ANALYTIC, TAG, name);
    }
}
