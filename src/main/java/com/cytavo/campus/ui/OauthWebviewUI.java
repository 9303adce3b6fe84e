/*
 * Runs an OAuth sign-in inside a WebView for the platform given by the "login_platform" intent
 * extra, and returns the platform's callback data to the caller through setResult. For
 * OPEN_PLATFORM_RENREN and OPEN_PLATFORM_SINA, init loads a prebuilt URL and onPageStarted watches
 * for the callback URL. For OPEN_PLATFORM_TENCENT, loadQQWeibo requests a token in the background
 * and loads the authorize page. The "line:" redirect is then caught in shouldOverrideUrlLoading
 * and exchanged for an access token by getTencent. The oauth and authClient fields carry that
 * exchange from one step to the next. Every successful path ends by posting MSG_ID_FINISH_ACTIVITY
 * to mHandler, which clears cookies, closes the loading dialog and finishes.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.openplatform.OpenPlatformFactory;
import com.cytavo.campus.openplatform.RenrenOpenPlatform;
import com.cytavo.campus.openplatform.SinaOpenPlatform;
import com.cytavo.campus.openplatform.TencentOpenPlatform;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.compaus.share.tencent.ChildOAuthClient;
import com.tencent.weibo.beans.OAuth;

public class OauthWebviewUI extends BaseActivity implements View.OnClickListener {


	private final String TAG = "TestLoginActivity";

	private Context mContext;

	private Preferences mPreferences;

	private LoadingDialog mLoadingDialog;

	private TextView mTitleText;

	private WebView mWebView;

	private CheckBox mCheckBoxShare;

	private RelativeLayout mLayoutBottom;

	private LinearLayout mBtnBack;

	private SinaOpenPlatform mSinaOpenPlatform;

	private RenrenOpenPlatform mRenrenOpenPlatform;

	private TencentOpenPlatform mTencentOpenPlatform;

	private String mOauthUrl;

	private int mCurrentPlatform;

	private boolean isShowCheckBox; // 是否显示分享复选框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		
		setContentView(R.layout.layout_oauth_webview);

		mContext = this;

		// findView must run before init, because init and switchPlatform use mTitleText,
		// mCheckBoxShare, mLayoutBottom and mWebView.
		findView();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		DJAnalyticsTracker.onDestroy(this);
	}

	private void findView() {
		mTitleText = (TextView) findViewById(R.id.textTitle);

		mWebView = (WebView) findViewById(R.id.webView);

		mCheckBoxShare = (CheckBox) findViewById(R.id.check_box_hare);

		mLayoutBottom = (RelativeLayout) findViewById(R.id.layout_check_box);

		mBtnBack = (LinearLayout) findViewById(R.id.btnBack);
	}//end findView

	
	/**
	 * Gets the "line:" URLs that shouldOverrideUrlLoading intercepts; the callback set in
	 * loadQQWeibo has host "oauth". Any other "line:" URL is ignored here but still not loaded.
	 * The token exchange runs on a new thread, and on any exception the activity finishes without
	 * setting a result.
	 */
	private void getTencent(String url) {
		
		Uri uri = Uri.parse(url);
		if (uri != null && uri.getHost().equals("oauth")) {
			final String authToken =
				uri.getQueryParameter("oauth_token");
			String authVerifier =
				uri.getQueryParameter("oauth_verifier");
			oauth.setOauth_token(authToken);
			oauth.setOauth_verifier(authVerifier);
			
			 new Thread(){
				 public void run() {
					try {
						oauth = authClient.accessToken(oauth);
						
						StringBuilder sb = new StringBuilder(128);
						sb.append(oauth.getOauth_token())
								.append(',')
								.append(oauth.getOauth_token_secret());
						// tencentEnd runs on this worker thread; it only sets the result and posts
						// to mHandler, so the finish itself happens on the main thread.
						tencentEnd(oauth);
						
						Log.w(TAG, "uid:" + oauth.getMsg());
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);
					}
				}	 
			}.start();
		}
	}
	
	/**
	 * Shared by loadQQWeibo (request token), getTencent (access token) and tencentEnd; oauth is
	 * replaced by the return value of each client call.
	 */
	ChildOAuthClient authClient;
	OAuth oauth;

	/**
	 * Scheme and host are compared ignoring case, and the port must match exactly, where -1 means
	 * absent. The path is only checked when the callback has one, and the query is never checked.
	 * For example, the callback followed by "?code=x" matches, but the same host with an explicit
	 * ":8080" does not.
	 */
	private static boolean isCallbackUrl(String url, String callbackUrl) {
		Uri uri = Uri.parse(url);
		Uri callback = Uri.parse(callbackUrl);
		if (!callback.getScheme().equalsIgnoreCase(uri.getScheme())
				|| !callback.getHost().equalsIgnoreCase(uri.getHost())
				|| callback.getPort() != uri.getPort()) {
			return false;
		}
		String path = callback.getPath();
		return TextUtils.isEmpty(path) || path.equals(uri.getPath());
	}
	
	/**
	 * Result code -1 is Activity.RESULT_OK. The share flag is added only when the box is checked,
	 * and finishing waits 500 ms through mHandler.
	 */
	private void tencentEnd(OAuth oatuh) {

		Intent intent = new Intent();
		intent.putExtra("openplatform_callback_values", oauth.getMsg());
		intent.putExtra("access_token", oatuh.getOauth_token());
		intent.putExtra("token_secret", oatuh.getOauth_token_secret());
		intent.putExtra("verifier", oauth.getOauth_verifier());
		if (mCheckBoxShare.isChecked()) {

			intent.putExtra("openplatform_share_app_info_flag", true);
		}
		setResult(-1, intent);

		mHandler.sendEmptyMessageDelayed(MSG_ID_FINISH_ACTIVITY, 500);
	}
	
	/**
	 * 
	 * [Description] 初始化<br>
	 * [Return] void
	 */
	private void init() {

		mPreferences = Preferences.getInstance(mContext);

		mSinaOpenPlatform = OpenPlatformFactory
				.getSinaWeiboPlatForm();

		mTencentOpenPlatform = OpenPlatformFactory
				.getTencentOpenPlatForm();

		mRenrenOpenPlatform = OpenPlatformFactory
				.getRenrenPlatForm();

		// With no extra the value is OPEN_PLATFORM_NONE, which makes switchPlatform finish the
		// activity at once.
		mCurrentPlatform = getIntent().getIntExtra("login_platform", Constants.OPEN_PLATFORM_NONE);

		isShowCheckBox = getIntent().getBooleanExtra(
				"platform_is_show_check_box", true);

		// Hidden and unchecked, so the share flag is never put into the result.
		if (!isShowCheckBox) {

			mLayoutBottom.setVisibility(View.GONE);
			mCheckBoxShare.setChecked(false);
		}

		// Sets mOauthUrl for RENREN and SINA only; for TENCENT it stays null, so the check below
		// skips it and loadQQWeibo loads the page later.
		switchPlatform(mCurrentPlatform);

		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setSupportZoom(true);

		// 支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);

		if (!TextUtils.isEmpty(mOauthUrl)) {
			mWebView.loadUrl(mOauthUrl);
		}
		WebViewClient mWebViewClient = new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isBack = false;
				// Returning true stops the WebView from trying to load the "line:" scheme itself.
				if (url.startsWith("line:")) {
					getTencent(url);
					isBack = true;
				} else {
					isBack = super.shouldOverrideUrlLoading(view, url);
				}
				return isBack;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {

				LogUtil.d(TAG, "onPageStarted URL: " + url);

				// On a matching callback, loading stops so the redirect target is not shown. A
				// result is set only when "error" appears nowhere in the URL. The finish message
				// is posted either way, so an error URL leaves the default RESULT_CANCELED.
				switch (mCurrentPlatform) {
					// 人人
					case Constants.OPEN_PLATFORM_RENREN:
						if (isCallbackUrl(url,
								"http://graph.renren.com/oauth/login_success.html")) {
							mWebView.stopLoading();

							if (url.indexOf("error") == -1) {

								Intent intent = new Intent();

								intent.putExtra(
										"openplatform_callback_values", url);

								if (mCheckBoxShare.isChecked()) {

									intent.putExtra(
											"openplatform_share_app_info_flag",
											true);
								}

								// Each platform uses its own result code (5000 here, 3000 for
								// SINA, -1 for TENCENT), so the caller can tell them apart. The
								// whole callback URL is passed on unparsed.
								setResult(5000, intent);
							}

							mHandler.sendEmptyMessageDelayed(
									MSG_ID_FINISH_ACTIVITY, 500);
						}
						break;
					// 新浪微博
					case Constants.OPEN_PLATFORM_SINA:
						if (isCallbackUrl(url, "http://cytavo.com")) {

							mWebView.stopLoading();

							if (url.indexOf("error") == -1) {

								Intent intent = new Intent();

								intent.putExtra(
										"openplatform_callback_values", url);

								if (mCheckBoxShare.isChecked()) {

									intent.putExtra(
											"openplatform_share_app_info_flag",
											true);
								}

								setResult(3000, intent);
							}

							mHandler.sendEmptyMessageDelayed(
									MSG_ID_FINISH_ACTIVITY, 500);
						}

						break;
					case Constants.OPEN_PLATFORM_TENCENT:
						url.indexOf("checkType=verifycode");

						break;

					default:
						break;
				}

				super.onPageStarted(view, url, favicon);
			}

			// The dialog is closed on the first finished page and the field nulled, so later pages
			// skip this.
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished URL: " + url);
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.close();
					mLoadingDialog = null;
				}

				super.onPageFinished(view, url);
			}
		};

		mWebView.setWebViewClient(mWebViewClient);

		// loadUrl returns before the page loads, so the dialog shown here is still open when
		// onPageFinished later closes it.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage(getString(R.string.dlg_msg_loading));
		mLoadingDialog.show();
		
		mBtnBack.setOnClickListener(this);
	}//end init

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-up exit animation for both the system back key and btnBack.
		overridePendingTransition(-1, R.anim.login_platform_up_out);
	}

	/** 消息 ID: 结束Activity */
	private final int MSG_ID_FINISH_ACTIVITY = 1;

	/**
	 * Created on the main thread, so messages posted from getTencent's worker thread are handled
	 * on the main thread. Removing all cookies makes the next sign-in start without the previous
	 * web session. The dialog is closed before finish in case no page ever finished loading.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ID_FINISH_ACTIVITY: {

					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.close();
						mLoadingDialog = null;
					}
					finish();
				}
					break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * [Description] 切换平台<br>
	 * [Return] void
	 */
	private void switchPlatform(int choiceOpenPlt) {

		switch (choiceOpenPlt) {
			// init keeps running after this call, configuring the WebView and showing the dialog;
			// the finish takes effect once onCreate returns.
			case Constants.OPEN_PLATFORM_NONE:
				finish();
				overridePendingTransition(-1, R.anim.login_platform_up_out);
				break;
			// 人人
			case Constants.OPEN_PLATFORM_RENREN:
				mTitleText.setText(getString(R.string.title_openplatform_renren));
				mOauthUrl = mRenrenOpenPlatform.generateUrl(null);

				break;
			// 新浪微博
			case Constants.OPEN_PLATFORM_SINA:
				mTitleText.setText(getString(R.string.title_openplatform_sina));
				mOauthUrl = mSinaOpenPlatform.generateUrl(new String[0]);

				break;

			// 腾讯微博
			case Constants.OPEN_PLATFORM_TENCENT:
				mTitleText.setText(getString(R.string.title_openplatform_tencent));
				loadQQWeibo();
				break;

			default:
				break;
		}
	}//end switchPlatform
	
	private void loadQQWeibo() {
		oauth = new OAuth("YOUR_TENCENT_APP_KEY",
				"YOUR_TENCENT_APP_SECRET",
				"line://oauth/tencent");
		authClient = new ChildOAuthClient();
		new AsyncTask<Void, Void, Void>() {
			String authorizationUrl;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					oauth = authClient.requestToken(oauth);
					String token = oauth.getOauth_token();
					authorizationUrl = "http://open.t.qq.com/cgi-bin/authorize?oauth_token="
							+ token;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (authorizationUrl == null) {
					mHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);
					return;
				}
				mWebView.loadUrl(authorizationUrl);
			}
		}.execute();
	}

	/**
	 * Only btnBack is handled; it shares the back-key path and its exit animation.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.btnBack:
			onBackPressed();
			break;
		}
	}

}
