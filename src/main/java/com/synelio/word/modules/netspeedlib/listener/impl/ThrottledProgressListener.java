/*
 * Turns raw progress callbacks into Handler messages: one for the first call, at most one periodic
 * update per 100 ms, and one for completion. onProgress picks the message code from its own
 * started and lastUpdateTime state. ListenerHandler receives the messages through its base class
 * and forwards them to onStart, onUpdate or onFinish with its stored request id. Those hooks run
 * wherever that handler delivers messages. Once cancelled is set, later onProgress calls do
 * nothing.
 */
package com.synelio.word.modules.netspeedlib.listener.impl;

import android.os.Handler;
import android.os.Message;

import com.synelio.word.modules.netspeedlib.listener.ProgressListener;
import com.synelio.word.modules.netspeedlib.listener.impl.handler.ListenerHandlerBase;
import com.synelio.word.modules.netspeedlib.listener.impl.model.ProgressEvent;

public abstract class ThrottledProgressListener implements ProgressListener {
    /**
     * Created once in the constructor; every message from this listener goes through it.
     */
    public Handler handler;
    public boolean started = false;
    /**
     * Overwritten on the first progress call, so the 100 ms window starts from then rather than
     * from construction.
     */
    public long lastUpdateTime = System.currentTimeMillis();
    public boolean cancelled = false;
    public int requestId;

    public ThrottledProgressListener() {
        handler = new ListenerHandler(this, this.requestId);
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        if (isCancelled()) {
            return;
        }
        Message message;
        // The first call resets lastUpdateTime, so the 100 ms check just below normally fails on
        // this same call. Example: calls at 0, 50, 120 and 130 ms, with done set on the last, send
        // code 2 at 0, nothing at 50, code 1 at 120 and only code 3 at 130.
        if (!started) {
            started = true;
            lastUpdateTime = System.currentTimeMillis();
            message = Message.obtain();
            message.obj = new ProgressEvent(progress, total, done);
            message.what = 2;
            handler.sendMessage(message);
        }
        if ((System.currentTimeMillis() - lastUpdateTime) >= 100) {
            lastUpdateTime = System.currentTimeMillis();
            message = Message.obtain();
            message.obj = new ProgressEvent(progress, total, done);
            message.what = 1;
            handler.sendMessage(message);
        }
        // Sent whatever the throttle says, so the final figures arrive even when they come less
        // than 100 ms after the last update. A single call can post all three codes.
        if (done) {
            message = Message.obtain();
            message.obj = new ProgressEvent(progress, total, done);
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public abstract void onStart(int id, long progress, long total, boolean done);

    public void onUpdate(int id, long progress, long total, boolean done) {}

    public void onFinish(int id, long progress, long total, boolean done) {}

    public static class ListenerHandler extends ListenerHandlerBase<ThrottledProgressListener> {
        public int requestId;
        public ListenerHandler(ThrottledProgressListener listener, int requestId) {
            super(listener);
            this.requestId = requestId;
        }

        @Override
        public void dispatchStart(ThrottledProgressListener listener, long progress, long total, boolean done) {
            if (listener != null) {
                listener.onStart(requestId, progress, total, done);
            }
        }

        @Override
        public void dispatchUpdate(ThrottledProgressListener listener, long progress, long total, boolean done) {
            if (listener != null) {
                listener.onUpdate(requestId, progress, total, done);
            }
        }

        @Override
        public void dispatchFinish(ThrottledProgressListener listener, long progress, long total, boolean done) {
            if (listener != null) {
                listener.onFinish(requestId, progress, total, done);
            }
        }
    }
}
