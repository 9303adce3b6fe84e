/*
 * Collects shared string constants: preference key names, server endpoint addresses and the
 * subdirectory names used for stored logs.
 */
package com.cytavo.analytics.common;

/**
 * @ClassName: Constants
 * @Description: TODO(系统默认常量)
 * 
 */
public class Constants {

	/** SHREPREFERENCE常量定义 **/

	/** 打点文件目录名 **/
	public static final String FILE_NAME = "FILE_NAME";
	/**
	 * LOG_MAX_SIZE, RECORD_IMEI, RESOLUTION, PRE_RECORD_TIME and FILE_NAME are key names used by
	 * SettingSharedPreferences. Renaming one leaves values already saved under the old name
	 * unread.
	 */
	public static final String LOG_MAX_SIZE = "LOG_MAX_SIZE";

	public static final String RECORD_IMEI = "RECORD_IMEI";

	public static final String RESOLUTION = "RESOLUTION";
	// 最近一次的记录时间
	public static final String PRE_RECORD_TIME = "PRE_RECORD_TIME";

	public static final String HTTP_VERSION = "DJ_HTTP_VERSION";

	/**
	 * Both post hosts hold the same value, so choosing one over the other changes no destination.
	 */
	public static final String REALSE_POST_HOST = "http://campus.app.example/m";

	public static final String TEST_POST_HOST = "http://campus.app.example/m";

	public static final String EVENT_URL = "http://campus.app.example/m/uploadLog";

	public static final String ERROR_URL = "http://campus.app.example/m/uploadErrorLog";

	public static final String APPKEY = "DJ_APP_KEY";
	public static final String VENDOR = "DJ_VENDOR";
	public static final String APP_MARKET = "DJ_APP_MARKET";

	/**
	 * Event_PATH and ERROR_PATH start and end with a slash, ready to sit between a root path and a
	 * file name.
	 */
	public static final String Event_PATH = "/eventLog/";

	public static final String CONFIG_URL = "http://campus.app.example/m/Compus?cmd=getLogMaxSize";
	public static final String ERROR_PATH = "/errorLog/";

}
