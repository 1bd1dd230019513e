package com.synelio.word.presenter;

import com.synelio.word.mvpbase.BasePresenter;

/**
 * Presenter of the "me" page; it has no requests of its own.
 */
public class MePresenter extends BasePresenter<MeView> {
}
