/*
 * Static helpers over FileSizeUtil and BatteryLevelProvider; each pair of methods returns the same
 * value under two names.
 */
package com.synelio.word.modules.deviceinfo;

import android.content.Context;

import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.util.FileSizeUtil;

/**
 * Memory and battery figures of the device.
 */
public class DeviceInfo {

    /**
     * @return used RAM in percent
     */
    public static int getMemoryUsedPercent(Context context) {
        long total = FileSizeUtil.getTotalMemory();
        // A total of 0 or less reports 0 rather than dividing by zero.
        if (total <= 0) {
            return 0;
        }
        long available = FileSizeUtil.getAvailableMemory(context);
        // Multiplies before dividing so the integer result keeps whole percents. For example, a
        // total of 4,000 and 1,000 available give 3,000 × 100 / 4,000 = 75.
        return (int) ((total - available) * 100 / total);
    }

    public static int getMemoryUsage(Context context) {
        return getMemoryUsedPercent(context);
    }

    /**
     * @return the battery charge in percent
     */
    public static int getBatteryLevel(Context context) {
        return BatteryLevelProvider.getInstance().getLevel();
    }

    public static int getBatteryPercent(Context context) {
        return getBatteryLevel(context);
    }
}
