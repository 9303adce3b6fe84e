/*
 * Shows an invitation screen: a WebView with an introduction page, a title, and a clickable text
 * that either reports how many invitation posts the user has or invites them to look. The count
 * comes from an asynchronous "getPostNum" request, sent from onCreate and again on every onResume.
 * This activity is that request's JSONInterpret callback, and each callback only posts a message
 * code to mHandler, which is where all dialog and view updates happen. Tapping the text checks the
 * separate invite app's install state and version, then either offers an upgrade link or launches
 * that app with the user's id, name and avatar. A logout broadcast and the shared
 * CounterController are registered in onCreate and released in onDestroy.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.InvitationResponse;
import com.cytavo.campus.bean.ReqFeedback;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.PositionInviteUtil;
import com.cytavo.campus.widget.CustomAlertDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PositionInviteUI extends BaseActivity implements
        View.OnClickListener, JSONInterpret, CounterController.OnCounterChangeListener {
    /**
     * Message codes for mHandler; each network callback maps to exactly one of them, and
     * REQ_INVITE is a request code that onActivityResult compares against.
     */
    private static final int REQUEST_DLG_SHOW = 1;
    private static final int REQUEST_DLG_DISMISS = 2;
    private static final int REFRESH_UI = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int NETWORK_NULL = 5;
    /**
     * Opened in an external viewer from the upgrade dialog, while INVITE_INTRODUCE is loaded into
     * the WebView in onCreate.
     */
    private static final String INVITE_URL = "http://campus.app.example/s/JnEBRf";
    private static final String INVITE_INTRODUCE = "http://campus.app.example/s/eq2EJf";
    private static final int REQ_INVITE = 6;
    private LoadingDialog mProgressDialog;
    private WebView mWebView;
    private Context mContext;
    private boolean isFromStatusBar;
    /**
     * Last post count from a response with code 0; a failed response leaves the previous value in
     * place, and it starts at 0.
     */
    private int mPostNum;
    private TextView mTitleTextView, mTxtInvite;
    private LinearLayout mBackBtn;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * callbacks can post codes from any thread while the views change only here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_DLG_SHOW:
                    // The loading dialog is created on the first show and reused afterwards, so
                    // repeated requests never stack dialogs.
                    if (mProgressDialog == null) {
                        mProgressDialog = new LoadingDialog((Activity) mContext);
                        mProgressDialog
                                .setMessage(getString(R.string.pull_to_load_loading_label));
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.show();
                    }
                    break;
                case REQUEST_DLG_DISMISS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case REFRESH_UI:
                    // For example, with mPostNum 3 the text is the invite-info string formatted
                    // with 3; with 0 it falls back to the "look" string with mAppName, the same
                    // text set in onCreate.
                    if (mPostNum > 0)
                        mTxtInvite.setText(mContext.getString(
                                R.string.share_app_invite_info, mPostNum)
                        );
                    else
                        mTxtInvite.setText(mContext.getString(R.string.share_app_look, mAppName));
                    break;
                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext,
                            getString(R.string.network_error)).show();
                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext,
                            getString(R.string.network_null)).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Title and fallback invite text use this name: the stored relative app name when it is
     * non-empty, otherwise the app_name resource.
     */
    private String mAppName;
    private Preferences mPreferences;
    private Gson mGson;
    private User mUser;
    private ImageView mHandleHasNew;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        mContext = this;
        setContentView(R.layout.layout_share_application);
        mPreferences = Preferences.getInstance(mContext);
        // Recorded again in onResume, so every visit to this screen refreshes the timestamp.
        mPreferences.setLastTwoDaysCheck(System.currentTimeMillis());
        mHandleHasNew = (ImageView) findViewById(R.id.share_handle_new);
        mTitleTextView = (TextView) findViewById(R.id.layout_share_application_title);
        mBackBtn = (LinearLayout) findViewById(R.id.layout_share_app_back);
        mBackBtn.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview);
        mTxtInvite = (TextView) findViewById(R.id.invite_data);
        mTxtInvite.setOnClickListener(this);
        DatabaseCenter databaseCenter = new DatabaseCenter(mContext);
        // 获取当前用户信息
        mUser = databaseCenter.getUserControl().query();
        mGson = new Gson();

        // Installing any WebViewClient keeps link taps inside this WebView instead of handing them
        // to a browser.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(INVITE_INTRODUCE);
        String appName = mPreferences.getRelativeAppName();
        if (!TextUtils.isEmpty(appName)) {
            mAppName = appName;
        } else {
            mAppName = getString(R.string.app_name);
        }
        mTitleTextView.setText(mAppName);
        // Placeholder text until the first getPostNum response triggers REFRESH_UI.
        mTxtInvite.setText(mContext.getString(R.string.share_app_look, mAppName));
        // This request and the one in onResume both run on first launch, so two getPostNum calls
        // are sent.
        initData();

        isFromStatusBar = ((Activity) mContext).getIntent().getBooleanExtra(
                "from_statusbar", false);
        String messageId = ((Activity) mContext).getIntent().getStringExtra(
                "message_id_from_statusbar");
        // A status-bar launch marks its message read only when an id is present, and logs the E01
        // event with "2" instead of "1".
        if (isFromStatusBar) {
            if (!TextUtils.isEmpty(messageId)) {
                //设置消息为已读状态
                setMessageIsRead(messageId);
            }
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                    "S990300A02", "6");
            DJAnalyticsTracker.onEvent(this, CampusApp.getUId(),
                    "S080400E01",
                    "2");
        } else {
            DJAnalyticsTracker.onEvent(this, CampusApp.getUId(),
                    "S080400E01",
                    "1");
        }
        DJAnalyticsTracker.onEvent(this, CampusApp.getUId(), "S080000L01", "6");
        // This flag is checked separately from from_statusbar and reads the same id extra, so an
        // intent carrying both flags sends the read request twice.
        boolean isFromNotification = ((Activity) mContext).getIntent().getBooleanExtra("from_notification", false);
        if (isFromNotification) {
            setMessageIsRead(((Activity) mContext).getIntent().getStringExtra(
                    "message_id_from_statusbar"));
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                    "S080400E01",
                    "2");
        }
        // Registers this activity as a counter listener; onDestroy removes it, so the two calls
        // must stay paired.
        addCounterController(this);
        resigterLogoutReceiver();
    }

    /**
     * Listens for the logout action; the matching unregisterReceiver is in onDestroy.
     */
    private void resigterLogoutReceiver() {
        IntentFilter filter = new IntentFilter("com.cytavo.campus.logout.successfully");
        mContext.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After logout the text returns to the "look" string, while mPostNum keeps its value
            // until the next response arrives.
            if (action.equals("com.cytavo.campus.logout.successfully")) {
                //logout success
                if (null != mTxtInvite) {
                    mTxtInvite.setText(mContext.getString(R.string.share_app_look, mAppName));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Fetches the count again on each return to the screen, so the text follows changes made
        // elsewhere, such as in the launched invite app.
        initData();
        super.onResume();
        mPreferences.setLastTwoDaysCheck(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and counter registrations from onCreate; skipping either would keep
        // this destroyed activity referenced.
        mContext.unregisterReceiver(mReceiver);
        CounterController.getInstance().removeCountListener(this);
        super.onDestroy();
    }

    /**
     * Sends a "readMessage" command whose param is the JSON form of a RequestReadMessage carrying
     * messageId; every callback is empty, so the result is ignored and no loading dialog appears.
     */
    private void setMessageIsRead(String messageId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "readMessage"));
        RequestReadMessage readMessage = new RequestReadMessage();
        readMessage.messageId = messageId;
        params.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(readMessage)));

        NetworkManager.getInstance(mContext).asyncPostRequest(
                "http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

                    @Override
                    public void networkException(NetworkException networkException) {

                    }

                    @Override
                    public void noNetwork() {

                    }

                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                    }

                    @Override
                    public void cancelProgress() {
                    }

                });
    }

    /**
     * The uid is sent as a string inside the JSON param; the response comes back through this
     * activity's interpret and progress callbacks.
     */
    private void initData() {
        ReqFeedback reqFeedback = new ReqFeedback();
        reqFeedback.setUid(String.valueOf(CampusApp.getUId()));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getPostNum"));
        params.add(new BasicNameValuePair("param", mGson.toJson(reqFeedback)));
        NetworkManager.getInstance(mContext).asyncPostRequest(
                "http://campus.app.example/m/Compus", params, null, this);
    }


    /**
     * Defers to the default behaviour, which lets the WebView load the URL itself.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_share_app_back:
                onBackPressed();
                break;
            case R.id.invite_data://推荐
                DJAnalyticsTracker.onEvent(this, CampusApp.getUId(),
                        "S080400B01",
                        "");
                // An upgrade is needed when the invite app is missing or its version is below 7:
                // for example, installed version 5 shows the dialog, while version 7 launches the
                // app.
                boolean isInstall = PositionInviteUtil.isInstall(mContext);
                boolean isUpgrade = false;
                if (isInstall) {
                    int version = PositionInviteUtil.getPositionInviteVersion(mContext);
                    if (version < 7) {
                        isUpgrade = true;
                    }
                } else {
                    isUpgrade = true;
                }
                if (isUpgrade) {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
                    alertDialog.setTitle(R.string.share_app_version_upgrade);
                    alertDialog.setMessage(R.string.share_app_upgrade_msg);
                    alertDialog.setPositiveButton(R.string.share_app_ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DJAnalyticsTracker.onEvent(PositionInviteUI.this, CampusApp.getUId(),
                                            "S080401B01",
                                            "");
                                    // The confirm button logs its event, opens INVITE_URL with
                                    // ACTION_VIEW, and closes the dialog.
                                    Uri uri = Uri.parse(INVITE_URL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.setNegativeButton(R.string.exit_dialog_cancel_btn,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    DJAnalyticsTracker.onEvent(this, CampusApp.getUId(),
                            "S990500A01",
                            "");
                    Intent intent = new Intent();
                    intent.setAction("com.cytavo.positioninvite.appcontroller");
                    // The id extra is a long: an empty uid gives 0, "12345" gives 12345, and a
                    // non-numeric uid throws NumberFormatException, which is caught and also gives
                    // 0.
                    long id = 0;
                    try {
                        if(TextUtils.isEmpty(CampusApp.getUId())){
                            id = 0;
                        }else{
                            id = Long.valueOf(CampusApp.getUId());
                        }
                    } catch (Exception e) {
                        id = 0;
                    }
                    intent.putExtra("id", id);
                    // Name and 30-pixel avatar come from the user row queried in onCreate.
                    intent.putExtra("realname", mUser.getName());
                    intent.putExtra("headimg", mUser.getAvatar30());
                    // The fixed paramtype 0 and the empty paramdata are passed on to the invite
                    // app unchanged.
                    intent.putExtra("paramtype", 0);
                    intent.putExtra("paramdata", "");
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_window_exchange_in, R.anim.anim_window_exchange_out);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void interpret(String json) {
        // Only code 0 updates mPostNum, but REFRESH_UI is sent in every case, so a failed response
        // redraws the text from the last known count.
        InvitationResponse invitation = JsonUtil.getInvitationNum(json);
        int code = invitation.getCode();
        if (code == 0) {
            mPostNum = invitation.getPostNum();
        }
        mHandler.sendEmptyMessage(REFRESH_UI);
    }

    @Override
    public void launchProgress() {
        // These callbacks only post codes, leaving the dialog and toast work to the handler.
        mHandler.sendEmptyMessage(REQUEST_DLG_SHOW);
    }

    @Override
    public void cancelProgress() {
        mHandler.sendEmptyMessage(REQUEST_DLG_DISMISS);
    }

    @Override
    public void networkException(NetworkException networkException) {
        mHandler.sendEmptyMessage(NETWORK_ERROR);
    }

    @Override
    public void noNetwork() {
        mHandler.sendEmptyMessage(NETWORK_NULL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android's RESULT_CANCELED is 0, so a cancelled result skips both the event and the call
        // to super; any other result code reaches super, and the event fires only for REQ_INVITE.
        if (resultCode != 0) {//不是返回的话
            if(requestCode == REQ_INVITE){
                DJAnalyticsTracker.onEvent(this, CampusApp.getUId(),
                        "S990500A02",
                        "");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 消息状态改变
     *
     * @param hasNew true 有新消息 false 无消息
     */
    @Override
    public void onCountChanged(boolean hasNew) {
        // Swaps the back button's background to the "has new" selector when new messages exist and
        // back to the plain selector when they do not.
        mBackBtn.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector : R.drawable.side_menu_handle_selector);
    }

    /**
     * Registers the listener on the shared CounterController, then calls change() straight away so
     * the back button state is set without waiting for a later change.
     */
    public void addCounterController(CounterController.OnCounterChangeListener listener) {
        CounterController mCounterController = CounterController.getInstance();
        mCounterController.addCounterListener(listener);
        mCounterController.change();
    }

    /**
     * Serialized as the readMessage param, so the field name messageId becomes the JSON key.
     */
    class RequestReadMessage {
        String messageId;
    }
}
