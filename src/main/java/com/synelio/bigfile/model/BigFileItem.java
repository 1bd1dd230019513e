/*
 * Describes one big file as the scan, the database and the list UI pass it around. Because
 * equality is by path alone, an item read back from the database matches one built by the scanner,
 * which the adapter's list removal and selection lookups rely on.
 */
package com.synelio.bigfile.model;

import java.io.File;

/**
 * A big file found on the storage; two items are the same when their paths are.
 */
public class BigFileItem {
    public String path;
    public long size;
    public long modified;
    /**
     * UI flag only; it is neither stored nor part of equals.
     */
    public boolean selected;

    public BigFileItem(String path, long size, long modified) {
        this.path = path;
        this.size = size;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    /**
     * Takes only the last path segment. For example, "/sdcard/Movies/a.mp4" gives "a.mp4".
     */
    public String getName() {
        return new File(path).getName();
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BigFileItem && path.equals(((BigFileItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
