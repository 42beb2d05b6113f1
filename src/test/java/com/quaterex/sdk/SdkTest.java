/*
 * Checks the static Sdk helpers against a Robolectric application. init loads remote config
 * defaults from an XML resource and sets up the shared Picasso and OkHttp client; a registered
 * listener receives the remote config each time a later init completes a fetch, until it is
 * unregistered. Log scopes are bit masks that must be enabled in full, and privatePolicy starts a
 * new-task view only for a url some activity resolves.
 */
package com.quaterex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.quaterex.sdk.adhub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sdk.init with the shipped defaults, fetch listeners, log scopes, privatePolicy. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initReadsDefaultsBuildsHttpToolsAndCallsListenersAfterFetch() {
        final List<Object> calls = new ArrayList<>();
        // The listener stores each argument, so the test can check that it receives the config
        // object itself.
        Sdk.RemoteFetchSuccess listener = calls::add;
        Sdk.init(app, R.xml.remote_config_defaults, false);
        assertFalse(Sdk.isVipActivate());
        assertEquals("1,2,4", Sdk.getRemoteConfig().getString("adOrder"));
        assertNotNull(Sdk.picasso);
        // A connect timeout of 3000 ms and a cache are what init sets on the shared client.
        assertEquals(3000, Sdk.okHttpClient.connectTimeoutMillis());
        assertNotNull(Sdk.okHttpClient.cache());

        Sdk.register(listener);
        // Registering alone calls nothing; only the next init's fetch does, once per listener.
        assertTrue(calls.isEmpty());
        Sdk.init(app, R.xml.remote_config_defaults, false); // a fetch completes
        assertEquals(1, calls.size());
        assertSame(Sdk.getRemoteConfig(), calls.get(0));
        Sdk.unregister(listener);
        Sdk.init(app, R.xml.remote_config_defaults, false);
        assertEquals(1, calls.size());

        try {
            // A zero resource id is rejected with IllegalArgumentException.
            Sdk.init(app, 0, false);
            fail("init without a defaults resource");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loggableNeedsEveryBitOfTheScope() {
        Sdk.clearLogScopes();
        // loggable(mask) holds only when every bit of mask is enabled: ADHUB alone passes, while
        // ADHUB | IAB fails because IAB is off.
        Sdk.addLogScopes(Sdk.LOG_SHARE, Sdk.LOG_ADHUB);
        assertTrue(Sdk.loggable(Sdk.LOG_ADHUB));
        assertTrue(Sdk.loggable(Sdk.LOG_SHARE | Sdk.LOG_ADHUB));
        assertFalse(Sdk.loggable(Sdk.LOG_IAB));
        assertFalse(Sdk.loggable(Sdk.LOG_ADHUB | Sdk.LOG_IAB));
        assertFalse(Sdk.loggable(Sdk.LOG_ALL_SCOPE));

        // Enabling the Facebook analytic scope also turns on the Facebook SDK's APP_EVENTS logging
        // behavior.
        Sdk.addLogScope(Sdk.LOG_FB_ANALYTIC);
        assertTrue(Sdk.loggable(Sdk.LOG_FB_ANALYTIC));
        assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS));

        Sdk.clearLogScopes();
        assertFalse(Sdk.loggable(Sdk.LOG_ADHUB));
        // LOG_ALL_SCOPE enables every scope bit, so any combination passes.
        Sdk.addLogScope(Sdk.LOG_ALL_SCOPE);
        assertTrue(Sdk.loggable(Sdk.LOG_RATE | Sdk.LOG_NOTIFICATION));
        assertTrue(Sdk.loggable(Sdk.LOG_ALL_SCOPE));
        // Cleared again so other tests start with no scopes enabled.
        Sdk.clearLogScopes();
    }

    @Test
    public void privatePolicyOpensTheUrlWhenABrowserResolvesIt() {
        // With no activity able to view https, privatePolicy starts nothing.
        Sdk.privatePolicy(app, "https://example.com/privacy");
        assertNull("nothing resolves the url yet", shadowOf(app).getNextStartedActivity());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // An empty url starts nothing, even once a browser exists.
        Sdk.privatePolicy(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        Sdk.privatePolicy(app, "https://example.com/privacy");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/privacy"), opened.getData());
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
