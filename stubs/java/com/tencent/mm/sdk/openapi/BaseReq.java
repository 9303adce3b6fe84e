/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. WeChat is not
 * installed here: WXAPIFactory hands out an API that answers as on a phone without WeChat.
 * BaseReq: a request sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
