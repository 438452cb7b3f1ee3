/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in the
 * preferences file "sharesdk_<platform name>" so it survives restarts as the real one does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PlatformDb {

	private final SharedPreferences preferences;

	PlatformDb(Context context, String platformName) {
		preferences = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public boolean isValid() {
		String token = get("token");
		return token != null && token.length() > 0;
	}

	void putAll(Map<String, String> values) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, String> e : values.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	void removeAccount() {
		preferences.edit().clear().commit();
	}
}
