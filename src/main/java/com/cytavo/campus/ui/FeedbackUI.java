/*
 * Shows a feedback form whose text is restored from Preferences on open and saved back there when
 * leaving, and posts it asynchronously through NetworkManager with this activity as the
 * JSONInterpret callback. The network callbacks only post message codes to mHandler, so the
 * dialogs, toasts and finish() all run inside handleMessage. Typing any character enables the
 * submit button. Typing exactly the app_serial_number string also pops up a dialog with the
 * channel and version. Leaving by back or by a failed submit stores the current text as the draft;
 * a successful submit clears it.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ReqFeedback;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.CustomAlertDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈界面
 */
public class FeedbackUI extends BaseActivity implements View.OnClickListener, JSONInterpret, TextWatcher {
    /** Log tag. */
    static final String TAG = FeedbackUI.class.getName();

    /** 上下文 */
    private Context mContext;

    /** 返回按钮 */
    private LinearLayout mBackButton;

    /** 提交按钮 */
    private Button mSubmitButton;

    /** 意见反馈内容 */
    private EditText mContentEditText;

    /** 软键盘 */
    private InputMethodManager mImm;

    /** 本地对象 */
    private Preferences mPreferences;

    /** GSON */
    private Gson mGson;

    /** 进度条 */
    private LoadingDialog mProgressDialog;

    /** 用户类 */
    private User mUser;

    /** 请求操作 */
    private static final int REQUEST_DLG_SHOW = 1;

    private static final int REQUEST_DLG_DISMISS = 2;

    /**
     * COMMIT_SUC and COMMIT_FAILED are sent by interpret() depending on the response code;
     * NETWORK_ERROR and NETWORK_NULL are sent by networkException() and noNetwork().
     */
    private static final int COMMIT_SUC = 3;

    private static final int COMMIT_FAILED = 4;

    private static final int NETWORK_ERROR = 5;

    private static final int NETWORK_NULL = 6;

    /**
     * Text of the app_serial_number string resource, read in onCreate and compared against both
     * the restored draft and the typed text.
     */
    private String mAppSerialNumber;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs there and is the one place where network results touch the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FeedbackUI.REQUEST_DLG_SHOW:
                    // The dialog is built lazily on the first request and reused afterwards, so
                    // repeated submissions show the same instance.
                    if (mProgressDialog == null) {
                        mProgressDialog = new LoadingDialog((Activity) mContext);
                        mProgressDialog.setMessage(mContext.getString(R.string.feedback_commit));
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.show();
                    }
                    break;
                case FeedbackUI.REQUEST_DLG_DISMISS:
                    // The guard lets a dismiss message arrive before any show, or after the dialog
                    // has already closed, without error.
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case FeedbackUI.COMMIT_SUC:
                    // The keyboard is hidden before finishing so it does not stay over the
                    // previous screen.
                    mImm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
                    Toast.makeText(mContext, R.string.feedback_msg_success, Toast.LENGTH_SHORT).show();
                    // 清除缓存
                    mPreferences.setFeedback(null);
                    // A success event is recorded with the current user id before the activity
                    // closes.
                    DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080300B01", "");
                    finish();
                    break;
                case FeedbackUI.COMMIT_FAILED:
                    mImm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
                    Toast.makeText(mContext, R.string.feedback_msg_failed, Toast.LENGTH_SHORT).show();
                    // On failure the activity still closes, but through onBackAction, which stores
                    // the typed text as the draft so it comes back on the next open.
                    onBackAction();
                    break;
                // Network problems only show a toast; the form stays open with its text so the
                // user can submit again.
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
        setContentView(R.layout.layout_feedback);

        // 返回按钮
        mBackButton = (LinearLayout) findViewById(R.id.layout_feedback_back);
        mBackButton.setOnClickListener(this);

        // 提交按钮
        mSubmitButton = (Button) findViewById(R.id.layout_feedback_submit);
        // Submit starts disabled; afterTextChanged enables it once the field holds any characters.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnClickListener(this);

        // 意见反馈内容
        mContentEditText = (EditText) findViewById(R.id.layout_feedback_content);
        // The watcher is registered before the setText below, so restoring a non-empty draft runs
        // afterTextChanged and enables submit.
        mContentEditText.addTextChangedListener(this);

        // 从数据库获取用户相关信息
        DatabaseCenter databaseCenter = new DatabaseCenter(mContext);
        // The stored user supplies the uid, email and mobile number for the request built in
        // submit().
        mUser = databaseCenter.getUserControl().query();

        // 软键盘
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // GSON
        mGson = new Gson();
        // APP的序列号
        mAppSerialNumber = getString(R.string.app_serial_number);

        // 获取缓存
        mPreferences = Preferences.getInstance(this);
        // This is the draft saved by onBackAction. If it is exactly the serial string, it is
        // replaced by an empty string and the cache is overwritten, so restoring it cannot pop up
        // the info dialog on every open.
        String feedback = mPreferences.getFeedback();
        // 缓存内容为序列号时不恢复
        if (mAppSerialNumber.equals(feedback)) {
            feedback = "";
            // 清除缓存
            mPreferences.setFeedback(feedback);
        }
        mContentEditText.setText(feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_feedback_back:
                onBackAction();
                break;
            case R.id.layout_feedback_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the on-screen back button, so the draft is saved
        // either way.
        onBackAction();
    }

    /**
     * Whatever is in the field, even empty text, replaces any earlier draft; the activity then
     * finishes with a slide-right transition.
     */
    private void onBackAction() {
        // 保存反馈到缓存
        String content = mContentEditText.getText().toString();
        mPreferences.setFeedback(content);

        FeedbackUI.this.finish();
        // This must follow finish() so that it overrides the exit animation.
        super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 功能:提交反馈内容
     */
    private void submit() {
        String content = mContentEditText.getText().toString();
        // When TextUtil.isEmpty reports the content empty, only a toast is shown and no request is
        // sent.
        if (TextUtil.isEmpty(content)) {
            ToastFactory.getToast(mContext, getString(R.string.feedback_content_null)).show();
        } else {
            ReqFeedback feedback = new ReqFeedback();
            feedback.setUid(String.valueOf(mUser.getUid()));
            // The email field falls back to the mobile number when the user has no email, so the
            // request carries one of the two in that slot.
            if (TextUtil.isEmpty(mUser.getEmail())) {
                feedback.setEmail(mUser.getMobile());
            } else {
                feedback.setEmail(mUser.getEmail());
            }
            feedback.setMobile_no(mUser.getMobile());
            feedback.setContent(content);

            // The request body is form pairs: a command name, plus the ReqFeedback object
            // serialized to JSON by Gson.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("cmd", "comitAdvice"));
            nameValuePairs.add(new BasicNameValuePair("param", mGson.toJson(feedback)));

            // The call returns at once; progress, the result and errors come back through the
            // JSONInterpret methods below.
            NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", nameValuePairs, null, this);
        }
    }

    @Override
    public void interpret(String json) {
        // A response code of 0 means success; any other code counts as a failure.
        ResponseBean response = JsonUtil.getFeedbackStatus(json);
        if (response.getCode() == 0) {
            // 提交成功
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

    @Override
    public void afterTextChanged(Editable s) {
        // Length is checked on the untrimmed text, so whitespace alone enables submit, while the
        // serial comparison uses the trimmed text.
        int len = s.length();
        if (len > 0) {
            String content = s.toString().trim();
            if (mAppSerialNumber.equals(content)) {
                // 输入序列号时显示渠道和版本信息
                final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.setTitle(R.string.share_app_title);
                StringBuilder sb = new StringBuilder();
                // The message is built as the channel label plus the market, a newline, then the
                // version label plus the current version, with the values taken from CommonUtil.
                String msg = sb.append(mContext.getString(R.string.app_channel)).append(CommonUtil.getAppMarket(mContext)).append("\n").append(mContext.getString(R.string.app_version)).append(CommonUtil.getCurVersion(mContext)).toString();
                alertDialog.setMessage(msg);
                alertDialog.setPositiveButton(R.string.share_app_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            // Submit is enabled for any non-empty text, including the serial string itself.
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
