/*
 * Plain holder filled by AppScanner and read by the comparators and list code; apart from the
 * selection flag, it has no behaviour of its own.
 */
package com.synelio.appmanager.data.database.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app or one APK file on storage, as the app lists show it. lastUseTime is the last
 * time the app came to the foreground within the last four weeks, 0 when it did not.
 */
public class AppInfo2 {
    public Drawable icon;
    public String name;
    public String packageName;
    /**
     * For an installed app this is its APK source directory.
     */
    public String path;
    /**
     * Bytes without cache: the APK file length, or app plus data minus cache when storage stats
     * could be read.
     */
    public long size;
    /**
     * Cache bytes from storage stats, otherwise 0. SizeComparator adds it to size.
     */
    public long cacheSize;
    /**
     * First install time in epoch milliseconds.
     */
    public long installDate;
    public long lastUseTime;
    /**
     * UI selection state only; nothing here stores it.
     */
    public boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getInstallDate() {
        return installDate;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
