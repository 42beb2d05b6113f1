/*
 * Holds one process-wide fixed pool of MAX_THREAD_COUNT threads behind a lazily created singleton;
 * extra tasks wait in the executor's queue, and after shutdown or shutdownNow the same instance
 * keeps returning the stopped pool, which rejects new tasks.
 */
package com.quaterex.sdk.iab.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局的线程池
 *
 */
public class GlobalThreadPool {

    /** 线程池的最大线程数 **/
    public static final int MAX_THREAD_COUNT = 5;

    public static volatile GlobalThreadPool INSTANCE = null;

    public static GlobalThreadPool getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalThreadPool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalThreadPool();
                }
            }
        }
        return INSTANCE;
    }

    private ExecutorService mThreadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    private GlobalThreadPool() {
    }

    public void submit(Runnable runnable) {
        // The returned Future is dropped, so an exception thrown by the task stays inside it.
        mThreadPool.submit(runnable);
    }

    public void shutdown() {
        mThreadPool.shutdown();
    }

    public void shutdownNow() {
        mThreadPool.shutdownNow();
    }
}
