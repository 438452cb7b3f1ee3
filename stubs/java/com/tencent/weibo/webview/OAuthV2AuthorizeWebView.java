/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 authorize page: started for a result with the
 * OAuthV2 in extra "oauth", it shows no page and signs in at once as the account of
 * com.tencent.weibo.api.UserAPI, returning RESULT_CODE with the filled "oauth"; with no account
 * it returns RESULT_CANCELED.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 2;

	/** Fills the token fields for the configured account; false when there is none. */
	public static boolean authorize(OAuthV2 oAuth) {
		String[] account = UserAPI.account();
		if (account == null || oAuth == null) {
			return false;
		}
		oAuth.setAccessToken(UserAPI.tokenFor(account[0]));
		oAuth.setExpiresIn("604800");
		oAuth.setOpenid(account[0]);
		oAuth.setOpenkey("key-" + account[0]);
		oAuth.setStatus(0);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (authorize(oAuth)) {
			Intent data = new Intent();
			data.putExtra("oauth", oAuth);
			setResult(RESULT_CODE, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
