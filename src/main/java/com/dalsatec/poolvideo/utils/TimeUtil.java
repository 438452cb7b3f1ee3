package com.dalsatec.poolvideo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	/**
	 * Judges whether a time is less than two days ago.
	 * 
	 * @param strTime
	 *            the string format time
	 * @return less than two days ago returns 'true', otherwise or on error
	 *         returns 'false'.
	 */
	public static boolean conTime(String strTime) {
		if (strTime == null) {
			return false;
		} else {
			try {
				Date timeNow = new Date();
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				simpleDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				Date datetime = simpleDate.parse(strTime);
				long diff = timeNow.getTime() - datetime.getTime();// time between now and the input time
				long min = diff / (60 * 1000) % 60;// 分钟
				long hour = diff / (60 * 60 * 1000) % 24;// 小时
				long day = diff / (24 * 60 * 60 * 1000);// 天
				if (day < 2) {
					return true;
				}
				return false;
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
