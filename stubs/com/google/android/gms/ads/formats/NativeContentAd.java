/* Stand-in for Google Mobile Ads' NativeContentAd (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    private final List<NativeAd.Image> images = Collections.singletonList(new NativeAd.Image());
    /** Optional: a unit id containing "nologo" gets an ad without one. */
    private final NativeAd.Image logo = adUnitId.contains("nologo") ? null : new NativeAd.Image();

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public CharSequence getCallToAction() {
        return "Open " + adUnitId;
    }

    public CharSequence getAdvertiser() {
        return "Advertiser " + adUnitId;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
