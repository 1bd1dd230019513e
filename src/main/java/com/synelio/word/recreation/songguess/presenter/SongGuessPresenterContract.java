/*
 * Presenter contract for the song-guessing screen; it adds nothing to MvpPresenter typed on
 * SongGuessView.
 */
package com.synelio.word.recreation.songguess.presenter;

import com.synelio.word.mvpbase.MvpPresenter;

public interface  SongGuessPresenterContract extends MvpPresenter<SongGuessView>{
}
