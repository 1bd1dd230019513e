/*
 * Snapshot of one progress report: bytes so far, total and whether the transfer has finished. The
 * fields are final and public, so reading a field and calling its getter give the same value.
 */
package com.synelio.word.modules.netspeedlib.listener.impl.model;

public class ProgressEvent {
    public final long progress;
    public final long total;
    public final boolean done;

    public ProgressEvent(long progress, long total, boolean done) {
        this.progress = progress;
        this.total = total;
        this.done = done;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return done;
    }
}
