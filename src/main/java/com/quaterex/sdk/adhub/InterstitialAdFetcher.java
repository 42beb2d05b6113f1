/*
 * Process-wide gate for showing interstitials with a cooldown. get() lazily creates the single
 * instance, whose constructor wires an InterstitialAd so load results reach adLoadListener and
 * closes reach adOpenListener, then starts the first load. show() refuses when no ad is loaded,
 * starting a load if none is running, or when isCDRight() says the cooldown has not passed.
 * Otherwise it shows the ad, stamps lastShowTime and starts the next load. showImmediately() takes
 * the same path without the cooldown check.
 */
package com.quaterex.sdk.adhub;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.util.LogWrapper;

import java.util.Date;

public class InterstitialAdFetcher implements AdFetcher {
    private static final String TAG = AdHub.TAG + "." + InterstitialAdFetcher.class.getSimpleName();
    /**
     * volatile so the double-checked get() never hands out a half-built instance.
     */
    private static volatile InterstitialAdFetcher INSTANCE = null;

    public static InterstitialAdFetcher get() {
        if (INSTANCE == null) {
            synchronized (InterstitialAdFetcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InterstitialAdFetcher();
                }
            }
        }

        return INSTANCE;
    }

    private AdLoadListener adLoadListener;

    public void setAdLoadListener(AdLoadListener listener) {
        this.adLoadListener = listener;
    }

    private AdOpenListener adOpenListener;

    public void setAdOpenListener(AdOpenListener listener) {
        this.adOpenListener = listener;
    }

    private InterstitialAd interstitialAd;
    /**
     * lastShowTime starts at 0, so the elapsed-time test passes until the first show;
     * tryShownCount counts show attempts that get past the loaded check, refused ones included.
     */
    private long lastShowTime;
    private long tryShownCount;
    /**
     * All three ids stay null for every interstitial request made here.
     */
    private final RequestParameter parameter = new RequestParameter();

    private InterstitialAdFetcher() {
        parameter.adUnit = null;
        parameter.placementId = null;
        interstitialAd = new InterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onLoaded() {
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
            }

            @Override
            public void onError() {
                if (adLoadListener != null) {
                    adLoadListener.onError();
                }
            }

            @Override
            public void onClose() {
                if (adOpenListener != null) {
                    adOpenListener.onClose();
                }
            }
        });

        interstitialAd.load(parameter);
    }

    @Override
    public boolean isLoaded() {
        // Needs a delivered ad that is not invalidated; otherwise it starts a load unless one is
        // already running, and returns false.
        boolean loaded = interstitialAd.isLoaded() &&
                !interstitialAd.isInvalidated();
        if (!loaded && !interstitialAd.isLoading())
            interstitialAd.load(parameter);
        return loaded;
    }

    @Override
    public void destroy() {
        interstitialAd.destroy();
    }

    @Override
    public boolean isCDRight() {
        // Passes when more than getAdInterval() milliseconds have gone by since the last show, or
        // on every getAdCDCount()-th attempt. With an interval of 30000 and a count of 3, an
        // attempt 10 s after a show passes only when tryShownCount, already incremented by show(),
        // is 3, 6, 9 and so on. The count must not be 0, or the modulo throws ArithmeticException.
        return System.currentTimeMillis() - lastShowTime > AdHub.getBuildedInstance().getAdInterval() ||
                tryShownCount % AdHub.getBuildedInstance().getAdCDCount() == 0;
    }


    @Override
    public boolean show() {
        return show(true);
    }


    private boolean show(boolean checkCd) {
        if (!interstitialAd.isLoaded()) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "not load success,can not show");
            if (!interstitialAd.isLoading()) {
                interstitialAd.load(parameter);
            }
            return false;
        }

        // Counted before the cooldown check, so refused attempts move the count toward the next
        // multiple.
        tryShownCount++;
        if (checkCd && !isCDRight()) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "cd is not ready,so i can not show. Keep calm!" +
                    "\nLast request time is " + new Date(lastShowTime).toString() + " interval is " + AdHub.getBuildedInstance().getAdInterval() +
                    "\nShowable count is " + tryShownCount + " count cd is " + AdHub.getBuildedInstance().getAdCDCount());
            return false;
        }

        // The next load starts right after showing rather than on close.
        interstitialAd.show();
        lastShowTime = System.currentTimeMillis();
        interstitialAd.load(parameter);
        return true;
    }

    @Override
    public boolean showImmediately() {
        return show(false);
    }
}
