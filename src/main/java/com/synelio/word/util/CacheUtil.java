/*
 * Measures and empties the app's internal cache directory and, when shared storage is mounted, the
 * external one. getFolderSize and deleteContents both recurse through the tree, and formatSize
 * turns the byte total into a short label. Clearing keeps the cache directories themselves and
 * removes only what is inside.
 */
package com.synelio.word.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's own cache: its internal cache directory and, when storage is mounted, the external
 * one.
 */
public class CacheUtil {

    /** Total size of both cache directories, e.g. "1.25MB"; "0K" when empty. */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null, and getFolderSize treats null as size 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** Deletes the contents of both cache directories; false when anything could not be deleted. */
    public static boolean clearAllCache(Context context) {
        boolean ok = deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Using &= means the second directory is still cleared even after the first reported a
            // failure.
            ok &= deleteContents(context.getExternalCacheDir());
        }
        return ok;
    }

    public static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A plain file is not a directory, so the recursive call returns true at once and
                // the delete below removes the file. A directory is emptied first because delete
                // fails on a non-empty one.
                ok &= deleteContents(child);
                ok &= child.delete();
            }
        }
        return ok;
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Worked example: 1,310,720 bytes is 1280 KB, which is 1.25 MB, so the label is "1.25MB".
        // Anything under 1024 bytes shows as "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return df.format(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return df.format(mb) + "MB";
        }
        return df.format(gb) + "GB";
    }
}
