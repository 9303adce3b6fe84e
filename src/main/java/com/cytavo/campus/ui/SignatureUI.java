/*
 * Lets the user edit and save a personal signature. submit copies the text into mSignature and
 * posts an editSignature request through NetworkManager, with this activity as the JSONInterpret
 * callback. The callbacks only post message codes to mHandler. mHandler shows or hides the loading
 * dialog and toasts errors; on success it broadcasts mSignature and closes the screen.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑个性签名界面。"value" 为当前签名；保存成功后发送 android.intent.action.signature 广播
 * （"mSignature" 为新签名），个人资料页收到后刷新签名显示。
 */
public class SignatureUI extends BaseActivity implements View.OnClickListener, JSONInterpret {
	static final String TAG = "SignatureUI";

	private static final int REQUEST_DLG_SHOW = 1;
	private static final int REQUEST_DLG_DISMISS = 2;
	private static final int COMMIT_SUC = 3;
	private static final int COMMIT_FAILED = 4;
	private static final int NETWORK_ERROR = 5;
	private static final int NETWORK_NULL = 6;

	private Context mContext;

	/** 返回按钮 */
	private LinearLayout mBackButton;

	/** 保存按钮 */
	private Button mSaveButton;

	/** 签名输入框 */
	private EditText mSignatureEdit;

	private InputMethodManager mImm;

	private LoadingDialog mProgressDialog;

	/** 正在提交的签名 */
	private String mSignature;

	/**
	 * Every UI effect of the request happens here rather than in the callbacks, so the dialog, the
	 * toasts and finish run on the thread that created the activity, whatever thread a callback
	 * comes in on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DLG_SHOW:
				// The dialog is created on the first show and reused for later submissions.
				if (mProgressDialog == null) {
					mProgressDialog = new LoadingDialog((Activity) mContext);
					mProgressDialog.setMessage(mContext.getString(R.string.dlg_msg_submiting));
				}
				mProgressDialog.show();
				break;
			case REQUEST_DLG_DISMISS:
				// The guard makes a cancel that comes before any show, or a repeated cancel, do
				// nothing.
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case COMMIT_SUC:
				// 通知个人资料页刷新签名
				Intent intent = new Intent("android.intent.action.signature");
				// Sends the text captured by submit, not the edit box's current text, so edits
				// made while the request ran are not broadcast.
				intent.putExtra("mSignature", mSignature);
				sendBroadcast(intent);
				ToastFactory.getToast(mContext, getString(R.string.user_info_save_succuss)).show();
				// onBackAction hides the keyboard and finishes, so a successful save leaves the
				// screen; a failure only shows a toast and keeps the screen open.
				onBackAction();
				break;
			case COMMIT_FAILED:
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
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

		mContext = this;
		setContentView(R.layout.layout_editesignature_info);

		mBackButton = (LinearLayout) findViewById(R.id.btn_signature_back);
		mBackButton.setOnClickListener(this);
		mSaveButton = (Button) findViewById(R.id.btn_signature_save);
		mSaveButton.setOnClickListener(this);

		mSignatureEdit = (EditText) findViewById(R.id.signature_edit);
		String value = getIntent().getStringExtra("value");
		if (value != null) {
			mSignatureEdit.setText(value);
			mSignatureEdit.setSelection(value.length());
		}

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signature_back:
			onBackAction();
			break;
		case R.id.btn_signature_save:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through onBackAction instead of super, so the system back key also hides the
		// keyboard and plays the slide-out animation.
		onBackAction();
	}

	private void onBackAction() {
		// The keyboard is hidden before finish, while the edit box still has a window token.
		mImm.hideSoftInputFromWindow(mSignatureEdit.getWindowToken(), 0);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 提交签名（editSignature），参数 {uid, signature}
	 */
	private void submit() {
		// The box's text is sent as it is, an empty string included; nothing here checks its
		// length or content.
		mSignature = mSignatureEdit.getText().toString();

		RequestSignature request = new RequestSignature();
		request.uid = CampusApp.getUId();
		request.signature = mSignature;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "editSignature"));
		// The request object is turned into JSON and sent as the single param field next to cmd;
		// e.g. cmd=editSignature and param holding uid and signature.
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		LogUtil.i(TAG, JsonUtil.Object2Json(request));
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, this);
	}

	@Override
	public void interpret(String json) {
		LogUtil.i(TAG, json);
		ResponseBean response = JsonUtil.getResponse(json);
		// Only a parsed response with code 0 counts as success; a body that fails to parse (null
		// response) or any other code shows the system error toast.
		if (response != null && response.getCode() == 0) {
			mHandler.sendEmptyMessage(COMMIT_SUC);
		} else {
			mHandler.sendEmptyMessage(COMMIT_FAILED);
		}
	}

	@Override
	public void launchProgress() {
		mHandler.sendEmptyMessage(REQUEST_DLG_SHOW);
	}

	@Override
	public void cancelProgress() {
		mHandler.sendEmptyMessage(REQUEST_DLG_DISMISS);
	}

	@Override
	public void networkException(NetworkException e) {
		mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
	}

	@Override
	public void noNetwork() {
		mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
	}

	/**
	 * request请求参数封装
	 */
	class RequestSignature {
		String uid;
		String signature;
	}
}
