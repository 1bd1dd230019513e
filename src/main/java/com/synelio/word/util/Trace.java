/*
 * Logs start-up timing messages under one tag through a single shared Companion instance. start
 * resets the clock and logs; log prints the time elapsed since the last start.
 */
package com.synelio.word.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Start-up trace: start marks time zero and each log line gives the milliseconds since then.
 * Callers reach it as Trace.Companion, the way Kotlin code would.
 */
public class Trace {
    public static final String TAG = "Trace";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Before any call to start, times count from when the Companion was created.
         */
        private long startTime = SystemClock.elapsedRealtime();

        public void start(Context context, String msg) {
            startTime = SystemClock.elapsedRealtime();
            log(context, msg);
        }

        public void log(Context context, String msg) {
            // Example: a log call 120 ms after start prints "+120ms" followed by the message.
            Log.d(TAG, "+" + (SystemClock.elapsedRealtime() - startTime) + "ms " + msg);
        }
    }
}
