package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The cache folder of an installed app; cleaning empties the folder.
 */
public class PackageJunkItem extends SinglePathJunkItem {
    public String packageName;

    public PackageJunkItem(String packageName, String name, Drawable icon, String path, long size) {
        super(name, icon, path, size);
        this.packageName = packageName;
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
}
