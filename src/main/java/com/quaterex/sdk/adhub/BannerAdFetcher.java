/*
 * Keeps one banner preloaded per BannerSize and places it into containers on request. get(size)
 * returns a shared fetcher per size, and its constructor starts a load through the central loader.
 * show() hands the loaded AdViewAdapter's view to a container, records it in showingAdViews and
 * starts loading the next banner; close() or destroy() release what was placed. The status field
 * moves from IDLE to LOADING, then to LOAD_SUCCESS or LOAD_FAIL, and isLoaded() restarts a load
 * whenever no success is present. View work and loads are posted to Sdk.mainHandler, so show and
 * close return before anything changes on screen.
 */
package com.quaterex.sdk.adhub;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.unity.UnityOnBannerLoaded;
import com.quaterex.sdk.util.LogWrapper;

import java.util.HashMap;
import java.util.Map;

public class BannerAdFetcher implements UnityOnBannerLoaded {
    /**
     * Load states kept in status: IDLE before the first posted load runs, LOADING while the
     * central loader works, then LOAD_SUCCESS or LOAD_FAIL from its callback.
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOAD_SUCCESS = 2;

    private static final int LOAD_FAIL = 3;

    private static final String TAG = AdHub.TAG + "." + BannerAdFetcher.class.getSimpleName();
    /**
     * One fetcher per size; get() fills it, and destroy() removes the entry so the next get()
     * builds a fresh fetcher.
     */
    private static final Map<BannerSize, BannerAdFetcher> fetcherMap = new HashMap<>();

    private BannerSize size;
    /**
     * The loaded banner waiting to be shown; load() clears it when a new request starts and
     * onAdLoaded sets it, so it is null while loading or after a failure.
     */
    private AdViewAdapter adViewAdapter;
    private AdLoadListener listener;
    /**
     * The container this fetcher placed in this activity instance's content view (tagged with the
     * fetcher), or null.
     */
    private ViewGroup activityToContainer(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewWithTag(this);
    }
    /**
     * Creates a WRAP_CONTENT FrameLayout tagged with this fetcher at the bottom centre of the
     * activity's content view, so later activityToContainer calls find it again instead of adding
     * a second container.
     */
    private ViewGroup activityAdContainer(Activity activity){
        //创建广告容器
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        FrameLayout bannerAdLayout = new FrameLayout(activity);
        bannerAdLayout.setTag(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        bannerAdLayout.setLayoutParams(params);
        contentView.addView(bannerAdLayout);
        return bannerAdLayout;
    }
    private int status = IDLE;
    /**
     * Containers currently showing a banner, mapped to the adapter placed in them; close() removes
     * and closes an entry, and destroy() destroys each one.
     */
    private Map<ViewGroup,AdViewAdapter> showingAdViews = new HashMap<>();

    /**
     * Starts the first load and subscribes to Unity banner notifications; only get() calls it.
     */
    private BannerAdFetcher(BannerSize size) {
        this.size = size;
        load();
        AdHub.getBuildedInstance().registerUnityBannerLoaded(this);
    }

    /**
     * Double-checked lookup: the unlocked read is the fast path, and the second read under the
     * lock stops two threads from both building a fetcher for the same size.
     */
    public static BannerAdFetcher get(BannerSize size) {
        BannerAdFetcher adFetcher = fetcherMap.get(size);
        if (adFetcher == null) {
            synchronized (fetcherMap) {
                adFetcher = fetcherMap.get(size);
                if (adFetcher == null) {
                    adFetcher = new BannerAdFetcher(size);
                    fetcherMap.put(size, adFetcher);
                }
            }
        }
        return adFetcher;
    }

    private void load() {
        // Skips a new request while one is in flight; LOAD_FAIL or LOAD_SUCCESS lets a new request
        // start.
        if (status == LOADING) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "Banner ad is loading,please wait");
            return;
        }
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestParameter parameter = new RequestParameter();
                parameter.adUnit = AdHub.getBuildedInstance().getAdMobBannerId();
                parameter.placementId = AdHub.getBuildedInstance().getFbBannerId();
                parameter.unityAdId = AdHub.getBuildedInstance().getUnityBannerId();
                // Status and the cleared adapter are set on the main thread just before the
                // request, so isLoaded() reports false until the callback arrives.
                status = LOADING;
                adViewAdapter = null;
                // The callback records the outcome in status and tells the optional listener; on
                // success the delivered adapter becomes the banner for the next show().
                AdHub.getBuildedInstance().getCentralLoader().loadBannerAd(parameter, size, new AdViewAdapterListener() {
                    @Override
                    public void onLoadError() {
                        status = LOAD_FAIL;
                        if (listener != null)
                            listener.onError();

                    }

                    @Override
                    public void onAdLoaded(AdViewAdapter adViewAdapter) {

                        status = LOAD_SUCCESS;
                        if (listener != null)
                            listener.onLoaded();
                        BannerAdFetcher.this.adViewAdapter = adViewAdapter;

                    }
                });
            }
        });

    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Removes this fetcher's banner from the activity; returns without posting when no tagged
     * container exists or it is already empty.
     */
    public void close(final Activity activity) {

        final ViewGroup container = activityToContainer(activity);
        if (container == null)
            return;
        if (container.getChildCount() == 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "do not have ad,can not hide");
            return;
        }
        // Closing the adapter and clearing the container run on the main thread; the container
        // itself stays in place for a later show(activity).
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdViewAdapter showingAdViewAdapter = showingAdViews.remove(container);
                if (showingAdViewAdapter != null) {
                    showingAdViewAdapter.close();
                }
                container.removeAllViews();
            }
        });

    }
    /**
     * Same as close(Activity) but for a caller-owned container, which must be non-null.
     */
    public void close(final ViewGroup container) {
        if (container.getChildCount() == 0) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "do not have ad,can not hide");
            return;
        }
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdViewAdapter showingAdViewAdapter = showingAdViews.remove(container);
                if (showingAdViewAdapter != null) {
                    showingAdViewAdapter.close();
                }
                container.removeAllViews();
            }
        });

    }

    /**
     * Destroys the preloaded banner and every banner placed in a container, then stops listening
     * for Unity banner loads. get(size) then makes a new fetcher.
     */
    public void destroy() {
        synchronized (fetcherMap) {
            fetcherMap.remove(size);
        }
        if (adViewAdapter != null) {
            adViewAdapter.destroy();
            adViewAdapter = null;
        }
        for(Map.Entry<ViewGroup,AdViewAdapter> containerAdViewEntry : showingAdViews.entrySet()){
            if(containerAdViewEntry.getValue() != null){
                containerAdViewEntry.getValue().destroy();
            }
        }
        AdHub.getBuildedInstance().unregisterUnityBannerLoaded(this);
    }


    /**
     * Posts the container lookup so views are touched on the main thread; the tag lookup reuses
     * the container from an earlier show in the same activity, and show(ViewGroup, int) then posts
     * once more.
     */
    public void show(final Activity activity, final int gravity) {
        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = activityToContainer(activity);
                if(container == null){
                    container = activityAdContainer(activity);
                }
                show(container,gravity);
            }
        });

    }

    /**
     * Default placement is bottom centre.
     */
    public void show(final Activity activity) {
        show(activity, Gravity.BOTTOM | Gravity.CENTER);
    }

    public void show(final ViewGroup container) {
        show(container, Gravity.BOTTOM | Gravity.CENTER);
    }

    /**
     * Checks run on the calling thread: a null container or a banner not yet loaded ends the call
     * with a log, and in the second case isLoaded() has already restarted a load.
     */
    public void show(final ViewGroup container,final int gravity) {
        if (container == null) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "Banner ad container is null");
            return;
        }
        if (!isLoaded()) {
            LogWrapper.log(Sdk.LOG_ADHUB, TAG, "Banner ad not load success,load again");
            return;
        }


        Sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A container holds one banner at a time; a second show() before close() is
                // ignored, which also keeps the same container from being registered twice.
                if (container.getChildCount() > 0) {
                    LogWrapper.log(Sdk.LOG_ADHUB, TAG, "banner ad already shown,please hide please");
                    return;
                }
                // The adapter may have been cleared by a load() posted between the isLoaded()
                // check and this runnable.
                if(adViewAdapter == null){
                    return;
                }
                container.removeAllViews();
                // The gravity applies when the container sits inside a FrameLayout, as the one
                // from activityAdContainer does.
                if (container.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
                    layoutParams.gravity = gravity;
                    container.setLayoutParams(layoutParams);
                }

                // The view gets WRAP_CONTENT params so it sizes itself inside the container.
                View adView = adViewAdapter.getAdView();
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(adView);

                // The shown adapter now belongs to the container, so load() starts fetching a
                // separate banner for the next show(); load() clears adViewAdapter in its own
                // posted runnable.
                showingAdViews.put(container,adViewAdapter);
                load();
            }
        });
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    /**
     * Has a side effect: when neither loaded nor loading, as in IDLE or LOAD_FAIL, it starts a new
     * load and still returns false.
     */
    public boolean isLoaded() {
        boolean loaded = status == LOAD_SUCCESS;
        if (!loaded && !isLoading()) {
            load();
        }
        return loaded;
    }

    /**
     * Reloads only when no banner is waiting, so a ready banner is not replaced.
     */
    @Override
    public void onUnityBannerLoaded() {
        if(adViewAdapter == null) {
            load();
        }
    }

}
