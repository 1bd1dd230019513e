/*
 * Measures itself to the full height of all its rows and refuses to expand groups whose positions
 * were marked hidden. hideGroupItems records a position and collapses that group. The expandGroup
 * override checks the same set, so a hidden group stays shut.
 */
package com.synelio.word.junkclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Expandable list that lays out all its rows (it sits in a scroll view) and can keep groups from
 * opening.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    /**
     * Group positions that expandGroup refuses; only hideGroupItems adds to this set here, and
     * nothing in this class removes from it.
     */
    public final Set<Integer> hiddenGroups = new HashSet<>();

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The group's items stay hidden: the group no longer expands.
     */
    public void hideGroupItems(int groupPosition) {
        hiddenGroups.add(groupPosition);
        collapseGroup(groupPosition);
    }

    @Override
    public boolean expandGroup(int groupPos) {
        // Returning false without calling super leaves the group collapsed and tells the caller
        // that nothing expanded.
        if (hiddenGroups.contains(groupPos)) {
            return false;
        }
        return super.expandGroup(groupPos);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the list measure every row instead of one screenful, so a
        // scrolling parent sees its full height; shifting MAX_VALUE right by two keeps the size
        // within the bits a MeasureSpec holds for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
