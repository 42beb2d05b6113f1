/*
 * Keeps app-wide ad settings in one lazily built instance and turns Firebase Remote Config values
 * into ad unit ids, show intervals and an ordered chain of ad networks. The builder collects
 * options, and build() creates the single instance once; later builds return that first instance
 * and ignore their own options. The constructor registers test devices and initializes AdMob when
 * an app id is given. It then restores the rotation indexes from SharedPreferences, creates the
 * CentralLoader, and parses the config. It parses again after every successful remote fetch that
 * Sdk reports. When idList is on, the AdMob id getters rotate through the remote id lists and save
 * the next index.
 */
package com.quaterex.sdk.adhub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.admob.AdMobNetwork;
import com.quaterex.sdk.adhub.facebook.FacebookAdNetwork;
import com.quaterex.sdk.adhub.internal.AdNetworkChain;
import com.quaterex.sdk.adhub.internal.CentralLoader;
import com.quaterex.sdk.adhub.unity.UnityAdNetwork;
import com.quaterex.sdk.adhub.unity.UnityOnBannerLoaded;
import com.quaterex.sdk.util.LogWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdHub {
    public static final String TAG = AdHub.class.getSimpleName();
    /**
     * Preferences file that keeps the two rotation indexes across app restarts.
     */
    private static final String SP_FILE_NAME = "adhub";
    private static final String INTERSTITIAL_ID_INDEX = "INTERSTITIAL_ID_INDEX";
    private static final String REWARD_VIDEO_ID_INDEX = "REWARD_VIDEO_ID_INDEX";
    /**
     * These statics are overwritten by the constructor, so they hold the values of the builder
     * that created the instance.
     */
    public static String[] adMobTestDeviceId;
    public static String[] fbTestDeviceId;
    public static boolean debugAdMob = false;
    /**
     * It is volatile so that the double-checked lock in build() hands other threads a fully
     * constructed instance.
     */
    private static volatile AdHub instance;
    private final SharedPreferences sp;
    private String videoAdSource;
    private String appAdSource;
    private boolean testAdMob;
    /**
     * Only setClose writes this flag and only isClose reads it; nothing else in this class uses
     * it.
     */
    private boolean close;
    //ad centralLoader
    private CentralLoader centralLoader;
    private Context context;
    private long adInterval; //ms
    private long adVideoInterval; //ms
    /**
     * It stays zero until a parse gets past the adOrder checks. After that it is at least 1,
     * because the remote value is clamped.
     */
    private long adCDCount; //The frequency of ads
    private long adVideoCDCount; //The frequency of ads
    //admob
    private String admobInterstitialId;
    private String admobRewardVideoId;
    private String admobBannerId;
    //facebook
    private String fbInterstitialId;
    private String fbRewardVideoId;
    private String fbBannerId;
    //unity
    private String unityInterstitialId;
    private String unityRewardVideoId;
    //id list
    private boolean idList;
    /**
     * Next list position to hand out. It is restored from preferences at construction and saved
     * after each rotation.
     */
    private int interstitialIdIndex;
    private int rewardVideoIdIndex;
    private List<String> interstitialIdList;
    private List<String> rewardVideoIdList;
    private String unityBannerId;
    /**
     * Registered listeners are kept in insertion order. Duplicates are allowed, and remove drops
     * only the first match.
     */
    private List<UnityOnBannerLoaded> onBannerLoads = new ArrayList<>();
    /**
     * Remote Config keys read by parseConfigValue.
     */
    private static final String ID_LIST = "idList";
    private static final String INTERSTITIAL_ID = "interstitialID";
    private static final String INTERSTITIAL_ID_LIST = "interstitialIDList";
    private static final String REWARD_VIDEO_ID_LIST = "rewardvideoIDList";
    private static final String REWARD_VIDEO_ID = "rewardvideoID";
    private static final String FB_INTERSTITIAL_ID = "fb_interstitialID";
    private static final String FB_REWARD_VIDEO_ID = "fb_rewardvideoID";
    private static final String FB_BANNER_ID = "fb_bannerID";
    /**
     * The remote key names differ from the field names: these two feed adCDCount and
     * adVideoCDCount.
     */
    private static final String AD_CD_COUNT = "adFrequencyDenominator";
    private static final String AD_VIDEO_CD_COUNT = "rewardFrequencyDenominator";

    private static final String AD_INTERVAL = "adInterval";
    private static final String AD_VIDEO_INTERVAL = "adVideoInterval";
    private static final String AD_ORDER = "adOrder";
    private static final String BANNER_ID = "bannerID";
    private static final String UNITY_INTERSTITIAL_ID = "unity_interstitialID";
    private static final String UNITY_REWARD_VIDEO_ID = "unity_rewardvideoID";
    private static final String UNITY_BANNER_ID = "unity_bannerID";
    /**
     * The Unity network joins the chain only when this config is non-null.
     */
    private UnityInitConfig unityInitConfig;

    public boolean isClose() {
        return close;
    }

    public long getAdInterval() {
        return adInterval;
    }

    public long getAdCDCount() {
        return adCDCount;
    }

    public long getAdVideoCDCount() {
        return adVideoCDCount;
    }

    public long getAdVideoInterval() {
        return adVideoInterval;
    }

    /**
     * Round-robin: returns the id at the current index, then advances the index and saves it. With
     * list [a, b, c] and index 2, it returns c and stores 0. Every call advances the index, so
     * call it once per load. It falls back to the single remote id when rotation is off or the
     * list is empty, and that id is null before any full parse.
     */
    public String getAdMobInterstitialId() {
        if (idList && interstitialIdList != null && interstitialIdList.size() > 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial id from list,index " + interstitialIdIndex);
            String id = interstitialIdList.get(interstitialIdIndex);
            interstitialIdIndex = (interstitialIdIndex + 1) % interstitialIdList.size();
            // apply() writes in the background; later calls use the in-memory index.
            sp.edit().putInt(INTERSTITIAL_ID_INDEX, interstitialIdIndex).apply();
            return id;
        }
        return admobInterstitialId;
    }

    /**
     * Same rotation as the interstitial getter, over the reward video list with its own saved
     * index.
     */
    public String getAdMobRewardVideoId() {
        if (idList && rewardVideoIdList != null && rewardVideoIdList.size() > 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward video id from list,index " + rewardVideoIdIndex);
            String id = rewardVideoIdList.get(rewardVideoIdIndex);
            rewardVideoIdIndex = (rewardVideoIdIndex + 1) % rewardVideoIdList.size();
            sp.edit().putInt(REWARD_VIDEO_ID_INDEX, rewardVideoIdIndex).apply();
            return id;
        }
        return admobRewardVideoId;
    }


    public String getAdMobBannerId() {
        return admobBannerId;
    }

    public String getFbInterstitialId() {
        return fbInterstitialId;
    }

    public String getFbRewardVideoId() {
        return fbRewardVideoId;
    }

    public String getFbBannerId() {
        return fbBannerId;
    }

    public String getUnityInterstitialId() {
        return unityInterstitialId;
    }

    public String getUnityRewardVideoId() {
        return unityRewardVideoId;
    }

    public String getUnityBannerId() {
        return unityBannerId;
    }

    public CentralLoader getCentralLoader() {
        return centralLoader;
    }

    public boolean isTestAdMob() {
        return testAdMob;
    }

    /**
     * Private; only SingletonBuilder.build calls it, and only once per process.
     */
    private AdHub(SingletonBuilder builder) {
        this.interstitialIdList = new ArrayList<>();
        this.rewardVideoIdList = new ArrayList<>();
        this.context = builder.context;
        AdHub.debugAdMob = builder.debugAdMob;
        AdHub.adMobTestDeviceId = builder.adMobTestDeviceId;
        AdHub.fbTestDeviceId = builder.fbTestDeviceId;
        // Each Facebook test device is registered with the Facebook SDK before any network is
        // built.
        if (fbTestDeviceId != null) {
            for (String fbTestDevice : fbTestDeviceId) {
                AdSettings.addTestDevice(fbTestDevice);
            }
        }
        this.appAdSource = builder.noahmobAdSource;
        this.testAdMob = builder.testAdMob;
        this.videoAdSource = builder.videoAdSource;
        this.unityInitConfig = builder.config;

        // AdMob is initialized only when a non-empty app id was given.
        if (!TextUtils.isEmpty(builder.admobAppId)) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "admob app id: " + builder.admobAppId);
            MobileAds.initialize(context, builder.admobAppId);
        }

        // The indexes are read before the first parse so that the clamp in parseConfigValue works
        // on the restored values.
        sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        interstitialIdIndex = sp.getInt(INTERSTITIAL_ID_INDEX, 0);
        rewardVideoIdIndex = sp.getInt(REWARD_VIDEO_ID_INDEX, 0);
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "interstitial loaded index " + interstitialIdIndex);
        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "reward video loaded index " + rewardVideoIdIndex);

        // The loader must exist before the first parse, because that parse hands it the network
        // chain.
        centralLoader = new CentralLoader(this);
        parseConfigValue();
        // Parses again after each successful Remote Config fetch, so ids, intervals and the chain
        // follow the latest values without rebuilding AdHub.
        Sdk.register(new Sdk.RemoteFetchSuccess() {
            @Override
            public void fetch(FirebaseRemoteConfig remoteConfig) {
                parseConfigValue();
            }
        });
    }

    public void registerUnityBannerLoaded(UnityOnBannerLoaded onBannerLoaded) {
        onBannerLoads.add(onBannerLoaded);
    }

    public void unregisterUnityBannerLoaded(UnityOnBannerLoaded onBannerLoaded) {
        onBannerLoads.remove(onBannerLoaded);
    }

    /**
     * Returns the live list, so the caller sees later registrations and removals.
     */
    public List<UnityOnBannerLoaded> getUnityOnBannerLoadeds() {
        return onBannerLoads;
    }

    /**
     * Reads every ad setting from Remote Config. If adOrder is empty or has no parsable integer,
     * it returns early and keeps all earlier values. The chain is replaced only when buildChain
     * yields at least one network. Intervals, ids and lists are updated after any valid order,
     * even when the chain stays as it was.
     */
    private void parseConfigValue() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String adOrderStr = remoteConfig.getString(AD_ORDER);
        if (TextUtils.isEmpty(adOrderStr)) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "stop parse config,ad order is empty");
            return;
        }
        // Entries are not trimmed. "1,x,4" gives [1, 4], and "1, 4" gives [1] because " 4" fails
        // parseInt.
        String[] orderArr = adOrderStr.split(",");
        List<Integer> orderList = new ArrayList<>();
        for (int i = 0; i < orderArr.length; i++) {
            try {
                orderList.add(Integer.parseInt(orderArr[i]));
            } catch (NumberFormatException e) {
                // A bad entry is printed and skipped; it does not stop the parse.
                e.printStackTrace();
            }
        }
        if (orderList.size() == 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "stop parse config,ad order is empty");
            return;
        }
        int[] adOrder = new int[orderList.size()];
        for (int i = 0; i < orderList.size(); i++) {
            adOrder[i] = orderList.get(i);
        }
        List<AdNetworkChain> chainList = buildChain(adOrder);
        if (chainList != null && chainList.size() > 0) {
            centralLoader.updateParticipateNetworkList(chainList);
        }
        // Remote values are in seconds, so 30 becomes 30000 ms. A missing key reads as 0.
        adInterval = remoteConfig.getLong(AD_INTERVAL) * 1000; //s --> ms
        adVideoInterval = remoteConfig.getLong(AD_VIDEO_INTERVAL) * 1000; //s --> ms
        adCDCount = remoteConfig.getLong(AD_CD_COUNT);
        // A missing or zero value becomes 1, so the stored count is always at least 1 after this
        // point.
        adCDCount = Math.max(1, adCDCount);
        adVideoCDCount = remoteConfig.getLong(AD_VIDEO_CD_COUNT);
        adVideoCDCount = Math.max(adVideoCDCount, 1);
        admobBannerId = remoteConfig.getString(BANNER_ID);
        admobInterstitialId = remoteConfig.getString(INTERSTITIAL_ID);
        admobRewardVideoId = remoteConfig.getString(REWARD_VIDEO_ID);
        fbBannerId = remoteConfig.getString(FB_BANNER_ID);
        fbInterstitialId = remoteConfig.getString(FB_INTERSTITIAL_ID);
        fbRewardVideoId = remoteConfig.getString(FB_REWARD_VIDEO_ID);
        unityBannerId = remoteConfig.getString(UNITY_BANNER_ID);
        unityInterstitialId = remoteConfig.getString(UNITY_INTERSTITIAL_ID);
        unityRewardVideoId = remoteConfig.getString(UNITY_REWARD_VIDEO_ID);
        String interstitialIdStr = remoteConfig.getString(INTERSTITIAL_ID_LIST);
        // Each list is rebuilt on every parse. Entries are trimmed, so "a, b" gives [a, b], and
        // empty ones are dropped, so an empty list leaves the getter on the single id. A stored
        // index of 4 with 3 new ids becomes 2.
        if (interstitialIdStr != null) {
            interstitialIdList.clear();
            String[] interstitialIds = interstitialIdStr.split(",");
            for (String interstitialId : interstitialIds) {
                if (!interstitialId.trim().isEmpty()) interstitialIdList.add(interstitialId.trim());
            }
            // keep the stored index inside the new list
            interstitialIdIndex = Math.max(0, Math.min(interstitialIdIndex, interstitialIdList.size() - 1));
        }
        // The reward list follows the same rebuild, trim and clamp rules as the interstitial list
        // above.
        String rewardVideoIdStr = remoteConfig.getString(REWARD_VIDEO_ID_LIST);
        if (rewardVideoIdStr != null) {
            rewardVideoIdList.clear();
            String[] rewardVideoIds = rewardVideoIdStr.split(",");
            for (String rewardVideoId : rewardVideoIds) {
                if (!rewardVideoId.trim().isEmpty()) rewardVideoIdList.add(rewardVideoId.trim());
            }
            // keep the stored index inside the new list
            rewardVideoIdIndex = Math.max(0, Math.min(rewardVideoIdIndex, rewardVideoIdList.size() - 1));
        }
        // Read after both lists are rebuilt. It is false when the key is missing, so rotation
        // stays off.
        idList = remoteConfig.getBoolean(ID_LIST);
        LogWrapper.log(Sdk.LOG_ADHUB, TAG,
                "AdHub remote config: \n" +
                        "adOrder:" + Arrays.toString(adOrder) + "\n" +
                        "admobBannerId:" + admobBannerId + "\n" +
                        "admobInterstitialId:" + admobInterstitialId + "\n" +
                        "admobRewardVideoId:" + admobRewardVideoId + "\n" +
                        "fbBannerId:" + fbBannerId + "\n" +
                        "fbInterstitialId:" + fbInterstitialId + "\n" +
                        "fbRewardVideoId:" + fbRewardVideoId + "\n" +
                        "unityBannerId:" + unityBannerId + "\n" +
                        "unityInterstitialId:" + unityInterstitialId + "\n" +
                        "unityRewardVideoId:" + unityRewardVideoId + "\n" +
                        "idList:" + idList + "\n" +
                        "interstitialIdList:" + listToString(interstitialIdList) + "\n" +
                        "rewardVideoIdList:" + listToString(rewardVideoIdList) + "\n" +
                        "adInterval:" + adInterval + "\n" +
                        "adVideoInterval:" + adVideoInterval + "\n" +
                        "adCDCount:" + adCDCount + "\n" +
                        "adVideoCDCount:" + adVideoCDCount
        );
    }

    /**
     * Appends a comma after each element, so [a, b] gives "a,b,". A null or empty list gives an
     * empty string.
     */
    private <T> String listToString(List<T> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).toString());
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Turns codes into network instances in adOrder order and links each one to the next with
     * setNext, so [2, 1] makes Facebook followed by AdMob. Unknown codes and NOAHMOB add nothing.
     * A repeated code gives a separate instance each time. Returns null only for a null or empty
     * order; otherwise it returns a possibly empty list whose first element heads the chain.
     */
    private List<AdNetworkChain> buildChain(int[] adOrder) {
        if (adOrder == null || adOrder.length == 0) {
            return null;
        }
        AdNetworkChain chain = null;
        List<AdNetworkChain> chainList = new ArrayList<>();
        for (int networkType : adOrder) {
            AdNetworkChain tmpChain = null;
            switch (networkType) {
                case AdNetworkType.ADMOB:
                    tmpChain = new AdMobNetwork(context);
                    break;
                case AdNetworkType.FACEBOOK:
                    tmpChain = new FacebookAdNetwork(context);
                    break;
                case AdNetworkType.NOAHMOB:
                    break;
                case AdNetworkType.UNITY:
                    // Unity needs an API level above KitKat and a Unity config from the builder;
                    // otherwise the code is skipped.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && unityInitConfig != null) {
                        tmpChain = new UnityAdNetwork(context, unityInitConfig);
                    }
                    break;
            }
            if (tmpChain != null) {
                chainList.add(tmpChain);
            }
        }
        // Linking runs over the filtered list, so skipped codes leave no gap. The last network
        // gets no next here.
        for (AdNetworkChain tmpChain : chainList) {
            if (chain != null) {
                chain.setNext(tmpChain);
            }
            chain = tmpChain;
        }
        return chainList;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    /**
     * Each call returns a new builder; only the first build() creates the instance.
     */
    public static SingletonBuilder getSingletonBuilder(Context context) {
        return new SingletonBuilder(context);
    }

    /**
     * Null until some builder's build() has run.
     */
    public static AdHub getBuildedInstance() {
        return instance;
    }

    /**
     * Collects options for the single AdHub. Options on any builder used after the first build are
     * ignored.
     */
    public static class SingletonBuilder {
        private Context context;
        private boolean debugAdMob;
        private boolean testAdMob; //Final online, please set false
        private String[] adMobTestDeviceId;
        private String[] fbTestDeviceId;
        private String noahmobAdSource;
        private String videoAdSource;
        private String admobAppId;
        private AdHub.UnityInitConfig config;

        private SingletonBuilder(Context context) {
            // Keeps the application context, so the instance holds no Activity through this
            // context.
            this.context = context.getApplicationContext();
        }

        /**
         * No longer has any effect.
         *
         * @param debugAdMob ignored
         */
        @Deprecated
        public SingletonBuilder log(boolean debugAdMob) {
            return this;
        }

        /**
         * Copied into the static AdHub.debugAdMob when the instance is built.
         */
        public SingletonBuilder debugAdMob(boolean debugAdMob) {
            this.debugAdMob = debugAdMob;
            return this;
        }

        @Deprecated
        public SingletonBuilder adMobTestDeviceId(String... adMobTestDeviceId) {
            // Even though deprecated, the ids are still stored and copied into
            // AdHub.adMobTestDeviceId.
            this.adMobTestDeviceId = adMobTestDeviceId;
            return this;
        }

        /**
         * Ad test mode, final online please don't call this method.
         */
        public SingletonBuilder testAdMob() {
            this.testAdMob = true;
            return this;
        }

        /**
         * Setting admob app id
         */
        public SingletonBuilder admobAppId(String admobAppId) {
            this.admobAppId = admobAppId;
            return this;
        }

        /**
         * The constructor registers each id with Facebook AdSettings; null means none are
         * registered.
         */
        public SingletonBuilder fbTestDeviceId(String... fbTestDeviceId) {
            this.fbTestDeviceId = fbTestDeviceId;
            return this;
        }

        /**
         * @param noahmobAdSource NoahMob ad source
         */
        public SingletonBuilder setNoahMobAdSource(String noahmobAdSource) {
            this.noahmobAdSource = noahmobAdSource;
            return this;
        }

        /**
         * @param videoAdSource NoahMob video ad Source
         */
        public SingletonBuilder setVideoAdSource(String videoAdSource) {
            this.videoAdSource = videoAdSource;
            return this;
        }

        /**
         * 设置 unity 配置
         */
        public SingletonBuilder setUnityConfig(AdHub.UnityInitConfig config) {
            // Without this config, any UNITY code in adOrder is dropped from the chain.
            this.config = config;
            return this;
        }

        /**
         * Build a AdHub instance
         */
        public AdHub build() {
            // Double-checked locking. The unlocked check skips synchronization once the instance
            // exists, and the locked check stops two threads from both constructing it.
            if (instance == null) {
                synchronized (AdHub.class) {
                    if (instance == null) {
                        instance = new AdHub(this);
                    }
                }
            }
            return instance;
        }

    }

    /**
     * Holder passed to UnityAdNetwork; the caller sets its public fields.
     */
    public static class UnityInitConfig {
        public Activity activity;
        public boolean test;
        public String unityApplicationId;
    }

}
