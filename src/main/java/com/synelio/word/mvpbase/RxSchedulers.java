/*
 * Applied with compose, as FeedBackPresenter does, so the network call runs on an io thread and
 * the observer, which updates views, runs on the main thread.
 */
package com.synelio.word.mvpbase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switches for requests.
 */
public class RxSchedulers {
    /** Subscribes on an io thread and delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        // A new transformer per call, typed for the caller's stream.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
