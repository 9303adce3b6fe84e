/*
 * Sends text, images and web-page links to WeChat, either to a chat or to the timeline, through
 * one IWXAPI that is created and registered in the constructor. Each send method wraps a media
 * object in a WXMediaMessage, puts that in a SendMessageToWX.Req with a transaction string and a
 * scene, and calls sendReq. The text and link paths refuse timeline sharing with a toast when
 * WeChat reports an API level below TIMELINE_SUPPORTED_VERSION. Callbacks arrive through
 * handleIntent.
 */
package com.cytavo.compaus.share.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.cytavo.campus.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WeixinShare implements IWXAPIEventHandler {

	/**
	 * Used for the warning toasts; shareImageAndText uses its own context parameter only to load
	 * the fallback icon.
	 */
	private Context mcContext = null;

	private IWXAPI api;

	/** 微信缩略图尺寸 */
	private static final int THUMB_SIZE = 150;

	/** 微信支持api的最低版本 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Constructor of WeixinShare
	 */
	public WeixinShare(Context context) {
		mcContext = context;
		// APP_ID 替换为你的应用从官方网站申请到的合法appID
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		// Because registration happens at construction, every new instance registers the app id
		// again before any send, including the one WeixinShareUtils makes for each share.
		regist();
	}

	/**
	 * 向微信注册app
	 */
	public void regist() {
		// 将应用的appId注册到微信
		api.registerApp(Constants.APP_ID);
	}

	public void onReq(BaseReq req) {

	}

	/**
	 * 分享文字内容(朋友,朋友圈)
	 */
	public void sendText(String text, boolean sharetCircle) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// 发送文本类型的消息时，title字段不起作用
		msg.description = text;

		// Only timeline sharing needs the version check; chat sharing goes ahead on any version.
		if (sharetCircle && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(mcContext, "微信版本低于4.2,不支持分享到朋友圈", Toast.LENGTH_LONG).show();
		} else {
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = sharetCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}

	}

	/**
	 * 分享图片(朋友,朋友圈)
	 */
	public void sendBitmap(Bitmap bmp, boolean isshareWXCirclw) {

		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图
		int thumbSizeHeight = bmp.getHeight()*THUMB_SIZE/bmp.getWidth();
		// The thumbnail is 150 px wide, and the height computed above keeps the aspect ratio: a
		// 600x400 bitmap gives 400*150/600 = 100. A zero-width bitmap throws ArithmeticException
		// on that line.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, thumbSizeHeight,
				true);
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isshareWXCirclw ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public void onResp(BaseResp baseReq) {
	}

	/**
	 * 处理微信回调的Intent
	 */
	public void handleIntent(Intent intent) {
		// The SDK passes the callback to onReq or onResp on this object, and both of those do
		// nothing.
		api.handleIntent(intent, this);
	}

	/**
	 * 生成标志
	 */
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, e.g. "img" followed by the clock
		// value. Two calls with the same type in the same millisecond get equal strings.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}

	/**
	 * 注册第三方微信分享应用的ID。此appid应和apk签名与创建应用时填写的包名保持一致
	 */
	public static class Constants {
		public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

		public static class ShowMsgActivity {
			public static final String STitle = "showmsg_title";
			public static final String SMessage = "showmsg_message";
			public static final String BAThumbData = "showmsg_thumb_data";
		}
	}

	/**
	 * 分享图片和文字到微信
	 */
	public void shareImageAndText(Context mcontext, String title,
			String description, Bitmap mbitMap, String url, int type) {

		// Type 0 means a chat and any other value means the timeline, but only type 1 gets the
		// version check, so type 2 posts to the timeline unchecked.
		if (type == 1 && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(mcContext, "微信版本低于4.2,不支持分享到朋友圈", Toast.LENGTH_LONG).show();
		} else {
			WXMediaMessage msg = new WXMediaMessage();
			
			// Chat messages carry the text as the description, while timeline posts carry it as
			// the title.
			if(type == 0){
				//分享到朋友
				msg.description = description;
			}else{
				//分享到朋友圈
				msg.title = description;
			}
	        // When no bitmap is given, the app's launcher icon is used as the thumbnail.
	        Bitmap thumb =  mbitMap == null ? BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.ic_launcher):mbitMap;
	        msg.setThumbImage(thumb);
	        
	        WXWebpageObject webpage = new WXWebpageObject();
	        // 此处为刻意网址打开的地址
	        webpage.webpageUrl = url;
	        msg.mediaObject = webpage;
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        if(type == 0){
	        	req.scene = SendMessageToWX.Req.WXSceneSession;
	        }else{
	        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        }
	        
	        api.sendReq(req);
		}
	}

}
