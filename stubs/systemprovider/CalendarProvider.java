// Stand-in for the system's calendar provider (CalendarContract, authority "com.android.calendar"), which
// Robolectric's phone lacks: calendars, events and reminders kept in memory, a table for each uri's first segment.
// The start and the tests install it with Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
package systemprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarProvider extends ContentProvider {
    public final Map<String, List<ContentValues>> tables = new HashMap<>();
    public long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    public List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Unlike the system calendar provider, this query ignores projection, selection, arguments
        // and sort order. It always returns every row of the table, with _id first and then every
        // key any row holds; a row without a key gets null in that column.
        Set<String> columns = new LinkedHashSet<>(List.of("_id"));
        table(uri).forEach(row -> columns.addAll(row.keySet()));
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : table(uri)) {
            cursor.addRow(columns.stream().map(row::get).toArray());
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_id")) row.put("_id", nextId++);
        table(uri).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), row.getAsLong("_id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        return table(uri).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // This update always returns 0 and changes no row, whereas the system calendar provider
        // updates the matching rows and returns how many it changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
