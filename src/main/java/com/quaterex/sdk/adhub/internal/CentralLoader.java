/*
 * Starts every ad request at the first network in the participating list and relies on that
 * network's next links for fallback; this class never calls setNext itself.
 * updateParticipateNetworkList must supply a non-empty list before any load does anything. Every
 * load method first runs check, which rejects the call while AdHub reports closed or while no list
 * is set. The native overload that takes a layout id inflates the view and then delegates to the
 * View overload.
 */
package com.quaterex.sdk.adhub.internal;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.AdAdapterListener;
import com.quaterex.sdk.adhub.AdHub;
import com.quaterex.sdk.adhub.AdViewAdapterListener;
import com.quaterex.sdk.adhub.BannerSize;
import com.quaterex.sdk.adhub.Callback;
import com.quaterex.sdk.adhub.RequestParameter;
import com.quaterex.sdk.adhub.RewardVideoAdAdapterListener;
import com.quaterex.sdk.util.LogWrapper;

import java.util.List;

public class CentralLoader {
    private AdHub adHub;
    private List<AdNetworkChain> participateNetworkList;

    public CentralLoader(AdHub adHub) {
        this.adHub = adHub;
    }

    /**
     * Stores the caller's list reference and logs the tags in order. For example, networks tagged
     * A and B log "loading order: A,B," with a trailing comma.
     */
    public void updateParticipateNetworkList(List<AdNetworkChain> participateNetworkList) {
        this.participateNetworkList = participateNetworkList;
        StringBuilder stringBuilder = new StringBuilder();
        for (AdNetworkChain adNetworkChain : participateNetworkList) {
            stringBuilder.append(adNetworkChain.getTag()).append(",");
        }
        LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "loading order: " + stringBuilder.toString());
    }

    public void loadAd(Context context, @LayoutRes int layoutId, ViewGroup nativeAdParent, RequestParameter requestParameter, Callback callback) {
        if (!check())
            return;
        // Inflating against a throwaway FrameLayout with attachToRoot false keeps the layout
        // params from the XML without attaching the view to any parent.
        View nativeAd = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        loadAd(nativeAd, nativeAdParent, requestParameter, callback);
    }


    public void loadAd(View nativeAd, ViewGroup nativeAdParent, RequestParameter requestParameter, Callback callback) {
        if (!check())
            return;
        // Only index 0 is called directly; later entries are reached only through next links.
        participateNetworkList.get(0).loadNativeAd(nativeAd, nativeAdParent, requestParameter, callback);
    }


    public void loadBannerAd(RequestParameter reqParam, BannerSize bannerSize, AdViewAdapterListener adViewAdapterListener) {
        if (!check())
            return;
        participateNetworkList.get(0).loadBannerAd(reqParam, bannerSize, adViewAdapterListener);
    }


    public void loadInterstitialAd(RequestParameter reqParam, AdAdapterListener adAdapterListener) {
        if (!check())
            return;
        participateNetworkList.get(0).loadInterstitialAd(reqParam, adAdapterListener);
    }


    public void loadRewardVideoAd(RequestParameter reqParam, RewardVideoAdAdapterListener rewardVideoAdAdapterListener) {
        if (!check())
            return;
        participateNetworkList.get(0).loadRewardVideoAd(reqParam, rewardVideoAdAdapterListener);
    }


    /**
     * On either failure the call is logged and dropped, so no callback or listener is ever invoked
     * for that request.
     */
    private boolean check() {
        if (adHub.isClose()) {
            LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "AdHub is closed");
            return false;
        }
        if (participateNetworkList == null || participateNetworkList.size() <= 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "participated networks is empty");
            return false;
        }
        return true;
    }

}
