package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store ("media" authority) as far as the app reads it: a picked or recorded
 * file answers DATA, DISPLAY_NAME and _ID for its content Uri.
 */
public class Media extends ContentProvider {
	private static final List<File> FILES = new ArrayList<File>();

	/** Adds a file to the store and returns its content Uri (video or image collection); a file keeps its id. */
	public static synchronized Uri add(File file, boolean video) {
		File f = file.getAbsoluteFile();
		if (!FILES.contains(f))
			FILES.add(f);
		Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return ContentUris.withAppendedId(collection, FILES.indexOf(f) + 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME });
		synchronized (Media.class) {
			long id = ContentUris.parseId(uri);
			if (id >= 1 && id <= FILES.size()) {
				File f = FILES.get((int) id - 1);
				c.addRow(new Object[] { id, f.getPath(), f.getName() });
			}
		}
		return c;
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
