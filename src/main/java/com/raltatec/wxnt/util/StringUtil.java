/*
 * Converts text to int without throwing.
 */
package com.raltatec.wxnt.util;

public class StringUtil {

	/**
	 * 字符串转换为int型
	 * 
	 * @param str
	 *            要转换的字符串
	 * @return int型，转换失败返回0
	 */
	public static int String2Int(String str) {
		int retInt = 0;

		try {
			// Null or non-numeric input such as "12a" throws here.
			retInt = Integer.valueOf(str);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return retInt;
	}

}
