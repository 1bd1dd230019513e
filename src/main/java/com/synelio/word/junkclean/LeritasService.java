/*
 * Keeps a started service for the feature notification and runs a junk engine through static
 * state. startScan runs a ScanTask on its own thread. The task resets the shared results list to
 * five fresh lists in JunkType order, fills them stage by stage and reports each list to a
 * JunkScanListener. The screens flip checked flags on those same JunkItem objects. startClean then
 * takes the checked, cleanable ones, cleans them on a second thread, reports each one and removes
 * them from results. Only the newest scan is meant to run: starting one flags the previous one as
 * cancelled.
 */
package com.synelio.word.junkclean;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;
import android.util.SparseBooleanArray;

import com.synelio.common.App;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.junkclean.data.FileListJunkItem;
import com.synelio.word.junkclean.data.FolderJunkItem;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.junkclean.data.JunkType;
import com.synelio.word.junkclean.data.PackageJunkItem;
import com.synelio.word.junkclean.data.SinglePathJunkItem;
import com.synelio.word.manager.ManagerUtil;
import com.synelio.word.modules.notification.NotificationHelper;
import com.synelio.word.modules.storage.JunkCleanListener;
import com.synelio.word.modules.storage.ProgressCallback;
import com.synelio.word.util.CacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The resident service that keeps the feature notification up, and the junk engine: it scans the
 * device for junk by JunkType and cleans the items the user left checked.
 */
public class LeritasService extends Service {
    public static final String ACTION_SHOW_NOTIFY = "show_notify";
    /**
     * walk recurses only while depth < 8, with the storage root at depth 0. It therefore lists the
     * root and eight folder levels below it, and a file nine levels down is never seen.
     */
    public static final int MAX_DEPTH = 8;

    /**
     * Set in onCreate and cleared in onDestroy. cancelNotify does nothing while no instance
     * exists.
     */
    public static LeritasService instance;
    /**
     * This field is volatile because startScan and stopScan run on caller threads, while the task
     * itself runs on its own thread.
     */
    public static volatile ScanTask currentScan;
    /**
     * True from the moment startClean is called until its thread has updated results.
     */
    public static volatile boolean cleaning;
    /**
     * The clean thread checks this flag before each item, so a stop takes effect only between
     * items.
     */
    public static volatile boolean cleanStopped;
    /**
     * The lists of the last scan, by JunkType ordinal. The scan screens hold the same lists, so
     * the checked flags they set are what startClean sees.
     */
    public static final List<List<JunkItem>> results = new CopyOnWriteArrayList<>();
    /**
     * The clean loop reads this into a local before each call, so it can be swapped or nulled
     * during a clean.
     */
    public static JunkCleanListener junkCleanListener;

    // ---- service: resident notification ----

    public static void start(Context context) {
        // startService can throw, for example when the app may not start services from the
        // background. The failure is only logged, so the caller carries on without the service.
        try {
            context.startService(new Intent(context, LeritasService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context from App, so it can be called where no Context is at hand.
     */
    public static void sendAction(String action) {
        Context context = App.getContext();
        try {
            context.startService(new Intent(context, LeritasService.class).setAction(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to sendAction.
     */
    public static void report(String action) {
        sendAction(action);
    }

    /**
     * Also only forwards to sendAction.
     */
    public static void startAction(String action) {
        sendAction(action);
    }

    public static void cancelNotify() {
        if (instance != null) {
            // Passing true also removes the notification, not just the foreground state.
            instance.stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent keeps the service alive without touching the notification. That
        // includes the null intent a sticky restart delivers.
        if (intent != null && ACTION_SHOW_NOTIFY.equals(intent.getAction())) {
            NotificationHelper.InstanceHolder.getInstance().showForeground(this, this);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---- junk engine ----

    public static void startScan(SparseBooleanArray types, JunkScanListener listener) {
        // The previous task is only flagged and not waited for, so it stops at its own next check
        // of cancelled.
        stopScan();
        ScanTask task = new ScanTask(types, listener);
        currentScan = task;
        // Every JunkScanListener callback of this task runs on this new thread.
        new Thread(task, "junk-scan").start();
    }

    public static void stopScan() {
        ScanTask task = currentScan;
        if (task != null) {
            // Only sets the flag. ScanTask reads it between stages, per app, per residual name and
            // at the start of each folder in walk.
            task.cancelled = true;
        }
    }

    public static void stopClean() {
        cleanStopped = true;
    }

    public static void setJunkCleanListener(JunkCleanListener listener) {
        junkCleanListener = listener;
    }

    public static boolean isCleaning() {
        return cleaning;
    }

    /**
     * With checkedOnly false this totals everything found. With true it totals only the items
     * still checked. Cleaned items count as 0 because their clean() sets size to 0.
     */
    public static long getJunkSize(boolean checkedOnly) {
        long size = 0;
        for (List<JunkItem> items : results) {
            for (JunkItem item : items) {
                if (!checkedOnly || item.isChecked()) {
                    size += item.getSize();
                }
            }
        }
        return size;
    }

    /**
     * Cleans, in the background, every checked item of the last scan and tells callback each name.
     */
    public static void startClean(final ProgressCallback callback) {
        // The list is built on the caller's thread before the worker starts, so check changes made
        // afterwards do not affect this run.
        final List<JunkItem> checked = new ArrayList<>();
        for (List<JunkItem> items : results) {
            for (JunkItem item : items) {
                // Items whose isCleanable() is false stay in results even when checked, since they
                // never enter the list.
                if (item.isChecked() && item.isCleanable()) {
                    checked.add(item);
                }
            }
        }
        // Set before the thread starts, so isCleaning() is already true when startClean returns.
        cleaning = true;
        cleanStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each item is handed to callback (by name), cleaned, then handed to
                // junkCleanListener (by path), one at a time.
                for (JunkItem item : checked) {
                    if (cleanStopped) {
                        break;
                    }
                    if (callback != null) {
                        callback.onProgress(item.getName());
                    }
                    // An exception from one item is logged and the loop goes on, so one failure
                    // does not abort the remaining items.
                    try {
                        item.clean();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JunkCleanListener listener = junkCleanListener;
                    if (listener != null) {
                        listener.onCleaned(item.getPath());
                    }
                }
                // Removes every item of the list from each result list. CopyOnWriteArrayList lets
                // the screens iterate these lists while this runs.
                for (List<JunkItem> items : results) {
                    items.removeAll(checked);
                }
                // Cleared only after results are updated, so a screen that waits for isCleaning()
                // to turn false sees the shortened lists.
                cleaning = false;
            }
        }, "junk-clean").start();
    }

    /**
     * Runs one scan on its own thread. The five result lists are CopyOnWriteArrayList because
     * screens read them while this thread appends. The log, temp and thumbnail path lists are
     * plain ArrayLists, filled only on this thread and then handed to FileListJunkItem.
     */
    public static class ScanTask implements Runnable {
        public final SparseBooleanArray types;
        public final JunkScanListener listener;
        public volatile boolean cancelled;
        public final Context context = App.getContext();
        public final PackageManager pm = context.getPackageManager();
        public final List<JunkItem> appCache = new CopyOnWriteArrayList<>();
        public final List<JunkItem> residual = new CopyOnWriteArrayList<>();
        public final List<JunkItem> apks = new CopyOnWriteArrayList<>();
        public final List<JunkItem> others = new CopyOnWriteArrayList<>();
        public final List<JunkItem> memory = new CopyOnWriteArrayList<>();
        public final List<String> logFiles = new ArrayList<>();
        public final List<String> tempFiles = new ArrayList<>();
        public final List<String> thumbnailFiles = new ArrayList<>();
        /**
         * These are running byte totals that walk adds to, one per path list above. addFileList
         * passes them on as the item sizes.
         */
        public long logSize, tempSize, thumbnailSize;

        public ScanTask(SparseBooleanArray types, JunkScanListener listener) {
            this.types = types;
            this.listener = listener;
        }

        public boolean enabled(JunkType type) {
            // A type missing from the array counts as not requested.
            return types.get(type.ordinal(), false);
        }

        @Override
        public void run() {
            // The lists go in at indexes 0 to 4 in JunkType ordinal order (APPCACHE through
            // MEMORYJUNK). results.get(type.ordinal()) depends on that order.
            results.clear();
            results.add(appCache);
            results.add(residual);
            results.add(apks);
            results.add(others);
            results.add(memory);
            File root = Environment.getExternalStorageDirectory();
            // The stages run in a fixed order: app cache, residual folders, one storage walk for
            // both APKs and other junk, then memory. Each later stage is skipped once cancelled is
            // set.
            if (enabled(JunkType.APPCACHE)) {
                scanAppCache(root);
            }
            if (!cancelled && enabled(JunkType.RESIDUAL)) {
                scanResidual(root);
            }
            if (!cancelled && (enabled(JunkType.OBSOLUTEAPK) || enabled(JunkType.OTHERJUNK))) {
                // walk returns early once cancelled, but the 100 reports below still fire,
                // carrying whatever was found up to that point.
                walk(root, 0);
                if (enabled(JunkType.OBSOLUTEAPK)) {
                    listener.onAdvancedJunkScanned(100, apks);
                }
                if (enabled(JunkType.OTHERJUNK)) {
                    // Each label becomes one FileListJunkItem (log files, temporary files,
                    // thumbnail cache), in that order. addFileList skips empty path lists.
                    addFileList("日志文件", logFiles, logSize);
                    addFileList("临时文件", tempFiles, tempSize);
                    addFileList("缩略图缓存", thumbnailFiles, thumbnailSize);
                    listener.onOtherJunkScanned(100, others);
                }
            }
            if (!cancelled && enabled(JunkType.MEMORYJUNK)) {
                scanMemory();
            }
            if (!cancelled) {
                listener.onScanFinished();
            }
        }

        /**
         * This is the fallback icon for items that have no app of their own.
         */
        public Drawable defaultIcon() {
            return context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        public void scanAppCache(File root) {
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            int count = apps.size();
            for (int i = 0; i < count && !cancelled; i++) {
                ApplicationInfo app = apps.get(i);
                // This is each installed app's cache folder on shared storage:
                // <root>/Android/data/<package>/cache.
                File cacheDir = new File(root, "Android/data/" + app.packageName + "/cache");
                listener.onScanPath(cacheDir.getAbsolutePath());
                // A missing folder counts as 0, so that app gets no item unless it is this app.
                long size = cacheDir.exists() ? CacheUtil.getFolderSize(cacheDir) : 0;
                // For this app, the internal cache is added to the size, and the item points at
                // the internal cache folder. Its overridden clean empties that folder, switches
                // path to the shared-storage cache and cleans again, because PackageJunkItem.clean
                // works on whatever path holds at the time.
                if (app.packageName.equals(context.getPackageName())) {
                    size += CacheUtil.getFolderSize(context.getCacheDir());
                    if (size > 0) {
                        appCache.add(new PackageJunkItem(app.packageName, String.valueOf(pm.getApplicationLabel(app)),
                                pm.getApplicationIcon(app), context.getCacheDir().getAbsolutePath(), size) {
                            @Override
                            public void clean() {
                                super.clean();
                                // From here on, getPath() reports the shared-storage folder rather
                                // than the internal one.
                                path = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache").getAbsolutePath();
                                super.clean();
                            }
                        });
                    }
                } else if (size > 0) {
                    appCache.add(new PackageJunkItem(app.packageName, String.valueOf(pm.getApplicationLabel(app)),
                            pm.getApplicationIcon(app), cacheDir.getAbsolutePath(), size));
                }
                // For example, with 40 apps, after the 10th app (i = 9) this sends 10 * 100 / 40 =
                // 25. Math.max keeps the divisor at least 1.
                listener.onAppJunkScanned((i + 1) * 100 / Math.max(count, 1), appCache);
            }
            // A final 100 is always sent, even after a cancel or when no app has cache.
            listener.onAppJunkScanned(100, appCache);
        }

        public void scanResidual(File root) {
            Set<String> installed = new HashSet<>();
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                installed.add(app.packageName);
            }
            // A child of Android/data or Android/obb becomes a residual candidate when no
            // installed package has that name. A name found under both parents is listed once, and
            // names starting with "." are skipped.
            String[] parents = {"Android/data", "Android/obb"};
            List<String> names = new ArrayList<>();
            for (String parent : parents) {
                String[] children = new File(root, parent).list();
                if (children != null) {
                    for (String child : children) {
                        if (!installed.contains(child) && !names.contains(child) && !child.startsWith(".")) {
                            names.add(child);
                        }
                    }
                }
            }
            // Each name yields one FolderJunkItem holding every parent folder that exists for it.
            // For example, "com.x" under both data and obb gives two paths with their sizes
            // summed. The item is added even when that sum is 0.
            for (int i = 0; i < names.size() && !cancelled; i++) {
                String name = names.get(i);
                List<String> paths = new ArrayList<>();
                long size = 0;
                for (String parent : parents) {
                    File dir = new File(root, parent + "/" + name);
                    if (dir.exists()) {
                        listener.onScanPath(dir.getAbsolutePath());
                        paths.add(dir.getAbsolutePath());
                        size += CacheUtil.getFolderSize(dir);
                    }
                }
                residual.add(new FolderJunkItem(name, defaultIcon(), paths, size));
                // names.size() is at least 1 inside the loop, so this division cannot be by zero.
                // The last name gives exactly 100.
                listener.onSystemJunkScanned((i + 1) * 100 / names.size(), residual);
            }
            listener.onSystemJunkScanned(100, residual);
        }

        /**
         * Walks the storage for .apk files and for logs, temporary files and thumbnails.
         */
        public void walk(File dir, int depth) {
            File[] children = dir.listFiles();
            // listFiles returns null for an unreadable path or a non-folder, and that branch ends.
            // Checking cancelled here stops a cancelled scan at the next folder it enters.
            if (children == null || cancelled) {
                return;
            }
            listener.onScanPath(dir.getAbsolutePath());
            for (File child : children) {
                // Lowercasing with Locale.US makes the suffix and name checks case-insensitive and
                // independent of the device language.
                String name = child.getName().toLowerCase(Locale.US);
                if (child.isDirectory()) {
                    // A ".thumbnails" folder is taken at any depth, even past MAX_DEPTH, because
                    // it is checked before the depth test. Only files directly inside it are
                    // collected.
                    if (name.equals(".thumbnails")) {
                        for (File thumb : listOrEmpty(child)) {
                            if (thumb.isFile()) {
                                thumbnailFiles.add(thumb.getAbsolutePath());
                                thumbnailSize += thumb.length();
                            }
                        }
                    } else if (depth < MAX_DEPTH && !name.startsWith(".")
                            && !(depth == 0 && name.equals("android"))) {
                        walk(child, depth + 1);
                    }
                } else if (name.endsWith(".apk")) {
                    addApk(child);
                } else if (name.endsWith(".log")) {
                    logFiles.add(child.getAbsolutePath());
                    logSize += child.length();
                } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                    tempFiles.add(child.getAbsolutePath());
                    tempSize += child.length();
                }
            }
        }

        public File[] listOrEmpty(File dir) {
            File[] files = dir.listFiles();
            // An unreadable folder yields an empty array, so the loop over it runs zero times.
            return files == null ? new File[0] : files;
        }

        /**
         * An .apk counts as obsolete when its app is installed at the same or a newer version, or
         * when it cannot be read as a package.
         */
        public void addApk(File file) {
            String path = file.getAbsolutePath();
            // This returns null when the file cannot be parsed as a package. The file is then
            // still added, under its file name and the default icon.
            PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
            String name = file.getName();
            Drawable icon = defaultIcon();
            if (archive != null && archive.applicationInfo != null) {
                try {
                    PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                    // A file is kept only when the installed version is the same or newer. For
                    // example, installed versionCode 3 and file versionCode 5 means the file is
                    // newer and is skipped.
                    if (installed.versionCode < archive.versionCode) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The package is not installed, so the file is not treated as obsolete and is
                    // skipped.
                    return;
                }
                // Pointing both source paths at the file lets getApplicationLabel and
                // getApplicationIcon load resources from the archive rather than the installed
                // app.
                archive.applicationInfo.sourceDir = path;
                archive.applicationInfo.publicSourceDir = path;
                name = String.valueOf(pm.getApplicationLabel(archive.applicationInfo));
                icon = pm.getApplicationIcon(archive.applicationInfo);
            }
            apks.add(new SinglePathJunkItem(name, icon, path, file.length()));
            // 50 marks progress in the middle of the walk, since the total number of files is
            // unknown.
            listener.onAdvancedJunkScanned(50, apks);
        }

        public void addFileList(String name, List<String> paths, long size) {
            if (!paths.isEmpty()) {
                // size is the byte total walk built for this path list. The list itself is passed
                // on by reference.
                others.add(new FileListJunkItem(name, defaultIcon(), paths, size));
                listener.onOtherJunkScanned(50, others);
            }
        }

        /**
         * Background processes of other apps, sized by the memory they hold.
         */
        public void scanMemory() {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<String> packages = ManagerUtil.getRunningPackages(context);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Each package from ManagerUtil becomes one item sized by the memory of the processes
            // that list it.
            for (final String pkg : packages) {
                long size = 0;
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // One process can host several packages. The memory of every process that
                        // names this package is summed, so a shared process counts toward each of
                        // its packages.
                        if (process.pkgList != null && java.util.Arrays.asList(process.pkgList).contains(pkg)) {
                            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{process.pid});
                            if (info != null && info.length > 0) {
                                // getTotalPss is in kilobytes. For example, 20480 becomes
                                // 20,971,520 bytes. The 1024L keeps the multiplication in long.
                                size += info[0].getTotalPss() * 1024L;
                            }
                        }
                    }
                }
                String name = pkg;
                Drawable icon = defaultIcon();
                try {
                    ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
                    name = String.valueOf(pm.getApplicationLabel(app));
                    icon = pm.getApplicationIcon(app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final String label = name;
                final Drawable appIcon = icon;
                final long memorySize = size;
                memory.add(new JunkItem() {
                    @Override
                    public String getName() {
                        return label;
                    }

                    @Override
                    public String getPath() {
                        // For memory items the path is the package name, not a file path.
                        return pkg;
                    }

                    @Override
                    public Drawable getIcon() {
                        return appIcon;
                    }

                    @Override
                    public void clean() {
                        ManagerUtil.killPackage(pkg);
                        PrefsUtil.putLong("ram_junk_cleaned_time", System.currentTimeMillis());
                    }

                    @Override
                    public long getSize() {
                        return memorySize;
                    }
                });
                listener.onMemoryJunkScanned(50, memory);
            }
            // The final 100 is sent even when no packages were found.
            listener.onMemoryJunkScanned(100, memory);
        }
    }
}
