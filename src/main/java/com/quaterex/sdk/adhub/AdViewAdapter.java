/*
 * Contract for an ad that supplies a View to place in a layout.
 */
package com.quaterex.sdk.adhub;

import android.view.View;

public interface AdViewAdapter {
    View getAdView();

    void close();

    void destroy();
}
