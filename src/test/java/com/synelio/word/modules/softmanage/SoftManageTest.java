/*
 * Exercises the software summary and the three-tab software manager under Robolectric against a
 * faked device. The device has two installed user apps with set storage stats, usage stats for
 * only one of them, and a 4096-byte APK in Download. setUp clears the static app-list holder on
 * NewMainFragment and registers a ListReady counter on the default EventBus, and tearDown undoes
 * both, because the holder and the bus outlive a single test. awaitApps blocks until the manager
 * has posted its list-ready event a given number of times, so tab adapters are read only after the
 * background scan. Each test sets usage access through the app-ops shadow; with MODE_DEFAULT the
 * manager shows its request dialog.
 */
package com.synelio.word.modules.softmanage;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.synelio.appmanager.AppManager;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.event.SoftManageEvent;
import com.synelio.word.R;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.result.NewResultActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The software summary (SoftActivity), opened from the virus result page's unused-app card, and the software
 * manager's three tabs (SoftManageActivity) opened from the summary's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftManageTest {
    /**
     * 1024 * 1024 = 1048576 bytes; the constant is long, so the 9 * MB and 5 * MB products are
     * computed in long.
     */
    private static final long MB = 1024 * 1024;
    /**
     * A fresh Robolectric application for each test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The installer made in setUp; the first test expects the APK tab to delete it.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        // The app-manager part takes the application once per process; each test has a new one.
        AppManager.appContext = context;
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two user apps: the reader was used this week, the map app not in four weeks and holds 5 MB of cache.
        install("com.example.reader", "阅读器", 9 * MB, 0);
        // The map app's 5 MB cache is what the summary's cache card later shows as "5.00MB".
        install("com.example.maps", "地图", 3 * MB, 5 * MB);
        long now = System.currentTimeMillis();
        // Only the reader gets usage stats, last used a minute ago; the map app has none, so it is
        // the one counted as unused in four weeks.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.reader")
                        .setFirstTimeStamp(now - 3600_000).setLastTimeStamp(now).setLastTimeUsed(now - 60_000)
                        .setTotalTimeInForeground(600_000).build());
        // An old installer left in Download.
        apk = new File(Environment.getExternalStorageDirectory(), "Download/old_game.apk");
        // mkdirs because Download need not exist on the fresh external storage.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[4096]);
        }
        // The holder is static, so values left by an earlier test would otherwise still be seen by
        // this one.
        NewMainFragment.appListHolder.setApps(null);
        NewMainFragment.appListHolder.set(null);
        // Registered before any activity starts, so the first list-ready event cannot be missed.
        EventBus.getDefault().register(ready);
    }

    @After
    public void tearDown() {
        // The bus outlives the test, so the counter must be removed or it would keep counting.
        EventBus.getDefault().unregister(ready);
        NewMainFragment.appListHolder.setApps(null);
        NewMainFragment.appListHolder.set(null);
    }

    /**
     * Adds a labelled package to the package-manager shadow and gives it storage stats on the
     * default volume for the current user; dataBytes is set equal to cacheBytes.
     */
    private void install(String pkg, String label, long appBytes, long cacheBytes) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(pi);
        // StorageStats is built and filled through reflection rather than a public constructor and
        // setters.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", appBytes);
        ReflectionHelpers.setField(stats, "cacheBytes", cacheBytes);
        ReflectionHelpers.setField(stats, "dataBytes", cacheBytes);
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Sets the usage-stats app op for this app's uid and package; the tests use MODE_DEFAULT for
     * access not granted and MODE_ALLOWED for granted.
     */
    private void usageAccess(int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * The list is measured and laid out at 1080 x 1920 first; without a layout pass no view
     * holders are bound and the lookup finds none.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Counts the manager's "app list ready" events (SoftManageEvent code 4). */
    public static class ListReady {
        public int count;

        @Subscribe
        public void on(SoftManageEvent event) {
            // Events with any other code are ignored.
            if (event.code == 4) count++;
        }
    }

    private final ListReady ready = new ListReady();

    /** Waits for the manager's background scan (LoadSoftTask) to hand the apps to its tabs. */
    private void awaitApps(AppDriver app, int scans) throws Exception {
        // Polls up to 200 times at 20 ms (about four seconds), idling the main looper so
        // main-thread posts are delivered.
        for (int i = 0; i < 200 && ready.count < scans; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The assert also fails when the count went past scans, which catches a doubled scan.
        assertEquals(scans, ready.count);
        app.settle();
    }

    @Test
    public void virusResultCardOpensTheSummaryAndTheApkTabDeletesTheFile() throws Exception {
        // Usage access is allowed, so no access dialog comes in the way of the flow below.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppDriver app = new AppDriver().launch();
        // The home scans the apps and APK files in the background.
        for (int i = 0; i < 200 && NewMainFragment.appListHolder.getApkList() == null; i++) {
            Thread.sleep(20);
        }
        // Scanned today: the home tile goes straight to the virus result page with its cards.
        PrefsUtil.putString("virus_scan_finished", DateUtil.getToday());
        app.tap("main_item_virus");
        assertTrue(app.current() instanceof NewResultActivity);
        View functionItem1 = app.current().findViewById(R.id.functionItem1);
        // The first card's first child names one app unused in four weeks; only the map app lacks
        // usage stats.
        assertTrue(((TextView) ((android.view.ViewGroup) functionItem1).getChildAt(0)).getText().toString().contains("1款应用近4周未使用"));

        functionItem1.performClick();
        app.settle();
        SoftActivity summary = (SoftActivity) app.current();
        // unusedCount 1 is the map app and apkCount 1 is old_game.apk.
        assertEquals(1, summary.unusedCount);
        assertEquals(1, summary.apkCount);
        assertEquals("4周未使用的应用", text(summary.module_noUser, R.id.tv_module_title));
        // 5 * MB is formatted as "5.00MB" on the cache card.
        assertEquals("5.00MB", text(summary.moduleCache, R.id.tv_module_size));
        assertEquals(View.VISIBLE, summary.moduleApk.getVisibility());

        // The APK card opens the manager on its APK tab, which lists the file from the holder.
        summary.moduleApk.performClick();
        app.settle();
        SoftManageActivity manager = (SoftManageActivity) app.current();
        assertEquals(3, manager.tabLayout.getTabCount());
        // Opened from the APK card, the pager starts on index 2, the last of the three tabs.
        assertEquals(2, manager.viewPager.getCurrentItem());
        // The app tabs get the scanned apps, whether the scan ended before or after the pages were made.
        awaitApps(app, 1);
        // Tab 0 splits the apps: the unused map app goes in the top list and the recently used
        // reader in the bottom one.
        assertEquals("com.example.maps", ((AppUninstallListFragment) manager.fragments.get(0)).topAdapter.getData().get(0).getPackageName());
        assertEquals("com.example.reader", ((AppUninstallListFragment) manager.fragments.get(0)).bottomAdapter.getData().get(0).getPackageName());
        // Tab 1 lists both installed apps.
        assertEquals(2, ((AppListsFragment) manager.fragments.get(1)).adapter.getData().size());
        ApkManageFrament apkTab = (ApkManageFrament) manager.fragments.get(2);
        assertEquals(1, apkTab.adapter.getData().size());
        RecyclerView.ViewHolder holder = row(apkTab.recyclerView, 0);
        assertEquals("old_game.apk", text(holder.itemView, R.id.tv_app_name));
        holder.itemView.findViewById(R.id.iv_app_select).performClick();
        // One row selected: one file of 4096 / 1024 = 4.00KB.
        assertEquals("（1个文件，4.00KB）", apkTab.tv_count.getText().toString());
        apkTab.getView().findViewById(R.id.tv_delete).performClick();
        // The first idle shows the confirmation dialog before its positive button is clicked; the
        // second lets the deletion and the adapter update run.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(apk.exists());
        assertEquals(0, apkTab.adapter.getData().size());

        // Back on the summary the APK card is gone.
        app.tap("Back");
        assertTrue(app.current() instanceof SoftActivity);
        assertEquals(View.GONE, summary.moduleApk.getVisibility());
        assertEquals(0, summary.apkCount);
    }

    @Test
    public void uninstallTabAsksForUsageAccessSplitsAppsAndDropsTheRemovedOne() throws Exception {
        // Access not granted, so the manager asks for it once its scan is done.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        AppDriver app = new AppDriver().launch();
        // Index 0 opens the uninstall tab.
        app.start(new Intent(context, SoftManageActivity.class).putExtra("index", 0));
        SoftManageActivity manager = (SoftManageActivity) app.current();
        awaitApps(app, 1);

        // Without usage access the manager asks for it and opens the system setting.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts the usage-access settings screen for a result.
        Intent settings = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Granted and back: the apps are scanned again and the tabs rebuilt, not doubled.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The return from the settings screen is delivered by hand; the rescan must post a second
        // list-ready event.
        manager.onActivityResult(10, 0, null);
        // Exactly two events are required, so a rebuild that scanned twice would fail here.
        awaitApps(app, 2);

        // The toolbar menu sorts by size (the reader's 9 MB over the map's 3 MB + 5 MB cache), then by name.
        AppListsFragment caches = (AppListsFragment) manager.fragments.get(1);
        shadowOf(manager).clickMenuItem(R.id.menu_sort);
        assertEquals("com.example.reader", caches.adapter.getData().get(0).getPackageName());
        // Reset puts the map app back on top, undoing the size order.
        shadowOf(manager).clickMenuItem(R.id.menu_reset);
        assertEquals("com.example.maps", caches.adapter.getData().get(0).getPackageName());

        AppUninstallListFragment uninstall = (AppUninstallListFragment) manager.fragments.get(0);
        // Only one app is in the top list, because the reader has recent usage.
        assertEquals(1, uninstall.topAdapter.getData().size());
        assertEquals("com.example.maps", uninstall.topAdapter.getData().get(0).getPackageName());
        assertEquals("com.example.reader", uninstall.bottomAdapter.getData().get(0).getPackageName());
        assertEquals("1个4周未使用的应用", uninstall.tv_not_user_count.getText().toString());

        // Selecting the top row and pressing tv_ok starts a system delete intent for that package
        // rather than removing it directly.
        row(uninstall.recyclerView_top, 0).itemView.findViewById(R.id.iv_app_select).performClick();
        uninstall.tv_ok.performClick();
        Intent delete = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.maps", delete.getDataString());

        // The system removes it: the broadcast takes the row out.
        shadowOf(context.getPackageManager()).deletePackage("com.example.maps");
        // The removal broadcast is sent by hand; the tab's handling of it is what drops the row.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        ShadowLooper.idleMainLooper();
        assertEquals(0, uninstall.topAdapter.getData().size());

        // The cache tab lists each app with size and cache; a row leads to the system page that clears it.
        assertEquals(1, caches.adapter.getData().size());
        RecyclerView.ViewHolder reader = row(caches.recyclerView, 0);
        assertEquals("阅读器", text(reader.itemView, R.id.tv_app_name));
        // Clicking a row first shows a dialog; its positive button leads to the app-details
        // settings page for that package.
        reader.itemView.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(manager).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.reader", details.getDataString());
    }

    @Test
    public void withGoldCoinSetTheUninstallTabIsLeftOutAndTabIndexesShiftBack() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppDriver app = new AppDriver().launch();
        // Stored before the manager opens, so its tab setup sees goldCoin 1.
        SPUtils.getInstance().put("key_version_control_new", "{\"data\":{\"goldCoin\":1}}");
        app.start(new Intent(context, SoftManageActivity.class).putExtra("index", 1));
        SoftManageActivity manager = (SoftManageActivity) app.current();
        awaitApps(app, 1);

        // With the uninstall tab left out, the cache tab moves from index 1 to 0, and the
        // requested index 1 maps to pager item 0.
        assertEquals(2, manager.tabLayout.getTabCount());
        assertEquals("软件清理", manager.tabLayout.getTabAt(0).getText().toString());
        assertTrue(manager.fragments.get(0) instanceof AppListsFragment);
        assertEquals(0, manager.viewPager.getCurrentItem());
        // No dialog is expected, since access is allowed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leftBeforeItsScanEndsTheManagerAsksForNoUsageAccess() throws Exception {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        AppDriver app = new AppDriver().launch();
        // The io scheduler is replaced, so the manager's background scan runs only at
        // triggerActions, after the activity has been left.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            app.start(new Intent(context, SoftManageActivity.class).putExtra("index", 0));
            app.tap("Back");
            // The scan's work runs here, after Back, so its result reaches a manager that is
            // already finishing.
            io.triggerActions();
        } finally {
            // Reset in finally so later tests get the normal io scheduler even if a step threw.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        ShadowLooper.idleMainLooper();
        // Even with MODE_DEFAULT, the finishing manager shows no usage-access dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void apkTabUncheckingARowAfterSelectAllLetsTheToggleSelectAllAgain() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // A second, 2048-byte APK next to old_game.apk gives the APK tab two rows.
        try (FileOutputStream out = new FileOutputStream(new File(apk.getParentFile(), "old_chat.apk"))) {
            out.write(new byte[2048]);
        }
        AppDriver app = new AppDriver().launch();
        // The APK tab reads from the holder, so the home's scan must have filled it first.
        for (int i = 0; i < 200 && NewMainFragment.appListHolder.getApkList() == null; i++) {
            Thread.sleep(20);
        }
        app.start(new Intent(context, SoftManageActivity.class).putExtra("index", 2));
        ApkManageFrament apkTab = (ApkManageFrament) ((SoftManageActivity) app.current()).fragments.get(2);
        assertEquals(2, apkTab.adapter.getData().size());
        // Select all marks both rows; unchecking row 0 leaves one; the toggle must then select
        // both again rather than clear them.
        apkTab.getView().findViewById(R.id.rl_select).performClick();
        ShadowLooper.idleMainLooper();
        row(apkTab.recyclerView, 0).itemView.findViewById(R.id.iv_app_select).performClick();
        assertEquals(1, apkTab.selectedApps.size());
        apkTab.getView().findViewById(R.id.rl_select).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, apkTab.selectedApps.size());
    }
}
