/*
 * Rate-limits taps with two independent static gates, each remembering its last accepted time.
 */
package com.synelio.word.util;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /** False for a tap within 500 ms of the last accepted one. */
    public static synchronized boolean isValidClick() {
        // elapsedRealtime ignores wall-clock changes. Rejected taps do not move the mark, so taps
        // at 10,000, 10,300 and 10,600 ms give true, false and true.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private static long lastRepeatCheckTime;

    /**
     * False within 1 s of the last accepted call. It keeps its own time, so it can follow an
     * isValidClick gate on the same tap (MeFragment's settings row).
     */
    public static synchronized boolean isNotRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRepeatCheckTime < 1000) {
            return false;
        }
        lastRepeatCheckTime = now;
        return true;
    }
}
