/*
 * Sets up the SDK's shared process-wide services: an OkHttp client with a disk cache and a Picasso
 * instance built on it, Firebase Remote Config with defaults from an XML resource plus a
 * background fetch, and a bit-flag set of logging scopes. Remote config values flow from the fetch
 * callback to every registered listener, including one that refreshes the cached vipActivate flag.
 * All state is static, so init must run before the getters or the HTTP fields are used.
 */
package com.quaterex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.XmlRes;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.quaterex.sdk.adhub.Util;
import com.quaterex.sdk.util.CacheSizeCaculator;
import com.quaterex.sdk.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class Sdk {
    private static final String TAG = Sdk.class.getSimpleName();
    public static final int LOG_IAB = 16;
    public static final int LOG_GAME_CENTER = 8;
    public static final int LOG_SHARE = 4;
    public static final int LOG_ADHUB = 2;
    /**
     * All 32 bits set (the int value -1), so it contains every other scope bit.
     */
    public static final int LOG_ALL_SCOPE = 0xFFFFFFFF;
    public static final int LOG_FB_ANALYTIC = 32;
    public static final int LOG_FLOATING_VIDEO = 256;
    public static final int LOG_NOTIFICATION = 128;
    public static final int LOG_RATE = 64;

    /**
     * One day in seconds (24*60*60 = 86400), passed to fetch as the cache expiration, so cached
     * values younger than that are reused rather than fetched again.
     */
    private static final int REMOTE_FETCH_INTERVAL = 24 * 60 * 60;
    private static final String VIP_ACTIVATE = "vipActivate";

    /**
     * Stays null if initHttpTool returned early on API level 19 or below, so callers must handle
     * that case.
     */
    public static OkHttpClient okHttpClient;
    public static Picasso picasso;

    private static FirebaseRemoteConfig firebaseRemoteConfig;
    private static boolean vipActivate;
    /**
     * CopyOnWriteArrayList lets the fetch callback iterate while listeners are registered or
     * removed from other threads without a ConcurrentModificationException.
     */
    private static List<RemoteFetchSuccess> listeners = new CopyOnWriteArrayList<>();
    private static OnCompleteListener<Void> fetchSuccessListener = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
            if (task.isSuccessful()) {
                Log.d(TAG, "fetch remote config success");
                // Fetched values only reach the getters after activation, so this must happen
                // before the listeners read the config.
                firebaseRemoteConfig.activateFetched();
                for (RemoteFetchSuccess remoteFetchSuccess : listeners) {
                    remoteFetchSuccess.fetch(firebaseRemoteConfig);
                }
            } else {
                Log.d(TAG, "fetch remote config fail");
            }
        }
    };

    private static void parseConfig() {
        // Reads the active value, which before any successful fetch is the default from the XML
        // resource passed to init.
        vipActivate = firebaseRemoteConfig.getBoolean(VIP_ACTIVATE);
        Log.d(TAG, "remote config: vipActivate: " + vipActivate);
    }

    @IntDef({LOG_IAB, LOG_GAME_CENTER, LOG_SHARE, LOG_ADHUB, LOG_ALL_SCOPE, LOG_FB_ANALYTIC,
            LOG_FLOATING_VIDEO, LOG_NOTIFICATION, LOG_RATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogScope {
    }

    public static void init(Context context, @XmlRes int remoteConfigRes, boolean debug) {
        // A resource id of 0 means no resource, so setDefaults would have nothing to load.
        if (remoteConfigRes == 0) {
            throw new IllegalArgumentException("remoteConfig must be set");
        }
        Context appContext = context.getApplicationContext();
        initHttpTool(appContext, debug);
        Utils.init(appContext);
        // Firebase must be initialized before FirebaseRemoteConfig.getInstance is called.
        FirebaseApp.initializeApp(appContext);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults are set before the fetch so getters have values while the request is pending or
        // if it fails.
        firebaseRemoteConfig.setDefaults(remoteConfigRes);
        firebaseRemoteConfig.fetch(REMOTE_FETCH_INTERVAL)
                .addOnCompleteListener(fetchSuccessListener);
        listeners.add(new RemoteFetchSuccess() {
            @Override
            public void fetch(FirebaseRemoteConfig config) {
                parseConfig();
            }
        });

        // Reads vipActivate right away from defaults or previously activated values; the listener
        // added above refreshes it after a successful fetch.
        parseConfig();
    }

    public static boolean isVipActivate() {
        return vipActivate;
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        return firebaseRemoteConfig;
    }

    public interface RemoteFetchSuccess {
        void fetch(FirebaseRemoteConfig config);
    }

    public static void register(RemoteFetchSuccess remoteFetchSuccess) {
        listeners.add(remoteFetchSuccess);
    }

    public static void unregister(RemoteFetchSuccess remoteFetchSuccess) {
        // Matches by reference, and removing inside the loop is allowed because the iterator walks
        // a snapshot of the list.
        for (RemoteFetchSuccess listener : listeners) {
            if (listener == remoteFetchSuccess) {
                listeners.remove(listener);
            }
        }
    }

    private static int logFlag = 0;

    public static void addLogScope(@LogScope int flag) {
        // Only a flag exactly equal to LOG_FB_ANALYTIC also turns on the Facebook SDK's app-event
        // logging; passing LOG_ALL_SCOPE sets the bit without it.
        if (flag == LOG_FB_ANALYTIC) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        Sdk.logFlag |= flag;
    }

    public static void addLogScopes(@LogScope int... flags) {
        if (flags.length == 0) return;

        for (int flag : flags) {
            if (flag == LOG_FB_ANALYTIC) {
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }

            Sdk.logFlag |= flag;
        }
    }

    public static void clearLogScopes() {
        Sdk.logFlag = 0;
    }

    public static boolean loggable(@LogScope int scope) {
        // True only if every bit of scope is set. With logFlag = 2|32 = 34, loggable(32) gives
        // 34&32 = 32, true, while loggable(LOG_ALL_SCOPE) gives 34 rather than -1, false.
        return (Sdk.logFlag & scope) == scope;
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private static void initHttpTool(Context context, boolean debug) {
        // Keeps the first client, so repeated init calls don't build a second cache on the same
        // directory.
        if (Sdk.okHttpClient != null) {
            return;
        }

        if (filterOkHttp()) {
            return;
        }

        Context appContext = context.getApplicationContext();
        // load picasso client
        File httpCacheDirectory = new File(appContext.getCacheDir(), "okhttp");

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs full requests and responses, only when debug is true.
        httpLoggingInterceptor.setLevel(debug ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        // Connect timeout is 3000 ms; the disk cache sits under okhttp in the app cache directory,
        // with its size from CacheSizeCaculator.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(3 * 1000, TimeUnit.MILLISECONDS)
                .cache(new Cache(httpCacheDirectory,
                        CacheSizeCaculator.calculateDiskCacheSize(httpCacheDirectory)))
                .build();

        // Picasso downloads through the same client, so it shares its cache, timeout and logging.
        OkHttp3Downloader downloader = new OkHttp3Downloader(Sdk.okHttpClient);
        Sdk.picasso = new Picasso.Builder(appContext).downloader(downloader)
                .indicatorsEnabled(false).build();
    }

    public static boolean filterOkHttp() {
        // KITKAT is API level 19, so devices at 19 or below skip the OkHttp and Picasso setup.
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT;
    }

    public static void privatePolicy(Context context, String privatePolicy) {
        Util.disposeUrl(context, privatePolicy);
    }
}
