/*
 * Takes a snapshot of the battery extras once, at construction, and derives a charge percentage
 * and a rough remaining-time estimate from it. The estimate ignores status and plugged state; it
 * is a plain linear scaling of the charge.
 */
package com.synelio.word.modules.powerOptimize.data;

import android.content.Intent;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery state read from an ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryInfo implements Cloneable {
    /**
     * Minutes of use one percent of charge gives, so a full battery lasts about ten hours.
     */
    public static final int MINUTES_PER_PERCENT = 6;

    public int level;
    public int scale = 100;
    public int status;
    public int plugged;
    public int temperature;

    public BatteryInfo(Intent intent) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // EXTRA_LEVEL is counted out of EXTRA_SCALE, which is why both are kept.
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // In tenths of a degree Celsius, as BatteryManager reports it.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /**
     * @return the charge in percent
     */
    public int getLevel() {
        // Example: level 45 of scale 50 gives 90. Integer division truncates, and a zero or
        // negative scale returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }

    /**
     * @return the remaining use time as [hours, minutes]
     */
    public List<Integer> getRemainingTime() {
        // Example: 45% gives 270 minutes, returned as [4, 30]; 100% gives [10, 0].
        int minutes = getLevel() * MINUTES_PER_PERCENT;
        List<Integer> time = new ArrayList<>();
        time.add(minutes / 60);
        time.add(minutes % 60);
        return time;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy. All fields are primitives, so the clone is fully independent of
        // the original.
        return super.clone();
    }
}
