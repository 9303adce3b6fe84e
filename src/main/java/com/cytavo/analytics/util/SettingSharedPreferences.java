/*
 * Wraps one SharedPreferences file for analytics settings behind a singleton, with getters and
 * setters for the keys named in Constants. getInstance must run with a non-null context before any
 * other method, since saveInfo and mSaveEditor stay null until then. Each setter commits
 * synchronously.
 */
package com.cytavo.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.analytics.common.Constants;

/**
 * @ClassName: SettingSharedPreferences
 * @Description: TODO(统计配置的SharedPreferences存取)
 * 
 */
public class SettingSharedPreferences {
	private static SettingSharedPreferences spUtil = new SettingSharedPreferences();
	private static SharedPreferences saveInfo;
	private static Context mContext;
	private static SharedPreferences.Editor mSaveEditor;

	/**
	 * The stored context is replaced on every call, but the preferences file is opened only the
	 * first time. Its name is agent_online_setting_ plus the package name, and mode 0 is private.
	 */
	public static SettingSharedPreferences getInstance(Context context) {
		mContext = context;
		if (null == saveInfo && null != mContext) {
			saveInfo = mContext.getSharedPreferences("agent_online_setting_"
					+ CommonUtil.getPackageName(context), 0);
			mSaveEditor = saveInfo.edit();
		}
		return spUtil;
	}

	public boolean isContainKey(String key) {
		return saveInfo.contains(key);
	}

	public String getString(String key) {
		return saveInfo.getString(key, "");
	}

	public String getString(String key, String value) {
		return saveInfo.getString(key, value);
	}

	/**
	 * commit returns false when the write fails. clearItem and clearAllItem pass that result back,
	 * while the setters drop it.
	 */
	public boolean clearItem(String key) {
		mSaveEditor.remove(key);
		return mSaveEditor.commit();
	}

	public boolean clearAllItem() {
		mSaveEditor.clear();
		return mSaveEditor.commit();
	}

	public void setLogMaxSize(long value) {
		mSaveEditor.putLong(Constants.LOG_MAX_SIZE, value);
		mSaveEditor.commit();
	}

	public long getLogMaxSize() {
		// Defaults to 1 when no maximum has been stored yet; getPreRecordTime defaults to 0, and
		// the string getters default to "".
		return saveInfo.getLong(Constants.LOG_MAX_SIZE, 1);
	}

	public void setFileName(String value) {
		mSaveEditor.putString(Constants.FILE_NAME, value);
		mSaveEditor.commit();
	}

	public String getFileName() {
		return saveInfo.getString(Constants.FILE_NAME, "");
	}

	public void setPreRecordTime(long value) {
		mSaveEditor.putLong(Constants.PRE_RECORD_TIME, value);
		mSaveEditor.commit();
	}

	public long getPreRecordTime() {
		return saveInfo.getLong(Constants.PRE_RECORD_TIME, 0);
	}

	public void setRecordImei(String value) {
		mSaveEditor.putString(Constants.RECORD_IMEI, value);
		mSaveEditor.commit();
	}

	public String getRecordImei() {
		return saveInfo.getString(Constants.RECORD_IMEI, "");
	}

	public void setResolution(String value) {
		mSaveEditor.putString(Constants.RESOLUTION, value);
		mSaveEditor.commit();
	}

	public String getResolution() {
		return saveInfo.getString(Constants.RESOLUTION, "");
	}

}
