/*
 * Formats the current time on the 24-hour clock, for example 09:05 or 21:40.
 */
package com.synelio.word.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * @return the current time as "HH:mm"
     */
    public static String getFormattedTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
