/*
 * One MediaPlayer is made on the first play and then reused: later plays reset it, give it the new
 * URL and prepare it in the background, and it starts itself once prepared. release frees it, and
 * the next play makes a new one.
 */
package com.synelio.word.recreation.songguess.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.synelio.word.util.LogUtil;

/**
 * Streams one song clip at a time. Each play starts the given URL afresh; the listener hears when
 * a clip has played to its end.
 */
public class SongPlayer {
    public MediaPlayer.OnCompletionListener listener;
    public MediaPlayer mediaPlayer;

    public SongPlayer(MediaPlayer.OnCompletionListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                // Set only when the player is made, so assigning the listener field later has no
                // effect until after release.
                mediaPlayer.setOnCompletionListener(listener);
            } else {
                // reset returns the player to idle, the only state in which setDataSource is
                // allowed.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.log("SongPlayer", "play failed: " + e);
        }
    }

    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            LogUtil.log("SongPlayer", "pause failed: " + e);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
