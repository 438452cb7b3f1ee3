/*
 * Stand-in for the Tencent Weibo SDK's tweet API: add and addPic answer ok for the signed-in
 * account's token (see UserAPI) and remember the last text in lastContent; nothing is sent.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.HashMap;
import java.util.Map;

public class TAPI {

	public static volatile String lastContent;

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip)
			throws Exception {
		if (UserAPI.signedIn(oAuth) == null) {
			return UserAPI.answer(3, 3, "check sign error", null);
		}
		lastContent = content;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", String.valueOf(System.currentTimeMillis()));
		data.put("time", System.currentTimeMillis() / 1000);
		return UserAPI.answer(0, 0, "ok", data);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip,
			String picpath) throws Exception {
		return add(oAuth, format, content, clientip);
	}

	public void shutdownConnection() {
	}
}
