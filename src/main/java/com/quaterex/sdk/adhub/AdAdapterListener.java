/*
 * Callbacks that report a loaded adapter, a load error, and the ad closing.
 */
package com.quaterex.sdk.adhub;

public interface AdAdapterListener {
    void onLoaded(AdAdapter adAdapter);

    void onError();

    void onClose();
}
