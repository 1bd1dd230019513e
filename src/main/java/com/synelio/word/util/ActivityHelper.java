/*
 * Two exit-time helpers for screens. handleExit hides the soft keyboard of the focused view.
 * startGuide opens the notification-listener settings page and then shows a permission hint over
 * it.
 */
package com.synelio.word.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synelio.common.util.PermissionGuideUtils;

/**
 * Steps shared by screens when leaving a page or sending the user to a settings page.
 */
public class ActivityHelper {
    /** Before a page is left: closes the soft keyboard it may have open. */
    public static void handleExit(Activity activity) {
        // The keyboard is tied to the focused view's window. With no focused view there is no
        // window token to pass, so nothing is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /** Opens the system page for notification access, with a hint of what to turn on. */
    public static void startGuide(Activity activity) {
        try {
            // A device without this settings page throws here and the catch absorbs it. In that
            // case the hint on the next line is skipped too.
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            PermissionGuideUtils.showGuide(activity, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
