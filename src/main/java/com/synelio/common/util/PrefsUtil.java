/*
 * Static wrapper over one private SharedPreferences file for ints, longs, booleans, strings and
 * Serializable objects. The context comes from init when that has been called, and from App
 * otherwise, so reads also work before init. Writes use apply, which updates the in-memory values
 * at once and saves to disk in the background. Objects are turned into Java serialization bytes
 * and then Base64 text, and getObject reverses both steps.
 */
package com.synelio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.synelio.common.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key-value store of the app, kept in one SharedPreferences file. Objects are stored as their
 * Base64-encoded Java serialization.
 */
public class PrefsUtil {
    private static final String NAME = "common_prefs";
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so the static field never
        // holds an activity.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences sp() {
        // The preferences are fetched on every call. The platform caches SharedPreferences per
        // name, so the file is not reread each time.
        Context ctx = context != null ? context : App.getContext();
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        // An unset key reads as 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // A null value works like remove for this key.
        sp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A value whose class can't be serialized fails before putString, so nothing is stored
            // and the old value stays.
            e.printStackTrace();
        }
    }

    /** Returns the stored object, or null when the key is unset or the value can't be read. */
    public static Object getObject(String key) {
        String data = getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            // The decoded bytes must form a complete serialization stream. A corrupt or truncated
            // value ends in the catch and gives null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
