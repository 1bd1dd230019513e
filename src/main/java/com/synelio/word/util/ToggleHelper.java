/*
 * Reads and sets the system auto-rotation switch and the on/off state of the default Bluetooth
 * adapter.
 */
package com.synelio.word.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

/**
 * Auto-rotation (system setting, needs WRITE_SETTINGS) and Bluetooth switches.
 */
public class ToggleHelper {

    public static boolean isAutoRotation(Context context) {
        // The setting is 1 when auto-rotation is on; a missing setting reads as 0, which counts as
        // off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotation(Context context, boolean enabled) {
        // Without write-settings access, the call does nothing and reports no failure.
        if (BrightnessPrefs.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        }
    }

    public static boolean isBluetoothSupported() {
        // Devices with no Bluetooth hardware have no default adapter.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
