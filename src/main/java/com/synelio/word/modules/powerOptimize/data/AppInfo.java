/*
 * Reads the package label, icon and system flag once, at construction; later changes to the
 * package are not reflected. It is the base class of AppInfo2.
 */
package com.synelio.word.modules.powerOptimize.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * An installed app: package, label and icon, read from the PackageManager.
 */
public class AppInfo {
    public String packageName;
    public String name = "";
    public Drawable icon;
    public boolean system;

    public AppInfo(Context context, String packageName) {
        this.packageName = packageName;
        // An empty package name leaves the label empty, the icon null and system false, without
        // querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            name = String.valueOf(pm.getApplicationLabel(info));
            icon = pm.getApplicationIcon(info);
            // FLAG_SYSTEM marks preinstalled apps; AppInfo2 uses it to pick its type.
            system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed falls back to its package name as label, with no
            // icon and system false.
            name = packageName;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getAppIcon() {
        return icon;
    }
}
