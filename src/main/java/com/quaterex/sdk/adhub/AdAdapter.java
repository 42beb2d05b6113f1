/*
 * Contract for a loaded ad that can be shown, destroyed, and checked for validity and load state.
 */
package com.quaterex.sdk.adhub;

public interface AdAdapter {
    void show();

    void destroy();

    boolean isInvalidated();

    boolean isLoaded();
}
