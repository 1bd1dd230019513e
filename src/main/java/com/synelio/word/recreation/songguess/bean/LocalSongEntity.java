/*
 * Plain state kept between sessions; it is Serializable, so it can be written as a whole with Java
 * serialization.
 */
package com.synelio.word.recreation.songguess.bean;

import java.io.Serializable;

/**
 * The player's saved game: notes left (songCount), the "beats N% of players" figure (winCount),
 * the last song id and level (barrier), and when the game was last left (time, in ms).
 */
public class LocalSongEntity implements Serializable {
    /**
     * Kept fixed so that copies written before a compatible change to the fields can still be read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private int songCount;
    /**
     * A double, so the percentage can carry decimals.
     */
    private double winCount;
    private int songId;
    private long time;
    private int barrier;

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public double getWinCount() {
        return winCount;
    }

    public void setWinCount(double winCount) {
        this.winCount = winCount;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBarrier() {
        return barrier;
    }

    public void setBarrier(int barrier) {
        this.barrier = barrier;
    }
}
