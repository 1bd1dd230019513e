/*
 * Fills four private lists on the background thread, then copies them into ScanResults' shared
 * lists on the main thread, so readers there never see a half-filled list. Documents come first
 * from MediaStore's file table, filtered by extension. A storage walk then adds only paths that
 * query did not return. A listener set before execute hears the start and then either the end or a
 * cancel.
 */
package com.synelio.word.modules.deepscan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.synelio.word.modules.photomanager.bean.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Media scan of the deep clean: photos, videos and audio from MediaStore, documents from
 * MediaStore's file table and from a walk of external storage. Only files that exist on disk are
 * kept. The lists of ScanResults are replaced on the main thread when the scan ends.
 */
public class DeepScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Lower-case suffixes that define a document, used both in the SQL filter and by isDocument.
     */
    static final String[] DOC_EXTENSIONS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".zip", ".rar"};
    /**
     * The storage root is depth 0. Directories down to depth 5 are listed; a directory reached at
     * depth 6 is not opened.
     */
    static final int MAX_WALK_DEPTH = 5;

    public final Context context;
    public ScanListener scanListener;
    public final List<MediaItem> images = new ArrayList<>();
    public final List<MediaItem> videos = new ArrayList<>();
    public final List<MediaItem> audios = new ArrayList<>();
    public final List<MediaItem> files = new ArrayList<>();

    public DeepScanTask(Context context) {
        // Holds the application context where there is one, so the task does not keep an activity
        // alive while it scans.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void onPreExecute() {
        if (scanListener != null) {
            scanListener.onScanStarted();
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        ContentResolver resolver = context.getContentResolver();
        queryMedia(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, images, false);
        queryMedia(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, videos, true);
        queryMedia(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, audios, true);
        // Builds one OR of LIKE tests on the path, e.g. "_data LIKE '%.pdf' OR _data LIKE '%.doc'"
        // for the first two suffixes. With no trailing wildcard, '%.doc' does not match ".docx".
        StringBuilder where = new StringBuilder();
        for (String ext : DOC_EXTENSIONS) {
            where.append(where.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.DATA).append(" LIKE '%").append(ext).append("'");
        }
        queryMedia(resolver, MediaStore.Files.getContentUri("external"), where.toString(), files, false);
        // Holds the paths the query already found. The walk adds a file only if its path is new to
        // this set, so no document is listed twice.
        Set<String> known = new HashSet<>();
        for (MediaItem item : files) {
            known.add(item.getPath());
        }
        walkDocuments(Environment.getExternalStorageDirectory(), 0, known);
        return null;
    }

    public final void queryMedia(ContentResolver resolver, Uri uri, String selection, List<MediaItem> out, boolean timed) {
        // Column order matters: 0 is path, 1 size, 2 modified date, and 3 duration, which is
        // present only when timed.
        String[] projection = timed
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // A null cursor ends the loop at once. A cancel stops reading between rows and leaves
            // the rows read so far in out.
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(0);
                File file = path == null ? null : new File(path);
                // Drops rows with no path and rows whose file is gone or is a directory.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // A size of 0 or less falls back to the file's length on disk.
                long size = cursor.getLong(1) > 0 ? cursor.getLong(1) : file.length();
                // MediaStore gives the modified date in seconds; multiplying by 1000 gives
                // milliseconds, the unit of File.lastModified used in the walk.
                out.add(newItem(file, size, cursor.getLong(2) * 1000L, timed ? cursor.getLong(3) : 0L));
            }
        } catch (Exception e) {
            // A missing or refusing provider leaves this kind empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Documents that MediaStore has not indexed, found under external storage (Android/ is
     * skipped: it holds other apps' private data).
     */
    public final void walkDocuments(File dir, int depth, Set<String> known) {
        File[] children = dir == null ? null : dir.listFiles();
        // A missing or unreadable directory, a depth past MAX_WALK_DEPTH or a cancel ends this
        // branch.
        if (children == null || depth > MAX_WALK_DEPTH || isCancelled()) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Hidden directories are skipped at every depth; Android is skipped only at the
                // storage root.
                if (!child.getName().startsWith(".") && !(depth == 0 && child.getName().equals("Android"))) {
                    walkDocuments(child, depth + 1, known);
                }
            } else if (isDocument(child.getName()) && child.length() > 0 && known.add(child.getAbsolutePath())) {
                // Reached only for a non-empty file with a document suffix whose path was not yet
                // in known. known.add has also recorded the path for later duplicates.
                files.add(newItem(child, child.length(), child.lastModified(), 0L));
            }
        }
    }

    static boolean isDocument(String name) {
        // Locale.ROOT keeps lower-casing the same in every locale, so "REPORT.PDF" matches ".pdf".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : DOC_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    static MediaItem newItem(File file, long size, long date, long duration) {
        MediaItem item = new MediaItem(file.getAbsolutePath(), size, date);
        item.setDuration(duration);
        return item;
    }

    @Override
    public void onPostExecute(Void result) {
        // The lists are refilled in place, not reassigned, so every reference to a ScanResults
        // list, aliases included, sees the new content.
        replace(ScanResults.imageList, images);
        replace(ScanResults.videoList, videos);
        replace(ScanResults.audioList, audios);
        replace(ScanResults.fileList, files);
        if (scanListener != null) {
            scanListener.onScanFinished();
        }
    }

    static void replace(List<MediaItem> target, List<MediaItem> found) {
        target.clear();
        target.addAll(found);
    }

    @Override
    public void onCancelled() {
        if (scanListener != null) {
            scanListener.onCancelled();
        }
    }

    /**
     * Callbacks on the main thread. The deep-clean screen names the start onScanStarted, the home
     * screen onStarted; either override is called.
     */
    public abstract static class ScanListener {
        public void onStarted() {
        }

        public void onScanStarted() {
            onStarted();
        }

        public abstract void onScanFinished();

        public void onCancelled() {
        }
    }
}
