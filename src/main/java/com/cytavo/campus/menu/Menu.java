/*
 * Plain menu entry holding the display text given at construction.
 */
package com.cytavo.campus.menu;

/**
 * 左侧菜单的一项
 */
public class Menu {

	private String mText;

	public Menu(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
