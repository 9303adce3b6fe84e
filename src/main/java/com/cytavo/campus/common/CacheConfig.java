/*
 * Builds the app's storage paths and asset file names as static strings, each computed once at
 * class load from the external storage and data directories that Environment reports at that
 * moment.
 */
package com.cytavo.campus.common;

import android.os.Environment;

public class CacheConfig {
	public final static String CYTAVO_CAMPUS_ROOT_DIR = "/Cytavo";
	public final static String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public final static String CYTAVO_CAMPUS_ROOT_DIR_DJ = SD_PATH
			+ CYTAVO_CAMPUS_ROOT_DIR;

	/**
	 * These paths are public and non-final, so code can reassign them, but fields built from them,
	 * such as STRATEGY_PATH, were already concatenated at class load and keep the old value.
	 */
	public static String DOWNLOAD_SD_PATH = SD_PATH + CYTAVO_CAMPUS_ROOT_DIR
			+ "/download";
	public static String DATA_PATH = Environment.getDataDirectory()
			.getAbsolutePath();

	/**
	 * The root dir already begins with a slash, so this yields "<data>/data//Cytavo/download" with
	 * a doubled separator.
	 */
	public static String DATA_DOWNLOAD_PATH = DATA_PATH + "/data/"
			+ CYTAVO_CAMPUS_ROOT_DIR + "/download";

	public static String STRATEGY_PATH = DOWNLOAD_SD_PATH + "/job_strategy";

	public static String IMAGE_PATH = SD_PATH + CYTAVO_CAMPUS_ROOT_DIR
			+ "/image_cache3";

	/**
	 * Bare file names with no directory part, unlike the paths above.
	 */
	public static String ASSETS_DEGREE = "degree.txt";
	public static String ASSETS_DISCLAIMER = "disclaimer.txt";
	public static String ASSETS_EUI = "eui.txt";
	public static String ASSETS_SCHOOL = "school.txt";
	public static String ASSETS_STU_MAJOR = "student_major.txt";
	public static String ASSETS_CITY = "city_new.txt";
	public static String COMPANY_NAME = "company.txt";
	public static String ASSETS_INDUSTRY = "industry.txt";
	public static String CITY = "citys.txt";
	public static String WORK_CITY = "work_city.txt";
	public static String ALL_CITY = "all_city.txt";
	public static String POPULAR_CITY = "popular_city.txt";
	public static String DEFAULT_SHARE_DOC = "default_share_doc.txt";

}
