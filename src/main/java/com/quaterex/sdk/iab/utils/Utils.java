/*
 * A thread counts as the main thread only when its own Looper is the main Looper, so threads
 * without a Looper are off it.
 */
package com.quaterex.sdk.iab.utils;

import android.os.Looper;

/**
 * 工具类
 *
 */
public class Utils {

    /**
     * GlobalMainHandler.submit relies on this exception type to choose between running inline and
     * posting.
     */
    public static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new IllegalArgumentException("Call this method is not on the main thread");
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
