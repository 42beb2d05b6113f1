/*
 * Numeric network codes that AdHub.buildChain matches against the remote adOrder list.
 */
package com.quaterex.sdk.adhub;

public interface AdNetworkType {
    int ADMOB = 1;
    int FACEBOOK = 2;
    int NOAHMOB = 3;
    int UNITY = 4;
}
