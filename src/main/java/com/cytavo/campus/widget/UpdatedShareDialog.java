/*
 * Runs a share dialog that offers Sina, Tencent and Renren buttons and sends an upgradeShareApp
 * request for the chosen platform. A logged-in user who already has the platform bound shares at
 * once; otherwise OauthWebviewUI is started with request code 2, 4 or 0, and onActivityResult
 * hands the returned data to afterSina, afterTencent or afterRenren, which fill in mUser, share
 * and save it. The response callback only posts message codes to mHandler, which shows toasts,
 * finishes on success, or reopens login for expired or unbound platforms. shareAnalytics records
 * close, success and failure events.
 */
package com.cytavo.campus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.OauthWebviewUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.renren.api.connect.android.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatedShareDialog extends Activity implements View.OnClickListener {
	private static final String TAG = UpdatedShareDialog.class.getSimpleName();
	
	/**
	 * Stored user loaded in init; its uid is copied into per-platform share requests, and its
	 * fields are overwritten by each login callback before it is written back.
	 */
	private User mUser;

	private ImageView mBtnClose;
	private Button mBtnFirst, mBtnSecond, mBtnThird;
	private TextView mTextShareContent;

	private Context mContext;
	private DatabaseCenter mDatabaseCenter;
	private Preferences mPreferences;

	/**
	 * What-codes for mHandler; the network response callback posts them so that toasts and
	 * activity launches happen in handleMessage.
	 */
	private static final int MSG_ID_SHARE_SUCCESS = 1;
	private static final int MSG_ID_SHARE_FAILED = 2;
	private static final int MSG_ID_PLATFORM_UNBIND = 3;// 未绑定平台
	private static final int MSG_ID_SINA_TOKEN_EXPIRED = 4;// 新浪微博登录过期
	private static final int MSG_ID_TENCENT_TOKEN_EXPIRED = 5;// 腾讯微博登录过期
	private static final int MSG_ID_RENREN_TOKEN_EXPIRED = 6;// 人人网登录过期

	/**
	 * Expiry and unbind cases all show the re-login toast, open OauthWebviewUI for the affected
	 * platform and drop the stored binding for it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent initent;
			switch (msg.what) {
			case MSG_ID_SHARE_SUCCESS:
				// Success closes the dialog before showing the toast; a failure leaves it open so
				// another button can be tried.
				finish();
				Toast.makeText(mContext,
						getString(R.string.more_share_to_weibo_success_toast),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_ID_SHARE_FAILED:
				Toast.makeText(mContext,
						getString(R.string.more_share_to_weibo_failed_toast),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_ID_PLATFORM_UNBIND:
				Toast.makeText(
						mContext,
						getString(R.string.more_share_to_weibo_re_login_toast),
						Toast.LENGTH_SHORT).show();
				Intent bindIntent = new Intent(mContext, OauthWebviewUI.class);
				// msg.obj is the platform string of the User that was shared; it is parsed once
				// for the extra and again for the request code, and a non-numeric value would
				// throw NumberFormatException.
				String platform = (String) msg.obj;
				bindIntent.putExtra("login_platform", Integer.parseInt(platform));
				// 用于不显示"使用微博登录大街"checkBox
				bindIntent.putExtra("platform_is_show_check_box", false);
				// The request code equals the platform code, which onActivityResult acts on.
				startActivityForResult(bindIntent,Integer.parseInt(platform));
				// Runs right after the launch, not after login completes, so the local binding is
				// already gone while the login screen is up.
				TextUtil.removeBindPlatform(Integer.parseInt(platform), mDatabaseCenter);
				break;
			case MSG_ID_SINA_TOKEN_EXPIRED:
				Toast.makeText(mContext,
						getString(R.string.more_share_to_weibo_re_login_toast),
						Toast.LENGTH_SHORT).show();
				// 跳转到绑定登陆界面
				initent = new Intent(mContext, OauthWebviewUI.class);
				initent.putExtra("login_platform", Constants.OPEN_PLATFORM_SINA);
				initent.putExtra("platform_is_show_check_box", false);
				// Request code 2 routes the login result to afterSina in onActivityResult.
				startActivityForResult(initent,2);
				TextUtil.removeBindPlatform(Constants.OPEN_PLATFORM_SINA, mDatabaseCenter);
				break;
			case MSG_ID_TENCENT_TOKEN_EXPIRED:
				Toast.makeText(mContext,
						getString(R.string.more_share_to_weibo_re_login_toast),
						Toast.LENGTH_SHORT).show();
				// 跳转到绑定登陆界面
				initent = new Intent(mContext, OauthWebviewUI.class);
				initent.putExtra("login_platform", Constants.OPEN_PLATFORM_TENCENT);
				initent.putExtra("platform_is_show_check_box", false);
				// Request code 4 routes the login result to afterTencent.
				startActivityForResult(initent,4);
				TextUtil.removeBindPlatform(Constants.OPEN_PLATFORM_TENCENT, mDatabaseCenter);
				break;
			case MSG_ID_RENREN_TOKEN_EXPIRED:
				Toast.makeText(mContext,
						getString(R.string.more_share_to_weibo_re_login_toast),
						Toast.LENGTH_SHORT).show();
				initent = new Intent(mContext, OauthWebviewUI.class);
				initent.putExtra("login_platform", Constants.OPEN_PLATFORM_RENREN);
				initent.putExtra("platform_is_show_check_box", false);
				// Request code 0 routes the login result to afterRenren.
				startActivityForResult(initent, 0);
				TextUtil.removeBindPlatform(Constants.OPEN_PLATFORM_RENREN, mDatabaseCenter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView looks up views, and init runs after findView
		// because it changes those buttons.
		setContentView(R.layout.dlg_updated_share);
		mContext = this;
		findView();
		init();
	}

	private void findView() {
		mBtnClose = (ImageView) findViewById(R.id.updated_share_dlg_close);
		mBtnFirst = (Button) findViewById(R.id.btn_share_first);
		mBtnSecond = (Button) findViewById(R.id.btn_share_second);
		mBtnThird = (Button) findViewById(R.id.btn_share_third);
		mTextShareContent = (TextView) findViewById(R.id.share_content);

		mBtnClose.setOnClickListener(this);
		mBtnFirst.setOnClickListener(this);
		mBtnSecond.setOnClickListener(this);
		mBtnThird.setOnClickListener(this);
	}

	private void init() {
		mDatabaseCenter = new DatabaseCenter(mContext);
		mPreferences = Preferences.getInstance(mContext);
		mUser = mDatabaseCenter.getUserControl().query();

		// With no stored user, the buttons keep their layout defaults.
		if (mUser != null) {
			// A remembered platform collapses the dialog to the single first button; otherwise all
			// three platform buttons are shown.
			if (mPreferences.getLastOpenPlatform() != Constants.OPEN_PLATFORM_NONE) {// 曾经使用过第三方微博分享
				mBtnSecond.setVisibility(View.GONE);
				mBtnThird.setVisibility(View.GONE);
				mBtnFirst.setText(getString(R.string.btn_single));
			} else {// 未曾使用过第三方微博分享
				mBtnSecond.setVisibility(View.VISIBLE);
				mBtnThird.setVisibility(View.VISIBLE);
				mBtnFirst.setText(getString(R.string.btn_first));
			}
		}

		String[] str = TextUtil.getDefaultShareDoc(mContext, mPreferences);
		// Indexes the first two entries, so the array needs at least two; for example {"A","B"}
		// displays "A B".
		mTextShareContent.setText(new StringBuilder().append(str[0]).append(" ").append(str[1]).toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String dataStr = null;
		// resultCode is not checked; only the presence of data decides, and a null intent also
		// skips super.onActivityResult.
		if (data != null) {
			if (requestCode == 0) {//人人网登陆成功回调数据
				dataStr = data.getStringExtra("openplatform_callback_values");
				afterRenren(dataStr);
			} else if(requestCode==2){//新浪登录成功回调数据
				dataStr = data.getStringExtra("openplatform_callback_values");
				afterSina(dataStr);
			} else if(requestCode==4){//腾讯微博登录成功回调数据
				afterTencent(data);
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Reports a close event with the last-used platform; shareAnalytics gives unknown
		// platforms the label "0".
		shareAnalytics(String.valueOf(mPreferences.getLastOpenPlatform()), "1");// 群发分享统计
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updated_share_dlg_close:// 退出
			// The close icon goes through onBackPressed so that it is tracked as a close event
			// too.
			onBackPressed();
			break;
		case R.id.btn_share_first:// 第一个位置为最后使用的第三方微博平台
			if (mPreferences.isLogged()) {// 已登录用户

				// One-tap share sends the whole stored user with whatever platform it already
				// carries.
				if (mPreferences.getLastOpenPlatform() != Constants.OPEN_PLATFORM_NONE) {
					upgradeShareApp(mUser);// 一键分享
				} else {
					// With no remembered platform the first button means Sina: share directly if
					// Sina is in the bound list, otherwise log in with request code 2.
					List<Integer> bindPlatforms = TextUtil.getBindPlatforms(mUser.getBindPlatForms());
					if (bindPlatforms != null && bindPlatforms.contains(Constants.OPEN_PLATFORM_SINA)) {
						// A new User holding just the platform and the stored uid is sent, instead
						// of the full stored user.
						User user = new User();
						user.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_SINA));
						user.setUid(mUser.getUid());
						upgradeShareApp(user);// 一键分享
					} else {
						Intent sinaIntent = new Intent(mContext, OauthWebviewUI.class);
						sinaIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_SINA);
						sinaIntent.putExtra("platform_is_show_check_box",
								false);
						startActivityForResult(sinaIntent, 2);
					}
				}


			} else {// 未登录
				// Logged-out users always log in first; afterSina then shares with the returned
				// token.
				Intent sinaIntent = new Intent(mContext, OauthWebviewUI.class);
				sinaIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_SINA);
				sinaIntent.putExtra("platform_is_show_check_box", false);
				startActivityForResult(sinaIntent, 2);
			}
			break;
		// Same pattern as the first button for Tencent, with request code 4.
		case R.id.btn_share_second:
			if (mPreferences.isLogged()) {// 已登录用户
				List<Integer> bindPlatforms = TextUtil.getBindPlatforms(mUser.getBindPlatForms());
				if (bindPlatforms != null && bindPlatforms.contains(Constants.OPEN_PLATFORM_TENCENT)) {
					User user = new User();
					user.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_TENCENT));
					user.setUid(mUser.getUid());
					upgradeShareApp(user);// 一键分享
				} else {
					Intent tencentIntent = new Intent(mContext, OauthWebviewUI.class);
					tencentIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_TENCENT);
					tencentIntent.putExtra("platform_is_show_check_box",
							false);
					startActivityForResult(tencentIntent, 4);
				}
			} else {// 未登录
				Intent tencentIntent = new Intent(mContext,
						OauthWebviewUI.class);
				tencentIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_TENCENT);
				tencentIntent.putExtra("platform_is_show_check_box", false);
				startActivityForResult(tencentIntent, 4);
			}
			break;
		// Same pattern for Renren, with request code 0.
		case R.id.btn_share_third:
			
			if (mPreferences.isLogged()) {// 已登录用户

				List<Integer> bindPlatforms = TextUtil.getBindPlatforms(mUser.getBindPlatForms());
				if (bindPlatforms != null && bindPlatforms.contains(Constants.OPEN_PLATFORM_RENREN)) {
					User user = new User();
					user.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_RENREN));
					user.setUid(mUser.getUid());
					upgradeShareApp(user);// 一键分享
				} else {
					Intent renrenIntent = new Intent(mContext, OauthWebviewUI.class);
					renrenIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_RENREN);
					renrenIntent.putExtra("platform_is_show_check_box", false);
					startActivityForResult(renrenIntent, 0);
				}

				
			} else {// 未登录
				Intent renrenIntent = new Intent(mContext, OauthWebviewUI.class);
				renrenIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_RENREN);
				renrenIntent.putExtra("platform_is_show_check_box", false);
				startActivityForResult(renrenIntent, 0);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 一键分享
	 * @param user
	 */
	private void upgradeShareApp(final User user) {
		// The request carries cmd=upgradeShareApp and the user serialized to JSON as param; the
		// JSON is built at call time, so later changes to the object are not sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "upgradeShareApp"));
		// A null user sends no request and gives no feedback.
		if (user != null) {
			params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));
			LogUtil.d(TAG, "upgradeShareApp platform : "
					+ user.getPlatform());
			NetworkManager.getInstance(this).asyncPostRequest(
					"http://campus.app.example/m/Compus", params, null,
					new JSONInterpret() {

						// No-network and network-exception cases do nothing: no toast, no message
						// and no analytics.
						@Override
						public void noNetwork() {

						}

						@Override
						public void networkException(NetworkException exception) {

						}

						@Override
						public void interpret(String jsonData) {
							LogUtil.d(TAG, "upgradeShareApp interpret!!! json : "
									+ jsonData);
							ResponseBean bean = JsonUtil
									.getResponse(jsonData);
							// Code 0 is success and 110 an unbound platform; 118, 119 and 123 post
							// the Sina, Renren and Tencent expiry messages; any other code is a
							// failure. Only success and the final failure branch record analytics.
							if (bean.getCode() == 0) {
								mHandler.sendEmptyMessage(MSG_ID_SHARE_SUCCESS);
								shareAnalytics(user.getPlatform(),"2");
							} else if (bean.getCode() == 110) {
								// The platform travels in msg.obj so that the unbind case can
								// reopen login for the same platform.
								mHandler.obtainMessage(MSG_ID_PLATFORM_UNBIND,
										user.getPlatform()).sendToTarget();
							} else if (bean.getCode() == 118) {
								mHandler.sendEmptyMessage(MSG_ID_SINA_TOKEN_EXPIRED);
							} else if (bean.getCode() == 119) {
								mHandler.sendEmptyMessage(MSG_ID_RENREN_TOKEN_EXPIRED);
							} else if (bean.getCode() == 123) {
								mHandler.sendEmptyMessage(MSG_ID_TENCENT_TOKEN_EXPIRED);
							} else {
								mHandler.sendEmptyMessage(MSG_ID_SHARE_FAILED);
								shareAnalytics(user.getPlatform(),"3");
							}
						}

						@Override
						public void launchProgress() {
							LogUtil.d(TAG,
									"upgradeShareApp launchProgress!!!");
						}

						@Override
						public void cancelProgress() {
							LogUtil.d(TAG,
									"upgradeShareApp cancelProgress!!!");
						}
					});
		}
	}
	/**
	 * 登录人人网成功后回调
	 * 
	 * @param data
	 */
	private void afterRenren(String data) {
		// The callback string is parsed as URL parameters. The uid is the text after the last '-'
		// in access_token, so "ab-12-345" gives "345", and a token with no '-' is taken whole
		// (lastIndexOf -1 plus 1 is 0).
		Bundle values = Util.parseUrl(data);
		String accessToken = values.getString("access_token");
		// 用户ID取自access token中最后一个"-"之后的部分
		String uId = accessToken.substring(accessToken.lastIndexOf("-") + 1,
				accessToken.length());
		mUser.setUserId(uId);
		mUser.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_RENREN));
		mUser.setAccessToken(accessToken);
		mUser.setExpiresIn(values.getString("expires_in"));
		// The share is posted before t is set and the user is saved, so the request has the fields
		// set above but not the new t value.
		upgradeShareApp(mUser);
		if (!TextUtils.isEmpty(Utility.t)) {
			mUser.setT(Utility.t);
		}
		// Writes the updated user back under its uid and stores the login flag as true.
		mDatabaseCenter.getUserControl().update(mUser, mUser.getUid());
		mPreferences.saveLogin(true);

	}
	
	/**
	 * 新浪微博成功登陆返回事件
	 * 
	 * @param url
	 */
	private void afterSina(String url) {
		// uid, access_token and expires_in come from the callback URL through the Weibo SDK
		// parser; the rest then follows the same order as afterRenren.
		Bundle values = com.weibo.sdk.android.util.Utility.parseUrl(url);
		mUser.setUserId((String) values.get("uid"));
		mUser.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_SINA));
		mUser.setAccessToken((String) values.get("access_token"));
		mUser.setExpiresIn(values.getString("expires_in"));
		upgradeShareApp(mUser);
		if (!TextUtils.isEmpty(Utility.t)) {
			mUser.setT(Utility.t);
		}
		mDatabaseCenter.getUserControl().update(mUser, mUser.getUid());
		mPreferences.saveLogin(true);
	}
	/**
	 * 腾讯微博成功登陆返回事件; the user id is the "name" value of the callback
	 */
	private void afterTencent(Intent data) {
		// The lazy first group stops at the first "name=" that has at least one character before
		// it, so "a=1&name=bob" gives "bob"; with no match the user id becomes null. Token and
		// secret come from separate extras, not from this string.
		Matcher m = Pattern.compile("(.+?)name=(.+)").matcher(
				data.getStringExtra("openplatform_callback_values"));
		mUser.setUserId(m.find() ? m.group(2) : null);
		mUser.setPlatform(String.valueOf(Constants.OPEN_PLATFORM_TENCENT));
		mUser.setAccessToken(data.getStringExtra("access_token"));
		mUser.setTokenSecret(data.getStringExtra("token_secret"));
		upgradeShareApp(mUser);
		if (!TextUtils.isEmpty(Utility.t)) {
			mUser.setT(Utility.t);
		}
		mDatabaseCenter.getUserControl().update(mUser, mUser.getUid());
		mPreferences.saveLogin(true);
	}
	/**
	 * 群发时分享统计
	 * @param platform
	 * @param eventStr 1:关闭, 2:群发, 3:失败
	 */
	private void shareAnalytics(String platform, String eventStr) {
		// Maps the platform string to the event label: "2" gives "2", "4" gives "1", "0" gives
		// "3", and anything else, null included, gives "0".
		if (platform != null && platform.equals(String.valueOf(2))) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S990600A01", "2");
		} else if (platform != null && platform.equals(String.valueOf(4))) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S990600A01", "1");
		} else if (platform != null && platform.equals(String.valueOf(0))) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S990600A01", "3");
		} else {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S990600A01", "0");
		}
	}

}
