package com.cytavo.campus.menu;

/**
 * 带数目的菜单项
 */
public class CountMenuItem extends Menu {

	private int mCount;

	public CountMenuItem(String text) {
		super(text);
	}

	public void setCount(int count) {
		mCount = count;
	}
}
