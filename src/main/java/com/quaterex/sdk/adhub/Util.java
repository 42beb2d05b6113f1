/*
 * Static helpers shared by the ad wrappers. They hash the device's Android ID, place ad views into
 * containers, add URL query parameters and open click URLs. They run adapter checks and show calls
 * on the main thread through Sdk.mainHandler. They also pass a failed load to the next
 * AdNetworkChain link, or report an error when the chain has ended.
 */
package com.quaterex.sdk.adhub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.internal.AdNetworkChain;
import com.quaterex.sdk.util.LogWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

public class Util {
    public static String getAndroidIdFromSetting(Context ctx) {
        // Uppercased hex MD5 of ANDROID_ID, 32 characters when MD5 is available.
        return md5(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
    }

    /**
     * Returns an empty string if the MD5 algorithm is unavailable.
     */
    private static String md5(final String str) {
        String s = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask drops sign extension: byte -1 would print as ffffffff, but masked
                // it gives ff. Short values are zero-padded, so 0x0A becomes 0a and each byte
                // yields exactly two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            s = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return s;
    }

    /**
     * Makes the ad view the container's only child and forces the container visible; a null
     * container is a no-op.
     */
    public static void addAdViewToContainer(View view, ViewGroup viewGroup) {
        if(viewGroup == null) {
            return;
        }
        // A View may have only one parent, and adding one still attached elsewhere throws
        // IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null) {
            parent.removeView(view);
        }

        if(viewGroup.getVisibility() != View.VISIBLE) {
            viewGroup.setVisibility(View.VISIBLE);
        }

        viewGroup.removeAllViews();
        viewGroup.addView(view);
    }

    /**
     * Keeps the existing query and adds key=value; Uri.Builder percent-encodes both, so a space
     * becomes %20.
     */
    public static String appendParameter(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon()
                .appendQueryParameter(key, value)
                .build().toString();
    }

    public static boolean isOnUiThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Reads isLoaded on the main thread, directly if already there; otherwise it posts the check
     * and blocks the caller on the latch until it runs. A null adapter counts as not loaded.
     */
    public static boolean isAdAdapterLoaded(final AdAdapter adAdapter) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return adAdapter != null && adAdapter.isLoaded();
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final boolean[] loaded = new boolean[1];
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                 loaded[0] = (adAdapter != null && adAdapter.isLoaded());
                countDownLatch.countDown();
            }
        });
        try {
            // On interrupt the wait ends early, and the result may still be the array's default
            // false.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return loaded[0];
    }

    /**
     * Posts even when already on the main thread, so show runs on a later loop pass; a null
     * adapter is ignored.
     */
    public static void showAdAdapter(final AdAdapter adAdapter) {
        if(adAdapter != null) {
            Sdk.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adAdapter.show();
                }
            });
        }
    }

    /**
     * Ignores a null context or empty URI. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the viewer, and resolveActivity avoids ActivityNotFoundException when no app handles
     * the URI, which is logged instead.
     */
    public static void disposeUrl(Context context, String uri) {
        if(context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Uri clickUri = Uri.parse(uri);
        LogWrapper.log(Sdk.LOG_ADHUB, "", uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, clickUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            LogWrapper.log(Sdk.LOG_ADHUB, "", "url is error, please check it.");
        }
    }

    /**
     * 通知加载下一个策略
     * @param chain 转发的责任链
     * @param contentView 内容view
     * @param maskView 遮罩view
     * @param requestParameter 请求参数
     * @param callback 接口回调
     */
    public static void passNativeAdToNext(AdNetworkChain chain, View contentView, ViewGroup maskView, RequestParameter requestParameter, Callback callback) {
        // Hands the request to the next link; with no link left, the callback gets the load error.
        // The three pass methods below follow the same pattern for their ad types.
        if(chain != null) {
            chain.loadNativeAd(contentView, maskView, requestParameter, callback);
        } else if(callback != null) {
            callback.onLoadError();
        }
    }

    public static void passInterstitialToNext(AdNetworkChain chain, RequestParameter requestParameter, AdAdapterListener listener) {
        if(chain != null) {
            chain.loadInterstitialAd(requestParameter, listener);
        } else if(listener != null) {
            listener.onError();
        }
    }

    public static void passRewardVideoToNext(AdNetworkChain chain, RequestParameter requestParameter, RewardVideoAdAdapterListener listener) {
        if(chain != null) {
            chain.loadRewardVideoAd(requestParameter, listener);
        } else if(listener != null) {
            listener.onError();
        }
    }

    public static void passBannerAdToNext(AdNetworkChain chain, RequestParameter requestParameter, BannerSize bannerSize, AdViewAdapterListener listener) {
        if(chain != null) {
            chain.loadBannerAd(requestParameter, bannerSize, listener);
        } else if(listener != null) {
            listener.onLoadError();
        }
    }

    /**
     * Maps an AdType constant to a class-style name; any other value returns null.
     */
    public static String typeStr(int adType) {
        String typeName = null;
        switch (adType) {
            case AdType.NATIVE_AD:
                typeName = "NativeAd";
                break;
            case AdType.INTERSTITIAL_AD:
                typeName = "InterstitialAd";
                break;
            case AdType.REWARD_VIDEO_AD:
                typeName = "RewardVideoAd";
                break;
            case AdType.BANNER_AD:
                typeName = "BannerAd";
                break;
        }
        return typeName;
    }

}
