/*
 * Drives the app end to end through the deep-clean video list under Robolectric. One 8000-byte mp4
 * is registered with a fake MediaStore provider, and the test taps through to its row, checks it
 * from the info dialog, compresses it in mode 2 and then deletes it. The selection and the mode
 * are read straight from static fields of VideoCompressFrag, and compressing is expected to clear
 * the selection. Work that finishes off the main thread is awaited by short sleep-and-settle loops
 * before each assertion.
 */
package com.synelio.word.modules.videocompress;

import android.Manifest;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.deepclean.DeepCleanDetailAct;
import com.synelio.word.modules.main.deepclean.DeepCleanManagerAct2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import systemprovider.MediaStoreRows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressFragTest {

    @Test
    public void videoListShowsInfoCompressesInTheChosenModeAndDeletes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under MediaStore's authority, so the app's media queries are answered by
        // MediaStoreRows.
        MediaStoreRows media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        File clip = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", 8000);
        AppDriver app = new AppDriver().launch().tap("高级功能").tap("深度清理");
        DeepCleanManagerAct2 act = (DeepCleanManagerAct2) app.current();
        // Waits up to about 2 s (100 × 20 ms) for the scan to show the video entry, settling the
        // UI after each sleep.
        for (int i = 0; i < 100 && act.videoItem.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            app.settle();
        }
        app.tap("tmi_video");
        assertTrue(app.current() instanceof DeepCleanDetailAct);
        RecyclerView list = app.current().findViewById(R.id.rv_videos);
        assertEquals("clip.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cv_name)).getText().toString());

        // The row opens the info dialog; its action checks the video.
        list.getChildAt(0).performClick();
        app.settle();
        app.tap("勾选视频");
        assertEquals(1, VideoCompressFrag.selectedVideos.size());

        app.tap("压缩(1)");
        assertEquals("已勾选1个视频", ((TextView) app.root().findViewById(2131233096)).getText().toString());
        app.tap("ll_normal_option");
        // Tapping the normal option sets the static mode to 2.
        assertEquals(2, VideoCompressFrag.compressMode);
        app.tap("开始压缩");
        // The codec can't decode these bytes here: the original stays and no copy is left beside it.
        for (int i = 0; i < 100 && !"视频已是最小，无需压缩".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            app.settle();
        }
        assertEquals("视频已是最小，无需压缩", ShadowToast.getTextOfLatestToast());
        assertEquals(8000, clip.length());
        assertFalse(new File(clip.getParent(), ".compress_clip.mp4").exists());
        // Compressing clears the selection even though nothing was written.
        assertTrue(VideoCompressFrag.selectedVideos.isEmpty());

        list.getChildAt(0).findViewById(R.id.iv_cv_check).performClick();
        // The delete button's label carries the checked size, here 8000 bytes as SizeFormatter
        // formats it.
        app.tap("删除(" + SizeFormatter.formatSize(8000) + ")");
        app.tap("删除");
        // Only the file is polled here, with no settle, so the list is refreshed only at the
        // settle below.
        for (int i = 0; i < 100 && clip.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(clip.exists());
        // Zero rows for the path shows that the media entry was removed along with the file.
        assertEquals(0, media.rows(clip.getPath()));
        app.settle();
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.tv_videos_empty).getVisibility());
    }
}
