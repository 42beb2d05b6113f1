/* Stand-in for the Egret engine's EgretNativeAndroid host (not served by Maven): only the members this project calls.
 * No game script runs here: a run or test plays it with callFromGame and reads what the app sent with getSentToGame. */
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final List<String[]> sentToGame = new ArrayList<>();
    private String url;
    private boolean paused;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /** False when the device reports OpenGL ES below 2.0; a host that reports no version (0) passes. */
    public boolean checkGlEsVersion() {
        int version = ((ActivityManager) rootFrameLayout.getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion;
        return version == 0 || version >= 0x20000;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Sends (name, message) to the game side: kept in order and logged. */
    public void callExternalInterface(String name, String message) {
        synchronized (sentToGame) {
            sentToGame.add(new String[]{name, message});
        }
        Log.i(TAG, "to game: " + name + " " + message);
    }

    /** Calls the interface kept under name as the game script would; false when none is kept. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) return false;
        nativeInterface.callback(message);
        return true;
    }

    /** Everything sent to the game so far, in order, as {name, message}. */
    public List<String[]> getSentToGame() {
        synchronized (sentToGame) {
            return new ArrayList<>(sentToGame);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isExited() {
        return exited;
    }
}
