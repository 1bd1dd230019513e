package com.synelio.word.recreation.songguess;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.LocalServers;
import com.synelio.word.recreation.songguess.bean.LocalSongEntity;
import com.synelio.word.recreation.songguess.ui.GuesSongsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song game from the home tile "猜歌闯关", with its questions and clips from the app's backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SongGameTest {
    /**
     * Indexed by song id less one, so song 1's name is the first entry; answer() relies on this
     * order.
     */
    private static final String[] NAMES = {"茉莉花", "小星星", "两只老虎", "送别", "生日快乐", "找朋友"};
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        // MediaInfo(1750, 0) gives every data source a 1750 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1750, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private String text(String id) {
        return ((TextView) app.find(app.current().getWindow().getDecorView(), id)).getText().toString();
    }

    /** Waits for the question of the given level to arrive from the server. */
    private void awaitLevel(int level) throws InterruptedException {
        // Gives the server's reply up to about 5 s (250 × 20 ms), running the main looper after
        // each sleep; on timeout, the assertion after the loop fails with the label's text.
        for (int i = 0; i < 250 && !("第" + level + "关").equals(text("guess_barrier")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("第" + level + "关", text("guess_barrier"));
    }

    private String answer(boolean right, int songId) {
        for (String id : new String[]{"tv_answer_one", "tv_answer_two", "tv_answer_three"}) {
            // With right true this returns the option showing the song's name, and with right
            // false the first option that doesn't; if none fits, the AssertionError below fails
            // the test.
            if (NAMES[songId - 1].equals(text(id)) == right) return text(id);
        }
        throw new AssertionError();
    }

    private boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void playRightAndWrongAnswersThenLeave() throws Exception {
        app = new AppDriver().launch().tap("猜歌闯关");
        assertTrue(app.current() instanceof GuesSongsActivity);
        awaitLevel(1);
        assertFalse("the loading dialog is gone", dialogShowing());
        assertEquals("X5", text("guess_count"));
        // For example 答对本题将超过12.3%的玩家: digits, a point and exactly one decimal.
        assertTrue(text("tv_bottom").matches("答对本题将超过\\d+\\.\\d%的玩家"));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:18080/clips/1.wav"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        app.tap(answer(true, 1));
        assertTrue(ShadowToast.showedToast("回答正确"));
        awaitLevel(2);
        assertEquals("X5", text("guess_count"));
        // The same player now holds clip 2, so the app reuses one MediaPlayer between questions.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:18080/clips/2.wav"), player.getDataSource());

        app.tap(answer(false, 2)).tap("下一首");
        awaitLevel(3);
        assertEquals("X4", text("guess_count"));

        app.tap("Back");
        LocalSongEntity saved = (LocalSongEntity) PrefsUtil.getObject("SONGKEY");
        // Leaving saved the progress: 4 notes at level 3 on song 3.
        assertEquals(4, saved.getSongCount());
        assertEquals(3, saved.getBarrier());
        assertEquals(3, saved.getSongId());
    }

    @Test
    public void noNotesRefillRetryTimerAndNoAdVideo() throws Exception {
        LocalSongEntity song = new LocalSongEntity();
        song.setSongId(2);
        song.setBarrier(2);
        song.setWinCount(30);
        song.setTime(System.currentTimeMillis());
        PrefsUtil.putObject("SONGKEY", song);
        // Installed 2 h less a minute ago: the notes' two-hour window ends in a minute.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2) + TimeUnit.MINUTES.toMillis(1);
        app = new AppDriver().launch().tap("猜歌闯关");
        awaitLevel(3);
        // The save leaves songCount unset, and the game opens on level 3 with no notes.
        assertEquals("X0", text("guess_count"));

        // The rewarded video has no ad: no notes, no dialog.
        app.tap("reward_view");
        assertEquals("X0", text("guess_count"));
        assertFalse(dialogShowing());

        app.tap(answer(true, 3));
        assertTrue(dialogShowing());
        // A right answer with no notes opens the refill dialog; claiming it restores 5 notes and
        // keeps level 3.
        app.tap("立即领取");
        assertEquals("X5", text("guess_count"));
        assertEquals("第3关", text("guess_barrier"));

        // A wrong answer retried keeps the notes and the song.
        app.tap(answer(false, 3)).tap("再试一次");
        assertEquals("X5", text("guess_count"));
        assertEquals("第3关", text("guess_barrier"));

        app.tap(answer(false, 3)).tap("下一首");
        awaitLevel(4);
        assertEquals("X4", text("guess_count"));
        // The timer reads under a minute, matching the minute left in the install window.
        assertTrue(text("guest_time_tv").matches("00:00:[0-5]\\d"));
        // One minute of looper time lets the timer run out, which refills the notes to 5.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals("X5", text("guess_count"));
    }
}
