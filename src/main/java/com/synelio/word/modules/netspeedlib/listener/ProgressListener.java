/*
 * Callback for download progress, with bytes read so far, the total and a done flag.
 */
package com.synelio.word.modules.netspeedlib.listener;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
