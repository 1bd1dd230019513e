/*
 * Mutable holder of one WeChat scan's results. Each of six categories (cache, pictures, video,
 * emoji, audio and files) has a byte size and a list of found items, alongside an overall total
 * and a by-hand total. Fields are public and also have accessors, so callers may use either.
 * Nothing here sums the categories, so the totals are whatever the code filling the bean sets.
 * QQCleanBean reuses the whole layout.
 */
package com.synelio.word.bean;

import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Figures of one WeChat scan: per category its size and files, the total, and the part the user
 * cleans by hand (everything but the cache).
 */
public class WechatCleanBean {
    public long totalSize;
    /**
     * Following the class comment, pictures of 30 MB, video of 20 MB and cache of 10 MB would give
     * 50 MB here and 60 MB in totalSize.
     */
    public long handTotalSize;
    public long cacheSize;
    /**
     * Every list starts empty, so a category with no finds can be iterated without a null check. A
     * setter can still replace a list with null.
     */
    public List<WeChatCleanItem> cacheItems = new ArrayList<>();
    public long picSize;
    public List<WeChatCleanItem> picItems = new ArrayList<>();
    public long videoSize;
    public List<WeChatCleanItem> videoItems = new ArrayList<>();
    public long emojiSize;
    public List<WeChatCleanItem> emojiItems = new ArrayList<>();
    public long audioSize;
    public List<WeChatCleanItem> audioItems = new ArrayList<>();
    public long fileSize;
    public List<WeChatCleanItem> fileItems = new ArrayList<>();

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getHandTotalSize() {
        return handTotalSize;
    }

    public void setHandTotalSize(long handTotalSize) {
        this.handTotalSize = handTotalSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public List<WeChatCleanItem> getCacheItems() {
        return cacheItems;
    }

    public void setCacheItems(List<WeChatCleanItem> cacheItems) {
        // Stores the caller's list itself, so later changes to that list show up here too.
        this.cacheItems = cacheItems;
    }

    public long getPicSize() {
        return picSize;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public List<WeChatCleanItem> getPicItems() {
        return picItems;
    }

    public void setPicItems(List<WeChatCleanItem> picItems) {
        this.picItems = picItems;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public List<WeChatCleanItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(List<WeChatCleanItem> videoItems) {
        this.videoItems = videoItems;
    }

    public long getEmojiSize() {
        return emojiSize;
    }

    public void setEmojiSize(long emojiSize) {
        this.emojiSize = emojiSize;
    }

    public List<WeChatCleanItem> getEmojiItems() {
        return emojiItems;
    }

    public void setEmojiItems(List<WeChatCleanItem> emojiItems) {
        this.emojiItems = emojiItems;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public List<WeChatCleanItem> getAudioItems() {
        return audioItems;
    }

    public void setAudioItems(List<WeChatCleanItem> audioItems) {
        this.audioItems = audioItems;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public List<WeChatCleanItem> getFileItems() {
        return fileItems;
    }

    public void setFileItems(List<WeChatCleanItem> fileItems) {
        this.fileItems = fileItems;
    }
}
