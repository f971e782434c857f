package com.raltatec.wxnt.util;

public class TextUtil {

	/** null ，空字符串 ，返回 true */
	public static boolean isEmpty(CharSequence str) {
		// Text made only of whitespace has a nonzero length, so it counts as not empty.
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
}
