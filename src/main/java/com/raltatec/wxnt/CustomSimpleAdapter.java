/*
 * Adds no behaviour to SimpleAdapter: the constructor only forwards its arguments, so binding each
 * map's from-keyed values to the to view ids of every row is SimpleAdapter's own work.
 */
package com.raltatec.wxnt;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** 栏目适配器 */
public class CustomSimpleAdapter extends SimpleAdapter {

	public CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
