package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flags (prefs "pageFirst"); a flag is true until it is set false.
 */
public class DbPageFirst {

	private SharedPreferences preferences;
	private final String DB_NAME = "pageFirst";

	public DbPageFirst(Context context) {

		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	public boolean getPagePrompt(String key) {
		return preferences.getBoolean(key, true);
	}
	public void setPagePrompt(String key, boolean state) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, state);
		editor.commit();
	}

}
