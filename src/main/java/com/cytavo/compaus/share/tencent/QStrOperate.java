package com.cytavo.compaus.share.tencent;

/**
 * String checks for the Tencent Weibo request parameters.
 */
public class QStrOperate {

	/**
	 * True when s has something other than blanks.
	 */
	public static boolean hasValue(String s) {
		// Null, "" and strings of only spaces or control characters count as empty.
		return s != null && s.trim().length() > 0;
	}
}
