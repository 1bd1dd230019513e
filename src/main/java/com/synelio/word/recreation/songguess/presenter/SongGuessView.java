/*
 * Callback through which the presenter hands each fetched song to the screen.
 */
package com.synelio.word.recreation.songguess.presenter;

import com.synelio.word.mvpbase.MvpView;
import com.synelio.word.recreation.songguess.bean.NetSongEntity;

public interface SongGuessView extends MvpView{
    void showSong(NetSongEntity netSongEntity);
}
