/*
 * Adds nothing to FileListJunkItem. Its paths are whole folders, and clean hands each one to
 * FileUtils.deleteFile.
 */
package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Folders left behind by one uninstalled package; cleaning deletes them.
 */
public class FolderJunkItem extends FileListJunkItem {

    public FolderJunkItem(String name, Drawable icon, List<String> paths, long size) {
        super(name, icon, paths, size);
    }
}
