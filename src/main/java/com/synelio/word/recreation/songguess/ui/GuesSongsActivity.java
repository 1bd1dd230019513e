/*
 * Runs a song-guessing game: it asks the presenter for a song, plays its audio, shows three answer
 * choices and checks the tapped one against the song's name. Progress is kept in a
 * LocalSongEntity: notes left (songCount), level (barrier), the shown percentage (winCount) and
 * the last song id. It is saved under the preference key SONGKEY on each pause and read back in
 * initView. A countdown tied to two-hour periods since AppInstallUtil's install time, a reward ad
 * and a dialog confirm each top the notes back up to five. A finished track is replayed through
 * onCompletion, and the player is released on back, navigation and destroy.
 */
package com.synelio.word.recreation.songguess.ui;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.recreation.songguess.bean.LocalSongEntity;
import com.synelio.word.recreation.songguess.bean.NetSongEntity;
import com.synelio.word.recreation.songguess.presenter.SongGuessPresenter;
import com.synelio.word.recreation.songguess.presenter.SongGuessView;
import com.synelio.word.recreation.songguess.utils.SongCountDownTimer;
import com.synelio.word.recreation.songguess.utils.SongPlayer;
import com.synelio.word.util.AppInstallUtil;
import com.synelio.word.util.ClickUtil;
import com.synelio.word.util.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GuesSongsActivity extends BaseActivity<SongGuessPresenter> implements SongGuessView, MediaPlayer.OnCompletionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private SongPlayer player;
    @BindView(R.id.guess_count)
    TextView guessCount;
    @BindView(R.id.guess_barrier)
    TextView guessBarrier;
    @BindView(R.id.guess_retry)
    DrawableTextView guessRetry;
    @BindView(R.id.tv_answer_one)
    TextView tvAnswerOne;
    @BindView(R.id.tv_answer_two)
    TextView tvAnswerTwo;
    @BindView(R.id.tv_answer_three)
    TextView tvAnswerThree;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    /**
     * Source of the current song, set in showSong; while it is null, onResume and onCompletion
     * start nothing.
     */
    private String url;
    private LocalSongEntity localSong;
    private String correctName;
    /**
     * True between onPause and onResume; while set, showSong and onCompletion don't start
     * playback.
     */
    private boolean isPause=false;
    @BindView(R.id.guess_img)
    LottieAnimationView guessImg;
    @BindView(R.id.guest_time_tv)
    TextView guest_time_tv;
    private CountDownTimer countDownTimer;
    private long remainingMs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guess_songs;
    }

    @Override
    public void initView() {
        Analytics.logEvent("page_show",Pair.create("page_show","猜歌"));
        BaseActivity.fullScreen(this, false);
        presenter = new SongGuessPresenter();
        // No saved progress: request a song with empty id and result, and start with five notes
        // and a shown percentage of 10.
        if (PrefsUtil.getObject("SONGKEY") == null) {
            presenter.loadSong("guest_songs", "", "");
            localSong = new LocalSongEntity();
            localSong.setSongCount(5);
            localSong.setWinCount(10);
        } else {
            // Saved progress: request with the last song id and result "2".
            localSong = (LocalSongEntity) PrefsUtil.getObject("SONGKEY");
            presenter.loadSong("guest_songs", localSong.getSongId() + "","2");
            // Refill after more than two hours (7,200,000 ms) since the last pause. Example: 2
            // notes left and a pause 3 hours ago gives 5; a pause 1 hour ago leaves 2. A count at
            // 5 or above is never lowered.
            if (System.currentTimeMillis() - localSong.getTime() > 2 * 60 * 60 * 1000 && localSong.getSongCount() < 5) {
                localSong.setSongCount(5);
            }
        }
        // Time left until the next two-hour mark counted from install. Example: installed 5 hours
        // ago gives 18,000,000 % 7,200,000 = 3,600,000, so 3,600,000 ms remain.
        remainingMs = 2 * 60 * 60 * 1000 - (System.currentTimeMillis() - AppInstallUtil.getInstance(this).getInstallTime()) % (2 * 60 * 60 * 1000);
        startCountdown(remainingMs);
        // Navigation releases the player before finishing, as the back key does.
        toolbar.setNavigationOnClickListener(v -> {
            Analytics.logEvent("page_bnt_click",Pair.create("song_bnt_click","返回"));
            if(player!=null)
            {
                player.release();
                player=null;
            }
            finish();
        });
        player = new SongPlayer(this);
        showLoading();
        guessImg.useHardwareAcceleration();
        guessImg.playAnimation();
    }
    /**
     * Cancels any earlier timer first so only one countdown ticks. Each second shows the time
     * left. On finish it refills notes to five when below, updates the count label and starts a
     * fresh full two-hour countdown.
     */
    private void startCountdown(long millisInFuture){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new SongCountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                guest_time_tv.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                if (localSong.getSongCount() < 5) {
                    localSong.setSongCount(5);
                }
                guessCount.setText("X" + localSong.getSongCount());
                startCountdown(2 * 60 * 60 * 1000);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, then the player is released and the animation
        // stopped.
        super.onBackPressed();
        if(player!=null)
        {
            player.release();
            player=null;
        }
        if(guessImg!=null)
        guessImg.cancelAnimation();
    }

    @OnClick({R.id.iv_back, R.id.guess_retry, R.id.tv_answer_one, R.id.reward_view, R.id.tv_answer_two, R.id.tv_answer_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each answer view passes its own text, which checkAnswer compares with correctName.
            case R.id.tv_answer_one:
               checkAnswer(tvAnswerOne.getText().toString(),tvAnswerOne);
                break;
            case R.id.tv_answer_two:
                checkAnswer(tvAnswerTwo.getText().toString(),tvAnswerTwo);
                break;
            case R.id.tv_answer_three:
                checkAnswer(tvAnswerThree.getText().toString(),tvAnswerThree);
                break;
            case R.id.guess_retry:
                ToastUtils.showLong("倒计时结束，音符自动发放");
                break;
            // ClickUtil.isValidClick gates repeated taps before a reward ad is requested. When the
            // ad reports finished, notes are refilled to five if below and dialog type 3 is shown.
            case R.id.reward_view:
                if(!ClickUtil.isValidClick()) {
                    ToastUtils.showLong("不要操作太频繁哦~");
                    return;
                }
                Analytics.logEvent("page_bnt_click",Pair.create("song_bnt_click","看视频领取"));
                AdManager.requestRewardAd(AppConstants.SlotCodes.slotCode17,new AdManager.RewardAdCallback() {
                    @Override
                    public void onShown(String slotCode) {

                    }

                    @Override
                    public void onFinished(String slotCode, boolean successful) {
                        if (localSong.getSongCount() < 5) {
                            localSong.setSongCount(5);
                        }
                        guessCount.setText("X" + localSong.getSongCount());
                        SongGuessDialog.show(GuesSongsActivity.this, 3, null, new SongGuessDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void onError(String slotCode, String message) {

                    }

                    @Override
                    public void onClicked(String slotCode) {

                    }
                });
                break;
        }
    }

    /**
     * Needs at least one note. With zero, dialog type 2 opens instead and its confirm refills to
     * five. A right answer costs nothing and loads the next song. A wrong one opens dialog type 1:
     * confirm clears the marks so the player can choose again, and cancel spends one note and
     * moves on.
     */
    private void checkAnswer(String answer, TextView textView) {
        if (localSong.getSongCount() == 0) {
            SongGuessDialog.show(this, 2, null, new SongGuessDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Analytics.logEvent("window_click",Pair.create("song_window","音符不足立即领取"));
                    if (localSong.getSongCount() < 5) {
                        localSong.setSongCount(5);
                    }
                    guessCount.setText("X" + localSong.getSongCount());
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        // correctName holds the right answer for the song now showing. It is null until the first song
        // arrives, so no choice can match before then.
        if (TextUtils.equals(correctName, answer)) {
            textView.setBackgroundResource(R.drawable.guess_answer_correct);
            ToastUtils.showShort("回答正确");
            showLoading();
            // Result "0" with the current id. showSong then counts a new level only if a different
            // song id comes back.
            presenter.loadSong("guest_songs", localSong.getSongId() + "","0");
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showCustomShort(R.layout.song_toast);
            Analytics.logEvent("window_show",Pair.create("song_window","闯关成功"));
        } else {
            textView.setBackgroundResource(R.drawable.guess_answer_wrong);
            SongGuessDialog.show(this, 1, localSong, new SongGuessDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Analytics.logEvent("window_click",Pair.create("song_window","闯关失败看视频复活"));
                    tvAnswerOne.setBackgroundResource(R.drawable.guess_answer);
                    tvAnswerTwo.setBackgroundResource(R.drawable.guess_answer);
                    tvAnswerThree.setBackgroundResource(R.drawable.guess_answer);
                }

                @Override
                public void onCancel() {
                    // The zero check above means the count was at least one here, so this never
                    // goes below zero.
                    localSong.setSongCount(localSong.getSongCount()-1);
                    guessCount.setText("X" + localSong.getSongCount());
                    presenter.loadSong("guest_songs", localSong.getSongId() + "","0");
                }
            });
        }

    }

    @Override
    public void showSong(NetSongEntity netSongEntity) {
        // The first request is made in initView, before this view is attached to the presenter, so
        // its observer can't hide the loading dialog itself.
        hideLoading();
        // Clears the right/wrong marks left by the last guess.
        tvAnswerOne.setBackgroundResource(R.drawable.guess_answer);
        tvAnswerTwo.setBackgroundResource(R.drawable.guess_answer);
        tvAnswerThree.setBackgroundResource(R.drawable.guess_answer);
        guessCount.setText("X" + localSong.getSongCount());
        // A different id means a new level: barrier goes up by one and, while winCount is at most
        // 99, it grows by BoostUtils.nextWinIncrement(). If the same id comes back, level and
        // percentage stay as they were.
        if (localSong.getSongId() != netSongEntity.getId()) {
            localSong.setBarrier(localSong.getBarrier() + 1);
            if(localSong.getWinCount()<=99) {
                localSong.setWinCount(localSong.getWinCount() + BoostUtils.nextWinIncrement());
            }
        }
        // "#.0" prints one decimal place, e.g. 10 becomes "10.0".
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        tvBottom.setText("答对本题将超过" + decimalFormat.format(localSong.getWinCount()) + "%的玩家");
        guessBarrier.setText("第" + localSong.getBarrier() + "关");
        // Stored only after the comparison above, so that check sees the previous song's id.
        localSong.setSongId(netSongEntity.getId());
        String src = netSongEntity.getSrc();
        url=src;
        // While paused, only url is kept; onResume starts it.
        if (player != null && !isPause) {
            player.play(src);
        }
        // The choices list needs at least three entries, or get throws IndexOutOfBoundsException.
        List<String> selectName = netSongEntity.getSelectName();
        tvAnswerOne.setText(selectName.get(0));
        tvAnswerTwo.setText(selectName.get(1));
        tvAnswerThree.setText(selectName.get(2));
        correctName = netSongEntity.getName();


    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.log("onCompletion isPause = "+isPause);
        if(url!=null)
        {
            if (player != null && !isPause)
            {
                player.play(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onTick and onFinish from updating views after destroy.
        countDownTimer.cancel();
        // Also when neither back path ran, e.g. a configuration change.
        if(player!=null)
        {
            player.release();
            player=null;
        }
    }

    /**
     * Marks playback paused, pauses the player, and stamps the time before saving progress under
     * SONGKEY. That stamp is what initView compares with two hours on the next start.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
        if(player!=null) {
            player.pause();
        }
        if(localSong!=null)
        {
            localSong.setTime(System.currentTimeMillis());
            PrefsUtil.putObject("SONGKEY",localSong);
        }

    }

    /**
     * Clears the pause flag and calls play with the current url once a song has arrived.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause=false;
        if(url!=null)
        {
            if (player != null)
            {
                player.play(url);
            }
        }

    }
}
