/*
 * Runs doInBackground on an io thread and hands its result to onPostExecute on the main thread,
 * after calling onPreExecute on whatever thread calls execute. Two volatile flags are shared
 * between the callbacks and outside callers. cancelled suppresses onPostExecute, and finished
 * records that the background work has ended either way. execute keeps the Disposable so that
 * cancel can stop delivery.
 */
package com.synelio.common.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * AsyncTask in the manner of android.os.AsyncTask, run on RxJava schedulers: onPreExecute on the
 * calling thread, doInBackground on an io thread, onPostExecute on the main thread. A
 * cancelled task gets no more callbacks.
 */
public abstract class RxAsyncTask<Params, Progress, Result> {
    /**
     * Set by execute and null until then, so a cancel before execute only sets the flag.
     */
    private Disposable disposable;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final RxAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        disposable = Observable.fromCallable(new Callable<Holder<Result>>() {
            @Override
            public Holder<Result> call() {
                // The wrapper lets a null result pass through, since fromCallable may not emit
                // null.
                return new Holder<>(doInBackground(params));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Holder<Result>>() {
                    @Override
                    public void accept(Holder<Result> holder) {
                        // Set before the cancel check, so a completed task counts as finished even
                        // when its result is dropped.
                        finished = true;
                        if (!cancelled) {
                            onPostExecute(holder.value);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception in doInBackground also ends the task, and onPostExecute is
                        // not called for it.
                        finished = true;
                        throwable.printStackTrace();
                    }
                });
        return this;
    }

    public void cancel() {
        cancelled = true;
        if (disposable != null) {
            // Disposing stops a result that has not yet been handed over. The cancelled flag
            // covers a result already on its way to the main thread.
            disposable.dispose();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /** Carries a result that may be null, which RxJava can't emit itself. */
    private static final class Holder<T> {
        final T value;

        Holder(T value) {
            this.value = value;
        }
    }
}
