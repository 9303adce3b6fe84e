/*
 * Shows a titled web page in a WebView, taking the title and URL from the launching Intent's
 * "title" and "url" extras. onCreate reads both extras before initView and initWebView, so the
 * title text and the first load use them. The progress view stays visible from initWebView until
 * the page finishes loading or fails. In-page links and the back key keep navigation inside the
 * WebView until its history runs out.
 */
package com.cytavo.campus.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;
import com.cytavo.campus.util.LogUtil;

public class AdvertiseFromWebUI extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG=AdvertiseFromWebUI.class.getSimpleName();
	private final static int REQUEST_DATA_SUCCESS=16001;
	private final static int LOAD_PAGE_FINISH=16007;
	
	/**
	 * Created on the main thread while the activity is built, so work posted to it from the
	 * JavaScript bridge runs on the UI thread.
	 */
	private MyHandler mHandler=new MyHandler();
	private LinearLayout mBackBtn;
	
	private View mProgressBar;
	private WebView mWebView;
	// 广告页面webview的链接;
	private String mUrl;
	private String titleStr;
	
	private TextView titleTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_advertise_webview);
		
		// 得到传值(标题和广告地址);
		Intent intent = getIntent();
		titleStr=intent.getStringExtra("title");
		mUrl=intent.getStringExtra("url");
		
		initView();
		initWebView();
	}

	private void initView() {
		titleTV = (TextView) findViewById(R.id.title_tv);
		mBackBtn = (LinearLayout) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.advertise_webview);
		mProgressBar=findViewById(R.id.refresh_progress);
		
		titleTV.setText(titleStr);
		
		mBackBtn.setOnClickListener(this);
	}
	private void initWebView() {
		// Shown before loadUrl so it covers the whole first load; the client below hides it when
		// loading finishes or fails.
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The bridge object named demo is registered only on API 17 and above, where page scripts
		// can reach only the @JavascriptInterface methods.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// Bridge calls arrive off the UI thread, so the call back into the page's wave()
				// function is posted to the handler.
				mHandler.post(new Runnable() {
					public void run() {
						mWebView
								.loadUrl("javascript:wave()");
					}
				});
			}
		}, "demo");
		}
		mWebView.loadUrl(mUrl);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mWebView.requestFocus();
				// Returning false lets the WebView still handle the touch after it takes focus.
				return false;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(AdvertiseFromWebUI.this
						, "抱歉，网络连接错误！ ",Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back steps through page history first; only when there is none does the default handling
		// close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	@Override
	public void onClick(View v) {
		LogUtil.i("onLongClick", "click");
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA_SUCCESS:
				
				break;
			case LOAD_PAGE_FINISH:
				
				break;
			
			default:
				break;
			}
		}
	}
	
	
	
	
	
}
