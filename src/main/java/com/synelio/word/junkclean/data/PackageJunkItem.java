/*
 * Holds the cache folder of one installed app and its package name. Unlike its parent, clean()
 * keeps the folder and deletes only its contents.
 */
package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import com.synelio.word.util.CacheUtil;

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
        // Reads the mutable path field at call time, which lets LeritasService's own-app item
        // clean two folders by swapping path between two calls.
        CacheUtil.deleteContents(new File(path));
        size = 0;
    }
}
