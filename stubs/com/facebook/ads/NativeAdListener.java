/* Stand-in for the Facebook Audience Network SDK's NativeAdListener (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
