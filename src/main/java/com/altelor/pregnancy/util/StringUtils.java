/*
 * Blank checks built on Character.isWhitespace; isNotBlank is the negation, so null counts as
 * blank.
 */
package com.altelor.pregnancy.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null、""或只有空白字符（含全角空格）时为true
	 */
	public static boolean isBlank(String str) {
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
