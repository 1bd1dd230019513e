// Stand-in for the AndroidUtilCode library's SharedPreferences helper (the library is not served
// for the support library). getInstance() works on the app's "spUtils" preferences file; put
// writes asynchronously (apply), as the callers need no result.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only String, long and boolean values are handled; the library's SPUtils also stores int, float
 * and string sets and has commit, remove and clear.
 */
public final class SPUtils {
    private static final String DEFAULT_NAME = "spUtils";

    private final SharedPreferences prefs;

    private SPUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The framework keeps one SharedPreferences object per file, so this is cheap to call each time.
     */
    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
