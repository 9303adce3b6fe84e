/*
 * Routes log messages to Android's Log under one shared tag, and prefixes each with the caller's
 * key and a level word.
 */
package com.cytavo.analytics.util;

import android.util.Log;

/**
 * @ClassName: LogUtil
 * @Description: TODO(LOG工具类)
 * 
 */
public class LogUtil {

	private static final String TAG = "DJAnalytics";

	/**
	 * DEBUG is a compile-time constant; setting it false makes all four methods return before
	 * logging.
	 */
	private static final boolean DEBUG = true;

	public static void i(String key, String msg) {
		if (!DEBUG) {
			return;
		}
		Log.i(TAG, key + " | Info | " + msg);
	}

	public static void w(String key, String msg) {
		if (!DEBUG) {
			return;
		}
		Log.w(TAG, key + " | WARN | " + msg);
	}

	public static void e(String key, String msg) {
		if (!DEBUG) {
			return;
		}
		Log.e(TAG, key + " | ERROR | " + msg);
	}

	public static void d(String key, String msg) {
		if (!DEBUG) {
			return;
		}
		Log.d(TAG, key + " | DEBUG | " + msg);
	}

}
