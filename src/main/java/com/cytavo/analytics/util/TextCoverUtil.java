package com.cytavo.analytics.util;

import android.text.TextUtils;

/**
 * @ClassName: TextCoverUtil
 * @Description: TODO(日志文本转义)
 * 
 */
public class TextCoverUtil {

	static final String TAG = TextCoverUtil.class.getSimpleName();

	/**
	 * @Descrption TODO(将"%" 转 "%1",将"\t" 转 "%2",将"\n" 转 "%3",将"," 转 "%4")
	 * @return String
	 */
	public static String toConversion(String value) {
		LogUtil.i(TAG, "toConversion  -->" + value);
		if (!TextUtils.isEmpty(value)) {
			value = value.replace("%", "%1");
			value = value.replace("\t", "%2");
			value = value.replace("\n", "%3");
			value = value.replace(",", "%4");
		} else {
			value = "";
		}
		return value;
	}
}
