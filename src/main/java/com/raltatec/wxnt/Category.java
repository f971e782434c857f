/*
 * Immutable value pairing a category id with its title; both are set once in the constructor, and
 * toString gives only the title.
 */
package com.raltatec.wxnt;

/** 栏目: id 与标题 */
public class Category {

	private int cid;
	private String title;

	public Category(int cid, String title) {
		this.cid = cid;
		this.title = title;
	}

	public int getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	/** 栏目格子显示标题 */
	@Override
	public String toString() {
		return title;
	}
}
