package com.quaterex.sdk.util;

import android.content.Context;

/**
 * Keeps the application context given at Sdk.init for helpers that have none of their own.
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
