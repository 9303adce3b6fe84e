/*
 * Menu entry holding a count, which can only be set.
 */
package com.cytavo.campus.menu;

/**
 * 带数目的菜单项
 */
public class CountMenuItem {

	private int mCount;

	public void setCount(int count) {
		mCount = count;
	}
}
