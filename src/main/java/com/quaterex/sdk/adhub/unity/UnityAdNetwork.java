/*
 * Unity link in the ad network chain. The constructor initializes Unity Monetization with this
 * object as its listener. Each load method resolves a placement id through parseAdUnit, serves the
 * ad from Unity when it can, and otherwise passes the request to next through Util helpers.
 * Interstitials and reward videos are served only when Unity reports the placement ready with
 * SHOW_AD content. Banners load asynchronously, so a request returns only a view that an earlier
 * request's UnityBannerLoader has already received, and the first request for a unit always falls
 * through. Native ads are never served here.
 */
package com.quaterex.sdk.adhub.unity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.AdAdapterListener;
import com.quaterex.sdk.adhub.AdHub;
import com.quaterex.sdk.adhub.AdType;
import com.quaterex.sdk.adhub.AdViewAdapterListener;
import com.quaterex.sdk.adhub.BannerSize;
import com.quaterex.sdk.adhub.Callback;
import com.quaterex.sdk.adhub.RequestParameter;
import com.quaterex.sdk.adhub.RewardVideoAdAdapterListener;
import com.quaterex.sdk.adhub.Util;
import com.quaterex.sdk.adhub.internal.AdNetworkChain;
import com.quaterex.sdk.util.LogWrapper;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.List;

public class UnityAdNetwork extends AdNetworkChain implements IUnityMonetizationListener {

    /**
     * Supplies the activity used for initialization, for showing ads and for loading banners, plus
     * the app id and test flag.
     */
    private AdHub.UnityInitConfig config;
    /**
     * Returned by getTag, so it also appears in CentralLoader's loading-order log.
     */
    private static final String TAG = AdHub.TAG + ".UnityAdNetwork";
    /**
     * At most one banner loader exists at a time, bound to one placement; a request for a
     * different unit replaces it.
     */
    private UnityBannerLoader loader;

    public UnityAdNetwork(Context context, AdHub.UnityInitConfig config) {
        super(context);
        this.config = config;
        // Passing this registers the Monetization callbacks below; config.test is forwarded as
        // Unity's test-mode flag.
        UnityMonetization.initialize(config.activity, config.unityApplicationId, this, config.test);
    }

    /**
     * The ready, state-change and error callbacks only log; readiness is instead polled with
     * isReady when a request arrives.
     */
    @Override
    public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, placementId + "  " + placementContent.getState().name());
    }

    @Override
    public void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
                                              UnityMonetization.PlacementContentState oldState, UnityMonetization.PlacementContentState newState) {
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, placementId + " " + oldState.name() + " " + newState.name());
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, unityServicesError.name() + " " + message);
    }

    @Override
    public void loadNativeAd(View nativeAd, ViewGroup nativeAdParent, RequestParameter requestParameter, Callback callback) {
        // Unity provides no native ads here, so every native request goes straight to the next
        // network.
        Util.passNativeAdToNext(next, nativeAd, nativeAdParent, requestParameter, callback);
    }

    @Override
    public void loadInterstitialAd(RequestParameter requestParameter, final AdAdapterListener adAdapterListener) {
        String adUnit = parseAdUnit(requestParameter, AdType.INTERSTITIAL_AD);

        // A null or empty placement means Unity has nothing configured for this type, so the
        // request goes on.
        if (TextUtils.isEmpty(adUnit)) {
            Util.passInterstitialToNext(next, requestParameter, adAdapterListener);
            return;
        }

        // isReady is polled synchronously and nothing here starts a load, so a placement that is
        // not ready sends this request to the next network.
        if (UnityMonetization.isReady(adUnit)) {

            PlacementContent interstitialContent = UnityMonetization.getPlacementContent(adUnit);
            // Only SHOW_AD content is cast to ShowAdPlacementContent; any other content type
            // counts as no fill.
            if (interstitialContent.getType().equalsIgnoreCase("SHOW_AD")) {

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial ad " + adUnit + " loaded success");
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) interstitialContent;
                // The show listener calls onClose when the ad finishes, whatever the finish state;
                // onAdStarted is ignored.
                UnityInterstitialAdapter interstitialAdapter = new UnityInterstitialAdapter(config.activity, showAdPlacementContent, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {

                    }

                    @Override
                    public void onAdFinished(String s, UnityAds.FinishState finishState) {
                        if (adAdapterListener != null) adAdapterListener.onClose();
                    }
                });
                // Returning right after onLoaded keeps the request from also reaching the next
                // network.
                if (adAdapterListener != null) adAdapterListener.onLoaded(interstitialAdapter);
                return;

            } else {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial is not fill");
                Util.passInterstitialToNext(next, requestParameter, adAdapterListener);
                return;
            }

        } else {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial is not ready");
        }
        // Reached only from the not-ready branch, because every other branch has already returned.
        Util.passInterstitialToNext(next, requestParameter, adAdapterListener);

    }

    @Override
    public void loadRewardVideoAd(RequestParameter requestParameter, final RewardVideoAdAdapterListener adAdapterListener) {
        String adUnit = parseAdUnit(requestParameter, AdType.REWARD_VIDEO_AD);
        if (TextUtils.isEmpty(adUnit)) {
            Util.passRewardVideoToNext(next, requestParameter, adAdapterListener);
            return;
        }
        // Same readiness and SHOW_AD checks as interstitials, but with a reward-specific adapter
        // and listener.
        if (UnityMonetization.isReady(adUnit)) {

            PlacementContent rewardAdContent = UnityMonetization.getPlacementContent(adUnit);
            if (rewardAdContent.getType().equalsIgnoreCase("SHOW_AD")) {

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward ad " + adUnit + " loaded success");
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) rewardAdContent;
                UnityRewardVideoAdapter unityRewardVideoAdapter = new UnityRewardVideoAdapter(config.activity, showAdPlacementContent, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {

                    }

                    @Override
                    public void onAdFinished(String s, UnityAds.FinishState finishState) {
                        // Both onClose and onReward fire for every finish state, with close first,
                        // so a skipped or errored video still reports a reward.
                        if (adAdapterListener != null) {
                            adAdapterListener.onClose();
                            adAdapterListener.onReward();
                        }
                    }
                });
                if (adAdapterListener != null) adAdapterListener.onLoaded(unityRewardVideoAdapter);
                return;

            } else {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward ad is not fill");
                Util.passRewardVideoToNext(next, requestParameter, adAdapterListener);
                return;
            }

        } else {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward is not ready");
        }

        Util.passRewardVideoToNext(next, requestParameter, adAdapterListener);
    }


    @Override
    public void loadBannerAd(RequestParameter reqParam, BannerSize bannerSize, AdViewAdapterListener adViewAdapterListener) {

        String adUnit = parseAdUnit(reqParam, AdType.BANNER_AD);
        // No banner id configured, so the request goes on and no loader is created.
        if (TextUtils.isEmpty(adUnit)) {
            Util.passBannerAdToNext(next, reqParam, bannerSize, adViewAdapterListener);
            return;
        }

        // if we have a loader & it has the same ad unit as we are currently requesting
        // we use that instance to load banner ad instead of new instance
        if (loader != null && loader.placement.equals(adUnit)) {

            // if current instance has load banner ad use it to show the banner ad
            if (loader.isLoaded()) {
                // With a null listener the view is neither handed out nor cleared, so a later call
                // can still take it.
                if (adViewAdapterListener != null) {
                    adViewAdapterListener.onAdLoaded(new UnityAdViewAdapter(loader.getBannerView()));
                    // Clearing hands each loaded view out only once; later requests fall through
                    // until the listener stores another view.
                    loader.clearView();
                }
            } else {

                // load it at once more
                loader.load();
                // The reload only benefits a later request, because this one is passed on right
                // after.
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner not loaded yet");

                // let next priority to load it
                Util.passBannerAdToNext(next, reqParam, bannerSize, adViewAdapterListener);
            }
        } else {

            // create a new instance,
            // warning : we may lost a banner view if that banner loaded but it has not be showed immediately by the app
            loader = new UnityBannerLoader(adUnit);
            // The constructor has already registered the banner listener and started loading, so
            // this request still goes to next while the view is fetched.
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner not loaded yet");
            Util.passBannerAdToNext(next, reqParam, bannerSize, adViewAdapterListener);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    // if RequestParameter has an ad unit set
    // use its unity ad id,
    // otherwise
    // use AdHub setting value (RewardVideoId/InterstitialId/BannerId)
    // parseAdUnit will return null if you do not set any
    private String parseAdUnit(RequestParameter requestParameter, int adType) {
        String adUnit = null;
        // A non-null adUnit on the parameter selects its unityAdId, which may itself be null or
        // empty and then sends the request down the chain.
        if (requestParameter != null && requestParameter.adUnit != null) {
            adUnit = requestParameter.unityAdId;
        } else {
            // Falls back to the ids configured on the built AdHub; for example, a null parameter
            // with INTERSTITIAL_AD returns getUnityInterstitialId(). Types without a case leave
            // null.
            final AdHub adHub = AdHub.getBuildedInstance();
            switch (adType) {
                case AdType.REWARD_VIDEO_AD:
                    adUnit = adHub.getUnityRewardVideoId();
                    break;
                case AdType.INTERSTITIAL_AD:
                    adUnit = adHub.getUnityInterstitialId();
                    break;
                case AdType.BANNER_AD:
                    adUnit = adHub.getUnityBannerId();
                    break;

            }
        }
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "parsed adUnit is: " + adUnit + " type: " + Util.typeStr(adType));
        return adUnit;
    }

    /**
     * Keeps the latest banner view Unity delivered for one placement; a non-null bannerView means
     * a view is ready to hand out.
     */
    private class UnityBannerLoader {

        private String placement;

        private View bannerView;

        /**
         * The listener is set on UnityBanners before loadBanner, so the callbacks for this load
         * reach this loader.
         */
        public UnityBannerLoader(String placement) {
            this.placement = placement;
            UnityBanners.setBannerListener(listener);
            load();
        }

        public void load() {
            UnityBanners.loadBanner(config.activity, placement);
        }

        public boolean isLoaded() {
            return bannerView != null;
        }

        public View getBannerView() {
            return bannerView;
        }

        public void clearView() {
            bannerView = null;
        }

        /**
         * The callbacks do not compare placementId with placement; any delivered banner is stored
         * in this loader.
         */
        IUnityBannerListener listener = new IUnityBannerListener() {
            @Override
            public void onUnityBannerLoaded(String placementId, View view) {

                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner loaded: " + placementId);
                // Storing the view is what makes isLoaded true for the next loadBannerAd with this
                // unit.
                bannerView = view;
                // Notifies every UnityOnBannerLoaded registered on AdHub, so the app can request
                // the banner again and take the stored view.
                List<UnityOnBannerLoaded> listeners = AdHub.getBuildedInstance().getUnityOnBannerLoadeds();
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onUnityBannerLoaded();
                }
            }

            @Override
            public void onUnityBannerUnloaded(String placementId) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner unloaded: " + placementId);
                // After an unload the loader immediately asks Unity for a new banner for the same
                // placement.
                load();
            }

            @Override
            public void onUnityBannerShow(String s) {

            }

            @Override
            public void onUnityBannerClick(String s) {

            }

            @Override
            public void onUnityBannerHide(String placementId) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner hide: " + placementId);

            }

            @Override
            public void onUnityBannerError(String message) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner error ,unity sdk des: " + message);
            }
        };

    }
}
