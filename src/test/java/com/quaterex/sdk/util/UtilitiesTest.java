/*
 * Exercises small SDK helpers under Robolectric. It covers referrer rewriting and parsing, logging
 * filtered by scope, MD5 of strings and files, IabException's result code, timing proxies, and
 * running work on the main handler or on the thread pool. Static SDK settings, namely the log
 * scopes and LogUtils.show, are switched back off by the tests that turn them on, so later tests
 * start from the default.
 */
package com.quaterex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.iab.utils.GlobalMainHandler;
import com.quaterex.sdk.iab.utils.GlobalThreadPool;
import com.quaterex.sdk.iab.utils.IabException;
import com.quaterex.sdk.iab.utils.LogUtils;
import com.quaterex.sdk.marketstats.internal.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The helpers the SDK rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void referrerGetsAdIdAndPackageAndParsesBack() {
        // The referrer arrives percent-encoded. After the call, its decoded pairs hold the
        // original utm values plus ad_id=42 and from_package=com.host, and id is unchanged.
        String url = ReferrerParamHelper.addAdIdPackage(
                "market://details?id=com.game&referrer=utm_source%3Dfb%26utm_medium%3Dcpc", 42, "com.host");
        Uri uri = Uri.parse(url);
        assertEquals("com.game", uri.getQueryParameter("id"));
        // Copying into a TreeMap sorts the keys, so the expected string doesn't depend on the
        // order of the returned map.
        assertEquals("{ad_id=42, from_package=com.host, utm_medium=cpc, utm_source=fb}", new java.util.TreeMap<>(
                ReferrerParamHelper.parseReferrer(uri.getQueryParameter("referrer"))).toString());
        // Pairs without a value ("b") or without a key ("=") are dropped, leaving only a=1. A null
        // referrer gives an empty map.
        assertEquals("{a=1}", ReferrerParamHelper.parseReferrer("a=1&b&=").toString());
        assertTrue(ReferrerParamHelper.parseReferrer(null).isEmpty());
    }

    @Test
    public void logWrapperLogsDebugOnlyInEnabledScopes() {
        // Scopes are static, so they are cleared here and again at the end. That keeps this test
        // independent of the others.
        Sdk.clearLogScopes();
        // Debug messages pass only in an enabled scope: this one is dropped, and so is the
        // LOG_RATE one while only LOG_IAB is on. The warning below passes regardless of scope.
        LogWrapper.log(Sdk.LOG_IAB, "T", "hidden");
        Sdk.addLogScope(Sdk.LOG_IAB);
        LogWrapper.log(Sdk.LOG_IAB, "T", "shown");
        LogWrapper.log(Sdk.LOG_RATE, "T", "other scope");
        LogWrapper.w("T", "warning");
        Sdk.clearLogScopes();
        List<String> messages = new ArrayList<>();
        // LogWrapper writes tag T as Sdk.T, so that is the tag read back.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sdk.T")) messages.add(item.msg);
        assertEquals("[shown, warning]", messages.toString());
    }

    @Test
    public void md5IsLowerHexAndEncryptUtilsUpperHexAndIabExceptionKeepsItsResult() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // The string and file overloads hash the same three bytes to the same lower-case hex.
        // EncryptUtils gives the same digest in upper case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5(file));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtils.encryptMD5ToString("abc".getBytes("UTF-8")));
        // The exception keeps its message, and getResult() exposes the response code 6.
        IabException e = new IabException(6, "boom", new RuntimeException());
        assertEquals("boom", e.getMessage());
        assertEquals(6, e.getResult().getResponse());
    }

    @Test
    public void eachLoggingTimeProxyCallsAndTimesItsOwnTarget() {
        // Timing is logged only while LogUtils.show is on. Each proxy logs under ClassName.method
        // of its own target, one entry per call.
        LogUtils.show = true;
        CharSequence a = (CharSequence) LogUtils.getLoggingTimeProxy(new StringBuilder("A"));
        CharSequence b = (CharSequence) LogUtils.getLoggingTimeProxy(new StringBuffer("B"));
        assertEquals("A", a.toString());
        assertEquals("B", b.toString());
        LogUtils.show = false;
        assertEquals(1, ShadowLog.getLogsForTag("StringBuilder.toString").size());
        assertEquals(1, ShadowLog.getLogsForTag("StringBuffer.toString").size());
    }

    @Test
    public void mainHandlerRunsOnTheMainThreadAndThePoolOffIt() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // Called from the main thread, submit runs the task at once rather than posting it, so it
        // is already in the list.
        GlobalMainHandler.getInstance().submit(() -> ran.add("main now"));
        assertEquals("[main now]", ran.toString());
        CountDownLatch done = new CountDownLatch(1);
        // The pool task records that it runs off the main thread and then posts back to the main
        // handler. The latch only tells the test that the task body has finished.
        GlobalThreadPool.getInstance().submit(() -> {
            ran.add("pool on main " + com.quaterex.sdk.iab.utils.Utils.isOnMainThread());
            GlobalMainHandler.getInstance().submit(() -> ran.add("posted"));
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[main now, pool on main false]", ran.toString());
        // The post from the pool waits on the paused main looper until idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[main now, pool on main false, posted]", ran.toString());
    }
}
