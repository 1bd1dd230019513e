/*
 * Turns byte counts into short text. The value is divided by 1024 until it fits the largest
 * suitable unit, and getPattern then picks the number of decimals by size. splitSize and
 * formatSize choose the unit themselves, while splitSizeInMB always uses megabytes through
 * convert. All formatting uses US symbols, so the decimal mark is a dot in every locale. The class
 * also reads the device's total RAM.
 */
package com.synelio.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte sizes as text: "12.5MB", or split into value and unit {"12.5", "MB"}.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Value and unit of a size, e.g. 1536 gives {"1.50", "KB"}. */
    public static String[] splitSize(long bytes) {
        // Negative sizes show as 0 B.
        if (bytes < 0) {
            bytes = 0;
        }
        int unit = 0;
        double value = bytes;
        // The loop stops at TB, so larger sizes show as thousands of TB. For example, 1536 divides
        // once to 1.5 with unit 1, KB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{formatValue(value, unit), UNITS[unit]};
    }

    /** Value in megabytes and the unit "MB", e.g. 1572864 gives {"1.50", "MB"}. */
    public static String[] splitSizeInMB(long bytes) {
        double value = convert(Math.max(bytes, 0), 2);
        // Below 1 MB the value keeps two decimals: 524288 bytes gives 0.5, shown as "0.50".
        return new String[]{new DecimalFormat(getPattern((float) value), DecimalFormatSymbols.getInstance(Locale.US)).format(value), "MB"};
    }

    public static String formatSize(long bytes) {
        String[] parts = splitSize(bytes);
        return parts[0] + parts[1];
    }

    /** The size in the unit of the given index: 0 B, 1 KB, 2 MB, 3 GB, 4 TB. */
    public static double convert(long bytes, int unitIndex) {
        return bytes / Math.pow(1024, unitIndex);
    }

    /** DecimalFormat pattern for a shown value: fewer decimals for larger numbers. */
    public static String getPattern(float value) {
        // For example, 12.345 takes "0.0" and shows as 12.3, while 123.4 takes "0" and shows as
        // 123.
        if (value >= 100) {
            return "0";
        } else if (value >= 10) {
            return "0.0";
        }
        return "0.00";
    }

    /** Total RAM of the device in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    private static String formatValue(double value, int unit) {
        if (unit == 0) {
            // Bytes are whole numbers, so they show without decimals; 512 gives "512".
            return String.valueOf((long) value);
        }
        return new DecimalFormat(getPattern((float) value), DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
