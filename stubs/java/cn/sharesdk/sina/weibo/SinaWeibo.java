/*
 * Stand-in for ShareSDK's Sina Weibo platform: it signs in as the account that setAccount or the
 * system properties poolvideo.sina.id, .name, .gender (m/f), .icon and .location name; without
 * an id authorize reports a cancel.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;
import java.util.Map;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	private static boolean accountSet;
	private static String[] account;

	public SinaWeibo(Context context) {
		super(context);
	}

	/** Overrides the system properties from now on; a null id means no account. */
	public static synchronized void setAccount(String id, String name, String gender, String icon,
			String location) {
		accountSet = true;
		account = id == null ? null : new String[] { id, name, gender, icon, location };
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Map<String, String> account() {
		String[] a;
		synchronized (SinaWeibo.class) {
			a = accountSet ? account : new String[] { System.getProperty("poolvideo.sina.id"),
					System.getProperty("poolvideo.sina.name"), System.getProperty("poolvideo.sina.gender"),
					System.getProperty("poolvideo.sina.icon"), System.getProperty("poolvideo.sina.location") };
		}
		if (a == null || a[0] == null) {
			return null;
		}
		String name = a[1] != null ? a[1] : a[0];
		Map<String, String> m = new HashMap<String, String>();
		m.put("userId", a[0]);
		m.put("nickname", name);
		m.put("screen_name", name);
		m.put("gender", a[2]);
		m.put("icon", a[3]);
		m.put("location", a[4]);
		m.put("token", "token-" + a[0]);
		return m;
	}
}
