/*
 * A login presenter that adds nothing to BasePresenter beyond binding it to LoginView.
 */
package com.synelio.word.modules.login;

import com.synelio.word.mvpbase.BasePresenter;

public class LoginPresenterImpl extends BasePresenter<LoginView> implements LoginPresenter {
}
