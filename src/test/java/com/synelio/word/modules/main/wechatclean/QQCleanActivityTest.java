package com.synelio.word.modules.main.wechatclean;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;

import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.wechatclean.qq.CleanQQActivity;
import com.synelio.word.modules.main.wechatclean.qq.QQCleanActivity;
import com.synelio.word.modules.result.NewResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import systemprovider.MediaStoreRows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QQCleanActivityTest {

    @Test
    public void pushRouteScansQQFoldersCleansTheCacheAndDeletesAChosenVoice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeChatCleanActivityTest.install("com.tencent.mobileqq");
        File disk = MediaStoreRows.write("tencent/MobileQQ/diskcache/d1", 1200);
        File thumb = MediaStoreRows.write("Android/data/com.tencent.mobileqq/cache/t1", 300);
        File photo = MediaStoreRows.write("tencent/MobileQQ/chatpic/chatimg/p1.jpg", 2500);
        File clip = MediaStoreRows.write("tencent/MobileQQ/shortvideo/s1.mp4", 6000);
        File emo = MediaStoreRows.write("tencent/MobileQQ/.emotionsm/e1", 150);
        File ptt1 = MediaStoreRows.write("tencent/MobileQQ/123456789/ptt/a.slk", 700);
        File ptt2 = MediaStoreRows.write("tencent/MobileQQ/123456789/ptt/b.slk", 800);
        File recv = MediaStoreRows.write("tencent/QQfile_recv/plan.docx", 1600);

        AppDriver app = WeChatCleanActivityTest.push("qq_clear");
        QQCleanActivity qq = (QQCleanActivity) app.current();
        WeChatCleanActivityTest.waitFor(app, () -> qq.scanCount == 6);
        assertEquals(1500, qq.bean.getCacheSize());
        assertEquals(2500, qq.bean.getPicSize());
        assertEquals(6000, qq.bean.getVideoSize());
        assertEquals(150, qq.bean.getEmojiSize());
        assertEquals(1500, qq.bean.getAudioSize());
        assertEquals(1600, qq.bean.getFileSize());
        assertEquals(SizeFormatter.formatSize(13250), qq.totalText.getText().toString());

        // Voice by hand, through the chat-file list.
        app.tap("im_qq_audio");
        assertTrue(app.current() instanceof CleanQQActivity);
        RecyclerView list = app.current().findViewById(R.id.recyclerView);
        int b = QQCleanActivity.qqAudioCategory.getItems().get(0).getPath().equals(ptt2.getPath()) ? 0 : 1;
        list.getChildAt(b).findViewById(R.id.checkIcon).performClick();
        app.tap("deleteButton");
        app.tap("删除");
        assertFalse(ptt2.exists());
        assertTrue(ptt1.exists());
        assertEquals(700, NewMainFragment.qqCleanBean.getAudioSize());
        app.tap("Back");

        app.tap("tv_qq_clean");
        WeChatCleanActivityTest.waitFor(app, () -> app.current() instanceof NewResultActivity);
        assertFalse(disk.exists() || thumb.exists());
        assertTrue(photo.exists() && clip.exists() && emo.exists() && ptt1.exists() && recv.exists());
        Intent result = app.current().getIntent();
        assertEquals(6, result.getIntExtra("type", 0));
        assertEquals(SizeFormatter.formatSize(1500), result.getStringExtra("typeData"));
    }
}
