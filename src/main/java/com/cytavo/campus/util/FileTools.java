/*
 * saveToSdcard writes a bitmap to a path, creating any missing parent directories, and then asks
 * the media scanner to index the file. The other helpers come from the parent class.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件操作类：isExternalStorage、readAssetsTXT 等来自统计模块的 FileTools，这里只加上保存图片。
 */
public class FileTools extends com.cytavo.analytics.util.FileTools {

	static final String TAG = "FileTools";

	/**
	 * 把图片写到 path（按扩展名存为 JPEG 或 PNG），并通知媒体库扫描，使其出现在相册中
	 * 
	 * @return 写入成功返回 true
	 */
	public static boolean saveToSdcard(Bitmap bitmap, String path, Context context) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The format depends only on the extension: .png in any case gives PNG, and anything else,
		// .jpg or no extension included, gives JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(format, 100, out)) {
				// A false compress or an exception returns before the broadcast, so the scanner is
				// told only after compress reports success.
				return false;
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "saveToSdcard " + path + " : " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
