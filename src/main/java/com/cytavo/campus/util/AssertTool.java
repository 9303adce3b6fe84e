package com.cytavo.campus.util;

import android.content.Context;

/**
 * assets 文件读取
 */
public class AssertTool {

	/**
	 * 读取 assets 下的文本文件
	 * 
	 * @param fileName
	 *            相对 assets 的路径，如 base_data/citys.txt
	 * @return 文件内容，不存在或读取失败时为 null
	 */
	public static String readDataFromAssertsFile(Context context, String fileName) {
		// This passes straight through. The result is whatever FileTools.readAssetsTXT returns for
		// the same asset-relative path.
		return FileTools.readAssetsTXT(context, fileName);
	}
}
