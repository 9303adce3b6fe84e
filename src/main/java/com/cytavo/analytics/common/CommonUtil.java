/*
 * Static helpers that gather app and device facts for the analytics header. Manifest values come
 * through getMetaData, which reads the application meta-data bundle and turns any missing value
 * into an empty string. Device ID and screen resolution are worked out once and stored in
 * SettingSharedPreferences. Later calls, including each getHeaderInfo call, read the stored value
 * first. Both network checks go through getActiveNetworkInfo.
 */
package com.cytavo.analytics.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cytavo.analytics.bean.HeaderObj;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.analytics.util.SettingSharedPreferences;

import java.util.UUID;

/**
 * @ClassName: CommonUtil
 * @Description: TODO(设备与应用信息：应用的 key、渠道等取自 AndroidManifest 中 application 的 meta-data)
 * 
 */
public class CommonUtil {

	static final String TAG = "CommonUtil";

	/**
	 * Fixed OS name written into the header; the release string comes separately from
	 * getSdkVersion.
	 */
	private static final String OS_NAME = "Android";

	/** meta-data DJ_APP_KEY */
	public static String getAppKey(Context context) {
		return getMetaData(context, Constants.APPKEY);
	}

	/** meta-data DJ_APP_MARKET（渠道） */
	public static String getAppMarket(Context context) {
		return getMetaData(context, Constants.APP_MARKET);
	}

	/** meta-data DJ_VENDOR */
	public static String getVendor(Context context) {
		return getMetaData(context, Constants.VENDOR);
	}

	/** meta-data DJ_HTTP_VERSION */
	public static String getHttpVersion(Context context) {
		return getMetaData(context, Constants.HTTP_VERSION);
	}

	/** 应用的版本名 */
	public static String getCurVersion(Context context) {
		// Returns an empty string when the package lookup fails; otherwise versionName is passed
		// through as the package manager gives it.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "getCurVersion -->" + e.getMessage());
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 系统版本，如 4.0.3 */
	public static String getSdkVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getManufacturer(Context context) {
		return Build.MANUFACTURER;
	}

	public static String getProduct(Context context) {
		return Build.PRODUCT;
	}

	/**
	 * 设备号：IMEI，取不到时用 ANDROID_ID，再不行生成一个随机号；第一次取得后记在 RECORD_IMEI 中
	 */
	public static String getDeviceID(Context context) {
		// A non-empty stored ID wins, so the first ID found sticks across calls even if the IMEI
		// becomes readable later.
		SettingSharedPreferences sp = SettingSharedPreferences.getInstance(context);
		String deviceId = sp.getRecordImei();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		// Any exception, such as a missing permission or a null TelephonyManager, is logged and
		// falls through to the next source.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.w(TAG, "getDeviceId -->" + e.getMessage());
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(deviceId)) {
			// Last resort is a random UUID with its dashes removed, which gives a 32-character hex
			// string.
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		// The value is stored whichever source produced it, so later calls skip all three lookups.
		sp.setRecordImei(deviceId);
		return deviceId;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Needs both a connected network and the Wi-Fi type, so a connected mobile network returns
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 日志文件的头信息（一行，以制表符分隔，见 HeaderObj）
	 */
	public static String getHeaderInfo(Context context) {
		// The header is rebuilt on each call, and getDeviceID and getResolution may write
		// preferences on the first call.
		HeaderObj header = new HeaderObj();
		header.setAppName(getAppKey(context));
		header.setAppVersion(getCurVersion(context));
		header.setImei(getDeviceID(context));
		header.setOsName(OS_NAME);
		header.setOsVersion(getSdkVersion(context));
		header.setMarket(getAppMarket(context));
		header.setHttpVersion(getHttpVersion(context));
		header.setManufacturer(getManufacturer(context));
		header.setProduct(getProduct(context));
		header.setResolution(getResolution(context));
		return header.toString();
	}

	/** 屏幕分辨率，如 480x800；第一次取得后记在 RESOLUTION 中 */
	private static String getResolution(Context context) {
		SettingSharedPreferences sp = SettingSharedPreferences.getInstance(context);
		String resolution = sp.getResolution();
		// Computed from the display metrics of the current resources, e.g. width 480 and height
		// 800 give "480x800". Once stored it is reused, so a later orientation change does not
		// alter it.
		if (TextUtils.isEmpty(resolution)) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			resolution = dm.widthPixels + "x" + dm.heightPixels;
			sp.setResolution(resolution);
		}
		return resolution;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the connectivity service is unavailable or there is no active network; both
		// callers treat null as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Any value type is accepted: String.valueOf turns a numeric meta-data value such as 3
			// into "3". A missing key, a null bundle or a failed lookup all end at the empty
			// string below.
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "getMetaData -->" + e.getMessage());
		}
		return "";
	}
}
