/*
 * Wraps the Facebook Audience Network SDK as one link of an ad network chain. Each load method
 * resolves a placement id and requests the matching Facebook ad. On success it hands the result to
 * the caller's callback or listener; an empty id or a load error instead passes the same request
 * to the next link through Util. Native ads also use a per-placement cache of already loaded ads,
 * so a request can be filled at once, and each native ad that is served starts a fresh preload for
 * the same id.
 */
package com.quaterex.sdk.adhub.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.AdAdapterListener;
import com.quaterex.sdk.adhub.AdHub;
import com.quaterex.sdk.adhub.AdType;
import com.quaterex.sdk.adhub.AdViewAdapterListener;
import com.quaterex.sdk.adhub.BannerSize;
import com.quaterex.sdk.adhub.Callback;
import com.quaterex.sdk.adhub.R;
import com.quaterex.sdk.adhub.RequestParameter;
import com.quaterex.sdk.adhub.RewardVideoAdAdapterListener;
import com.quaterex.sdk.adhub.Util;
import com.quaterex.sdk.adhub.internal.AdNetworkChain;
import com.quaterex.sdk.util.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookAdNetwork extends AdNetworkChain {
    private final static String TAG = AdHub.TAG + ".FacebookAdNetwork";
    /**
     * Holds at most one loaded native ad per placement id. Entries are added only when a preload
     * succeeds, so after a failed preload there is no entry and the next request loads live.
     */
    private Map<String, NativeAd> preloadAds;

    public FacebookAdNetwork(Context context) {
        super(context);
        this.preloadAds = new HashMap<>();
    }

    /**
     * Starts an asynchronous native load whose result is cached only on success; failures are only
     * logged. The created ad object is captured so the listener stores that same instance rather
     * than the callback's Ad argument.
     */
    public void preloadAd(final String placementId) {
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "FacebookAdNetwork native ad preload fail");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Keyed by the id captured at call time, so a later successful preload for the
                // same id overwrites the earlier entry.
                FacebookAdNetwork.this.preloadAds.put(placementId, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        // ALL asks the SDK to cache all of the ad's media during loading, so a cached ad can later
        // be filled without a separate media fetch.
        NativeAdBase.MediaCacheFlag flag = NativeAdBase.MediaCacheFlag.ALL;
        nativeAd.loadAd(flag);
    }


    /**
     * Fills adView into parent either synchronously from the preload cache or after a live load.
     * In both paths callback.onAdLoaded receives the same adView that was passed in, and only the
     * live path can fall through to the next network.
     */
    @Override
    public void loadNativeAd(final View adView, final ViewGroup parent, final RequestParameter parameter, final Callback callback) {
        final String finalPlacementId = parsePlacementId(parameter, AdType.NATIVE_AD);
        if (TextUtils.isEmpty(finalPlacementId)) {
            Util.passNativeAdToNext(next, adView, parent, parameter, callback);
            return;
        }
        // A cache hit is served immediately, without waiting on the network.
        NativeAd ad = this.preloadAds.get(finalPlacementId);
        if (ad != null) {
            this.fillAd(ad, adView, parent);
            // Removing the entry before the reload means the ad just shown is handed out only
            // once; if the new preload fails, the map holds nothing for this id rather than this
            // already used ad.
            this.removePreload(parameter.placementId);
            this.preloadAd(finalPlacementId);
            if (callback != null) {
                callback.onAdLoaded(adView);
            }
        } else {
            // Cache miss: the request is loaded live. An error forwards it unchanged to the next
            // network, while success fills the view and queues a preload for the following
            // request.
            final NativeAd nativeAd = new NativeAd(context, finalPlacementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, adError.getErrorMessage());
                    Util.passNativeAdToNext(next, adView, parent, parameter, callback);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    LogWrapper.log(Sdk.LOG_ADHUB, TAG, "FacebookAdNetwork native ad load success");
                    FacebookAdNetwork.this.fillAd(nativeAd, adView, parent);
                    // Preloading right after a live success lets the next request for this id take
                    // the cached path.
                    FacebookAdNetwork.this.preloadAd(finalPlacementId);
                    if (callback != null) {
                        callback.onAdLoaded(adView);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
            NativeAdBase.MediaCacheFlag flag = NativeAdBase.MediaCacheFlag.ALL;
            nativeAd.loadAd(flag);
        }
    }

    @Override
    public void loadBannerAd(final RequestParameter parameter, final BannerSize size, final AdViewAdapterListener listener) {
        // Each load method resolves its id the same way as the native path and forwards the
        // untouched request to the next network when the id is null or empty.
        final String placementId = parsePlacementId(parameter, AdType.BANNER_AD);
        if (TextUtils.isEmpty(placementId)) {
            Util.passBannerAdToNext(this.next, parameter, size, listener);
            return;
        }
        // BannerSize.Small maps to the height-50 banner; every other BannerSize value gets the
        // height-90 banner.
        AdSize adSize = size == BannerSize.Small ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90;
        final AdView adView = new AdView(context, placementId, adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, adError.getErrorMessage());
                Util.passBannerAdToNext(FacebookAdNetwork.this.next, parameter, size, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner ad " + ad.getPlacementId() + " loaded success");
                if (listener != null) {
                    // The listener receives nothing until the banner has loaded, and a failure
                    // never reaches it directly; only the next network's outcome does.
                    listener.onAdLoaded(new FacebookAdViewAdapter(adView));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; the outcome arrives only through the listener set above.
        adView.loadAd();
    }

    /**
     * The adapter goes to the listener only after a successful load, which leaves showing it to
     * the caller. Dismissal is forwarded as onClose.
     */
    @Override
    public void loadInterstitialAd(final RequestParameter parameter, final AdAdapterListener listener) {
        final String placementId = parsePlacementId(parameter, AdType.INTERSTITIAL_AD);
        if (TextUtils.isEmpty(placementId)) {
            Util.passInterstitialToNext(this.next, parameter, listener);
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(this.context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "FacebookAdNetwork interstitial ad close");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "FacebookAdNetwork interstitial ad load fail, error msg: " + adError.getErrorMessage());
                // A failed interstitial is retried on the next network with the same parameter and
                // listener.
                Util.passInterstitialToNext(FacebookAdNetwork.this.next, parameter, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "FacebookAdNetwork interstitial ad load success");
                if (listener != null) {
                    listener.onLoaded(new FacebookInterstitialAdapter(interstitialAd));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Reward and close are reported through separate callbacks: onReward when playback completes,
     * onClose when the video is closed.
     */
    @Override
    public void loadRewardVideoAd(final RequestParameter parameter, final RewardVideoAdAdapterListener listener) {
        final String placementId = parsePlacementId(parameter, AdType.REWARD_VIDEO_AD);
        if (TextUtils.isEmpty(placementId)) {
            Util.passRewardVideoToNext(this.next, parameter, listener);
            return;
        }
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(this.context, placementId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward video play complete");
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, adError.getErrorMessage());
                // As with the other formats, an error hands the request to the next network
                // instead of notifying the listener.
                Util.passRewardVideoToNext(FacebookAdNetwork.this.next, parameter, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward video loaded");
                if (listener != null) {
                    listener.onLoaded(new FacebookRewardVideoAdapter(rewardedVideoAd));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        rewardedVideoAd.loadAd();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    // type: 0 native, 1 interstitial, 2 reward video, 3 banner
    private String parsePlacementId(RequestParameter parameter, int type) {
        // An id carried on the request takes priority. Only when parameter or its id is null is
        // the AdHub instance's configured Facebook id for the type used, and types without a case
        // resolve to null. An empty-string id on the request is returned as is, and callers then
        // forward it like a missing one.
        String placementId = null;
        if (parameter != null && parameter.placementId != null) {
            placementId = parameter.placementId;
        } else {
            switch (type) {
                case AdType.INTERSTITIAL_AD:
                    placementId = AdHub.getBuildedInstance().getFbInterstitialId();
                    break;
                case AdType.REWARD_VIDEO_AD:
                    placementId = AdHub.getBuildedInstance().getFbRewardVideoId();
                    break;
                case AdType.BANNER_AD:
                    placementId = AdHub.getBuildedInstance().getFbBannerId();
                    break;
                default:
                    break;
            }
        }
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "parsed placement id is: " + placementId + " type is " + Util.typeStr(type));
        return placementId;
    }

    private void removePreload(String placementId) {
        this.preloadAds.remove(placementId);
    }

    /**
     * Moves adView into parent and binds the ad's text, icon, media and AdChoices to whichever of
     * the known child ids the layout provides. The text views and the AdChoices container are each
     * null-checked, so a layout may leave them out.
     */
    private void fillAd(NativeAd nativeAd, View adView, ViewGroup parent) {
        // A view can have only one parent, so adView is detached from any earlier container before
        // addView; parent is then cleared so it holds only this ad.
        ViewGroup adParent = (ViewGroup) adView.getParent();
        if (adParent != null) {
            adParent.removeView(adView);
        }
        parent.removeAllViews();
        parent.addView(adView);

        TextView titleTextView = adView.findViewById(R.id.ad_headline);
        if (titleTextView != null) {
            titleTextView.setText(nativeAd.getAdHeadline());
        }
        TextView bodyTextView = adView.findViewById(R.id.ad_body);
        if (bodyTextView != null) {
            bodyTextView.setText(nativeAd.getAdBodyText());
        }
        //  Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.ad_icon_fb);
        TextView callButton = adView.findViewById(R.id.ad_call_to_action);
        if (callButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            callButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callButton.setText(nativeAd.getAdCallToAction());
        }
        TextView nativeAdSocialContext = adView.findViewById(R.id.ad_social_context);
        if (nativeAdSocialContext != null) {
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        }
        // media
        MediaView nativeAdMedia = adView.findViewById(R.id.ad_media_fb);
        List<View> clickableViews = new ArrayList<>();
        if (callButton != null) {
            clickableViews.add(callButton);
        }
        // Only the call-to-action view, when the layout has one, is passed as clickable, alongside
        // the media and icon views.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // The container is emptied first so that filling the same view with a new ad does not
        // stack a second AdChoices view.
        ViewGroup adChoicesContainer = adView.findViewById(R.id.ad_choice_container);
        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(this.context, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
        }
    }
}
