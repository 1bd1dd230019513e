/*
 * Wraps a Runnable in a cached Completable that runs on an io thread and reports its end on the
 * main thread, and subscribes to it once itself so the work starts without the caller subscribing.
 */
package com.synelio.common.rx;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on a background thread.
 */
public class AsyncRunner {
    /**
     * Starts the runnable on an io thread right away. The returned Completable signals its end on
     * the main thread, to every subscriber, also to one that subscribes after the end.
     */
    public static Completable runInBackground(Runnable runnable) {
        // cache() makes the source run only once however many subscribe, and replays its
        // completion or error to later subscribers.
        Completable completable = Completable.fromRunnable(runnable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
        // This subscription is what starts the work. Its error consumer logs a failure, so the
        // error counts as handled even when no caller subscribes.
        completable.subscribe(new Action() {
            @Override
            public void run() {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e("AsyncRunner", "background task failed", throwable);
            }
        });
        return completable;
    }
}
