/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. WeChat is not
 * installed here: WXAPIFactory hands out an API that answers as on a phone without WeChat.
 * WXAPIFactory: makes the IWXAPI; here one that finds no WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {

	static final String TAG = "WXAPIFactory";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatApi();
	}

	/** Answers as on a phone without WeChat: nothing registers, nothing is sent. */
	private static final class NoWeChatApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			Log.w(TAG, "registerApp: WeChat is not installed");
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.w(TAG, "sendReq: WeChat is not installed");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only WeChat sends the intents this handles, and WeChat is not here.
			return false;
		}
	}
}
