/*
 * Static access to the app's virus SQLite file: one lazily opened connection shared by all calls,
 * signature lookups on table virus, and trust marks on table handled.
 */
package com.synelio.word.modules.main.viruskiller.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synelio.word.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The virus database antivirus.db, which MyApp copies from the assets: table virus (hash, name)
 * holds the signature hashes (HashUtil.hash of Signature.toCharsString()) and table handled (hash,
 * time) the hashes the user has chosen to trust.
 */
public class VirusDao {
    public static final String DB_NAME = "antivirus.db";
    /**
     * Kept across calls; getDatabase reopens it when it has been closed.
     */
    public static SQLiteDatabase database;

    /**
     * Synchronized so that concurrent first calls open only one connection. Returns null while the
     * database file does not yet exist on disk, and every reader below treats null as an empty
     * result.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            File file = MyApp.appContext.getDatabasePath(DB_NAME);
            if (!file.exists()) {
                return null;
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    /**
     * Loads every signature hash into memory; try-with-resources closes the cursor even when a
     * read throws.
     */
    public static List<String> getVirusHashes() {
        List<String> hashes = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return hashes;
        }
        try (Cursor cursor = db.rawQuery("SELECT hash FROM virus", null)) {
            while (cursor.moveToNext()) {
                hashes.add(cursor.getString(0));
            }
        }
        return hashes;
    }

    /**
     * Null when the database is missing or no row matches; the hash is bound as a query argument,
     * not spliced into the SQL.
     */
    public static String getVirusName(String hash) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.rawQuery("SELECT name FROM virus WHERE hash = ?", new String[]{hash})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Any row for the hash means trusted; a null db or hash gives false without touching the
     * database.
     */
    public static boolean isHandled(SQLiteDatabase db, String hash) {
        if (db == null || hash == null) {
            return false;
        }
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM handled WHERE hash = ?", new String[]{hash})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Trusts the hash: later scans and the risk list count it as handled.
     */
    public static void setHandled(SQLiteDatabase db, String hash) {
        if (db == null || hash == null) {
            return;
        }
        // Stores the current time in milliseconds; with OR REPLACE a row that conflicts is
        // overwritten instead of the insert failing.
        db.execSQL("INSERT OR REPLACE INTO handled (hash, time) VALUES (?, ?)", new Object[]{hash, System.currentTimeMillis()});
    }
}
