/*
 * Checks under Robolectric that Rater.rate starts RateActivity, and that the star count chosen
 * there decides what comes next. Three stars swap the rating dialog for a feedback form, whose
 * trimmed text is POSTed to a local MockWebServer as one URL-encoded JSON form field. Five stars
 * start a VIEW intent for the Play Store page instead. Both tests go through the rate helper,
 * which does the launch, rating and submit steps, and one server is kept for every test in the
 * class.
 */
package com.quaterex.sdk.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.R;
import com.willy.ratingbar.BaseRatingBar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

/** Rater.rate opens RateActivity; stars lead to the store page or to feedback posted to a local server. */
@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    /** Started once: RateActivity reads sdk.feedback.url when its class loads. */
    private static MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // @Before runs before each test, so the null check keeps the first server, and the
        // property that points at it, for all later tests.
        if (server == null) {
            server = new MockWebServer();
            // Port 0 lets the system pick a free port, so the feedback URL can only be built after
            // start.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("sdk.feedback.url", server.url("/feedback.php").toString());
        }
        app = RuntimeEnvironment.getApplication();
        // Re-initialises the SDK from the bundled remote-config defaults before each test.
        Sdk.init(app, R.xml.remote_config_defaults, false);
    }

    /**
     * Shared path for both tests: take the intent Rater started, check that it targets
     * RateActivity, and build the activity through its full lifecycle. Then set the given stars,
     * click submit and return the activity for the test to inspect.
     */
    private RateActivity rate(float stars) {
        Rater.rate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), intent.getComponent().getClassName());
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        ((BaseRatingBar) activity.findViewById(R.id.rating_bar)).setRating(stars);
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void threeStarsOpenFeedbackWhichIsPostedAsJson() throws Exception {
        RateActivity activity = rate(3);
        assertEquals(View.GONE, activity.findViewById(R.id.rating_dialog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_dialog).getVisibility());
        View send = activity.findViewById(R.id.feedback_submit);
        EditText editor = activity.findViewById(R.id.editor);

        // Whitespace-only text counts as empty, so send stays disabled. The click still shows a
        // reminder toast and leaves the activity open.
        editor.setText("   ");
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals("Please give some feedback! Thanks!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // An empty 200 response is queued first so that the coming POST gets an answer.
        server.enqueue(new MockResponse());
        editor.setText(" more levels ");
        assertTrue(send.isEnabled());
        send.performClick();
        // takeRequest waits up to ten seconds and returns null if no request arrived.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST /feedback.php HTTP/1.1", request.getRequestLine());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.startsWith("content="));
        // Skips the eight characters of "content=" and decodes the rest, e.g. {"content":"more
        // levels","rating":"3.0",...}. The spaces around the input are trimmed, and the rating 3
        // is read back as 3.0.
        JSONObject json = new JSONObject(URLDecoder.decode(form.substring(8), "UTF-8"));
        assertEquals("more levels", json.getString("content"));
        assertEquals("3.0", json.getString("rating"));
        assertEquals(app.getPackageName(), json.getString("package_name"));
        // Polls at most 500 times at 10 ms, about five seconds. Each pass idles the paused main
        // looper so that the queued response handling can run and finish the activity.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("Thanks your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        RateActivity activity = rate(5);
        // Five stars skip feedback: the activity itself starts the store intent, and the feedback
        // dialog stays hidden.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()), store.getData());
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_dialog).getVisibility());
    }
}
