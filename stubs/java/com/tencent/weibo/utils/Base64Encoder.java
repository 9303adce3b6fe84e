/*
 * Stand-in for Base64Encoder of the Tencent Weibo SDK (no registry serves it). The app uses it for
 * its own request encoding; it hands the work on to android.util.Base64: standard alphabet, with
 * padding, on one line.
 */
package com.tencent.weibo.utils;

import android.util.Base64;

public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
