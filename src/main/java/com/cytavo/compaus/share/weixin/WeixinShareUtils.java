/*
 * Static shortcuts that each create a fresh WeixinShare, which registers the app again, and then
 * make one send: a link or a bitmap, to a chat or to the timeline.
 */
package com.cytavo.compaus.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

public class WeixinShareUtils {
	/**
	 * 分享到微信好友
	 */
	public static void shareWXFriends(Context context,
			String content, String url) {
		WeixinShare WXshare = new WeixinShare(context);
		// A null bitmap is passed, so the launcher icon becomes the thumbnail; shareImageAndText
		// never reads the empty title.
		WXshare.shareImageAndText(context, "", content, null, url, 0);
	}

	/**
	 * 点击分享微信内容（位图）
	 */
	public static void shareWXFriendsBitMap(Context context, String content,
			Bitmap bitmap) {
		WeixinShare WXshare = new WeixinShare(context);
		// A null bitmap sends nothing and reports nothing.
		if (bitmap != null) {
			WXshare.sendBitmap(bitmap, false);
		}
	}

	/**
	 * 微信分享朋友圈
	 * 
	 * @param context
	 *            当前上下文
	 * @param content
	 *            微信Title内容
	 * @param url
	 *            网页地址
	 */
	public static void shareWXCircle(final Context context, String content,
			String url) {
		WeixinShare WXshare = new WeixinShare(context);
		WXshare.shareImageAndText(context, "", content, null, url, 1);
	}

	/**
	 * 分享到微信朋友圈(位图)
	 */
	public static void shareWXCircleBitMap(final Context context,
			String content, Bitmap bitmap) {
		// Any exception from creating WeixinShare or from sending is swallowed here, unlike in the
		// other three helpers.
		try {
			WeixinShare WXshare = new WeixinShare(context);
			if (bitmap != null) {
				WXshare.sendBitmap(bitmap, true);
			}
		} catch (Exception e) {

		}
	}

}
