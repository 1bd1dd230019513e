/*
 * Tells whether the app holds usage-stats access, and whether this Android version has that
 * setting at all.
 */
package com.synelio.word.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Usage access (Settings > usage access) lets the app read other apps' usage and storage figures.
 */
public class UsageAccessUtils {
    /**
     * Before Android 5.1 there is no usage-access setting to ask for.
     */
    public static boolean isUsageAccessExempt() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // give false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
