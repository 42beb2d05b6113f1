/*
 * Abstract base for one ad network in a fallback chain. Each instance holds a Context and an
 * optional successor set through setNext, and subclasses implement the native, interstitial,
 * reward video and banner loaders. The Unity subclass passes any request it cannot fill to next,
 * so the order of setNext links decides the fallback order.
 */
package com.quaterex.sdk.adhub.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.sdk.adhub.AdAdapterListener;
import com.quaterex.sdk.adhub.AdViewAdapterListener;
import com.quaterex.sdk.adhub.BannerSize;
import com.quaterex.sdk.adhub.Callback;
import com.quaterex.sdk.adhub.RequestParameter;
import com.quaterex.sdk.adhub.RewardVideoAdAdapterListener;

public abstract class AdNetworkChain {

    public AdNetworkChain(Context context) {
        this.context = context;
    }

    /**
     * Successor for unfilled requests; null until setNext is called, so the last link has none.
     */
    protected AdNetworkChain next;
    protected Context context;

    public final void setNext(AdNetworkChain next) {
        this.next = next;
    }

    /**
     * Identifier that CentralLoader writes into its loading-order log.
     */
    public abstract String getTag();

    public abstract void loadNativeAd(View view, ViewGroup nativeAdParent, RequestParameter requestParameter, Callback callback);

    public abstract void loadInterstitialAd(RequestParameter requestParameter, AdAdapterListener adAdapterListener);

    public abstract void loadRewardVideoAd(RequestParameter requestParameter, RewardVideoAdAdapterListener rewardVideoAdAdapterListener);

    public abstract void loadBannerAd(RequestParameter requestParameter, BannerSize bannerSize, AdViewAdapterListener adViewAdapterListener);
}
