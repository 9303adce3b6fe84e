/*
 * Links a third-party sign-in, carried in the launching intent as a BindBean, to a campus account
 * that the user either types in or creates through registration. A tap on bind checks
 * connectivity, logs a platform-tagged analytics event, and calls bindAndLogin, which validates
 * the password and the account as an email or mobile number, fills the shared BindBean and posts
 * it as JSON. The network callbacks never touch views; they send messages to mHandler, which shows
 * or closes the loading dialog, toasts failures, or returns the user and the BindBean with
 * RESULT_OK and finishes. The no-account path starts registration for a result and passes the
 * returned credentials back into bindAndLogin.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.BindBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.CustomAutoCompleteTextView;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountBindUI extends BaseActivity implements View.OnClickListener, Analytics{
    
    public static final String TAG = "AccountBindUI";
    /**
     * Request code for the registration screen; onActivityResult matches it to send the registered
     * user's credentials into bindAndLogin.
     */
    private final int REQ_CODE_REGISTER = 7000;
    
    private Context mContext;
    
    /** 登录返回的基本信息  **/
    private BindBean mBindBean;
    
    /**
     * Message ids for mHandler. The network callbacks use them to reach the UI thread.
     */
    private final int MSG_ID_SHOW_DIALOG        = 7001;
    private final int MSG_ID_LOGIN_SUCCESS      = 7002;
    private final int MSG_ID_LOGIN_FAILED       = 7003;
    private final int MSG_ID_DISMISS_DIALOG     = 7004;
    
    /** 弹出等待窗口 **/
    private LoadingDialog mLoadingDialog;
    
    /** 数据库管理中心 **/
    private DatabaseCenter mDatabaseCenter;
    
    /** 关联信息存储 **/
    private Preferences mPreferences;
    
    /** 后退按钮  **/
    private LinearLayout mBtnBack;
    
    /** 关联按钮  **/
    private Button mBtnBind;
    
    /** 无帐号 **/
    private Button mBtnNoAccount;
    
    /** 账号 **/
    private CustomAutoCompleteTextView mEdtAccount;
    
    /** 密码 **/
    private EditText mEdtPassword;
    
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity, the
     * main thread. Dialog and toast work therefore runs there, whatever thread posts the message.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ID_SHOW_DIALOG :
                
                // If a dialog already exists, a repeated show request is a no-op. The dismiss case
                // nulls the field so that the next request builds a fresh dialog.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(AccountBindUI.this);
                    mLoadingDialog.setMessage(getString(R.string.dlg_msg_logining));
                    mLoadingDialog.show();
                }
                
                break;
                
            case MSG_ID_LOGIN_SUCCESS :
                // msg.obj is the User parsed in interpret on a successful bind.
                User user = (User) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("login_user", user);
                intent.putExtra("bind_bean", mBindBean);
                // The caller receives both the user and mBindBean. bindAndLogin has already
                // updated the bean with the entered account, login type and password.
                setResult(RESULT_OK, intent);
                finish();
                break;
                
            case MSG_ID_LOGIN_FAILED :
                ToastFactory.getToast(mContext, (String)msg.obj).show();
                break;
                
            case MSG_ID_DISMISS_DIALOG :
                
                // A dialog that exists but is no longer showing is left in the field.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.close();
                    mLoadingDialog = null;
                }
                break;
            default:
                break;
            }
            // Passes every message on to the base Handler after the switch has handled it.
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.layout_account_bind);
        findView();
        init();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the DJAnalyticsTracker.onCreate call made in onCreate.
        DJAnalyticsTracker.onDestroy(this);
    }
    
    private void findView() {
        mBtnBack    = (LinearLayout) findViewById(R.id.btnBack);
        mBtnBind    = (Button) findViewById(R.id.btnBind);
        mBtnNoAccount = (Button) findViewById(R.id.btnNoAccount);
        mEdtAccount   = (CustomAutoCompleteTextView) findViewById(R.id.edtAccount);
        mEdtPassword  = (EditText) findViewById(R.id.edtPassword);
        
        mBtnBack.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);
        mBtnNoAccount.setOnClickListener(this);
        
    }
    
    private void init() {
        mContext            = this;
        mPreferences        = Preferences.getInstance(mContext);
        mDatabaseCenter     = new DatabaseCenter(mContext);
        // The only source of mBindBean. The click handlers and bindAndLogin call its methods
        // without a null check, so the launching intent has to carry "bind_bean".
        mBindBean           = (BindBean) getIntent().getSerializableExtra("bind_bean");
        // A text class combined with the password variation masks the typed characters.
        mEdtPassword.setInputType(
                InputType.TYPE_CLASS_TEXT | 
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdtAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Picking an account suggestion moves the cursor straight to the password field.
                mEdtPassword.requestFocus();
            }
        });
        
        mEdtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Runs every time the account field gains focus, not only the first time.
                    TextUtil.matchEmail(mContext, mEdtAccount);
                }
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btnBack :
            onBackPressed();
            break;
        case R.id.btnBind :
            // A value of 0 is treated as no network: the toast is shown and the break skips both
            // the analytics event and the request.
            if (BaseRequest.searchNetworkType(mContext)==0){
                ToastFactory.getToast(mContext,
                        getString(R.string.network_null)).show();
                break;
            }
            // 有帐号
            if (mBindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN) {
                // The last argument tags the platform: renren "1", sina "2", tencent "3". Any
                // other platform logs no event but still goes on to bind.
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B01", "1");
            } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA){
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B01", "2");
            } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B01", "3");
            }
            
            
            // The raw field text is passed through unchanged; bindAndLogin decides whether it is
            // an email address or a mobile number.
            bindAndLogin(mEdtAccount.getText().toString(), 
                    mEdtPassword.getText().toString());
            break;
        case R.id.btnNoAccount :
            
            // 无帐号
            if (mBindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN) {
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B02", "1");
            } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA){
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B02", "2");
            } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
                DJAnalyticsTracker.onEvent(mContext, "0", "S010101B02", "3");
            }
            Intent regIntent = new Intent(mContext, RegisterBasicInfoUI.class);
            // Tells the registration screen which screen started it.
            regIntent.putExtra("register_from", "AccountBindUI");
            
            // The result comes back in onActivityResult under REQ_CODE_REGISTER.
            startActivityForResult(regIntent, REQ_CODE_REGISTER);
            
            
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without intent data is ignored entirely.
        if (data != null) {
            
            // 注册回调
            if (requestCode == REQ_CODE_REGISTER) {
                
                User user = (User) data.getSerializableExtra("reg_user");
                // 邮箱注册
                if (user.getEmail() != null ) {
                    // The email is checked here and again in bindAndLogin, because the address
                    // contains "@".
                    if (!TextUtil.verifyEmail(mContext, user.getEmail())) {
                        return;
                    }
                    bindAndLogin(user.getEmail(), user.getPassword());
                }
                // 手机注册
                else {
                    bindAndLogin(user.getMobile(), user.getPassword());
                }
            }
            
            super.onActivityResult(requestCode, resultCode, data);
            
        }
        
    }
    
    /**
     * 绑定并登陆
     * 
     * @param email     绑定帐号
     * @param pass      密码
     */
    private void bindAndLogin(String email, String pass) {
        
        // The password is validated before anything else. On failure the method returns without
        // building or sending a request.
        if (!TextUtil.verifyPass(mContext, pass)) {
            return;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "bindAndLogin"));
        if (email.contains("@")) {
            if (!TextUtil.verifyEmail(mContext, email)) {
                return;
            }
            // mBindBean is changed in place, so these values stay on the bean and are returned to
            // the caller on success.
            mBindBean.setEmail(email);
            mBindBean.setLoginType("0");
        } else {
            if (!TextUtil.verifyMobile(mContext, email)) {
                return;
            }
            mBindBean.setEmail(email);
            mBindBean.setMobile(email);
            mBindBean.setLoginType("1");
        }
        mBindBean.setPassword(pass);
        // The whole bean, password included, is serialized into the "param" value, sent alongside
        // the "cmd" value.
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mBindBean)));
        LogUtil.d(TAG, "param json prepared");
        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params, null, 
                new JSONInterpret() {
                       
                @Override
                public void launchProgress() {
                    LogUtil.d(TAG, "bindAndLogin launchProgress!!!");
                    // launchProgress and cancelProgress bracket the request: one posts the
                    // show-dialog message and the other posts the dismiss message.
                    mHandler.sendEmptyMessage(MSG_ID_SHOW_DIALOG);
                }
                
                @Override
                public void interpret(String json) {
                    LogUtil.d(TAG, "bindAndLogin interpret!!! json : " + json);
                    User userBean = JsonUtil.getUser(json);
                    LoginUI.addPlatformInfo(userBean, mBindBean);
                    // A code of 0 is success. Any other code is treated as a failure, and the
                    // server's message is shown.
                    if (userBean.getCode() == 0) {
                        
                        // The uid and the logged-in flag are saved first. The stored user is then
                        // deleted and saved again from a second parse of the same JSON.
                        mPreferences.saveUId(String.valueOf(userBean.getUid()));
                        // 用户已登录标志
                        mPreferences.saveLogin(true);
                        mDatabaseCenter.getUserControl().delete();
                        mDatabaseCenter.getUserControl().save(JsonUtil.getUser(json));

                        // Records which platform was used for this login.
                        mPreferences.saveLastOpenPlatform(mBindBean.getPlatform());
                        
                        if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA){
                        	// The success event is tagged with the real uid. The failure branch
                        	// sends the same event code with "0" as the id.
                        	DJAnalyticsTracker.onEvent(mContext, String.valueOf(userBean.getUid()), "S010100B03", "2");
                        } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN){
                        	DJAnalyticsTracker.onEvent(mContext, String.valueOf(userBean.getUid()), "S010100B03", "1");
                        } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
                        	DJAnalyticsTracker.onEvent(mContext, String.valueOf(userBean.getUid()), "S010100B03", "3");
                        }
                        
                        // Posted last, so the preferences and the database are written before the
                        // handler finishes the activity.
                        mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, userBean).sendToTarget();

                    }
                    else {
                        // 绑定登陆失败
                        if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_SINA){
                        	DJAnalyticsTracker.onEvent(mContext, "0", "S010100B03", "2");
                        } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_RENREN){
                        	DJAnalyticsTracker.onEvent(mContext, "0", "S010100B03", "1");
                        } else if(mBindBean.getPlatform() == Constants.OPEN_PLATFORM_TENCENT){
                        	DJAnalyticsTracker.onEvent(mContext, "0", "S010100B03", "3");
                        }
                        // The server's message becomes the toast text; the activity stays open so
                        // the user can retry.
                        mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, userBean.getMessage()).sendToTarget();
                    }

                }
                
                @Override
                public void cancelProgress() {
                    LogUtil.d(TAG, "bindAndLogin cancelProgress!!!");
                    mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                }
                
                @Override
                public void networkException(NetworkException e) {
                    // Network errors and the no-network case reuse the failure message with a
                    // resource string, so both end in a toast.
                    mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, 
                            getString(R.string.network_error)).sendToTarget();
                }
                
                @Override
                public void noNetwork() {
                    mHandler.obtainMessage(MSG_ID_LOGIN_FAILED, 
                            getString(R.string.network_null)).sendToTarget();
                }
        });
    }
}
