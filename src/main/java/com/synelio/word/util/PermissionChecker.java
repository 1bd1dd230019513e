/*
 * Reports whether each of four permissions is granted, through one shared instance that holds no
 * state. Storage and camera go through PermissionUtil.hasPermissions, which needs every listed
 * permission granted, while the overlay and notification checks ask the system directly.
 * countMissingPermissions adds one for each failed check, so its result runs from 0 to 4, and
 * countUnfixed gives the permission screen that same number.
 */
package com.synelio.word.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The permissions the app's features rest on, as listed on the permission screen: storage (junk
 * and media scans), camera (magnifier and flashlight), the overlay (floating zoom ball) and
 * notifications.
 */
public class PermissionChecker {
    /**
     * hasStorage needs both of these granted, so read access alone still counts as missing.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasStorage(Context context) {
        return PermissionUtil.hasPermissions(context, STORAGE);
    }

    public boolean hasCamera(Context context) {
        return PermissionUtil.hasPermissions(context, CAMERA);
    }

    public boolean hasOverlay(Context context) {
        // Before Android 6.0 the overlay permission comes with the install, so the check passes
        // there without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public boolean hasNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** How many of the four permissions are missing. */
    public int countMissingPermissions(Activity activity) {
        // Example: camera denied and notifications off, with the rest granted, gives 2.
        int count = 0;
        if (!hasStorage(activity)) count++;
        if (!hasCamera(activity)) count++;
        if (!hasOverlay(activity)) count++;
        if (!hasNotification(activity)) count++;
        return count;
    }

    /** The risks still to fix on the permission screen: one per missing permission. */
    public int countUnfixed(Activity activity) {
        return countMissingPermissions(activity);
    }
}
