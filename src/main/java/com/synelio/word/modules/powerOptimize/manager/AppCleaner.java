/*
 * The selection and whitelist filter runs on the calling thread; the stopping runs in the
 * background through AsyncRunner.
 */
package com.synelio.word.modules.powerOptimize.manager;

import android.app.Activity;

import com.synelio.common.rx.AsyncRunner;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the background processes of the selected apps, leaving the power whitelist alone.
 */
public class AppCleaner {

    /**
     * @param onDone run on the UI thread when all apps are stopped; may be null
     */
    public static void clean(final Activity activity, List<AppInfo2> apps, final Runnable onDone) {
        final List<String> packages = new ArrayList<>();
        // The whitelist is read once per call, so changes made while the run is in progress do not
        // affect it.
        List<String> whiteList = ScanManager.readWhiteList(activity);
        for (AppInfo2 app : apps) {
            if (app.isSelected() && !whiteList.contains(app.getPackageName())) {
                packages.add(app.getPackageName());
            }
        }
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String pkg : packages) {
                    ManagerUtil.killPackage(pkg);
                    // Each stopped package is also recorded in PowerOptimizeManager, where other
                    // code can check it with isRestricted.
                    PowerOptimizeManager.getInstance().restrict(pkg);
                }
                if (onDone != null) {
                    // Runs after every package has been handled, on the activity's UI thread.
                    activity.runOnUiThread(onDone);
                }
            }
        });
    }
}
