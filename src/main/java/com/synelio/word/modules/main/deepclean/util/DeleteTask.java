/*
 * Wraps one delete as a Runnable so it can run on a pool thread. It holds the arguments and
 * forwards them unchanged to MediaFileDeleter.deleteFile.
 */
package com.synelio.word.modules.main.deepclean.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Background job of MediaFileDeleter: removes the media-store row, then the file.
 */
public class DeleteTask implements Runnable {
    public final Context context;
    public final Uri uri;
    public final String where;
    public final File file;

    public DeleteTask(Context context, Uri uri, String where, File file) {
        // Keeps the application context when there is one, so a queued task does not keep an
        // Activity alive. It falls back to the given context if getApplicationContext returns
        // null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
        this.where = where;
        this.file = file;
    }

    @Override
    public void run() {
        MediaFileDeleter.deleteFile(context, uri, where, file);
    }
}
