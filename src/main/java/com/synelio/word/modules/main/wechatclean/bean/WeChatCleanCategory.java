/*
 * Holds one category's item list and size, shared by the page that scans and the page that
 * deletes.
 */
package com.synelio.word.modules.main.wechatclean.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one scanned category (voice, files ...) and their total size.
 */
public class WeChatCleanCategory {
    public List<WeChatCleanItem> items = new ArrayList<>();
    public long totalSize;

    public List<WeChatCleanItem> getItems() {
        return items;
    }

    public void setItems(List<WeChatCleanItem> items) {
        // A null list becomes an empty one, so callers of getItems().isEmpty() or size() after
        // this setter do not meet null.
        this.items = items != null ? items : new ArrayList<WeChatCleanItem>();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
