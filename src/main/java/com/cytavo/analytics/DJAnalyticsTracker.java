/*
 * Static entry points that an app calls to record analytics events and error reports and to upload
 * them; each call does its blocking work on a newly started thread. Events become EventObj records
 * handed to SaveEventThread. Errors go to SaveErrorThread, or reach it through the crash handler
 * that onError(Context) installs. onCreate and onDestroy flush files left on disk by earlier runs,
 * and updateOnlineConfig refreshes the size limit that SaveEventThread reads from shared
 * preferences.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.bean.EventObj;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.analytics.util.TextCoverUtil;

/**
 * DJAnalyticsTracker is a package for collecting application user data.
 * 
 */
public class DJAnalyticsTracker {

	static final String		TAG	= DJAnalyticsTracker.class.getName();
	private static DJAnalyticsTracker	analyticsTracker	= new DJAnalyticsTracker();

	public DJAnalyticsTracker getInstance() {
		return analyticsTracker;
	}
	
	/**
	 * 获取服务器的配置信息。該方法由用戶自己調用，調用時間為用戶第一次使用或者根據產品需求來確定調用時機。
	 * @param context
	 */
	public static void updateOnlineConfig(Context context){
		if(CommonUtil.isNetworkAvailable(context)){
			new GetOnlineConfig(context).start();
		}
	}


	public static void onEvent(Context context, String uid, String eventId,
			String[] eventParam) {
		LogUtil.i(TAG, "onEvent: eventId = " + eventId + " | eventParam = "
				+ eventParam);
		EventObj logObj = new EventObj();
		logObj.setTimeMillis(System.currentTimeMillis());
		// The label is "3G" whenever Wi-Fi is not active, including when no network is up at all.
		if (CommonUtil.isWiFiActive(context)) {
			logObj.setNetwork("WIFI");
		} else {
			logObj.setNetwork("3G");
		}
		logObj.setUid(uid);
		logObj.setEventId(eventId);
		String param = "";
		String conversionParam = "";
		// Each element goes through TextCoverUtil.toConversion and the results are joined with
		// commas and no trailing comma, so {"1","all"} becomes the converted "1", a comma, then
		// the converted "all"; a null or empty array leaves the parameter as the empty string.
		if (eventParam != null) {
			for (int i = 0; i < eventParam.length; i++) {
				conversionParam = eventParam[i];
				conversionParam = TextCoverUtil.toConversion(conversionParam);
				param += conversionParam;
				if (i != (eventParam.length - 1)) {
					param += ",";
				}
			}
		}
		logObj.setEventParam(param);
		new SaveEventThread(context, logObj).start();
	}

	public static void onEvent(Context context, String uid, String eventId,
			String eventParam) {
		LogUtil.i(TAG, "onEvent: eventId = " + eventId + " | eventParam = "
				+ eventParam);
		EventObj logObj = new EventObj();
		logObj.setTimeMillis(System.currentTimeMillis());
		if (CommonUtil.isWiFiActive(context)) {
			logObj.setNetwork("WIFI");
		} else {
			logObj.setNetwork("3G");
		}
		logObj.setUid(uid);
		logObj.setEventId(eventId);
		// Unlike the array overload, the string is stored as given, without conversion.
		String param = eventParam;
		logObj.setEventParam(param);
		new SaveEventThread(context, logObj).start();
	}

	/**
	 * 捕捉错误异常信息，用戶只用在oncreate函数中初始化该实例就可以了
	 * @param context
	 */
	public static void onError(Context context){
		UncaughtException.getInstance(context);
	}
	/**
	 * 保存并上传传入的错误异常信息，供开发中使用。
	 * @param context
	 * @param exeData
	 */
	public static void onError(Context context , String exeData){
		new SaveErrorThread(context,exeData).start();
	}

	/**
	 * 初始化上传历史文件，用戶只用在oncreate函数中调用该方法就可以了
	 * @param context
	 */
	public static void onCreate(Context context) {
		// Both uploads start only when a network is available; without one, pending files stay on
		// disk until a later call.
		if(CommonUtil.isNetworkAvailable(context)){
			new GetEventInfoFromFile(context).start();
			new GetErrorInfoFromFile(context).start();
		}

	}

	public static void onDestroy(Context context) {
		if(CommonUtil.isNetworkAvailable(context)){
			new GetEventInfoFromFile(context).start();
			new GetErrorInfoFromFile(context).start();
		}

	}
	


}
