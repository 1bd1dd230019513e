/*
 * Robolectric tests that walk from the Me tab into its rows and into the settings screen, checking
 * what is shown against prepared preferences, cache files and the local BackendServer. Every test
 * starts LocalServers first. Tests that wait for a network answer use await, which runs the main
 * looper between short sleeps so replies posted from other threads get handled. BackendServer
 * keeps static state across tests, so tests compare against counts taken before they act or reset
 * the fields they need. Those that change the backend's version or server restore them in finally
 * blocks. The two text helpers look view ids up by name, matching the string names the driver
 * taps.
 */
package com.synelio.word.modules.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synelio.word.AppDriver;
import com.synelio.word.LocalServers;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.bean.MedalDataBean;
import com.synelio.word.config.UpgradeConfigManager;
import com.synelio.word.config.jsonbean.UpdateConfigBean;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.activity.AboutUsAct;
import com.synelio.word.modules.main.activity.FeedBackActivity;
import com.synelio.word.modules.main.activity.LuckyPhoneAct;
import com.synelio.word.modules.main.activity.MedalAct;
import com.synelio.word.modules.main.activity.PermissionManageActivity;
import com.synelio.word.modules.main.activity.PersonalInfoAct;
import com.synelio.word.modules.main.activity.PrivacyActivity;
import com.synelio.word.modules.main.activity.SettingsAct;
import com.synelio.word.modules.main.adapter.MedalAdapter;
import com.synelio.word.modules.main.view.AppWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (我的) and the screens it and the settings lead to: about, privacy, feedback, update check, medals. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void servers() throws Exception {
        // Runs before each test so the backend answers. Its statics, such as the feedback list and
        // claimed medals, persist from earlier tests.
        LocalServers.start();
    }

    /** Runs the main looper until the background request's answer has arrived, at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks before each sleep, so a condition that already holds returns at once. At most 200
        // rounds of 50 ms, about 10 s, after which the final assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, String id) {
        // Resolves the id name in the app's own package at run time, from an Activity; the View
        // overload below does the same for dialogs.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(res)).getText().toString();
    }

    @Test
    public void meTabShowsTotalsAndItsRowsOpenTheirScreens() throws Exception {
        // 300 × 1024 × 1024 bytes stored under clean_size is expected to read "清理300MB垃圾" on the
        // tab. The L makes the value a long, so the long overload of put is used.
        SPUtils.getInstance().put("clean_size", 300L * 1024 * 1024);
        AppDriver app = new AppDriver().launch().tap("我的");
        Activity main = app.current();
        assertEquals("清理300MB垃圾", text(main, "tv_clear_count"));
        assertEquals("V1.0.0", text(main, "tv_version_code"));
        assertEquals("3项权限待修复", text(main, "tv_permission_tip"));

        // Each row is opened and then left with Back, so the next tap starts again from the Me
        // tab.
        assertTrue(app.tap("ll_permission_manage").current() instanceof PermissionManageActivity);
        assertTrue(app.tap("Back").tap("ll_feedback").current() instanceof FeedBackActivity);
        assertTrue(app.tap("Back").tap("ll_personal_info").current() instanceof PersonalInfoAct);
        assertTrue(text(app.current(), "tv_personal_info").contains("应用版本：1.0.0"));
        assertTrue(app.tap("Back").tap("ll_about_us").current() instanceof AboutUsAct);
        assertEquals("v1.0.0", text(app.current(), "tv_app_version"));
        app.tap("tv_privacy");
        assertTrue(app.current() instanceof PrivacyActivity);
        assertEquals("隐私政策", text(app.current(), "title_tv"));
        assertEquals(AppConstants.privateProtocolUrl,
                shadowOf((AppWebView) app.current().findViewById(com.synelio.word.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void settingsCopiesQqClearsCacheAndChecksForUpdates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 3 × 1024 = 3072-byte file in a subfolder of the cache dir gives the "3KB" shown.
        // Clearing must delete it and reset the label to "0K".
        File cached = new File(context.getCacheDir(), "pages/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        AppDriver app = new AppDriver().launch().tap("我的").tap("ll_settings");
        Activity settings = app.current();
        assertTrue(settings instanceof SettingsAct);
        assertEquals("3KB", text(settings, "tv_cache_size"));
        assertEquals("v1.0.0", text(settings, "txt_version"));

        app.tap("item_qq");
        String qq = text(settings, "qq_input");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the QQ text shown in qq_input, or 123456789 when that field is
        // empty.
        assertEquals(qq.isEmpty() ? "123456789" : qq, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.tap("item_clear_cache_row");
        assertFalse(cached.exists());
        assertEquals("0K", text(settings, "tv_cache_size"));
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());

        // The backend has no newer build, then offers one.
        app.tap("item_check_update");
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("正在检查"));
        // Raising upgradeVersionCode to 2 makes the backend offer a newer build than the app's
        // 1.0.0. The previous upgrade config is kept so finally can put it and version 1 back even
        // if the dialog never appears.
        UpdateConfigBean held = UpgradeConfigManager.getUpgradeConfig();
        BackendServer.upgradeVersionCode = 2;
        try {
            app.tap("item_check_update");
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(app.find(app.root(), "立即更新") != null);
        } finally {
            BackendServer.upgradeVersionCode = 1;
            UpgradeConfigManager.getUpgradeLoader().updateConfig(held);
        }
        // "以后再说" dismisses the upgrade dialog so the later taps reach the settings rows.
        app.tap("以后再说");

        assertTrue(app.tap("item_personal_info").current() instanceof PersonalInfoAct);
        assertTrue(app.tap("Back").tap("item_about").current() instanceof AboutUsAct);
    }

    @Test
    public void feedbackIsCheckedSentAndItsResultShown() throws Exception {
        AppDriver app = new AppDriver().launch().tap("我的").tap("ll_feedback");
        FeedBackActivity screen = (FeedBackActivity) app.current();
        int before = BackendServer.feedback.size();

        // Whitespace-only text must be refused with a toast before any request is sent.
        screen.mFb_text.setText("   ");
        app.tap("btn_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // With the backend unreachable the failure is shown and the screen stays.
        Field field = BackendServer.class.getDeclaredField("server");
        field.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) field.get(null)).stop(0);
        field.set(null, null);
        screen.mFb_text.setText("放大后文字模糊");
        screen.tv_wx.setText("wx123");
        try {
            app.tap("btn_submit");
            await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            // On a network failure the screen must stay open so the text can be sent again.
            assertFalse(screen.isFinishing());
        } finally {
            BackendServer.start();
        }

        app.tap("btn_submit");
        await(() -> screen.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Compared against the size taken before, because earlier tests may already have left
        // feedback entries.
        assertEquals(before + 1, BackendServer.feedback.size());
        assertEquals("放大后文字模糊", BackendServer.feedback.get(before).get("content"));
        assertEquals("wx123", BackendServer.feedback.get(before).get("contact"));
    }

    @Test
    public void medalsShowTheirDialogsAndAClaimWaitsForTheRewardedAd() throws Exception {
        // Resets the backend's medal state. recordCleanSize reports "12" as a string, and the
        // await waits until the backend has added it.
        BackendServer.cleanedTotal = 0;
        BackendServer.claimedMedals.clear();
        // The junk screen reports what it cleaned; 12 counts past the first two goals (1 and 10).
        MedalAct.recordCleanSize("12");
        await(() -> BackendServer.cleanedTotal == 12);
        // Marks 清理新手 as already claimed, with the current time in epoch seconds, so its dialog
        // shows a claimed reward.
        BackendServer.claimedMedals.put("清理新手", System.currentTimeMillis() / 1000);

        AppDriver app = new AppDriver().launch().tap("我的").tap("con_medal");
        MedalAct medals = (MedalAct) app.current();
        RecyclerView grid = medals.findViewById(2131232147);
        // Waits until the medal list has loaded five items and the coin balance reads 10, then
        // lets the screen settle.
        await(() -> grid.getAdapter().getItemCount() == 5 && medals.coinBalance == 10);
        app.settle();

        app.tap("清理专家");
        // 清理专家 is not earned, so its dialog button reads "未获得奖励" and is disabled.
        assertEquals("未获得奖励", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_ok"));
        assertFalse(app.find(app.root(), "dialog_ok").isEnabled());
        app.tap("iv_close");

        // A claimed medal's dialog shows a 10-coin reward and a claim time ending in "获得";
        // dialog_ok closes it.
        app.tap("清理新手");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("获得成就奖10金币", text(dialog, "tv_count_reward"));
        assertEquals("10金币", text(dialog, "tv_total"));
        assertTrue(text(dialog, "content_time").endsWith("获得"));
        app.tap("dialog_ok");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Claimable: the tap requests the rewarded ad; the stand-in answers "no ad", so nothing is claimed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clicked directly so the next line can see the rewarded-ad callback registered under
        // slotCode2 before settle runs. After settle the callback is gone, disposable is the same
        // object, and the backend records no claim.
        app.find(app.root(), "清理达人").performClick();
        assertTrue(AdManager.rewardCallbacks.containsKey(AppConstants.SlotCodes.slotCode2));
        Object request = medals.disposable;
        app.settle();
        assertFalse(AdManager.rewardCallbacks.containsKey(AppConstants.SlotCodes.slotCode2));
        assertTrue(medals.disposable == request);
        assertFalse(BackendServer.claimedMedals.containsKey("清理达人"));
    }

    @Test
    public void aRecycledMedalTitleShowsItsHeaderBelowTheFirstRow() {
        // Two type-1 rows parsed with Gson. One holder is bound to row 0 and then reused for row
        // 1, and its header must still be visible afterwards.
        List<MedalDataBean.AttainmentBean> rows = new Gson().fromJson("[{type:1,name:a},{type:1,name:b}]",
                new TypeToken<List<MedalDataBean.AttainmentBean>>() { }.getType());
        Context context = RuntimeEnvironment.getApplication();
        MedalAdapter adapter = new MedalAdapter(context, rows);
        MedalAdapter.MedalViewHolder holder = (MedalAdapter.MedalViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, MedalAdapter.MedalViewHolder.getHeaderView(holder).getVisibility());
    }

    private static String text(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(res)).getText().toString();
    }

    @Test
    public void luckyPhoneShowsItsTargetPageAndKeepsBack() {
        // target_url points at the local backend; the page loads in the web view that is
        // contentLayout's first child, and Back leaves the screen in place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyPhoneAct.class)
                .putExtra("target_url", "http://127.0.0.1:18080/api/medal/list");
        AppDriver app = new AppDriver().start(intent);
        FrameLayout content = ((LuckyPhoneAct) app.current()).contentLayout;
        assertEquals("http://127.0.0.1:18080/api/medal/list",
                shadowOf((AppWebView) content.getChildAt(0)).getLastLoadedUrl());
        app.tap("Back");
        assertTrue(app.current() instanceof LuckyPhoneAct);
    }
}
