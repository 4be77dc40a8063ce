/*
 * Reports and clears Glide's disk image cache. The size is found by walking Glide's default cache
 * folder under the app cache dir and summing file lengths through subfolders. The sum is then
 * turned into a short text with a unit.
 */
package com.zalralio.commonlibrary.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片磁盘缓存：大小与清除
 */
public class GlideCacheUtil {

    private static GlideCacheUtil inst;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GlideCacheUtil getInstance() {
        if (inst == null) {
            inst = new GlideCacheUtil();
        }
        return inst;
    }

    /**
     * 清除磁盘缓存（Glide 要求在子线程中清除）
     */
    public void clearImageDiskCache(final Context context) {
        // On the main thread the clear runs on a new thread, so this returns before the clear
        // ends. On any other thread it runs here and blocks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * 磁盘缓存的大小，如 "1.25MB"
     */
    public String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    private long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a missing or unreadable folder, so a cache folder that does not
        // exist yet counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"Byte", "KB", "MB", "GB"};
        int i = 0;
        // For example, 1,310,720 bytes is divided twice to 1.25 with i = 2, giving "1.25MB". 500
        // bytes stays at i = 0 and gets one decimal, "500.0Byte". Sizes past GB stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(i == 0 ? 1 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
