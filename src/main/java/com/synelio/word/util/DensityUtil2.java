/*
 * Converts between dp and pixels and reports screen size. The no-context overloads use the app
 * context's display metrics, or the system's when App.getContext() is null. The context overloads
 * use the given context.
 */
package com.synelio.word.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.synelio.common.App;

/**
 * dp and pixel conversion and screen sizes, for the app's display or a given context's.
 */
public class DensityUtil2 {
    private static DisplayMetrics metrics() {
        Context context = App.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: 24 dp at density 2.75 is 66 px.
        return Math.round(dp * metrics().density);
    }

    public static int px2dp(int px) {
        return Math.round(px / metrics().density);
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        // For example, 1080 px at density 2.625 is 411.4, which rounds to 411 dp.
        return px2dp(getScreenWidth());
    }

    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimension can't be found, 24 dp is used as the height.
        return id > 0 ? res.getDimensionPixelSize(id) : dp2px(24);
    }
}
