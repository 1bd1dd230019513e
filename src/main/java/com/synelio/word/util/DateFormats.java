/*
 * A shared date pattern and a duration formatter for times shown to the user.
 */
package com.synelio.word.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shown date and duration formats.
 */
public class DateFormats {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0, giving "0:00". For example, 3,725,000 ms is 3725 s, so
        // h=1, m=2, s=5 and the result is "1:02:05".
        long seconds = Math.max(millis, 0) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
