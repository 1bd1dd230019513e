/*
 * Gathers the packages that count as running, ends their background processes, and passes on the
 * junk engine's state. getRunningPackages merges two sources, running processes and the last hour
 * of usage stats, into one ordered list through addPackage. addPackage drops nulls, duplicates and
 * this app. The cleaning and junk-size queries forward to LeritasService.
 */
package com.synelio.word.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.synelio.common.App;
import com.synelio.word.junkclean.LeritasService;

import java.util.ArrayList;
import java.util.List;

/**
 * Running packages, killing them, and the state of the junk engine.
 */
public class ManagerUtil {

    /**
     * @return packages with a running process, or used within the last hour when the system lets
     * this app see usage stats; this app itself is left out
     */
    public static List<String> getRunningPackages(Context context) {
        List<String> packages = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // From Android 5.1 on, this list usually covers only this app's own processes; the
            // usage-stats pass below adds other recently used packages.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList == null) {
                        continue;
                    }
                    for (String pkg : process.pkgList) {
                        addPackage(packages, pkg, context);
                    }
                }
            }
        }
        // Usage stats need the usage access the user grants in settings. Without it the result is
        // empty, or the SecurityException is caught below, and only the process list remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                long now = System.currentTimeMillis();
                try {
                    // Daily buckets can reach back beyond the hour asked for, so each entry's
                    // last-use time is checked again. With now at 10:00, only packages last used
                    // after 9:00 are added.
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000L, now);
                    if (stats != null) {
                        for (UsageStats stat : stats) {
                            if (stat.getLastTimeUsed() > now - 60 * 60 * 1000L) {
                                addPackage(packages, stat.getPackageName(), context);
                            }
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return packages;
    }

    public static void addPackage(List<String> packages, String pkg, Context context) {
        // Keeps packages in the order first seen; a package reported by both sources appears once.
        if (pkg != null && !pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
            packages.add(pkg);
        }
    }

    /**
     * Ends the background processes of the package.
     */
    public static void killPackage(String packageName) {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves
            // foreground processes running.
            am.killBackgroundProcesses(packageName);
        }
    }

    /**
     * @return true while LeritasService is cleaning, else the given default
     */
    public static boolean queryCleaningState(Context context, boolean defValue) {
        // The default matters only while the service is not cleaning; with defValue true the
        // result is true either way.
        return LeritasService.isCleaning() || defValue;
    }

    /**
     * @return bytes of junk the last scan found, only the checked items when checkedOnly is true
     */
    public static long getJunkSize(Context context, boolean checkedOnly) {
        return LeritasService.getJunkSize(checkedOnly);
    }
}
