/*
 * Checks Statistic and its helpers against okhttp MockWebServer instances on the loopback address.
 * Events are posted as a form whose content field is AES-cyphered JSON; the test reads it back
 * with CipherHelper's own key and IV, taken by reflection. Feedback is posted as plain JSON. The
 * last test builds a Statistic through its private constructor and sends to a free port where
 * nothing listens, so the events are stored as files. It then starts a server on that port and
 * waits for the pusher to deliver the events and delete the files.
 */
package com.quaterex.sdk.marketstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.quaterex.sdk.marketstats.internal.CipherHelper;
import com.quaterex.sdk.marketstats.internal.Pusher;
import com.quaterex.sdk.marketstats.internal.ReferrerInstallReceiver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/** Statistic posts events to a local server, stores what it can't send and pushes it later. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; each test reaches the server through server.url().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // These properties point feedback and referrer collection at the local server; clearing
        // them keeps one test's address out of the next.
        System.clearProperty("sdk.feedback.url");
        System.clearProperty("sdk.collection.url");
        server.shutdown();
    }

    /**
     * Returns the URL-decoded value of the content field, failing if nothing was posted or the
     * body starts otherwise; 8 is the length of "content=".
     */
    private String content(RecordedRequest request) throws Exception {
        assertNotNull("nothing posted", request);
        String form = request.getBody().readUtf8();
        assertTrue(form, form.startsWith("content="));
        return URLDecoder.decode(form.substring(8), "UTF-8");
    }

    /** Reads a cyphered form with CipherHelper's own key. */
    private static JSONObject decrypt(String content) throws Exception {
        // The cipher removes no padding in NoPadding mode, so the decoded text is trimmed before
        // it is parsed.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, (Key) field(CipherHelper.class, "keySpec", null),
                (AlgorithmParameterSpec) field(CipherHelper.class, "ivSpec", null));
        return new JSONObject(new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8").trim());
    }

    /**
     * Reads a declared field by reflection, private ones included; a null owner reads a static
     * field.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void logEventImmediatelyPostsCypheredEventsAndPlainFeedback() throws Exception {
        // One response for the event and one for the feedback.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        Event event = new Event(server.url("/collect").toString(), true).put("level", "7");
        Statistic.logEventImmediately(event);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        String cyphered = content(request);
        assertEquals("/collect", request.getPath());
        // The posted content equals CipherHelper.encrypt of getInfos() as JSON, so encrypting the
        // same text gives the same result, and the infos already hold the fields the SDK adds.
        assertEquals(CipherHelper.encrypt(new JSONObject(event.getInfos()).toString()), cyphered);
        JSONObject json = decrypt(cyphered);
        assertEquals("7", json.getString("level"));
        // Besides the given level, package_name and a non-empty terminal_id are added.
        assertEquals(app.getPackageName(), json.getString("package_name"));
        assertFalse(json.getString("terminal_id").isEmpty());

        System.setProperty("sdk.feedback.url", server.url("/feedback.php").toString());
        // Feedback goes to the URL in sdk.feedback.url as plain JSON, with the text under content
        // and the package name added.
        Feedback.feedback(app, "too hard");
        request = server.takeRequest(10, TimeUnit.SECONDS);
        json = new JSONObject(content(request));
        assertEquals("/feedback.php", request.getPath());
        assertEquals("too hard", json.getString("content"));
        assertEquals(app.getPackageName(), json.getString("package_name"));
    }

    @Test
    public void referrerWithUtmSourceIsReportedAndOthersDropped() throws Exception {
        server.enqueue(new MockResponse());
        System.setProperty("sdk.collection.url", server.url("/apiConversionCollect").toString());
        ReferrerInstallReceiver receiver = new ReferrerInstallReceiver();
        // A referrer without utm_source and an intent without any referrer send nothing; only the
        // third is posted, its utm pairs split into fields.
        receiver.onReceive(app, new Intent().putExtra("referrer", "utm_medium=cpc&utm_campaign=x"));
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent().putExtra("referrer", "utm_source=google&utm_medium=cpc"));
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        JSONObject json = decrypt(content(request));
        assertEquals("/apiConversionCollect", request.getPath());
        assertEquals("google", json.getString("utm_source"));
        assertEquals("cpc", json.getString("utm_medium"));
        // Half a second with no second request shows the first two were dropped, not just slower.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void eventsThatCannotBeSentAreStoredAndPushedEachInterval() throws Exception {
        int port;
        // Binds port 0 to learn a free port, then releases it, so sends to url are refused until
        // later starts there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/later";
        Constructor<Statistic> constructor = Statistic.class.getDeclaredConstructor(Context.class, int.class);
        constructor.setAccessible(true);
        // The private constructor lets the int argument, 300 here, be set; its pusher is then read
        // by reflection.
        Statistic statistic = constructor.newInstance(app, 300);
        Pusher pusher = (Pusher) field(Statistic.class, "pusher", statistic);
        // Stored events are kept as files here, one per event as the count of 10 below shows.
        File directory = new File(app.getFilesDir(), "statistic");
        MockWebServer later = new MockWebServer();
        try {
            // One immediate send and nine queued events, all failing against the closed port.
            pusher.logEventImmediately(new Event(url, false).put("n", "0"));
            for (int i = 1; i < 10; i++) {
                pusher.logEvent(new Event(url, false).put("n", "" + i));
            }
            // Polls for up to about 2 s (200 × 10 ms) for all ten files to appear.
            for (int i = 0; i < 200 && directory.list().length < 10; i++) Thread.sleep(10);
            Thread.sleep(1000); // the first scheduled pushes find no server
            assertEquals(10, directory.list().length);

            // The first push is answered with 500, so that event stays stored and is sent again,
            // which is why 11 requests are taken for 10 events.
            later.enqueue(new MockResponse().setResponseCode(500)); // refused: stays stored, pushed again
            for (int i = 0; i < 10; i++) later.enqueue(new MockResponse());
            later.start(InetAddress.getByName("127.0.0.1"), port);
            Set<String> pushed = new HashSet<>();
            for (int i = 0; i < 11; i++) {
                pushed.add(new JSONObject(content(later.takeRequest(10, TimeUnit.SECONDS))).getString("n"));
            }
            // Eleven requests but ten distinct n values: one event was sent twice and each event
            // arrived.
            assertEquals(10, pushed.size());
            // Polls for the files to be deleted once their sends are acknowledged.
            for (int i = 0; i < 200 && directory.list().length > 0; i++) Thread.sleep(10);
            assertEquals(0, directory.list().length);
        } finally {
            ((ExecutorService) field(Pusher.class, "executorService", pusher)).shutdownNow();
            later.shutdown();
        }
    }
}
