/*
 * BaseObserver calls hideLoading when a request delivers its result or fails.
 */
package com.synelio.word.mvpbase;

/**
 * View side of a presenter: shows and hides the loading state while a request runs.
 */
public interface MvpView {
    void showLoading();

    void hideLoading();
}
