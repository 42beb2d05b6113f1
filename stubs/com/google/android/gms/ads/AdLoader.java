/* Stand-in for Google Mobile Ads' native AdLoader (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Loads on the main looper. A unit id containing "install" gets an app install ad when an install listener
     * is set; otherwise a content ad goes to the content listener (or the install listener if it is the only one).
     */
    public void loadAd(AdRequest request) {
        final Builder b = builder;
        Ads.load(b.adUnitId, new Runnable() {
            @Override
            public void run() {
                boolean install = b.installListener != null
                        && (b.contentListener == null || b.adUnitId.contains("install"));
                if (install) {
                    b.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.adUnitId));
                } else if (b.contentListener != null) {
                    b.contentListener.onContentAdLoaded(new NativeContentAd(b.adUnitId));
                }
            }
        }, b.adListener);
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
