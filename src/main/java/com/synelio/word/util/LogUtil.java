/*
 * Writes debug and info lines to logcat, under the tag "word" or a tag the caller passes.
 */
package com.synelio.word.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtil {
    private static final String TAG = "word";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", so logcat is never handed a null text.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
