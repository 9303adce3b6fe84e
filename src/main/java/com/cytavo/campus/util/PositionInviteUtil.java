/*
 * Checks through PackageManager whether the package named by PACKAGE_NAME is installed and whether
 * its versionCode reaches PI_VERSION. It also holds string constants that callers use for request
 * keys and an action name.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PositionInviteUtil {
	
	public static final String REQ_PARAM_DATA = "paramdata";
	public static final String REQ_PARAM_TYPE = "paramtype";
	
	public static final String REQ_PARAM_ID = "id";
	public static final String REQ_PARAM_HEADIMG = "headimg";
	public static final String REQ_PARAM_REALNAME = "realname";

	public static final String PACKAGE_NAME = "com.cytavo.positioninvite";
	public static final String REQ_PARAM_ACTION = "com.cytavo.positioninvite.appcontroller";

	public static final int PI_VERSION = 7;
	/**
	 * 是否需要打开大街招聘
	 */
	public static boolean isLaunchPositionInvite(Context context){
		// The check short-circuits, so the version lookup runs only when the package exists.
		// Version 6 gives false, and 7 or higher gives true.
		return isInstall(context) && getPositionInviteVersion(context) >= PI_VERSION;
	}

	/**
	 * 大街招聘是否存在
	 */
	public static boolean isInstall(Context context){

		PackageInfo packageInfo = null;
		try {
			// Flags 0 request no extra package details. A missing package throws
			// NameNotFoundException, which leaves packageInfo null and makes the result false.
			packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return (packageInfo != null);
	}

	/**
	 * 大街招聘的版本号
	 */
	public static int getPositionInviteVersion(Context context){
		// Stays 0 when the package is missing, which is always below PI_VERSION.
		int result = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			result = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}
}
