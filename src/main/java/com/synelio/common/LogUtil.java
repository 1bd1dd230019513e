/*
 * Joins any values into one debug line under a fixed tag.
 */
package com.synelio.common;

import android.util.Log;

/**
 * Debug log of the common module. Every value given is joined with spaces into one line.
 */
public class LogUtil {
    public static final String TAG = "common";

    public static void log(Object... values) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array logs an empty line. Null elements are written as "null", so
        // log("a", 1, null) logs "a 1 null".
        if (values != null) {
            for (Object value : values) {
                // The space goes only between values, never before the first one.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(value);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
