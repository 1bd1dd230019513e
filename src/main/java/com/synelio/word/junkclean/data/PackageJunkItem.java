package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The cache folder of an installed app; cleaning empties the folder.
 */
public class PackageJunkItem extends JunkItem {
    public String path;
    public String packageName;
    public String name;
    public Drawable icon;
    public long size;

    public PackageJunkItem(String packageName, String name, Drawable icon, String path, long size) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.size = size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void clean() {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        size = 0;
    }

    @Override
    public long getSize() {
        return size;
    }
}
