/*
 * Shows one career talk (宣讲会), fetched by the semiId in its Intent, and lets the user register,
 * follow its company, open related talk lists, view its pictures, handle an invitation and share
 * it. onCreate builds the views, configures the WebView and starts getSemiDetail. Most network
 * callbacks post a code to mHandler, whose handleMessage runs on the main thread that created the
 * activity and makes the view changes; for example, REQUEST_DATA_SUCCESS leads to refreshView.
 * When the description page finishes loading, getThumbnail swaps its images through the JavaScript
 * bridge registered as local_obj. Most actions read mCareerTalk, so they depend on the detail
 * request having succeeded first.
 */
package com.cytavo.campus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.SameCitySemiAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.IgnoreDialog;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.util.WebViewUtil;
import com.cytavo.campus.widget.LinkingOutDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.MyScrollView;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.compaus.share.ShareActivity;
import com.cytavo.compaus.share.WeiboAuthActivity;
import com.cytavo.compaus.share.weixin.WeixinShareUtils;
import com.tencent.weibo.utils.Base64Encoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宣讲会详情
 */
public class CareerTalkDetailUI extends BaseActivity implements View.OnClickListener,
        JsInterface.OnWebViewClickListener, Analytics, AdapterView.OnItemClickListener {

    private static final String TAG = CareerTalkDetailUI.class.getSimpleName();

    private LinearLayout mApplyLayout;
    private LinearLayout mShareLayout;
    private LinearLayout mBackBtn;
    private LoadingDialog mProgressDialog;

    private TextView mRefreshView;
    private TextView netTV;

    private TextView mCareerTalkTitle;
    private TextView mCareerTalkTime;
    private TextView mCareerTalkAddress;
    private TextView mCareerRegister;
    private WebView mWebView;
    private View mRegisterBtn;
    private ViewGroup mCarrerTalkDetail;
    private TextView mRegisterBtnText;
    private View mProgressBar;
    private View mMianView;
    private View mOperateParent;
    /**
     * Talk id from the launching Intent. It is sent in the detail and register requests and used
     * as the semi id in every broadcast this screen sends.
     */
    private String mSemiId;
    /**
     * Company id from the Intent, passed to the company talk list and to the registration form.
     * follow() and the corp broadcast use mCareerTalk's corp id instead.
     */
    private String mCorpId;
    /**
     * Parsed detail, assigned in getSemiDetail's interpret and replaced on each refetch. It stays
     * null until the first response arrives, and most handlers below read it without a check.
     */
    private CareerTalk mCareerTalk;
    private Context mContext;
    private LinearLayout mCompanyCareer;
    private LinearLayout mSchoolCareer;
    /**
     * Picture entries from the detail. mImgsPath and mThumbnailsPath hold, at the same index, each
     * entry's full URL and its local thumbnail path, and showPicture reads both lists by one
     * index.
     */
    private ArrayList<EnterpriseInfo.ImageInfo> mSemiImgSrcs;
    private ArrayList<String> mImgsPath;
    private ArrayList<String> mThumbnailsPath;
    private AsyncLoaderImage mAsyncLoaderImage;
    private JsInterface mJsInterface;
    private TextView cropCount;
    private TextView schoolCount;
    private String mSchoolName;
    private ArrayList<CareerTalk> mData;
    private SameCitySemiAdapter mAdapter;
    private View mEmptyTip;
    private String mUid;
    /**
     * Static, so the first instance of this activity creates it and later instances, including
     * detail screens opened from this one, reuse it.
     */
    private static DatabaseCenter mDatabaseCenter;
    /**
     * Entry-source tag from the Intent. It is forwarded to the registration form, and when
     * non-null a successful direct registration also logs an analytics event.
     */
    public String mFrom;
    private Dialog mRemindDialog;
    /**
     * Invitation id sent by isaccept. It is read inside a try whose catch discards any exception,
     * so it can stay null.
     */
    private String inventId;
    /**
     * Begin time, as the decimal text of its millisecond value, that parseTime shows as 待定 instead
     * of formatting it.
     */
    private static final String ERROR_TIME = "2145888000000";
    private LinearLayout share;
    /**
     * Record type from the recordtype extra, sent with invitation processing. The local int named
     * type in onCreate's status-bar branch shadows it.
     */
    private String type;
    private boolean isFromStatusBar;
    /**
     * Set only when the screen is opened from a status-bar notification of type 8. It stops
     * onBackPressed from sending the read-notifications broadcast.
     */
    private boolean isCareerTalkRemind;

    private static final String INTENT_KEY_FROM_SAME_CORP = "from_same_corp";
    /**
     * True on detail screens opened by onItemClick from this screen's own list. refreshView then
     * skips initListview.
     */
    private boolean isFromSameCorp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.layout_career_talk_detail_new);
        mOperateParent = findViewById(R.id.operate_parent);

        mContext = this;
        // Created only when the static field is still empty, so one DatabaseCenter serves every
        // later instance.
        if (mDatabaseCenter == null) {
            mDatabaseCenter = new DatabaseCenter(mContext);
        }
        Intent intent = getIntent();
        mSemiId = intent.getStringExtra("semiId");
        mCorpId = intent.getStringExtra("corpId");
        try {
            inventId = intent.getStringExtra("invitationId");
        } catch (Exception e) {
        }
        try {
            type = intent.getStringExtra("recordtype");
        } catch (Exception e) {
        }
        mFrom = intent.getStringExtra("from");
        // userid, which isaccept sends, is set only when a user object exists; otherwise it stays
        // null.
        if (Utility.userinfor != null) {
            userid = Utility.userinfor.getUid();
        }
        isFromSameCorp = intent.getBooleanExtra(INTENT_KEY_FROM_SAME_CORP, false);
        // 初始化仅用分享的ID
        share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(this);
        // mUid comes from CampusApp, not from Utility.userinfor, and onResume reads it again.
        mUid = CampusApp.getUId();
        mAsyncLoaderImage = new AsyncLoaderImage();
        mSemiImgSrcs = new ArrayList<EnterpriseInfo.ImageInfo>();
        mThumbnailsPath = new ArrayList<String>();
        mImgsPath = new ArrayList<String>();

        // This dialog covers only the direct register request. The detail fetch shows mProgressBar
        // instead.
        mProgressDialog = new LoadingDialog(this);
        mProgressDialog.setMessage(getString(R.string.dlg_msg_registering));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Order matters. initView finds mWebView and mRefreshView, and initWebView and
        // getSemiDetail use them at once.
        initView();
        initWebView();
        getSemiDetail();
        // The notification extras are read after the request has started; none of them affect the
        // request.
        isFromStatusBar = intent.getBooleanExtra("from_statusbar", false);
        String messageId = intent.getStringExtra("message_id_from_statusbar");
        isFromNotic = getIntent().getBooleanExtra("from_notification", false);

        // A status-bar launch marks its message read and logs S990300A02 with notifyType plus one.
        // Type 0 logs "1", 6 logs "7", and 8 logs "9" and also sets isCareerTalkRemind. Other
        // types log nothing.
        if (isFromStatusBar) {
            if (!TextUtils.isEmpty(messageId)) {
                setMessageIsRead(messageId);
            }
            int type = getIntent().getIntExtra("notifyType", -1);
            if (type == 0)
                DJAnalyticsTracker.onEvent(mContext, mUid, "S990300A02", "1");
            else if (type == 6)
                DJAnalyticsTracker.onEvent(mContext, mUid, "S990300A02", "7");
            else if (type == 8) {
                DJAnalyticsTracker.onEvent(mContext, mUid, "S990300A02", "9");
                isCareerTalkRemind = true;
            }
        } else if (isFromNotic) {
            // Only the from_notification path (when not from the status bar) makes the operate
            // panel visible and marks the message read, even if its message id is empty.
            mOperateParent.setVisibility(View.VISIBLE);
            setMessageIsRead(getIntent().getStringExtra("message_id_from_statusbar"));
        }
    }

    /**
     * Sends a readMessage command whose param is the JSON of RequestReadMessage. Every callback is
     * empty, so the result, success or failure, is ignored.
     */
    private void setMessageIsRead(String messageId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "readMessage"));
        RequestReadMessage request = new RequestReadMessage();
        request.messageId = messageId;
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null,
                new JSONInterpret() {

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
            }

            @Override
            public void cancelProgress() {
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
     * The settings are applied before any content is loaded, so the HTML that refreshView passes
     * later runs with JavaScript on and zoom off.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDefaultFontSize(13);
        mJsInterface = new JsInterface(mContext, mWebView);
        mJsInterface.setOnWebViewClickListener(this);
        // The bridge is exposed to page scripts as window.local_obj, the name that the javascript:
        // URLs built in changeDloadImage call back into.
        mWebView.addJavascriptInterface(mJsInterface, "local_obj");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page completion is routed through the handler to getThumbnail, so image
                // replacement starts only after the page has finished loading.
                mHandler.obtainMessage(LOAD_PAGE_FINISH).sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links fall through to return true with no action, so tapping them does
                // nothing.
                if (url.startsWith("mailto:")) {
                } else {
                    // matches() tests the whole string, so only an all-digit URL or one starting
                    // with tel: counts as a phone number; "123" does, "12a" does not.
                    if (url.matches("[0-9]+") || url.startsWith("tel:")) {
                        showTelHrefDialog(url);
                    } else {
                        showHrefDialog(url);
                    }
                }
                // Returning true for every URL keeps the WebView from navigating by itself; links
                // are handled only through the dialogs.
                return true;
            }
        });
    }

    /**
     * At most one link dialog is open at a time. Each show method returns at once while either
     * flag is set, and the flag is cleared only by that dialog's buttons or its cancel.
     */
    private boolean isShowingPhoneDialog;
    private boolean isShowingWebDialog;

    /**
     * @param tel
     *            电话号码
     */
    @SuppressWarnings("deprecation")
    private void showTelHrefDialog(final String tel) {
        if (isShowingPhoneDialog || isShowingWebDialog)
            return;
        final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
        linkingOutDialog.setTitle(getString(R.string.href_title_tel));
        // The tel: prefix is stripped only for display; the Intent below still parses the full
        // string.
        linkingOutDialog.setUrlText(tel.replace("tel:", ""));
        linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_tel));// 拨打
        linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "3");
                isShowingPhoneDialog = false;
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
                // ACTION_VIEW on the tel URI hands the number to a dialer. It is not placed as a
                // call directly.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tel));
                startActivity(intent);
                linkingOutDialog.dismiss();
            }
        });
        linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "3");
                isShowingPhoneDialog = false;
            }
        });
        // 隐藏取消按钮
        linkingOutDialog.hideNegativeButton();
        linkingOutDialog.show();
        // The flag is raised after show(), and the positive button and the cancel listener both
        // clear it.
        isShowingPhoneDialog = true;
    }

    /**
     * @param message
     *            超链接
     */
    private void showHrefDialog(final String message) {
        if (isShowingWebDialog || isShowingPhoneDialog)
            return;
        final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
        linkingOutDialog.setTitle(getString(R.string.href_title));
        linkingOutDialog.setUrlText(message);
        // This dialog shows the tip message and hides the raw URL, whereas the phone dialog shows
        // the number.
        linkingOutDialog.setMessage(getString(R.string.href_tip1));
        linkingOutDialog.hideUrl();
        linkingOutDialog.setPositiveText(getString(R.string.href_positive_text));
        linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "1");
                isShowingWebDialog = false;
            }
        });
        linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "1");
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
                // The positive button does not open the link here; createLinkNotice asks the
                // server to send it, and the outcome appears as a toast.
                createLinkNotice(message);
                linkingOutDialog.dismiss();
                isShowingWebDialog = false;
            }
        });
        linkingOutDialog.setNegativeText(getString(R.string.href_negative_text));
        linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "1");
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
                // The negative button opens the link straight away through ACTION_VIEW, letting
                // the system pick an app.
                Uri uri = Uri.parse(message);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                linkingOutDialog.dismiss();
                isShowingWebDialog = false;
            }
        });
        linkingOutDialog.show();
        isShowingWebDialog = true;
    }

    /**
     * Sends the link and the current uid as a createLinkNotice command. A missing network or a
     * network failure gives a toast. A response code of 0 shows the success toast, and any other
     * code shows the failure toast.
     */
    private void createLinkNotice(final String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "createLinkNotice"));
        RequestCreateLinkNotice request = new RequestCreateLinkNotice();
        request.purposeLink = url;
        request.uid = mUid;
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params, null,
                new JSONInterpret() {

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                ResponseBean response = JsonUtil.getResponse(json);
                int code = response.getCode();
                if (code == 0) {
                    mHandler.sendEmptyMessage(MSG_SEND_HREF_MESSAGE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_SEND_HREF_MESSAGE_FAIL);
                }
            }

            @Override
            public void cancelProgress() {
            }
        });
    }

    /**
     * 获取职场学堂详细数据
     */
    private void getSemiDetail() {
        // On a retry the refresh view is hidden first, so a stale error view does not stay on
        // screen while the new request runs.
        if (mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.INVISIBLE);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every request here sends two pairs: cmd names the operation and param carries the
        // request object serialized to JSON.
        params.add(new BasicNameValuePair("cmd", ACTION_GET_SEMI_DETAIL));
        RequestSemiDetail request = new RequestSemiDetail();
        request.setSemiId(mSemiId);
        request.setUid(mUid);
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret() {
            // A field of this anonymous callback, so each call to getSemiDetail starts with its
            // own false flag.
            private boolean isError;

            @Override
            public void launchProgress() {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }

            @Override
            public void interpret(String json) {
                LogUtil.i("json", json);
                // mCareerTalk is replaced before its code is checked, so a response with an error
                // code still overwrites any earlier detail.
                mCareerTalk = JsonUtil.getSemiDetail(mContext, json);
                if (mCareerTalk.getCode() == 0) {
                    mSemiImgSrcs = mCareerTalk.getPictureSrcs();
                    mSchoolName = mCareerTalk.getSchoolName();
                    if (mSemiImgSrcs != null) {
                        int size = mSemiImgSrcs.size();
                        for (int i = 0; i < size; i++) {
                            EnterpriseInfo.ImageInfo info = mSemiImgSrcs.get(i);
                            // Full URLs are appended in the order of the picture list. This keeps
                            // mImgsPath aligned with the indexes that getThumbnail passes to the
                            // page.
                            mImgsPath.add(info.getUrl());
                        }
                    }
                    mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
                } else {
                    // On a non-zero code the server's message travels in msg.obj; the handler
                    // shows it only when it is not empty.
                    Message message = mHandler.obtainMessage();
                    message.what = JSON_ERROR;
                    message.obj = mCareerTalk.getMessage();
                    mHandler.sendMessage(message);

                }
            }

            @Override
            public void cancelProgress() {
                // cancelProgress always hides the progress bar. The refresh view is hidden too
                // unless noNetwork or networkException has set isError, so after a failure it
                // stays visible for a retry.
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                if (!isError) {
                    mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
                }
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                handlerError();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
                handlerError();
            }

            // Marks the request as failed and shows the tap-to-retry view. This runs after the
            // toast message has been posted.
            private void handlerError() {
                isError = true;
                mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            }
        });
    }

    /**
     * 显示数据
     */
    private void refreshView() {

        // 隐藏部分的
        if (mCareerTalk.getSemiCountByCorp() > 99) {
            // Counts above 99 are capped, so 150 shows " 99+ " and 5 shows "5". A negative count
            // leaves the text as it was.
            cropCount.setText(" 99+ ");
        } else if (mCareerTalk.getSemiCountByCorp() >= 0 && mCareerTalk.getSemiCountByCorp() <= 99) {
            cropCount.setText(mCareerTalk.getSemiCountByCorp() + "");
        }
        if (mCareerTalk.getSemiCountBySchool() > 99) {
            schoolCount.setText(" 99+ ");
        } else if (mCareerTalk.getSemiCountBySchool() >= 0 && mCareerTalk.getSemiCountBySchool() <= 99) {
            schoolCount.setText(mCareerTalk.getSemiCountBySchool() + "");
        }
        // A count of zero or less disables the matching entry, so it no longer takes taps. A
        // positive count never re-enables it.
        if (mCareerTalk.getSemiCountByCorp() <= 0) {
            mCompanyCareer.setEnabled(false);
        }
        if (mCareerTalk.getSemiCountBySchool() <= 0) {
            mSchoolCareer.setEnabled(false);
        }
        // 显示部分的
        mMianView.setVisibility(View.VISIBLE);

        // 标题
        mCareerTalkTitle.setText(mCareerTalk.getTitle());

        // 时间
        try {
            // The date is formatted from the begin time and followed by the duration. Any
            // exception while building it shows 待定 instead.
            mCareerTalkTime
                    .setText(parseTime(mCareerTalk.getBeginTime(), "yyyy-MM-dd") + "  " + mCareerTalk.getDuration());
        } catch (Exception e) {
            mCareerTalkTime.setText("待定");
        }

        // 地点
        mCareerTalkAddress.setText(mCareerTalk.getPlace());

        // 注册信息
        LogUtil.i("isPass_", mCareerTalk.isPass() + "      1");
        LogUtil.i("register_num", mCareerTalk.getRegisterNum() + "   11");
        // The count and the suffix string are joined as text. The count is read as the server
        // returned it.
        mCareerRegister.setText(mCareerTalk.getRegisterNum() + this.getString(R.string.career_talk_register));
        // Three states result. If the user is registered and the talk has not passed, the button
        // shows already-registered. If the talk has passed, it shows the timeout text. Otherwise
        // the button is left as laid out and stays enabled.
        if (mCareerTalk.isRegistered() && !mCareerTalk.isPass()) {
            refreshRegisterBtn(false);
        } else if (mCareerTalk.isPass()) {
            mRegisterBtn.setEnabled(false);
            mRegisterBtnText.setText(getString(R.string.career_talk_already_timeoutr));
            mRegisterBtnText.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // WebView
        if (!TextUtil.isEmpty(mCareerTalk.getSemiInfo())) {
            // Description HTML is first passed through WebViewUtil.changeHtml. The detail group is
            // hidden when the description is empty.
            String info = WebViewUtil.changeHtml(mCareerTalk.getSemiInfo());
            mCarrerTalkDetail.setVisibility(View.VISIBLE);
            // An empty base URL is passed, so the page has no origin to resolve relative links
            // against. Links reach shouldOverrideUrlLoading only when they are clicked.
            mWebView.loadDataWithBaseURL("", info, "text/html", "utf-8", "");
        } else {
            mCarrerTalkDetail.setVisibility(View.GONE);
        }

        // ListView
        if (isFromSameCorp == false)
            initListview();
    }

    /**
     * Formats a millisecond time with the given pattern in the default time zone and locale. A
     * time whose text equals ERROR_TIME returns 待定.
     */
    private String parseTime(long time, String Pattern) {
        String mTime;
        // The long is compared as text, so only the exact value of ERROR_TIME matches, not a
        // nearby time.
        if (String.valueOf(time).equals(ERROR_TIME)) {
            mTime = "待定";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            SimpleDateFormat sdf = new SimpleDateFormat(Pattern);
            mTime = sdf.format(calendar.getTime());
        }
        return mTime;
    }

    /**
     * Builds the adapter over the related talk list that the detail carries. mData then becomes
     * the list that onItemClick indexes into.
     */
    private void initListview() {
        mData = mCareerTalk.getSemiList();
        mAdapter = new SameCitySemiAdapter(mContext, mData);

        mEmptyTip = findViewById(R.id.empty_tip);
        // The empty tip is hidden here whatever size mData has.
        mEmptyTip.setVisibility(View.GONE);
        int size = 0;
        if (mData != null)
            size = mData.size();
    }

    // listview 项目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position beyond the current list size is ignored.
        if (mData.size() > position) {
            CareerTalk info = mData.get(position);
            if (info != null) {
                Intent intent = new Intent();
                intent.putExtra("semiId", info.getSemiId());
                intent.putExtra("corpId", info.getCorpId());
                // The child screen gets "5" as its from tag and the same-corp flag, so it will not
                // build a list of its own.
                intent.putExtra("from", "5");
                intent.putExtra(INTENT_KEY_FROM_SAME_CORP, true);
                intent.setClass(mContext, CareerTalkDetailUI.class);
                startActivity(intent);
                super.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // The event records this screen's mSemiId, not the id of the talk that was tapped.
                DJAnalyticsTracker.onEvent(mContext, mUid, "S040300L01", mSemiId);
            }
        }
    }

    /**
     * Sizes a ListView to its full content height by measuring every row with unspecified
     * constraints and adding the dividers between rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            LogUtil.i("list_height", "item h=" + listItem.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider term counts the gaps between rows. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        LogUtil.i("list_height", "h=" + params.height);
    }

    /**
     * 刷新报名按钮状态
     */
    private void refreshRegisterBtn(boolean isNewRegister) {
        // The button is always disabled and greyed here; refreshView calls this with false to show
        // an already-registered state.
        mRegisterBtn.setEnabled(false);
        mRegisterBtnText.setText(getString(R.string.career_talk_already_register));
        mRegisterBtnText.setTextColor(mContext.getResources().getColor(R.color.gray));

        // Only a new registration broadcasts change_semi_status and raises the shown count
        // locally, without a refetch.
        if (isNewRegister) {
            Intent intent = new Intent();
            // The broadcast carries a CareerTalk holding only the semi id, and it is sent through
            // the application context.
            intent.setAction("change_semi_status");

            CareerTalk info = new CareerTalk();
            info.setSemiId(mSemiId);
            intent.putExtra("semi", info);
            getApplicationContext().sendBroadcast(intent);
            LogUtil.i("sendBroadcast", "sendBroadcast register  " + mSemiId);
            if (mCareerTalk != null) {
                // The expression is evaluated left to right, so the + 1 is numeric addition only
                // when getRegisterNum returns a number. Without a detail, the count shown is 1.
                mCareerRegister.setText(mCareerTalk.getRegisterNum() + 1 + getString(R.string.career_talk_register));
            } else {
                mCareerRegister.setText(1 + getString(R.string.career_talk_register));
            }
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Registers directly, without the registration form, for talks that are not cooperated. It
        // sends the uid, the semi id, an empty mobile and the name of the locally stored user.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", ACTION_SEMI_REGISTER));
        DatabaseCenter center = new DatabaseCenter(mContext);
        CareerTalkRegistrationUI.SemiRegister mSemiRegister = new CareerTalkRegistrationUI.SemiRegister();
        mSemiRegister.setUid(CampusApp.getUId());
        mSemiRegister.setSemiId(mSemiId);
        mSemiRegister.setMobile("");
        // The name is read from the local user record through a fresh DatabaseCenter, not through
        // the static one.
        mSemiRegister.setUserName(center.getUserControl().query().getName());

        LogUtil.i("json_parm", JsonUtil.Object2Json(mSemiRegister));
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mSemiRegister)));
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret() {

            @Override
            public void launchProgress() {
                mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
            }

            @Override
            public void interpret(String json) {
                LogUtil.i("json", "registration  " + json);
                ResponseBean response = JsonUtil.getResponse(json);
                // Only code 0 counts as success. On success the handler updates the button, shows
                // a toast and follows the company.
                if (response.getCode() == 0) {
                    mHandler.sendEmptyMessage(REGISTER_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(REGISTER_FAIL);
                }
            }

            @Override
            public void cancelProgress() {
                mHandler.sendEmptyMessage(HIDE_LOADING_DIALOG);
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }
        });
    }

    /**
     * 下载缩略图
     */
    private void getThumbnail() {
        // A talk without pictures has no list; its page has nothing to load.
        if (mSemiImgSrcs == null) {
            return;
        }

        // Thumbnail size in pixels. The same numbers go into the cache file name and into the
        // server image request, so a cached file always matches the size that was requested.
        int img_w = 135;
        int img_h = 98;

        int size = mSemiImgSrcs.size();
        for (int i = 0; i < size; i++) {
            EnterpriseInfo.ImageInfo imageInfo = mSemiImgSrcs.get(i);
            // The size is inserted before each dot of the URL's last path segment. For example,
            // logo.png becomes logo_135x98.png, and a.b.png becomes a_135x98.b_135x98.png.
            String pic_name = imageInfo.getUrl().substring(imageInfo.getUrl().lastIndexOf("/") + 1)
                    .replace(".", "_" + img_w + "x" + img_h + ".");
            File path = new File(CacheConfig.IMAGE_PATH);
            if (!path.exists()) {
                // mkdir creates only the last directory level and its result is not checked.
                path.mkdir();
            }
            File thumbnail = new File(path, pic_name);
            String src = "";
            if (thumbnail.exists()) {
                src = "file://" + CacheConfig.IMAGE_PATH + "/" + pic_name;
                changeDloadImage(mJsInterface, src, "" + i);
            } else {
                // Without a cached file, the request is the JSON text {url,width,height},
                // Base64-encoded and then URL-encoded so it can be used as the param of a
                // transferImage query.
                String content = "{\"url\":\"" + imageInfo.getUrl() + "\",\"width\":\"" + img_w + "\",\"height\":\""
                        + img_h + "\"}";
                Base64Encoder base64Encoder = new Base64Encoder();
                content = base64Encoder.encode(content.getBytes());

                try {
                    content = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The page image is pointed at the server URL at once. The ThumbnailAsyncLoader
                // started below gets an empty callback, so its result does not update the page.
                src = "http://campus.app.example/m/Compus?cmd=transferImage&param=" + content;
                LogUtil.e(TAG, src);
                changeDloadImage(mJsInterface, src, i + "");
                ThumbnailAsyncLoader thumbnailAsyncLoader = new ThumbnailAsyncLoader();
                thumbnailAsyncLoader.loadDrawable(mContext, src, imageInfo.getUrl(), img_w, img_h,
                        new ThumbnailAsyncLoader.ImageCallback() {

                            @Override
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {

                            }
                        });
            }
            // The path is inserted at index i whether or not the file exists yet. showPicture
            // passes it on as the thumbnail for picture i.
            mThumbnailsPath.add(i, CacheConfig.IMAGE_PATH + "/" + pic_name);
        }
    }

    /**
     * 显示查看大图
     */
    @Override
    public void showPicture(String index) {
        // Both lists must be non-empty. index is text from the page, parsed with Integer.valueOf
        // and used to read both lists.
        if (mImgsPath.size() != 0 && mThumbnailsPath.size() != 0) {
            Intent intent = new Intent();
            intent.setClass(this, PicturePreviewPopup.class);
            intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(index)));
            intent.putExtra("thumbnail_url", mThumbnailsPath.get(Integer.valueOf(index)));
            startActivity(intent);
        }
    }

    /**
     * Resolves one picture for the page and sets its source through changeDloadImage. It prefers a
     * cached file and otherwise uses the remote URL.
     */
    public void onLoadPicture(String index, EnterpriseInfo.ImageInfo info, JsInterface jsInterface) {
        // 判断有没有内存卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage no cache is consulted, and the remote URL is used
            // directly.
            String url = info.getUrl();
            if (!TextUtils.isEmpty(url)) {
                changeDloadImage(jsInterface, url, index);
            }
        } else {
            File path = new File(CacheConfig.IMAGE_PATH);
            if (!path.exists()) {
                try {
                    path.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = info.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // Unlike getThumbnail, the cache name here is the URL's last segment unchanged,
                // with no size suffix.
                String picName = info.getUrl().substring(url.lastIndexOf("/") + 1);
                File thumbnail = new File(CacheConfig.IMAGE_PATH + "/" + picName);
                boolean isExist = thumbnail.exists();
                if (isExist) {
                    url = "file://" + CacheConfig.IMAGE_PATH + "/" + picName;
                    changeDloadImage(jsInterface, url, index);
                } else {
                    // The image loader starts with an empty callback while the page is pointed at
                    // the remote URL in the meantime.
                    mAsyncLoaderImage.loadDrawable(mContext, url, new AsyncLoaderImage.ImageCallback() {

                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {

                        }
                    });
                    changeDloadImage(jsInterface, url, index);
                }
            }
        }
    }

    /**
     * 注册指定图片的点击事件
     */
    public void changeDloadImage(JsInterface jsInterface, String src, String index) {
        // The index is placed in the script without quotes, so it must be numeric text. For
        // example, index "2" gives javascript:window.local_obj.getClickPicture(2), which calls
        // back into the bridge registered in initWebView.
        String onClick = "javascript:window.local_obj.getClickPicture(" + index + ")";
        jsInterface.changeImage(index, src, onClick);
    }

    /**
     * 关注职场学堂公司
     */
    private void follow() {

        // Follows the talk's company: it sends a followCorp command with a one-entry list for
        // mCareerTalk's corp id, marked followed. It needs the detail to be loaded.
        LogUtil.i("to_follow", "after register");
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("cmd", "followCorp"));
        RecrDetailUI.FollowCorpItem followCorpItem = new RecrDetailUI.FollowCorpItem();
        followCorpItem.uid = mUid;
        ArrayList<RecrDetailUI.FollowCorpItem.FollowCorpSubClass> list = new ArrayList<RecrDetailUI.FollowCorpItem.FollowCorpSubClass>();
        RecrDetailUI.FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();
        sub.corpId = mCareerTalk.getCorpId();
        sub.isFollowed = true;
        list.add(sub);
        followCorpItem.followList = list;
        String json = JsonUtil.Object2Json(followCorpItem);
        params.add(new BasicNameValuePair("param", json.toString()));
        NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null,
                new JSONInterpret() {

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                ResponseBean response = JsonUtil.getResponse(json);
                int code = response.getCode();
                // Only code 0 triggers the status broadcasts. Every other outcome, including
                // network failures, is ignored.
                if (code == 0) {
                    sendCorpStatusChangeBroadcast();
                }
            }

            @Override
            public void cancelProgress() {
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
     * Holds the param of createLinkNotice, serialized through JsonUtil.Object2Json.
     */
    class RequestCreateLinkNotice {
        String uid;
        String purposeLink;
    }

    /**
     * Holds the param of readMessage, with only the message id.
     */
    class RequestReadMessage {
        String messageId;
    }

    /**
     * Holds the param of getSemiDetail, the talk id and the uid, serialized through
     * JsonUtil.Object2Json.
     */
    class RequestSemiDetail {
        private String uid;
        private String semiId;

        public String getSemiId() {
            return semiId;
        }

        public void setSemiId(String semiId) {
            this.semiId = semiId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Command names sent as the cmd pair of the detail and register requests.
     */
    private static final String ACTION_GET_SEMI_DETAIL = "getSemiDetail";
    private static final String ACTION_SEMI_REGISTER = "semiRegister";
    /**
     * Handler message codes. They must stay distinct from one another and from MSG_INVENT_SUCCESS
     * and MSG_INVENT_FAILED, because MyHandler switches on them all. TO_REGISTER also serves as
     * the request code of the registration form.
     */
    private static final int SHOW_DIALOG = 16003;
    private static final int SHOW_LOADING_DIALOG = 16010;
    private static final int HIDE_LOADING_DIALOG = 16011;
    private static final int DISMISS_DIALOG = 16005;
    private static final int REQUEST_DATA_SUCCESS = 16001;
    private static final int REQUEST_DATA_FAIL = 16002;
    private static final int TO_REGISTER = 16004;
    private static final int REGISTER_SUCCESS = 16008;
    private static final int REGISTER_FAIL = 16009;
    private static final int LOAD_PAGE_FINISH = 16007;
    private static final int JSON_ERROR = 555555;
    private static final int NETWORK_ERROR = 999999;
    private static final int NETWORK_NULL = 888888;
    private static final int SHOW_REFRESH_VIEW = 777777;
    private static final int HIDE_REFRESH_VIEW = 666666;
    private static final int FOLLOW_CORP_SUCCESS = 16006;
    private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
    private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;

    // 分享授权的请求码
    static final int REQUEST_SINA_WEIBO = 2000;
    /**
     * Request codes for share authorization. onActivityResult tells them apart from TO_REGISTER by
     * value.
     */
    static final int REQUEST_RENREN = 2001;
    static final int REQUEST_TENCENT = 2002;

    /**
     * Created during field initialization, so it is bound to the thread that builds the activity.
     * Posting to it moves the network callbacks' UI work onto the main thread.
     */
    private MyHandler mHandler = new MyHandler();
    private TextView addressTV;
    private boolean isFromNotic = false;
    private String userid;

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Fired on each onPageFinished, so a page reload runs getThumbnail again.
            case LOAD_PAGE_FINISH:
                getThumbnail();
                break;
            case REQUEST_DATA_SUCCESS:
                refreshView();
                break;
            case REQUEST_DATA_FAIL:
                ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                break;
            case SHOW_DIALOG:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case DISMISS_DIALOG:
                mProgressBar.setVisibility(View.GONE);
                break;
            case REGISTER_SUCCESS:
                // Success runs in this order: the button and count update with a broadcast, then
                // the toast, then the optional analytics event, and then follow() sends the
                // company follow request.
                refreshRegisterBtn(true);
                ToastFactory.getToast(mContext, getString(R.string.career_talk_registration_success)).show();
                if (mFrom != null) {
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S040301B01", "2");
                }
                follow();
                break;
            case REGISTER_FAIL:
                ToastFactory.getToast(mContext, getString(R.string.career_talk_registration_fail)).show();
                break;
            case SHOW_LOADING_DIALOG:
                // The dialog is not shown once the activity is finishing, since showing a dialog
                // on a finishing activity's window can fail.
                if (!isFinishing()) {
                    mProgressDialog.show();
                }
                break;
            case HIDE_LOADING_DIALOG:
                // Hides the registration dialog that SHOW_LOADING_DIALOG opened; the two are
                // paired by register's launchProgress and cancelProgress.
                mProgressDialog.close();
                break;
            case JSON_ERROR:
                // msg.obj carries the server's message for a failed detail request. An empty
                // message shows no toast.
                String tip = (String) msg.obj;
                if (!TextUtil.isEmpty(tip)) {
                    ToastFactory.getToast(mContext, tip).show();
                }
                break;
            case NETWORK_ERROR:
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                break;
            case NETWORK_NULL:
                ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                break;
            case SHOW_REFRESH_VIEW:
                mRefreshView.setVisibility(View.VISIBLE);
                break;
            case HIDE_REFRESH_VIEW:
                mRefreshView.setVisibility(View.GONE);
                break;
            case FOLLOW_CORP_SUCCESS:
                sendCorpStatusChangeBroadcast();
                break;
            case MSG_SEND_HREF_MESSAGE_SUCCESS:
                ToastFactory.getToast(mContext, getString(R.string.href_message_success)).show();
                break;
            case MSG_SEND_HREF_MESSAGE_FAIL:
                ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
                break;
            case MSG_INVENT_SUCCESS:
                // isacceptTemp holds the last value that isaccept sent, so 1 shows the accept text
                // and anything else shows the ignore text.
                if (isacceptTemp == 1)
                    Toast.makeText(mContext, "成功接受该邀请", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "成功忽略该邀请", Toast.LENGTH_SHORT).show();
                break;
            case MSG_INVENT_FAILED:
                // On failure the server's resultmsg, when present, replaces the default text for
                // both accept and ignore.
                if (isacceptTemp == 1)
                    if (failedStrMSG != null)
                        Toast.makeText(mContext, failedStrMSG, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mContext, "无法接受该邀请", Toast.LENGTH_SHORT).show();
                else if (failedStrMSG != null)
                    Toast.makeText(mContext, failedStrMSG, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "无法忽略该邀请", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    private void initView() {
        mMianView = findViewById(R.id.career_talk_detail_mian);
        // The content stays hidden and the progress bar visible until refreshView runs, so a
        // partly filled screen is never shown.
        mMianView.setVisibility(View.GONE);

        mProgressBar = findViewById(R.id.refresh_progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mRegisterBtn = findViewById(R.id.career_talk_registration);

        mCareerTalkTitle = (TextView) findViewById(R.id.career_talk_detail_title);
        mCareerTalkTime = (TextView) findViewById(R.id.career_talk_detail_time);
        mCareerTalkAddress = (TextView) findViewById(R.id.career_talk_detail_address);
        mCareerRegister = (TextView) findViewById(R.id.register_num_text);
        mWebView = (WebView) findViewById(R.id.career_talk_detail_webview);
        mCarrerTalkDetail = (ViewGroup) findViewById(R.id.career_talk_info_group);
        mRefreshView = (TextView) findViewById(R.id.network_error_detail);
        mRegisterBtnText = (TextView) findViewById(R.id.register_btn_text);

        mCompanyCareer = (LinearLayout) findViewById(R.id.commpare_career_talk);
        mSchoolCareer = (LinearLayout) findViewById(R.id.school_career_talk);
        cropCount = (TextView) findViewById(R.id.comm_career_count);
        schoolCount = (TextView) findViewById(R.id.school_career_count);

        // A transparent background lets the layout behind the description show through the
        // WebView.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mBackBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        mCompanyCareer.setOnClickListener(this);
        mSchoolCareer.setOnClickListener(this);
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.company_content);
        // The same detector is handed to the scroll view and used by onTouchListener, so a
        // horizontal fling anywhere on the content can trigger the swipe-back in
        // CommonGestureListener.
        gestureDetector = new GestureDetector(new CommonGestureListener());
        scrollView.setOnTouchListener(onTouchListener);
        scrollView.setGestureDetector(gestureDetector);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i("onLongClick", "click");
        // Dispatches by view id. Every view registered with this listener in initView and onCreate
        // has a case here.
        switch (v.getId()) {
        case R.id.back:
            // 返回
            onBackPressed();
            break;
        // 仅用分享的
        case R.id.share:
            DJAnalyticsTracker.onEvent(mContext, mUid, "S040200B02", "1");
            shareWithFriends();
            break;
        case R.id.career_talk_remind_cancel:
            // mRemindDialog is not created anywhere in this class, so this case runs only if it
            // has been assigned.
            mRemindDialog.dismiss();
            break;
        case R.id.network_error_detail:
            // Retrying swaps the error view for the progress bar before calling getSemiDetail.
            mRefreshView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            getSemiDetail();
            break;
        case R.id.commpare_career_talk:
            try {
                // The analytics call is wrapped so that any exception it throws cannot stop the
                // navigation below.
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S040200B03", "0");
            } catch (Exception e) {
            }

        {
            Intent companyintent = new Intent();
            // CAREERTALKTYPE 0 opens the list of this company's talks by corpId, and 1 (below)
            // opens the list for the school by name.
            companyintent.putExtra("CAREERTALKTYPE", 0);
            companyintent.putExtra("corpId", mCorpId);
            companyintent.setClass(mContext, CareerListUI.class);
            startActivity(companyintent);
        }
            break;

        case R.id.school_career_talk:
            try {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S040200B04", "0");
            } catch (Exception e) {
            }

        {
            // 校园招聘
            Intent schoolintent = new Intent();
            schoolintent.putExtra("CAREERTALKTYPE", 1);
            schoolintent.putExtra("schoolName", mSchoolName);
            schoolintent.setClass(mContext, CareerListUI.class);
            startActivity(schoolintent);
        }
            break;
        case R.id.career_talk_registration: {
            // Cooperated talks go through the registration form, whose RESULT_OK return leads to
            // follow() and a refetch in onActivityResult. Other talks register at once through
            // register().
            if (mCareerTalk.isCooperated()) {
                Intent intent = new Intent();
                intent.setClass(mContext, CareerTalkRegistrationUI.class);
                intent.putExtra("semiId", mSemiId);
                intent.putExtra("corpId", mCorpId);
                intent.putExtra("from", mFrom);
                startActivityForResult(intent, TO_REGISTER);
                super.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                DJAnalyticsTracker.onEvent(mContext, mUid, "S040300B03", "1");
            } else {
                DJAnalyticsTracker.onEvent(mContext, mUid, "S040300B03", "2");
                register();
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Accepting sends isaccept(1) with no reason.
     */
    private void accept() {
        isaccept(1);
    }

    /**
     * Ignoring first asks for a reason through IgnoreDialog, whose listener sends the request.
     */
    private void ignore() {
        ignoreDailog();
    }

    /**
     * isacceptTemp records the last choice for the result toast. ingorReson keeps -1 until a
     * reason is picked, and that -1 is sent if none was. failedStrMSG carries the server's failure
     * text to the handler.
     */
    private int isacceptTemp = 0;
    private int ingorReson = -1;
    private static final int MSG_INVENT_SUCCESS = 18;
    private static final int MSG_INVENT_FAILED = 19;
    private String failedStrMSG = null;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            AlertDialog b = new AlertDialog.Builder(this).setTitle("单选按钮对话框")
                    .setSingleChoiceItems(R.array.inventingoreson, 0, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String city = getResources().getStringArray(R.array.inventingoreson)[which];

                            // Reasons are stored one-based, so the first item gives 1. The choice
                            // only takes effect when the confirm button sends it.
                            ingorReson = which + 1;

                        }
                    })
                    .setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming sends an ignore with whatever reason was last selected.
                            isaccept(0);
                        }
                    }).create();

            dialog = b;

            break;
        }

        return dialog;
    }

    /**
     * Sends a processInvitation command for inventId. accept is 1 to accept and 0 to ignore. The
     * result becomes MSG_INVENT_SUCCESS or MSG_INVENT_FAILED, which the handler turns into a
     * toast.
     */
    private void isaccept(final int isaccept) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "processInvitation"));
        requestInventDeal request = new requestInventDeal();
        request.uid = userid;
        isacceptTemp = isaccept;
        request.recordType = type;
        request.invitationId = inventId;
        request.accept = isaccept;
        // An acceptance always sends reason 0. An ignore sends the stored reason.
        if (isaccept == 1) {
            request.ignoreReason = 0;
            request.otherReason = null;
            request.processData = null;
        } else {
            request.ignoreReason = ingorReson;
            request.otherReason = null;
            request.processData = null;
        }
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret() {

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {

                if (json != null) {
                    JSONObject jsonResult = null;

                    try {
                        jsonResult = new JSONObject(json);
                        int result = 0;
                        String resultmsg = null;
                        try {
                            // A missing or non-integer result field leaves result at 0, which is
                            // treated as failure.
                            result = (Integer) jsonResult.get("result");
                        } catch (Exception e) {
                        }
                        try {
                            resultmsg = jsonResult.getString("resultmsg");
                        } catch (Exception e) {
                        }
                        // Only a result of exactly 1 counts as success.
                        if (result == 1) {
                            mHandler.obtainMessage(MSG_INVENT_SUCCESS).sendToTarget();

                        } else {
                            // resultmsg is stored even when it is null; the handler then falls
                            // back to its default failure text.
                            failedStrMSG = resultmsg;
                            mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                        }
                    } catch (JSONException e) {
                        mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
                }

            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }
        });

    }

    /**
     * Holds the param of processInvitation. otherReason and processData are always sent as null by
     * isaccept.
     */
    private class requestInventDeal {
        String uid;
        String recordType;
        String invitationId;
        int accept;
        int ignoreReason;
        String otherReason;
        String processData;
    }

    @Override
    public void onBackPressed() {
        // super is called first, so the activity finishes before the broadcast and the exit
        // transition run.
        super.onBackPressed();
        // Notification launches broadcast the message id so that a notification list can refresh
        // its read state. Type 8 reminder launches skip this.
        if (!isCareerTalkRemind) {
            boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
            if (fromNotification) {
                Intent intent = new Intent("com.cytavo.campus.refresh.read.notifications");
                intent.putExtra("message_id_from_statusbar", getIntent().getStringExtra("message_id_from_statusbar"));
                sendBroadcast(intent);
            }
        }
        super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The token and uid extras are read before the request code is
        // checked.
        if (resultCode == RESULT_OK) {
            // Tokens are stored per share target in the private share_name preferences. commit()
            // writes synchronously, so the share method called next finds its token and skips
            // authorization.
            SharedPreferences.Editor editor = getSharedPreferences("share_name", MODE_PRIVATE).edit();
            String token = data.getStringExtra("RESULT_TOKEN");
            String uid = data.getStringExtra("RESULT_UID");
            // 分享授权返回：继续分享；报名表单返回：关注公司并刷新
            if (requestCode == REQUEST_SINA_WEIBO) {
                editor.putString("sina_weibo", token);
                editor.putString("sina_weibo_uid", uid);
                editor.commit();
                shareWithSinaWeibo();
            } else if (requestCode == REQUEST_RENREN) {
                editor.putString("renren", token);
                editor.putString("renren_uid", uid);
                editor.commit();
                shareWithRenren();
            } else if (requestCode == REQUEST_TENCENT) {
                editor.putString("tencent_weibo", token);
                editor.putString("tencent_weibo_uid", uid);
                editor.commit();
                shareWithTencentWeibo();
            } else if (requestCode == TO_REGISTER) {
                // After the registration form succeeds, the company is followed and the detail
                // refetched, so the button state and the count come from the server.
                follow();
                getSemiDetail();
            }
        }
    }

    /**
     * Announces that the company is followed and the talk registered, using stub objects that
     * carry only the ids. The same extras are sent under two actions; new Intent(intent) copies
     * them for the second one.
     */
    private void sendCorpStatusChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("change_attention");
        EnterpriseInfo corp = new EnterpriseInfo();
        corp.setCorpId(mCareerTalk.getCorpId());
        corp.setFollowed(true);

        CareerTalk info = new CareerTalk();
        info.setSemiId(mSemiId);
        intent.putExtra("corp", corp);
        intent.putExtra("semi", info);
        intent.putExtra("semi_register", true);
        LogUtil.i("context_", "sendBroadcast   this=" + this + "    Application=" + getApplicationContext());
        getApplicationContext().sendBroadcast(intent);
        getApplicationContext().sendBroadcast(new Intent(intent).setAction("change_corp_status"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uid is re-read on every resume, so requests made after returning from another screen
        // use the current id.
        mUid = CampusApp.getUId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the hardware back key calls finish() directly and returns true. That
        // path bypasses onBackPressed, so neither its broadcast nor its transition runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void ignoreDailog() {
        InventBen inventBen = null;
        // The dialog is built with a null InventBen.
        IgnoreDialog mIgnoreDialog = new IgnoreDialog(this, 1, inventBen, 1);
        mIgnoreDialog.setOnIgnoreListener(new IgnoreDialog.OnIgnoreListener() {

            @Override
            public void onIgnore(int type, int ignore_type, String ignore_id, String showName, int inviteletter_type) {
                // A letter type of 9 sends nothing. Any other type becomes the ignore reason, sent
                // at once.
                if (inviteletter_type != 9) {
                    ingorReson = inviteletter_type;
                    isaccept(0);
                }
            }
        });
        mIgnoreDialog.show();
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The scroll view gets the detector's verdict; a false return lets the view handle the
            // touch itself.
            return gestureDetector.onTouchEvent(event);
        }
    };
    private GestureDetector gestureDetector;

    // 右滑返回的手势监听
    public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false on down leaves ordinary scrolling and taps to the scroll view;
            // onFling still receives a completed fling.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // x is the signed horizontal distance, so only a left-to-right swipe can be positive.
            // d is the ratio of vertical to horizontal travel.
            final float x = e2.getX() - e1.getX();
            final float y = Math.abs(e2.getY() - e1.getY());
            final float d = Math.abs(y / x);
            final float abs = Math.abs(velocityX);
            // The threshold is a third of the screen width, or 200 px when the width is unknown.
            // For example, a width of 1080 gives 360.
            final int width = CampusApp.mScreenWidth / 2 > 0 ? CampusApp.mScreenWidth / 3 : 200;
            LogUtil.i("GestureDetector", "x=" + x + "  y=" + y + "   d=" + d + "   velocityX=" + abs + "  width+"
                    + width);
            // All three conditions must hold. With width 360, a 400 px swipe at 800 px/s that
            // drifts 60 px vertically gives d = 0.15 and goes back; a 300 px swipe does not.
            if (x > width && abs > 200 && d < 0.3) {
                onBackPressed();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void shareWithFriends() {
        showMenu();
    }

    private void showMenu() {
        // The share menu is a view in this layout, not a separate dialog. Its listeners are set
        // again each time it opens.
        View v = findViewById(R.id.menus);
        final View ops = v.findViewById(R.id.ops);
        final int[] ids = { R.id.op_renren, R.id.op_pengyouquan, R.id.op_sina_weibo, R.id.op_sms, R.id.op_weixin,
                R.id.op_tengxunweibo };
        for (int i = 0; i < ids.length; i++)
            ops.findViewById(ids[i]).setOnClickListener(mOnOpClickListener);
        // The slide-in animation is attached before the views are made visible, so it plays as
        // they appear.
        ops.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ops_in));
        v.setVisibility(View.VISIBLE);
        ops.setVisibility(View.VISIBLE);
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent me) {
                // A press above the options panel while the menu is showing closes it and consumes
                // the event. Other touches pass through.
                if (me.getY() < ops.getTop() && me.getAction() == MotionEvent.ACTION_DOWN && v.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    return true;
                }
                return false;
            }
        });
    }

    private void hideMenu() {
        final View v = findViewById(R.id.menus);
        // The visibility check makes repeated calls harmless.
        if (v.getVisibility() == View.VISIBLE) {
            View ops = v.findViewById(R.id.ops);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ops_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The outer view is hidden only when the slide-out ends, so the animation of
                    // the options panel stays visible until it finishes.
                    v.setVisibility(View.GONE);
                }
            });
            ops.setAnimation(anim);
            ops.setVisibility(View.GONE);
        }
    }

    View.OnClickListener mOnOpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.op_renren:
                shareWithRenren();
                break;
            case R.id.op_sina_weibo:
                shareWithSinaWeibo();
                break;
            case R.id.op_tengxunweibo:
                shareWithTencentWeibo();
                break;
            case R.id.op_weixin:
                shareWithWeixin();
                break;
            case R.id.op_pengyouquan:
                shareWithWeixinPengyouQuan();
                break;
            case R.id.op_sms:
                shareWithSms();
                break;
            default:
                break;
            }
            // The menu is hidden after every option, including ids with no share action.
            hideMenu();
        }
    };

    private void shareWithSinaWeibo() {
        // Without a stored token, authorization runs first. Its result comes back through
        // onActivityResult, which saves the token and calls this method again.
        String token = getSharedPreferences("share_name", MODE_PRIVATE).getString("sina_weibo", null);
        if (TextUtils.isEmpty(token)) {
            Intent i = new Intent(this, WeiboAuthActivity.class);
            // Only this auth request passes the share text; the other two pass PARAM_AUTH_SOURCE
            // instead.
            i.putExtra("MSG", getShareText());
            startActivityForResult(i, REQUEST_SINA_WEIBO);
        } else {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("PARAM_TYPE", 1);
            i.putExtra("PARAM_DATA", getShareText());
            startActivity(i);
        }
    }

    private String getShareText() {
        String text = "";
        if (mCareerTalk != null) {
            // Empty until the detail has loaded, so a share made earlier sends an empty text.
            text = "校招季里" + mCareerTalk.getTitle() + "，挺不错的机会，推荐一下 ";
        }
        return text;
    }

    private String getProgramUrl() {
        String url = null;
        if (mCareerTalk != null) {
            url = mCareerTalk.getApplyUrl();
            // Uses the talk's apply URL, or a fixed download page when that is empty. It returns
            // null until the detail has loaded.
            if (TextUtils.isEmpty(url)) {
                url = "http://mobile.example/download/campus";
            }
        }
        return url;
    }

    private void shareWithRenren() {
        String token = getSharedPreferences("share_name", MODE_PRIVATE).getString("renren", null);
        // Same flow as shareWithSinaWeibo, with PARAM_AUTH_SOURCE 2 and request code
        // REQUEST_RENREN.
        if (TextUtils.isEmpty(token)) {
            Intent i = new Intent(this, WeiboAuthActivity.class);
            i.putExtra("PARAM_AUTH_SOURCE", 2);
            startActivityForResult(i, REQUEST_RENREN);
        } else {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("PARAM_TYPE", 0);
            i.putExtra("PARAM_DATA", getShareText());
            startActivity(i);
        }
    }

    private void shareWithTencentWeibo() {
        // Same flow, with PARAM_AUTH_SOURCE 1, PARAM_TYPE 2 and request code REQUEST_TENCENT.
        String token = getSharedPreferences("share_name", MODE_PRIVATE).getString("tencent_weibo", null);
        if (TextUtils.isEmpty(token)) {
            Intent i = new Intent(this, WeiboAuthActivity.class);
            i.putExtra("PARAM_AUTH_SOURCE", 1);
            startActivityForResult(i, REQUEST_TENCENT);
        } else {
            Intent i = new Intent(this, ShareActivity.class);
            i.putExtra("PARAM_TYPE", 2);
            i.putExtra("PARAM_DATA", getShareText());
            startActivity(i);
        }
    }

    private void shareWithWeixin() {
        // The link comes from getProgramUrl and the text from getShareText; both depend on
        // mCareerTalk being loaded.
        String path = getProgramUrl();
        WeixinShareUtils.shareWXFriends(mContext, getShareText(), path);
    }

    private void shareWithWeixinPengyouQuan() {
        String path = getProgramUrl();
        WeixinShareUtils.shareWXCircle(mContext, getShareText(), path);
    }

    private void shareWithSms() {
        // An ACTION_VIEW Intent with the messaging MIME type and an sms_body extra opens a
        // messaging app with the share text filled in.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", getShareText());
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }
}
