package com.quaterex.sdk.adhub.admob;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.quaterex.sdk.adhub.AdViewAdapter;

/**
 * Wraps a loaded AdMob banner. A closed banner is never shown again (the fetcher loads a new one),
 * so close releases it like destroy.
 */
public class AdMobAdViewAdapter implements AdViewAdapter {
    private final AdView adView;

    public AdMobAdViewAdapter(AdView adView) {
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
