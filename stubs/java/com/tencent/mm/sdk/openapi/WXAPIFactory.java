/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a phone
 * with a current WeChat installed: WXAPIFactory hands out an API that registers the app, supports Moments and
 * keeps each request it is given to send (sentRequests), where a run reads the message the app built.
 * WXAPIFactory: makes the IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	static final String TAG = "WXAPIFactory";

	/** API level of the WeChat on this phone: one that shares to Moments (the app asks for 0x21020001). */
	static final int WECHAT_API_LEVEL = 0x21020001;

	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Context and appId are ignored here; the SDK's factory builds its API around both.
		return new WeChatApi();
	}

	/** The requests WeChat was given, oldest first. */
	public static List<BaseReq> sentRequests() {
		return SENT;
	}

	/** Answers as the installed WeChat: the app registers, each request is taken. */
	private static final class WeChatApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			Log.d(TAG, "registerApp: " + appId);
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return WECHAT_API_LEVEL;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			synchronized (SENT) {
				SENT.add(req);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// WeChat's answers are not played here: no intent comes from WeChat.
			return false;
		}
	}
}
