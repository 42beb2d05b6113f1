/*
 * Wraps one reward video request: load() posts it to the main handler, and the central loader
 * answers through callbacks that record loadStatus and then notify the app's listener. isLoaded,
 * show and destroy act on the AdAdapter that onLoaded delivers. The expected order is
 * setAdListener, load, wait for onLoaded, show, then destroy. Both loadStatus and adAdapter are
 * written in the callbacks and read by load, which is marked @MainThread.
 */
package com.quaterex.sdk.adhub;

import android.support.annotation.MainThread;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.util.LogWrapper;

public class RewardVideoAd implements AdAdapter {

    /**
     * Only LOADING and LOADED block a new load(), so after FAIL, CLOSED or REWARDED a fresh
     * request is accepted.
     */
    private static final int INIT   = 0;
    private static final int LOADING  = 1;
    private static final int FAIL   = 2;
    private static final int LOADED = 3;
    private static final int CLOSED = 4;
    private static final int REWARDED = 5;

    private int loadStatus = INIT;
    private RewardAdVideoAdListener adListener;
    private AdAdapter adAdapter;


    public RewardVideoAd() {
    }

    /**
     * 配置加载过程中的回调函数
     * @param adListener
     */
    public void setAdListener(RewardAdVideoAdListener adListener) {
        this.adListener = adListener;
    }


    /**
     * 加载广告
     */
    @MainThread
    public void load(final RequestParameter parameter) {
        // A LOADED ad blocks reloading only while its adapter is still valid; once it reports
        // invalidated, a new request replaces it.
        if(loadStatus == LOADING || (loadStatus == LOADED && !adAdapter.isInvalidated())) {
            LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "loading or loaded but not show, please show first");
            return;
        }
        // Set here, so a repeated load() is rejected while this request is pending. The load itself
        // always runs from the main handler.
        loadStatus = LOADING;
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadOnMain(parameter);
            }
        });
    }

    /**
     * 主线程加载广告
     * @param parameter
     */
    private void loadOnMain(RequestParameter parameter) {
        loadStatus = LOADING;
        AdHub.getBuildedInstance().getCentralLoader().loadRewardVideoAd(parameter, new RewardVideoAdAdapterListener() {

            // Each callback records the new state before notifying adListener, so a listener that
            // calls isLoaded() or load() from inside a callback sees the updated state.
            @Override
            public void onReward() {
                loadStatus = REWARDED;
                if(adListener != null) {
                    adListener.onReward();
                }
            }

            @Override
            public void onLoaded(AdAdapter adAdapter) {
                loadStatus = LOADED;
                RewardVideoAd.this.adAdapter = adAdapter;
                if(adListener != null) {
                    adListener.onLoaded();
                }
            }

            @Override
            public void onError() {
                loadStatus = FAIL;
                if(adListener != null) {
                    adListener.onError();
                }
            }

            @Override
            public void onClose() {
                loadStatus = CLOSED;
                if(adListener != null) {
                    adListener.onClose();
                }
            }
        });
    }

    /**
     * 是否已经加载
     * @return
     */
    @Override
    public boolean isLoaded() {
        // True from onLoaded until a reward, close or error callback arrives; calling show() alone
        // does not clear it.
        return loadStatus == LOADED;
    }

    @Override
    public boolean isInvalidated() {
        // no ad delivered yet counts as invalidated
        return adAdapter == null || adAdapter.isInvalidated();
    }

    /**
     * 展示广告
     */
    @Override
    public void show() {
        // Runs later on the main handler, and does nothing while no ad has been delivered.
        Util.showAdAdapter(adAdapter);
    }

    @Override
    public void destroy() {
        if(adAdapter != null) {
            adAdapter.destroy();
        }
    }
}
