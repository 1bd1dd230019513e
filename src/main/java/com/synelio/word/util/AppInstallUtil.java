/*
 * Reads install facts from the package manager. A lazily created singleton gives this app's first
 * install time. Static helpers return the manifest channel and check whether another package is
 * installed.
 */
package com.synelio.word.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's install and about other installed apps.
 */
public class AppInstallUtil {
    private static final String DEFAULT_CHANNEL = "official";
    private static AppInstallUtil instance;
    private final Context context;

    private AppInstallUtil(Context context) {
        // Only the application context is held, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInstallUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppInstallUtil(context);
        }
        return instance;
    }

    /** Time of the first install of this app, in milliseconds. */
    public long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the install time could not be read.
            return 0;
        }
    }

    /** The distribution channel from the manifest meta-data "CHANNEL", else "official". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    // A numeric manifest value arrives as a number, not a string, so
                    // String.valueOf is used; a value 12 becomes "12".
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // The lookup throws for an unknown package, so reaching the next line means the
            // package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
