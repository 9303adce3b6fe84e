/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a
 * phone with a current WeChat installed (WXAPIFactory).
 * IWXAPI: the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Registers the app id with WeChat; false when WeChat is not there. */
	boolean registerApp(String appId);

	/** API level of the installed WeChat; 0 when WeChat is not installed. */
	int getWXAppSupportAPI();

	/** Sends a request to WeChat; false when it could not be sent. */
	boolean sendReq(BaseReq req);

	/** Hands a WeChat callback intent to handler; false when the intent does not come from WeChat. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
