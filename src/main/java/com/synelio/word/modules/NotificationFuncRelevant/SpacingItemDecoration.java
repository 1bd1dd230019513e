/*
 * Adds the same gap after every item of a RecyclerView, on one side only; the other offsets stay
 * 0.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between rows: orientation 1 is vertical (a gap below each row), 0 horizontal.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;
    public final int spacingPx;

    public SpacingItemDecoration(Context context, int orientation, int spacingDp) {
        this.orientation = orientation;
        // Converts dp to pixels and rounds: 8 dp at density 2.75 gives 22 px.
        this.spacingPx = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than 1 gets the horizontal gap, on the right.
        if (orientation == 1) {
            outRect.set(0, 0, 0, spacingPx);
        } else {
            outRect.set(0, 0, spacingPx, 0);
        }
    }
}
