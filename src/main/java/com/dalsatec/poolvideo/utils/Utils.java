/*
 * Small helpers: converting dp to pixels, building a device identifier from Build fields, and
 * shortening a date string for display.
 */
package com.dalsatec.poolvideo.utils;

import android.content.Context;
import android.os.Build;

public class Utils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel; for example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 由设备的Build信息生成的标识，同一台设备每次相同（游客的标识）
	 */
	public static String getPseudoUniqueID() {
		String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
		// Two 32-bit hashes, each printed as exactly eight hex digits, always give 16 characters;
		// negative hashes print in two's complement.
		return String.format("%08x%08x", info.hashCode(), (info + Build.FINGERPRINT).hashCode());
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转为显示用的时间：一周内为"刚刚"、"x分钟前"、"x小时前"、"x天前"，否则为"MM-dd HH:mm"
	 */
	public static String timeFormat(String crtDate) {
		String time = new ConvertTime(crtDate).conTime();
		// When conTime gives nothing, characters 5 to 15 of a "yyyy-MM-dd HH:mm" string are used,
		// which is the "MM-dd HH:mm" part.
		if (time.length() == 0 && crtDate != null && crtDate.length() >= 16)
			time = crtDate.substring(5, 16);
		return time;
	}
}
