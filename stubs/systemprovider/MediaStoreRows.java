// Stand-in for the system's media provider (MediaStore, authority "media"), which Robolectric's phone lacks: one
// SQLite table of files, seen through the images, video, audio and files uris as Android's provider shows them.
// The start and the tests install it with Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY).
package systemprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** add() writes a file under external storage and its row; scan() gives the files already there their rows. */
public class MediaStoreRows extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER,"
                + " duration INTEGER, kind TEXT)");
        return true;
    }

    static String kind(Uri uri) {
        // The volume segment is ignored, so internal and external uris read the same table. A uri
        // with fewer than three segments, such as the files uri, is not filtered by kind.
        return uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(1) : null;
    }

    static String where(Uri uri, String selection) {
        if (kind(uri) == null) return selection;
        return selection == null ? "kind = ?" : "kind = ? AND (" + selection + ")";
    }

    /** The selection's arguments after the uri's kind, which where() puts first. */
    static String[] args(Uri uri, String[] args) {
        if (kind(uri) == null) return args;
        List<String> all = new ArrayList<>(List.of(kind(uri)));
        if (args != null) all.addAll(Arrays.asList(args));
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), args(uri, args), null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("kind", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the rows are removed here. The system media provider also deletes the files behind
        // them, but here they stay on disk.
        return db.delete("files", where(uri, selection), args(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        // This returns null for every uri, whereas MediaStore returns the item's MIME type.
        return null;
    }

    /** Writes size bytes to the path under external storage and, with a uri, gives the file its media row. */
    public File add(Uri uri, String path, int size) throws IOException {
        File file = write(path, size);
        if (uri != null) row(uri, file, 15000);
        return file;
    }

    /** As the system's media scanner: a row for each image, video and audio file under the folder, by extension. */
    public void scan(File dir) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            String kind = name.matches(".*\\.(jpe?g|png|gif|webp|bmp|heic)") ? "images"
                    : name.matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)") ? "video"
                    : name.matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|amr)") ? "audio" : null;
            if (child.isDirectory()) scan(child);
            else if (kind != null) row(Uri.parse("content://media/external/" + kind + "/media"), child, 0);
        }
    }

    private void row(Uri uri, File file, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("duration", duration);
        insert(uri, values);
    }

    public int rows(String path) {
        try (Cursor c = db.query("files", null, "_data = ?", new String[]{path}, null, null, null)) {
            return c.getCount();
        }
    }

    public static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
