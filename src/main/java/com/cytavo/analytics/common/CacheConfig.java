/*
 * Holds root directory strings for cached data. They are resolved once, at class load, from the
 * external storage root; SAVE_SD_PATH ends in a slash, so a name can be appended directly.
 */
package com.cytavo.analytics.common;

import android.os.Environment;

/**
 * @ClassName: CacheConfig
 * @Description: TODO(缓存根目录配置)
 * 
 */
public class CacheConfig {
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String SAVE_SD_PATH = SD_PATH + "/.cytavo_analytics/";// SD卡上路径
	public static String SAVE_DATA_PATH = "";
}
