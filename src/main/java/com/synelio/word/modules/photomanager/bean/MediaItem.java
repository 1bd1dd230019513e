/*
 * A value object shared by the media scans, lists and video compression screens. It holds file
 * facts plus UI state: selection, a lock flag and compression progress. Identity is the path
 * alone, so two items built from the same file are equal even when their size, date or flags
 * differ, which lets sets and list lookups match items across rescans.
 */
package com.synelio.word.modules.photomanager.bean;

import com.synelio.word.modules.videocompress.beans.CompressInfo;

import java.io.File;

/**
 * A photo, video, audio or document file found by the media scans.
 */
public class MediaItem {
    /**
     * Must not be null: the constructor, equals and hashCode all use it.
     */
    public String path;
    public String name;
    public long size;
    /**
     * Last modified time in milliseconds.
     */
    public long date;
    /**
     * Play length in milliseconds (videos and audio).
     */
    public long duration;
    /**
     * Selection state in the list UI; it is not part of equality.
     */
    public boolean selected;
    public boolean locked;
    public CompressState state = CompressState.VIDEO_CAN_PRESS;
    /**
     * Null until it is set through setCompressInfo.
     */
    public CompressInfo compressInfo;

    public MediaItem(String path, long size, long date) {
        this.path = path;
        // The name is fixed at construction from the last path segment, so "/sdcard/DCIM/a.jpg"
        // gives "a.jpg". Changing path later does not update it.
        this.name = new File(path).getName();
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * @return the folder that holds the file
     */
    public String getLocation() {
        // Returns null when the path has no parent folder, as File.getParent does for a bare name.
        return new File(path).getParent();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public CompressState getState() {
        return state;
    }

    public void setState(CompressState state) {
        this.state = state;
    }

    public CompressInfo getCompressInfo() {
        return compressInfo;
    }

    public void setCompressInfo(CompressInfo compressInfo) {
        this.compressInfo = compressInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path is compared. Changing path on an item that sits in a HashSet breaks
        // lookups, since hashCode uses the path too.
        return o instanceof MediaItem && path.equals(((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    public enum CompressState {
        VIDEO_CAN_PRESS, VIDEO_COMPRESSING, VIDEO_COMPRESSED
    }
}
