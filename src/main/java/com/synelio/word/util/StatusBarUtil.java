/*
 * Makes an activity's content extend beneath the status bar, with steps chosen by Android version.
 */
package com.synelio.word.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    /**
     * Lets the content draw under the status bar, which is tinted black at the given alpha (0 is
     * fully transparent). The view, when given, is the content that needs no extra top padding.
     */
    public static void setTranslucent(Activity activity, int alpha, View view) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with bar-background drawing on and the
            // translucent flag off, so both flags are set that way first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Example: alpha 128 gives a black tint of about half strength.
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 has no bar colour, so alpha is ignored and the system's translucent bar
            // is used; older versions get no change.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (view != null) {
            view.setFitsSystemWindows(false);
        }
    }
}
