package com.quaterex.sdk.util;

import android.os.StatFs;

import java.io.File;

public class CacheSizeCaculator {
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    /**
     * 2% of the free space where dir lives, kept within 5MB..50MB; 5MB when it can't be read
     * (for instance dir does not exist yet).
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
