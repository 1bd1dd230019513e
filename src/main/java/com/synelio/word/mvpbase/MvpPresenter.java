/*
 * BasePresenter implements it; detachView there also cancels the presenter's running requests.
 */
package com.synelio.word.mvpbase;

/**
 * Presenter bound to one view between attachView and detachView.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
