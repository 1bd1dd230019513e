/*
 * Shows one installed app's package name, install time, last use, size and cache size in an
 * AlertDialog, and runs onDetails only from the positive button. Nothing is shown for a null or
 * finishing activity, and the negative button only dismisses.
 */
package com.synelio.word.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.appmanager.utils.AppFormatUtils;
import com.synelio.common.util.SizeFormatter;

/**
 * Details of one installed app; the positive button runs onDetails (the system app-details page).
 */
public class AppInfoDialog {

    public static void show(Activity activity, AppInfo2 appInfo, Runnable onDetails) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A last-use time of 0 is not formatted as a date; the fixed text saying the app was not
        // used within 4 weeks is shown instead.
        String lastUse = appInfo.getLastUseTime() == 0 ? "4周内未使用" : AppFormatUtils.format(appInfo.getLastUseTime());
        new AlertDialog.Builder(activity)
                .setIcon(appInfo.getIcon())
                .setTitle(appInfo.getName())
                .setMessage("包名：" + appInfo.getPackageName()
                        + "\n安装时间：" + AppFormatUtils.format(appInfo.getInstallDate())
                        + "\n最近使用：" + lastUse
                        + "\n应用大小：" + SizeFormatter.formatSize(appInfo.getSize())
                        + "\n缓存大小：" + SizeFormatter.formatSize(appInfo.getCacheSize()))
                .setNegativeButton("取消", null)
                .setPositiveButton("应用详情", (dialog, which) -> onDetails.run())
                .show();
    }
}
