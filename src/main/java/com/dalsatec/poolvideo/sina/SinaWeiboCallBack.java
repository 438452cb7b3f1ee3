/*
 * Turns ShareSDK's Sina Weibo authorisation result into a Handler message. onComplete copies the
 * account fields kept in the platform's PlatformDb into a new Member and sends it as the message
 * object. onError and onCancel both send the same empty error message, so the handler's thread
 * sees only one of two outcomes.
 */
package com.dalsatec.poolvideo.sina;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.dalsatec.poolvideo.entity.Member;

import java.util.HashMap;

/**
 * Result of the Sina Weibo authorisation, called off the UI thread. Success sends REGISTER_WEIBO
 * with the Member built from the platform's stored account; failure or cancel sends LOGIN_ERROR.
 */
public class SinaWeiboCallBack implements PlatformActionListener {
	/**
	 * Receives every result; the messages are handled on this Handler's Looper thread, not on the
	 * ShareSDK callback thread.
	 */
	private Handler handler;

	public SinaWeiboCallBack(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		PlatformDb db = platform.getDb();
		Member member = new Member();
		member.setNickName(db.getUserName());
		// A gender other than "m" or "f", or none at all, leaves the Member's sex unset.
		if (db.get("gender") != null) {
			if (db.get("gender").equals("m")) {
				member.setSex("男");
			} else if (db.get("gender").equals("f")) {
				member.setSex("女");
			}
		}
		member.setAvatar(db.getUserIcon());
		member.setAddress(db.get("location"));
		member.setTsina(db.get("screen_name"));
		member.setTsinaId(db.getUserId());
		Message msg = new Message();
		msg.what = WeiBo.REGISTER_WEIBO;
		msg.obj = member;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (t != null)
			t.printStackTrace();
		handler.sendEmptyMessage(WeiBo.LOGIN_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(WeiBo.LOGIN_ERROR);
	}
}
