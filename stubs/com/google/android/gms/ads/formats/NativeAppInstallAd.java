/* Stand-in for Google Mobile Ads' NativeAppInstallAd (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    private final NativeAd.Image icon = new NativeAd.Image();

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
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
