/*
 * Grid data for the bottom dialog, serializable so it can go into the dialog's Bundle like the
 * button list.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of cells for BottomOperationDialog's grid layouts: one list of buttons per row.
 */
public class ItemGroups implements Serializable {
    /**
     * Starts as an empty list, so callers can add rows through getGroups() without creating it
     * first.
     */
    public List<List<DialogButton>> groups = new ArrayList<>();

    public List<List<DialogButton>> getGroups() {
        return groups;
    }
}
