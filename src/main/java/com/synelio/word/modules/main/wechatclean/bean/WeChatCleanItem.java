/*
 * Plain holder of one found file; the grid toggles its checked flag in place.
 */
package com.synelio.word.modules.main.wechatclean.bean;

/**
 * One file found by a WeChat or QQ scan: its path, size and last-modified time, and whether the
 * user has checked it for deletion.
 */
public class WeChatCleanItem {
    public String path;
    public long size;
    public long date;
    /**
     * Toggled by the grid's click handler, which keeps CleanChatActivity.checkedItems in step with
     * it.
     */
    public boolean checked;

    /**
     * The checked flag starts false.
     */
    public WeChatCleanItem(String path, long size, long date) {
        this.path = path;
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
