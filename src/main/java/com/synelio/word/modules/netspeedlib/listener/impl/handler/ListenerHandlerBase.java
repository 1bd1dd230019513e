/*
 * Base Handler that unpacks a ProgressEvent from Message.obj and routes it by message code to one
 * of three abstract dispatch methods, which subclasses fill in for their listener type. The
 * listener is fixed at construction. Whatever thread sends the message, the dispatch runs on the
 * main thread.
 */
package com.synelio.word.modules.netspeedlib.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synelio.word.modules.netspeedlib.listener.impl.model.ProgressEvent;

/**
 * Delivers progress events on the main thread: what 2 is the start, 1 an update and 3 the finish.
 */
public abstract class ListenerHandlerBase<T> extends Handler {
    public final T listener;

    public ListenerHandlerBase(T listener) {
        // Bound to the main looper, which is why every dispatch method runs on the UI thread.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without a ProgressEvent, like unknown codes below, go to Handler's default
        // handling and reach no dispatch method.
        if (!(msg.obj instanceof ProgressEvent)) {
            super.handleMessage(msg);
            return;
        }
        ProgressEvent event = (ProgressEvent) msg.obj;
        switch (msg.what) {
            case 1:
                dispatchUpdate(listener, event.progress, event.total, event.done);
                break;
            case 2:
                dispatchStart(listener, event.progress, event.total, event.done);
                break;
            case 3:
                dispatchFinish(listener, event.progress, event.total, event.done);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void dispatchStart(T listener, long progress, long total, boolean done);

    public abstract void dispatchUpdate(T listener, long progress, long total, boolean done);

    public abstract void dispatchFinish(T listener, long progress, long total, boolean done);
}
