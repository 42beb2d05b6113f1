/* Part of the stand-in for Google Mobile Ads (not served by Maven): the shared asynchronous load answer. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class Ads {
    private Ads() {
    }

    /** Answers a load on the main looper: loaded for a non-empty unit id, ERROR_CODE_INVALID_REQUEST otherwise. */
    static void load(final String adUnitId, final Runnable onLoaded, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) {
                    onLoaded.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
