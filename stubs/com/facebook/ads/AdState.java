/* Part of the stand-in for the Facebook Audience Network SDK (ad service, not served by Maven): the state every ad keeps.
 * Loading and showing answer on the main looper; a non-empty placement id loads, an empty one is an error. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

class AdState {
    final String placementId;
    boolean loaded;
    boolean invalidated;
    boolean destroyed;

    AdState(String placementId) {
        this.placementId = placementId;
    }

    void load(final Ad ad, final AdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: empty placement id"));
                    return;
                }
                loaded = true;
                invalidated = false;
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    /** A loaded ad is shown once: it is then no longer loaded and is invalidated; events follow on the main looper. */
    boolean show(Runnable events) {
        if (!loaded || destroyed) return false;
        loaded = false;
        invalidated = true;
        post(events);
        return true;
    }

    void destroy() {
        destroyed = true;
        loaded = false;
        invalidated = true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
