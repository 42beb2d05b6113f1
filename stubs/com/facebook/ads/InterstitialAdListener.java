/* Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
