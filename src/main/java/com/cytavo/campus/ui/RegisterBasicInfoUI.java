/*
 * First step of registration: the user enters an email or mobile number and a password, and
 * tapping Next validates the input locally, asks the server whether the account is free, and then
 * opens the next registration screen. Whether the account text contains '@' decides between the
 * email and mobile paths in every method that reads it. Network callbacks do not touch views; they
 * post messages to mHandler, which shows and closes a loading dialog, shows toasts, or starts the
 * next screen for a result. When that screen returns RESULT_OK, the user it returns is passed back
 * to this screen's caller and this screen finishes.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.cytavo.campus.widget.CustomEditText;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.RegistCustomAutoCompleteTextView;
import com.cytavo.campus.widget.RegistCustomEditText;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册信息收集界面
 * 
 */
public class RegisterBasicInfoUI extends BaseActivity implements View.OnClickListener {
  private final String      TAG                  = "RegisterBasicInfoUI";
  /**
   * Request code shared by both next screens, so onActivityResult treats a successful email or
   * mobile registration the same way.
   */
  private final int         REQ_CODE_NEXT        = 3000;
  /**
   * Message codes posted by the network callbacks to mHandler: 3002 is email success, 3005 is
   * mobile success, and 3003 carries toast text in obj.
   */
  private final int         MSG_ID_REG_CHECK_ACCOUNT_START = 3001;
  private final int         MSG_ID_REG_ACCOUNT_AVAILABLE = 3002;
  private final int 		MSG_ID_REG_MOBILE_AVAILABLE 			= 3005;
  private final int         MSG_ID_REG_ACCOUNT_UNAVAILABLE = 3003;
  private final int         MSG_ID_REG_CHECK_ACCOUNT_FINISH = 3004;
  private RegistCustomAutoCompleteTextView mEdtEmail;
  private RegistCustomEditText mEdtPassword;
  private RegistCustomEditText mEdtName;
  private CustomEditText    mEdtPhone;
  private CheckBox          mBoxShowPass;
  private Button            mBtnNext;
  private LinearLayout      mBtnBack;
  private TextView          mTextService;
  private Context           mContext;
  /**
   * Created on each check start and set to null on finish, so null means no dialog is open.
   */
  private LoadingDialog     mLoadingDialog;

  private RadioGroup        mRadioGender;
  private RadioButton       mRaBtnMale;
  private RadioButton       mRaBtnFemale;
 
  
  /**
   * Origin extras are read from the launching intent in init and forwarded only to the
   * education-experience screen.
   */
  private String 			mFromTag;
  private String 			mFromTrigger;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DJAnalyticsTracker.updateOnlineConfig(this);
    DJAnalyticsTracker.onError(this);
    DJAnalyticsTracker.onCreate(this);
    setContentView(R.layout.layout_register_basic_info);
    mContext = this;
    // findView must run before init, because init attaches listeners to the views it looks up.
    findView();
    init();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    DJAnalyticsTracker.onDestroy(this);
}

  private void findView() {
    mBtnBack = (LinearLayout) findViewById(R.id.btnBack);
    mBtnNext = (Button) findViewById(R.id.btnNext);
    mEdtEmail = (RegistCustomAutoCompleteTextView) findViewById(R.id.edtEmail);
    mEdtPassword = (RegistCustomEditText) findViewById(R.id.edtPassword);
    mEdtName = (RegistCustomEditText) findViewById(R.id.edtName);
    mEdtPhone = (CustomEditText) findViewById(R.id.edtPhone);
    mBoxShowPass = (CheckBox) findViewById(R.id.boxShowPass);
    mRadioGender = (RadioGroup) findViewById(R.id.radioSex);
    mRaBtnMale = (RadioButton) findViewById(R.id.radioBtnMale);
    mRaBtnFemale = (RadioButton) findViewById(R.id.radioBtnFemale);
    mTextService = (TextView) findViewById(R.id.textService);
    
    mBtnBack.setOnClickListener(this);
    mBtnNext.setOnClickListener(this);
    mTextService.setOnClickListener(this);
    
    // The terms text is wrapped in a font tag so Html.fromHtml renders it in a link-like color.
    mTextService.setText(Html.fromHtml("<font color='#5b76a7'>"
        + getString(R.string.reg_service2) + "</font>"));
  }

  private void init() {
  
    // The password starts hidden; the check box below switches between this type and the
    // visible-password variant.
    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    mBoxShowPass
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView,
              boolean isChecked) {
            if (isChecked) {
              mEdtPassword
                  .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
              mEdtPassword
                  .setInputType(InputType.TYPE_CLASS_TEXT
                      | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            mEdtPassword.setSelection(mEdtPassword.getText().length());
          }
        });
    

    mEdtEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a suggested address moves straight on to the password field.
				mEdtPassword.requestFocus();
			}

		});

		mEdtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if (hasFocus) {
					 // Runs again on every focus gain, each time with the current field.
					 TextUtil.matchEmail(mContext, mEdtEmail);
				 }
			}
		});
		mFromTag = getIntent().getStringExtra("register_from");
		mFromTrigger = getIntent().getStringExtra("login_trigger");
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results without data are ignored entirely, including the call to super.
    if (data != null) {
      // Only a successful return from either next screen ends this one; the 'reg_user' extra is
      // copied into a new intent for this screen's caller.
      if (requestCode == REQ_CODE_NEXT && resultCode == Activity.RESULT_OK) {
        Intent intent = new Intent();
        User user = (User) data.getSerializableExtra("reg_user");
        intent.putExtra("reg_user", user);
        setResult(Activity.RESULT_OK, intent);// 要这里设置
        finish();
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btnBack:
      // The keyboard is hidden before leaving so it does not stay open over the previous screen.
      ServiceUtil.hideSoftKeyboard(mContext, this.getCurrentFocus());
      onBackPressed();
      break;
    case R.id.btnNext:
      DJAnalyticsTracker.onEvent(mContext, "0", "S010200B01", "0");
	  //点击下一步按钮事件，有log记录
      if (BaseRequest.searchNetworkType(mContext) == 0) {
		ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
		break;
	}
      if (checkInfo()) {
    	  if(mEdtEmail.getText().toString().contains("@")){
    		  checkEmailIsAvailable(generateUser());
    	  }else{
    		  checkPhoneIsAvailable(generateUser());
    	  }
        
      }
      break;
    case R.id.textService:
      // 浏览服务条款
      Intent sIntent = new Intent(mContext,ServiceTermsUI.class);
      startActivity(sIntent);
      break;
    }
  }

  /**
   * The account text goes to email when it contains '@', otherwise to mobile; the password is set
   * in both cases.
   */
  private User generateUser() {
    User user = new User();
    
    if (mEdtEmail.getText().toString().contains("@")) {
		user.setEmail(mEdtEmail.getText().toString());
	} else {
		user.setMobile(mEdtEmail.getText().toString());
	}
    user.setPassword(mEdtPassword.getText().toString());
    
    return user;
  }

  /**
   * With '@', both the email format and the password must pass, and && skips the password check
   * when the email fails; without '@', only the mobile number is verified here.
   */
  private boolean checkInfo() {
    boolean result;
    if (mEdtEmail.getText().toString().contains("@")) {
		result = TextUtil.verifyEmail(mContext, mEdtEmail.getText().toString())
				&& TextUtil.verifyPass(mContext,
						mEdtPassword.getText().toString());
	} else {
		result = TextUtil.verifyMobile(mContext, mEdtEmail.getText()
				.toString());
	}
    return result;
  }
  
  /**
   * 检查用户邮箱在服务器是否可用
   * 
   * @param user
   */
  private void checkEmailIsAvailable(final User user) {
    // The request carries cmd=checkAccount and a JSON user with only the email set, not the
    // password.
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("cmd", "checkAccount"));
    User tmp = new User();
	tmp.setEmail(user.getEmail());
	params.add(new BasicNameValuePair("param", JsonUtil
			.Object2Json(tmp)));
	LogUtil.d(TAG, "json param : " + JsonUtil.Object2Json(tmp));
    NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params,
        null, new JSONInterpret() {

          public void launchProgress() {
            LogUtil.d(TAG, "checkEmailIsAvailable launchProgress!!!");
            mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_START);
          }

          public void interpret(String json) {
            LogUtil.d(TAG, "checkEmailIsAvailable interpret!!! json : "
                + json);
            // Code 0 means the account may be used and passes the full user on; code 107 shows a
            // fixed resource message; any other code shows the server's own message. The json is
            // parsed again for each test.
            if (JsonUtil.getUser(json).getCode() == 0) {
              mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_AVAILABLE, user)
                  .sendToTarget();
            } else if (JsonUtil.getUser(json).getCode() == 107) {
            	mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE, getString(R.string.reg_accoung_unavailable))
            	.sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
						JsonUtil.getUser(json).getMessage()).sendToTarget();
			}
          }

          // Posts the finish message that closes the dialog opened through launchProgress.
          public void cancelProgress() {
            LogUtil.d(TAG, "checkEmailIsAvailable cancelProgress!!!");
            mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_FINISH);
          }

          // Failure paths reuse the unavailable message, so they only show a toast and stay on
          // this screen.
          public void networkException(NetworkException e) {
            mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
                getString(R.string.network_error)).sendToTarget();
          }

          public void noNetwork() {
            mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
                getString(R.string.network_null)).sendToTarget();
          }
        });
  }
  
  /**
   * 检查用户手机号在服务器是否可用
   * 
   * @param user
   */
  private void checkPhoneIsAvailable(final User user) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // Same flow as the email check, but with cmd=checkPhoneAccount, only the mobile number set,
    // and a separate success message.
    params.add(new BasicNameValuePair("cmd", "checkPhoneAccount"));
    User tmp = new User();
	tmp.setMobile(user.getMobile());
	params.add(new BasicNameValuePair("param", JsonUtil
			.Object2Json(tmp)));
	LogUtil.d(TAG, "json param : " + JsonUtil.Object2Json(tmp));
    NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params,
        null, new JSONInterpret() {

          public void launchProgress() {
            LogUtil.d(TAG, "checkEmailIsAvailable launchProgress!!!");
            mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_START);
          }

          public void interpret(String json) {
            LogUtil.d(TAG, "checkEmailIsAvailable interpret!!! json : "
                + json);
            if (JsonUtil.getUser(json).getCode() == 0) {
              // Success posts MSG_ID_REG_MOBILE_AVAILABLE, which opens the phone screen instead of
              // the education screen.
              mHandler.obtainMessage(MSG_ID_REG_MOBILE_AVAILABLE, user)
                  .sendToTarget();
            } else if (JsonUtil.getUser(json).getCode() == 107) {
            	mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE, getString(R.string.reg_mobile_unavailable))
            	.sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
						JsonUtil.getUser(json).getMessage()).sendToTarget();
			}
          }

          public void cancelProgress() {
            LogUtil.d(TAG, "checkEmailIsAvailable cancelProgress!!!");
            mHandler.sendEmptyMessage(MSG_ID_REG_CHECK_ACCOUNT_FINISH);
          }

          public void networkException(NetworkException e) {
            mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
                getString(R.string.network_error)).sendToTarget();
          }

          public void noNetwork() {
            mHandler.obtainMessage(MSG_ID_REG_ACCOUNT_UNAVAILABLE,
                getString(R.string.network_null)).sendToTarget();
          }
        });
  }
  
  
  
  /**
   * The handler is bound to the thread that created the activity, so view and dialog work
   * requested by the network callbacks runs there.
   */
  private Handler mHandler = new Handler() {

    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MSG_ID_REG_CHECK_ACCOUNT_START:
        // A new dialog is made for every start; the finish message closes it and clears the field.
        mLoadingDialog = new LoadingDialog(RegisterBasicInfoUI.this);
        mLoadingDialog.setMessage(getString(R.string.dlg_msg_submiting));
        mLoadingDialog.show();
        break;
      case MSG_ID_REG_ACCOUNT_AVAILABLE:
        Intent intent = new Intent(mContext, RegisterEduExpUI.class);
        // The user built by generateUser is forwarded along with the origin extras; the result
        // returns to onActivityResult under REQ_CODE_NEXT.
        intent.putExtra("reg_user", (User) msg.obj);
        intent.putExtra("register_from", mFromTag);
        intent.putExtra("login_trigger", mFromTrigger);
		startActivityForResult(intent, REQ_CODE_NEXT);
        break;
      case MSG_ID_REG_ACCOUNT_UNAVAILABLE:
        ToastFactory.getToast(mContext, (String) msg.obj).show();
        break;
      case MSG_ID_REG_CHECK_ACCOUNT_FINISH:
        // The null check keeps a repeated finish message harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
          mLoadingDialog.close();
          mLoadingDialog = null;
        }
        break;
        
      case MSG_ID_REG_MOBILE_AVAILABLE:
        Intent toPhoneIntent = new Intent();	
        // The phone screen gets the current field texts, not the user in msg.obj, and no origin
        // extras.
        toPhoneIntent.putExtra("PhoneNum", mEdtEmail.getText().toString());
        toPhoneIntent.putExtra("Password", mEdtPassword.getText().toString());
        toPhoneIntent.setClass(mContext, PhoneRegistUI.class);
        startActivityForResult(toPhoneIntent, REQ_CODE_NEXT);
        break;
      }
     
      super.handleMessage(msg);
    }
  };
}
