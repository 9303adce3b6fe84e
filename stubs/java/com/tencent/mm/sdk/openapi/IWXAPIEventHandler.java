/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a
 * phone with a current WeChat installed (WXAPIFactory).
 * IWXAPIEventHandler: receives the requests and answers that WeChat sends back to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
