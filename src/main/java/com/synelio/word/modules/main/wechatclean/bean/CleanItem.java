/*
 * A file entry with its check state and delete outcome; setPath must be called before delete,
 * which builds a File from path.
 */
package com.synelio.word.modules.main.wechatclean.bean;

import java.io.File;

/**
 * A file queued for the one-tap clean. delete() removes it from disk and records the outcome:
 * 0 deleted (or already gone), 1 the file could not be deleted.
 */
public class CleanItem {
    public int id;
    public int type;
    public String name;
    public String path;
    public long size;
    public CleanItemState state = CleanItemState.UNCHECKED;
    /**
     * Stays -1 until delete runs, then becomes 0 or 1.
     */
    public int deleteResult = -1;

    public CleanItem(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    /**
     * Maps the boolean onto the two CleanItemState values.
     */
    public void setChecked(boolean checked) {
        state = checked ? CleanItemState.CHECKED : CleanItemState.UNCHECKED;
    }

    public CleanItemState getState() {
        return state;
    }

    public void delete() {
        File file = new File(path);
        // A missing file short-circuits to 0 without a delete call; an existing file gives 1 only
        // when File.delete returns false.
        deleteResult = (!file.exists() || file.delete()) ? 0 : 1;
    }

    public int getDeleteResult() {
        return deleteResult;
    }
}
