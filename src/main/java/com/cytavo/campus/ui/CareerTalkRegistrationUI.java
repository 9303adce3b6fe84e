/*
 * Registers the current user for a career talk using a mobile number. onCreate reads the talk id
 * ("semiId") and a corp id from the launching intent, then pre-fills the field with the mobile
 * number from the local user record. A text watcher keeps the confirm button enabled only while
 * the field has text. On confirm the number is checked locally, then an asynchronous
 * "semiRegister" request is sent carrying a JSON-serialized SemiRegister. Each network callback
 * only posts a message code to MyHandler, which does all dialog, toast, result and finish work.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CareerTalkRegistrationUI extends BaseActivity implements View.OnClickListener,Analytics,TextWatcher{
    
    private LinearLayout mBackBtn;
    private EditText mEditText;
    private View mCompleteBtn;
    private Context mContext;
    
    DatabaseCenter mCenter;
    private LoadingDialog mProgressDialog;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity; the network callbacks reach the UI only through it.
     */
    private MyHandler mHandler=new MyHandler();
    /**
     * Message codes for MyHandler; they only need to differ from one another.
     */
    private final static int SHOW_DIALOG=19001;//显示dialog
    private final static int REQUEST_DATA_SUCCESS=19002; //请求成功
    private final static int REQUEST_DATA_FAIL=19003; //请求失败
    private final static int DISMISS_DIALOG=19004;//取消dialgo
    
    private final static int NETWORK_ERROR=999999; //网络异常
    private final static int NETWORK_NULL=888888; //网络为空
    
    private String mCorpId;
    private String mSemiId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.layout_career_talk_registration);
        mContext=this;
        // Null when the extra is missing; it is then sent and saved as null.
        mSemiId=getIntent().getStringExtra("semiId");
        mCorpId=getIntent().getStringExtra("corpId");
        initView();
    }
    
    /**
     * The watcher is attached before the pre-fill, so setText fires afterTextChanged (size 20,
     * button enabled); the final refreshBtn call covers an empty record, where no text change
     * fires.
     */
    private void initView(){
        mBackBtn=(LinearLayout) findViewById(R.id.back);
        mCompleteBtn= findViewById(R.id.career_talk_registration_complete);
        mEditText= (EditText) findViewById(R.id.career_talk_registration_edit);
        mBackBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        
        mEditText.addTextChangedListener(this);
        
        mProgressDialog=new LoadingDialog(this);
        mProgressDialog.setMessage(getString(R.string.dlg_msg_registering));
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        //预填用户已保存的手机号
        mCenter=new DatabaseCenter(mContext);
        // The stored mobile is shown with the cursor placed after its last character.
        String number= mCenter.getUserControl().query().getMobile();
        if(!TextUtil.isEmpty(number)){
            
            mEditText.setText(number);
            //光标移到末尾
            CharSequence text = mEditText.getText();  
            // The instanceof check guards the cast before the selection is moved to text.length().
            if (text instanceof Spannable) {    
                Spannable spanText = (Spannable)text;  
                Selection.setSelection(spanText, text.length());    
            } 
        }
         
        refreshBtn();
    }

    @Override
    public void onClick(View v) {
        // Back finishes with the slide-out animation. Confirm runs three checks in order: empty
        // text gives the tip toast, a failed phoneFormat gives the format toast, and anything else
        // starts registration.
        switch(v.getId()){
        case R.id.back:
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        case R.id.career_talk_registration_complete:
            if(TextUtil.isEmpty(mEditText.getText().toString())){
                ToastFactory.getToast(mContext,
                        getString(R.string.career_talk_registration_tip3)).show();
            }else if(!TextUtil.phoneFormat(mEditText.getText().toString())){
                ToastFactory.getToast(mContext,
                        getString(R.string.verify_mobile_toast)).show();
            }else{
                registration(mEditText.getText()
                        .toString());
            }
            break;
        }
    }

    
    
    /**
     * Builds cmd=semiRegister plus param, the SemiRegister JSON made from the app uid, mSemiId,
     * the typed mobile and the stored user name, then returns at once while the request runs
     * asynchronously.
     */
    private void registration(String mobile){
        String url="http://campus.app.example/m/Compus";
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd","semiRegister"));
        SemiRegister mSemiRegister=new SemiRegister();
        mCenter=new DatabaseCenter(mContext);
        mSemiRegister.setUid(CampusApp.getUId());
        mSemiRegister.setSemiId(mSemiId);
        mSemiRegister.setMobile(mobile);
        mSemiRegister.setUserName(mCenter.getUserControl().query().getName());
        // The object is serialized twice, once for the log and once for the request.
        LogUtil.i("json_parm", JsonUtil.Object2Json(mSemiRegister));
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mSemiRegister)));
        
        NetworkManager.getInstance(this).asyncGetRequest(url, params,  new JSONInterpret() {
            
            @Override
            public void networkException(NetworkException ne) {
              //网络异常
                mHandler.obtainMessage(NETWORK_ERROR)
                .sendToTarget();
            }
            
            @Override
            public void noNetwork() {
                // 请设置网络
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }
            
            @Override
            public void launchProgress() {
                //显示loading提示
                mHandler.sendEmptyMessage(SHOW_DIALOG);
                
            }
            
            // Only a response code of 0 counts as success; any other code is reported as a
            // failure.
            @Override
            public void interpret(String json) {
                LogUtil.i("json", "registration  "+json);
                //处理结果
                ResponseBean response= JsonUtil.getResponse(json);
                if(response.getCode()==0){
                    mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                }
            }
            
            @Override
            public void cancelProgress() {
                //取消loading提示
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                
            }
        });
    }
    
    /**
     * Every network outcome is handled here, whichever thread reported it.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case SHOW_DIALOG:
                // Showing is skipped once the activity is finishing.
                if(!isFinishing()){
                    mProgressDialog.show();
                }
                break;
            case DISMISS_DIALOG:
                // Posted by cancelProgress, so the dialog closes on both the success and the
                // failure path.
                mProgressDialog.close();
                break;
            // Saves the talk id locally and fires the analytics event only when a "from" extra was
            // passed. It then sets RESULT_OK and finishes. finish does not stop this method, so
            // the broadcast is still sent afterwards.
            case REQUEST_DATA_SUCCESS:
                Intent broIntent=new Intent();
                broIntent.setAction("change_career_Colection");
                
                mCenter.saveRegisterId(mSemiId);
                String source=getIntent().getStringExtra("from");
                //事件：一键报名确认 -> 次数： 填写信息确认后
                if(!TextUtil.isEmpty(source)){
                    DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(), "S040301B01", "1");
                }
                ToastFactory.getToast(mContext,
                        getString(R.string.career_talk_registration_success)).show();
                // The intent only carries RESULT_OK back to the caller, with no extras.
                Intent tmpIn=new Intent(mContext,CareerTalkDetailUI.class);
                setResult(RESULT_OK, tmpIn);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                sendBroadcast(broIntent);
                break;
            // Any non-zero code toasts the failure and closes the screen.
            case REQUEST_DATA_FAIL:
                
                ToastFactory.getToast(mContext,
                        getString(R.string.career_talk_registration_fail)).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // Closes the dialog itself and leaves the screen open so the user can retry.
            case NETWORK_ERROR:
              //网络异常
                mProgressDialog.close();
                
                ToastFactory.getToast(mContext,
                        getString(R.string.network_error)).show();
                break;
            // Unlike NETWORK_ERROR, this case leaves the dialog as it is.
            case NETWORK_NULL:
                // 请设置网络
                ToastFactory.getToast(mContext,
                        getString(R.string.network_null)).show();
                break;
            }
        }
    }
    
    
    
    
    //报名请求参数
    public static class SemiRegister{
        private String uid;
        private String mobile;
        private String semiId;
        private String userName;
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getUid() {
            return uid;
        }
        public void setUid(String uid) {
            this.uid = uid;
        }
        public String getMobile() {
            return mobile;
        }
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
        public String getSemiId() {
            return semiId;
        }
        public void setSemiId(String semiId) {
            this.semiId = semiId;
        }
    }
    
    
    //判定完成按钮是有效
    void refreshCompleteBtnStatus(){
        if(TextUtil.isEmpty(mEditText.getText().toString())){
            mCompleteBtn.setEnabled(false);
        }else{
            mCompleteBtn.setEnabled(true);
        }
    }
    
    /**
     * super finishes the activity. The transition is overridden afterwards so the exit uses the
     * same slide as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
  
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    /**
     * Runs after every edit. For example, deleting the last digit leaves the field empty, which
     * disables confirm and drops the size to 18. Typing again enables confirm and restores size
     * 20.
     */
    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.i("afterTextChanged", s.toString()+" 1");
        refreshBtn();
        if(TextUtil.isEmpty(s.toString())){
            mEditText.setTextSize(18);  
        }else{
            mEditText.setTextSize(20);
        }
    }
    
    /**
     * Enabled exactly when TextUtil.isEmpty reports the field as non-empty. Format is checked only
     * on click.
     */
    private void refreshBtn(){
        if(TextUtil.isEmpty(mEditText.getText().toString())){
            mCompleteBtn.setEnabled(false);
        }else{
            mCompleteBtn.setEnabled(true);
        }
    }
    

}
