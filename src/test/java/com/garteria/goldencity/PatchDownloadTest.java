/*
 * Serves zips from a local MockWebServer and checks that downloadZip reports each step under
 * downloadResult, progress under downloadProgress and unzipProgress, and unpacks into the engine's
 * preload directory, which deleteDir then removes. download() queues one response and waits until
 * the total number of downloadResult messages reaches the given count, so counts in later calls
 * include earlier results. Each test gets a new activity and a new server port.
 */
package com.garteria.goldencity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The game's downloadZip and deleteDir calls, against a zip served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PatchDownloadTest {
    private final MockWebServer server = new MockWebServer();
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; server.url() builds the address from it
        // later.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        engine = GameSide.engine(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * names and bodies are parallel arrays; the stream is closed before toByteArray so the
     * archive's central directory is written.
     */
    private static byte[] zip(String[] names, byte[][] bodies) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(bodies[i]);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * results is the running total of downloadResult messages to wait for, not the number for this
     * download alone.
     */
    private void download(MockResponse response, int results) throws Exception {
        server.enqueue(response);
        engine.callFromGame("downloadZip", server.url("/patch.zip").toString());
        GameSide.await(engine, "downloadResult", results);
    }

    /** Several values, each in [0,1], never going back. */
    private static void assertProgress(List<String> values) {
        // More than one value is required, so a single jump straight to 1 fails.
        assertTrue(values.toString(), values.size() > 1);
        // Starting at 0 makes the first value also prove it is not negative.
        float last = 0f;
        for (String value : values) {
            float progress = Float.parseFloat(value);
            assertTrue(values.toString(), progress >= last && progress <= 1f);
            last = progress;
        }
    }

    @Test
    public void downloadsAndUnzipsWhereTheEnginePreloadsThenDeleteDirRemovesIt() throws Exception {
        byte[] big = new byte[20000]; // random: stays large compressed, so progress comes in several steps
        new Random(1).nextBytes(big);
        // Two results expected: one for the download, one for the unzip.
        download(new MockResponse().setBody(new Buffer().write(
                zip(new String[]{"index.js", "assets/big.bin"}, new byte[][]{"var a;".getBytes(), big}))), 2);

        assertEquals("/patch.zip", server.takeRequest().getPath());
        assertEquals("[downloadsuccess, unzipsuccess]", GameSide.sent(engine, "downloadResult").toString());
        assertProgress(GameSide.sent(engine, "downloadProgress"));
        assertProgress(GameSide.sent(engine, "unzipProgress"));
        // the engine looks for the game of https://203.0.113.10/goldencity/index.html here
        File game = new File(engine.config.preloadPath, "https/203.0.113.10/goldencity");
        assertEquals("var a;", new String(Files.readAllBytes(new File(game, "index.js").toPath())));
        assertTrue(java.util.Arrays.equals(big, Files.readAllBytes(new File(game, "assets/big.bin").toPath())));
        // The downloaded archive is not left next to the unpacked files.
        assertFalse(new File(game, "game.zip").exists());

        // deleteDir takes an empty message and removes the whole preload path, not only the game
        // folder.
        assertTrue(engine.callFromGame("deleteDir", ""));
        assertEquals("[success]", GameSide.sent(engine, "deleteDirCallback").toString());
        assertFalse(new File(engine.config.preloadPath).exists());
    }

    @Test
    public void notFoundBadZipAndEscapingEntryAreReportedAsFailures() throws Exception {
        // The counts 1, 3 and 5 are cumulative: the 404 stops at downloadfail, while the other two
        // download and then fail to unzip, one because the body is not a zip, one because its
        // entry climbs out with ../.
        download(new MockResponse().setResponseCode(404).setBody("missing"), 1);
        download(new MockResponse().setBody("this is not a zip"), 3);
        download(new MockResponse().setBody(new Buffer().write(
                zip(new String[]{"../evil.txt"}, new byte[][]{"x".getBytes()}))), 5);

        assertEquals("[downloadfail, downloadsuccess, unzipfail, downloadsuccess, unzipfail]",
                GameSide.sent(engine, "downloadResult").toString());
        // The ../ entry is not written one level above the game folder.
        assertFalse(new File(engine.config.preloadPath, "https/203.0.113.10/evil.txt").exists());
    }
}
