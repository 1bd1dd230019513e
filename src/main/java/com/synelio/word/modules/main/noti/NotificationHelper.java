/*
 * Checks and requests the overlay permission through one shared instance. Both methods treat
 * versions before Android M as needing no request.
 */
package com.synelio.word.modules.main.noti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that the floating zoom ball needs.
 */
public class NotificationHelper {
    /**
     * Created eagerly and exposed both as a field and through getInstance().
     */
    public static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public boolean hasPermission(Activity activity) {
        // Before API 23 the permission is granted at install time, so only newer versions ask
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /** Opens this app's overlay permission page; the answer comes back under requestCode. */
    public void requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // If no activity can open the settings page, the exception is printed and swallowed. The
        // caller then never receives a result under requestCode.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
