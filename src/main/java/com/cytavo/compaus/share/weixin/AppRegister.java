/*
 * A broadcast receiver that registers the app id from WeixinShare.Constants with WeChat whenever
 * it receives a broadcast.
 */
package com.cytavo.compaus.share.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册类
 */
public class AppRegister extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		// 将应用的appId注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The API was created with a null app id, so the id is supplied here.
		api.registerApp(WeixinShare.Constants.APP_ID);
	}
}
