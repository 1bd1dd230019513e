/*
 * Deletes chosen big files from storage and tells subscribers which ones are really gone.
 */
package com.synelio.bigfile.utils;

import com.synelio.bigfile.model.BigFileItem;
import com.synelio.bigfile.ui.FileEvents;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDeleter {

    /**
     * Deletes the files from the storage (call it off the UI thread) and posts a
     * FileEvents.FileListEvent with those that are gone.
     */
    public static void delete(List<BigFileItem> items) {
        List<BigFileItem> deleted = new ArrayList<>();
        for (BigFileItem item : items) {
            File file = new File(item.getPath());
            // An item counts as deleted if delete succeeded or the file no longer exists. A file
            // already removed elsewhere is still reported.
            if (file.delete() || !file.exists()) {
                deleted.add(item);
            }
        }
        // Posted on the calling thread, even when the list is empty. The thread a subscriber runs
        // on depends on its EventBus ThreadMode.
        EventBus.getDefault().post(new FileEvents.FileListEvent(deleted));
    }
}
