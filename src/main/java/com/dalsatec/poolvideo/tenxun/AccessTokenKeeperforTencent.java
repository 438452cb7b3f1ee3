/*
 * Keeps Tencent Weibo login data in one SharedPreferences file, one key per value, with a setter
 * and getter for each. Setters return commit's result, and getters fall back to "" when a key is
 * absent. Two ways to reset exist: clearAll writes "" into the five token fields and keeps the
 * stored name, while clear removes every key in the file.
 */
package com.dalsatec.poolvideo.tenxun;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保持当前的 accessToken
 */
public class AccessTokenKeeperforTencent {
	/**
	 * Every method opens the file by this same name, whichever mode it passes, so the name, token
	 * and ids all live in one file.
	 */
	private static final String PREFERENCES_NAME = "Tencent";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES = "expires_in";
	private static final String KEY_UID = "uid";
	private static final String KEY_OPENID = "open_id";
	private static final String KEY_OPENKEY = "open_key";

	/**
	 * Stores under the literal key "name", which has no constant like the other keys; commit's
	 * result is ignored here.
	 */
	public static void putTweiname(Context context, String tweiname) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("name", tweiname);
		editor.commit();
	}

	/**
	 * Returns "" when no name was stored or after clear().
	 */
	public static String readTweiname(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("name", "");
	}

	/**
	 * Returns true only if commit wrote the value to storage; callers can check this to detect a
	 * failed save.
	 */
	public static boolean putToken(Context context, String token) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TOKEN, token);

		return editor.commit();
	}

	/**
	 * Returns "" when nothing is stored, and clearAll also leaves "", so callers cannot tell a
	 * cleared token from one never saved.
	 */
	public static String getToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);

		return preferences.getString(KEY_TOKEN, "");
	}

	/**
	 * The expiry is stored as the given string, without parsing or checking.
	 */
	public static boolean putExpires(Context context, String expires) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_EXPIRES, expires);

		return editor.commit();
	}

	public static String getExpires(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);

		return preferences.getString(KEY_EXPIRES, "");
	}

	public static boolean putUid(Context context, String uid) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_UID, uid);

		return editor.commit();
	}

	public static String getUid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);

		return preferences.getString(KEY_UID, "");
	}

	public static boolean putOpenID(Context context, String openID) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_OPENID, openID);

		return editor.commit();
	}

	public static String getOpenID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);

		return preferences.getString(KEY_OPENID, "");
	}

	public static boolean putOpenKey(Context context, String openKey) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_OPENKEY, openKey);

		return editor.commit();
	}

	public static String getOpenKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);

		return preferences.getString(KEY_OPENKEY, "");
	}

	/**
	 * 清空保存的 AccessToken 信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static void clear(Context context) {
		// Removes every key in the file, including the name that clearAll leaves in place.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Sets the five token fields to "" rather than removing them, through five separate commits,
	 * so an interrupted run can leave some fields set; the stored name is kept.
	 */
	public static void clearAll(Context context) {

		putToken(context, "");
		putExpires(context, "");
		putOpenID(context, "");
		putOpenKey(context, "");
		putUid(context, "");
	}
}
