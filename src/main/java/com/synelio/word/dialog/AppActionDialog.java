/*
 * Builds two confirmation dialogs for the software manager, each running the caller's Runnable
 * only when the positive button is tapped. Both return without showing anything when the activity
 * is null or finishing, since a dialog cannot attach to a closing window. The negative button has
 * no listener and only dismisses.
 */
package com.synelio.word.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.common.util.SizeFormatter;

/**
 * Confirm dialogs of the software manager: deleting the selected APK files, or going to an app's
 * system details page to clear its cache.
 */
public class AppActionDialog {

    public interface Callback {
        void onAction();
    }

    /**
     * Title and message ask to confirm deleting the selected installation packages and warn that
     * this cannot be undone.
     */
    public static void show(Activity activity, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("删除安装包")
                .setMessage("确认删除选中的安装包？删除后不可恢复")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> onConfirm.run())
                .show();
    }

    /**
     * Shows the app's icon, name, size and cache size, the sizes formatted by SizeFormatter, and
     * notes that the cache can be cleared on the app details page.
     */
    public static void show(Activity activity, AppInfo2 appInfo, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(appInfo.getIcon())
                .setTitle(appInfo.getName())
                .setMessage("应用大小：" + SizeFormatter.formatSize(appInfo.getSize())
                        + "\n缓存大小：" + SizeFormatter.formatSize(appInfo.getCacheSize())
                        + "\n在应用详情页可清除缓存")
                .setNegativeButton("取消", null)
                .setPositiveButton("去清理", (dialog, which) -> onConfirm.run())
                .show();
    }
}
