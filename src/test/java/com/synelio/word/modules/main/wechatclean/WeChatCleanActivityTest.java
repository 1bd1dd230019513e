package com.synelio.word.modules.main.wechatclean;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;

import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.jpush.JPushMsgReceiver;
import com.synelio.word.modules.main.wechatclean.wechat.CleanChatActivity;
import com.synelio.word.modules.main.wechatclean.wechat.WeChatCleanActivity;
import com.synelio.word.modules.result.NewResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.NotificationMessage;

import systemprovider.MediaStoreRows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanActivityTest {
    static final String MM = "Android/data/com.tencent.mm/MicroMsg/";
    static final String ACCOUNT = MM + "0123456789abcdef0123456789abcdef/";
    File sns, cache, photo, video, emoji, voice1, voice2, download, weixin;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sns = MediaStoreRows.write(ACCOUNT + "sns/s1", 1500);
        cache = MediaStoreRows.write("Android/data/com.tencent.mm/cache/c1", 500);
        photo = MediaStoreRows.write(ACCOUNT + "image2/ab/p1.jpg", 3000);
        video = MediaStoreRows.write(ACCOUNT + "video/v1.mp4", 7000);
        emoji = MediaStoreRows.write(ACCOUNT + "emoji/e1", 200);
        voice1 = MediaStoreRows.write(ACCOUNT + "voice2/aa/msg_1.amr", 400);
        voice2 = MediaStoreRows.write(ACCOUNT + "voice2/aa/msg_2.amr", 600);
        download = MediaStoreRows.write(MM + "Download/report.pdf", 900);
        weixin = MediaStoreRows.write("Download/WeiXin/sheet.xlsx", 1100);
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void waitFor(AppDriver app, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens a push message while no screen of the app is open (the flag outlives earlier tests' screens). */
    public static AppDriver push(String custom) {
        MainActivity.isActive = false;
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"custom\":\"" + custom + "\"}";
        new JPushMsgReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        AppDriver app = new AppDriver();
        app.settle();
        return app;
    }

    @Test
    public void pushRouteScansWeChatsSixFoldersOnlyWhenInstalledAndCleansTheCache() throws Exception {
        // Not installed: no scan reports, the clean button stays off.
        AppDriver app = push("wechat_clear");
        WeChatCleanActivity act = (WeChatCleanActivity) app.current();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(200);
        app.settle();
        assertEquals(0, act.scanCategoryCount);
        assertFalse(act.btnClean.isEnabled());
        act.finish();
        app.settle();

        install("com.tencent.mm");
        AppDriver app2 = push("wechat_clear");
        WeChatCleanActivity wx = (WeChatCleanActivity) app2.current();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(app2, () -> wx.scanCategoryCount == 6);
        assertEquals(2000, wx.mScanStatus.getCacheSize());
        assertEquals(3000, wx.mScanStatus.getPicSize());
        assertEquals(7000, wx.mScanStatus.getVideoSize());
        assertEquals(200, wx.mScanStatus.getEmojiSize());
        assertEquals(1000, wx.mScanStatus.getAudioSize());
        assertEquals(2000, wx.mScanStatus.getFileSize());
        assertEquals(SizeFormatter.formatSize(15200), wx.totalSizeText.getText().toString());
        assertEquals(SizeFormatter.formatSize(1000), wx.audioItemView.sizeText.getText().toString());
        assertTrue(NewMainFragment.wechatCleanBean == wx.mScanStatus);

        app2.tap("tv_btn_clean");
        waitFor(app2, () -> app2.current() instanceof NewResultActivity);
        assertFalse(sns.exists() || cache.exists());
        assertTrue(photo.exists() && video.exists() && emoji.exists() && voice1.exists() && download.exists());
        Intent result = app2.current().getIntent();
        assertEquals(5, result.getIntExtra("type", 0));
        assertEquals(wx.formatSize(2000), result.getStringExtra("typeData"));
    }

    @Test
    public void featuresTileOpensWeChatCleanAndChatFilesAreDeletedByChoice() throws Exception {
        install("com.tencent.mm");
        AppDriver app = new AppDriver().launch();
        waitFor(app, () -> NewMainFragment.wechatCleanBean.getFileSize() == 2000 && NewMainFragment.wechatCleanBean.getCacheSize() == 2000);
        app.tap("高级功能").tap("微信专清");
        WeChatCleanActivity wx = (WeChatCleanActivity) app.current();
        assertEquals(View.VISIBLE, wx.btnClean.getVisibility());
        assertEquals(SizeFormatter.formatSize(3000), wx.photoItemView.sizeText.getText().toString());

        // Voice: one file checked by hand and deleted after the bottom sheet.
        app.tap("im_audio");
        assertTrue(app.current() instanceof CleanChatActivity);
        RecyclerView list = app.current().findViewById(R.id.recyclerView);
        int first = WeChatCleanActivity.sVoicesCategory.getItems().get(0).getPath().equals(voice1.getPath()) ? 0 : 1;
        list.getChildAt(first).findViewById(R.id.checkIcon).performClick();
        app.tap("删除(1语音," + SizeFormatter.formatSize(400) + ")");
        app.tap("删除");
        assertFalse(voice1.exists());
        assertTrue(voice2.exists());
        assertEquals(1, WeChatCleanActivity.sVoicesCategory.getItems().size());
        assertEquals(600, NewMainFragment.wechatCleanBean.getAudioSize());
        app.tap("Back");

        // Files: select all, then delete both.
        app.tap("im_file");
        app.tap("selectAllText");
        app.tap("删除(2文件," + SizeFormatter.formatSize(2000) + ")");
        app.tap("删除");
        waitFor(app, () -> !download.exists() && !weixin.exists());
        assertTrue(WeChatCleanActivity.sFileCategory.getItems().isEmpty());
        assertTrue(sns.exists());
    }
}
