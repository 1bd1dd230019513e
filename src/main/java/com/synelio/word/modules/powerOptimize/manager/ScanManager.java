/*
 * Holds the last ScanResult in a lazily created singleton and manages the whitelist as one
 * preference string. The whitelist methods are static and work on PrefsUtil directly, so they need
 * no instance. BatteryUtil.toApps writes every scan here through setScanResult, and getScanResult
 * triggers a scan when none is stored. Every stored entry is followed by ";", which the add and
 * remove string matching relies on.
 */
package com.synelio.word.modules.powerOptimize.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.ScanResult;
import com.synelio.word.modules.powerOptimize.data.WhiteListData;
import com.synelio.word.modules.powerOptimize.utils.BatteryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The last running-app scan, and the power whitelist: packages the optimisation leaves alone,
 * kept in pref "pre_key_user_whitelist" as "pkg;pkg;".
 */
public class ScanManager {
    public static final String KEY_WHITELIST = "pre_key_user_whitelist";
    public static ScanManager instance;

    public Context context;
    public ScanResult scanResult;

    public ScanManager(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        return instance;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * @return the last scan, scanning now when none has run yet
     */
    public ScanResult getScanResult() {
        if (scanResult == null) {
            // The returned list is not used here: getRunningApps stores its result through toApps,
            // which sets scanResult before this method returns.
            BatteryUtil.getInstance().getRunningApps(context, 0);
        }
        return scanResult;
    }

    /**
     * Starts the whitelist with the home screen app and the keyboard, which must keep running.
     */
    public static WhiteListData createDefaultWhiteList(Context context) {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null) {
            // The package of the activity that answers the home intent is whitelisted.
            addToWhiteList(home.activityInfo.packageName);
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(ime)) {
            // The setting holds "package/service class", such as "pkg/.Service"; the part before
            // the slash is the package.
            addToWhiteList(ime.split("/")[0]);
        }
        // Returns the whole stored whitelist, not only the two defaults.
        return buildWhiteList(readWhiteList(context), context);
    }

    public static List<String> readWhiteList(Context context) {
        List<String> packages = new ArrayList<>();
        // Empty entries from the trailing ";" or an empty preference are dropped, so "a;b;" gives
        // [a, b] and "" gives an empty list.
        for (String pkg : PrefsUtil.getString(KEY_WHITELIST, "").split(";")) {
            if (!TextUtils.isEmpty(pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    public static boolean isWhiteListed(Context context, String packageName) {
        return readWhiteList(context).contains(packageName);
    }

    public static WhiteListData buildWhiteList(List<String> packages, Context context) {
        WhiteListData data = new WhiteListData();
        for (String pkg : packages) {
            AppInfo2 app = new AppInfo2(context, pkg);
            app.setWhiteListed(true);
            // A row for a package that is not installed counts as a user app, since AppInfo leaves
            // system false.
            if (app.getType() == AppInfo2.TYPE_SYSTEM) {
                data.getSystemList().add(app);
            } else {
                data.getUserList().add(app);
            }
        }
        return data;
    }

    public static void addToWhiteList(String packageName) {
        String list = PrefsUtil.getString(KEY_WHITELIST, "");
        // The leading ";" lets the first entry match too. With "a;b;", the string ";a;b;" contains
        // ";b;", so b is not added twice, while a package "ab" would not match "a;".
        if (!(";" + list).contains(";" + packageName + ";")) {
            PrefsUtil.putString(KEY_WHITELIST, list + packageName + ";");
        }
    }

    public static void removeFromWhiteList(String packageName) {
        String list = ";" + PrefsUtil.getString(KEY_WHITELIST, "");
        // Example: "a;b;" becomes ";a;b;", removing a gives ";b;", and substring(1) stores "b;". A
        // package that is not listed leaves the string unchanged.
        PrefsUtil.putString(KEY_WHITELIST, list.replace(";" + packageName + ";", ";").substring(1));
    }
}
