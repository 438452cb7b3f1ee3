package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsatec.poolvideo.R;

/**
 * The one writable database of the app, shared by UI and worker threads and never closed.
 */
public class DatabaseUtil {

	private static SQLiteDatabase database;

	public static synchronized SQLiteDatabase getInstance(Context context) {
		if (database == null || !database.isOpen()) {
			Context app = context.getApplicationContext();
			database = new DatabaseHelper(app, app.getString(R.string.db_name))
					.getWritableDatabase();
		}
		return database;
	}
}
