package com.synelio.word.modules.main.deepclean;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for the tests: one SQLite table of files, seen through the images, video, audio and
 * files uris as Android's provider shows them. add() writes a file under external storage and its row.
 */
public class MediaStoreRows extends ContentProvider {
    public SQLiteDatabase db;

    public static MediaStoreRows install() {
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER,"
                + " duration INTEGER, kind TEXT)");
        return true;
    }

    static String where(Uri uri, String selection) {
        String kind = uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(1) : null;
        String byKind = kind == null ? null : "kind = '" + kind + "'";
        if (selection == null) return byKind;
        return byKind == null ? selection : byKind + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("kind", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Writes size bytes to the path under external storage and, with a uri, gives the file its media row. */
    public File add(Uri uri, String path, int size) throws IOException {
        File file = write(path, size);
        if (uri != null) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_size", size);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("duration", 15000);
            insert(uri, values);
        }
        return file;
    }

    public int rows(String path) {
        try (Cursor c = db.query("files", null, "_data = ?", new String[]{path}, null, null, null)) {
            return c.getCount();
        }
    }

    public static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
