/*
 * Builds the list of folders for one category from up to three MicroMsg roots, then walks them as
 * a background task and hands the result to a callback. scan is the entry point: wechatDirs
 * chooses the folders, expanding per-account subfolders through addAccountDirs, and scanDirs runs
 * collect over each folder, sorts the items and posts back through MAIN. The folders need not
 * exist, and missing ones add nothing. An unknown category yields no folders, so the callback
 * still fires, with size 0 and an empty list.
 */
package com.synelio.word.modules.main.wechatclean.wxscan;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.modules.main.deepclean.util.TaskExecutor;
import com.synelio.word.modules.main.wechatclean.bean.WeChatCleanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Walks WeChat's folders on external storage for one category and reports the files, newest
 * first, with their total size on the main thread. Category flags: 1 pictures, 2 voice, 4 videos,
 * 8 files, 16 emoji, 32 cache.
 */
public class WeChatScanner {
    /** WeChat's per-account folders are named by a 32-digit hex hash. */
    static final Pattern ACCOUNT_DIR = Pattern.compile("[0-9a-f]{32}");
    /**
     * Bound to the main looper so the callback runs on the UI thread, whichever thread finishes
     * the walk.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void scan(Context context, final int type, final WeChatScanCallback callback) {
        final List<File> dirs = wechatDirs(type);
        scanDirs(type, dirs, callback);
    }

    /**
     * The MicroMsg roots: the old one under tencent/, the one under Android/data, and the
     * catalogue the clean screen saved in "wx_catalog" when a scan found nothing.
     */
    static List<File> wechatDirs(int type) {
        File sd = Environment.getExternalStorageDirectory();
        // A set, so a saved catalogue that names a root already listed drops out. With the default
        // value the third root equals the second, and that root is walked once.
        Set<File> roots = new LinkedHashSet<>();
        roots.add(new File(sd, "tencent/MicroMsg"));
        roots.add(new File(sd, "Android/data/com.tencent.mm/MicroMsg"));
        roots.add(new File(new File(sd, PrefsUtil.getString("wx_catalog", "Android/data/com.tencent.mm")), "MicroMsg"));
        List<File> dirs = new ArrayList<>();
        for (File root : roots) {
            switch (type) {
                case 1:
                    addAccountDirs(dirs, root, "image2", "image");
                    break;
                case 2:
                    addAccountDirs(dirs, root, "voice2");
                    break;
                case 4:
                    addAccountDirs(dirs, root, "video");
                    break;
                // Downloads sit directly under the root, not under each account.
                case 8:
                    dirs.add(new File(root, "Download"));
                    break;
                case 16:
                    addAccountDirs(dirs, root, "emoji");
                    break;
                case 32:
                    // Cache covers the per-account sns and avatar folders plus the root-level
                    // xlog, CDNTemp and crash folders.
                    addAccountDirs(dirs, root, "sns", "avatar");
                    dirs.add(new File(root, "xlog"));
                    dirs.add(new File(root, "CDNTemp"));
                    dirs.add(new File(root, "crash"));
                    break;
            }
        }
        // These folders lie outside any MicroMsg root, so they are added once after the loop
        // rather than once per root.
        if (type == 8) {
            dirs.add(new File(sd, "Download/WeiXin"));
        } else if (type == 32) {
            dirs.add(new File(sd, "Android/data/com.tencent.mm/cache"));
        }
        return dirs;
    }

    static void addAccountDirs(List<File> dirs, File root, String... names) {
        File[] accounts = root.listFiles();
        // listFiles returns null for a missing or unreadable root, and that root then adds
        // nothing.
        if (accounts == null) {
            return;
        }
        for (File account : accounts) {
            // matches() needs the whole name to be 32 lowercase hex characters, so an upper-case
            // or shorter name is skipped.
            if (account.isDirectory() && ACCOUNT_DIR.matcher(account.getName()).matches()) {
                for (String name : names) {
                    dirs.add(new File(account, name));
                }
            }
        }
    }

    /**
     * Walks the folders on the shared pool and calls back on the main thread with every file
     * found (each counted once).
     */
    static void scanDirs(final int type, final List<File> dirs, final WeChatScanCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<WeChatCleanItem> items = new ArrayList<>();
                // Holds the absolute paths already counted, so a file reached through two listed
                // folders is listed and summed once.
                Set<String> seen = new LinkedHashSet<>();
                long total = 0;
                for (File dir : dirs) {
                    total += collect(dir, items, seen);
                }
                // Sorting happens only after every folder has been walked, so the whole list is
                // ordered by getDate, descending.
                Collections.sort(items, new Comparator<WeChatCleanItem>() {
                    @Override
                    public int compare(WeChatCleanItem a, WeChatCleanItem b) {
                        return Long.compare(b.getDate(), a.getDate());
                    }
                });
                // Copied into a final local because the posted Runnable can only capture
                // effectively final values.
                final long size = total;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFinished(type, size, items);
                    }
                });
            }
        });
    }

    static long collect(File file, List<WeChatCleanItem> items, Set<String> seen) {
        // Zero-length files are neither listed nor counted.
        if (file.isFile()) {
            // seen.add returns false for a path already recorded, so its length is not added a
            // second time.
            if (file.length() > 0 && seen.add(file.getAbsolutePath())) {
                items.add(new WeChatCleanItem(file.getAbsolutePath(), file.length(), file.lastModified()));
                return file.length();
            }
            return 0;
        }
        // Reached for directories and for paths that don't exist. For the latter listFiles gives
        // null, and the method returns 0.
        File[] children = file.listFiles();
        long total = 0;
        if (children != null) {
            for (File child : children) {
                total += collect(child, items, seen);
            }
        }
        return total;
    }
}
