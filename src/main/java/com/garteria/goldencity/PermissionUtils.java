/*
 * Shows a dialog asking the user to grant a permission. Its positive button opens this app's
 * system settings page, where the permission can be turned on, and cancel simply dismisses the
 * dialog.
 */
package com.garteria.goldencity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /** Tells the user the permission is needed and offers the app's settings page. */
    public static void ShowSettingPermission(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_needed)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI carrying this app's package name makes the
                        // details-settings screen open for this app and no other.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
