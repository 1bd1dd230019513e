/*
 * Tells whether UI code may still touch an activity; isActivityAlive is the negation of
 * isActivityInvalid.
 */
package com.synelio.word.util;

import android.app.Activity;
import android.os.Build;

/**
 * Whether an activity can still take UI work.
 */
public class ActivityStateUtil {
    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on the null and finishing
        // checks alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityInvalid(activity);
    }
}
