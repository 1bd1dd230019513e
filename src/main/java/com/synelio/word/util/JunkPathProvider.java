/*
 * Derives the root of each storage volume from the app's per-volume files directories and reports
 * their space through FileSizeUtil. getStoragePaths supplies the ordered list that both info
 * methods index. Entry 0 is the internal volume, and any later entries are removable volumes that
 * getExternalStorageInfo adds together.
 */
package com.synelio.word.util;

import android.content.Context;
import android.os.Environment;

import com.synelio.common.App;
import com.synelio.common.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Roots of the mounted storage volumes: the primary (internal) one first, then removable ones.
 */
public class JunkPathProvider {

    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        Context context = App.getContext();
        // The platform lists the primary volume first, which is why index 0 is treated as internal
        // below. An entry is null for a volume that is not available.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                // Cutting before "/Android/data/" yields the volume root, so
                // "/storage/emulated/0/Android/data/<pkg>/files" becomes "/storage/emulated/0".
                String root = index > 0 ? path.substring(0, index) : path;
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        if (paths.isEmpty()) {
            // With no usable volume, the internal data directory stands in, so callers can always
            // read index 0.
            paths.add(Environment.getDataDirectory().getAbsolutePath());
        }
        return paths;
    }

    public static StorageInfo getInternalStorageInfo(Context context) {
        String path = getStoragePaths().get(0);
        StorageInfo info = new StorageInfo();
        info.total = FileSizeUtil.getTotalSpace(path);
        info.available = FileSizeUtil.getAvailableBytes(path);
        return info;
    }

    /**
     * @return the removable volumes added up, or null when there are none
     */
    public static StorageInfo getExternalStorageInfo() {
        List<String> paths = getStoragePaths();
        if (paths.size() < 2) {
            return null;
        }
        StorageInfo info = new StorageInfo();
        for (String path : paths.subList(1, paths.size())) {
            info.total += FileSizeUtil.getTotalSpace(path);
            info.available += FileSizeUtil.getAvailableBytes(path);
        }
        return info;
    }

    public static String formatSize(long size) {
        return SizeFormatter.formatSize(size);
    }
}
