/*
 * Calls MainActivity.onRequestPermissionsResult directly with request code 1 and checks three
 * outcomes. A plain denial shows a dialog whose positive button opens this app's settings page and
 * leaves the activity running. A denial for which the rationale should be shown exits the engine
 * and finishes the activity without a dialog. A grant, or an empty result from an interrupted
 * request, does nothing.
 */
package com.garteria.goldencity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What MainActivity does when the user answers a permission request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String PERMISSION = Manifest.permission.ACCESS_NOTIFICATION_POLICY;
    private static final String[] ASKED = {PERMISSION};
    /**
     * One denial, matching the single permission in ASKED.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void refusedPermissionOffersTheAppSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the request made at start
        activity.onRequestPermissionsResult(1, ASKED, DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_needed), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is chosen by the package: URI of this app.
        assertEquals(Uri.parse("package:com.garteria.goldencity"), settings.getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rationaleExitsWhileGrantedOrInterruptedDoNothing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EgretNativeAndroid engine = GameSide.engine(activity);

        activity.onRequestPermissionsResult(1, new String[0], new int[0]); // interrupted request
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        activity.onRequestPermissionsResult(1, ASKED, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(engine.isExited() || activity.isFinishing());

        shadowOf(activity.getApplication()).denyPermissions(PERMISSION);
        // With the rationale flag set, the same denial makes the app exit instead of showing the
        // dialog seen in the first test.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        activity.onRequestPermissionsResult(1, ASKED, DENIED);
        assertTrue(engine.isExited());
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
