/*
 * Contract for an ad source that reports its state, shows an ad, and can be destroyed.
 */
package com.quaterex.sdk.adhub;

public interface AdFetcher {
    boolean isLoaded();

    boolean isCDRight();

    boolean show();

    boolean showImmediately();

    void destroy();
}
