package com.dalsatec.poolvideo.tenxun;

/**
 * The Tencent Weibo user/info answer: ret and errcode are checked by VerificationforTencent.
 */
public class WeiboforTencentPersoninfoList {
	private int ret;
	private int errcode;
	private String msg;
	private WeiboforTencentPersonData data;

	public int getRet() {
		return ret;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public WeiboforTencentPersonData getData() {
		return data;
	}
}
