package com.cytavo.campus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytavo.campus.util.LogUtil;
import com.cytavo.compaus.share.weixin.WeixinShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页: WeChat starts it by this name with its answer to a share, and it closes once the
 * answer is read. An intent that does not come from WeChat is left alone, so widget.page.PageActivity
 * can build on it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	static final String TAG = "WXEntryActivity";

	private IWXAPI mWXApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWXApi = WXAPIFactory.createWXAPI(this, WeixinShare.Constants.APP_ID);
		mWXApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the latest intent.
		setIntent(intent);
		mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.d(TAG, "onReq " + req);
		// The activity only carries the callback, so it closes after any request or response.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d(TAG, "onResp " + resp);
		finish();
	}
}
