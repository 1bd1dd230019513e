/*
 * Runs the junk cleaner under Robolectric against a faked external storage. The storage holds an
 * installed game with cache and kept data, a folder of an app that is not installed, an unreadable
 * .apk, a copy of this app's own resource APK, a log and a photo that must never be taken. The
 * tests go from the home tile through ScanJunkActivity to ScanDetialJunkActivity, then clean per
 * item, by the checked rows, or through the progress bar's animation and finish screens, ending on
 * NewResultActivity. The scan runs on its own thread while the screens count time on the
 * Robolectric clock, so the helpers wait with real sleeps, idle the looper, and pause the
 * choreographer so frames advance only with the clock. One test calls LeritasService.startScan
 * directly to check type filtering and APK version checks.
 */
package com.synelio.word.modules.storage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.junkclean.JunkScanListener;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.junkclean.data.JunkType;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.notification.NotificationClickReceiver;
import com.synelio.word.modules.result.NewResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk clean from the home tile: scan, detail list, clean (by the list button and by the progress bar), result page.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * The test application, set in device().
     */
    Application app;
    /**
     * Set in device(); keptData and photo must survive every clean, and the rest are junk.
     */
    File root, cache, residual, oldApk, ownApk, log, keptData, photo;

    /**
     * Creates parent folders, writes that many zero bytes and returns the file, so each field is
     * set in one line.
     */
    static File write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** A device with an installed game, its cache, a leftover of an uninstalled app, two .apk files and a log. */
    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.example.game", 5);
        root = Environment.getExternalStorageDirectory();
        // The game's cache folder is app junk, while its files folder (keptData) is not.
        cache = write(new File(root, "Android/data/com.example.game/cache/c.bin"), 3000);
        keptData = write(new File(root, "Android/data/com.example.game/files/save.dat"), 4000);
        // com.gone.app is never installed, so its data folder is a leftover.
        residual = write(new File(root, "Android/data/com.gone.app/files/x.dat"), 5000);
        oldApk = write(new File(root, "Download/old.apk"), 7000);
        // This app's own resource package: an .apk of an installed app at the installed version.
        Properties config = new Properties();
        // Robolectric's test_config.properties names the built resource APK; copying it gives a
        // file that reads as a real package.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        ownApk = new File(root, "Download/own.apk");
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), ownApk.toPath());
        // 1100 bytes, later shown in the others group.
        log = write(new File(root, "logs/run.log"), 1100);
        // A 9000-byte photo that no junk group may take.
        photo = write(new File(root, "DCIM/photo.jpg"), 9000);
    }

    /**
     * Installs a package with a version code, so APK files on storage can be compared with the
     * installed version.
     */
    void install(String pkg, int version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Every activity the app creates, in order. */
    List<Activity> created() {
        // CopyOnWriteArrayList lets the test thread read while the main thread adds; only
        // activities created after this call are recorded, and the callback is never removed.
        final List<Activity> created = new CopyOnWriteArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        return created;
    }

    static Activity find(List<Activity> activities, Class<?> cls) {
        // Returns the first activity of that class in creation order, or null.
        for (Activity a : activities) if (cls.isInstance(a)) return a;
        return null;
    }

    /** Waits for a scan thread without moving the clock, so that the screens' 30 s scan timeout stays away. */
    static void waitForScan(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 passes of 20 ms, about 20 s of real time, before the assert fails a scan that
        // is still running.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * From here on, frames run only when the test moves the clock: an idle scan screen would otherwise run its
     * 30 s progress bar, and with it the 30 s scan timeout, before the scan thread is done.
     */
    static void framesOnlyWithTheClock() {
        // A static switch that stays on until it is reset.
        ShadowChoreographer.setPaused(true);
    }

    static void waitFor(AppDriver d, BooleanSupplier done) throws InterruptedException {
        // Unlike waitForScan, each pass moves the clock 200 ms, so animations and delayed posts
        // run; 200 passes move it about 40 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // The driver, when given, is settled after each pass; tests that only poll statics
            // pass null.
            if (d != null) d.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> names(List<JunkItem> items) {
        List<String> names = new ArrayList<>();
        // "name:size" strings let a whole group be compared with one List.of; a null name appears
        // as "null".
        for (JunkItem item : items) names.add(item.getName() + ":" + item.getSize());
        return names;
    }

    /** The junk list row whose name is given. */
    static View row(Activity a, String name) {
        ViewGroup list = a.findViewById(R.id.junk_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.junk_child_name);
            // Only the list's current children are searched, so null means no such row is laid
            // out; contentEquals compares the CharSequence without building a String.
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    long expectedTotal() {
        // Game cache 3000 + leftover 5000 + old.apk 7000 + own APK + log 1100 + the item the home
        // screen sized; keptData and photo are excluded.
        return 3000 + 5000 + 7000 + ownApk.length() + 1100 + NewMainFragment.junkSizeBytes;
    }

    @Test
    public void homeTileScanFindsJunkByGroupAndOpensTheDetail() throws Exception {
        // Cleared so the home runs its own scan again.
        NewMainFragment.appListHolder.set(null);
        AppDriver d = new AppDriver().launch();
        // The home's own scan of apps and APK files comes first.
        waitFor(null, () -> NewMainFragment.appListHolder.getApkList() != null);
        // Paused only after the home's scan, so every frame from here on needs a clock move.
        framesOnlyWithTheClock();
        d.find(d.root(), "main_item_junk").performClick();
        // The tile only starts ScanJunkActivity; the test builds it from that intent with an
        // ActivityController to get the typed instance.
        Intent intent = shadowOf(d.current()).getNextStartedActivity();
        ActivityController<ScanJunkActivity> c = Robolectric.buildActivity(ScanJunkActivity.class, intent).setup();
        final ScanJunkActivity scan = c.get();
        waitForScan(() -> !scan.scanning);
        // Waits until the bar shows the clean label and the size counter has stopped, so the shown
        // size is final.
        waitFor(null, () -> scan.progressBar.getText().toString().startsWith("一键清理") && !scan.sizeAnimator.isRunning());

        assertEquals("扫描完成", scan.statusText.getText().toString());
        // A path that the scan reports after it has stopped does not replace the result.
        scan.new ScanCallback().onScanPath(root + "/late");
        ShadowLooper.idleMainLooper();
        assertEquals("扫描完成", scan.statusText.getText().toString());
        // Group order: 0 app cache, 1 leftover, 2 APKs, 3 others.
        assertEquals(List.of("com.example.game:3000"), names(scan.junkCategories.get(0).items));
        assertEquals(List.of("com.gone.app:5000"), names(scan.junkCategories.get(1).items));
        List<String> apks = names(scan.junkCategories.get(2).items);
        assertTrue(apks.contains("old.apk:7000"));
        // The own APK reads as a package, so its row is named by the app label rather than the
        // file name.
        assertTrue(apks.contains("文字放大镜:" + ownApk.length()));
        assertEquals(2, apks.size());
        // The others group also carries the pre-selected item sized by the home screen (it has no name here).
        assertEquals(List.of("日志文件:1100", "null:" + NewMainFragment.junkSizeBytes), names(scan.junkCategories.get(3).items));
        // The counter has run up to the found total.
        String[] total = SizeFormatter.splitSize(expectedTotal());
        assertEquals(total[1], scan.unitText.getText().toString());
        assertEquals(Float.parseFloat(total[0]), Float.parseFloat(scan.sizeNumberText.getText().toString()), 0.01f);

        // Two seconds after the result, the detail screen opens with the total.
        Intent next = detailOpenedBy(scan);
        assertTrue(next.getBooleanExtra("clearbar", false));
        assertEquals(expectedTotal(), next.getLongExtra("totalSize", 0));
        assertTrue(scan.isFinishing());
    }

    /** The detail screen's intent, which the quick scan starts two seconds after its result. */
    static Intent detailOpenedBy(ScanJunkActivity scan) throws InterruptedException {
        Intent next = null;
        // Up to 40 passes of 100 ms (about 4 s of real time); the looper runs due tasks without
        // moving the clock, and each pass checks for a started activity.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(scan).getNextStartedActivity();
        }
        assertNotNull(next);
        // The started intent must target the detail screen.
        assertEquals(ScanDetialJunkActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The detail screen as the quick scan opens it. */
    AppDriver detail() throws Exception {
        // Started directly with the same extras the quick scan passes; the detail screen then runs
        // its own scan.
        framesOnlyWithTheClock();
        AppDriver d = new AppDriver().start(new Intent(app, ScanDetialJunkActivity.class)
                .putExtra("source", "Main").putExtra("clearbar", true).putExtra("totalSize", expectedTotal()));
        waitForScan(() -> !((ScanDetialJunkActivity) d.current()).scanning);
        waitFor(d, () -> ((TextView) d.current().findViewById(R.id.junk_progress_bar)).getText().toString().startsWith("一键清理"));
        return d;
    }

    @Test
    public void detailCleansOneItemFromItsDialogThenExactlyTheCheckedOnes() throws Exception {
        // Earlier totals of 1000 and 2000 show that the clean adds to them rather than overwriting
        // them.
        PrefsUtil.putLong("Bar_SAVED_TOTAL", 1000);
        SPUtils.getInstance().put("clean_size", 2000L);
        AppDriver d = detail();
        ScanDetialJunkActivity detail = (ScanDetialJunkActivity) d.current();
        // 3000 / 1024 = 2.93KB and 5000 / 1024 = 4.88KB.
        assertEquals("2.93KB", ((TextView) row(detail, "com.example.game").findViewById(R.id.junk_child_size)).getText().toString());
        assertEquals("4.88KB", ((TextView) row(detail, "com.gone.app").findViewById(R.id.junk_child_size)).getText().toString());
        assertNotNull(row(detail, "old.apk"));

        // One item: its dialog's clean empties the game's cache folder and drops the row.
        ExpandableListView list = detail.findViewById(R.id.junk_list);
        View gameRow = row(detail, "com.example.game");
        int pos = list.getPositionForView(gameRow);
        // Clicking a child row through the list opens its dialog, whose btn_clean cleans that item
        // alone.
        list.performItemClick(gameRow, pos, list.getItemIdAtPosition(pos));
        d.tap("btn_clean");
        waitFor(d, () -> row(detail, "com.example.game") == null);
        assertFalse(cache.exists());
        // Only the cache folder goes; the game's files folder remains.
        assertTrue(keptData.exists());

        // Unchecked items stay; the checked ones go.
        row(detail, "old.apk").findViewById(R.id.junk_child_check).performClick();
        // The game's cache is already gone and old.apk is unchecked, so this is the sum of the
        // remaining checked rows.
        long cleaned = 5000 + ownApk.length() + 1100 + NewMainFragment.junkSizeBytes;
        // The number goes through Float.parseFloat to match the bar's formatting of the size.
        assertTrue(((TextView) detail.findViewById(R.id.junk_progress_bar)).getText().toString()
                .endsWith(Float.parseFloat(SizeFormatter.splitSize(cleaned)[0]) + SizeFormatter.splitSize(cleaned)[1]));
        d.tap("tv_clean_button");
        waitFor(d, () -> d.current() instanceof NewResultActivity && !LeritasService.isCleaning());

        // The leftover's whole com.gone.app folder is removed, not only x.dat.
        assertFalse(residual.getParentFile().getParentFile().exists());
        assertFalse(ownApk.exists());
        assertFalse(log.exists());
        assertTrue(oldApk.exists());
        assertTrue(keptData.exists());
        assertTrue(photo.exists());
        // Both stored totals grow by the cleaned amount: 1000 + cleaned and 2000 + cleaned.
        assertEquals(1000 + cleaned, PrefsUtil.getLong("Bar_SAVED_TOTAL", 0L));
        assertEquals(2000 + cleaned, SPUtils.getInstance().getLong("clean_size", 0L));
        String[] parts = SizeFormatter.splitSize(cleaned);
        assertEquals(parts[0] + parts[1], ((TextView) d.current().findViewById(R.id.tv_main_tip)).getText().toString());
    }

    @Test
    public void progressBarCleansThroughTheAnimationAndTheFinishScreen() throws Exception {
        AppDriver d = detail();
        long total = expectedTotal();
        // Registered before the tap, so the short-lived finish screen is still recorded.
        List<Activity> created = created();
        d.tap("junk_progress_bar");
        // The cleaning animation screen opens at once on the tap.
        assertTrue(d.current() instanceof NewCleanJunkActivity);
        waitFor(d, () -> d.current() instanceof NewResultActivity && !LeritasService.isCleaning());
        // The finish screen is no longer current by now, so it is taken from the lifecycle list.
        Activity finish = find(created, JunkTransActivity.class);
        String[] parts = SizeFormatter.splitSize(total);
        assertEquals(parts[0], ((TextView) finish.findViewById(R.id.tv_trans_size)).getText().toString());
        assertTrue(((TextView) finish.findViewById(R.id.tv_finish_des)).getText().toString().startsWith("手机剩余可用内存"));

        for (File f : new File[]{cache, residual, oldApk, ownApk, log}) assertFalse(f.getPath(), f.exists());
        assertTrue(keptData.exists());
        assertTrue(photo.exists());
        assertEquals(parts[0] + parts[1], ((TextView) d.current().findViewById(R.id.tv_main_tip)).getText().toString());
        // clean_size starts unset here, so after one clean it equals the total.
        assertEquals(total, SPUtils.getInstance().getLong("clean_size", 0L));
        // The clean time is kept although the finish screen is gone before it is recorded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(PrefsUtil.getLong("junk_time", 0) > 0);
    }

    @Test
    public void notificationEntryAsksForStorageAndFollowsTheAnswer() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        framesOnlyWithTheClock();
        AppDriver d = new AppDriver();
        Intent click = new Intent().putExtra("notifi_view_id", "junk_clean");
        // Both requested permissions refused; reused for both answers below.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Refused, the system may still ask: the screen closes without scanning.
        new NotificationClickReceiver().onReceive(app, click);
        d.settle();
        ScanJunkActivity scan = (ScanJunkActivity) d.current();
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        // The same request code must be passed back in onRequestPermissionsResult.
        assertEquals(9562, request.requestCode);
        // With a rationale still allowed, the refusal is not final, so the screen closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        scan.onRequestPermissionsResult(9562, request.requestedPermissions, denied);
        assertTrue(scan.isFinishing());
        assertFalse(scan.scanning);
        d.settle();

        // Refused for good: the app's settings page opens; granted there, the scan runs.
        new NotificationClickReceiver().onReceive(app, click);
        d.settle();
        ScanJunkActivity again = (ScanJunkActivity) d.current();
        // No rationale: the refusal counts as final, so the app's settings page is opened instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        again.onRequestPermissionsResult(9562, shadowOf(again).getLastRequestedPermission().requestedPermissions, denied);
        ShadowActivity.IntentForResult settings = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Started for a result, the settings intent also shows as the next started activity.
        assertEquals(settings.intent, shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Even a cancelled result leads to a scan, because the permissions are now granted.
        shadowOf(again).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitForScan(() -> !again.scanning);
        waitFor(null, () -> again.progressBar.getText().toString().startsWith("一键清理"));
        assertEquals(List.of("com.gone.app:5000"), names(again.junkCategories.get(1).items));
        detailOpenedBy(again);
    }

    @Test
    public void scanKeepsApksNewerThanTheInstalledAppAndScansOnlyTheAskedTypes() throws Exception {
        // This app's package at version 0, so the copied own APK is newer and must be kept.
        install(app.getPackageName(), 0);
        final List<List<JunkItem>> apks = new CopyOnWriteArrayList<>();
        final List<String> called = new CopyOnWriteArrayList<>();
        final AtomicBoolean finished = new AtomicBoolean();
        SparseBooleanArray types = new SparseBooleanArray();
        // Only the obsolete-APK type is asked for, keyed by its ordinal.
        types.put(JunkType.OBSOLUTEAPK.ordinal(), true);
        LeritasService.startScan(types, new JunkScanListener() {
            // These record any call, and the test expects none.
            public void onAppJunkScanned(int percent, List<JunkItem> items) { called.add("app"); }
            public void onSystemJunkScanned(int percent, List<JunkItem> items) { called.add("system"); }
            public void onOtherJunkScanned(int percent, List<JunkItem> items) { called.add("other"); }
            // APK results arrive here; the last list delivered is the final one.
            public void onAdvancedJunkScanned(int percent, List<JunkItem> items) { apks.add(items); }
            public void onScanFinished() { finished.set(true); }
        });
        // Set from the scan thread; the AtomicBoolean makes the change visible to the polling test
        // thread.
        waitForScan(finished::get);
        assertTrue(called.isEmpty());
        // own.apk is newer than the installed app: kept; old.apk can't be read as a package: junk.
        assertEquals(List.of("old.apk:7000"), names(apks.get(apks.size() - 1)));
    }
}
