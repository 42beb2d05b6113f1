/*
 * Hosts the game as an Egret native page in a full-screen activity that keeps the screen on.
 * onCreate configures the EgretNativeAndroid runtime, registers its own JS handlers, loads the
 * page, then builds MobileGamesPlatformImpl, which adds more handlers, and starts notifications.
 * Each later lifecycle callback is forwarded to that platform object when it exists, while the
 * runtime itself is paused and resumed directly. Messages flow both ways by name: JS calls
 * handlers set with setExternalInterface, and native code answers with callExternalInterface.
 */
package com.garteria.goldencity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    private EgretNativeAndroid nativeAndroid;
    /**
     * Stays null when onCreate returns early, which is why every lifecycle method checks it before
     * use.
     */
    private MobileGamesPlatformImpl platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮

        nativeAndroid = new EgretNativeAndroid(this);

        // On devices without OpenGL ES 2.0 the activity shows a toast and stops here, with no
        // content view and no platform object.
        if(!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this,"This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        hideBottomUIMenu();

        // Runtime settings, all set before initialize loads the page: no FPS overlay, native
        // rendering off, cache kept and a loading timeout of zero.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        // preloadPath points into the app's private cache directory, under goldencity/.
        nativeAndroid.config.preloadPath  = getCacheDir() + "/goldencity/";
        // Handlers are registered before initialize loads the page.
        setExternalInterfaces();
        // If the runtime cannot initialize, a toast is shown and setup stops before a content view
        // or platform object exists.
        if (!nativeAndroid.initialize("https://203.0.113.10/goldencity/index.html")) {
            Toast.makeText(this,"Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());

        // The constructor initializes the SDK and registers the game's account, payment, analytics
        // and notification handlers; it runs after initialize.
        platform = new MobileGamesPlatformImpl(nativeAndroid, this);

        // May request the notification policy permission; the answer comes back in
        // onRequestPermissionsResult.
        NotificationUtils.StartNotification(this);

        // Called only once the platform object exists, so the SDK's create tracking follows its
        // init.
        platform.onCreate();
    }

    /**
     * Does not call super, so the back key never closes the activity; the game learns of it
     * through onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
    }

    /**
     * On API 15 to 18 only the navigation bar is hidden; from API 19 bars are hidden in immersive
     * sticky mode. Older versions are left unchanged.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions =   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Bars are hidden again whenever the window regains focus, as well as in onResume.
        if(hasFocus){
            hideBottomUIMenu();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (platform != null) platform.onStart();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        if (platform != null) platform.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // nativeAndroid is assigned before any early return in onCreate, so pause and resume need
        // no null check.
        nativeAndroid.pause();
        if (platform != null) platform.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        nativeAndroid.resume();
        if (platform != null) platform.onResume();
        hideBottomUIMenu();
    }

    @Override
    protected void onStop()
    {
        // The platform is notified before super.onStop, and likewise before super.onDestroy.
        if (platform != null) platform.onStop();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is sent to JS as androidKeyDown with keycode_back; default key handling
        // still follows through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.callExternalInterface("androidKeyDown","keycode_back");
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each of these three handlers logs the message and echoes it back to JS on sendToJS with a
     * prefix, e.g. sendToNative with hi sends back Native get message: hi.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String toastText = "Native get message: " + message;
                Log.d(TAG, toastText);
                nativeAndroid.callExternalInterface("sendToJS", toastText);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String msg = "Native onError: " + message;
                Log.d(TAG, msg);
                nativeAndroid.callExternalInterface("sendToJS", msg);
            }
        });

        nativeAndroid.setExternalInterface("@egretGameStarted", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String msg = "Native egretGameStarted: " + message;
                Log.d(TAG, msg);
                nativeAndroid.callExternalInterface("sendToJS", msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (platform != null) platform.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the platform's login helpers before the default handling.
        if(platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty arrays
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            // Only the first permission in the request is checked, by asking its current state
            // again.
            String permission = permissions[0];
            int result = checkSelfPermission(permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // When still denied, a true rationale flag exits the game and finishes the
                // activity; otherwise PermissionUtils.ShowSettingPermission is called.
                if(shouldShowRequestPermissionRationale(permission)) {
                    nativeAndroid.exitGame();
                    finish();
                }else{
                    PermissionUtils.ShowSettingPermission(this);
                }
            }
        }
    }
}
