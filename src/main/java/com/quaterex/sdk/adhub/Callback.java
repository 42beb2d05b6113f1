/*
 * Result callback for NativeAd loads: either an error or the filled ad view.
 */
package com.quaterex.sdk.adhub;

import android.view.View;

public interface Callback {
    void onLoadError();
    void onAdLoaded(View adView);
}
