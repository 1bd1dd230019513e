/*
 * Holds the attached view and a CompositeDisposable of running requests; subclasses subscribe a
 * BaseObserver and pass it to addDisposable so that detachView can dispose it.
 */
package com.synelio.word.mvpbase;

import com.synelio.word.net2.ApiClient;
import com.synelio.word.net2.ApiService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter with the app's API and the requests it runs; detaching the view cancels them.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    protected V view;
    protected ApiService api = ApiClient.getInstance().getApiService();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // clear, unlike dispose, leaves the container usable, so the presenter can be attached and
        // run requests again.
        disposables.clear();
        view = null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
