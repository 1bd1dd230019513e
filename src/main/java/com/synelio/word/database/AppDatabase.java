/*
 * Opens one shared SQLite database holding the app_info and notification tables and hands out the
 * single DAO built on it. getInstance creates the helper lazily with double-checked locking on the
 * volatile field, and the helper opens the file only when the DAO first asks for a readable or
 * writable database.
 */
package com.synelio.word.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synelio.common.App;

/**
 * The app's SQLite database (notification cleaner data).
 */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String NAME = "app_database.db";
    public static final int VERSION = 1;
    /**
     * volatile so a thread passing the unlocked null check sees a fully built helper.
     */
    public static volatile AppDatabase instance;
    public final NotificationInterceptorDao notificationInterceptorDao;

    public AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        notificationInterceptorDao = new NotificationInterceptorDao(this);
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps this lifelong singleton from holding on to an
                    // activity.
                    instance = new AppDatabase(App.getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public NotificationInterceptorDao getNotificationInterceptorDao() {
        return notificationInterceptorDao;
    }

    /**
     * SQLiteOpenHelper calls this only when the file does not exist yet, so a schema change
     * reaches existing installs only through a higher VERSION and onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, giving one row per app, which the update-then-insert in
        // insertAppInfo relies on.
        db.execSQL("CREATE TABLE app_info (package_name TEXT PRIMARY KEY, app_name TEXT, version_name TEXT,"
                + " install_time INTEGER, switch_state TEXT, switch_off_time INTEGER)");
        // AUTOINCREMENT keeps ids rising and never reused, so id can break post_time ties in a
        // stable newest-first order.
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                + " title TEXT, content TEXT, post_time INTEGER, icon_res_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
