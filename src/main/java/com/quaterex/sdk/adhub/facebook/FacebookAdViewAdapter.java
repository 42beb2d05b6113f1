package com.quaterex.sdk.adhub.facebook;

import android.view.View;

import com.facebook.ads.AdView;
import com.quaterex.sdk.adhub.AdViewAdapter;

/**
 * Wraps a loaded Facebook banner. A closed banner is never shown again (the fetcher loads a new
 * one), so close releases it like destroy.
 */
public class FacebookAdViewAdapter implements AdViewAdapter {
    private final AdView adView;

    public FacebookAdViewAdapter(AdView adView) {
        this.adView = adView;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void close() {
        adView.destroy();
    }

    @Override
    public void destroy() {
        adView.destroy();
    }
}
