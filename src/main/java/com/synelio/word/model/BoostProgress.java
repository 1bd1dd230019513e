/*
 * Holds a used and total pair and turns it into a whole percentage, reporting half that value when
 * the last boost time saved in preferences is still within the boost interval from the app config.
 */
package com.synelio.word.model;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.config.AppConfigManager;

import java.io.Serializable;

public class BoostProgress implements Serializable {
    public long total;
    public long used;

    public BoostProgress(long total, long used) {
        this.total = total;
        this.used = used;
    }

    public int getPercent() {
        // Float math, then truncation: used 3 and total 8 give 300/8 = 37.5, cast to 37; with
        // total 0 the float is infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int percent   = (int) (used * 100.0f / total);

        long curTime = System.currentTimeMillis();
        // CleanAnimActivity.recordResult writes this key for type 7. The default of 0 makes the
        // difference the whole current time.
        long lastBoostTime = PrefsUtil.getLong("phone_boost_time", 0L);

        // A boost inside the configured interval halves the reported value
        if (AppConfigManager.getAppConfig() != null
                && curTime - lastBoostTime < AppConfigManager.getAppConfig().getInterval().getPhoneBoost().getBoost_time()) {
           // Integer division rounds down, so 37 becomes 18.
           return percent / 2;
        }

        return percent;
    }
}
