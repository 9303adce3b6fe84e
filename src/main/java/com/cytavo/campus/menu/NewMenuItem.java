/*
 * Menu entry plus a has-new flag set at construction and changeable later.
 */
package com.cytavo.campus.menu;

/**
 * 带“有新内容”标记的菜单项
 */
public class NewMenuItem extends Menu {

	private boolean mHasNew;

	public NewMenuItem(String text, boolean hasNew) {
		super(text);
		mHasNew = hasNew;
	}

	public void setHasNew(boolean hasNew) {
		mHasNew = hasNew;
	}
}
