/*
 * Exercises AdHub end to end under Robolectric. Each test starts from a hub built by the builder
 * after Sdk.init has loaded the remote-config defaults. It then drives the fetchers, the central
 * loader, rewarded video, banner and native ads, and checks what reaches a recording listener or
 * the view tree. Network answers are posted to the main looper, so every step that expects a
 * callback is followed by idle() before its assertions. Reflection reaches into
 * FirebaseRemoteConfig's defaults and AdHub's private parse method to feed in config values a
 * server would send.
 */
package com.quaterex.sdk.adhub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.admob.AdMobInterstitialAdapter;
import com.quaterex.sdk.adhub.facebook.FacebookInterstitialAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** AdHub from its builder with the shipped remote config; the networks answer on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class AdHubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by build() before each test; the fetchers and the central loader used below work through
     * this hub.
     */
    private AdHub hub;

    /** Records what any of the SDK's ad listeners is told. */
    static class Rec implements RewardAdVideoAdListener, RewardVideoAdAdapterListener, Callback, AdViewAdapterListener, AdListener {
        /**
         * Holds every callback in arrival order: strings for the no-argument events, and the
         * adapter or view object itself for load callbacks, so tests can compare an exact sequence
         * or check the type of what loaded.
         */
        final List<Object> events = new ArrayList<>();
        public void onLoaded() { events.add("loaded"); }
        public void onLoaded(AdAdapter ad) { events.add(ad); }
        public void onError() { events.add("error"); }
        /**
         * onError and onLoadError both record "error", so a test cannot tell which listener
         * interface reported the failure.
         */
        public void onLoadError() { events.add("error"); }
        public void onClose() { events.add("close"); }
        public void onReward() { events.add("reward"); }
        public void onAdLoaded(View view) { events.add(view); }
        public void onAdLoaded(AdViewAdapter ad) { events.add(ad); }
    }

    /**
     * Runs every task queued on the main looper; network answers land there, so without it
     * assertions would run before any callback arrives.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a request carrying the AdMob unit and the Facebook placement; the tests pass empty or
     * null values here to steer a request away from a network.
     */
    private static RequestParameter ids(String adMob, String facebook) {
        RequestParameter p = new RequestParameter();
        p.adUnit = adMob;
        p.placementId = facebook;
        return p;
    }

    /**
     * Finds a TextView by id under root and returns its text; a missing id or a view of another
     * type throws and fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Before
    public void build() {
        // Loads the shipped XML defaults into remote config before the hub is built, since the ids
        // and intervals asserted later come from there.
        Sdk.init(app, R.xml.remote_config_defaults, false);
        hub = AdHub.getSingletonBuilder(app).build();
        // Opens the hub, because a closed hub drops load requests, as
        // networkWithoutIdHandsTheRequestToTheNext shows.
        hub.setClose(false);
        // Runs whatever the build and setClose queued, so each test starts with that work done.
        idle();
    }

    @Test
    public void builtHubReadsRemoteConfigAndServesInterstitials() {
        // A second build, even with testAdMob() on the builder, returns the already built hub
        // rather than a new one.
        assertSame(hub, AdHub.getBuildedInstance());
        assertSame(hub, AdHub.getSingletonBuilder(app).testAdMob().build());
        // The intervals, count and ids below are the values expected from the shipped defaults.
        assertEquals(30000, hub.getAdInterval());
        assertEquals(30000, hub.getAdVideoInterval());
        assertEquals(1, hub.getAdCDCount());
        assertEquals("ca-app-pub-3940256099942544/1033173712", hub.getAdMobInterstitialId());
        assertEquals("YOUR_FB_REWARDED_VIDEO_PLACEMENT_ID", hub.getFbRewardVideoId());
        assertEquals("rewardedVideo", hub.getUnityRewardVideoId());

        InterstitialAdFetcher fetcher = InterstitialAdFetcher.get();
        Rec rec = new Rec();
        fetcher.setAdOpenListener(rec);
        // The fetcher's load is answered on the main looper; idle() lets it finish so isLoaded()
        // holds.
        idle();
        assertTrue(fetcher.isLoaded());
        // show() returns true for a loaded ad; after idle the only event is the close, and the
        // fetcher has loaded its next ad without being asked.
        assertTrue(fetcher.show());
        idle();
        assertEquals(Arrays.asList("close"), rec.events);
        assertTrue("reloaded after the show", fetcher.isLoaded());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void idListOnWithEmptyListsKeepsTheSingleIds() throws Exception {
        // remote config as a server would send it: the list flag on, the lists empty
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        // Writes straight into the defaults map of the remote-config instance, so later reads of
        // these keys return the server-style values without a fetch.
        defaults.setAccessible(true);
        Map<String, String> config = (Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance());
        config.put("idList", "true");
        // An empty string and a blank string cover both forms an empty list can take.
        config.put("interstitialIDList", "");
        config.put("rewardvideoIDList", " ");
        // parseConfigValue is private; invoking it makes the hub reread the changed config.
        Method parse = AdHub.class.getDeclaredMethod("parseConfigValue");
        parse.setAccessible(true);
        parse.invoke(hub);
        // With the list flag on but both lists empty, the single ids from the defaults must
        // survive rather than be replaced by nothing.
        assertEquals("ca-app-pub-3940256099942544/1033173712", hub.getAdMobInterstitialId());
        assertEquals("ca-app-pub-3940256099942544/5224354917", hub.getAdMobRewardVideoId());
    }

    @Test
    public void networkWithoutIdHandsTheRequestToTheNext() {
        Rec admob = new Rec(), facebook = new Rec(), none = new Rec(), closed = new Rec();
        // With a null request AdMob answers, as the first assertion below expects.
        hub.getCentralLoader().loadInterstitialAd(null, admob);
        // An empty AdMob unit with a null placement reaches Facebook; with an empty placement as
        // well, no network is left, so the interstitial and the banner both report error.
        hub.getCentralLoader().loadInterstitialAd(ids("", null), facebook);
        hub.getCentralLoader().loadInterstitialAd(ids("", ""), none);
        hub.getCentralLoader().loadBannerAd(ids("", ""), BannerSize.Small, none);
        idle();
        assertTrue(admob.events.get(0) instanceof AdMobInterstitialAdapter);
        assertTrue(facebook.events.get(0) instanceof FacebookInterstitialAdapter);
        // Two errors on the same recorder, one from each request with no network left.
        assertEquals(Arrays.asList("error", "error"), none.events);

        // The hub is closed only for this one call and reopened before idle(), so the drop must
        // happen when the call is made, not when the queue runs.
        hub.setClose(true);
        hub.getCentralLoader().loadInterstitialAd(null, closed);
        hub.setClose(false);
        idle();
        assertTrue("a closed hub drops requests", closed.events.isEmpty());
    }

    @Test
    public void rewardedVideoRewardsClosesAndReloads() {
        RewardAdFetcher fetcher = RewardAdFetcher.get();
        Rec rec = new Rec();
        fetcher.setAdOpenListener(rec);
        idle();
        assertTrue(fetcher.isLoaded());
        // showImmediately() returns true; the recorder then sees the reward before the close, and
        // the fetcher has a new ad loaded.
        assertTrue(fetcher.showImmediately());
        idle();
        assertEquals(Arrays.asList("reward", "close"), rec.events);
        assertTrue("reloaded after the close", fetcher.isLoaded());

        // AdMob has no reward id: the reward must come from the next network's rewarded video
        RewardVideoAd video = new RewardVideoAd();
        // A new RewardVideoAd counts as invalidated until something loads into it.
        assertTrue("no ad yet", video.isInvalidated());
        Rec next = new Rec();
        video.setAdListener(next);
        // An empty AdMob unit skips AdMob; the listener then gets loaded, reward and close from
        // the network that filled the request.
        video.load(ids("", null));
        idle();
        assertTrue(video.isLoaded());
        video.show();
        idle();
        assertEquals(Arrays.asList("loaded", "reward", "close"), next.events);
    }

    @Test
    public void bannerShownInActivityThenClosed() {
        // The first activity shows the banner, closes it and is destroyed, as a screen is before
        // it is recreated.
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        BannerAdFetcher banner = BannerAdFetcher.get(BannerSize.Small);
        idle();
        banner.show(old.get());
        idle();
        banner.close(old.get());
        idle();
        old.destroy();
        // a new instance of the same screen, as after a rotation, gets the banner in its own views
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner.show(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is expected to be the last child added to the content view, with
        // the AdView as its first child.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        AdView adView = (AdView) container.getChildAt(0);
        assertEquals(hub.getAdMobBannerId(), adView.getAdUnitId());
        // BannerSize.Small is expected to map to AdSize.BANNER.
        assertEquals(AdSize.BANNER, adView.getAdSize());

        // close() both empties the container and destroys the AdView.
        banner.close(activity);
        idle();
        assertEquals(0, container.getChildCount());
        assertTrue(adView.isDestroyed());

        // a container inside another layout, or in none, gets the next banner too
        LinearLayout row = new LinearLayout(activity);
        FrameLayout inRow = new FrameLayout(activity), loose = new FrameLayout(activity);
        row.addView(inRow);
        // A FrameLayout nested in a LinearLayout, not the activity content, still gets the AdView
        // as its first child.
        banner.show(inRow);
        idle();
        assertTrue(inRow.getChildAt(0) instanceof AdView);
        // once destroyed, get() gives a fetcher that loads and shows again
        banner.destroy();
        BannerAdFetcher fresh = BannerAdFetcher.get(BannerSize.Small);
        idle();
        // The loose FrameLayout has no parent at all and still receives the AdView.
        fresh.show(loose);
        idle();
        assertTrue(loose.getChildAt(0) instanceof AdView);
    }

    @Test
    public void nativeAdFillsTheShippedLayout() {
        FrameLayout parent = new FrameLayout(app), fbParent = new FrameLayout(app);
        Rec rec = new Rec();
        // The unit name shows up in the headline and button text, which ties each filled view to
        // the request that filled it.
        NativeAd.loadAd(app, R.layout.ad_native, parent, ids("native-unit", null), rec);
        idle();
        assertEquals("Headline native-unit", text(parent, R.id.ad_headline));
        assertEquals("Open native-unit", text(parent, R.id.ad_call_to_action));
        // the next request is filled from the ad preloaded after the first one, and reports too
        NativeAd.loadAd(app, R.layout.ad_native, parent, ids("native-unit", null), rec);
        // No idle() comes before this check, so the second request is filled and reported at call
        // time.
        assertEquals(2, rec.events.size());

        // AdMob has no native id without one passed: Facebook fills it
        NativeAd.loadAd(app, R.layout.ad_native, fbParent, ids(null, "fb-native"), rec);
        idle();
        assertEquals("Headline of fb-native", text(fbParent, R.id.ad_headline));
        assertEquals("Sponsored by fb-native", text(fbParent, R.id.ad_social_context));
        // The ad-choices container gets exactly one child for a Facebook ad.
        assertEquals(1, ((ViewGroup) fbParent.findViewById(R.id.ad_choice_container)).getChildCount());
        assertEquals(3, rec.events.size());
        // a layout without a call-to-action view is filled too
        ViewGroup noButton = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.ad_native, null);
        noButton.removeView(noButton.findViewById(R.id.ad_call_to_action));
        // This overload takes the inflated view itself instead of a context and a layout id.
        NativeAd.loadAd(noButton, new FrameLayout(app), ids(null, "fb-native"), rec);
        idle();
        assertEquals("Headline of fb-native", text(noButton, R.id.ad_headline));
        assertEquals(4, rec.events.size());

        // AdMob ads, content or app install, with or without a logo, are registered with their view
        FrameLayout install = new FrameLayout(app), noLogo = new FrameLayout(app);
        // Both loads run before one idle(); six events in all means each of them reported once.
        NativeAd.loadAd(app, R.layout.ad_native, install, ids("install-unit", null), rec);
        NativeAd.loadAd(app, R.layout.ad_native, noLogo, ids("nologo-unit", null), rec);
        idle();
        assertEquals(6, rec.events.size());
        // A non-null getNativeAd() shows that the ad was registered on the NativeAdView wrapping
        // the layout.
        assertNotNull(((NativeAdView) parent.getChildAt(0)).getNativeAd());
        assertTrue(install.getChildAt(0) instanceof NativeAppInstallAdView);
        assertNotNull(((NativeAdView) install.getChildAt(0)).getNativeAd());
        assertEquals("Headline nologo-unit", text(noLogo, R.id.ad_headline));
        assertNotNull(((NativeAdView) noLogo.getChildAt(0)).getNativeAd());
    }
}
