package com.dalsatec.poolvideo.tenxun;

/**
 * The "data" object of the Tencent Weibo user/info answer; sex is 1 for 男 and 2 for 女.
 */
public class WeiboforTencentPersonData {
	private String head;
	private String name;
	private int sex;
	private String homecity_code;
	private String openid;

	public String getHead() {
		return head;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getHomecity_code() {
		return homecity_code;
	}

	public String getOpenid() {
		return openid;
	}
}
