/*
 * Share callback that passes true to the SSO setting of whatever platform is about to share,
 * leaving the share parameters untouched.
 */
package com.dalsatec.poolvideo.sina;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalsatec.poolvideo.onekeyshare.ShareContentCustomizeCallback;

public class ContentCustomizeCallback implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Runs before any platform-name check, so every platform gets the same setting.
		platform.SSOSetting(true);
		if (platform.getName().equals(Wechat.NAME)) {
		} else if (platform.getName().equals(WechatMoments.NAME)) {
		}
	}

}
