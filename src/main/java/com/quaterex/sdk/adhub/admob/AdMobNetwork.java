/*
 * Loads Google Mobile Ads native, banner, interstitial and rewarded video ads as one link in a
 * chain of ad networks, passing a request to the next link when no ad unit resolves or a load
 * fails. Every request comes from buildAdRequest, which adds test devices, and every ad unit comes
 * from parseAdUnit, which prefers the unit in the request over the configured defaults. Native ads
 * are cached per ad unit: after one is shown, a replacement is preloaded so the next native call
 * for that unit can fill without waiting. Rewarded video uses one shared ad object whose lifecycle
 * is tracked in rewardStatus so that overlapping loads are refused.
 */
package com.quaterex.sdk.adhub.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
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

import java.util.HashMap;
import java.util.Map;

public class AdMobNetwork extends AdNetworkChain {
    private static final String TAG = AdHub.TAG + ".AdMobNetwork";

    /**
     * States of the shared rewarded video held in rewardStatus; loadRewardVideoAd only branches on
     * LOADING, OPENED and LOADED, and any other value, including the initial -1, lets it start a
     * fresh load.
     */
    private static int VIDEO_LOADING = 0;
    private static int VIDEO_LOADED = 1;
    private static int VIDEO_FAIL_TO_LOAD = 2;
    private static int VIDEO_OPENED = 3;
    private static int VIDEO_CLOSED = 4;
    private static int VIDEO_REWARDED = 5;
    private static int VIDEO_LEAVE_APPLICATION = 6;
    private static int VIDEO_NO_EXIST_OR_INIT = -1;


    /**
     * Native ads fetched ahead of time by preloadAd, keyed by ad unit; a later result for the same
     * unit replaces the earlier one, and both maps lose a unit's entry whenever an ad for it is
     * shown.
     */
    private Map<String, NativeAppInstallAd> preloadInstallAds = new HashMap<>();
    private Map<String, NativeContentAd> preloadContentAds = new HashMap<>();
    /**
     * Obtained on the first rewarded request that has an ad unit and reused afterwards, so every
     * rewarded load shares this object and the single rewardStatus.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Written only through updateRewardLoadingStatus, from loadRewardVideoAd and from the listener
     * it installs.
     */
    private int rewardStatus = VIDEO_NO_EXIST_OR_INIT;

    /**
     * Hashed ANDROID_ID of this device, or null when the setting is empty; it is computed once at
     * construction and added as a test device only in AdMob test mode.
     */
    private final String deviceIdAuto;

    public AdMobNetwork(Context context) {
        super(context);
        deviceIdAuto = DeviceId.getAndroidIdFromSetting(context);
    }

    /**
     * Starts a background native load whose result is only stored in the cache, never shown; it
     * registers no failure listener, so a failed preload just leaves the cache empty and the next
     * loadNativeAd for the unit makes a live request.
     */
    private void preloadAd(String adUnit) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnit)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        preloadInstallAds.put(adUnit, nativeAppInstallAd);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        preloadContentAds.put(adUnit, nativeContentAd);
                    }
                })
                .build();

        adLoader.loadAd(buildAdRequest());
    }

    @Override
    public void loadNativeAd(final View containedView, final ViewGroup adView, final RequestParameter requestParameter, final Callback callback) {
        // An empty unit means AdMob has nothing to request, so the call goes unchanged to the next
        // network, or fails through the callback when this is the last link.
        final String finalAdUnit = parseAdUnit(requestParameter, AdType.NATIVE_AD);
        if (TextUtils.isEmpty(finalAdUnit)) {
            if (next != null) {
                next.loadNativeAd(containedView, adView, requestParameter, callback);
            } else if(callback != null){
                callback.onLoadError();
            }
            return;
        }

        // Cached ads are served before any network request, content ads ahead of app-install ads;
        // the fill methods clear the unit's cache entries and start a new preload.
        final NativeContentAd contentAd = preloadContentAds.get(finalAdUnit);
        if (contentAd != null) {
            fillContentAd(finalAdUnit, contentAd, containedView, adView);
            if (callback != null) callback.onAdLoaded(containedView);
            return;
        }

        final NativeAppInstallAd appInstallAd = preloadInstallAds.get(finalAdUnit);
        if (appInstallAd != null) {
            fillAppInstallAd(finalAdUnit, appInstallAd, containedView, adView);
            if (callback != null) callback.onAdLoaded(containedView);
            return;
        }

        // No cached ad, so request live and accept either native format; whichever arrives fills
        // the view and reports success, and a failure hands the same call to the next network.
        AdLoader adLoader = new AdLoader.Builder(context, finalAdUnit)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        fillAppInstallAd(finalAdUnit, nativeAppInstallAd, containedView, adView);
                        if (callback != null) {
                            callback.onAdLoaded(containedView);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        fillContentAd(finalAdUnit, nativeContentAd, containedView, adView);
                        if (callback !=null) {
                            callback.onAdLoaded(containedView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (next != null) {
                            next.loadNativeAd(containedView, adView, requestParameter, callback);
                        } else if(callback != null){
                            callback.onLoadError();
                        }
                    }
                })
                .build();

        adLoader.loadAd(buildAdRequest());
    }

    /**
     * Builds a fresh request for each load; test devices come from the static
     * AdHub.adMobTestDeviceId list when it is set, and in AdMob test mode also from this device's
     * hashed id and one fixed id.
     */
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (AdHub.adMobTestDeviceId != null) {
            for (String testDevice : AdHub.adMobTestDeviceId) {
                builder.addTestDevice(testDevice);
            }
        }

        if (AdHub.getBuildedInstance().isTestAdMob()) {
            if (deviceIdAuto != null) {
                builder.addTestDevice(deviceIdAuto);
            }
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        return builder.build();
    }

    /**
     * Wraps containedView in a NativeContentAdView, makes that wrapper the only child of adView,
     * binds the content ad's assets to whichever known ids the layout contains, then refreshes the
     * cache for the unit.
     */
    private void fillContentAd(String adUnit, NativeContentAd nativeContentAd, View containedView, ViewGroup adView) {
        NativeContentAdView nativeContentAdView = new NativeContentAdView(context);

        // A view can have only one parent, so containedView is detached from any earlier slot
        // before it joins the new wrapper; without this, addView would throw when the same layout
        // is reused.
        ViewGroup parentView = (ViewGroup) containedView.getParent();
        if (parentView != null) {
            parentView.removeView(containedView);
        }
        nativeContentAdView.addView(containedView);

        adView.removeAllViews();
        adView.addView(nativeContentAdView);

        // Set the headline View.
        TextView headlineView = nativeContentAdView.findViewById(R.id.ad_headline);
        // Each asset view is optional: the layout inside containedView may omit any id, and only
        // the views found are registered with the ad view and filled.
        if (headlineView  != null) {
            nativeContentAdView.setHeadlineView(headlineView);
            headlineView.setText(nativeContentAd.getHeadline());
        }

        // Set the body View.
        TextView bodyView = nativeContentAdView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            nativeContentAdView.setBodyView(bodyView);
            bodyView.setText(nativeContentAd.getBody());
        }

        // Set the main image view.
        ImageView imageView = nativeContentAdView.findViewById(R.id.ad_image);
        if (imageView != null) {
            nativeContentAdView.setImageView(imageView);
            // Only the first image is shown; an ad with no images leaves the image view as it was.
            if (nativeContentAd.getImages().size() > 0) {
                imageView.setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
            }
        }

        ImageView logoImageView = nativeContentAdView.findViewById(R.id.ad_icon);
        if (logoImageView != null) {
            nativeContentAdView.setLogoView(logoImageView);
            // the advertiser logo is optional
            if (nativeContentAd.getLogo() != null) {
                logoImageView.setImageDrawable(nativeContentAd.getLogo().getDrawable());
            }
        }

        TextView callToActionView = nativeContentAdView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            nativeContentAdView.setCallToActionView(callToActionView);
            callToActionView.setText(nativeContentAd.getCallToAction());
        }

        TextView advertiseView = nativeContentAdView.findViewById(R.id.ad_social_context);
        if (advertiseView != null) {
            nativeContentAdView.setAdvertiserView(advertiseView);
            advertiseView.setText(nativeContentAd.getAdvertiser());
        }

        // Registers the ad with its view, which records impressions and handles clicks.
        nativeContentAdView.setNativeAd(nativeContentAd);

        // Both caches for the unit are cleared whichever format was shown, and one preload is
        // started, so after a fill the unit holds at most the ad that this preload returns.
        preloadContentAds.remove(adUnit);
        preloadInstallAds.remove(adUnit);

        preloadAd(adUnit);
    }

    /**
     * Same wrapping, binding and cache refresh as fillContentAd, for the app-install format, which
     * fills icon and store text instead of image, logo and advertiser.
     */
    private void fillAppInstallAd(String adUnit, NativeAppInstallAd appInstallAd, View containedView, ViewGroup adView) {
        NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);

        ViewGroup parentView = (ViewGroup) containedView.getParent();
        if (parentView != null) {
            parentView.removeView(containedView);
        }
        nativeAppInstallAdView.addView(containedView);

        adView.removeAllViews();
        adView.addView(nativeAppInstallAdView);

        // Set the headline View.
        TextView headlineView = nativeAppInstallAdView.findViewById(R.id.ad_headline);
        if (headlineView  != null) {
            nativeAppInstallAdView.setHeadlineView(headlineView);
            headlineView.setText(appInstallAd.getHeadline());
        }

        // Set the body View.
        TextView bodyView = nativeAppInstallAdView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            nativeAppInstallAdView.setBodyView(bodyView);
            bodyView.setText(appInstallAd.getBody());
        }

        ImageView iconView = nativeAppInstallAdView.findViewById(R.id.ad_icon);
        if (iconView != null) {
            nativeAppInstallAdView.setIconView(iconView);
            iconView.setImageDrawable(appInstallAd.getIcon().getDrawable());
        }

        TextView callToActionView = nativeAppInstallAdView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            nativeAppInstallAdView.setCallToActionView(callToActionView);
            callToActionView.setText(appInstallAd.getCallToAction());
        }

        TextView storeView = nativeAppInstallAdView.findViewById(R.id.ad_social_context);
        if (storeView != null) {
            nativeAppInstallAdView.setStoreView(storeView);
            storeView.setText(appInstallAd.getStore());
        }

        // The media view is only registered when the layout has R.id.ad_media_admob; no content is
        // set on it here.
        MediaView mediaView = nativeAppInstallAdView.findViewById(R.id.ad_media_admob);
        if (mediaView != null) {
            nativeAppInstallAdView.setMediaView(mediaView);
        }

        nativeAppInstallAdView.setNativeAd(appInstallAd);

        preloadContentAds.remove(adUnit);
        preloadInstallAds.remove(adUnit);

        preloadAd(adUnit);
    }

    /**
     * Loads a banner into a new AdView on each call and hands it to the listener only after it
     * loads; an empty unit or a failed load goes to the next network through
     * Util.passBannerAdToNext.
     */
    @Override
    public void loadBannerAd(final RequestParameter requestParameter, final BannerSize bannerSize, final AdViewAdapterListener listener) {
        String adUnit = parseAdUnit(requestParameter, AdType.BANNER_AD);
        if (TextUtils.isEmpty(adUnit)) {
            Util.passBannerAdToNext(next, requestParameter, bannerSize, listener);
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdUnitId(adUnit);

        // Small maps to AdSize.BANNER (320x50); any other value, including null, gets
        // AdSize.LARGE_BANNER (320x100).
        if (bannerSize == BannerSize.Small) {
            adView.setAdSize(AdSize.BANNER);
        } else {
            adView.setAdSize(AdSize.LARGE_BANNER);
        }


        // The listener is set before loadAd so no outcome is missed; the close override only calls
        // through and reports nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner ad loaded");

                if (listener != null){
                    listener.onAdLoaded(new AdMobAdViewAdapter(adView));
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner ad load fail. " + AdMobTestId.errorCodeStr(errorCode));

                Util.passBannerAdToNext(next, requestParameter, bannerSize, listener);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        adView.loadAd(buildAdRequest());
    }

    /**
     * Creates a new interstitial on each call; the listener gets an AdMobInterstitialAdapter on
     * load and onClose when the ad is dismissed, while a failure or an empty unit moves on to the
     * next network.
     */
    @Override
    public void loadInterstitialAd(final RequestParameter requestParameter, final AdAdapterListener listener) {
        String adUnit = parseAdUnit(requestParameter, AdType.INTERSTITIAL_AD);
        if (TextUtils.isEmpty(adUnit)) {
            Util.passInterstitialToNext(next, requestParameter, listener);
            return;
        }

        final com.google.android.gms.ads.InterstitialAd interstitialAd =
                new com.google.android.gms.ads.InterstitialAd(context);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial ad load fail." + AdMobTestId.errorCodeStr(errorCode));

                Util.passInterstitialToNext(next, requestParameter, listener);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial ad load success");
                if (listener != null) {
                    listener.onLoaded(new AdMobInterstitialAdapter(interstitialAd));
                }
            }
        });

        // The unit id is set before loadAd and after the listener, so the request has a target and
        // every callback reaches this listener.
        interstitialAd.setAdUnitId(adUnit);
        interstitialAd.loadAd(buildAdRequest());
    }

    private void updateRewardLoadingStatus(int status) {
        rewardStatus = status;
    }

    /**
     * Example: the first call finds -1 and loads, setting LOADING (0); a second call before the
     * result gets onError; after onRewardedVideoAdLoaded sets LOADED (1), the next call receives
     * an adapter at once; once the ad is shown (OPENED, 3) calls are refused again, and after
     * close (CLOSED, 4) the next call loads anew.
     */
    @Override
    public void loadRewardVideoAd(final RequestParameter requestParameter, final RewardVideoAdAdapterListener listener) {
        String adUnit = parseAdUnit(requestParameter, AdType.REWARD_VIDEO_AD);
        if (TextUtils.isEmpty(adUnit)) {
            Util.passRewardVideoToNext(next, requestParameter, listener);
            return;
        }

        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        }

        // A request in flight or an ad on screen blocks reloading; the caller gets onError instead
        // of being queued.
        if (rewardStatus == VIDEO_LOADING || rewardStatus == VIDEO_OPENED) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "The reward video is loading or is showing, can not reload");
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        // An ad that is already loaded is returned at once in a new adapter around the same shared
        // object, without another request.
        if (rewardStatus == VIDEO_LOADED) {
            if (listener != null) {
                listener.onLoaded(new AdMobRewardVideoAdapter(context, rewardedVideoAd));
            }
            return;
        }

        // The listener is replaced on every new load, so later callbacks from the shared object
        // reach only the most recent caller's listener.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                updateRewardLoadingStatus(VIDEO_LOADED);

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward video ad load success");
                if (listener != null) {
                    listener.onLoaded(new AdMobRewardVideoAdapter(context, rewardedVideoAd));
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                updateRewardLoadingStatus(VIDEO_OPENED);
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                updateRewardLoadingStatus(VIDEO_CLOSED);
                if (listener != null) {
                    listener.onClose();
                }
            }

            // Both onRewarded and onRewardedVideoCompleted set REWARDED, but only onRewarded
            // notifies the listener.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                updateRewardLoadingStatus(VIDEO_REWARDED);
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                updateRewardLoadingStatus(VIDEO_LEAVE_APPLICATION);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // A failure records FAIL_TO_LOAD, which lets the next call retry, and hands this
                // request to the next network.
                updateRewardLoadingStatus(VIDEO_FAIL_TO_LOAD);

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "fail to load reward video ad." + AdMobTestId.errorCodeStr(errorCode));
                Util.passRewardVideoToNext(next, requestParameter, listener);
            }

            @Override
            public void onRewardedVideoCompleted() {
                updateRewardLoadingStatus(VIDEO_REWARDED);
            }
        });

        // LOADING is set before loadAd so that a second call made while this request is pending is
        // refused by the check above.
        updateRewardLoadingStatus(VIDEO_LOADING);
        rewardedVideoAd.loadAd(adUnit, buildAdRequest());
    }

    @Override
    public String getTag() {
        return TAG;
    }

    // type: 0 native, 1 interstitial, 2 reward video, 3 banner
    private String parseAdUnit(RequestParameter requestParameter, int type) {
        // An ad unit in the request wins for every type; only without one does the configured
        // default for the type apply.
        String adUnit = null;

        if (requestParameter != null && requestParameter.adUnit != null) {
            adUnit = requestParameter.adUnit;
        } else {
            switch (type) {
                case AdType.BANNER_AD:
                    adUnit = AdHub.getBuildedInstance().getAdMobBannerId();
                    break;
                case AdType.INTERSTITIAL_AD:
                    adUnit = AdHub.getBuildedInstance().getAdMobInterstitialId();
                    break;
                case AdType.REWARD_VIDEO_AD:
                    adUnit = AdHub.getBuildedInstance().getAdMobRewardVideoId();
                    break;
                // Any other type gets no default and stays null, so its caller passes the request
                // on.
                default:
                    break;
            }
        }

        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "parsed adUnit is: " + adUnit + " type: " + Util.typeStr(type));
        return adUnit;
    }
}
