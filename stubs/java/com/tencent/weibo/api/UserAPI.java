/*
 * Stand-in for the Tencent Weibo SDK's user API and its server: it holds the one account that
 * signs in (setAccount, or the system properties poolvideo.tencent.openid, .name, .sex (1 male,
 * 2 female), .head and .homecity_code) and answers user/info for a token issued to it, in the
 * t.qq shape {ret, errcode, msg, data:{...}}; any other token gets ret 3, errcode 3.
 */
package com.tencent.weibo.api;

import com.google.gson.Gson;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.HashMap;
import java.util.Map;

public class UserAPI {

	private static boolean accountSet;
	private static String[] account;

	public UserAPI(String oauthVersion) {
	}

	/** Overrides the system properties from now on; a null openid means no account. */
	public static synchronized void setAccount(String openid, String name, int sex, String head,
			String homecityCode) {
		accountSet = true;
		account = openid == null ? null : new String[] { openid, name, String.valueOf(sex), head,
				homecityCode };
	}

	/** {openid, name, sex, head, homecity_code} of the account, or null when none is set. */
	public static synchronized String[] account() {
		String[] a = accountSet ? account : new String[] { System.getProperty("poolvideo.tencent.openid"),
				System.getProperty("poolvideo.tencent.name"), System.getProperty("poolvideo.tencent.sex", "0"),
				System.getProperty("poolvideo.tencent.head"),
				System.getProperty("poolvideo.tencent.homecity_code") };
		if (a == null || a[0] == null) {
			return null;
		}
		if (a[1] == null) {
			a = a.clone();
			a[1] = a[0];
		}
		return a;
	}

	/** The token the authorize page issues for an openid. */
	public static String tokenFor(String openid) {
		return "token-" + openid;
	}

	static String[] signedIn(OAuthV2 oAuth) {
		String[] a = account();
		return a != null && oAuth != null && tokenFor(a[0]).equals(oAuth.getAccessToken()) ? a : null;
	}

	static String answer(int ret, int errcode, String msg, Object data) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ret", ret);
		m.put("errcode", errcode);
		m.put("msg", msg);
		m.put("data", data);
		return new Gson().toJson(m);
	}

	public String info(OAuthV2 oAuth, String format) {
		String[] a = signedIn(oAuth);
		if (a == null) {
			return answer(3, 3, "check sign error", null);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("openid", a[0]);
		data.put("name", a[1]);
		data.put("nick", a[1]);
		data.put("sex", Integer.parseInt(a[2]));
		data.put("head", a[3]);
		data.put("homecity_code", a[4]);
		return answer(0, 0, "ok", data);
	}

	public void shutdownConnection() {
	}
}
