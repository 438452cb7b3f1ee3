/*
 * Reads and writes small app settings in the private SharedPreferences file "config". Every
 * instance opens the same file, so a value set through one instance is seen by the others. The
 * city fields default to null, the two flags to true, markId to -1 and the notice fields to an
 * empty string.
 */
package com.dalsatec.poolvideo.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in prefs "config": the located city (written by MainApplication.setCity), the
 * fans-show mark id (-1 = none yet) and the last pushed notice.
 */
public class DbConfig {

	private SharedPreferences preferences;
	private final String DB_NAME = "config";

	public DbConfig(Context context) {

		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	public String getCity() {
		return preferences.getString("city", null);
	}
	public String getCityCode() {
		return preferences.getString("cityCode", null);
	}
	public String getProvince() {
		return preferences.getString("province", null);
	}
	public String getmAddr() {
		return preferences.getString("mAddr", null);
	}
	/**
	 * These two flags are only read here; with no stored value, both show and main report true.
	 */
	public boolean getShow() {
		return preferences.getBoolean("show", true);
	}
	public boolean getMain() {
		return preferences.getBoolean("main", true);
	}
	public int getMrakId() {
		return preferences.getInt("markId", -1);
	}
	public void setMarkId(int markId) {
		// commit writes synchronously, so the value is stored before this method returns.
		preferences.edit().putInt("markId", markId).commit();
	}
	public String getNotificationString() {
		return preferences.getString("notificationString", "");
	}
	public void setNotificationString(String notification) {
		preferences.edit().putString("notificationString", notification).commit();
	}
	public String getNotificationTitle() {
		return preferences.getString("notificationTitle", "");
	}
	public void setNotificationTitle(String title) {
		preferences.edit().putString("notificationTitle", title).commit();
	}

}
