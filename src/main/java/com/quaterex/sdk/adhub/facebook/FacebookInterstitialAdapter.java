/*
 * Exposes a loaded Facebook interstitial through the AdAdapter interface, passing show and the
 * loaded and invalidated checks straight to the wrapped ad. destroy releases the ad and clears the
 * reference, so a repeated destroy does nothing.
 */
package com.quaterex.sdk.adhub.facebook;

import com.facebook.ads.InterstitialAd;
import com.quaterex.sdk.adhub.AdAdapter;

public class FacebookInterstitialAdapter implements AdAdapter {
    private InterstitialAd interstitialAd;

    FacebookInterstitialAdapter(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show() {
        this.interstitialAd.show();
    }

    @Override
    public boolean isLoaded() {
        return this.interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isInvalidated() {
        return this.interstitialAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
    }
}
