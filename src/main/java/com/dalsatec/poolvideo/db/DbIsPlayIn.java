/*
 * Persists a single boolean flag under the key isopen in the private preferences file open3g; it
 * reads false until it has been set.
 */
package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.content.SharedPreferences;

public class DbIsPlayIn {

	private  SharedPreferences preferences;
	private  final String DB_NAME = "open3g";

	public DbIsPlayIn(Context context) {

		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean getSetState(){
		return preferences.getBoolean("isopen", false);
	}
	public void setSetState(boolean state){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isopen", state);
		editor.commit();
		// Runs after commit, so the saved value stays.
		editor.clear();
	}
	

}
