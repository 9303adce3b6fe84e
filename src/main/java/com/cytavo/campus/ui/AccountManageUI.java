/*
 * Activity screen that shows three switches for linking the signed-in campus account to Sina
 * Weibo, Tencent Weibo and Renren, and keeps them in step with local storage and the server. On
 * start it sets each switch from whether a token is saved in the "share_name" preferences. It then
 * asks the server which platforms are bound, caches the returned tokens and turns on the matching
 * switches. Turning a switch on reuses a saved uid and token or opens WeiboAuthActivity for new
 * ones, then posts a bind request; turning it off posts an unbind request. Network callbacks
 * report back through mHandler, which also owns the loading dialog.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.AccountBean;
import com.cytavo.campus.bean.BindPlatformBean;
import com.cytavo.campus.bean.PushBeen;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.SlipButton;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.compaus.share.WeiboAuthActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManageUI extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener {
	/**
	 * Log tag used by LogUtil in PushStateSet; the other requests log under "demo".
	 */
	private static final String TAG = AccountManageUI.class.getSimpleName();

	/**
	 * Message codes for mHandler; network callbacks send these instead of touching the UI
	 * themselves.
	 */
	private final int MSG_ID_SHOW_DIALOG = 2004;

	private final int MSG_ID_DISMISS_DIALOG = 2007;

	private final int MSG_ID_FIND_FLAG_SUCCESS = 2009;

	private final int MSG_ID_FIND_FLAG_FAILED = 2008;

	private final int MSG_ID_UPDATE_INFO_SUCCESS = 2010;

	private final int MSG_ID_UPDATE_INFO_FAILED = 2011;
	/**
	 * Sent after getBindPlatForms succeeds; the handler then copies each bound platform's token
	 * into preferences.
	 */
	private final int MSG_ID_FIND_FLAG_INIT_SUCCESS = 2012;
	private LinearLayout mBackButton;

	private LoadingDialog mLoadingDialog;

	private User mUser;

	private Context mContext;

	private DatabaseCenter mDatabaseCenter;

	private EditText phoneET;

	private String mEmaiStr;

	/**
	 * Set in init from CampusApp.getUId(); only PushStateSet reads it, while the other requests
	 * call getUId() again.
	 */
	private String mUid;

	private PushBeen mPushBeen;

	private ArrayList<PushBeen> mRequestData;

	/**
	 * Platform codes read by setFlag; it starts as null, which setFlag reports as an error.
	 */
	private String binds = null;

	private SlipButton sinnaBT, tencenBT, renrenBT;

	/**
	 * Request codes for startActivityForResult, one per platform; onActivityResult maps each back
	 * to its storage keys and platform code.
	 */
	static final int REQUEST_SINA_WEIBO = 2000;
	static final int REQUEST_RENREN = 2001;
	static final int REQUEST_TENCENT = 2002;
	/**
	 * Platform codes sent as the "platform" field and matched against the server's bindPlatForms
	 * list and BindPlatformBean entries.
	 */
	final static int RENREN = 0;
	final static int SINA = 2;
	final static int TENCENT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_account_manage);
		mContext = this;
		// findViews must run first, because setListner dereferences the switches it looks up and
		// init's response callbacks post to them.
		findViews();
		setListner();
		init();

	}

	/**
	 * Registers this activity on each switch with a tag that OnChanged maps back to a platform: 1
	 * Sina, 2 Tencent, 3 Renren.
	 */
	private void setListner() {
		mBackButton.setOnClickListener(this);
		sinnaBT.SetOnChangedListener(1, this);
		tencenBT.SetOnChangedListener(2, this);
		renrenBT.SetOnChangedListener(3, this);

	}

	/**
	 * Looks up the back button and the three switches. Each switch is set on exactly when a
	 * non-empty token is stored under its preference key, so the screen shows local state before
	 * the server replies.
	 */
	private void findViews() {
		mBackButton = (LinearLayout) findViewById(R.id.btn_more_back);
		sinnaBT = (SlipButton) findViewById(R.id.sina_bt);
		tencenBT = (SlipButton) findViewById(R.id.tencen_bt);
		renrenBT = (SlipButton) findViewById(R.id.renren_bt);
		
		SharedPreferences sp = getSharedPreferences("share_name", MODE_PRIVATE);
		String renrenkey = sp.getString("renren", null);
		if(TextUtil.isEmpty(renrenkey)){
			renrenBT.setChecked(false);
		}else{
			renrenBT.setChecked(true);
		}
		String tencentkey = sp.getString("tencent_weibo", null);
		if(TextUtil.isEmpty(tencentkey)){
			tencenBT.setChecked(false);
		}else{
			tencenBT.setChecked(true);
		}
		String sinakey = sp.getString("sina_weibo", null);
		if(TextUtil.isEmpty(sinakey)){
			sinnaBT.setChecked(false);
		}else{
			sinnaBT.setChecked(true);
		}
	}

	/**
	 * Loads the local user record and the uid, then starts the asynchronous lookup of bound
	 * platforms; this method returns before that reply arrives.
	 */
	private void init() {
		mDatabaseCenter = new DatabaseCenter(mContext);
		mUser = mDatabaseCenter.getUserControl().query();
		mUid = CampusApp.getUId();
		checkBindPlatform();
		
		
	}
	
	

	/**
	 * Filled from the getBindPlatForms response on code 0 and read by the handler on
	 * MSG_ID_FIND_FLAG_INIT_SUCCESS; it stays null until then.
	 */
	List<BindPlatformBean> bindPlatformList = null;
	/**
	 * Sends cmd=getBindPlatForms with param {"uid": ...}; on success it both caches tokens and
	 * turns switches on. Switches are only turned on here, never off, so a platform missing from
	 * the reply keeps the state findViews gave it from preferences.
	 */
	private void checkBindPlatform(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getBindPlatForms"));
		JSONObject json = new JSONObject();
		try {
			json.put("uid", CampusApp.getUId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("param", json.toString()));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				// Shows the loading dialog through the handler; cancelProgress later sends
				// MSG_ID_DISMISS_DIALOG to close it.
				mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_loading)).sendToTarget();

			}

			@Override
			public void interpret(String json) {
				// the response carries access tokens, so it is not logged
				Log.d("demo", "interpret");
				AccountBean response = JsonUtil.getAccountBean(json);
				int code = response.getCode();
				String update_state_msg = response.getMessage();
				if (code == 0) {
					// The list has to be set before the message is sent, because the handler reads
					// this field and not the message object.
					bindPlatformList =  response.getBindPlatformList();
					mHandler.obtainMessage(MSG_ID_FIND_FLAG_INIT_SUCCESS, update_state_msg).sendToTarget();
					try {
						JSONObject obj = new JSONObject(json);
						// bindPlatForms is a comma-separated list of platform codes; for "0,4" the
						// loop checks Renren and Tencent and leaves Sina untouched. Entries are
						// compared exactly, without the trim() the handler applies to
						// BindPlatformBean codes.
						String bindPlatForms = obj.getString("bindPlatForms");
						String[] strs = bindPlatForms.split(",");
						for(String str:strs){
							if("0".equals(str)){
								// Each change is posted to its switch so that it runs on that
								// view's UI thread.
								renrenBT.post(new Runnable() {
									@Override
									public void run() {
										renrenBT.setChecked(true);
									}
								});
							}else if("2".equals(str)){
								sinnaBT.post(new Runnable() {
									@Override
									public void run() {
										sinnaBT.setChecked(true);
									}
								});
							}else if("4".equals(str)){
								tencenBT.post(new Runnable() {
									@Override
									public void run() {
										tencenBT.setChecked(true);
										
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A non-zero code sends a failure message whose handler case does nothing, so
					// the switches keep their preference-based state.
					mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
				}

			}

			@Override
			public void cancelProgress() {
				Log.d("demo", "cancelProgress");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);

			}

			@Override
			public void networkException(NetworkException e) {
				Log.e("demo", "error:"+e.toString());
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_error)).sendToTarget();

			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_null)).sendToTarget();

			}
		});
	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same slide-out animation as the back button in onClick.
		super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_more_back:
			((Activity) mContext).finish();
			super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Receives the WeiboAuthActivity result. On RESULT_OK the returned token and uid are saved
	 * under the platform's keys and then sent with bindAccount. Any other result turns the
	 * requested switch back off, because the user flipped it on before authorizing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("demo", "OnActivityResutl");
		if (resultCode == Activity.RESULT_OK) {
			SharedPreferences sp = getSharedPreferences("share_name", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String token = data.getStringExtra("RESULT_TOKEN");
			String uid = data.getStringExtra("RESULT_UID");
			int platform = 0;
			if (requestCode == REQUEST_SINA_WEIBO) {
				editor.putString("sina_weibo", token);
				editor.putString("sina_weibo_uid", uid);
				platform = SINA;
			} else if (requestCode == REQUEST_RENREN) {
				editor.putString("renren", token);
				editor.putString("renren_uid", uid);
				platform = RENREN;
			} else if (requestCode == REQUEST_TENCENT) {
				editor.putString("tencent_weibo", token);
				editor.putString("tencent_weibo_uid", uid);
				platform = TENCENT;
			}
			// Commits before bindAccount so the credentials are kept even if the bind request
			// fails; a later switch-on then reuses them instead of authorizing again.
			editor.commit();
			bindAccount(uid, token, platform);
		} else {
			if (requestCode == REQUEST_SINA_WEIBO) {
				sinnaBT.setChecked(false);
				Log.d("demo", "se");
			} else if (requestCode == REQUEST_RENREN) {
				renrenBT.setChecked(false);
			} else {
				tencenBT.setChecked(false);
			}
		}
	}

	/**
	 * Writes a token and uid under the key pair of the given platform code; for example SINA
	 * writes sina_weibo and sina_weibo_uid. A code outside the three writes nothing but still
	 * commits an empty edit.
	 */
	private void saveToPreference(String token, String uid, int platform) {
		SharedPreferences sp = mContext.getSharedPreferences("share_name", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (platform == SINA) {
			editor.putString("sina_weibo", token);
			editor.putString("sina_weibo_uid", uid);
		} else if (platform == RENREN) {
			editor.putString("renren", token);
			editor.putString("renren_uid", uid);
		} else if (platform==TENCENT) {
			editor.putString("tencent_weibo", token);
			editor.putString("tencent_weibo_uid", uid);
		}
		editor.commit();
	}

	/**
	 * Sends cmd=unbind with the platform as a string and the current uid. On code 0 it blanks the
	 * stored token and uid and sets the platform's _enable flag to false, so the next switch-on
	 * finds no credentials and opens authorization.
	 */
	private void unbindAccount(final int platform) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		try {
			json.put("platform", String.valueOf(platform));
			json.put("uid", CampusApp.getUId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("cmd", "unbind"));
		params.add(new BasicNameValuePair("param", json.toString()));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {
				Log.d("demo", "interpret:" + json);
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				response.getMessage();
				if (code == 0) {
					SharedPreferences sp = getSharedPreferences("share_name", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// For each of the three codes exactly one branch runs: Renren matches this if,
					// and the separate TENCENT/SINA chain that follows matches neither.
					if(platform == RENREN){
						editor.putString("renren", "");
						editor.putString("renren_uid", "");
						editor.putBoolean("renren_enable", false);
					}if (platform==TENCENT) {
						editor.putString("tencent_weibo", "");
						editor.putString("tencent_weibo_uid", "");
						editor.putBoolean("tencent_weibo_enable", false);
					} else if (platform==SINA) {
						editor.putString("sina_weibo", "");
						editor.putString("sina_weibo_uid", "");
						editor.putBoolean("sina_weibo_enable", false);
					}
					
					editor.commit();
					// Toasts go through mHandler.post so they are shown on the thread that created
					// the handler.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mContext, "解除绑定成功", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "解除绑定失败", Toast.LENGTH_SHORT).show();
						}
					});
					// On failure the stored credentials and the switch are left as they are.
					mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
				}

			}

			@Override
			public void cancelProgress() {
				Log.d("demo", "cancelProgress");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);

			}

			@Override
			public void networkException(NetworkException e) {
				Log.e("demo", "error:" + e.toString());
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_error)).sendToTarget();

			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_null)).sendToTarget();

			}
		});

	}

	/**
	 * Sends cmd=bindThirdPlatform with accessToken, uid, platform and userId. The JSON uid is the
	 * campus account from CampusApp, while the uid argument is the third-party user id and goes
	 * into userId.
	 */
	private void bindAccount(String uid, String token, int platform) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		try {
			if (platform == TENCENT){
				// Tencent stores "accessToken,tokenSecret"
				String[] tokens = token.split(",");
				// Example: a stored "abc,xyz" gives accessToken abc and tokenSecret xyz; the
				// handler's cache step joins the two with a comma in the same way.
				json.put("accessToken", tokens[0]);
				json.put("tokenSecret", tokens[1]);
			}else {
				json.put("accessToken", token);
			}
			Log.d("demo", "uid:"+ CampusApp.getUId());
			Log.d("demo", "platform:"+ String.valueOf(platform));
			Log.d("demo", "userId:" + uid);
			
			json.put("uid", CampusApp.getUId());
			json.put("platform", String.valueOf(platform));
			json.put("userId", uid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("cmd", "bindThirdPlatform"));
		params.add(new BasicNameValuePair("param", json.toString()));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {
				Log.d("demo", "interpret:" + json);
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				response.getMessage();

				if (code == 0) {

					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
						}
					});
					// A failed bind neither unchecks the switch nor clears the saved credentials,
					// so switching on again retries with the same token.
					mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
				}

			}

			@Override
			public void cancelProgress() {
				Log.d("demo", "cancelProgress");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);

			}

			@Override
			public void networkException(NetworkException e) {
				Log.e("demo", "error:" + e.toString());
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_error)).sendToTarget();

			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_null)).sendToTarget();

			}
		});
	}

	/**
	 * With flag 0 this clears the stored token and enable flag for the tag's platform (1 Sina, 2
	 * Tencent, anything else Renren) and then requests the unbind. The uid keys are left in place,
	 * and any other flag does nothing.
	 */
	private void saveBindInformation(final int tag, final int flag) {
		SharedPreferences sp = getSharedPreferences("share_name", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (flag == 0) {
			int platform = 0;
			if (tag == 1) {
				editor.putString("sina_weibo", "");
				editor.putBoolean("sina_weibo_enable", false);
				platform = SINA;
			} else if (tag == 2) {
				editor.putString("tencent_weibo", "");
				editor.putBoolean("tencent_weibo_enable", false);
				platform = TENCENT;
			} else {
				editor.putString("renren", "");
				editor.putBoolean("renren_enable", false);
				platform = RENREN;
			}
			editor.commit();
			unbindAccount(platform);
		} 

	}

	/**
	 * Called by a switch with its tag and new state. Flag 0 means off and sends an unbind without
	 * touching storage first; any other flag means on, logs an analytics event and binds.
	 */
	@Override
	public void OnChanged(int tag, int flag) {
		Log.d("demo", "tag:"+tag+" flag:"+flag);
		if (flag == 0) {
			int platform = 0;
			if (tag == 1) {
				platform = SINA;
			} else if (tag == 2) {
				platform = TENCENT;
			} else {
				platform = RENREN;
			}
			unbindAccount(platform);
		} else {
			SharedPreferences sp = getSharedPreferences("share_name", MODE_PRIVATE);
			if (tag == 1) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S090200B02", "2");
				String uid = sp.getString("sina_weibo_uid", null);
				String token = sp.getString("sina_weibo", null);
				// Both uid and token must be stored to skip authorization; otherwise
				// WeiboAuthActivity is started and binding continues in onActivityResult.
				if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(token)){
					Intent i = new Intent(this, WeiboAuthActivity.class);
					startActivityForResult(i, REQUEST_SINA_WEIBO);
				}else{
					bindAccount(uid, token, SINA);
				}
			} else if (tag == 2) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S090200B02", "3");
				String uid = sp.getString("tencent_weibo_uid", null);
				String token = sp.getString("tencent_weibo", null);
				if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(token)){
					Intent i = new Intent(this, WeiboAuthActivity.class);
					// Sina starts the activity with no source extra, Tencent passes 1 and Renren
					// 2; the request code tells onActivityResult which platform returned.
					i.putExtra("PARAM_AUTH_SOURCE", 1);
					startActivityForResult(i, REQUEST_TENCENT);
				}else{
					bindAccount(uid, token, TENCENT);
				}
			} else if (tag == 3) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S090200B02", "1");
				String uid = sp.getString("renren_uid", null);
				String token = sp.getString("renren", null);
				if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(token)){
					Intent i = new Intent(this, WeiboAuthActivity.class);
					i.putExtra("PARAM_AUTH_SOURCE", 2);
					startActivityForResult(i, REQUEST_RENREN);
				}else{
					bindAccount(uid, token, RENREN);
				}
			}
		}
	}

	/**
	 * Created as a field without a Looper, so it is bound to the thread that builds the activity,
	 * and its cases below may touch views and dialogs.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_DIALOG:
				String message = (String) msg.obj;
				// Only one dialog exists at a time: a show request while one exists is ignored,
				// and its message is not updated.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog((Activity) mContext);
					mLoadingDialog.setMessage(message);
					mLoadingDialog.show();
				}
				break;

			case MSG_ID_FIND_FLAG_SUCCESS:
				setFlag();
				break;

			case MSG_ID_DISMISS_DIALOG:

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.close();
					// Reset to null so that the next MSG_ID_SHOW_DIALOG creates a fresh dialog.
					mLoadingDialog = null;
				}
				break;
			case MSG_ID_FIND_FLAG_FAILED:
				break;
			case MSG_ID_UPDATE_INFO_SUCCESS:

				break;
			case MSG_ID_UPDATE_INFO_FAILED:
				// Shows the message carried in obj, or a stock error string when it is null or
				// empty.
				String update_error_msg = (String) msg.obj;
				if (TextUtil.isEmpty(update_error_msg)) {
					ToastFactory.getToast(mContext, getString(R.string.user_info_update_info_error_toast)).show();
				} else {
					ToastFactory.getToast(mContext, update_error_msg).show();
				}
				break;
			case MSG_ID_FIND_FLAG_INIT_SUCCESS:
				// Caches each bound platform's credentials so that a later switch-on can bind
				// without authorizing again. Codes are trimmed before they are compared, and a
				// bean whose code is empty or not one of the three is skipped.
				if(bindPlatformList!=null&&bindPlatformList.size()>0){
					for(BindPlatformBean bind:bindPlatformList){
						if(!TextUtil.isEmpty(bind.getBindPlatfrom())){
							String token ;
							String uid;
							if(bind.getBindPlatfrom().trim().equals(String.valueOf(RENREN))){
								token = bind.getAccessToken();
								uid = bind.getUserId();
								saveToPreference(token, uid, RENREN);
							}else if(bind.getBindPlatfrom().trim().equals(String.valueOf(SINA))){
								token = bind.getAccessToken();
								uid = bind.getUserId();
								saveToPreference(token, uid, SINA);
							}else if(bind.getBindPlatfrom().trim().equals(String.valueOf(TENCENT))){
								// Tencent's access token and secret are stored as "token,secret",
								// the form bindAccount splits on the comma.
								token = bind.getAccessToken()+","+bind.getTokenSecret();
								uid = bind.getUserId();
								saveToPreference(token, uid, TENCENT);
							}
						}
						
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Sets all three switches from binds by substring match: for "0,4" Renren and Tencent go on
	 * and Sina goes off. A null binds shows an error toast, and an empty string leaves the
	 * switches unchanged.
	 */
	private void setFlag() {
		if (binds == null) {
			ToastFactory.getToast(mContext, getString(R.string.user_info_update_info_error_toast)).show();
		} else if (binds != null && binds.length() > 0) {
			if (binds.contains("2")) {
				sinnaBT.setChecked(true);
			} else {
				sinnaBT.setChecked(false);
			}

			if (binds.contains("0")) {
				renrenBT.setChecked(true);
			} else {
				renrenBT.setChecked(false);
			}

			if (binds.contains("4")) {
				tencenBT.setChecked(true);
			} else {
				tencenBT.setChecked(false);
			}
		}
	}

	/**
	 * Sends cmd=pushSet with the screen's uid and one tag/flag entry taken from the given bean,
	 * serialized from FlagSetItem by JsonUtil.Object2Json. Success shows a toast; a failure code
	 * and network errors go to MSG_ID_FIND_FLAG_FAILED.
	 */
	private void PushStateSet(PushBeen mPushBeen) {
		FlagSetItem mFlagSetItem = new FlagSetItem();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "pushSet"));
		mFlagSetItem.uid = mUid;
		ArrayList<FlagSetItem.FlagSetSubClass> arrayList = new ArrayList<FlagSetItem.FlagSetSubClass>();
		// FlagSetSubClass is an inner class, so each entry is created through its owning
		// FlagSetItem instance.
		FlagSetItem.FlagSetSubClass fSubClass = mFlagSetItem.new FlagSetSubClass();
		fSubClass.tag = mPushBeen.getTag();
		fSubClass.flag = mPushBeen.getFlag();
		arrayList.add(fSubClass);
		mFlagSetItem.setList = arrayList;

		String json = JsonUtil.Object2Json(mFlagSetItem);
		params.add(new BasicNameValuePair("param", json.toString()));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "findUserById interpret!!! json : " + json);
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				response.getMessage();

				if (code == 0) {

					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
				}

			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "findUserById cancelProgress!!!");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);

			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_error)).sendToTarget();

			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED, getString(R.string.network_null)).sendToTarget();

			}
		});
	}

	class FlagItem {
		String uid;
	}

	/**
	 * Holds the uid and the list of tag/flag entries that PushStateSet passes to Object2Json.
	 */
	class FlagSetItem {
		String uid;
		ArrayList<FlagSetSubClass> setList;

		public class FlagSetSubClass {
			int tag;
			int flag;
		}
	}

}
