package com.dalsatec.poolvideo.tenxun;

import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Holds the Tencent Weibo OAuth2 state, set up with the app's client id and redirect, and reads
 * the signed-in user's profile.
 */
public class TencentWeiBo {
	private static final String CLIENT_ID = "<TENCENT_APP_KEY>";
	private static final String REDIRECT_URI = "http://www.poolvideo.example/";
	private static TencentWeiBo tencentWeiBo;
	private OAuthV2 mAuthV2;

	private TencentWeiBo() {
		mAuthV2 = new OAuthV2();
		mAuthV2.setClientId(CLIENT_ID);
		mAuthV2.setRedirectUri(REDIRECT_URI);
	}

	public static synchronized TencentWeiBo getInstance() {
		if (tencentWeiBo == null) {
			tencentWeiBo = new TencentWeiBo();
		}
		return tencentWeiBo;
	}

	public OAuthV2 getmAuthV2() {
		return mAuthV2;
	}

	public void setmAuthV2(OAuthV2 mAuthV2) {
		this.mAuthV2 = mAuthV2;
	}

	public String getAccessToken() {
		return mAuthV2.getAccessToken();
	}

	public String getExpireIn() {
		return mAuthV2.getExpiresIn();
	}

	public String getOpenID() {
		return mAuthV2.getOpenid();
	}

	public String getOpenKey() {
		return mAuthV2.getOpenkey();
	}

	/**
	 * The user/info answer as JSON; called on a worker thread.
	 */
	public String getUserInfo() {
		UserAPI userAPI = new UserAPI("2.a");
		String info = userAPI.info(mAuthV2, "json");
		userAPI.shutdownConnection();
		return info;
	}
}
