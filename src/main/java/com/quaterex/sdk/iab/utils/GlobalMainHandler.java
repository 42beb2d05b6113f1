/*
 * Runs small tasks on the Android main thread through one lazily created shared instance: submit
 * runs a task at once when the caller is already on the main thread and otherwise posts it to a
 * Handler bound to the main Looper.
 */
package com.quaterex.sdk.iab.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局的主线程Handler，用于在主线程中执行耗时较小的任务
 *
 */
public class GlobalMainHandler {

    public static volatile GlobalMainHandler INSTANCE = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static GlobalMainHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalThreadPool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalMainHandler();
                }
            }
        }
        return INSTANCE;
    }

    private GlobalMainHandler() {

    }

    public void submit(Runnable runnable) {
        if (runnable == null) return;
        try {
            // assertMainThread throws IllegalArgumentException off the main thread, so the catch
            // branch is the background-thread path; tasks run inline are never queued, so shutdown
            // cannot cancel them.
            Utils.assertMainThread();
        }catch (IllegalArgumentException e) {
            mHandler.post(runnable);
            return;
        }
        runnable.run();
    }

    public void shutdown() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
