/*
 * Connects ItemTouchHelper to the notification adapter: it asks the adapter which rows may be
 * swiped and reports each finished swipe back by adapter position. Dragging is off twice over,
 * through the movement flags and through disabling long-press drag.
 */
package com.synelio.word.util.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.synelio.word.modules.NotificationFuncRelevant.NotificationAdapter;

/**
 * Swipe left or right dismisses a notification row. The guide header and rows during the clean
 * animation can't be swiped.
 */
public class NotificationSwipeCallback extends ItemTouchHelper.Callback {
    public final NotificationAdapter adapter;

    public NotificationSwipeCallback(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!adapter.isSwipeable(viewHolder.getAdapterPosition())) {
            // Zero flags means this row ignores swipes entirely.
            return 0;
        }
        // No drag directions are set, and a swipe may go toward either start or end.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false rejects any move, though none can begin because no drag flags are set.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
