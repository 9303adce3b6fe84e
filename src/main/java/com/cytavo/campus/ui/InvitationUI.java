/*
 * Shows an HR interview invitation letter and lets the user accept or ignore it. onCreate reads
 * the uid and mjid extras, binds the views and calls iniData, which posts a detail request; its
 * callbacks save the letter and the sender's name, position, avatar and company in fields, then
 * post messages to mHandler so that refreshView fills the screen on the handler's thread. The
 * accept and ignore actions call isaccept, which records the chosen action in isacceptTemp and
 * sends a processing request. The reply becomes a success or failure message, and the handler
 * shows a toast for that action and closes the screen either way.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.InviteFromJSON;
import com.cytavo.campus.bean.Inviteable;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.IgnoreDialog;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the network callbacks write and the handler reads. No field is
 * restored from a saved bundle, so a recreated activity simply fetches the detail again from its
 * intent extras.
 */
public class InvitationUI extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_COMPANY = 2000;
    public static final int REQUEST_CODE_INVITELEETER = 10010;
    public static final int REQUEST_CODE_RECOMMEND = 10020;

    public static final int RESULT_ACCEPT = 1001;
    public static final int RESULT_APPLY = 1002;
    public static final int RESULT_DELETE = 1002;
    public static final int RESULT_IGNORE = 1000;

    private static final String ACTIVITY_NAME = "InviteLatter";

    public static final String TAG = "InvitationUI";

    /**
     * Intent extra key for the Inviteable stored in mInviteable; that field is read only by the
     * position_btn branch of onClick.
     */
    public static final String TAG_INVITEABLE = "inviteable";

    private Context mContext;

    private Inviteable mInviteable;

    /**
     * Both flags are reset in initView; mLoading lets refresh() return at once while a load is
     * already marked as running.
     */
    private boolean mLoaded = false;
    private boolean mLoading = false;

    private TextView latterView;

    private ImageView mHrImg;
    private TextView mhrName, mhrposition, companyName;
    // 时间，地点，联系人，电话
    private TextView time, local, contentname, tel;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    private TextView mTypeText; // 已操作文本
    private LinearLayout mTypeLayout; // 未操作按钮
    private View mLoadingView;
    private LoadingDialog mLoadingDialog;
    private LoadingDialog mWaitingDialog;

    private String mFrom;
    private NetworkManager mNetworkManager;
    private View mInfoView;
    private AsyncTask<?, ?, ?> mRefreshTask;

    private Button mPositions;
    private String mUid;
    private String jid;
    private View hideView;
    private boolean isShowing;
    /**
     * Stores the reason value picked in the ignore dialog; -1 means no reason has been chosen yet.
     */
    private int ingorReson = -1;

    /**
     * Starts as an empty InventBen so ignoreDailog and isaccept can read it before the detail
     * arrives; a successful detail reply replaces it.
     */
    private InventBen mIntervie;

    /**
     * processType of the last request sent by isaccept (1 accept, 2 ignore); the handler uses it
     * to word the result toast.
     */
    private int isacceptTemp = 0;

    /**
     * Sender details from the detail reply. They start empty, and refreshView leaves a view
     * untouched when its value is empty.
     */
    private String sname = "", sposition = "", savatar30 = "", scorpName = "";
    /**
     * Server message from a failed processing reply; while it is null the handler falls back to a
     * fixed failure text.
     */
    private String failedStrMSG = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The result is null when the caller did not put a TAG_INVITEABLE extra.
        mInviteable = (Inviteable) getIntent().getSerializableExtra(TAG_INVITEABLE);

        // Must come before initView, because initView looks up every view in this layout.
        setContentView(R.layout.invitation_ui);

        mIntervie = new InventBen();
        mNetworkManager = NetworkManager.getInstance(this);
        // Shown through MSG_GET_ANSWER_LIST_WAITING and closed when the no-network message is
        // handled.
        mWaitingDialog = new LoadingDialog(this);
        mWaitingDialog.setMessage(getString(R.string.dlg_msg_loading));

        mImageLoader = ImageLoader.getInstance();
        // An empty avatar URI shows bg_no_logo; images are cached on disc and scaled to the exact
        // view size.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_no_logo)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACT).build();

        initView();

        mUid = getIntent().getStringExtra("uid");
        jid = getIntent().getStringExtra("mjid");

        // Runs after initView so the views that refreshView writes to are already bound when the
        // reply arrives.
        iniData(mUid, jid);
    }

    /***
     * 初始化 data
     * 
     * @param uid
     * @param jid
     */
    private void iniData(String uid, String jid) {
        // Builds form params with a fixed cmd and a param holding the SubPosition as JSON. The
        // method returns without sending anything when uid is null or jid is empty, so the screen
        // keeps its layout defaults.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getHRInviteLetterDetail"));
        SubPosition sub = new SubPosition();

        if (uid == null) {
            return;
        } else {
            sub.setUid(uid);
        }

        if (TextUtil.isEmpty(jid)) {
            return;
        } else {
            sub.setJid(jid);
        }

        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(sub)));
        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(sub));

        // The callbacks below never touch views directly; every UI change goes through mHandler.
        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params, null,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "doLogin launchProgress!!!");
                        // The handler creates a dialog only if none is open, so a repeated
                        // launchProgress shows just one.
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
                                getString(R.string.dlg_msg_logining)).sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
                        InviteFromJSON interviewfromjson = JsonUtil.getInterview(json);
                        // Code 0 means success: the letter and the sender fields are stored before
                        // the message is posted, because refreshView reads the fields and not
                        // msg.obj.
                        if (interviewfromjson.getCode() == 0) {
                            mIntervie = interviewfromjson.getInterview();
                            sname = interviewfromjson.getSname();
                            sposition = interviewfromjson.getSposition();
                            savatar30 = interviewfromjson.getSavatar30();
                            scorpName = interviewfromjson.getScorpName();

                            mHandler.obtainMessage(MSG_ID_GET_SUCCESS, mIntervie).sendToTarget();
                        } else {
                            // The handler for MSG_ID_GET_FAILED ignores this message text and
                            // shows a fixed toast.
                            mHandler.obtainMessage(MSG_ID_GET_FAILED,
                                    JsonUtil.getUser(json).getMessage()).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "doLogin cancelProgress!!!");
                        // The handler closes the loading dialog and clears the reference so the
                        // next launchProgress can open a new one.
                        mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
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
     * A second call while mLoading is true does nothing; otherwise it shows the loading layer that
     * initView hid.
     */
    private void refresh() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels any pending refresh task before the activity closes and clears the reference, so a
     * later finish does not cancel it again. The handler also calls finish after each processing
     * reply.
     */
    @Override
    public void finish() {
        if (mRefreshTask != null) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views from R.layout.invitation_ui and wires the back, ignore and accept clicks to
     * onClick.
     */
    private void initView() {
        findViewById(R.id.infolayout).setVisibility(View.VISIBLE);
        mTypeText = (TextView) findViewById(R.id.accect_type_text);

        mhrName = (TextView) findViewById(R.id.hrName);
        mhrposition = (TextView) findViewById(R.id.hrposition);
        companyName = (TextView) findViewById(R.id.companyName);
        mHrImg = (ImageView) findViewById(R.id.portrait);

        mTypeLayout = (LinearLayout) findViewById(R.id.operate_parent);
        mLoadingView = findViewById(R.id.layerLoading);
        // Hidden at start; refresh() makes it visible.
        mLoadingView.setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        hideView = findViewById(R.id.hideView);

        latterView = (TextView) findViewById(R.id.latter);
        // These fields are bound to ids with other names: time shows info_address, local shows
        // info_money, contentname shows info_companytype and tel shows info_jobtype. refreshView
        // writes the interview time, address, contact and phone into them.
        time = (TextView) findViewById(R.id.info_address);
        local = (TextView) findViewById(R.id.info_money);
        contentname = (TextView) findViewById(R.id.info_companytype);
        tel = (TextView) findViewById(R.id.info_jobtype);

        mFrom = getIntent().getStringExtra("from");

        mLoaded = false;
        mLoading = false;

        View ignore = findViewById(R.id.ignore);
        View accept = findViewById(R.id.accept);

        // Both buttons are handled in onClick; ignore is sent straight as processType 2, without a
        // dialog.
        ignore.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    protected void createInfoView(InventBen inviteable) {

    }

    @Override
    public void onClick(View v) {
        // back closes the screen, ignore sends processType 2 at once, and accept logs an analytics
        // event first.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ignore:
                isaccept(2);
                break;
            case R.id.accept:
                accept();
                break;
            case R.id.position_btn:
                if (mInviteable.getCompany().getPositionNum() == 0) {

                }
                break;

            default:
                break;
        }
    }

    /**
     * Logs the analytics event before the request so the tap is recorded even if the request later
     * fails.
     */
    private void accept() {
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060200B01", "0");

        isaccept(1);
    }

    /**
     * Opens managed dialog 1, logs an analytics event, then shows the ignore-reason dialog.
     */
    private void ignore() {
        showDialog(1);

        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060200B02", "0");
        ignoreDailog();

    }

    /**
     * The reason dialog is built only when the letter type is not 3. For any other type, a chosen
     * reason other than 9 is stored in ingorReson and the ignore is sent. Reason 9 sends nothing
     * and leaves the dialog's listener without any further step.
     */
    private void ignoreDailog() {
        int inviteableType = mIntervie.getType();

        if (inviteableType != 3) {
            IgnoreDialog dialog = new IgnoreDialog(this, inviteableType, mIntervie, 1);
            dialog.setOnIgnoreListener(new IgnoreDialog.OnIgnoreListener() {

                @Override
                public void onIgnore(int type, int ignore_type, String ignore_id, String showName,
                        int inviteletter_type) {
                    if (inviteletter_type == 9) {
                        // 填入其他
                    } else {
                        ingorReson = inviteletter_type;
                        isaccept(2);
                    }
                }
            });

            dialog.show();
        }
    }

    /****
     * 接受或忽略邀请
     * 
     * @param isaccept
     */
    private void isaccept(int isaccept) {
        // Sends processType 1 to accept or 2 to ignore the letter whose jid is in mIntervie.
        // isacceptTemp is set before sending because the reply handler reads it later to pick its
        // toast text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "processHRInviteLetter"));
        requestInventDeal request = new requestInventDeal();
        request.uid = mUid;
        isacceptTemp = isaccept;
        request.jid = mIntervie.getJid();
        request.processType = isaccept;
        if (isaccept == 1) {
            request.ignoreReason = 0;
            request.reason = null;
            request.processData = null;
        } else {
            request.ignoreReason = 0;
            request.reason = null;
            request.processData = null;
        }

        // The whole requestInventDeal is serialized to JSON as the single param value.
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                // A null body counts as failure; failedStrMSG is left unchanged here.
                if (json == null) {
                    mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                } else {
                    // result stays 0 when "code" is missing or is not an Integer, because the cast
                    // error is swallowed. For example, a body of {"message":"x"} is treated as
                    // success.
                    int result = 0;
                    String resultmsg = null;
                    try {
                        // Only this constructor throws JSONException, which happens on a body that
                        // is not a JSON object; that case becomes a failure.
                        JSONObject jsonResult = new JSONObject(json);
                        try {
                            result = (Integer) jsonResult.get("code");
                        } catch (Exception e) {
                        }
                        try {
                            // message is optional; if it is missing, resultmsg stays null and the
                            // handler uses its fixed text.
                            resultmsg = jsonResult.getString("message");
                        } catch (Exception e) {
                        }
                        if (result == 0) {
                            mHandler.obtainMessage(MSG_INVENT_SUCCESS).sendToTarget();
                        } else {
                            // Written before the message is posted so the handler sees it when it
                            // builds the toast.
                            failedStrMSG = resultmsg;
                            mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                        }
                    } catch (JSONException e) {
                        mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                    }
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException e) {
                // The handler has no case for this id, so it reaches only super.handleMessage.
                mHandler.obtainMessage(MSG_GET_ANSWER_LIST_ERROR).sendToTarget();
            }

            @Override
            public void noNetwork() {
                // The handler shows the network_null toast and closes the waiting dialog.
                mHandler.obtainMessage(MSG_GET_ANSWER_LIST_NULL).sendToTarget();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void showPrompt() {

    }

    public void resetScroll() {

    }

    // handler定义
    private final int MSG_ID_SHOW_DIALOG = 2004;

    private final int MSG_ID_DISMISS_DIALOG = 2007;

    private final int MSG_ID_GET_SUCCESS = 2008;

    private final int MSG_ID_GET_FAILED = 2009;

    private final int MSG_INVENT_SUCCESS = 2010;

    private final int MSG_INVENT_FAILED = 2011;

    private final int MSG_GET_ANSWER_LIST_ERROR = 2012;

    private final int MSG_GET_ANSWER_LIST_NULL = 2013;

    private final int MSG_GET_ANSWER_LIST_WAITING = 2014;

    private void showWaitingDialog() {
        mWaitingDialog.show();
    }

    private void dismissWaitingDialog() {
        mWaitingDialog.close();
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity. Every view update and every finish call triggered by a network reply runs here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_SHOW_DIALOG:
                    String message = (String) msg.obj;
                    // At most one loading dialog exists at a time, and none is created once the
                    // activity is finishing.
                    if (mLoadingDialog == null && !isFinishing()) {
                        mLoadingDialog = new LoadingDialog(InvitationUI.this);
                        mLoadingDialog.setMessage(message);
                        mLoadingDialog.show();
                    }
                    break;

                case MSG_ID_DISMISS_DIALOG:
                    // Closing and nulling the dialog lets a later MSG_ID_SHOW_DIALOG create a
                    // fresh one.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.close();
                        mLoadingDialog = null;
                    }
                    break;
                case MSG_ID_GET_SUCCESS:
                    refreshView();
                    break;
                case MSG_ID_GET_FAILED:
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
                    break;
                case MSG_INVENT_SUCCESS:
                    // isacceptTemp 1 gives the accept success text; any other value gives the
                    // ignore success text.
                    if (isacceptTemp == 1)
                        Toast.makeText(InvitationUI.this, "成功接受该邀请", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(InvitationUI.this, "成功忽略该邀请", Toast.LENGTH_SHORT).show();
                    // The screen closes after a successful accept or ignore.
                    InvitationUI.this.finish();
                    break;
                case MSG_INVENT_FAILED:
                    // The server's message, when present, replaces the fixed failure text for
                    // either action.
                    if (isacceptTemp == 1) {
                        if (failedStrMSG != null)
                            Toast.makeText(InvitationUI.this, failedStrMSG, Toast.LENGTH_SHORT)
                                    .show();
                        else
                            Toast.makeText(InvitationUI.this, "无法接受该邀请", Toast.LENGTH_SHORT)
                                    .show();
                    } else {
                        if (failedStrMSG != null)
                            Toast.makeText(InvitationUI.this, failedStrMSG, Toast.LENGTH_SHORT)
                                    .show();
                        else
                            Toast.makeText(InvitationUI.this, "无法忽略该邀请", Toast.LENGTH_SHORT)
                                    .show();
                    }
                    // The screen also closes after a failure, so the user cannot retry from here.
                    InvitationUI.this.finish();
                    break;
                case MSG_GET_ANSWER_LIST_NULL:
                    ToastFactory.getToast(InvitationUI.this, getString(R.string.network_null))
                            .show();
                    dismissWaitingDialog();
                    break;
                case MSG_GET_ANSWER_LIST_WAITING:
                    showWaitingDialog();
                    break;

            }

            super.handleMessage(msg);
        }

        // Fills the screen from mIntervie and the sender fields. The portrait defaults to the
        // female drawable when the current user's gender is 2, and to the male drawable otherwise,
        // including when there is no user info. The avatar URL then loads over it whenever it is
        // not null.
        private void refreshView() {
            int sex = 0;
            if (Utility.userinfor != null) {
                sex = Utility.userinfor.getGender();
            }
            mHrImg
                    .setImageDrawable(getResources().getDrawable(
                            sex == 2 ? R.drawable.portrait_female : R.drawable.portrait_male));
            if (savatar30 != null) {
                mImageLoader.displayImage(savatar30, mHrImg, mOptions);

            }

            // If the letter is neither accepted nor refused, the action buttons are shown.
            // Otherwise a status text is shown, and accepted wins if both flags are true.
            if (!mIntervie.getAccept() && !mIntervie.getRefuse()) {
                mTypeText.setVisibility(View.GONE);
                mTypeLayout.setVisibility(View.VISIBLE);
            } else {
                mTypeLayout.setVisibility(View.GONE);
                mTypeText.setVisibility(View.VISIBLE);
                if (mIntervie.getAccept())
                    mTypeText.setText(mContext.getResources().getString(R.string.accept));
                else if (mIntervie.getRefuse())
                    mTypeText.setText(mContext.getResources().getString(R.string.refuse));
            }

            // Empty values leave the layout's default text in place.
            if (!TextUtil.isEmpty(sname)) {
                mhrName.setText(sname);
            }
            if (!TextUtil.isEmpty(sposition)) {
                mhrposition.setText(sposition);
            }
            if (!TextUtil.isEmpty(scorpName)) {
                companyName.setText(scorpName);
            }
            if (!TextUtil.isEmpty(mIntervie.getContent())) {
                latterView.setText(mIntervie.getContent());
            }
            // An interview time of 0 is skipped; any other value is formatted by
            // TimeTools.getDateYearString.
            if (mIntervie.getInterTime() != 0) {
                time.setText(TimeTools.getDateYearString(mIntervie.getInterTime()));
            }
            if (!TextUtil.isEmpty(mIntervie.getAddress())) {
                local.setText(mIntervie.getAddress());
            }
            if (!TextUtil.isEmpty(mIntervie.getContact())) {
                contentname.setText(mIntervie.getContact());
            }
            if (!TextUtil.isEmpty(mIntervie.getTel())) {
                tel.setText(mIntervie.getTel());
            }

        }
    };

    /***
     * 邀请,接受和忽略时带的参数
     */
    private class requestInventDeal {

        /**
         * uid and jid identify the user and the letter; together with the fields below they form
         * the JSON that isaccept sends as param.
         */
        String uid;

        String jid;

        /**
         * isaccept copies its argument here unchanged.
         */
        int processType; // 1:接受;2:忽略

        int ignoreReason; // 忽略原因

        /**
         * isaccept always sets processData and reason to null before sending.
         */
        String processData; // 额外的处理数据
        String reason; // 选择（忽略）原因
    }

}
