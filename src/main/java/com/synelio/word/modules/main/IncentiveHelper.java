/*
 * Counts and logs incentive task completions, one preference key per task.
 */
package com.synelio.word.modules.main;

import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;

/**
 * Reports that the user met an incentive task (ids 900000xx); each task's count is kept in the
 * preferences under "incentive_<id>".
 */
public class IncentiveHelper {
    public static void report(int taskId) {
        String key = "incentive_" + taskId;
        // Read-then-write: adds one to whatever count is stored, e.g. 4 becomes 5.
        PrefsUtil.putInt(key, PrefsUtil.getInt(key) + 1);
        Analytics.logEvent("incentive_report", String.valueOf(taskId));
    }
}
