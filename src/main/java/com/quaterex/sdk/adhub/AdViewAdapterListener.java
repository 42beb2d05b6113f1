/*
 * Callbacks that report a loaded view-based ad adapter or a load failure.
 */
package com.quaterex.sdk.adhub;

public interface AdViewAdapterListener {
    void onAdLoaded(AdViewAdapter adViewAdapter);

    void onLoadError();
}
