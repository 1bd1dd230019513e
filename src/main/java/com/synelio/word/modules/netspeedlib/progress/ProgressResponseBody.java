/*
 * Wraps an OkHttp response body so that reading it reports progress. The wrapped body's stream
 * passes through a ForwardingSource that counts bytes and calls the listener on each read. Length
 * and media type come straight from the wrapped body.
 */
package com.synelio.word.modules.netspeedlib.progress;

import com.synelio.word.modules.netspeedlib.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody body;
    public final ProgressListener listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and then reused, so the byte count stays tied to one stream however often
        // source() is called.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long size = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing. Example: reads of 8192, 8192
                // and 100 bytes, then -1, report 8192, 16384, 16484, and finally 16484 with done
                // set.
                this.bytesRead += (size != -1) ? size : 0;
                if (getListener(ProgressResponseBody.this) != null) {
                    // The total is contentLength(), which OkHttp gives as -1 when the length is
                    // unknown. The listener is called on every read, including the final one.
                    getListener(ProgressResponseBody.this).onProgress(bytesRead, getBody(ProgressResponseBody.this).contentLength(), size == -1);
                }
                return size;
            }
        };
    }

    public static ResponseBody getBody(ProgressResponseBody body) {
        return body.body;
    }

    public static ProgressListener getListener(ProgressResponseBody body) {
        return body.listener;
    }
}
