/*
 * Turns a "yyyy-MM-dd HH:mm" time, read in Asia/Shanghai time, into a relative label of minutes,
 * hours or days ago, or into a slash-separated date for old times.
 */
package com.dalsatec.poolvideo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConvertTime {
	private String strTime;

	public ConvertTime(String strTime) {
		this.strTime = strTime;
	}

	public String conTime() {
		if (strTime == null) {
			return "";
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
				// Hours win over minutes: a 90-minute diff gives hour 1 and min 30, and the label
				// is "1小时前". Ages of 8 to 30 days match no branch and fall through to the empty
				// string at the end.
				if (day == 0) {
					return (hour!=0) ? hour+"小时前" : (min<1) ? "刚刚" : min+"分钟前";
				} else if (day <= 7) {
					return day+"天前";
				} else if (day > 30) {
					return getTime(strTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * input time format yyyy-MM-dd HH:mm 
	 * out time format yyyy/MM/dd/HH:mm
	 */
	private String getTime(String time) {
		StringBuffer sb = new StringBuffer();
		if (time!=null) {
			String[] sDate = time.split("-");
			// Assumes the input has two dashes and a space; the third dash-separated piece holds
			// both the day and the time.
			String[] ssDate = sDate[2].split(" ");
			sb.append(sDate[0]+"/"+sDate[1]+"/"+ssDate[0]+"/"+ssDate[1]);
		}
		return sb.toString();
	}
}
