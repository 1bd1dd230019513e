/*
 * Checks runtime permissions and opens this app's own details page in the system settings.
 */
package com.synelio.word.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {
    /**
     * Returns false at the first permission not granted; an empty list has nothing to fail, so it
     * returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, for the result under requestCode. */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        // The "package" URI carrying this app's package name points the details screen at this app
        // rather than at the list of all apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
