/*
 * Builds the list of user-installed apps for the app manager. It pulls usage from the last 28
 * days, sizes from the APK file, and then storage stats where the platform allows. Every failure
 * of a system query is swallowed, so the scan always returns a list, only with fewer figures
 * filled in.
 */
package com.synelio.appmanager.system;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user-installed apps with their size, cache size, install date and last use within the
 * last four weeks. Sizes and usage need usage access; without it the size is the APK file's and
 * usage and cache are 0.
 */
public class AppScanner {
    /**
     * 28 * 24 * 60 * 60 * 1000 = 2,419,200,000 ms, which is more than Integer.MAX_VALUE, so the L
     * suffix keeps the product in long arithmetic.
     */
    public static final long FOUR_WEEKS = 28L * 24 * 60 * 60 * 1000;

    public static List<AppInfo2> getInstalledApps(Context context) {
        List<AppInfo2> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Map<String, UsageStats> usage = null;
        // Usage is queried only on API 22 and up. If the query throws, usage stays null and every
        // lastUseTime stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // The map is keyed by package name and aggregates the window from now minus 28
                // days to now.
                usage = usm.queryAndAggregateUsageStats(now - FOUR_WEEKS, now);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = pi.applicationInfo;
            // Skips entries without ApplicationInfo, anything flagged as system (which includes
            // updated system apps), and this app itself.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(pi.packageName)) {
                continue;
            }
            AppInfo2 info = new AppInfo2();
            info.packageName = pi.packageName;
            info.name = ai.loadLabel(pm).toString();
            info.icon = ai.loadIcon(pm);
            info.path = ai.sourceDir;
            info.installDate = pi.firstInstallTime;
            // File.length gives 0 for a missing file. This value stands unless readStorageStats
            // replaces it.
            info.size = ai.sourceDir == null ? 0 : new File(ai.sourceDir).length();
            if (usage != null) {
                UsageStats stats = usage.get(pi.packageName);
                // Only a package with foreground time in the window counts as used; one that ran
                // only in the background keeps lastUseTime 0.
                if (stats != null && stats.getTotalTimeInForeground() > 0) {
                    info.lastUseTime = stats.getLastTimeUsed();
                }
            }
            // This must run after the APK size is set, because on success it overwrites size.
            readStorageStats(context, ai, info);
            apps.add(info);
        }
        return apps;
    }

    /**
     * Fills cacheSize and size from StorageStatsManager on API 26 and up. Before that, or on any
     * failure, it leaves info unchanged.
     */
    public static void readStorageStats(Context context, ApplicationInfo ai, AppInfo2 info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, ai.packageName, Process.myUserHandle());
            info.cacheSize = stats.getCacheBytes();
            // Cache is taken out of size so it is not counted twice. With app 40 MB, data 30 MB
            // and cache 10 MB, size becomes 60 MB, and SizeComparator's size + cache gives 70 MB.
            info.size = stats.getAppBytes() + stats.getDataBytes() - stats.getCacheBytes();
        } catch (Exception e) {
            // No usage access: keep the APK file size.
        }
    }
}
