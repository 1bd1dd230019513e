/*
 * File system helpers: copying an asset into app storage once, deleting files or whole trees,
 * making sure the app's shared-storage directory exists, and formatting file names and sizes.
 * copyAsset writes through a temporary file, so the target appears only after the copy has
 * completed.
 */
package com.synelio.word.util;

import android.content.Context;
import android.os.Environment;

import com.synelio.common.App;
import com.synelio.common.util.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * Copies an asset into the app's storage once: a ".db" file into the databases directory,
     * anything else into the files directory. An existing copy is kept.
     */
    public static boolean copyAsset(Context context, String assetName) {
        File target = assetName.endsWith(".db") ? context.getDatabasePath(assetName)
                : new File(context.getFilesDir(), assetName);
        // An existing non-empty copy counts as done; an empty file left behind is overwritten.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes go to "<target>.tmp" first and are renamed into place at the end. A failed copy
        // therefore never leaves a partial target that the check above would accept.
        File temp = new File(target.getPath() + ".tmp");
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // The method returns whatever the rename returns, so a failed rename returns false.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // On a read or write failure, the partial temporary file is removed.
            temp.delete();
            return false;
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse. The children's results
        // are ignored, and only the final delete decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Makes the app's directory on the shared storage, so that a scan of the storage can enter it. */
    public static void prepare() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir creates the directory when it does not yet exist; the returned
            // path is not needed.
            App.getContext().getExternalFilesDir(null);
        }
    }

    public static String formatSize(long bytes) {
        return SizeFormatter.formatSize(bytes);
    }

    /** A file name without its extension. */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names that only start with a dot whole: "a.b.apk" gives "a.b",
        // while ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The last part of a path. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Without a slash, lastIndexOf is -1, so the whole path is returned; "/x/y.apk" gives
        // "y.apk".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
