/*
 * Checks text by type: for type 2 it is true when any character lies in U+4E00 to U+9FA5, and
 * every other type gives false.
 */
package com.dalsatec.poolvideo.utils;

import java.util.regex.Pattern;

public class CheckNum {

	/**
	 * type 2：是否含有中文字符
	 */
	public static boolean judge(int type, String text) {
		if (type == 2)
			return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
		return false;
	}
}
