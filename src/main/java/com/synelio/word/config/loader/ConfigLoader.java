/*
 * Holds one settings bean of type T, starting from the defaults passed in, and replaces it through
 * loadConfig or updateConfig. loadConfig prefers the copy in the app's files directory over the
 * bundled asset of the same name, and keeps the current bean when neither parses. updateConfig
 * serializes the new bean with Gson and compares it with the current one as JSON, writing it to
 * the files directory only when they differ. getConfig reads a volatile field, so every thread
 * sees the latest bean once it is set.
 */
package com.synelio.word.config.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.synelio.common.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * A JSON settings bean: read from the app's files, else from the asset of the same name, else the
 * given defaults; an update that differs from the current one is written back to the app's files.
 */
public class ConfigLoader<T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson = new Gson();
    private final Class<T> type;
    private final String fileName;
    /**
     * Never null: it starts as the defaults and is replaced only by a non-null bean.
     */
    private volatile T config;

    public interface VersionCallback {
        void onVersion(long time);
    }

    @SuppressWarnings("unchecked")
    public ConfigLoader(T defaults, String fileName) {
        this.config = defaults;
        // Gson parses into the runtime class of the defaults, so passing a subclass instance as
        // defaults makes every load produce that subclass.
        this.type = (Class<T>) defaults.getClass();
        this.fileName = fileName;
    }

    public void loadConfig() {
        Context context = App.getContext();
        File file = new File(context.getFilesDir(), fileName);
        T loaded = null;
        // A stored update wins over the asset. A missing, unreadable or unparsable file falls
        // through to the asset.
        if (file.isFile()) {
            loaded = read(openFile(file));
        }
        if (loaded == null) {
            try {
                loaded = read(context.getAssets().open(fileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If both sources fail, config keeps its value, which is the defaults on the first load.
        if (loaded != null) {
            config = loaded;
        }
    }

    public T getConfig() {
        return config;
    }

    /** Stores a new config; returns false when it is null or equal to the current one. */
    public synchronized boolean updateConfig(T newConfig) {
        if (newConfig == null) {
            return false;
        }
        String json = gson.toJson(newConfig);
        // Comparing JSON text treats equal content as unchanged even when T has no equals; an
        // update with the same field values as the current bean returns false and writes nothing.
        if (json.equals(gson.toJson(config))) {
            return false;
        }
        File file = new File(App.getContext().getFilesDir(), fileName);
        try {
            // The file is rewritten whole. config changes only after the write has finished, so a
            // failed write returns false and leaves the in-memory bean as before.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(json.getBytes(UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        config = newConfig;
        return true;
    }

    private InputStream openFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            // A missing or unopenable file gives null, which read passes straight through.
            return null;
        }
    }

    private T read(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            Reader reader = new InputStreamReader(in, UTF_8);
            try {
                // Gson returns null for empty input, which counts as a failed read.
                return gson.fromJson(reader, type);
            } finally {
                // Closing the reader also closes the stream under it, for both the file and the
                // asset.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
