package com.synelio.word.presenter;

import com.synelio.word.mvpbase.BasePresenter;
import com.synelio.word.mvpbase.MvpView;

/**
 * Presenter of the home page; it has no requests of its own.
 */
public class MainPresenter extends BasePresenter<MvpView> {
}
