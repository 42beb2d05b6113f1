/*
 * Checks the Google and Facebook login helpers and FBAnalytics under Robolectric. Each helper
 * starts a login activity for result. The test plays the host: it passes the started request code,
 * a result code and an answer intent to the helper's onActivityResult. It then checks the listener
 * events and the signed-in state. The FBAnalytics test reads back the logger's recorded events.
 */
package com.quaterex.sdk.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.quaterex.sdk.FBAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Google and Facebook login helpers, answered by the host through onActivityResult; FBAnalytics. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelpersTest {
    /**
     * Created along with each test instance, so every test gets a new activity and an empty events
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void googleLoginAnsweredByHost() {
        GoogleLogin google = new GoogleLogin(activity);
        // Signing out first makes the later isSignIn checks depend only on this test's answers.
        google.signOut();
        google.setGoogleListener(events::add);
        google.signIn(activity);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in intent must ask for the email.
        assertTrue(started.intent.getBooleanExtra("email", false));

        // A cancel reports nothing, and an OK answer under another request code (1) is ignored, so
        // the player stays signed out.
        google.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        google.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("account_id", "other"));
        assertFalse(google.isSignIn(activity));
        // Only the started request code with an account id signs in and passes that id to the
        // listener.
        google.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("account_id", "g-7"));
        assertEquals(Arrays.asList("g-7"), events);
        assertTrue(google.isSignIn(activity));
        assertEquals("g-7", google.getAccountId(activity));
        google.signOut();
        assertFalse(google.isSignIn(activity));
    }

    @Test
    public void facebookLoginAnsweredByHost() {
        FacebookLogin facebook = new FacebookLogin(activity);
        facebook.logout();
        facebook.setFacebookListener(new FacebookLogin.FacebookListener() {
            public void facebookLoginSuccess(String id) { events.add("ok " + id); }
            public void facebookLoginFail(String message) { events.add("fail"); }
            public void facebookLoginCancel() { events.add("cancel"); }
        });
        facebook.login();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only public_profile is asked for.
        assertEquals(Arrays.asList("public_profile"), started.intent.getStringArrayListExtra("permissions"));

        // Cancel, then OK without a user id, then OK with one give cancel, fail and success in
        // that order; only the last one logs in.
        facebook.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        facebook.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        assertFalse(facebook.isLogin());
        facebook.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-9"));
        assertEquals(Arrays.asList("cancel", "fail", "ok fb-9"), events);
        assertTrue(facebook.isLogin());
        assertEquals("fb-9", facebook.getTockenId());
        facebook.logout();
        assertFalse(facebook.isLogin());
    }

    @Test
    public void fbAnalyticsLogsTheEvent() {
        // The last logged event is expected to be the one just sent.
        FBAnalytics.get(activity).logEvent("level_up_t3");
        List<String> logged = AppEventsLogger.getLoggedEvents();
        assertEquals("level_up_t3", logged.get(logged.size() - 1));
    }
}
