// Stands in for the device's media store (authority "media"): the files that a picker hands back, by _id.
package host;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A query of an item's uri gives its _id, _data (the file's path) and _display_name. */
public class MediaFiles extends ContentProvider {
    private static final List<File> files = new ArrayList<>();

    /** The media store uri of file, as the gallery returns a picked picture. */
    static Uri add(File file) {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("media");
        // Robolectric answers "media" with an empty store of its own: this one takes its place
        if (client == null || !(client.getLocalContentProvider() instanceof MediaFiles)) {
            Robolectric.setupContentProvider(MediaFiles.class, "media");
        }
        if (client != null) {
            client.close();
        }
        synchronized (files) {
            files.add(file.getAbsoluteFile());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, sort order and the requested projection are ignored, and every row has these
        // three columns, where the device's media store returns the columns asked for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
        long id = ContentUris.parseId(uri);
        synchronized (files) {
            if (id >= 1 && id <= files.size()) {
                File f = files.get((int) id - 1);
                cursor.addRow(new Object[]{id, f.getPath(), f.getName()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
