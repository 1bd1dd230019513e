/*
 * Finds package archives anywhere on primary external storage and turns each one into an AppInfo2
 * record. scan walks the directories with an explicit stack, filters names through matches and
 * builds each record with describe. The records collect in result, which every scan clears first
 * and which getResult hands out as the same list. The walk reads the whole storage tree, so its
 * cost grows with the number of files.
 */
package com.synelio.word.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage for files with the given extensions (APK files) and describes each with
 * the label, package name and icon read from the archive.
 */
public class ApkFileScanner {
    public final Context context;
    public final List<AppInfo2> result = new ArrayList<>();

    public ApkFileScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(Context context, String[] exts) {
        result.clear();
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.isDirectory()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Deque<File> dirs = new ArrayDeque<>();
        dirs.push(root);
        while (!dirs.isEmpty()) {
            // listFiles returns null for an unreadable directory, which is skipped instead of
            // ending the scan. The explicit stack keeps deep trees from hitting recursion depth
            // limits.
            File[] files = dirs.pop().listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.push(file);
                } else if (matches(file.getName(), exts)) {
                    result.add(describe(pm, file));
                }
            }
        }
    }

    public List<AppInfo2> getResult() {
        return result;
    }

    public static boolean matches(String name, String[] exts) {
        // Only the name is lowercased, so extensions must be given in lowercase: ".apk" matches
        // "Game.APK", but ".APK" matches nothing.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : exts) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static AppInfo2 describe(PackageManager pm, File file) {
        AppInfo2 info = new AppInfo2();
        info.path = file.getAbsolutePath();
        // The file name and modification time stand in until the archive is parsed. If parsing
        // fails, the record keeps them and gets no package name.
        info.name = file.getName();
        info.size = file.length();
        info.installDate = file.lastModified();
        PackageInfo pi = pm.getPackageArchiveInfo(info.path, 0);
        if (pi != null && pi.applicationInfo != null) {
            ApplicationInfo ai = pi.applicationInfo;
            // An archive's resources are found only once its paths are set.
            ai.sourceDir = info.path;
            ai.publicSourceDir = info.path;
            info.packageName = pi.packageName;
            info.name = ai.loadLabel(pm).toString();
            info.icon = ai.loadIcon(pm);
        }
        return info;
    }
}
