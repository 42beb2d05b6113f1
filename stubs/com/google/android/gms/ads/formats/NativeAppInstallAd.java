/* Stand-in for Google Mobile Ads' NativeAppInstallAd (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    private final String adUnitId;
    private final NativeAd.Image icon = new NativeAd.Image();

    public NativeAppInstallAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Headline " + adUnitId;
    }

    public CharSequence getBody() {
        return "Body " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install " + adUnitId;
    }

    public CharSequence getStore() {
        return "Store " + adUnitId;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
