/*
 * Owns the big-file scan for the whole process through one shared instance. Scanner walks the
 * storage roots on a background thread and writes each find to the database. Finds, the current
 * directory and the end of the scan are posted to the main thread, and they reach the listener
 * only while listening is true at delivery time. The paused flag is the only way to stop the walk,
 * and start and setPaused both set it. resume replays stored results instead of walking again.
 */
package com.synelio.bigfile.utils;

import android.os.Handler;
import android.os.Looper;

import com.synelio.bigfile.Constant.BigFileConfig;
import com.synelio.bigfile.database.BigFileDatabase;
import com.synelio.bigfile.model.BigFileItem;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.util.JunkPathProvider;

import java.io.File;

/**
 * Finds the files of at least BigFileConfig.chunkSize bytes on the storage, leaving out the
 * ignored ones. Found files go into the database; the listener hears of them on the UI thread.
 */
public class ScanManager {
    /**
     * Roots are depth 0. Directories up to depth 12 are listed, and their subdirectories are not
     * entered, so files up to 13 levels below a root are checked.
     */
    public static final int MAX_DEPTH = 12;
    public static final ScanManager INSTANCE = new ScanManager();

    /**
     * Every listener callback is posted through this main-looper handler, so listeners always run
     * on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Scanner scanner = new Scanner();
    public ScanListener listener;
    /**
     * Checked when a posted callback runs, not when it is posted. Turning it off drops callbacks
     * already queued.
     */
    public volatile boolean listening;
    /**
     * Volatile because the scan thread reads it between files while the UI thread sets it.
     */
    public volatile boolean paused;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /**
     * Pausing stops a running scan; its results so far stay in the database.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Scanner getScanner() {
        return scanner;
    }

    /**
     * Hands the listener the files the last scan stored, as if found again.
     */
    public void resume() {
        // Clears paused, then reads the item table on its own thread. Files deleted since the scan
        // are skipped. finished(false) ends the replay without recording a scan time.
        paused = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BigFileItem item : BigFileDatabase.getInstance().getItemDao().getAll()) {
                    if (!new File(item.getPath()).exists()) {
                        continue;
                    }
                    fileScanned(item);
                }
                finished(false);
            }
        }, "bigfile-resume").start();
    }

    public void fileScanned(final BigFileItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening && listener != null) {
                    listener.onFileScanned(item);
                }
            }
        });
    }

    public void status(final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening && listener != null) {
                    listener.onScanStatus(status);
                }
            }
        });
    }

    /**
     * Only a completed full scan passes true, so last_scan_time records only scans that were not
     * paused.
     */
    public void finished(boolean record) {
        if (record) {
            PrefsUtil.putLong("last_scan_time", System.currentTimeMillis());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening && listener != null) {
                    listener.onScanFinished();
                }
            }
        });
    }

    public class Scanner {
        public Thread thread;

        /**
         * Starts a fresh scan; the stored results of the last one are dropped.
         */
        public synchronized void start() {
            // An earlier scan still running is stopped by setting paused and waiting for its
            // thread. paused is reset only afterwards, so the new scan does not stop at its first
            // file. synchronized keeps two start calls from overlapping.
            if (thread != null && thread.isAlive()) {
                paused = true;
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                paused = false;
            }
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The old results are cleared on the scan thread, so the database work stays
                    // off the caller's thread.
                    BigFileDatabase.getInstance().getItemDao().clear();
                    for (String root : JunkPathProvider.getStoragePaths()) {
                        walk(new File(root), 0);
                    }
                    // A paused scan ends without onScanFinished and without a recorded time.
                    if (!paused) {
                        finished(true);
                    }
                }
            }, "bigfile-scan");
            thread.start();
        }

        public void walk(File dir, int depth) {
            // listFiles returns null for an unreadable path or a plain file. Returning before
            // status means such paths are never reported.
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            // One status post per listed directory, with its absolute path.
            status(dir.getAbsolutePath());
            for (File child : children) {
                // Returning only leaves this level, but each parent checks paused before its next
                // child, so the whole walk unwinds quickly.
                if (paused) {
                    return;
                }
                if (child.isDirectory()) {
                    if (depth < MAX_DEPTH) {
                        walk(child, depth + 1);
                    }
                } else if (child.length() >= BigFileConfig.chunkSize) {
                    BigFileDatabase db = BigFileDatabase.getInstance();
                    // Ignore rows are matched on the exact absolute path.
                    if (db.getIgnoreDao().contains(child.getAbsolutePath())) {
                        continue;
                    }
                    BigFileItem item = new BigFileItem(child.getAbsolutePath(), child.length(), child.lastModified());
                    // Stored before the listener hears of it, so a later resume can replay it. A
                    // file reached again through a second root replaces its row instead of
                    // duplicating it.
                    db.getItemDao().insert(item);
                    fileScanned(item);
                }
            }
        }
    }

    public interface ScanListener {
        void onScanFinished();

        void onFileScanned(BigFileItem item);

        void onScanStatus(String status);
    }
}
