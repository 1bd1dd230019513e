/*
 * Holds two tables with the same schema, one for files found by the last scan and one for ignored
 * files. ScanManager clears the item table when a scan starts, checks the ignore table and inserts
 * each find, and replays the stored items on resume. The ignore-list screen reads and removes
 * ignore rows. All access goes through the lazily created singleton and its two FileDao objects,
 * which share this helper's database connection.
 */
package com.synelio.bigfile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synelio.bigfile.model.BigFileItem;
import com.synelio.common.App;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the big-file module: the files the last scan found, and the files the user
 * chose to ignore.
 */
public class BigFileDatabase extends SQLiteOpenHelper {
    public static final String NAME = "big_file.db";
    public static final int VERSION = 1;
    public static final String TABLE_ITEM = "big_file_item";
    public static final String TABLE_IGNORE = "big_file_ignore";
    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    public static BigFileDatabase instance;

    /**
     * Inner-class instances: each DAO calls this helper's getWritableDatabase and
     * getReadableDatabase, so both share one connection.
     */
    public final FileDao itemDao = new FileDao(TABLE_ITEM);
    public final FileDao ignoreDao = new FileDao(TABLE_IGNORE);

    public BigFileDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized so that concurrent first calls from the scan thread and the UI build only one
     * helper. It needs App.getContext to be non-null by then.
     */
    public static synchronized BigFileDatabase getInstance() {
        if (instance == null) {
            instance = new BigFileDatabase(App.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so each table holds at most one row per file path.
        for (String table : new String[]{TABLE_ITEM, TABLE_IGNORE}) {
            db.execSQL("CREATE TABLE " + table + " (path TEXT PRIMARY KEY, size INTEGER, modified INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public FileDao getItemDao() {
        return itemDao;
    }

    public FileDao getIgnoreDao() {
        return ignoreDao;
    }

    /**
     * Rows of one table.
     */
    public class FileDao {
        public final String table;

        public FileDao(String table) {
            this.table = table;
        }

        /**
         * CONFLICT_REPLACE means inserting a path already present overwrites its size and modified
         * time instead of failing.
         */
        public void insert(BigFileItem item) {
            ContentValues values = new ContentValues();
            values.put("path", item.getPath());
            values.put("size", item.getSize());
            values.put("modified", item.getModified());
            getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Runs all rows in one transaction. The single-item insert reuses the same open database,
         * so its writes join this transaction, and an exception skips setTransactionSuccessful and
         * rolls back every row.
         */
        public void insert(List<BigFileItem> items) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (BigFileItem item : items) {
                    insert(item);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Each path is deleted on its own with no transaction. Paths not in the table are simply
         * no-ops.
         */
        public void delete(List<BigFileItem> items) {
            SQLiteDatabase db = getWritableDatabase();
            for (BigFileItem item : items) {
                db.delete(table, "path = ?", new String[]{item.getPath()});
            }
        }

        /**
         * Matches the exact path string, so the same file reached through a different path form is
         * not found. The cursor is closed even if moveToFirst throws.
         */
        public boolean contains(String path) {
            Cursor cursor = getReadableDatabase().query(table, new String[]{"path"}, "path = ?",
                    new String[]{path}, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        /**
         * Returns rows largest first. An empty table gives an empty list, never null.
         */
        public List<BigFileItem> getAll() {
            List<BigFileItem> items = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(table, new String[]{"path", "size", "modified"},
                    null, null, null, null, "size DESC");
            try {
                while (cursor.moveToNext()) {
                    // Column indexes 0, 1 and 2 follow the projection order path, size, modified.
                    items.add(new BigFileItem(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)));
                }
            } finally {
                cursor.close();
            }
            return items;
        }

        public void clear() {
            // A null where-clause deletes every row of this DAO's table.
            getWritableDatabase().delete(table, null, null);
        }
    }
}
