/*
 * Stand-in for the system's media provider (authority "media"), which Robolectric does not have.
 * Part of the host that runs the app here, never of the app. See README.md, Stand-ins.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An insert lands as a file in the public folder that its RELATIVE_PATH names (Movies/...,
 * Pictures/...), its DISPLAY_NAME given the extension of its MIME type as MediaStore does.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final Map<Long, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
        File folder = new File(Environment.getExternalStoragePublicDirectory(relativePath[0]), relativePath.length > 1 ? relativePath[1] : "");
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        if (extension != null && !name.endsWith("." + extension)) name += "." + extension;
        File file = new File(folder, name);
        try {
            if (!folder.isDirectory() && !folder.mkdirs() || !file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        long id = files.size() + 1;
        files.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(ContentUris.parseId(uri));
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only whether the id is known is reported, and the values are not applied, whereas the
        // media provider writes them to its row.
        return files.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = files.remove(ContentUris.parseId(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No query returns rows here, whereas the media provider answers with a cursor over its
        // items.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
