/*
 * Reads and writes the system brightness level and its mode through Settings.System. Every write
 * goes through canWrite first, so a missing grant makes a write a silent no-op instead of an
 * exception.
 */
package com.synelio.word.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Screen brightness (0-255) and its automatic mode, in the system settings. Writing needs the
 * WRITE_SETTINGS grant; without it a write is skipped.
 */
public class BrightnessPrefs {

    public static int getBrightness(Context context) {
        // 128 is returned when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static void setBrightness(Context context, int brightness) {
        if (canWrite(context)) {
            // Values are clamped to 0-255 before writing, so 300 becomes 255 and -4 becomes 0.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    Math.max(0, Math.min(255, brightness)));
        }
    }

    public static int getBrightnessMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void enableAutoBrightness(Context context) {
        setMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void disableAutoBrightness(Context context) {
        setMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setMode(Context context, int mode) {
        if (canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        }
    }

    public static boolean canWrite(Context context) {
        // The runtime grant check exists only from API 23, so older releases are treated as
        // writable.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
