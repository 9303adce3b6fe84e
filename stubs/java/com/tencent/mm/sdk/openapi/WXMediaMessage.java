/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. It answers as on a
 * phone with a current WeChat installed (WXAPIFactory).
 * WXMediaMessage: a shared message: title, description, thumbnail and one media object.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {

	/** What the message carries: text, an image or a web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** Keeps the thumbnail as PNG bytes; the bitmap stays usable. */
	public void setThumbImage(Bitmap thumb) {
		thumbData = Util.bmpToByteArray(thumb, false);
	}
}
