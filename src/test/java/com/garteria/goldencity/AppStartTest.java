/*
 * Runs the app under Robolectric. The first test starts MainActivity and checks how the engine is
 * set up: the game URL, the preload path and the content view. It also checks that the
 * notification service starts and that analytics are recorded on resume. It then sends game calls
 * and compares the replies the game receives, and checks that pausing and resuming pause and
 * resume the engine. The second test gives the device an OpenGL ES 1.0 configuration and checks
 * that the user is told it is unsupported, while the activity still goes through its whole
 * lifecycle.
 */
package com.garteria.goldencity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;

import com.tendcloud.tenddata.TalkingDataGA;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import notification.NotificationService;

/** The host starts the app; the start command of the README runs this class and prints what the game got. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsEngineRegistersInterfacesAndEchoes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EgretNativeAndroid engine = GameSide.engine(activity);

        // The game is loaded from a fixed remote index page, and its files are preloaded under the
        // app's cache directory.
        assertEquals("https://203.0.113.10/goldencity/index.html", engine.getUrl());
        assertEquals(activity.getCacheDir() + "/goldencity/", engine.config.preloadPath);
        assertEquals(engine.getRootFrameLayout(), Shadows.shadowOf(activity).getContentView());
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(new ComponentName(activity, NotificationService.class), service.getComponent());
        assertTrue(TalkingDataGA.getRecords().toString().contains("onResume"));

        // Each call returns true when the native side handled it. The three echo calls answer
        // through sendToJS and getVersion answers through getVersionCallback.
        assertTrue(engine.callFromGame("sendToNative", "hello"));
        assertTrue(engine.callFromGame("@onError", "boom"));
        assertTrue(engine.callFromGame("@egretGameStarted", "ok"));
        assertTrue(engine.callFromGame("getVersion", ""));
        // The replies arrive in call order, each prefixed with how native code received it.
        assertEquals("[Native get message: hello, Native onError: boom, Native egretGameStarted: ok]",
                GameSide.sent(engine, "sendToJS").toString());
        // Matches the versionName the test build reports.
        assertEquals("[1.0.0]", GameSide.sent(engine, "getVersionCallback").toString());

        controller.pause();
        assertTrue(engine.isPaused());
        assertTrue(TalkingDataGA.getRecords().toString().contains("onPause"));
        controller.resume();
        assertFalse(engine.isPaused());
        controller.pause().stop().destroy();

        // Prints every message sent to the game so the run shows what it got.
        for (String[] call : engine.getSentToGame()) {
            System.out.println("to game: " + call[0] + " " + call[1]);
        }
    }

    @Test
    public void deviceWithoutGlEs2IsToldAndGoesThroughItsLifecycle() {
        ConfigurationInfo gles1 = new ConfigurationInfo();
        // The high 16 bits hold the major version, so 0x10000 means OpenGL ES 1.0, below the 2.0
        // the engine needs.
        gles1.reqGlEsVersion = 0x10000;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles1);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
    }
}
