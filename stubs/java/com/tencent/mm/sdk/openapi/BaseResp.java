/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a
 * phone with a current WeChat installed (WXAPIFactory).
 * BaseResp: WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
