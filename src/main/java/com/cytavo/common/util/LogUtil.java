/*
 * Thin wrappers over android.util.Log that prefix each message with its tag and a level label, so
 * i("Net", "x") logs "Net | Info | x".
 */
package com.cytavo.common.util;

import android.util.Log;

public class LogUtil {
	/**
	 * Compile-time switch; while true, every call is forwarded to Log.
	 */
	private static final boolean DEBUG = true;
	
	public static void i(String tag, String msg) {
		if(DEBUG)Log.i(tag, tag+" | Info | "+msg);
	}
	
	
	public static void w(String tag, String msg) {
		if(DEBUG)Log.w(tag, tag+" | WARN | "+msg);
	}
	public static void e(String tag, String msg) {
		if(DEBUG)Log.e(tag, tag+" | ERROR | "+msg);
	}
	public static void d(String tag, String msg) {
		if(DEBUG)Log.d(tag, tag+" | DEBUG | "+msg);
	}
}
