/*
 * Both onNext and onError call hideLoading on the view, when one was given, before the subclass's
 * onSuccess or onFailure, so subclasses never hide it themselves.
 */
package com.synelio.word.mvpbase;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Observer of a request: hides the view's loading state when the answer or the error arrives,
 * then hands on the result, or the HTTP status (-1 without one) and a message.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    private final MvpView view;

    public BaseObserver(MvpView view) {
        this.view = view;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onNext(T t) {
        if (view != null) {
            view.hideLoading();
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (view != null) {
            view.hideLoading();
        }
        // HttpException means the server answered outside 2xx, e.g. 500; timeouts and unparsable
        // bodies report -1.
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).code(), "服务器异常");
        } else {
            onFailure(-1, "网络异常");
        }
    }

    @Override
    public void onComplete() {
    }
}
