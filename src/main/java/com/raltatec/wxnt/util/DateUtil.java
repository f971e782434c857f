package com.raltatec.wxnt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getCurrentDate() {
		Date d = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日"); // 设置日期格式
		return sf.format(d);
	}

	public static String getDateToString(long time) {
		// Appending "000" turns seconds into ms, so 12 becomes 12000 ms. Values above
		// Long.MAX_VALUE / 1000 make parseLong throw.
		long s = Long.parseLong(time + "000");
		Date d = new Date(s);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日"); // 设置日期格式
		return sf.format(d);
	}

	// 解析失败时返回当前时间
	public static long getStringToDate(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();

	}
}
