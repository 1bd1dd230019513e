/*
 * Converts a byte rate to a bit rate and picks a 1000-based unit. It returns the value and the
 * unit as separate strings so callers can style them apart.
 */
package com.synelio.word.modules.netspeedlib.utils;

import java.util.Locale;

/**
 * Text forms of measured speeds. Speeds come in bytes per second and are shown in bits per
 * second.
 */
public class SpeedFormatter {

    public static String formatDecimal(double value, int decimals) {
        // Locale.US keeps the decimal point a dot whatever the device language; a negative
        // decimals count is treated as zero.
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }

    /**
     * Splits a speed into value and unit, e.g. 1250000 bytes/s gives {"10.00", "Mbps"}.
     */
    public static String[] splitSpeed(long bytesPerSecond) {
        // Negative input counts as zero.
        double bits = Math.max(0, bytesPerSecond) * 8.0;
        if (bits >= 1000 * 1000) {
            return new String[]{formatDecimal(bits / (1000 * 1000), 2), "Mbps"};
        }
        if (bits >= 1000) {
            return new String[]{formatDecimal(bits / 1000, 2), "Kbps"};
        }
        // Below 1000 bits no decimals are shown: 100 bytes/s gives {"800", "bps"}, while 999
        // bytes/s gives {"7.99", "Kbps"}.
        return new String[]{formatDecimal(bits, 0), "bps"};
    }
}
