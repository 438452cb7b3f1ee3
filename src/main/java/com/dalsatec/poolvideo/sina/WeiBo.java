/*
 * Constants for the Weibo login code: platform tags, an activity request code, and codes sent as a
 * Handler message's what during login.
 */
package com.dalsatec.poolvideo.sina;

public class WeiBo {
	public final String SINA_WEIBO = "sina";

	// 腾讯
	public final String TENCENT_WEIBO = "tencent";

	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;

	/**
	 * Shares the value 1 with REQUEST_AUTH_ACTIVITY_CODE, so the two must not be compared on the
	 * same channel.
	 */
	public static final int REGISTER_WEIBO = 1;
	public static final int REGISTER_WEIBO_ERROR = 2;
	public static final int LOGIN_LOAD = 3;
	public static final int LOGIN_ERROR = 4;
	public static final int LOGIN_SUCCESS = 5;

}
