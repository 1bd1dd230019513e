/*
 * Reports storage volume space through StatFs and RAM through ActivityManager. statFs returns null
 * for a missing path or a failing StatFs, and each space getter turns that null into 0. An
 * unreadable path therefore reports 0 total, 0 available and 0 used.
 */
package com.synelio.word.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import com.synelio.common.App;

import java.io.File;

/**
 * Space of a storage path and size of the device's RAM, in bytes.
 */
public class FileSizeUtil {

    public static StatFs statFs(String path) {
        try {
            if (path == null || !new File(path).exists()) {
                return null;
            }
            return new StatFs(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getTotalSpace(String path) {
        StatFs stat = statFs(path);
        // Space is block count times block size, so 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000 bytes.
        return stat == null ? 0 : stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableBytes(String path) {
        StatFs stat = statFs(path);
        return stat == null ? 0 : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getUsedSpace(String path) {
        // Each term queries StatFs separately, so the two readings are taken at slightly different
        // moments.
        return getTotalSpace(path) - getAvailableBytes(path);
    }

    public static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service, the MemoryInfo keeps its default field values.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /**
     * @return free RAM in bytes
     */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * @return total RAM in bytes
     */
    public static long getTotalMemory() {
        return memoryInfo(App.getContext()).totalMem;
    }
}
