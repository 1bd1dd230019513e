/*
 * Holds a list of file paths together with a precomputed byte total. ScanTask uses it for logs,
 * temporary files and thumbnails, and FolderJunkItem reuses it for leftover folders. clean()
 * passes each path to FileUtils.deleteFile and then zeroes the size. The size is never recomputed
 * from the paths.
 */
package com.synelio.word.junkclean.data;

import android.graphics.drawable.Drawable;

import com.synelio.word.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Files of one kind (logs, temporary files, thumbnails); cleaning deletes them.
 */
public class FileListJunkItem extends JunkItem {
    public String name;
    public Drawable icon;
    /**
     * This is the list the caller passed in. ScanTask hands over its own path lists directly.
     */
    public List<String> paths;
    public long size;

    public FileListJunkItem(String name, Drawable icon, List<String> paths, long size) {
        this.name = name;
        this.icon = icon;
        this.paths = paths;
        this.size = size;
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        // Returns the first path, or null when the list is empty.
        return paths.isEmpty() ? null : paths.get(0);
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void clean() {
        for (String path : paths) {
            FileUtils.deleteFile(new File(path));
        }
        // After this, getSize() returns 0, so LeritasService.getJunkSize no longer counts the
        // item.
        size = 0;
    }

    @Override
    public long getSize() {
        return size;
    }
}
