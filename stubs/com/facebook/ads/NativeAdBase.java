/* Stand-in for the Facebook Audience Network SDK's NativeAdBase (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE, ALL
    }
}
