// Stands in for the device's calendar provider (com.android.calendar): its tables kept in memory.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of each table (calendars, events, reminders, ...) by _id. Selections are "col=?" terms
 * joined by AND; a uri ending in an id names that row.
 */
public class CalendarStore extends ContentProvider {
    private final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    /**
     * One counter numbers the rows of every table, unlike the calendar provider, where each table
     * numbers its own.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), t -> new LinkedHashMap<>());
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = new ArrayList<>();
        Long id = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
        for (ContentValues row : table(uri).values()) {
            boolean match = id == null || id.equals(row.getAsLong("_id"));
            if (selection != null && !selection.isEmpty()) {
                // Only "col=?" terms joined by AND are read, each compared as text, unlike the
                // provider's full SQL WHERE clauses.
                String[] terms = selection.split("(?i)\\s+AND\\s+");
                for (int i = 0; i < terms.length && match; i++) {
                    String col = terms[i].replace("=?", "").trim();
                    match = args != null && i < args.length && args[i].equals(row.getAsString(col));
                }
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        table(uri).put(id, row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    /**
     * sortOrder is ignored and rows keep insertion order, unlike the provider, which sorts by it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = select(uri, selection, args);
        String[] cols = projection != null ? projection
                : rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(cols);
        for (ContentValues row : rows) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                values[i] = row.get(cols[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = select(uri, selection, args);
        for (ContentValues row : rows) {
            table(uri).remove(row.getAsLong("_id"));
        }
        return rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> rows = select(uri, selection, args);
        for (ContentValues row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
