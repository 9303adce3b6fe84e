/*
 * Shows the details of one job invitation message. It reads the sender's name, position, avatar
 * URL and letter text from the launching Intent, requests the position detail from the server by
 * uid and job id, and fills the screen once the reply is parsed. The network callbacks never touch
 * views; they post message ids to mHandler, and its handleMessage shows or closes the loading
 * dialog, shows toasts, or calls refreshView. initView must run before the request is sent,
 * because refreshView writes into the views that initView looks up.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.Inviteable;
import com.cytavo.campus.bean.JobBean;
import com.cytavo.campus.bean.MessageInventBen;
import com.cytavo.campus.bean.SubPositionBeen;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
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

public class MessageInvitationUI extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for a serialized Inviteable; onCreate reads it, and only the position button
     * branch of onClick uses it.
     */
    public static final String TAG_INVITEABLE = "inviteable";
    public static final String TAG = "MessageInvitationUI";
    public static final int REQUEST_CODE_INVITELEETER = 10010;
    /**
     * 10010 + 10, so the value is 10020.
     */
    public static final int REQUEST_CODE_RECOMMEND = REQUEST_CODE_INVITELEETER + 10;
    public static final int RESULT_IGNORE = 1000;
    public static final int RESULT_ACCEPT = RESULT_IGNORE + 1;
    public static final int RESULT_APPLY = RESULT_ACCEPT + 1;
    /**
     * RESULT_DELETE has the same value as RESULT_APPLY (1002), so a caller cannot tell the two
     * apart by result code alone.
     */
    public static final int RESULT_DELETE = RESULT_APPLY;

    private static final String ACTIVITY_NAME = "InviteLatter";

    private View mLoadingView;
    private boolean mLoaded = false;
    private boolean mLoading = false;

    private Context mContext;
    private String mFrom;
    private View hideView;
    private TextView mTypeText;
    private Button mPositions;
    private LinearLayout mTypeLayout;
    private AsyncTask<?, ?, ?> mRefreshTask;
    private Inviteable mInviteable;
    private ImageView mHrImg;
    private TextView mhrName;
    private TextView mhrposition;
    private boolean isShowing;
    private TextView companyName;
    private View mInfoView;
    private TextView latterView;
    private TextView time;
    private TextView local;
    private TextView contentname;
    private TextView tel;
    private NetworkManager mNetworkManager;
    private MessageInventBen mIntervie;
    private ImageLoader mImageLoader; // 图片下载器
    private DisplayImageOptions mOptions; // 图片显示选项
    public static final int REQUEST_CODE_COMPANY = 2000;
    /**
     * failedStrMSG holds the server text that MSG_INVENT_FAILED shows when it is non-null; when it
     * is null, a fixed toast is shown instead.
     */
    private int ingorReson = -1;
    private String failedStrMSG = null;

    /**
     * Values for Message.what sent to mHandler; each one is distinct, from 2004 to 2014.
     */
    private final int MSG_ID_SHOW_DIALOG = 2004;
    private final int MSG_ID_DISMISS_DIALOG = 2007;
    private final int MSG_ID_GET_SUCCESS = 2008;
    private final int MSG_ID_GET_FAILED = 2009;
    private final int MSG_INVENT_SUCCESS = 2010;
    private final int MSG_INVENT_FAILED = 2011;
    private final int MSG_GET_ANSWER_LIST_ERROR = 2012;
    private final int MSG_GET_ANSWER_LIST_NULL = 2013;
    private final int MSG_GET_ANSWER_LIST_WAITING = 2014;// 等待反馈

    /**
     * Created lazily by MSG_ID_SHOW_DIALOG and set back to null on dismiss, so only one is ever
     * open; it is separate from mWaitingDialog.
     */
    private LoadingDialog mLoadingDialog;
    private String mUid = "";
    private String jid = "";
    private String userName;
    /**
     * A value of 1 selects the accept wording in the invitation result toasts; any other value
     * selects the ignore wording.
     */
    private int isacceptTemp=0;




    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = this;

        // getSerializableExtra returns null when the caller supplied no Inviteable.
        mInviteable = (Inviteable) getIntent().getSerializableExtra(TAG_INVITEABLE);

        setContentView(R.layout.message_invitation_ui);


        mIntervie = new MessageInventBen();
        mNetworkManager = NetworkManager.getInstance(MessageInvitationUI.this);
        // mWaitingDialog exists before any handler message can reach showWaitingDialog or
        // dismissWaitingDialog.
        mWaitingDialog = new LoadingDialog(this);
        mWaitingDialog.setMessage(getString(R.string.dlg_msg_loading));

        // 图片异步加载部分
        mImageLoader = ImageLoader.getInstance();
        // When the avatar URI is empty, the image loader shows bg_no_logo; images are cached on
        // disc and scaled exactly to the view.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_no_logo)
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();

        // The views must exist before iniData, since the success message leads to refreshView
        // writing into them.
        initView();

        DatabaseCenter mDatabaseCenter = new DatabaseCenter(mContext);
        // The stored user's name becomes the greeting in the letter text; userName is left unset
        // when there is no user or the name is empty.
        User user = mDatabaseCenter.getUserControl().query();

        // getStringExtra returns null for a missing extra, which replaces the "" defaults of these
        // fields; refreshView checks them before use.
        mUid = getIntent().getStringExtra("uid");
        jid = getIntent().getStringExtra("mjid");
        sname = getIntent().getStringExtra("sname");

        if (user != null && !TextUtil.isEmpty(user.getName()))
            userName = user.getName();
        sposition = getIntent().getStringExtra("sposition");
        savatar30 = getIntent().getStringExtra("savatar30");
        scontent = getIntent().getStringExtra("scontent");
        iniData(mUid, jid);
    }

    /**
     * Builds a POST with cmd=getPositionDetail and param set to the JSON of a SubPositionBeen. The
     * uid it sets is the field mUid, which onCreate passes in as uid, so both hold the same value
     * for the one call made.
     */
    private void iniData(String uid, String jid) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getPositionDetail"));

        SubPositionBeen request = new SubPositionBeen();
        request.setUid(mUid);
        request.setJid(jid);

        LogUtil.i("params", JsonUtil.Object2Json(request));
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(request));

        // The JSONInterpret callbacks run in order: launchProgress opens the loading dialog,
        // interpret parses the reply, and cancelProgress closes the dialog; each works only by
        // posting to mHandler.
        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

            @Override
            public void networkException(NetworkException e) {
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
                // Replaces the empty MessageInventBen made in onCreate; refreshView reads this
                // field, not msg.obj.
                mIntervie = JsonUtil.getInterviewInTres(json);

                // Code 0 means success. Otherwise the message from the reply parsed as a user is
                // posted, though MSG_ID_GET_FAILED ignores msg.obj and shows a fixed toast.
                if (mIntervie.getCode() == 0) {
                    mHandler.obtainMessage(MSG_ID_GET_SUCCESS, mIntervie).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_GET_FAILED, JsonUtil.getUser(json).getMessage())
                            .sendToTarget();
                }

            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "doLogin cancelProgress!!!");
                mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);

            }

            @Override
            public void noNetwork() {
            }

            @Override
            public void launchProgress() {
                LogUtil.d(TAG, "doLogin launchProgress!!!");
                mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
                        MessageInvitationUI.this.getString(R.string.dlg_msg_logining))
                        .sendToTarget();
            }

        });
    }

    /**
     * The mLoading guard turns repeated calls into no-ops until initView resets the flag; each
     * effective call only makes the loading layer visible.
     */
    private void refresh() {
        if (mLoading)
            return;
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
     * Cancels any running refresh task and drops the reference before the activity finishes.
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

    private void initView() {
        // The info layout is forced visible, while the loading layer stays hidden until refresh is
        // called.
        findViewById(R.id.infolayout).setVisibility(View.VISIBLE);
        mTypeText = (TextView) findViewById(R.id.accect_type_text);
        mhrName = (TextView) findViewById(R.id.hrName);
        mhrposition = (TextView) findViewById(R.id.hrposition);
        companyName = (TextView) findViewById(R.id.companyName);
        mHrImg = (ImageView) findViewById(R.id.portrait);
        mTypeLayout = (LinearLayout) findViewById(R.id.operate_parent);
        mLoadingView = findViewById(R.id.layerLoading);
        mLoadingView.setVisibility(View.GONE);
        // Back is the only view whose click listener is set here.
        findViewById(R.id.back).setOnClickListener(this);
        hideView = findViewById(R.id.hideView);
        latterView = (TextView) findViewById(R.id.latter);
        time = (TextView) findViewById(R.id.info_address);
        local = (TextView) findViewById(R.id.info_money);
        contentname = (TextView) findViewById(R.id.info_companytype);
        tel = (TextView) findViewById(R.id.info_jobtype);

        // Resets the load flags so that the refresh guard starts open.
        mLoaded = false;
        mLoading = false;
    }

    protected void createInfoView(InventBen inviteable) {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.back:
            finish();
            break;

        case R.id.position_btn:
            if (mInviteable.getCompany().getPositionNum() == 0) {
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showPrompt() {
    }

    public void resetScroll() {
    }



    private LoadingDialog mWaitingDialog;

    private String sname = "";

    private String sposition = "";

    private String savatar30 = "";

    private String scorpName = "";

    private String scontent;

    /**
     * Used by MSG_GET_ANSWER_LIST_WAITING; it shares one dialog with dismissWaitingDialog.
     */
    private void showWaitingDialog() {
        mWaitingDialog.show();
    }


    private void dismissWaitingDialog() {
        mWaitingDialog.close();
    }

    /**
     * The Handler is built without a Looper argument while the activity is constructed, so it
     * binds to the main thread's looper, and every case runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ID_SHOW_DIALOG: {
                String message = (String) msg.obj;

                // Skips creating the dialog when one is already open or the activity is finishing,
                // so no window is shown for a closing activity.
                if (mLoadingDialog == null && !MessageInvitationUI.this.isFinishing()) {
                    mLoadingDialog = new LoadingDialog(MessageInvitationUI.this);
                    mLoadingDialog.setMessage(message);
                    mLoadingDialog.show();
                }
            }
                break;

            case MSG_ID_DISMISS_DIALOG:
                // Nulls the dialog after closing it so that a later MSG_ID_SHOW_DIALOG can create
                // a fresh one.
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
            // Toasts according to isacceptTemp, then closes the screen; the failure branch below
            // leaves it open.
            case MSG_INVENT_SUCCESS:
                if (isacceptTemp == 1) {// 接受邀请
                    Toast.makeText(MessageInvitationUI.this, "成功接受该邀请", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(MessageInvitationUI.this, "成功忽略该邀请", Toast.LENGTH_SHORT)
                            .show();
                }
                MessageInvitationUI.this.finish();
                break;
            case MSG_INVENT_FAILED:
                if (isacceptTemp == 1) {// 接受邀请
                    // The server's failure text takes priority over the fixed wording.
                    if (failedStrMSG != null) {
                        Toast.makeText(MessageInvitationUI.this, failedStrMSG, Toast.LENGTH_SHORT)
                                .show();
                    } else
                        Toast.makeText(MessageInvitationUI.this, "无法接受该邀请", Toast.LENGTH_SHORT)
                                .show();
                } else {
                    if (failedStrMSG != null)
                        Toast.makeText(MessageInvitationUI.this, failedStrMSG, Toast.LENGTH_SHORT)
                                .show();
                    else
                        Toast.makeText(MessageInvitationUI.this, "无法忽略该邀请", Toast.LENGTH_SHORT)
                                .show();
                }

                break;

            // Shows the no-network toast and closes the waiting dialog that
            // MSG_GET_ANSWER_LIST_WAITING opened.
            case MSG_GET_ANSWER_LIST_NULL:
                ToastFactory.getToast(MessageInvitationUI.this,
                        MessageInvitationUI.this.getString(R.string.network_null)).show();
                dismissWaitingDialog();
                break;
            case MSG_GET_ANSWER_LIST_WAITING:
                showWaitingDialog();
                break;
            }
            super.handleMessage(msg);
        }

        private void refreshView() {
            // Placeholder portrait: gender 2 selects the female drawable, and any other value,
            // including a missing userinfor, selects the male one.
            int sex = 0;
            if (Utility.userinfor != null)
                sex = Utility.userinfor.getGender();
            mHrImg.setImageDrawable(getResources().getDrawable(
                    sex == 2 ? R.drawable.portrait_female
                            : R.drawable.portrait_male));

            // The downloaded avatar replaces the placeholder once it loads.
            if (savatar30 != null)
                mImageLoader.displayImage(savatar30, mHrImg, mOptions);

            if (!TextUtil.isEmpty(sname)) {
                mhrName.setText(sname);
            }
            if (!TextUtil.isEmpty(sposition)) {
                mhrposition.setText(sposition);
            }

            // Job fields are filled only when the reply carried a job; otherwise these views keep
            // their layout defaults.
            JobBean positionBean = mIntervie.getJob();
            if (positionBean != null) {

                if (!TextUtil.isEmpty(positionBean.getCorpName()))
                    companyName.setText(positionBean.getCorpName());
                if (!TextUtil.isEmpty(scontent)) {
                    // Example: with userName "Li" and scontent "Welcome", the letter reads "Li
                    // 您好", then a new line with seven spaces and "Welcome".
                    latterView.setText(userName + "  您好\n" + "       " + scontent);
                }
                // A start date of 0 is treated as unset, and the time view is left unchanged.
                if(positionBean.getStartDate()!=0){
                    time.setText(TimeTools.getDateYearString(positionBean.getStartDate()));
                }
                
                // City ids are mapped to names. For example, "3, 7" splits to "3" and " 7", each
                // is trimmed and parsed, and the names are joined with a trailing space after
                // each. An id that fails to parse is skipped silently.
                String mCityStrs = null;
                if (!TextUtil.isEmpty(positionBean.getCity())) {
                    if (positionBean.getCity().contains(",")) {
                        String[] ids = positionBean.getCity().split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String id : ids) {
                            try {
                                sb.append(TextUtil.getCityNameFromId(mContext,
                                        Integer.parseInt(id.trim()))).append(" ");
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        if (sb != null) {
                            mCityStrs = sb.toString();
                        }
                    } else {
                        // A single id with no comma is parsed directly; if it is not a number,
                        // mCityStrs stays null.
                        try {
                            mCityStrs = TextUtil
                                    .getCityNameFromId(mContext,
                                            Integer.parseInt(positionBean.getCity().trim()));
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
                // If the city is empty, or no id could be resolved (leaving null or an empty
                // string), the fixed fallback text is shown.
                if (!TextUtils.isEmpty(mCityStrs)) {
                    local.setText(mCityStrs);
                }else{
                    local.setText("其它");
                }


                if (!TextUtil.isEmpty(positionBean.getName()))
                    contentname.setText(positionBean.getName());
                // The job's email is written into the tel view.
                if (!TextUtil.isEmpty(positionBean.getEmail()))
                    tel.setText(positionBean.getEmail());
            }

        }
    };

}
