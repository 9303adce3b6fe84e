/*
 * Static helpers that turn timestamps into display strings: formatted dates, relative "time ago"
 * text built from string resources, weekday names and the current hour. Most methods take
 * milliseconds since the epoch, but getYMDString takes seconds. The private constructor keeps the
 * class from being instantiated.
 */
package com.cytavo.campus.util;

import android.content.Context;

import com.cytavo.campus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期，时间处理工具类
 *
 */
public class TimeTools {

	private final static String TAG = TimeTools.class.getSimpleName();

	private TimeTools() {
	}



	public static String parseTimeString(Context context, long time, boolean isShowYear) {
		final SimpleDateFormat sDate;
		// Both patterns include the year; the flag only picks dashes or Chinese date characters.
		if (isShowYear) {
			sDate = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sDate = new SimpleDateFormat("yyyy年MM月dd日");
		}

		Calendar nowTime = Calendar.getInstance();
		long mseconds = nowTime.getTimeInMillis() - time;

		nowTime.setTimeInMillis(time);
		return sDate.format(nowTime.getTime());
	}

	/**
	 * Takes an elapsed duration in milliseconds and picks the largest unit that fits, weeks first.
	 * For example, 10 days gives "1" plus the week text, and 5,400,000 ms gives "1" plus the hour
	 * text. A negative duration yields the "latest" text.
	 */
	private static String getDateString(Context context, long time) {
		String value;
		if (time < 0) {
			value = context.getString(R.string.latest);
		} else {
			long day = time / (24 * 60 * 60 * 1000);
			if (day >= 7) {
				long week = day / 7;
				value = week + context.getString(R.string.week_ago);
			} else if (day > 0) {
				value = day + context.getString(R.string.day_ago);
			} else {

				long hour = time / (60 * 60 * 1000);

				if (hour > 0) {
					value = hour + context.getString(R.string.hour_ago);
				} else {
					long min = time / (60 * 1000);
					if (min >= 1) {
						value = min + context.getString(R.string.minute_ago);
					} else {
						// In this branch min is 0, so sec is simply whole seconds: 45,000 ms gives
						// 45.
						long sec = time / 1000 - 60 * min;
						value = sec + context.getString(R.string.second_ago);
					}
				}

			}

		}
		return value;
	}

	/**
	 * 
	 * @param time
	 * @param dateFormate
	 *            日期格式
	 * @return
	 */
	public static String getYMDString(long time, String dateFormate) {
		// The input is in seconds; 1,000 becomes 1,000,000 ms before formatting.
		long msTime = time * 1000;
		Date beforeDate = new Date(msTime);
		SimpleDateFormat sDate = new SimpleDateFormat(dateFormate);
		return sDate.format(beforeDate);

	}

	/**
	 * 根据long型转换为MM-dd HH:mm
	 * 
	 * @param time
	 *            时间毫秒
	 * @return
	 */
	public static String getDateString(long time) {
		Date date = new Date(time);

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return dateFormat.format(date);

	}

	public static String getDateYearString(long time) {
		Date date = new Date(time);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);

	}

	/**
	 * 获得某天的星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// from Sunday at 0.
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (index < 0) {
			index = 0;
		}
		return weekDaysName[index];

	}

	public static int getHours() {
		// The hour is read in the fixed GMT+8 zone, not the device zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int value = calendar.get(Calendar.HOUR_OF_DAY);

		if (0 == value) {
			// Midnight is reported as 24, so the result ranges from 1 to 24.
			value = 24;
		}
		return value;

	}

}
