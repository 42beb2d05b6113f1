/*
 * Small helpers for the game: opening a URL through the ad hub's Util, copying text to the
 * clipboard, and reading the app's version name.
 */
package com.quaterex.sdk.gamesdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quaterex.sdk.adhub.Util;

public class GameTools {

    public static void openUrl(Context context, String url) {
        Util.disposeUrl(context, url);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The manifest's versionName. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package, so this empty result is only a fallback that
            // keeps callers from getting null.
            return "";
        }
    }
}
