/*
 * Posts a long toast that names this app and the switch to turn on, half a second later on the
 * main thread; it is meant to be called right after opening a system settings page. Only
 * TYPE_USAGE_ACCESS has its own wording, and every other type gets a general one.
 */
package com.synelio.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, over a system settings page just opened, which switch to turn on.
 */
public class PermissionGuideUtils {
    public static final int TYPE_USAGE_ACCESS = 103;

    public static void showGuide(final Context context, final int type) {
        // The application context outlives the calling activity, which may be stopped once the
        // settings page covers it.
        final Context app = context.getApplicationContext();
        final String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        final String text = type == TYPE_USAGE_ACCESS
                ? "请在列表中找到「" + label + "」，开启「允许查看使用情况」"
                : "请在列表中找到「" + label + "」，开启对应权限";
        // Shown after the settings page has come up, so the hint appears on top of it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_LONG).show();
            }
        }, 500);
    }
}
