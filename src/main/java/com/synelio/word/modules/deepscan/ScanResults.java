/*
 * Four static lists live as long as the process, start empty and are refilled in place by
 * DeepScanTask.
 */
package com.synelio.word.modules.deepscan;

import com.synelio.word.modules.photomanager.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the last DeepScanTask, shared by the deep-clean screens. The home screen reads the
 * same lists under the names photoItems, videoItems, audioItems and documentItems.
 */
public class ScanResults {
    public static final List<MediaItem> imageList = new ArrayList<>();
    public static final List<MediaItem> videoList = new ArrayList<>();
    public static final List<MediaItem> audioList = new ArrayList<>();
    public static final List<MediaItem> fileList = new ArrayList<>();

    /**
     * Each alias is the same object as the list above it, not a copy, so a change made through
     * either name shows through the other.
     */
    public static final List<MediaItem> photoItems = imageList;
    public static final List<MediaItem> videoItems = videoList;
    public static final List<MediaItem> audioItems = audioList;
    public static final List<MediaItem> documentItems = fileList;
}
