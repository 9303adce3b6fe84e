/*
 * Converts between an enrolment year and month and epoch milliseconds, in the default time zone.
 */
package com.cytavo.campus.util;

import java.util.Calendar;

/**
 * 入学时间（年、月）与毫秒数之间的换算
 */
public class DateUtil {

	/**
	 * 取某年某月 1 日 0 点的毫秒数
	 * 
	 * @param year
	 * @param month
	 *            1-12
	 */
	public static long generateDateMillisecond(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear resets the time fields, so only the year, the month index (month - 1) and day 1
		// are set, and the time of day is zero.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * 毫秒数转为 {年, 月(1-12)}；没有日期（0 或负数）时为 {0, 0}
	 */
	public static int[] Millisecond2Date(long millisecond) {
		if (millisecond <= 0) {
			return new int[] { 0, 0 };
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisecond);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 };
	}
}
