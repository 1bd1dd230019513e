/*
 * A login view contract with no members of its own beyond MvpView.
 */
package com.synelio.word.modules.login;

import com.synelio.word.mvpbase.MvpView;

public interface LoginView extends MvpView {
}
