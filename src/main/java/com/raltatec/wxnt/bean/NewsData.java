/*
 * Holds a parsed news response: data wraps newslist, each entry holding plain string fields.
 */
package com.raltatec.wxnt.bean;

import java.util.List;

public class NewsData {
	public ListData data;

	public class ListData {

		String msg;
		public List<NewsList> newslist;

		public class NewsList {
			public String id;
			public String newspath;
			public String smalltext;
			public String title;
			public String titlepic;
		}
	}
}
