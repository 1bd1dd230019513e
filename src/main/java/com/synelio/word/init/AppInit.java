/*
 * Runs the main process's start-up steps, each a static method called by the application.
 * listenActivityEvent keeps a count of started activities and the moment the app went to the
 * background, and uses both to reopen AdActivity after a long absence. initBatteryInfo and
 * getMostRecentBatteryInfo share the volatile batteryInfo field, which the battery receiver
 * refreshes and mirrors into MyApp. The activity counters are touched only from lifecycle
 * callbacks, which run on the main thread.
 */
package com.synelio.word.init;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.synelio.common.App;
import com.synelio.word.MyApp;
import com.synelio.word.config.AppConfigManager;
import com.synelio.word.config.UpgradeConfigManager;
import com.synelio.word.config.loader.ConfigLoader;
import com.synelio.word.modules.main.activity.AdActivity;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.update.UpdateManager;
import com.synelio.word.util.NetworkUtil;

/**
 * Start-up work of the main process: settings, the hot-start splash, battery state and the
 * update check.
 */
public class AppInit {
    /** Time in the background after which a return to the app shows the splash again. */
    private static final long HOT_START_INTERVAL = 30 * 1000L;
    /**
     * volatile because the receiver writes it on the main thread while getMostRecentBatteryInfo
     * may read it from other threads.
     */
    private static volatile BatteryInfo batteryInfo;
    /**
     * Started minus stopped activities; 0 means no activity of the app is visible.
     */
    private static int startedActivities;
    /**
     * elapsedRealtime when the count last fell to 0, or 0 while in front or before the first trip
     * to the background.
     */
    private static long backgroundSince;

    /** Loads the app and upgrade settings from the app's files or assets. */
    public static void init(Application app) {
        AppConfigManager.initAppConfig();
        UpgradeConfigManager.initUpgradeConfig();
    }

    /**
     * Counts the started activities; when the app comes back to the front after a while in the
     * background, AdActivity opens over it (hot start).
     */
    public static void listenActivityEvent(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Example: last stop at 100000 ms and next start at 135000 ms gives 35000 >=
                // 30000, so the splash opens; a start at 120000 ms does not. backgroundSince 0
                // keeps a cold launch out, and the AdActivity check stops the splash from opening
                // over itself.
                if (startedActivities == 1 && backgroundSince > 0
                        && SystemClock.elapsedRealtime() - backgroundSince >= HOT_START_INTERVAL
                        && !(activity instanceof AdActivity)) {
                    activity.startActivity(new Intent(activity, AdActivity.class));
                }
                // Cleared on each return to the front so the next absence is timed afresh; a
                // rotation briefly drops the count to 0 but restarts well within the interval.
                if (startedActivities == 1) {
                    backgroundSince = 0;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities == 0) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Keeps the battery state current from the system's battery broadcasts. */
    public static void initBatteryInfo(Application app) {
        // For this sticky broadcast registerReceiver returns the current battery intent at once,
        // so the state is known before the first change arrives.
        Intent sticky = app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    /** Fetches newer app settings and the newest build's details when online. */
    public static void initAutoUpdate(Application app) {
        // When offline, neither the settings nor the upgrade details are requested, and nothing in
        // this class retries later.
        if (!NetworkUtil.isConnected(app)) {
            return;
        }
        // The version time passed back is not used here.
        AppConfigManager.downloadAppConfig(new ConfigLoader.VersionCallback() {
            @Override
            public void onVersion(long time) {
            }
        });
        UpdateManager.getInstance().refreshUpgradeConfig();
    }

    /** The last battery state received; before any broadcast, the sticky one or an empty one. */
    public static BatteryInfo getMostRecentBatteryInfo() {
        // Until the receiver has run nothing is cached: each call reads the sticky intent afresh,
        // and registering a null receiver only returns it without subscribing.
        if (batteryInfo == null) {
            Intent sticky = App.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // With no sticky intent at all, an empty ACTION_BATTERY_CHANGED intent is wrapped
            // instead, so callers never get null.
            return new BatteryInfo(sticky != null ? sticky : new Intent(Intent.ACTION_BATTERY_CHANGED));
        }
        return batteryInfo;
    }

    private static void update(Intent intent) {
        // Each broadcast replaces the whole object instead of changing it, so a reader never sees
        // half an update.
        batteryInfo = new BatteryInfo(intent);
        MyApp.setBatteryInfo(batteryInfo);
    }
}
