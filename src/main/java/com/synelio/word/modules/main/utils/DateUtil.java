/*
 * Formats the current moment; all the named patterns and helper methods lead to the same format
 * call.
 */
package com.synelio.word.modules.main.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as text. Every pattern here is the digits-only day "yyyyMMdd", because the callers
 * store the day of the last virus scan and later parse it as a number to count the days since.
 */
public class DateUtil {
    public static final String DATE_PATTERN = "yyyyMMdd";
    public static final String DATE_FORMAT = DATE_PATTERN;
    public static final String DAY_FORMAT = DATE_PATTERN;
    public static final String dateFormat = DATE_PATTERN;

    /** The current time in the given pattern, e.g. "20240131" for "yyyyMMdd". */
    public static String format(String pattern) {
        // Creates a new formatter on each call, so no instance is shared between threads. The day
        // follows the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Same as format(pattern); kept as an alias.
     */
    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /**
     * Same as format(pattern).
     */
    public static String getCurrentDay(String pattern) {
        return format(pattern);
    }

    public static String getToday() {
        return format(DATE_PATTERN);
    }
}
