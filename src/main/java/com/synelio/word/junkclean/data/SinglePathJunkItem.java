/*
 * Holds one path, name, icon and byte size. clean() passes the path to FileUtils.deleteFile and
 * zeroes the size, and PackageJunkItem narrows that to emptying a folder.
 */
package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import com.synelio.word.util.FileUtils;

import java.io.File;

/**
 * One file, such as an obsolete .apk; cleaning deletes it.
 */
public class SinglePathJunkItem extends JunkItem {
    /**
     * path is public and mutable, and subclasses may change it before calling clean.
     */
    public String path;
    public String name;
    public Drawable icon;
    public long size;

    public SinglePathJunkItem(String name, Drawable icon, String path, long size) {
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
        FileUtils.deleteFile(new File(path));
        // Zeroing the size makes getSize() and LeritasService.getJunkSize report 0 after cleaning.
        size = 0;
    }

    @Override
    public long getSize() {
        return size;
    }
}
