/*
 * Turns dip into pixels; adding 0.5 rounds, e.g. 3 dip at density 1.5 gives 5.
 */
package com.cytavo.campus.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
