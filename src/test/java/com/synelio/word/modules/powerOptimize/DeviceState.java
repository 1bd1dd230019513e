/*
 * Test helper that seeds the device state the optimising jobs read. Its static methods install
 * launchable apps with running processes, post a sticky battery level, set memory info and reset
 * shared singletons. stopped() reads what PowerOptimizeManager recorded, waitFor() advances the
 * app until a condition holds, and texts() flattens the visible text of a view tree. An instance
 * registered with EventBus collects the EventMessages the app posts. Seed the state before
 * launching any screen that reads it.
 */
package com.synelio.word.modules.powerOptimize;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;

import com.synelio.word.AppDriver;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.powerOptimize.manager.PowerOptimizeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The device state the optimising jobs read: installed apps with running processes, battery and memory. */
public class DeviceState {
    /**
     * Filled by onEvent and read by the tests once the flow has finished.
     */
    public final List<com.synelio.word.event.EventMessage> events = new ArrayList<>();

    public static ShadowActivityManager am() {
        // The shadow of the app's ActivityManager, which holds the process list and memory info
        // and records killed packages.
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Installs launchable apps (label = last part of the name), each with a running process, in this order. */
    public static void apps(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            // The label is the part after the last dot, so "com.example.game" becomes "game". A
            // name with no dot is used whole, since lastIndexOf returns -1.
            pi.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(pi);
            // A Main activity with a MAIN/LAUNCHER filter makes the package show up as launchable.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
            // Pids are 1000 plus the index (1000, 1001, …), so each process gets a distinct pid.
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + processes.size(), new String[]{pkg}));
        }
        // The new process list replaces any list set earlier.
        am().setProcesses(processes);
        // The manager is a shared singleton, so stops recorded by an earlier test must not carry
        // over.
        PowerOptimizeManager.getInstance().restricted.clear();
    }

    /** The overlays of the app's process are gone with the window manager of the last test. */
    public static void noOverlays() {
        FloatBallManager.getInstance().ballView = null;
        FloatBallManager.getInstance().activityView = null;
        FloatBallUtil.floatWindow = null;
        FloatBallUtil.dialogView = null;
        FloatBallUtil.guideTip = null;
    }

    public static void battery(int level) {
        // Scale 100 makes the level a percentage. Being sticky, the battery state can be read
        // later through a null receiver registration.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling delivers the broadcast to any receivers that are already registered.
        ShadowLooper.idleMainLooper();
    }

    public static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        // The app derives usage from these fields: with 8 GiB total and 2 GiB available it reports
        // 75 %.
        am().setMemoryInfo(info);
    }

    /** The packages the optimisation stopped, as PowerOptimizeManager recorded them. */
    public static boolean stopped(String pkg) {
        return PowerOptimizeManager.getInstance().isRestricted(pkg);
    }

    /** Runs the app (its looper and background threads) until the condition holds, for at most 20 s of app time. */
    public static void waitFor(AppDriver d, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms make up 20 s of looper time. The 10 ms sleep gives real background
        // threads time to progress.
        for (int i = 0; i < 200; i++) {
            // The condition is checked before any time is advanced, so a condition that already
            // holds returns at once.
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            d.settle();
        }
        fail("condition not reached on " + d.current());
    }

    /** The texts of the shown text views under v, joined by "|". */
    public static String texts(android.view.View v) {
        // Hidden or gone views, and everything under them, add nothing to the result.
        if (v.getVisibility() != android.view.View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Buttons are TextViews, so labels such as "Remove" and "添加" are included.
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            // Children are visited depth-first in child order, which gives strings like
            // "game|添加|chat|添加|".
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Collects the EventMessages the app posts. */
    public DeviceState listen() {
        // EventBus rejects a second registration of the same subscriber, so listen() should be
        // called once per instance.
        EventBus.getDefault().register(this);
        return this;
    }

    @Subscribe
    public void onEvent(com.synelio.word.event.EventMessage message) {
        // With the default thread mode, each message is added on the thread that posted it.
        events.add(message);
    }
}
