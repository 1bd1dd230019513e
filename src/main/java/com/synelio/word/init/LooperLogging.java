/*
 * Installs a Printer on the main Looper that pairs each message's start and finish log lines and
 * times the gap with uptimeMillis. setMessageLogging keeps a single printer, so this replaces any
 * earlier one.
 */
package com.synelio.word.init;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

/**
 * Watches the main thread: every message that keeps it busy longer than 200 ms is logged.
 */
public class LooperLogging {
    private static final String TAG = "LooperLogging";
    private static final long SLOW_MS = 200;

    public static void installLogPrinter() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long dispatchStart;

            @Override
            public void println(String x) {
                // The Looper prints a line starting with ">>>>> Dispatching" before each message
                // and one starting with "<<<<< Finished" after it.
                if (x.startsWith(">>>>> Dispatching")) {
                    dispatchStart = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && dispatchStart > 0) {
                    long cost = SystemClock.uptimeMillis() - dispatchStart;
                    dispatchStart = 0;
                    // Example: start at 1000 ms and finish at 1350 ms gives 350, which is logged;
                    // a finish at 1150 ms gives 150, which is not.
                    if (cost > SLOW_MS) {
                        Log.w(TAG, "main thread busy " + cost + "ms: " + x);
                    }
                }
            }
        });
    }
}
