package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsatec.poolvideo.R;

/**
 * The one writable database of the app (per application object), shared by UI and worker
 * threads and never closed.
 */
public class DatabaseUtil {

	private static SQLiteDatabase database;
	private static Context owner;

	public static synchronized SQLiteDatabase getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (database == null || owner != app || !database.isOpen()) {
			owner = app;
			database = new DatabaseHelper(app, app.getString(R.string.db_name))
					.getWritableDatabase();
		}
		return database;
	}
}
