package com.quaterex.sdk.util;

import android.util.Log;

import com.quaterex.sdk.Sdk;

public class LogWrapper {
    public static String BASE_TAG = "Sdk.";

    /**
     * Log the specific message with debug level, if the SDK allows this log scope
     */
    public static void log(int scope, String tag, String message) {
        if (Sdk.loggable(scope)) {
            Log.d(BASE_TAG + tag, message);
        }
    }

    /**
     * Log the specific message with error level
     */
    public static void e(String tag, String message) {
        Log.e(BASE_TAG + tag, message);
    }

    /**
     * Log the specific message with warning level
     */
    public static void w(String tag, String message) {
        Log.w(BASE_TAG + tag, message);
    }

}
