/*
 * Holds prepared splash entries by channel and shows one on request. The entry is removed from the
 * map before it is shown, so the same entry cannot be shown twice.
 */
package com.synelio.word.util;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import mobi.android.SplashAd;
import mobi.android.base.SplashListener;

/**
 * Splash ads prepared ahead, one per install channel, and shown on demand.
 */
public class AdLoader {
    public static final Map<String, AdEntry> splashAdCache = new HashMap<>();

    /**
     * Shows the entry's splash ad in the container after delayMs, and drops it from the cache so
     * it is shown once. type tells the caller's start kind (2 = hot start) for the log.
     */
    public static void showSplashAd(int type, Activity activity, long delayMs, AdEntry entry,
                                    FrameLayout container, SplashListener listener) {
        // AdEntry does not override equals, so this removes the mapping that holds this exact
        // object, if there is one.
        splashAdCache.values().remove(entry);
        LogUtil.log("AdLoader", "showSplashAd type=" + type + " slot=" + entry.slotId);
        Runnable show = () -> {
            // Checked when the runnable runs because, after a delay, the activity may have
            // finished before the ad loads.
            if (!activity.isFinishing()) {
                SplashAd.loadAdMutSyn(container, entry.slotId, listener);
            }
        };
        // A zero or negative delay loads the ad at once on the calling thread; any positive delay
        // queues it on the container's message queue.
        if (delayMs > 0) {
            container.postDelayed(show, delayMs);
        } else {
            show.run();
        }
    }
}
