/*
 * Reads and writes the notification cleaner's two tables through the SQLiteOpenHelper it is given,
 * asking the helper for the database on each call instead of holding it. App rows are upserted by
 * package name so a user's switch survives a refresh, while notification rows are appended and
 * read back newest first in pages keyed by the last row seen. Every query closes its cursor in a
 * finally block, and rows are mapped to entities column by column by name.
 */
package com.synelio.word.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synelio.word.database.Notification.AppInfoEntity;
import com.synelio.word.database.Notification.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification cleaner's tables: per-app switches (app_info) and intercepted notifications
 * (notification). All values go in as parameters.
 */
public class NotificationInterceptorDao {
    public final SQLiteOpenHelper helper;

    public NotificationInterceptorDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insertAppInfo(AppInfoEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_name", entity.getAppName());
        values.put("version_name", entity.getVersionName());
        values.put("install_time", entity.getInstallTime());
        // A known app keeps its switch; only its name and version are refreshed.
        int updated = db.update("app_info", values, "package_name = ?", new String[]{entity.getPackageName()});
        // Zero rows updated means the package is new: the key and the entity's switch values join
        // the same ContentValues and a fresh row is inserted.
        if (updated == 0) {
            values.put("package_name", entity.getPackageName());
            values.put("switch_state", entity.getSwitchState());
            values.put("switch_off_time", entity.getSwitchOffTime());
            db.insert("app_info", null, values);
        }
    }

    /**
     * package_name is the key, so the list holds zero or one entity.
     */
    public List<AppInfoEntity> getAppInfoByPackage(String packageName) {
        return queryApps("package_name = ?", new String[]{packageName});
    }

    /**
     * No ORDER BY, so callers get the rows in whatever order SQLite returns them.
     */
    public List<AppInfoEntity> getAllAppInfo() {
        return queryApps(null, null);
    }

    /**
     * Changes only switch_state; a package without a row is left as it is, and no row is created.
     */
    public void updateSwitchState(String switchState, String packageName) {
        ContentValues values = new ContentValues();
        values.put("switch_state", switchState);
        helper.getWritableDatabase().update("app_info", values, "package_name = ?", new String[]{packageName});
    }

    /**
     * Works like updateSwitchState but for switch_off_time; the two are separate statements, so a
     * caller changing both calls each.
     */
    public void updateSwitchOffTime(long switchOffTime, String packageName) {
        ContentValues values = new ContentValues();
        values.put("switch_off_time", switchOffTime);
        helper.getWritableDatabase().update("app_info", values, "package_name = ?", new String[]{packageName});
    }

    public long insertNotification(NotificationEntity entity) {
        ContentValues values = new ContentValues();
        values.put("package_name", entity.getPackageName());
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        values.put("post_time", entity.getPostTime());
        values.put("icon_res_id", entity.getIconResId());
        // insert returns the new rowid, or -1 on failure; either way it is copied into the entity
        // and returned.
        long id = helper.getWritableDatabase().insert("notification", null, values);
        entity.setId(id);
        return id;
    }

    /**
     * Newest first. With a start entity, only the rows that sort after it; at most limit rows.
     */
    public List<NotificationEntity> getNotifications(NotificationEntity after, int limit) {
        // Without a start entity the selection stays null and the first page is read.
        String selection = null;
        String[] args = null;
        if (after != null) {
            // Keyset paging that matches the ORDER BY: after a row with post_time 100 and id 7,
            // rows with post_time 99 qualify, and rows at 100 only with id below 7.
            selection = "post_time < ? OR (post_time = ? AND id < ?)";
            args = new String[]{String.valueOf(after.getPostTime()), String.valueOf(after.getPostTime()),
                    String.valueOf(after.getId())};
        }
        // A limit of 0 or below drops the LIMIT clause and reads every remaining row.
        Cursor c = helper.getReadableDatabase().query("notification", null, selection, args, null, null,
                "post_time DESC, id DESC", limit > 0 ? String.valueOf(limit) : null);
        List<NotificationEntity> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                NotificationEntity e = new NotificationEntity();
                // getColumnIndexOrThrow throws if a column is missing instead of reading from a
                // wrong index.
                e.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                e.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                e.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                e.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                e.setPostTime(c.getLong(c.getColumnIndexOrThrow("post_time")));
                e.setIconResId(c.getInt(c.getColumnIndexOrThrow("icon_res_id")));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public long getNotificationCount() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM notification", null);
        try {
            // COUNT(*) returns one row; the 0 fallback covers an empty cursor.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * An id with no row deletes nothing.
     */
    public void deleteNotification(long id) {
        helper.getWritableDatabase().delete("notification", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllNotifications() {
        // A null where clause removes every row; AUTOINCREMENT still keeps new ids above the old
        // ones.
        helper.getWritableDatabase().delete("notification", null, null);
    }

    /**
     * Shared mapper for the app_info reads; a null selection and null args return all rows.
     */
    public final List<AppInfoEntity> queryApps(String selection, String[] args) {
        Cursor c = helper.getReadableDatabase().query("app_info", null, selection, args, null, null, null);
        List<AppInfoEntity> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                AppInfoEntity e = new AppInfoEntity();
                e.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                e.setAppName(c.getString(c.getColumnIndexOrThrow("app_name")));
                e.setVersionName(c.getString(c.getColumnIndexOrThrow("version_name")));
                e.setInstallTime(c.getLong(c.getColumnIndexOrThrow("install_time")));
                e.setSwitchState(c.getString(c.getColumnIndexOrThrow("switch_state")));
                e.setSwitchOffTime(c.getLong(c.getColumnIndexOrThrow("switch_off_time")));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
