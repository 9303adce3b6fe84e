/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a
 * phone with a current WeChat installed (WXAPIFactory).
 * SendMessageToWX: the request that shares a message to a chat or to Moments.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to Moments. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
