/*
 * Carries the result of a file delete from FileDeleter to the subscribers on EventBus.
 */
package com.synelio.bigfile.ui;

import com.synelio.bigfile.model.BigFileItem;

import java.util.List;

public class FileEvents {

    /**
     * Posted on EventBus when files were deleted from the storage.
     */
    public static class FileListEvent {
        /**
         * Holds only the items FileDeleter found gone from storage. The list passed in is stored
         * as it is.
         */
        public final List<BigFileItem> items;

        public FileListEvent(List<BigFileItem> items) {
            this.items = items;
        }

        public List<BigFileItem> getItems() {
            return items;
        }
    }
}
