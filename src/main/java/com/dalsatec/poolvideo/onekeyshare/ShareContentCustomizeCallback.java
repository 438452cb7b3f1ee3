/*
 * Receives a ShareSDK Platform with its ShareParams, which implementations can change in place.
 */
package com.dalsatec.poolvideo.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
