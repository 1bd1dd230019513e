/*
 * Runs the short-video cleaner end to end under Robolectric. Three files are placed: two under
 * short-video cache paths and one settings file in another app's folder. The screen is then opened
 * through the "video_clear" push entry, and the test polls until the scan lists two videos. It
 * unchecks one row and confirms deletion with two taps. Finally it checks that only the
 * still-checked file is gone and that the result page opened.
 */
package com.synelio.word.modules.shortvideo;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;

import com.synelio.word.modules.main.wechatclean.WeChatCleanActivityTest;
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
public class ShortVideoCleanActTest {

    @Test
    public void pushOpensShortVideoCleanWhichDeletesTheChosenCachedVideos() throws Exception {
        // Storage permissions are granted before the push, so the screen starts with storage
        // access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File douyin = MediaStoreRows.write("Android/data/com.ss.android.ugc.aweme/cache/video/cache/v1", 4000);
        File kuaishou = MediaStoreRows.write("Android/data/com.smile.gifmaker/cache/.video_cache/k1.mp4", 6000);
        File other = MediaStoreRows.write("Android/data/com.ss.android.article.video/files/settings.json", 500);

        AppDriver app = WeChatCleanActivityTest.push("video_clear");
        ShortVideoCleanAct act = (ShortVideoCleanAct) app.current();
        // The scan finishes off the main thread, so this polls up to 100 times, 20 ms apart (about
        // two seconds), and settles the app on each pass; it stops as soon as two videos are
        // listed.
        for (int i = 0; i < 100 && act.videos.size() < 2; i++) {
            Thread.sleep(20);
            app.settle();
        }
        // 4000 + 6000 = 10000 bytes; the 500-byte settings file is not counted.
        assertEquals("发现2个缓存视频，共" + SizeFormatter.formatSize(10000), act.totalText.getText().toString());

        // All start checked: the Kuaishou video is unchecked, the Douyin one deleted.
        RecyclerView list = act.findViewById(R.id.rv_sv_list);
        // The row holding the 6000-byte file is found by comparing files rather than assumed to be
        // at position 0; this relies on child index matching data index.
        int k = act.videos.get(0).file.equals(kuaishou) ? 0 : 1;
        list.getChildAt(k).performClick();
        // With one row unchecked, the button label counts one file of 4000 bytes, and the second
        // tap confirms the delete.
        app.tap("删除(1个, " + SizeFormatter.formatSize(4000) + ")");
        app.tap("删除");
        assertFalse(douyin.exists());
        assertTrue(kuaishou.exists() && other.exists());
        assertTrue(app.current() instanceof NewResultActivity);
        // The result page must carry type 9; 0 is only the fallback when the extra is absent.
        assertEquals(9, app.current().getIntent().getIntExtra("type", 0));
    }
}
