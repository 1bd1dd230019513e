/*
 * Reports the battery charge and decides, for each cleaning feature, whether it ran recently
 * enough to count as done. Every check reads the millisecond time stored under that feature's pref
 * key and compares the elapsed time with the feature's interval. The many alias methods each share
 * one key. getLevel prefers the app-wide BatteryInfo and falls back to the sticky battery
 * broadcast.
 */
package com.synelio.word.manager;

import android.content.Intent;
import android.content.IntentFilter;

import com.synelio.common.App;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.MyApp;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;

/**
 * Battery level, and whether each feature was run recently ("done" state), judged from the time
 * the feature last stored under its pref key.
 */
public class BatteryLevelProvider {
    /**
     * Freshness windows in milliseconds: 5 * 60 * 1000 = 300000 (five minutes) for boost and
     * cooling, 30 * 60 * 1000 = 1800000 (thirty minutes) for the rest.
     */
    public static final long BOOST_INTERVAL = 5 * 60 * 1000L;
    public static final long COOL_INTERVAL = 5 * 60 * 1000L;
    public static final long BATTERY_INTERVAL = 30 * 60 * 1000L;
    public static final long JUNK_INTERVAL = 30 * 60 * 1000L;
    public static final long DEEP_CLEAN_INTERVAL = 30 * 60 * 1000L;
    public static final long VIRUS_INTERVAL = 30 * 60 * 1000L;

    public static final BatteryLevelProvider INSTANCE = new BatteryLevelProvider();

    public static BatteryLevelProvider getInstance() {
        return INSTANCE;
    }

    /**
     * @return the battery charge in percent, from the last battery broadcast
     */
    public int getLevel() {
        BatteryInfo info = MyApp.getBatteryInfo();
        if (info == null) {
            // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
            // battery intent, so there is nothing to unregister afterwards.
            Intent sticky = App.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky == null) {
                // No battery broadcast is available, so 0 percent is reported instead of failing.
                return 0;
            }
            info = new BatteryInfo(sticky);
        }
        return info.getLevel();
    }

    /**
     * A missing key reads as 0, so the elapsed time is huge and the check is false. Example:
     * stored 1000000, now 1200000, interval 300000 gives 200000 < 300000, so true. A stored time
     * in the future gives a negative difference, which also counts as recent.
     */
    public static boolean isRecent(String key, long interval) {
        long time = PrefsUtil.getLong(key, 0L);
        return System.currentTimeMillis() - time < interval;
    }

    // phone boost
    public static boolean isBoosted() {
        // The boost, memory and optimize checks below all share this key and its five-minute
        // window.
        return isRecent("phone_boost_time", BOOST_INTERVAL);
    }

    public static boolean isMemoryOptimized() {
        return isBoosted();
    }

    public static boolean isMemoryDisabled() {
        return isBoosted();
    }

    public static boolean isOptimizeDisabled() {
        return isBoosted();
    }

    // cpu cooling
    public static boolean isCpuCooled() {
        return isRecent("cpu_time", COOL_INTERVAL);
    }

    public static boolean isAvailable() {
        return isCpuCooled();
    }

    public static boolean isCoolDone() {
        return isCpuCooled();
    }

    public static boolean isCpuDisabled() {
        return isCpuCooled();
    }

    // power saving
    public static boolean isBatteryOptimized() {
        return isRecent("battery_time", BATTERY_INTERVAL);
    }

    public static boolean isBatteryDone() {
        return isBatteryOptimized();
    }

    public static boolean isPowerSaveDone() {
        return isBatteryOptimized();
    }

    public static boolean isPowerSaved() {
        return isBatteryOptimized();
    }

    public static boolean isBatteryDisabled() {
        return isBatteryOptimized();
    }

    // junk clean
    public static boolean isJunkCleaned() {
        return isRecent("junk_time", JUNK_INTERVAL);
    }

    public static boolean isAppCacheDisabled() {
        return isJunkCleaned();
    }

    public static boolean isJunkDone() {
        return isJunkCleaned();
    }

    public static boolean isJunkDisabled() {
        return isJunkCleaned();
    }

    // deep clean
    public static boolean isStorageDisabled() {
        return isRecent("deepclean_time", DEEP_CLEAN_INTERVAL);
    }

    // antivirus
    public static boolean isVirusDisabled() {
        return isRecent("virus_time", VIRUS_INTERVAL);
    }
}
