package com.synelio.word.modules.login;

import com.synelio.word.mvpbase.MvpPresenter;

/**
 * Presenter contract of the login screen; adds nothing beyond MvpPresenter.
 */
public interface LoginPresenter extends MvpPresenter<LoginView> {
}
