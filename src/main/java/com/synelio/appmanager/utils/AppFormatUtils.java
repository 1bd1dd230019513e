/*
 * Turns epoch-millisecond dates into day strings for the app lists.
 */
package com.synelio.appmanager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppFormatUtils {
    /**
     * Formats an install or file date as "yyyy-MM-dd".
     */
    public static String format(long date) {
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads. The day follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(date));
    }
}
