/*
 * Answers the two media-store requests the app makes: call turns the given path into a Bundle
 * whose EXTRA_STREAM is a file Uri for it, and query returns a single row naming picked.png in the
 * cache folder. The remaining provider methods do nothing and report no change.
 */
package cn.com.pelronex.windflowers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The device's media store, as far as the app asks it: a camera intent with a file target has the
 * file scanned in place (scan_file), and every image picked from the gallery is the one picture in
 * the app's cache folder, picked.png.
 */
public class DeviceMediaStore extends ContentProvider {
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return scanned;
	}

	public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
		MatrixCursor rows = new MatrixCursor(columns);
		// The row holds one value, so the query must ask for exactly one column, because
		// MatrixCursor.addRow rejects an array whose length differs from the column count.
		rows.addRow(new Object[] { new File(getContext().getCacheDir(), "picked.png").getPath() });
		return rows;
	}

	public boolean onCreate() { return true; }
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues values) { return null; }
	public int delete(Uri uri, String where, String[] args) { return 0; }
	public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
}
