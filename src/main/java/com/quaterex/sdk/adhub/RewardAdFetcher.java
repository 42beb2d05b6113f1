/*
 * Process-wide gate for showing a rewarded video with retries and a cooldown. The constructor
 * creates one RewardVideoAd and a LoadAction, which installs a listener on that ad and loads it,
 * reloading up to three times after errors. A close forwards to adOpenListener and starts a fresh
 * LoadAction for the next video. isLoaded() and failed show() calls start a new LoadAction only
 * once the current one has succeeded or used up its retries. show() applies isCDRight() with the
 * video interval and count unless called through showImmediately().
 */
package com.quaterex.sdk.adhub;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.util.LogWrapper;

import java.util.Date;

public class RewardAdFetcher implements AdFetcher {
    private static final String TAG = AdHub.TAG + "." +RewardAdFetcher.class.getSimpleName();
    private static volatile RewardAdFetcher INSTANCE = null;

    public static RewardAdFetcher get() {
        if (INSTANCE == null) {
            synchronized (RewardAdFetcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardAdFetcher();
                }
            }
        }
        return INSTANCE;
    }

    private RewardVideoAd rewardVideoAd;
    private long lastShowTime;
    private long tryShownCount;
    private final RequestParameter parameter = new RequestParameter();

    private AdLoadListener adLoadListener;

    public void setAdLoadListener(AdLoadListener listener) {
        this.adLoadListener = listener;
    }

    private RewardAdOpenListener adOpenListener;

    public void setAdOpenListener(RewardAdOpenListener listener) {
        this.adOpenListener = listener;
    }

    /**
     * The current load cycle; it is replaced on close and by requestIfHaveFailed(), and each
     * replacement installs its own listener on the shared rewardVideoAd, so callbacks update only
     * the newest cycle's counters.
     */
    private LoadAction loadAction;

    private RewardAdFetcher() {

        parameter.adUnit = null;
        parameter.placementId = null;
        rewardVideoAd = new RewardVideoAd();

        loadAction = new LoadAction();
        loadAction.load();
    }

    @Override
    public boolean isLoaded() {
        boolean loaded = rewardVideoAd.isLoaded() &&
                !rewardVideoAd.isInvalidated();
        if (!loaded) {
            requestIfHaveFailed();
        }
        return loaded;
    }

    /**
     * Tracks one load cycle: success becomes true on the first load, and errorRetry counts the
     * reloads still allowed.
     */
    private class LoadAction {
        public LoadAction() {
        }

        private boolean success;
        private int errorRetry = 3;

        /**
         * True once an ad has loaded or the retries are spent, which is when requestIfHaveFailed()
         * may start over.
         */
        public boolean finish() {
            return success || errorRetry <= 0;
        }

        public void load() {
            rewardVideoAd.load(parameter);
            rewardVideoAd.setAdListener(new RewardAdVideoAdListener() {
                @Override
                public void onLoaded() {
                    success = true;
                    if (adLoadListener != null) {
                        adLoadListener.onLoaded();
                    }
                }

                @Override
                public void onError() {
                    // errorRetry is tested before it is decremented: errors with 3, 2 and 1 left
                    // each trigger a reload, leaving 2, 1 and 0, and the fourth error, seen with
                    // 0, reaches adLoadListener.onError.
                    if (errorRetry > 0) {
                        rewardVideoAd.load(parameter);
                    } else {
                        if (adLoadListener != null) {
                            adLoadListener.onError();
                        }
                        LogWrapper.log(Sdk.LOG_ADHUB, TAG, "after retry 3 times,fail finally");
                    }
                    errorRetry--;
                }

                @Override
                public void onClose() {
                    if (adOpenListener != null) {
                        adOpenListener.onClose();
                    }
                    // A closed video is used up, so a new LoadAction with fresh retries loads the
                    // next one.
                    loadAction = new LoadAction();
                    loadAction.load();
                }

                @Override
                public void onReward() {
                    if (adOpenListener != null) {
                        adOpenListener.onReward();
                    }
                }
            });
        }

    }

    @Override
    public void destroy() {
        rewardVideoAd.destroy();
    }

    private void requestIfHaveFailed() {
        // Starts over only when the current cycle reports finish(); a cycle with retries left is
        // left to its own error handler.
        if (loadAction.finish()) {
            loadAction = new LoadAction();
            loadAction.load();
        }
    }

    @Override
    public boolean show() {
        return show(true);
    }

    private boolean show(boolean checkCd) {
        if (rewardVideoAd.isLoaded() &&
                !rewardVideoAd.isInvalidated()) {
            // Counted before the cooldown check, as in InterstitialAdFetcher, so refused attempts
            // advance toward the next multiple of getAdVideoCDCount().
            tryShownCount++;
            if (checkCd && !isCDRight()) {
                LogWrapper.log(Sdk.LOG_ADHUB, TAG, "cd is not ready,so i can not show ad. Keep calm!" +
                        "\nLast request time is " + new Date(lastShowTime).toString() + " interval is " + AdHub.getBuildedInstance().getAdVideoInterval() +
                        "\nShowable count is " + tryShownCount + " count cd is " + AdHub.getBuildedInstance().getAdVideoCDCount());
                return false;
            }
            // Unlike the interstitial path, no load starts here; the next video is requested from
            // the onClose callback.
            rewardVideoAd.show();
            lastShowTime = System.currentTimeMillis();
            return true;
        } else {
            requestIfHaveFailed();
            LogWrapper.log(Sdk.LOG_ADHUB,TAG,"reward ad not loaded ,can not show");
            return false;
        }
    }

    @Override
    public boolean showImmediately() {
        return show(false);
    }

    @Override
    public boolean isCDRight() {
        // Same rule as the interstitial cooldown but with the video interval and count. For
        // example, with a count of 2, an attempt inside the interval passes only when
        // tryShownCount is even. A count of 0 makes the modulo throw ArithmeticException.
        return System.currentTimeMillis() - lastShowTime > AdHub.getBuildedInstance().getAdVideoInterval() ||
                tryShownCount % AdHub.getBuildedInstance().getAdVideoCDCount() == 0;
    }

}
