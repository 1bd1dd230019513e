/*
 * Returns the app's display label as the package manager resolves it from the application info.
 */
package com.synelio.word.util;

import android.content.Context;

/**
 * The app's label as the package manager shows it.
 */
public class AppNameUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
