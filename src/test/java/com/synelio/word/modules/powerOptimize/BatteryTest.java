/*
 * Tests power saving opened from the home tile. Setup seeds two running apps, 8 GiB of memory with
 * 2 GiB free and 45 % battery, opens BatteryActivity, checks the remaining-time text and, after
 * the scan, a count of two apps. The tests cover a full saving run, a scan that finishes after its
 * progress display, and whitelist editing that keeps one app running.
 */
package com.synelio.word.modules.powerOptimize;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.powerOptimize.activities.WhiteListAddActivity;
import com.synelio.word.modules.powerOptimize.activities.WhiteListSaveActivity;
import com.synelio.word.modules.result.NewResultActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    AppDriver d;
    BatteryActivity battery;

    @Before
    public void openPowerSavingFromTheHomeTile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceState.apps("com.example.game", "com.example.chat");
        DeviceState.memory(8L << 30, 2L << 30);
        DeviceState.battery(45);
        d = new AppDriver().launch().tap("main_item_battey");
        battery = (BatteryActivity) d.current();
        // 45 % at six minutes a percent.
        assertEquals("4 小时 30 分钟", battery.tv_tip.getText().toString());
        DeviceState.waitFor(d, () -> battery.groupDetail.getVisibility() == View.VISIBLE);
        assertEquals("2", battery.tvCount.getText().toString());
    }

    @Test
    public void powerSavingStopsTheAppsAndShowsTheExtendedTime() throws Exception {
        // The collector is registered before the tap so it catches the event the saving posts.
        DeviceState events = new DeviceState().listen();
        d.tap("btn");
        CleanAnimActivity anim = (CleanAnimActivity) d.current();
        assertEquals("已休眠2个应用", anim.finish_view.showTextView.getText().toString());
        // The extended time shown is the same 4 h 30 min figure as the remaining time.
        assertEquals("延长使用时间4 小时 30 分钟", anim.finish_view.descriptionTextView.getText().toString());
        DeviceState.waitFor(d, () -> d.current() instanceof NewResultActivity);
        assertTrue(DeviceState.stopped("com.example.game") && DeviceState.stopped("com.example.chat"));
        NewResultActivity result = (NewResultActivity) d.current();
        assertEquals("已延长使用时间：4 小时 30 分钟", result.tvMainTip.getText().toString());
        assertEquals("电池已达最佳状态", result.tvSubTip.getText().toString());
        // The event for power saving carries code 80006, with the app count and the time in its
        // message.
        assertEquals(80006, events.events.get(0).getCode());
        assertEquals("已休眠2个应用，延长4 小时 30 分钟使用时长", events.events.get(0).getMessage());
        // A positive "battery_time" shows that a saving run was recorded.
        assertTrue(PrefsUtil.getLong("battery_time", 0) > 0);
        // The memory item reports 75 %, from (8 − 2) / 8.
        assertTrue(DeviceState.texts(result.functionItem2).startsWith("运行内存已使用75%，请给手机加速|"));
    }

    @Test
    public void aScanSlowerThanTheProgressStillCountsAndCleansTheApps() throws Exception {
        TestScheduler io = new TestScheduler();
        // io() now returns this TestScheduler, so background work waits until triggerActions runs
        // it. This lets the progress display finish before the scan does.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            d.start(new Intent(RuntimeEnvironment.getApplication(), BatteryActivity.class));
            BatteryActivity slow = (BatteryActivity) d.current();
            DeviceState.waitFor(d, () -> slow.groupDetail.getVisibility() == View.VISIBLE);
            // Runs the queued io tasks on this thread, finishing the scan after the detail is
            // already visible.
            io.triggerActions();
        } finally {
            // The default io scheduler is restored even on failure, so later code runs its
            // background work normally.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The count must still reach 2 even though the scan finished late.
        DeviceState.waitFor(d, () -> "2".contentEquals(((BatteryActivity) d.current()).tvCount.getText()));
        d.tap("btn");
        DeviceState.waitFor(d, () -> DeviceState.stopped("com.example.game") && DeviceState.stopped("com.example.chat"));
    }

    @Test
    public void whitelistKeepsItsAppsRunning() throws Exception {
        // The home screen app is what the default list protects.
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // A MAIN/HOME/DEFAULT filter makes this activity resolve as the home app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);

        d.tap("白名单");
        WhiteListSaveActivity save = (WhiteListSaveActivity) d.current();
        assertEquals("省电白名单", save.getSupportActionBar().getTitle().toString());
        // The whitelist pref is a list of package names, each followed by ";", seeded with the
        // home app.
        assertEquals("com.example.launcher;", PrefsUtil.getString("pre_key_user_whitelist", ""));
        assertTrue(DeviceState.texts(save.recyclerView).contains("com.example.launcher|Remove|"));

        d.tap("btn_add_white_list");
        WhiteListAddActivity add = (WhiteListAddActivity) d.current();
        // The add screen lists the installed apps in install order; the whitelisted launcher is
        // not offered.
        assertEquals("game|添加|chat|添加|", DeviceState.texts(add.appRecycler));
        add.appRecycler.getChildAt(0).findViewById(com.google.android.gms.update.R.id.btn_app_action).performClick();
        // Adding "game" appends it after the launcher in the pref.
        assertEquals("com.example.launcher;com.example.game;", PrefsUtil.getString("pre_key_user_whitelist", ""));
        assertTrue(DeviceState.texts(add.appRecycler).startsWith("game|已添加|"));
        // Back on the list, which refreshes on the add screen's result.
        d.tap("Back");
        // The list screen refreshes only once the add screen's result arrives, so this waits for
        // it.
        DeviceState.waitFor(d, () -> DeviceState.texts(save.recyclerView).contains("com.example.launcher|Remove|game|Remove|"));
        d.tap("Remove");
        // Only "game" remains, so the removed entry was the launcher's.
        assertEquals("com.example.game;", PrefsUtil.getString("pre_key_user_whitelist", ""));

        d.tap("Back");
        d.tap("btn");
        // The saving stops "chat" but leaves the whitelisted "game" running.
        DeviceState.waitFor(d, () -> DeviceState.stopped("com.example.chat"));
        assertFalse(DeviceState.stopped("com.example.game"));
    }
}
