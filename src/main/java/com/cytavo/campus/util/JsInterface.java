/*
 * Bridges a WebView page and Java in both directions. The changeImage methods post to a Handler,
 * which calls the page's coverPicture, coverPicture3 or coverPicture2 script function through
 * loadUrl. Page script calls getClickPicture, which hands the picture index to the registered
 * OnWebViewClickListener.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JsInterface {

	final static String TAG = "JSInterface";
	static final String ANDROID_TYPE = "1";

	static final String GLASS = "file:///android_asset/webview/magnifying _glass.png";

	/**
	 * Bound to the Looper of the constructing thread; when this object and the WebView are both
	 * created on the main thread, every loadUrl runs there.
	 */
	private Handler mHandler = new Handler();

	private OnWebViewClickListener mListener;
	private WebView mWebView;

	public JsInterface(Context context, WebView webView) {
		mWebView = webView;
	}

	// 图片的插入js调用
	// 取消编辑
	public void changeImage(final String index, final String src, final String onclick) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Each argument is wrapped in single quotes: index 2 and src a.png give
				// coverPicture('2','a.png', then GLASS and '1', each quoted the same way.
				mWebView.loadUrl("javascript:coverPicture('" + index + "','" + src + "','" + GLASS + "','" + ANDROID_TYPE
						+ "')");
			}
		});
	}

	// 图片的插入js调用
	// 取消编辑
	public void changeImage3(final String index, final String src, final String onclick) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:coverPicture3('" + index + "','" + src + "','" + GLASS + "','" + ANDROID_TYPE
						+ "')");
			}
		});
	}

	// 编辑状态
	public void changeImage(final String index, final String src, final String onclick, final int width, final int height) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Same quoting as above, with width and height appended as two more quoted
				// strings.
				String jsstr = "javascript:coverPicture2('" + index + "','" + src + "','" + GLASS + "','" + ANDROID_TYPE
						+ "','" + width + "','" + height + "'  ) ";
				mWebView.loadUrl(jsstr);
			}
		});

	}

	/**
	 * Only annotated methods are exposed to page script. WebView calls this on a background
	 * thread, so a listener that touches views must post to the UI thread.
	 */
	@JavascriptInterface
	public void getClickPicture(String index) {
		if (mListener != null) {
			mListener.showPicture(index);
		}
	}

	public void setOnWebViewClickListener(OnWebViewClickListener listener) {
		mListener = listener;
	}

	public interface OnWebViewClickListener {
		void showPicture(String index);
	}

}
