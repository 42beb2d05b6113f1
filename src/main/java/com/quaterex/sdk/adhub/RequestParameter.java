/*
 * Ad ids for one request; BannerAdFetcher fills them from the AdMob, FB and Unity banner ids.
 */
package com.quaterex.sdk.adhub;

public class RequestParameter {
    public String adUnit;
    public String placementId;
    public String unityAdId;
}
