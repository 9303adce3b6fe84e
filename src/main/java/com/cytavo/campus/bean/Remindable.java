/*
 * Contract for items that carry a reminder setting as an int notify code; the NOTIFY_* constants
 * name the codes from 0 to 5.
 */
package com.cytavo.campus.bean;

/**
 * 可以设置提醒的对象
 * 
 */
public interface Remindable {

	public static final int NOTIFY_NO = 0;
	public static final int NOTIFY_ONE_HOUR = 1;
	public static final int NOTIFY_TWO_HOUR = 2;
	public static final int NOTIFY_FORE_HOUR = 3;
	public static final int NOTIFY_SIX_HOUR = 4;
	public static final int NOTIFY_EIGHT_HOUR = 5;

	public void setNotify(int notify);

	/**
	 * 组装数据用
	 */
	public int getNotify();
}
