package com.quaterex.sdk;

import android.util.Log;

/**
 * Debug print: writes one line to the log.
 */
public class DP {
    private static final String TAG = "DP";

    public static void E(String message) {
        Log.e(TAG, message);
    }
}
