/*
 * Builds AppInfo2 rows for the optimisation screens. getRunningApps asks ManagerUtil for running
 * packages and, when that yields nothing, falls back to launchable non-system apps. Every path
 * ends in toApps, which stores the full list, whitelist included, as ScanManager's scan and
 * returns only the non-whitelisted rows. Each call therefore overwrites the stored scan,
 * getAllApps included.
 */
package com.synelio.word.modules.powerOptimize.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.synelio.common.App;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.ScanResult;
import com.synelio.word.modules.powerOptimize.manager.ScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps an optimisation can put to sleep. The power whitelist is left out; the result
 * becomes ScanManager's last scan.
 */
public class BatteryUtil {
    public static final BatteryUtil INSTANCE = new BatteryUtil();

    public static BatteryUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Apps with running processes. From Android 8 on, the system shows other apps' processes
     * only through usage stats; without that access the launchable user apps are listed, since
     * any of them may run in the background.
     */
    public List<AppInfo2> getRunningApps(Context context, int flags) {
        List<String> packages = ManagerUtil.getRunningPackages(context);
        // An empty result triggers the fallback, so a device with truly nothing running also gets
        // the full user app list.
        if (packages.isEmpty()) {
            packages = getUserPackages(context);
        }
        return toApps(context, packages);
    }

    /**
     * These overloads all delegate to getRunningApps and share its side effect on ScanManager.
     */
    public List<AppInfo2> getAppList(Context context, int flags) {
        return getRunningApps(context, flags);
    }

    public List<AppInfo2> getAppList() {
        return getRunningApps(App.getContext(), 0);
    }

    public List<AppInfo2> getRunningAppsLegacy() {
        return getRunningApps(App.getContext(), 0);
    }

    /**
     * @return every launchable user app
     */
    public List<AppInfo2> getAllApps() {
        Context context = App.getContext();
        return toApps(context, getUserPackages(context));
    }

    public List<String> getUserPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Keeps only non-system apps that have a launcher entry; preinstalled apps and apps
            // without a launch intent are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && pm.getLaunchIntentForPackage(app.packageName) != null) {
                // Packages are added through ManagerUtil.addPackage rather than packages.add.
                ManagerUtil.addPackage(packages, app.packageName, context);
            }
        }
        return packages;
    }

    public ArrayList<AppInfo2> toApps(Context context, List<String> packages) {
        // The whitelist is read once per call; each membership check is a linear search over the
        // list.
        List<String> whiteList = ScanManager.readWhiteList(context);
        List<AppInfo2> all = new ArrayList<>();
        ArrayList<AppInfo2> apps = new ArrayList<>();
        for (String pkg : packages) {
            // Each row costs PackageManager lookups for its label and icon.
            AppInfo2 app = new AppInfo2(context, pkg);
            all.add(app);
            if (!whiteList.contains(pkg)) {
                apps.add(app);
            }
        }
        // The stored list keeps whitelisted apps, while the returned list leaves them out.
        ScanManager.getInstance(context).setScanResult(new ScanResult(all));
        return apps;
    }
}
