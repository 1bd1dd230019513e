/*
 * Keeps one process-wide cache of launcher-activity icons keyed by package and activity name, and
 * loads each icon through ResolveInfo only on its first request. Entries stay until release clears
 * them all. The map is locked around each lookup and load.
 */
package com.synelio.common.util;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads launcher icons and keeps them until {@link #release()}.
 */
public class IconLoader {
    private static IconLoader instance;
    private final Map<String, Drawable> cache = new HashMap<>();

    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }

    public Drawable getIcon(PackageManager pm, ResolveInfo info) {
        // The key joins package and activity class, so two launcher activities of one package get
        // separate entries.
        String key = info.activityInfo.packageName + "/" + info.activityInfo.name;
        synchronized (cache) {
            Drawable icon = cache.get(key);
            if (icon == null) {
                // Loading inside the lock means concurrent callers for the same key load it only
                // once; the others wait.
                icon = info.loadIcon(pm);
                cache.put(key, icon);
            }
            return icon;
        }
    }

    public void release() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
