/*
 * Drives the home tab after a launcher start. It checks the tile status texts derived from
 * battery, memory and prefs, the storage-permission dialog, the flashlight and magnifier camera
 * flows, the float-zoom switch and its overlay permission, the weather entry online and offline,
 * and the start-up file scans. Each test builds its own AppDriver into the app field. tearDown
 * destroys every activity the driver stacked, newest first, and removes the float ball, because
 * EventBus and FloatBallManager are process-wide and would otherwise carry state into the next
 * test.
 */
package com.synelio.word.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.mobi.main.weather.WeatherActivity;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.LocalServers;
import com.synelio.word.R;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.NotificationFuncRelevant.NotiPermissiionShowActivity;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.mirror.LookPhotoActivity;
import com.synelio.word.modules.mirror.MagnifyActivity;
import com.synelio.word.modules.mirror.ScreenMagnifyGuideActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (NewMainFragment) reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @After
    public void tearDown() throws Exception {
        // Destroyed pages leave the shared EventBus and the float ball singleton as they found them.
        for (int i = app == null ? -1 : app.stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = app.stack.get(i);
            // Controllers a test already destroyed are skipped so destroy is not called twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        FloatBallUtil.removeFloatBall(context);
    }

    private NewMainFragment home() {
        // The home page is item 0 of the main pager's adapter.
        return (NewMainFragment) ((MainActivity) app.current()).adapter.getItem(0);
    }

    private static String sub(View tile) {
        return ((TextView) tile.findViewById(R.id.sub_title_tv)).getText().toString();
    }

    /** Delivers the system's "granted" answer to the activity's last permission request. */
    private void grantLastRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(context).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void tilesShowLiveStatusAndOpenTheirScreensAfterStoragePermission() {
        // A sticky battery broadcast with level 37 out of 100 shows up on the tile as 37%
        // remaining.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With 4 GiB total and 1 GiB available, used memory is (4 - 1) / 4 = 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app = new AppDriver().launch();
        View root = app.current().getWindow().getDecorView();

        assertEquals("剩余37%", sub(root.findViewById(R.id.main_item_battey)));
        assertEquals("已使用75%", sub(root.findViewById(R.id.main_item_speed)));
        assertEquals("3个威胁", sub(root.findViewById(R.id.main_item_virus)));
        assertTrue(sub(root.findViewById(R.id.main_item_junk)).endsWith("垃圾"));
        // The native ad slot answered "no ad": its container stays hidden and empty.
        assertEquals(View.GONE, root.findViewById(R.id.adView_container4).getVisibility());
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.adView4)).getChildCount());

        // Without storage access the tile explains why first; its button asks the system.
        app.tap("main_item_junk");
        assertTrue(app.current() instanceof MainActivity);
        // Without storage access the first tap only shows the explanation dialog; button1 is its
        // positive button, which asks the system.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        Activity main = app.current();
        grantLastRequest(main);
        Intent junk = shadowOf(main).getNextStartedActivity();
        // After the grant the tile goes straight on to the junk scan, tagged with source "Main".
        assertEquals(ScanJunkActivity.class.getName(), junk.getComponent().getClassName());
        assertEquals("Main", junk.getStringExtra("source"));

        // With the permission held the photo tile opens its screen at once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.find(root, "照片放大").performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LookPhotoActivity.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so false proves the extra was set to false explicitly.
        assertFalse(started.getBooleanExtra("clearbar", true));

        // Done states, back on the page.
        long now = System.currentTimeMillis();
        PrefsUtil.putLong("battery_time", now);
        PrefsUtil.putLong("junk_time", now);
        PrefsUtil.putLong("phone_boost_time", now);
        PrefsUtil.putString("virus_scan_finished", DateUtil.getCurrentDay(DateUtil.DAY_FORMAT));
        app.stack.get(app.stack.size() - 1).pause().resume();
        assertEquals("省电完成", sub(root.findViewById(R.id.main_item_battey)));
        assertEquals("加速成功", sub(root.findViewById(R.id.main_item_speed)));
        assertEquals("威胁已清除", sub(root.findViewById(R.id.main_item_virus)));
        assertEquals("清理完成", sub(root.findViewById(R.id.main_item_junk)));
    }

    @Test
    public void flashlightAsksForCameraThenTurnsTheTorchOnAndOff() throws Exception {
        // A flash feature and a camera with id "0" are added so the torch can be set.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(context.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        app = new AppDriver().launch();
        CameraManager cameras = context.getSystemService(CameraManager.class);

        app.tap("btnOPenFlash");
        // The flashlight asks for the camera with request code 17, and the torch is on once the
        // grant arrives, with no second tap.
        assertEquals(17, shadowOf(app.current()).getLastRequestedPermission().requestCode);
        grantLastRequest(app.current());
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        app.tap("btnOPenFlash");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        app.tap("手电筒");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The main screen going away turns the torch off.
        app.stack.get(0).pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void magnifierAsksForCameraThenOpensForResult() {
        app = new AppDriver().launch();
        Activity main = app.current();

        app.tap("开始放大");
        // The camera request uses code 321. After the grant, the magnifier is started for result
        // with code 4098 and from set to "home".
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        grantLastRequest(main);
        ShadowActivity.IntentForResult opened = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(4098, opened.requestCode);
        assertEquals("home", opened.intent.getStringExtra("from"));
        // settle lets the driver bring up the activity that was only recorded as started.
        app.settle();

        MagnifyActivity magnify = (MagnifyActivity) app.current();
        assertNotNull(magnify.camera);
        app.tap("magnify_close");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void floatZoomSwitchGetsOverlayPermissionThenShowsTheBall() {
        app = new AppDriver().launch();
        MainActivity main = (MainActivity) app.current();
        Switch zoom = main.findViewById(R.id.switch_float_zoom);

        // No overlay permission: the settings page is asked for, the guide follows a second later.
        app.tap("rl_screen_zoom");
        assertFalse(zoom.isChecked());
        assertFalse(SPUtils.getInstance().getBoolean("open_floating_ball_zoom", false));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // One second later the guide screen appears with type 1; tapping its root closes it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.settle();
        assertTrue(app.current() instanceof NotiPermissiionShowActivity);
        assertEquals(1, app.current().getIntent().getIntExtra("type", 0));
        app.tap("ll_permission_root");

        // The user allowed it in the settings page.
        ShadowSettings.setCanDrawOverlays(true);
        // Result code 4099 with the permission now granted turns the switch and the pref on and
        // shows the ball. The first-time tip appears, is gone after five seconds, and the
        // ClickFloatZoomFirst flag is cleared.
        main.onActivityResult(4099, Activity.RESULT_OK, null);
        assertTrue(zoom.isChecked());
        assertTrue(SPUtils.getInstance().getBoolean("open_floating_ball_zoom", false));
        assertTrue(FloatBallManager.getInstance().isShowing());
        assertNotNull(FloatBallUtil.guideTip);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(FloatBallUtil.guideTip);
        assertFalse((Boolean) SpUtil.get(context, "ClickFloatZoomFirst", true));

        // A second tap on the row turns the pref off and takes the ball down.
        app.tap("rl_screen_zoom");
        assertFalse(SPUtils.getInstance().getBoolean("open_floating_ball_zoom", true));
        assertFalse(FloatBallManager.getInstance().isShowing());

        // The how-to page turns it back on, without the first-time tip.
        app.tap("如何使用");
        assertTrue(app.current() instanceof ScreenMagnifyGuideActivity);
        app.tap("guide_open_zoom");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(zoom.isChecked());
        assertTrue(FloatBallManager.getInstance().isShowing());
        assertNull(FloatBallUtil.guideTip);
    }

    @Test
    public void weatherOpensOnlineAndToastsOffline() {
        app = new AppDriver().launch();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as offline: a toast and no navigation.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.tap("item_weather");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // With a connected Wi-Fi network, the home tile opens weather with isIgnoreDiffInterval
        // set to 1.
        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.tap("main_item_weather");
        assertTrue(app.current() instanceof WeatherActivity);
        assertEquals(1, app.current().getIntent().getIntExtra("isIgnoreDiffInterval", 0));
    }

    @Test
    public void startScansFillTheFiguresOtherScreensRead() throws Exception {
        LocalServers.start();
        File sd = android.os.Environment.getExternalStorageDirectory();
        // File sizes in bytes: a 1500-byte document, 700 in an xlog cache, a 200-byte .tmp
        // download and a 300-byte diskcache entry. The expected totals below are sums of these.
        write(new File(sd, "Documents/report.pdf"), 1500);
        write(new File(sd, "tencent/MicroMsg/xlog/a.xlog"), 700);
        write(new File(sd, "tencent/MicroMsg/Download/b.txt.tmp"), 200);
        write(new File(sd, "tencent/MobileQQ/diskcache/c"), 300);
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The statics are zeroed so values left by earlier tests cannot satisfy the wait loop or
        // inflate the sums.
        NewMainFragment.wechatTotalSize = NewMainFragment.wechatHandTotalSize = NewMainFragment.qqTotalSize = 0;
        NewMainFragment.cacheTotalSize = NewMainFragment.junkScanSizeTotal = 0;

        app = new AppDriver().launch();
        NewMainFragment home = home();
        // Polls up to 100 times at 50 ms, idling the main looper each round so results posted back
        // from the scans are delivered. The loop stops once both qq flags, the junk total and the
        // max_ipu_count pref are all set.
        for (int i = 0; i < 100 && !(home.qqFileScanned && home.qqCacheScanned && NewMainFragment.junkScanSizeTotal > 0
                && PrefsUtil.getInt("max_ipu_count") > 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1500, NewMainFragment.junkScanSizeTotal);
        assertEquals(1500, NewMainFragment.documentScanSize);
        // WeChat: cache 700 and files 200; the hand-cleanable part leaves the cache out.
        assertEquals(900, NewMainFragment.cacheTotalSize);
        assertEquals(900, NewMainFragment.wechatCleanInfo.getTotalSize());
        assertEquals(200, NewMainFragment.wechatCleanBean.getHandTotalSize());
        assertEquals(1, NewMainFragment.wechatCleanBean.getCacheItems().size());
        // QQ runs once WeChat is done.
        assertEquals(300, NewMainFragment.qqCleanBean.getTotalSize());
        assertEquals(5, PrefsUtil.getInt("max_ipu_count"));

        // The main screen made again scans again: the totals start over instead of adding up.
        app.stack.get(0).recreate();
        NewMainFragment again = null;
        for (android.support.v4.app.Fragment f : ((MainActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewMainFragment) again = (NewMainFragment) f;
        }
        for (int i = 0; i < 100 && !(again.qqFileScanned && again.qqCacheScanned); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(900, NewMainFragment.cacheTotalSize);
        assertEquals(300, NewMainFragment.qqCleanBean.getTotalSize());
    }

    private static void write(File file, int size) throws Exception {
        // Parent folders are created first; the file holds size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
