/*
 * Tests phone boost opened from the home tile. Setup installs two apps with running processes,
 * sets 8 GiB of total memory with 2 GiB free, waits for the scan detail to show and checks 75 %
 * usage. One test cleans every app and follows the animation to the result screen, checking the
 * stops, the posted event and the tips. The other opens the app picker, deselects the first app
 * and checks that only the other one is stopped.
 */
package com.synelio.word.modules.phoneBoost;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.powerOptimize.DeviceState;
import com.synelio.word.modules.powerOptimize.activities.AppListsActivity;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;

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
public class PhoneBoostTest {
    AppDriver d;
    NewBoostActivity boost;

    @Before
    public void openBoostFromTheHomeTile() throws Exception {
        // Storage permissions are granted up front so the app's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The apps are installed in the order game, then chat, with labels "game" and "chat".
        DeviceState.apps("com.example.game", "com.example.chat");
        DeviceState.memory(8L << 30, 2L << 30);
        d = new AppDriver().launch().tap("main_item_speed");
        boost = (NewBoostActivity) d.current();
        DeviceState.waitFor(d, () -> boost.groupDetail.getVisibility() == View.VISIBLE);
        // RAM in use from the memory info: (8 - 2) / 8.
        assertEquals("75%", boost.tvCount.getText().toString());
    }

    @Test
    public void cleanStopsTheRunningAppsThenAnimatesAndShowsTheResult() throws Exception {
        // A stored count of two viruses makes the result screen's second item read "发现2项威胁".
        VirusCleanPrefs.setKillVirusNum(2);
        // The collector is registered before the clean starts so it catches the event posted at
        // the end.
        DeviceState events = new DeviceState().listen();
        d.tap("btn_clean");
        CleanAnimActivity anim = (CleanAnimActivity) d.current();
        assertEquals("已加速2个应用", anim.finish_view.showTextView.getText().toString());
        DeviceState.waitFor(d, () -> DeviceState.stopped("com.example.chat") && DeviceState.stopped("com.example.game"));
        // The shadow keeps the last package passed to killBackgroundProcesses. "chat" being last
        // shows the apps are stopped in list order.
        assertEquals("com.example.chat", DeviceState.am().getBackgroundPackage());

        DeviceState.waitFor(d, () -> d.current() instanceof NewResultActivity);
        NewResultActivity result = (NewResultActivity) d.current();
        String summary = PrefsUtil.getString("speed_result_tip", null);
        assertTrue(PrefsUtil.getLong("phone_boost_time", 0) > 0);
        // The first event carries code 80002 and the same summary text that was saved to prefs.
        assertEquals(80002, events.events.get(0).getCode());
        assertEquals(summary, events.events.get(0).getMessage());
        // The main tip keeps the summary from its fourth character on and puts "运行速度提升" in front.
        assertEquals("运行速度提升" + summary.substring(3), result.tvMainTip.getText().toString());
        assertTrue(DeviceState.texts(result.functionItem1).matches("CPU温度\\d+℃，温度过高\\|.*"));
        assertTrue(DeviceState.texts(result.functionItem2).startsWith("发现2项威胁，请及时处理|"));
    }

    @Test
    public void appPickerListsTheAppsAllSelectedAndCleansOnlyTheChosenOnes() throws Exception {
        d.tap("btn_my_clean_app");
        AppListsActivity list = (AppListsActivity) d.current();
        assertEquals("75%", list.tv_count.getText().toString());
        // splitSize splits a size into its number and its unit, and the tip reads
        // "available/total" built from both parts.
        String[] avail = SizeFormatter.splitSize(2L << 30), total = SizeFormatter.splitSize(8L << 30);
        assertEquals(avail[0] + avail[1] + "/" + total[0] + total[1], list.tvTip.getText().toString());
        assertEquals("2", list.tv_size.getText().toString());
        ViewGroup first = (ViewGroup) list.recycleview.getChildAt(0);
        // The first row shows the label "game"; removing the "|" separators leaves just the text.
        assertEquals("game", DeviceState.texts(first).replace("|", ""));
        // Every app in the picker starts out selected.
        assertTrue(list.appItems.get(0).isSelected() && list.appItems.get(1).isSelected());

        // Tapping the icon deselects "game", so the clean stops only "chat" and the animation
        // counts one app.
        first.findViewById(com.google.android.gms.update.R.id.iv_selected_icon).performClick();
        d.tap("tv_clean");
        DeviceState.waitFor(d, () -> DeviceState.stopped("com.example.chat"));
        assertFalse(DeviceState.stopped("com.example.game"));
        assertEquals("已加速1个应用", ((CleanAnimActivity) d.current()).finish_view.showTextView.getText().toString());
    }
}
