/*
 * Sends every event to the Android log as one line and keeps user properties in a private
 * preferences file, logging them as well. All members are static, so every caller shares the one
 * map of timed events. A duration is logged only when startTimedEvent ran before endTimedEvent for
 * the same name. The logEvent overloads differ only in how they join their arguments into the
 * line.
 */
package com.synelio.common.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics facade. No analytics service is reachable from this build, so every event goes to the
 * log under the tag "Analytics" (stand-in); user properties are kept in the app's preferences.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    /**
     * Maps an event name to the elapsedRealtime at its start. Start and end may run on different
     * threads, so each access locks on the map itself. Starting an event again overwrites its
     * earlier start time.
     */
    private static final Map<String, Long> timedEvents = new HashMap<>();

    /** Label of the scan button, set by the application at start. */
    public static String startScanText;

    public static void logEvent(String event) {
        Log.i(TAG, String.valueOf(event));
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + " value=" + value);
    }

    public static void logEvent(String event, Pair<String, String> param) {
        Log.i(TAG, param == null ? String.valueOf(event) : event + " " + param.first + "=" + param.second);
    }

    public static void logEvent(String event, String value, Long count) {
        Log.i(TAG, event + " value=" + value + " count=" + count);
    }

    public static void logEvent(String event, Object key, Object value, Object extra) {
        Log.i(TAG, event + " " + key + "=" + value + " extra=" + extra);
    }

    public static void startTimedEvent(String event) {
        synchronized (timedEvents) {
            // elapsedRealtime counts from boot and includes deep sleep, so changing the wall clock
            // can't skew the duration.
            timedEvents.put(event, SystemClock.elapsedRealtime());
        }
    }

    /** Logs the time since {@link #startTimedEvent}; an event that was never started is ignored. */
    public static void endTimedEvent(String event) {
        Long start;
        synchronized (timedEvents) {
            // The entry is removed rather than read, so a second end for the same start logs
            // nothing. The log call stays outside the lock.
            start = timedEvents.remove(event);
        }
        if (start != null) {
            // For example, a start at 10000 and an end at 12500 log duration=2500ms.
            Log.i(TAG, event + " duration=" + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static void setUserProperty(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("analytics_user_properties", Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the new value can be read from the
        // preferences at once.
        sp.edit().putString(key, value).apply();
        Log.i(TAG, "user property " + key + "=" + value);
    }

    public static void log(Context context, String tag, String msg) {
        // This logs at debug level under the caller's tag, not under TAG.
        Log.d(tag, msg);
    }
}
