/*
 * Static helpers that build either a plain entry or one carrying a has-new flag.
 */
package com.cytavo.campus.menu;

/**
 * 创建左侧菜单项
 */
public class MenuFactory {

	public static Menu createNormalMenuItem(String text) {
		return new Menu(text);
	}

	public static NewMenuItem createNewMenuItem(String text, boolean hasNew) {
		return new NewMenuItem(text, hasNew);
	}
}
