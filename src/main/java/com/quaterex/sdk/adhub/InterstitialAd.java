/*
 * Wraps one interstitial from the central loader behind the AdAdapter interface. load() marks
 * loading and posts loadOnMain(), which drops the previous adapter and asks the central loader.
 * The loader's callbacks store the new adapter, clear the loading flag and forward to the
 * AdListener. show(), isLoaded() and destroy() act on whatever adapter was last delivered.
 */
package com.quaterex.sdk.adhub;

import com.quaterex.sdk.Sdk;

public class InterstitialAd implements AdAdapter {
    private AdAdapter adAdapter;
    private AdListener adListener;
    /**
     * True from load() until the loader reports success or error; onClose leaves it untouched.
     */
    private boolean loading;

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }


    public void load(final RequestParameter parameter) {
        // set here, so isLoading() is true while the posted load waits
        this.loading = true;
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadOnMain(parameter);
            }
        });
    }

    public boolean isLoading() {
        return this.loading;
    }

    private void loadOnMain(RequestParameter parameter) {
        // Dropping the old adapter first makes isLoaded() false and isInvalidated() true until the
        // new ad arrives.
        adAdapter = null;
        this.loading = true;
        AdHub.getBuildedInstance().getCentralLoader().loadInterstitialAd(parameter, new AdAdapterListener() {
            @Override
            public void onLoaded(AdAdapter ad) {
                loading = false;
                adAdapter = ad;
                if (adListener != null) {
                    adListener.onLoaded();
                }
            }

            @Override
            public void onError() {
                loading = false;
                if (adListener != null) {
                    adListener.onError();
                }
            }

            // Close is only forwarded; a caller wanting the next ad must call load(), as
            // InterstitialAdFetcher does right after show().
            @Override
            public void onClose() {
                if (adListener != null) {
                    adListener.onClose();
                }
            }
        });
    }

    @Override
    public void show() {
        Util.showAdAdapter(adAdapter);
    }

    @Override
    public boolean isLoaded() {
        return Util.isAdAdapterLoaded(adAdapter);
    }

    @Override
    public boolean isInvalidated() {
        // no ad delivered yet counts as invalidated
        return adAdapter == null || adAdapter.isInvalidated();
    }

    @Override
    public void destroy() {
        if (adAdapter != null)
            adAdapter.destroy();
    }
}
