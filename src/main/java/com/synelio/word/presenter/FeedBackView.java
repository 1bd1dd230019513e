/*
 * Called by FeedBackPresenter only after an answer with code 0 or 200.
 */
package com.synelio.word.presenter;

import com.synelio.word.mvpbase.MvpView;

/**
 * Feedback screen: told when the feedback has been received.
 */
public interface FeedBackView extends MvpView {
    void onSubmitSuccess();
}
