/*
 * Reads pixel sizes and density from the display metrics of a given context or of App's context,
 * and converts dp to pixels.
 */
package com.synelio.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.synelio.common.App;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize() {
        DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
        // The width and height are those of the current orientation, as DisplayMetrics reports
        // them.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** dp to pixels. */
    public static int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 3 dp is 8.25 and gives 8.
        return Math.round(dp * App.getContext().getResources().getDisplayMetrics().density);
    }
}
