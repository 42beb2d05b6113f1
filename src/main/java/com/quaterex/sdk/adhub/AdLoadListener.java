/*
 * Callbacks for a load that succeeded or failed, with no payload.
 */
package com.quaterex.sdk.adhub;

public interface AdLoadListener {
    void onLoaded();

    void onError();
}
