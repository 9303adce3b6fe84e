/*
 * This is the phone registration step. It takes a phone number and password from the previous
 * screen, and the user enters the SMS verification code here. Next checks connectivity, then
 * requires a valid mobile number and a non-empty code before posting verifyMessageCode. On server
 * code 0 it opens RegisterEduExpUI with a User holding the code, password and phone, and passes
 * register_from and login_trigger on unchanged. The resend button posts sendVerifyMessage and
 * starts a 30-second countdown that locks the button. When the next screen returns OK, the
 * registered user is passed back and this screen finishes. Every network callback reports through
 * mHandler.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.RegistCustomEditText;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 手机号码注册Activity，校验手机号码和验证码
 */
public class PhoneRegistUI extends BaseActivity implements View.OnClickListener {
	private final String TAG = "PhoneRegistUI";
	private RegistCustomEditText mEdtPhone;
	private RegistCustomEditText mEdtRegNum;
	private LinearLayout mBtnBack;
	private Button mBtnNext;
	private CheckBox mBoxShowPass;
	private Button mBtnRegetNum;
	/**
	 * The resend countdown, built in findView with a 30000 ms total and a 1000 ms tick.
	 */
	private TimeCount time;
	/**
	 * Both values come from the intent. The password is never shown on this screen, but
	 * generateUser copies it into every User it builds.
	 */
	private String mPhoneNum, mPassword;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * These tags are not read here; they are only forwarded to RegisterEduExpUI.
	 */
	private String mFromTag, mFromTrigger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计方法
		DJAnalyticsTracker.updateOnlineConfig(this);
		// The analytics calls run before the content view is set, so they do not depend on any
		// views.
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_phone_regist);
		mContext = this;
		findView();
		init();
	}

	/**
	 * 找view
	 */
	private void findView() {
		// 倒计时30秒
		time = new TimeCount(30000, 1000);
		// viewID
		mBoxShowPass = (CheckBox) findViewById(R.id.boxShowPass);
		mBtnBack = (LinearLayout) findViewById(R.id.btnBack);
		mBtnNext = (Button) findViewById(R.id.btnNext);
		mBtnRegetNum = (Button) findViewById(R.id.regetBt);
		mEdtPhone = (RegistCustomEditText) findViewById(R.id.edtPhone);
		mEdtRegNum = (RegistCustomEditText) findViewById(R.id.edtReNum);

		// 设置点击监听器
		mBtnBack.setOnClickListener(PhoneRegistUI.this);
		mBtnRegetNum.setOnClickListener(PhoneRegistUI.this);
		mBtnNext.setOnClickListener(PhoneRegistUI.this);
	}

	/**
	 * 设置从前一个页面传递过来的手机信息，初始化EditText
	 */
	private void init() {
		try {
			// 导入从前一个页面传过来的参数值
			mPhoneNum = this.getIntent().getStringExtra("PhoneNum");
			mPassword = this.getIntent().getStringExtra("Password");
		} catch (Exception e) {

		}
		// Only the phone field is prefilled; the user must still type the verification code.
		mEdtPhone.setText(mPhoneNum);
		mFromTag = getIntent().getStringExtra("register_from");
		mFromTrigger = getIntent().getStringExtra("login_trigger");
	}

	/**
	 * 生成User对象
	 * 
	 * @return
	 */
	private User generateUser() {
		// The phone is read from the edit text, not from mPhoneNum, so any edit the user makes
		// after the prefill is what gets sent.
		User user = new User();
		user.setVerifyCode(mEdtRegNum.getText().toString());
		user.setPassword(mPassword);
		user.setPhoneNumber(mEdtPhone.getText().toString());
		return user;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 返回上层，实现退出EditText软键盘
			ServiceUtil.hideSoftKeyboard(mContext,
					PhoneRegistUI.this.getCurrentFocus());
			onBackPressed();
			break;

		case R.id.regetBt:
			getNumber(generateUser());// 重新获取验证码
			// 倒计时开始
			time.start();
			break;

		case R.id.btnNext:
			// 统计点击事件
			DJAnalyticsTracker.onEvent(mContext, "0", "S010200B01", "0");
			// A network type of 0 is treated as offline: a toast is shown and neither validation
			// nor the request runs.
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext,
						this.mContext.getString(R.string.network_null)).show();
			} else {
				if (checkInfo()) {
					checkNumberAvailable(generateUser());
				}
			}
			break;
		default:
			break;
		}
	}

	// 注册界面中的handler相应Message
	private final int REQ_CODE_NEXT = 3000;
	/**
	 * These are the message IDs for the verification request. They start at 3001, just above
	 * REQ_CODE_NEXT, so the two kinds of number stay apart.
	 */
	private final int MSG_ID_REG_CHECK_ACCOUNT_START = 3001;
	private final int MSG_ID_REG_ACCOUNT_AVAILABLE = 3002;
	private final int MSG_ID_REG_ACCOUNT_UNAVAILABLE = 3003;
	private final int MSG_ID_REG_CHECK_ACCOUNT_FINISH = 3004;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_REG_CHECK_ACCOUNT_START:
				// A new dialog is created on each start; FINISH closes it and clears the field.
				mLoadingDialog = new LoadingDialog(PhoneRegistUI.this);
				mLoadingDialog
						.setMessage(PhoneRegistUI.this
								.getString(R.string.dlg_msg_submiting));
				mLoadingDialog.show();
				break;

			case MSG_ID_REG_ACCOUNT_AVAILABLE:
				// 注册基本信息填写界面
				Intent intent = new Intent(mContext, RegisterEduExpUI.class);
				// msg.obj is the full User passed to checkNumberAvailable, so the next screen
				// receives the password along with the code and phone.
				intent.putExtra("reg_user", (User) msg.obj);
				intent.putExtra("register_from", mFromTag);
				intent.putExtra("login_trigger", mFromTrigger);
				startActivityForResult(intent, REQ_CODE_NEXT);
				break;

			case MSG_ID_REG_ACCOUNT_UNAVAILABLE:
				// This one message shows server rejections, the already-registered text and
				// network error strings alike.
				ToastFactory.getToast(mContext, (String) msg.obj).show();
				break;

			case MSG_ID_REG_CHECK_ACCOUNT_FINISH:
				// The null and isShowing checks make a FINISH message harmless when no dialog is
				// open.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.close();
					mLoadingDialog = null;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 验证码校验
	 * 
	 * @param user
	 */
	private void checkNumberAvailable(final User user) {
		// 请求报文的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "verifyMessageCode"));

		// Only the verification code and the phone number go into the request; the password stays
		// local until the next screen.
		User tmp = new User();
		tmp.setVerifyCode(user.getVerifyCode());
		tmp.setPhoneNumber(user.getPhoneNumber());
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(tmp)));

		LogUtil.d(TAG, "json param : " + JsonUtil.Object2Json(tmp));
		NetworkManager.getInstance(PhoneRegistUI.this).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

					@Override
					public void launchProgress() {
						LogUtil.d(TAG, "checkEmailIsAvailable launchProgress!!!");
						mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_START);
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "checkEmailIsAvailable interpret!!! json : "
								+ json);
						// Code 0 moves to the next screen. Code 107, marked above as an already
						// registered account, maps to a local string. Any other code shows the
						// server's own message.
						if (JsonUtil.getUser(json).getCode() == 0) {
							mHandler.obtainMessage(
									MSG_ID_REG_ACCOUNT_AVAILABLE, user)
									.sendToTarget();
						} else if (JsonUtil.getUser(json).getCode() == 107) {
							// 账号已被注册
							mHandler.obtainMessage(
									MSG_ID_REG_ACCOUNT_UNAVAILABLE,
									getString(R.string.reg_accoung_unavailable))
									.sendToTarget();
						} else {
							mHandler.obtainMessage(
									MSG_ID_REG_ACCOUNT_UNAVAILABLE,
									JsonUtil.getUser(json).getMessage())
									.sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG, "checkEmailIsAvailable cancelProgress!!!");
						mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_FINISH);
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
								getString(R.string.network_error))
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
								getString(R.string.network_null))
								.sendToTarget();
					}

				});
	}

	/**
	 * 重新要求手机获取验证码
	 * 
	 * @param user
	 */
	private void getNumber(final User user) {
		// 请求报文的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "sendVerifyMessage"));

		// Only the uid and the phone number are serialized for the resend request.
		User tmp = new User();
		tmp.setUid(user.getUid());
		tmp.setPhoneNumber(user.getPhoneNumber());
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(tmp)));

		LogUtil.d(TAG, "json param : " + JsonUtil.Object2Json(tmp));
		NetworkManager.getInstance(PhoneRegistUI.this).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

					@Override
					public void launchProgress() {
						// Progress and a successful resend are only logged here; only the error
						// callbacks reach the user, through a toast.
						LogUtil.d(TAG, "checkEmailIsAvailable launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "checkEmailIsAvailable interpret!!! json : "
								+ json);
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG, "checkEmailIsAvailable cancelProgress!!!");
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
								getString(R.string.network_error))
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
								getString(R.string.network_null))
								.sendToTarget();
					}

				});
	}

	/**
	 * 校验输入框
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		// Both checks must pass. A failing code field returns false here without any message from
		// this method.
		boolean mFlag = false;

		if (TextUtil.verifyMobile(mContext, mEdtPhone.getText().toString())
				&& !TextUtil.isEmpty(mEdtRegNum.getText().toString())) {
			mFlag = true;
		}

		return mFlag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored. An OK return from the next step copies reg_user into
		// this screen's result and finishes, so the user goes straight back to this screen's
		// caller.
		if (data != null) {
			if (requestCode == REQ_CODE_NEXT && resultCode == RESULT_OK) {
				Intent intent = new Intent();
				User user = (User) data
						.getSerializableExtra("reg_user");
				intent.putExtra("reg_user", user);
				setResult(RESULT_OK, intent);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 等待重新获取验证码计时
	 *
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * With the values from findView (30000 ms, 1000 ms), onTick runs about once a second,
		 * showing for example "29秒", until onFinish.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button gets its resend label back and becomes clickable
			// again.
			mBtnRegetNum.setText(PhoneRegistUI.this.getResources().getString(
					R.string.re_getsixtylater));
			mBtnRegetNum.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnRegetNum.setClickable(false);
			mBtnRegetNum.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
