/*
 * Keeps string values in the one private preferences file named config. getString returns defValue
 * for an absent key. setString uses commit, which writes synchronously, so the value is stored
 * when the call returns.
 */
package com.raltatec.wxnt.util;

import android.content.Context;

/** SharedPreferences 存取 */
public class Sptools {

	private static final String NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
