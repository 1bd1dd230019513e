/*
 * Keeps virus-clean state in a private preferences file: warning counts, the last kill count,
 * strings of ids already warned about, and how many days have passed since the last scan. Every
 * static accessor goes through one shared instance that the holder builds lazily. The two id
 * strings are written with commit, while the counts use apply.
 */
package com.synelio.word.modules.viruskillnew.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.MyApp;
import com.synelio.word.modules.main.utils.DateUtil;

public class VirusCleanPrefs {

    /**
     * Opened once per instance, and only one instance is built, so every accessor reads and writes
     * the same "virus_clean_pref" file.
     */
    public SharedPreferences prefs;

    public VirusCleanPrefs() {
        // The preferences come from the application context, so the instance does not hold on to
        // any activity.
        prefs = MyApp.appContext.getSharedPreferences("virus_clean_pref", Context.MODE_PRIVATE);
    }

    public static String getWarnedPrivacyIds() {
        return getInstance().prefs.getString("warned_privacy_random_ids", "");
    }

    /**
     * 上次删除病毒结果
     */
    public static int getKillVirusNum() {
        // Returns 3 until a value has been stored.
        return getInstance().prefs.getInt("key_kill_virus_num", 3);
    }

    /**
     * 上次删除病毒结果
     */
    public static void setKillVirusNum(int killVirusNum) {
        getInstance().prefs.edit().putInt("key_kill_virus_num", killVirusNum).apply();
    }

    public static int getNetWarnCount() {
        // Returns -1 while nothing has been stored, so callers can tell "never set" apart from a
        // stored zero.
        return getInstance().prefs.getInt("key_need_net_warn_count", -1);
    }

    public static void setNetWarnCount(int count) {
        getInstance().prefs.edit().putInt("key_need_net_warn_count", count).apply();
    }

    public static String getWarnedNetworkIds() {
        return getInstance().prefs.getString("warned_network_random_ids", "");
    }

    /**
     * 上次扫描天数
     */
    public static int getVirusScanStatus() {
        // Reads through PrefsUtil, not this class's own file. Both the stored day and today's day
        // are parsed as longs, so a non-numeric string throws NumberFormatException.
        String finishedDayStr = PrefsUtil.getString("virus_scan_finished", null);
        if (!TextUtils.isEmpty(finishedDayStr)) {
            Long finishedDayLong = Long.valueOf(finishedDayStr);
            String todayStr = DateUtil.getCurrentDay(DateUtil.DAY_FORMAT);
            long todayLong = Long.valueOf(todayStr);
            // The result is clamped to 0..3. For example, stored 41 and today 43 give 2, a stored
            // value equal to or later than today gives 0, and a gap of 5 gives 3.
            long delDay = todayLong - finishedDayLong;
            if (delDay <= 0) {
                return 0;
            } else if (delDay == 1) {
                return 1;
            } else if (delDay == 2) {
                return 2;
            } else {
                return 3;
            }
        }
        // No stored scan day counts the same as the oldest bucket.
        return 3;
    }

    public static void setPrivacyWarnCount(int count) {
        getInstance().prefs.edit().putInt("key_need_privacy_warn_count", count).apply();
    }

    public static void setWarnedPrivacyIds(String ids) {
        // commit writes to disk before it returns, unlike the apply calls used for the counts.
        getInstance().prefs.edit().putString("warned_privacy_random_ids", ids).commit();
    }

    public static int getPrivacyWarnCount() {
        return getInstance().prefs.getInt("key_need_privacy_warn_count", -1);
    }

    public static void setWarnedNetworkIds(String ids) {
        getInstance().prefs.edit().putString("warned_network_random_ids", ids).commit();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call under the JVM's
     * class-initialization lock, so MyApp.appContext must already be set by then.
     */
    public static class InstanceHolder {
        public static final VirusCleanPrefs instance = new VirusCleanPrefs();

        public static VirusCleanPrefs getInstance() {
            return instance;
        }
    }

    public static VirusCleanPrefs getInstance() {
        return InstanceHolder.getInstance();
    }
}
