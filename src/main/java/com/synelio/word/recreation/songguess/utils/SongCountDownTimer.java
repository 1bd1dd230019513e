/*
 * Subclasses supply onTick and onFinish; formatTime is a helper for showing the time left.
 */
package com.synelio.word.recreation.songguess.utils;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Countdown of the song game that can show the time left as HH:mm:ss.
 */
public abstract class SongCountDownTimer extends CountDownTimer {

    public SongCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** e.g. 3723000 ms gives "01:02:03". */
    public String formatTime(long millis) {
        // Millis are cut to whole seconds, e.g. 1999 gives 00:00:01, and hours don't wrap, so
        // 90000000 gives 25:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
