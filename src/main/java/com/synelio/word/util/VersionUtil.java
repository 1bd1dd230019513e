/*
 * Reads the version name from the package info and the channel from manifest meta-data, falling
 * back to fixed values when either is absent.
 */
package com.synelio.word.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.synelio.common.App;

/**
 * Version name and install channel of the app. The channel is the manifest meta-data "CHANNEL".
 */
public class VersionUtil {
    public static final String DEFAULT_CHANNEL = "official";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package can't be found, the result is an empty string rather than an
            // exception.
            return "";
        }
    }

    public static String getChannel() {
        Context context = App.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers a channel stored as a number; for example, meta-data
                // 1001 read as an Integer gives "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when there is no meta-data bundle, no CHANNEL entry, or the package lookup
        // fails.
        return DEFAULT_CHANNEL;
    }
}
