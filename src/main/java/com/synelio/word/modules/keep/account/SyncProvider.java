/*
 * Each method returns the framework's "nothing" value: onCreate reports a successful start, query
 * and getType give null, insert gives no new row Uri, and delete and update report zero rows
 * changed.
 */
package com.synelio.word.modules.keep.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider of the sync authority (com.synelio.word.sync) that SyncAdapter syncs. The sync
 * moves no data, so the provider holds none: queries find nothing and changes touch nothing.
 */
public class SyncProvider extends ContentProvider {
    public static final String AUTHORITY = "com.synelio.word.sync";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Callers get null rather than an empty Cursor, so they must check for null before reading
        // it.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
