package com.synelio.word.presenter;

import com.synelio.word.mvpbase.MvpView;

/**
 * The "me" page.
 */
public interface MeView extends MvpView {
}
