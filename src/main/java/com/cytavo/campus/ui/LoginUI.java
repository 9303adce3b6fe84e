/*
 * Signs a user in either with an email or mobile number plus password, or through an OAuth web
 * view for one of three open platforms, and then records the signed-in user. Password login goes
 * through doLogin. A platform login returns to onActivityResult, where an afterX method turns the
 * callback values into a BindBean for checkBindPlatform. Every request callback hands its UI work
 * to mHandler as a message. The handler shows or hides one loading dialog, shows errors as toasts,
 * and on success stores the uid and platform tokens and starts the polling service. It then either
 * opens the education screen or saves the user and finishes with RESULT_OK and a broadcast. A
 * server code of 110 opens an account binding screen, and its result comes back into the same
 * success path.
 */
package com.cytavo.campus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.BindBean;
import com.cytavo.campus.bean.BindPlatformBean;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.APIProtocol;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.service.NotificationsPollingService;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.MyApplication;
import com.cytavo.campus.util.OnSubmitListener;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.CustomAutoCompleteTextView;
import com.cytavo.campus.widget.CustomEditText;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.compaus.share.ShareUtils;
import com.renren.api.connect.android.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginUI extends BaseActivity implements View.OnClickListener, Analytics {

	public static final String TAG = "LoginUI";

	private LinearLayout mBtnRenren;

	private LinearLayout mBtnSina;

	private LinearLayout mBtnTencent;

	private LinearLayout mBtnRegister;

	private LinearLayout mBtnLogin;

	private CustomAutoCompleteTextView mEdtEmail;

	private CustomEditText mEdtPassword;

	private Context mContext;

	// activity execute flag for requestCode
	private final int REQ_CODE_RENREN = 2000;
	/**
	 * Together with the renren code above, these request codes let onActivityResult tell which
	 * launched screen is returning a result.
	 */
	private final int REQ_CODE_SINA = 2001;
	private final int REQ_CODE_TENCENT = 2002;
	private final int REQ_CODE_REGISTER = 2003;
	private final int REQ_CODE_COMPLETE_EDU_EXP = 2013;
	private final int REQ_CODE_BIND = 2014;

	// handler msg id
	private final int MSG_ID_SHOW_DIALOG = 2004;
	/**
	 * These message ids are the only channel from the network callbacks to the UI. Each one is
	 * handled by a case in mHandler.
	 */
	private final int MSG_ID_LOGIN_SUCCESS = 2005;
	private final int MSG_ID_LOGIN_FAILED = 2006;
	private final int MSG_ID_DISMISS_DIALOG = 2007;
	private final int MSG_ID_CHECK_BIND_FAILED = 2010;
	private final int MSG_ID_ACCOUNT_UNBIND = 2015;
	/**
	 * Holds at most one dialog: it is non-null only while a dialog created by MSG_ID_SHOW_DIALOG
	 * has not yet been dismissed.
	 */
	private LoadingDialog mLoadingDialog;
	private Preferences mPreferences;

	/**
	 * The caller's "register_from" and "login_trigger" extras replace these defaults in init. They
	 * are only passed on to the registration screen.
	 */
	private String mFromTag = "0";
	private String mFromTrigger = "0";
	private TextView mTextHint;
	private ImageView mImgEmailFocus;
	private ImageView mImgPassFocus;

	private User mUser;
	private DatabaseCenter mDatabaseCenter;

	/**
	 * Written on every successful or returned login so mUser always holds the latest user object
	 * seen by this screen.
	 */
	public void setUser(User user) {
		this.mUser = user;
	}

	/**
	 * Writes one platform's token and id into the "share_name" preferences. Codes 2, 0 and 4 each
	 * have their own pair of keys, and any other code commits an editor with no changes.
	 */
	private void saveToPreference(String token_key, String id, int shareplat) {

		SharedPreferences sp = mContext.getSharedPreferences("share_name",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// The numeric codes here match the string codes that bindThreadPlat tests for.
		if (shareplat == 2) {
			editor.putString("sina_weibo", token_key);
			editor.putString("sina_weibo_uid", id);

		} else if (shareplat == 0) {
			editor.putString("renren", token_key);
			editor.putString("renren_uid", id);
		} else if (shareplat == 4) {
			editor.putString("tencent_weibo", token_key);
			editor.putString("tencent_weibo_uid", id);
		}

		editor.commit();

	}

	/**
	 * Copies the platform tokens the server returned with the user into local share preferences. A
	 * null or empty list stores nothing.
	 */
	public void bindThreadPlat(List<BindPlatformBean> bindPlatformList) {

		if (bindPlatformList != null && bindPlatformList.size() > 0) {
			for (BindPlatformBean bind : bindPlatformList) {
				// An entry with a blank platform code is skipped, not an error.
				if (TextUtil.isEmpty(bind.getBindPlatfrom()))
					;
				else if (bind.getBindPlatfrom().trim().equals("0")) {
					// 保存人人开放平台的token
					String token = bind.getAccessToken();
					String id = bind.getUserId();
					saveToPreference(token, id, 0);
				} else if (bind.getBindPlatfrom().trim().equals("2")) {

					String token = bind.getAccessToken();
					String id = bind.getUserId();
					saveToPreference(token, id, 2);

				} else if (bind.getBindPlatfrom().trim().equals("4")) {

					// The entry for code "4" keeps two secrets in one string, for example token
					// "t" and secret "s" become "t,s". afterTencentV1 uses the same format for
					// ShareUtils.
					String token = bind.getAccessToken() + "," + bind.getTokenSecret();
					String id = bind.getUserId();
					saveToPreference(token, id, 4);
				}
			}
		}
	}

	// message handler
	private Handler mHandler = new Handler() {
		// The handler is created with the activity on the main thread, so every case runs there,
		// even when the message was posted from a network callback.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_DIALOG:
				String para = (String) msg.obj;

				// Showing only when no dialog exists stops stacked dialogs if two requests start.
				// The isFinishing check avoids showing a window on a closing activity.
				if (mLoadingDialog == null && !isFinishing()) {
					mLoadingDialog = new LoadingDialog(LoginUI.this);
					mLoadingDialog.setMessage(para);
					mLoadingDialog.show();
				}
				break;

			case MSG_ID_LOGIN_SUCCESS:
				User user = (User) msg.obj;
				// Publishes the user to the shared Utility holder and saves the uid before
				// branching, so both branches below start with these stored.
				Utility.userinfor = user;
				mPreferences.saveUId(String.valueOf(user.getUid()));
				bindThreadPlat(user.getBindPlatformList());
				/*
				 * 启动服务
				 */
				Intent intentserver = new Intent(mContext,
						NotificationsPollingService.class);
				// The polling service starts on every success, including the one that only leads
				// to the education screen.
				mContext.startService(intentserver);

				if (isNeedCompleteEduExp(user)) {
					// The education screen receives the password typed here along with the user.
					// Its RESULT_OK comes back under REQ_CODE_COMPLETE_EDU_EXP and re-enters this
					// case.
					user.setPassword(mEdtPassword.getText().toString());
					Intent intent = new Intent(mContext,
							RegisterEduExpUI.class);
					intent.putExtra("reg_user", user);
					intent.putExtra("need_complete_edu_exp",
							true);
					startActivityForResult(intent,
							REQ_CODE_COMPLETE_EDU_EXP);
				} else {
					// Deleting before saving leaves the user table holding only this user.
					mDatabaseCenter.getUserControl().delete();
					mDatabaseCenter.getUserControl().save(user);
					Utility.t = user.getT();
					mPreferences.saveLogin(true);
					LoginUI.this.setResult(RESULT_OK);
					// Other components learn of the login through this broadcast action, and the
					// caller learns of it through RESULT_OK.
					LoginUI.this.sendBroadcast(new Intent(
							"com.cytavo.campus.login.successfully"));
					LoginUI.this.finish();
				}
				break;

			case MSG_ID_LOGIN_FAILED:
			// Password login failures and platform check failures look the same to the user: a
			// toast with the server or network message.
			case MSG_ID_CHECK_BIND_FAILED:
				String msgInfo = (String) msg.obj;
				ToastFactory.getToast(mContext, msgInfo).show();

				break;
			case MSG_ID_DISMISS_DIALOG:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.close();
					// Nulling the field lets the next MSG_ID_SHOW_DIALOG create a fresh dialog.
					mLoadingDialog = null;
				}
				break;
			// The server message is shown first, then the binding screen gets the BindBean, which
			// still carries the platform token. Its result returns under REQ_CODE_BIND.
			case MSG_ID_ACCOUNT_UNBIND:
				BindBean bind = (BindBean) msg.obj;
				ToastFactory.getToast(mContext, bind.getMessage()).show();
				Intent intent = new Intent(mContext, AccountBindUI.class);

				intent.putExtra("bind_bean", bind);
				startActivityForResult(intent, REQ_CODE_BIND);

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_login);
		findView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DJAnalyticsTracker.onDestroy(this);
	}

	private void findView() {
		mBtnRenren = (LinearLayout) findViewById(R.id.btnRenren);
		mBtnSina = (LinearLayout) findViewById(R.id.btnSina);
		mBtnTencent = (LinearLayout) findViewById(R.id.btnTencent);

		LinearLayout.LayoutParams paramsBuy = (LinearLayout.LayoutParams) mBtnSina.getLayoutParams();
		// The three platform buttons share one LayoutParams, with 50 px taken off the screen width
		// before splitting it three ways and a 176:204 height ratio. For example, a width of 1080
		// gives (1080 - 50) / 3 = 343 and a height of 343 * 176 / 204 = 295 in integer math.
		paramsBuy.width = (Utility.systemWidth - 50) / 3;
		paramsBuy.height = paramsBuy.width * 176 / 204;
		mBtnSina.setLayoutParams(paramsBuy);
		mBtnRenren.setLayoutParams(paramsBuy);
		mBtnTencent.setLayoutParams(paramsBuy);
		mBtnRegister = (LinearLayout) findViewById(R.id.btnRegister);
		mBtnLogin = (LinearLayout) findViewById(R.id.btnLogin);
		mEdtEmail = (CustomAutoCompleteTextView) findViewById(R.id.edtAccount);
		mEdtPassword = (CustomEditText) findViewById(R.id.edtPassword);
		mEdtEmail.setNextFocus(mEdtPassword);

		mBtnRenren.setOnClickListener(this);
		mBtnSina.setOnClickListener(this);
		mBtnTencent.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);

		mImgEmailFocus = (ImageView) findViewById(R.id.icon_login_email_input);
		mImgPassFocus = (ImageView) findViewById(R.id.icon_login_pass_input);

		mTextHint = (TextView) findViewById(R.id.hint_text);
	}

	private void init() {
		// mContext has to be set first, because the preferences, the database and every later
		// callback use it.
		mContext = this;
		mPreferences = Preferences.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		// getStringExtra returns null when the extra is absent, so these fields can end up null
		// instead of "0".
		mFromTag = getIntent().getStringExtra("register_from");
		mFromTrigger = getIntent().getStringExtra(
				"login_trigger");
		String textHint = getIntent().getStringExtra("tip");
		// With no "tip" extra the hint row is hidden. Otherwise the tip is put into the
		// login_text_hint format string.
		if (TextUtil.isEmpty(textHint)) {
			mTextHint.setVisibility(View.GONE);
		} else {
			mTextHint.setText(mContext.getString(R.string.login_text_hint,
					textHint + ""));
		}

		setUser(new User());
		mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Focusing the login button keeps both input fields unfocused when the screen opens.
		mBtnLogin.requestFocus();
		mEdtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					TextUtil.matchEmail(mContext, mEdtEmail);
					mImgEmailFocus
							.setImageResource(R.drawable.icon_login_email_input_focus);
				} else {
					mImgEmailFocus
							.setImageResource(R.drawable.icon_login_email_input_focus);
				}
			}
		});
		mEdtEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mEdtPassword.requestFocus();
			}
		});
		mEdtPassword.setCallBack(new OnSubmitListener() {

			@Override
			public void onSubmit() {
				// Submitting from the password field acts like the login button. A network type of
				// 0 counts as no connection and only shows a toast.
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext,
							getString(R.string.network_null)).show();
				} else {
					doLogin(mEdtEmail.getText().toString(), mEdtPassword
							.getText().toString());
				}
			}
		});
		mEdtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mImgPassFocus
							.setImageResource(R.drawable.icon_login_pass_input_normal);
				} else {
					mImgPassFocus
							.setImageResource(R.drawable.icon_login_pass_input_normal);
				}
			}
		});
		mEdtEmail.setNextFocus(mEdtPassword);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		User user = null;
		// This check comes before the null check on data because this result reads the returned
		// user straight from data. The user then goes through MSG_ID_LOGIN_SUCCESS again, where
		// the education check decides between saving and reopening the screen.
		if (requestCode == REQ_CODE_COMPLETE_EDU_EXP
				&& resultCode == RESULT_OK) {
			user = (User) data
					.getSerializableExtra("reg_user");
			setUser(user);
			mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, user).sendToTarget();
		}
		// The platform, register and bind branches below all read extras, so results without data
		// end here.
		if (data == null) {
			return;
		}
		if (requestCode == REQ_CODE_RENREN) {
			String code = data
					.getStringExtra("openplatform_callback_values");
			boolean iSOrShare = data.getBooleanExtra(
					"openplatform_share_app_info_flag", false);
			afterRenren(code, iSOrShare);
		} else if (requestCode == REQ_CODE_SINA) {
			String url = data
					.getStringExtra("openplatform_callback_values");
			boolean iSOrShare = data.getBooleanExtra(
					"openplatform_share_app_info_flag", false);
			afterSina(url, iSOrShare);
		} else if (requestCode == REQ_CODE_TENCENT) {
			String url = data
					.getStringExtra("openplatform_callback_values");
			Log.d("demo", url);
			// Captures everything after the first "name=" in the callback URL as the user id. For
			// example, "...?x=1&name=abc" gives "abc". With no match the id stays null.
			Pattern p = Pattern.compile("(.+?)name=(.+)");
			Matcher m = p.matcher(url);
			String userId = null;
			if (m.find()) {
				userId = m.group(2);
			}
			Log.d("demo", "userid" + userId);
			boolean iSOrShare = data.getBooleanExtra(
					"openplatform_share_app_info_flag", false);
			String token = data.getStringExtra("access_token");
			String tokenSecret = data.getStringExtra("token_secret");
			String verifier = data.getStringExtra("verifier");

			// Unlike renren and sina, the tencent flow takes the token, secret and verifier from
			// separate extras, not from the URL.
			afterTencentV1(userId, token, tokenSecret, verifier, iSOrShare);
		} else if (requestCode == REQ_CODE_REGISTER) {
			if (resultCode == RESULT_OK) {
				user = (User) data
						.getSerializableExtra("reg_user");
				setUser(user);
				mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, user)
						.sendToTarget();
			}
		} else if (requestCode == REQ_CODE_BIND && resultCode == RESULT_OK) {

			// A successful bind goes straight to the success path and also posts the app-info
			// share for the returned user.
			user = (User) data.getSerializableExtra(
					"login_user");
			BindBean bind = (BindBean) data.getSerializableExtra("bind_bean");

			mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, user).sendToTarget();

			shareAppInfo(user);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// Only the login and platform buttons need a connection. Register always opens the
			// registration screen.
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
			} else {
				doLogin(mEdtEmail.getText().toString(), mEdtPassword.getText().toString());
			}
			break;
		case R.id.btnRegister:
			Intent regIntent = new Intent(mContext, RegisterBasicInfoUI.class);
			// The caller's origin extras are passed on so registration can report where it was
			// started from.
			regIntent.putExtra("register_from", mFromTag);
			regIntent.putExtra("login_trigger", mFromTrigger);
			startActivityForResult(regIntent, REQ_CODE_REGISTER);
			break;
		case R.id.btnSina:
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
			} else {
				Intent sinaIntent = new Intent(mContext, OauthWebviewUI.class);
				sinaIntent.putExtra("login_platform", Constants.OPEN_PLATFORM_SINA);
				startActivityForResult(sinaIntent, REQ_CODE_SINA);
			}
			break;
		case R.id.btnTencent:
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
			} else {
				Intent tencentIntent = new Intent(mContext,
						OauthWebviewUI.class);
				tencentIntent.putExtra("login_platform",
						Constants.OPEN_PLATFORM_TENCENT);
				startActivityForResult(tencentIntent, REQ_CODE_TENCENT);
			}
			break;
		case R.id.btnRenren:
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
			} else {
				Intent renrenIntent = new Intent(mContext, OauthWebviewUI.class);
				renrenIntent
						.putExtra("login_platform", Constants.OPEN_PLATFORM_RENREN);
				startActivityForResult(renrenIntent, REQ_CODE_RENREN);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Marks the result as cancelled before the default back handling closes the screen.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * 登录逻辑
	 * 
	 * @param user
	 * @param passwd
	 */
	private void doLogin(String user, String passwd) {

		// Builds a "cmd"/"param" form where param is the User serialized to JSON. The server reply
		// is read back by JsonUtil.getUser.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("cmd", "login"));
		User loginUser = new User();
		// Any "@" in the field makes the input an email (login type "0"). Otherwise it is treated
		// as a mobile number (login type "1"). A failed check returns before any request is sent.
		if (mEdtEmail.getText().toString().contains("@")) {
			if (!TextUtil.verifyEmail(mContext, user)) {
				return;
			} else {
				loginUser.setEmail(user);
				loginUser.setLoginType("0");
			}
		} else {
			if (!TextUtil.verifyMobile(mContext, mEdtEmail.getText().toString())) {
				return;
			}
			loginUser.setMobile(user);
			loginUser.setLoginType("1");
		}
		// The password is checked only after the account check passes, so an invalid account never
		// reaches this check.
		if (!TextUtil.verifyPass(mContext, passwd)) {
			return;
		}
		loginUser.setPassword(passwd);
		postData.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(loginUser)));
		LogUtil.d(TAG, "doLogin param json built");
		// Callbacks only post to mHandler for UI work. launchProgress shows the dialog and
		// cancelProgress dismisses it.
		NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", postData, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "doLogin launchProgress!!!");
				mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_logining)).sendToTarget();
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
				User user = JsonUtil.getUser(json);
				// A code of 0 counts as success. Analytics records value "1" with the uid on
				// success, and value "2" with uid "0" on failure.
				if (user.getCode() == 0) {
					setUser(user);
					Utility.t = user.getT();
					mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, user).sendToTarget();
					DJAnalyticsTracker.onEvent(mContext, String.valueOf(user.getUid()),
							"S010000B02", "1");
					// Password login stores OPEN_PLATFORM_NONE as the last platform, while
					// checkBindPlatform stores the platform that was used.
					mPreferences.saveLastOpenPlatform(Constants.OPEN_PLATFORM_NONE);
				} else {
					mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, JsonUtil.getUser(json).getMessage()).sendToTarget();
					DJAnalyticsTracker.onEvent(mContext, "0",
							"S010000B02", "2");
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "doLogin cancelProgress!!!");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, getString(R.string.network_error)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, getString(R.string.network_null)).sendToTarget();
			}
		});
	}

	/**
	 * 打开人人网授权后的回调执行
	 * 
	 * @param code
	 */
	private void afterRenren(String code, boolean iSOrShare) {
		// Parses the callback string into a Bundle and takes the platform user id from the access
		// token itself.
		Bundle values = Util.parseUrl(code);
		String token = values.getString("access_token");
		// The id is the text after the last "-", so "aa-bb-123" gives "123". A token without "-"
		// gives lastIndexOf -1, and the whole token becomes the id.
		String id = token.substring(token.lastIndexOf("-") + 1, token.length());
		BindBean bean = new BindBean();
		bean.setUserId(id);
		bean.setPlatform(Constants.OPEN_PLATFORM_RENREN);
		bean.setAccessToken(token);
		bean.setExpires_in(values.getString("expires_in"));

		if (!iSOrShare)
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S980200G02", String.valueOf(0));
		// The token is saved for sharing before the bind check, whatever that check returns.
		ShareUtils.saveRenren(this, id, (String) values.get("access_token"));
		checkBindPlatform(bean, iSOrShare);
	}

	/**
	 * 打开新浪授权后的回调执行
	 * 
	 * @param url
	 */
	private void afterSina(String url, boolean iSOrShare) {

		// Here the uid comes directly from the parsed callback parameters, not from the token.
		Bundle values = com.weibo.sdk.android.util.Utility.parseUrl(url);

		BindBean bean = new BindBean();
		bean.setUserId((String) values.get("uid"));
		bean.setPlatform(Constants.OPEN_PLATFORM_SINA);
		bean.setAccessToken((String) values.get("access_token"));
		bean.setExpires_in(values.getString("expires_in"));
		if (!iSOrShare)
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S980200G02",String.valueOf(2));

		// As with renren, sharing credentials are stored before the server confirms the bind.
		ShareUtils.saveSina(this, (String) values.get("uid"),
				(String) values.get("access_token"));

		checkBindPlatform(bean, iSOrShare);

	}

	/**
	 * 打开腾讯授权后的回调执行
	 * 
	 * @param url
	 */
	private void afterTencentV2(String url) {

		// Takes the text from "access_token=" onward and splits it on "&". The first piece
		// containing "name=" supplies the id, which is only logged.
		int start = url.indexOf("access_token=");
		String substring = url.substring(start);

		String[] split = substring.split("&");

		String openid = null;
		BindBean bean = new BindBean();
		bean.setPlatform(Constants.OPEN_PLATFORM_TENCENT);

		// The value starts after the first "=" in that piece, so "name=abc" gives "abc".
		for (String s : split) {
			if (s.contains("name=")) {
				int index = s.indexOf("=");
				openid = s.substring(index + 1);
				break;
			}
		}
		LogUtil.d(TAG, "id : " + openid);
	}

	/**
	 * 打开腾讯授权后的回调执行
	 * 
	 * @param openid
	 */
	private void afterTencentV1(String openid, String accessToken, String tokenSecret, String verifier, boolean iSOrShare) {

		// The token secret and verifier are kept on the bean, and addPlatformInfo later copies
		// them into the user.
		BindBean bean = new BindBean();
		bean.setUserId(openid);
		bean.setPlatform(Constants.OPEN_PLATFORM_TENCENT);
		bean.setAccessToken(accessToken);
		bean.setTokenSecret(tokenSecret);
		bean.setVerifier(verifier);

		
		if (!iSOrShare)
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S980200G02", String.valueOf(4));
		checkBindPlatform(bean, iSOrShare);

		// The sharing token is stored as "token,secret", the same form bindThreadPlat writes for
		// code "4".
		ShareUtils.saveTencent(this, openid, accessToken + "," + tokenSecret);
	}

	/**
	 * 腾讯，人人，新浪授权后检查是否绑定过用户
	 * 
	 * @param bindBean
	 */
	private void checkBindPlatform(final BindBean bindBean, final boolean iSOrShare) {

		// Asks the server whether this platform account is linked, sending only the platform user
		// id and platform in the param JSON.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("cmd", "checkAndLogin"));

		User user = new User();
		user.setUserId(bindBean.getUserId());
		user.setPlatform(String.valueOf(bindBean.getPlatform()));
		postData.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(user)));

		LogUtil.d(TAG, "checkBindPlatform param json : " + JsonUtil.Object2Json(user));
		NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", postData, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "checkBindPlatform launchProgress!!!");
				mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_logining)).sendToTarget();
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "checkBindPlatform interpret!!! json : " + json);
				User user = JsonUtil.getUser(json);
				// Platform credentials are copied into the returned user before the code is
				// checked, so the success user and the shareAppInfo payload both carry the token.
				addPlatformInfo(user, bindBean);
				if (user.getCode() == 0) {
					setUser(user);
					
					mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, user).sendToTarget();
					
					// The share-done flag defaults to renren's and is replaced for sina or
					// tencent. The app info is shared only when a share was requested and that
					// flag is not yet set.
					if (iSOrShare) {
						boolean ihavaBind = mPreferences.renrenHaveToShare();
						if (bindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA) {
							ihavaBind = mPreferences.weiboHaveToShare();
						} else if (bindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT) {
							ihavaBind = mPreferences.tencentHaveToShare();
						}
						
						if(!ihavaBind)
						shareAppInfo(user);
					}

					// Analytics records a per-platform value: "2" for sina, "1" for renren and "3"
					// for tencent. The uid is sent on success and "0" on failure.
					mPreferences.saveLastOpenPlatform(bindBean.getPlatform());
					if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA) {
						DJAnalyticsTracker.onEvent(mContext, String.valueOf(user.getUid()),
								"S010100B03", "2");
					}else if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN){
						DJAnalyticsTracker.onEvent(mContext, String.valueOf(user.getUid()),
								"S010100B03", "1");
					}else if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
						DJAnalyticsTracker.onEvent(mContext, String.valueOf(user.getUid()),
								"S010100B03", "3");
					}
						
				} else if(user.getCode() == 110 ){
					// Code 110 is sent through the unbind case with the server message stored on
					// the bean, and that case opens the binding screen.
					Message msg = new Message();
					msg.what = MSG_ID_ACCOUNT_UNBIND;
					bindBean.setMessage(user.getMessage());
					msg.obj =  bindBean;
					mHandler.sendMessage(msg);
				}else{
					// Any other non-zero code shows the server message as a toast.
					mHandler.obtainMessage(MSG_ID_CHECK_BIND_FAILED, user.getMessage()).sendToTarget();
					if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA) {
						DJAnalyticsTracker.onEvent(mContext, "0",
								"S010100B03", "2");
					}else if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN){
						DJAnalyticsTracker.onEvent(mContext, "0",
								"S010100B03", "1");
					}else if(bindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
						DJAnalyticsTracker.onEvent(mContext, "0",
								"S010100B03", "3");
					}
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "checkBindPlatform cancelProgress!!!");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, getString(R.string.network_error)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, getString(R.string.network_null)).sendToTarget();
			}
		});
	}

	private boolean isNeedCompleteEduExp(User user) {
		// Education data counts as complete only when the school name and major name are non-empty
		// and major, start date and degree are all non-zero. For example, a set school with degree
		// 0 still returns true. A null user returns false.
		boolean isNeed = true;
		if (user != null) {
			if (!TextUtil.isEmpty(user.getSchoolName())
					&& !TextUtil.isEmpty(user.getMajorName())
					&& user.getMajor() != 0 && user.getStartDate() != 0
					&& user.getDegree() != 0) {
				isNeed = false;
			}
		} else {
			// A null user skips the education screen, so the success handler saves it directly.
			isNeed = false;
		}
		return isNeed;
	}

	private void shareAppInfo(final User user) {
		// Posts the user under CMD_SHARE_APP_INFO without a loading dialog. Network errors are
		// ignored here.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("cmd",
				APIProtocol.CMD_SHARE_APP_INFO));
		postData.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(user)));
		LogUtil.d(TAG, "shareAppInfo param json built");
		NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", postData, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "shareAppInfo launchProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "shareAppInfo interpret!!! json : " + json);
				ResponseBean res = JsonUtil.getResponse(json);
				// On code 0 the platform string ("2", "4" or "0") chooses which share-done flag to
				// set, so checkBindPlatform does not share again for that platform.
				if (res.getCode() == 0) {
					if (user.getPlatform().equals(String.valueOf(2))) {
						mPreferences.setWeiboHaveToShare(true);
					} else if (user.getPlatform().equals(String.valueOf(4))) {
						mPreferences.setTencentHaveToShare(true);
					} else if (user.getPlatform().equals(String.valueOf(0))) {
						mPreferences.setRenrenHaveToShare(true);
					}
				} else {
					if (user.getPlatform().equals(String.valueOf(2))) {
						
					} else if (user.getPlatform().equals(String.valueOf(4))) {
						
					} else if (user.getPlatform().equals(String.valueOf(0))) {
						
					}
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "shareAppInfo cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
			}

			@Override
			public void noNetwork() {
			}
		});
	}

	/**
	 * Copies the open platform account data of the bind bean into the user
	 * 
	 * @param user
	 * @return
	 */
	public static User addPlatformInfo(User user, BindBean bean) {
		// Changes and returns the same user object. It fills only the fields for the bean's
		// platform, and any other platform leaves the user unchanged.
		if (bean.getPlatform() == Constants.OPEN_PLATFORM_RENREN) {
			user.setAccessToken(bean.getAccessToken());
			user.setUserId(bean.getUserId());
			user.setPlatform(String.valueOf(bean.getPlatform()));
			user.setExpiresIn(bean.getExpires_in());
		} else if (bean.getPlatform() == Constants.OPEN_PLATFORM_SINA) {
			user.setAccessToken(bean.getAccessToken());
			user.setUserId(bean.getUserId());
			user.setPlatform(String.valueOf(bean.getPlatform()));
			user.setExpiresIn(bean.getExpires_in());
		} else if (bean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT) {
			user.setAccessToken(bean.getAccessToken());
			user.setUserId(bean.getUserId());
			user.setPlatform(String.valueOf(bean.getPlatform()));
			// For tencent the secret and verifier are copied, and expiry is not.
			user.setTokenSecret(bean.getTokenSecret());
			user.setVerifier(bean.getVerifier());
		}
		return user;
	}

	/**
	 * 显示退出提示信息
	 */
	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.exit_dialog_title))
				.setMessage(
						getResources().getString(R.string.exit_dialog_message))
				.setPositiveButton(
						getResources().getString(R.string.exit_dialog_ok_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Each step has its own try, so an exception while exiting the
								// application still lets this activity finish.
								try {
									MyApplication.getInstance().exit();
								} catch (Exception e) {
								}

								// Exceptions are swallowed, so pressing OK never crashes even if
								// the activity is already finishing.
								try {
									LoginUI.this.finish();
								} catch (Exception e) {
								}

							}
						})
				.setNegativeButton(
						getResources().getString(
								R.string.exit_dialog_cancel_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();// 创建退出提示框

		alertDialog.show();
	}

	/**
	 * 按“返回键”，退出提示
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press, with a repeat count of 0, is consumed here to show the exit
		// dialog. Repeats and other keys go to the default handling.
		boolean flag = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (event.getRepeatCount() == 0) {
				showTips();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;

		}
		return flag;
	}

}
