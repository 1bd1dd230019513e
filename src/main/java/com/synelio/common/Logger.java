/*
 * Thin wrappers over android.util.Log for info and error lines.
 */
package com.synelio.common;

import android.util.Log;

/**
 * Tagged log lines of the common module.
 */
public class Logger {
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable throwable) {
        // Always uses the tag "Logger", and Log appends the throwable's stack trace.
        Log.e("Logger", String.valueOf(msg), throwable);
    }
}
