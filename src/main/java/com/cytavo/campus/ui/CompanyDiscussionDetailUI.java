/*
 * Shows one company discussion topic with its answer list, and lets the user reply to the topic or
 * to a single answer. onCreate reads the launch extras, builds the header, list and reply bar, and
 * then calls pullDownToRefresh. Each network callback stores its result in fields and posts a what
 * code to mHandler, which updates the views on the main thread: initTitleContent fills the header,
 * the answer list is refilled, and the footer is shown or hidden. When the topic WebView finishes
 * loading, getThumbnail swaps its images through JsInterface. Links, phone numbers, attachments
 * and replies need a login; the pending value is kept in a field so that onActivityResult can
 * replay it.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.ReceivedAnswerAdapter;
import com.cytavo.campus.bean.AnswerList;
import com.cytavo.campus.bean.Attachment;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.EnterpriseInfo.ImageInfo;
import com.cytavo.campus.bean.ReceivedAnswerInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.TopicInfo;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.DisplayUtil;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.util.WebViewUtil;
import com.cytavo.campus.widget.KeyboardListenRelativeLayout;
import com.cytavo.campus.widget.LinkingOutDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.weibo.utils.Base64Encoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyDiscussionDetailUI extends BaseActivity implements View.OnClickListener,
        JsInterface.OnWebViewClickListener {

    static final String TAG = CompanyDiscussionDetailUI.class.getSimpleName();

    /**
     * A public what code for mHandler, which onCreate passes to ReceivedAnswerAdapter. arg1
     * carries the user id that the handler stores in mRepliedId and sends to OtherPeopleProfileUI.
     */
    public static final int OTHER_PEOPLE_PROFILE = 2;

    /**
     * A public what code whose arg1 is the id of the answer being replied to and whose obj is the
     * display string placed after the reply prefix in the edit box.
     */
    public static final int REFRESH_REPLY_EDITTEXT = 9;

    /**
     * Posted by either WebViewClient's onPageFinished, and only when the topic has pictures; the
     * handler reacts by running getThumbnail.
     */
    public static final int MSG_WEB_LOAD_FINISH = 10;

    /**
     * Request codes for the LoginUI launches. onActivityResult uses them to replay the action that
     * was blocked until login: opening a link, dialling, replying, opening an attachment or
     * showing more replies.
     */
    private static final int REQ_MSG_WEBSITE = 600001;
    private static final int REQ_MSG_TEL = 600003;
    private static final int REQ_MSG_REPLY = 600004;
    private static final int REQ_MSG_CHECK_MORE_REPLY = 600005;
    private static final int REQ_MSG_ATTACH = 600006;

    /**
     * Sent by replyTo's cancelProgress to close the submit dialog opened by MSG_SHOW_DIALOG.
     */
    public static final int MSG_CLOSE_DIALOG = 11019;

    /**
     * Outcomes of the first-page request. WAITING swaps in the loading view, and ERROR and NULL
     * show the error view only if the loading view is still on screen.
     */
    private static final int MSG_GET_ANSWER_LIST_WAITING = 13;
    private static final int MSG_GET_ANSWER_LIST_ERROR = 14;
    private static final int MSG_GET_ANSWER_LIST_NULL = 15;
    /**
     * A public what code that reloads the small avatar in the reply bar from the local user
     * record.
     */
    public static final int MSG_REFRESH_BOTTOM_AVATAR30 = 16;

    /**
     * Network outcomes for the page-up, reply and link-notice requests. They reset the footer and
     * close the dialog, but leave the content view alone.
     */
    private static final int NETWORK_ERROR = 11;
    private static final int NETWORK_NULL = 12;
    /**
     * Results of the first-page and next-page answer requests posted from the JSONInterpret
     * callbacks.
     */
    private static final int MSG_PULL_DOWN_SUCCESS = 3;
    private static final int MSG_PULL_DOWN_FAIL = 4;
    private static final int MSG_PULL_UP_SUCCESS = 5;
    private static final int MSG_PULL_UP_FAIL = 6;
    /**
     * Results of the pubAnswer request sent by replyTo.
     */
    private static final int MSG_PUB_ANSWER_SUCCESS = 7;
    private static final int MSG_PUB_ANSWER_FAIL = 8;
    /**
     * Results of the createLinkNotice request, each shown only as a toast.
     */
    private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
    private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;
    /**
     * Posted when the reply response code is 704; the handler shows the discussion_detail_hint
     * toast and closes the dialog.
     */
    private static final int MSG_KEY_WORDS = 11017;
    public static final int MSG_SHOW_DIALOG = 11018;

    /**
     * 进入讨论话题详情页面，需要这个话题的实例作为intent的参数传进
     */
    public static final String LAUNCH_FROM_KEY = "discussion_detail";
    public static final String LAUNCH_FROM_TOPIC_LIST = "from_topic_list";
    /**
     * Read in both init and initTitleContent. A launch that is not from a notification must carry
     * a TopicInfo under this key, because pullDownToRefresh, pullUpToRefresh, replyTo and
     * initTitleContent call its getters in that mode.
     */
    public static final String LAUNCH_TOPIC_INSTANCE_KEY = "topic_instance";

    /**
     * 常用成员变量
     */
    private Context mContext;
    /**
     * Shared NetworkManager used for the answer-list, reply and read-message requests.
     */
    private NetworkManager mNetworkManager;
    private InputMethodManager mInputMethodManager;
    /**
     * The topic passed by the launching screen. It stays null for a notification launch without
     * that extra, which is why the author-picture click checks for null.
     */
    private TopicInfo mTopicInfo;

    /**
     * Modal dialog shown while a reply is being sent; many handler branches close it so that a
     * failed request never leaves it open.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Content, error and loading views share one area. showWaitingView shows only the loading
     * view, and a successful refresh hides it and shows the content.
     */
    private View mViewContent;
    private View mViewError;
    private View mViewWaiting;

    /**
     * 根据状态切换话题中的图片地址
     */
    private JsInterface mJsInterface;

    /**
     * header中的控件
     */
    private LinearLayout mBackButton;
    /**
     * Pull-to-refresh wrapper; its listener routes a pull down to pullDownToRefresh(false) and a
     * pull up to pullUpToRefresh.
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The inner ListView that holds the header, the answers and, when more pages exist, the
     * footer.
     */
    private ListView mAnswerListView;
    /**
     * Header holding the author, title, WebView content and attachments. A normal launch adds it
     * in findViews, while a notification launch adds it in initTitleContent after the first
     * successful load.
     */
    private View mListHeaderView;
    private ImageView mAuthorPicImageView;
    private TextView mAuthorNameTextView;
    private TextView mTopicTitleTextView;
    /**
     * Renders the topic HTML with JavaScript on, so that JsInterface can replace images and
     * receive picture clicks.
     */
    private WebView mTopicContentWebView;
    private TextView mTopicPubTimeTextView;
    private TextView mTopicReplyTextView;
    /**
     * Container for attachment rows; its child count is compared with the attachment list so that
     * repeated header builds add no duplicates.
     */
    private LinearLayout mAttachmentLinearLayout;

    /**
     * footer中的控件
     */
    private View mFooterView;
    /**
     * The footer's click target runs pullUpToRefresh. mSearchProgress and mSearchMoreText take
     * turns being visible, and a visible progress bar marks a page request in flight.
     */
    private View mSearchMoreBtn;
    private View mSearchProgress;
    private TextView mSearchMoreText;

    /**
     * 添加回复的控件
     */
    private ImageView mUserPicImageView;
    /**
     * Reply input. Focus changes and keyboard-state changes resize it between one line and two or
     * three lines.
     */
    private EditText mUserReplyContentEditText;
    private Button mUserReplyButton;
    /**
     * Shows the remaining character count while the input is expanded and is hidden when it
     * shrinks.
     */
    private TextView mUserReplyNumTextView;
    /**
     * Root layout that reports keyboard state changes and also feeds touches into the swipe-back
     * gesture detector.
     */
    private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;

    /**
     * 存储imageView里面对应的图片
     */
    private DisplayImageOptions mOptions;
    /**
     * Shared image loader used for the author picture and the reply-bar avatar, with mOptions.
     */
    private ImageLoader mImageLoader;
    /**
     * Background loader used by onLoadPicture to fetch full-size topic images.
     */
    private AsyncLoaderImage mAsyncLoaderImage;

    /**
     * 变量
     */
    private int mPageNo;
    /**
     * Page size sent with both answer requests. It also decides the footer: a page with fewer than
     * 30 answers is treated as the last, so the footer is removed.
     */
    private int mPageSize = 30;
    /**
     * Text put in the box when replying to an answer. The send path checks that it is still
     * present before treating the reply as aimed at mRepliedId.
     */
    private String mReplyprefix = "";

    /**
     * Id of the answer or user taken from arg1 of the last REFRESH_REPLY_EDITTEXT or
     * OTHER_PEOPLE_PROFILE message.
     */
    private String mRepliedId;
    /**
     * True until an answer's reply action runs; while true, every reply is sent without a
     * repliedId.
     */
    private boolean replyToHost = true;

    /**
     * The list instance handed to ReceivedAnswerAdapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current data.
     */
    private ArrayList<ReceivedAnswerInfo> mAnswerListData;
    /**
     * Replaced by each response with that page's answers. The handler copies it into
     * mAnswerListData, and refreshList reuses the last one without a new request.
     */
    private ArrayList<ReceivedAnswerInfo> mAnswerListDataFromServer;
    /**
     * Attachments of the topic from the first-page response, turned into header rows by
     * initTitleContent.
     */
    private ArrayList<Attachment> mAttachmentList;
    /**
     * Topic pictures from the first-page response. Their order matches the indexes used by
     * getThumbnail, changeDloadImage and showPicture.
     */
    private ArrayList<ImageInfo> mPictureSrcs;

    /**
     * Full image URLs, added in picture order by pullDownToRefresh; showPicture looks up the
     * clicked index here.
     */
    private ArrayList<String> mImgsPath;
    /**
     * Local thumbnail paths, set at the same indexes by getThumbnail and passed to the preview
     * next to the full URL.
     */
    private ArrayList<String> mThumbnailsPath;
    /**
     * Topic HTML body from the first-page response. It starts as an empty string so that the
     * non-notification branch of initTitleContent can skip loading.
     */
    private String mTopicContent;

    /**
     * Built in onCreate with mAnswerListData and mHandler; it is attached to the list in onCreate
     * or, for a notification launch, after the header is added.
     */
    private ReceivedAnswerAdapter mReceivedAnswerAdapter;

    /**
     * 是否从通知栏跳转到此Act
     */
    private boolean isFromNotification = false;
    /**
     * Topic details for a notification launch, rebuilt field by field from each first-page
     * response and from the corpId extra.
     */
    private TopicInfo mTopicInfoFromNotification = new TopicInfo();

    /**
     * 下拉刷新成功后的数据，用于显示话题作者头像
     */
    AnswerList mLogoAnswerList;

    /**
     * Keeps the remaining-characters label in step with the reply text after every edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        int input_num;
        int left_num;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 计算剩余可输入字符数
            input_num = s.toString().length();
            // The budget is 140 characters as counted by String.length; for example 25 typed
            // characters leave 115. The value goes below zero if the text runs past the limit.
            left_num = 140 - input_num;
            mUserReplyNumTextView.setText(left_num + getString(R.string.discussion_detail_character));

        }
    };

    /**
     * Posted to when the reply box loses focus, so the input shrinks on a later pass of the
     * message queue, after the focus change itself has been handled.
     */
    Handler replyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            hideSoftKeyboard();
        }

    };

    /**
     * 第一次从通知栏中依次跳转是否刷新成功
     */
    private boolean isRefreshSuccess = false;

    /**
     * Created as a field while the activity is built, so it is bound to the main thread's Looper;
     * all view updates triggered by network callbacks pass through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The cast runs for every message, so anything sent here must carry a String or null
            // in obj.
            String message = (String) msg.obj;
            switch (what) {
                case MSG_PULL_DOWN_SUCCESS:

                    // A notification launch builds its header only on the first success;
                    // initTitleContent then adds the header and sets isRefreshSuccess. The adapter
                    // is set after the header because older Android ListViews reject addHeaderView
                    // once an adapter is set.
                    if (isFromNotification) {
                        if (!isRefreshSuccess) {
                            initTitleContent();
                            mAnswerListView.setAdapter(mReceivedAnswerAdapter);
                        }
                    } else {
                        // A normal launch rebuilds the header every time, so the WebView reloads
                        // with the latest mTopicContent and the attachment rows are checked again.
                        initTitleContent();
                    }

                    mAnswerListData.clear();

                    // A logged-in user sees the whole page. A guest sees only the first answer,
                    // and only when the page holds more than one.
                    if (Preferences.getInstance(mContext).isLogged()) {
                        mAnswerListData.addAll(mAnswerListDataFromServer);
                    } else {
                        if (mAnswerListDataFromServer.size() > 1) {
                            mAnswerListData.add(mAnswerListDataFromServer.get(0));
                        }
                    }

                    mReceivedAnswerAdapter.notifyDataSetChanged();

                    // The first page is now showing, so the next pull up asks for page 2.
                    mPageNo = 1;
                    mPullToRefreshListView.onRefreshComplete();

                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);

                    // Only logged-in users get the load-more footer. For example, 30 answers equal
                    // mPageSize and keep the footer, while 12 answers remove it.
                    if (Preferences.getInstance(mContext).isLogged()) {
                        if (mAnswerListDataFromServer.size() < mPageSize)
                            refreshFooterView(false);
                        else
                            refreshFooterView(true);
                    }

                    dismissWaitingView();

                    // mLogoAnswerList is set in interpret just before this message is posted, so
                    // it holds the response that produced this success.
                    String logo = mLogoAnswerList.getTopicAuthorPic();
                    if (!TextUtils.isEmpty(logo)) {
                        mImageLoader.displayImage(logo, mAuthorPicImageView, mOptions);
                    }

                    mViewContent.setVisibility(View.VISIBLE);
                    break;
                case MSG_PULL_DOWN_FAIL:
                    ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                    mPullToRefreshListView.onRefreshComplete();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
                case MSG_PULL_UP_SUCCESS:

                    // Appends the new page after what is already shown instead of replacing it.
                    mAnswerListData.addAll(mAnswerListDataFromServer);
                    mReceivedAnswerAdapter.notifyDataSetChanged();
                    // Raised only on success, so a failed page-up asks for the same page number
                    // next time.
                    mPageNo++;
                    mPullToRefreshListView.onRefreshComplete();

                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    if (mAnswerListDataFromServer.size() < mPageSize)
                        refreshFooterView(false);
                    else
                        refreshFooterView(true);
                    break;
                case MSG_PULL_UP_FAIL:
                    ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                    mPullToRefreshListView.onRefreshComplete();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
                case MSG_PUB_ANSWER_SUCCESS:
                    if (isFromNotification) {
                        // Records a reply event tagged with the company id of whichever topic
                        // source is active.
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060301B01",
                                                   mTopicInfoFromNotification.getCid());
                    } else {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060301B01",
                                                   mTopicInfo.getCid());
                    }
                    clearReplyEditText();
                    // Closes the input method first; hideSoftKeyboard then shrinks the reply box
                    // back to a single line.
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                                                        .getWindowToken(),
                                                                InputMethodManager.HIDE_NOT_ALWAYS);
                    // 关闭键盘
                    hideSoftKeyboard();
                    // Reloads page 1 with the loading view so that the new reply shows up in the
                    // list.
                    pullDownToRefresh(true);
                    Toast.makeText(mContext, getString(R.string.reply_success), Toast.LENGTH_LONG)
                            .show();

                    mProgressDialog.close();

                    // 回复成功调用followCorp接口
                    if (isFromNotification) {
                        // A successful reply also marks the topic's company as followed;
                        // MSG_CONCERN_SUCCESS then broadcasts the change.
                        doFollowCorp(mTopicInfoFromNotification);
                    } else {
                        doFollowCorp(mTopicInfo);
                    }

                    break;
                case MSG_PUB_ANSWER_FAIL:
                    Toast.makeText(mContext, getString(R.string.system_error), Toast.LENGTH_LONG)
                            .show();
                    clearReplyEditText();
                    mProgressDialog.close();
                    break;
                case REFRESH_REPLY_EDITTEXT:
                    // Example: arg1 57 and obj "user42" set mRepliedId to "57" and the text to the
                    // discussion_detail_reply string followed by "user42:", with the cursor moved
                    // to the end so the user types after the prefix.
                    mUserReplyContentEditText.requestFocus();
                    mInputMethodManager.showSoftInput(mUserReplyContentEditText, 0);
                    showSoftKeyboard();
                    mRepliedId = String.valueOf(msg.arg1);
                    mReplyprefix = getString(R.string.discussion_detail_reply) + message + ":";
                    mUserReplyContentEditText.setText(mReplyprefix);
                    // 将光标定位到文本框的最后
                    Editable etext = mUserReplyContentEditText.getText();
                    int position = etext.length();
                    Selection.setSelection(etext, position);
                    // From now on the send paths look for mReplyprefix in the text to decide
                    // whether the reply targets mRepliedId.
                    replyToHost = false;

                    break;
                case OTHER_PEOPLE_PROFILE:
                    // The id travels to the profile screen under the "OTHERINFO" extra.
                    mRepliedId = String.valueOf(msg.arg1);
                    Intent otherIntent = new Intent();
                    otherIntent.putExtra("OTHERINFO", mRepliedId);
                    otherIntent.setClass(CompanyDiscussionDetailUI.this, OtherPeopleProfileUI.class);
                    startActivity(otherIntent);
                    break;

                case MSG_WEB_LOAD_FINISH:

                    // Runs only after the page has finished loading, so the image elements that
                    // JsInterface changes already exist in the WebView.
                    getThumbnail();
                    break;

                case MSG_SHOW_DIALOG:

                    mProgressDialog.show();
                    break;

                case MSG_CLOSE_DIALOG:

                    mProgressDialog.close();
                    break;

                // Resets the footer to its idle text and closes the dialog, whichever request
                // failed.
                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    mProgressDialog.close();
                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    mProgressDialog.close();
                    break;
                case MSG_SEND_HREF_MESSAGE_SUCCESS:
                    ToastFactory.getToast(mContext, getString(R.string.href_message_success))
                            .show();
                    break;
                case MSG_SEND_HREF_MESSAGE_FAIL:
                    ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
                    break;
                case MSG_KEY_WORDS:
                    ToastFactory.getToast(mContext, getString(R.string.discussion_detail_hint))
                            .show();
                    mProgressDialog.close();
                    break;

                case MSG_GET_ANSWER_LIST_WAITING:
                    showWaitingView();
                    break;

                // The error view replaces the screen only during a blocking load; a silent pull
                // down (show_dialog false) keeps the current content and only shows the toast.
                case MSG_GET_ANSWER_LIST_NULL:

                    int datasize = mAnswerListData.size();
                    if (mViewWaiting.getVisibility() == View.VISIBLE) {
                        dismissWaitingView();
                        mViewError.setVisibility(View.VISIBLE);
                    }
                    mPullToRefreshListView.onRefreshComplete();
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
                case MSG_GET_ANSWER_LIST_ERROR:

                    int datasize1 = mAnswerListData.size();
                    if (mViewWaiting.getVisibility() == View.VISIBLE) {
                        dismissWaitingView();
                        mViewError.setVisibility(View.VISIBLE);
                    }
                    mPullToRefreshListView.onRefreshComplete();
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;

                case MSG_REFRESH_BOTTOM_AVATAR30:

                    // Reads the avatar from the local user table. An empty value falls back to a
                    // gendered drawable: gender 1 gets the male icon and any other value the
                    // female one.
                    String avatar1 =
                            new DatabaseCenter(mContext).getUserControl().query().getAvatar30();
                    if (!TextUtils.isEmpty(avatar1)) {
                        mImageLoader.displayImage(avatar1, mUserPicImageView, mOptions);
                    } else {
                        if (new DatabaseCenter(mContext).getUserControl().query().getGender() == 1) {

                            mUserPicImageView.setImageResource(R.drawable.icon_avatar_male);
                        } else {
                            mUserPicImageView.setImageResource(R.drawable.icon_avatar_female);
                        }
                    }

                    break;

                // Sent only by doFollowCorp when the response code is 0.
                case MSG_CONCERN_SUCCESS:

                    // 关注成功，发送广播通知公司关注状态改变
                    EnterpriseInfo company = new EnterpriseInfo();
                    company.setFollowed(true);
                    if (isFromNotification) {
                        company.setCorpId(mTopicInfoFromNotification.getCid());
                    } else {
                        company.setCorpId(mTopicInfo.getCid());
                    }

                    Intent intent = new Intent();
                    intent.setAction("change_corp_status");
                    intent.putExtra("corp", company);
                    getApplicationContext().sendBroadcast(intent);

                    break;
            }
        }
    };
    /**
     * Created in findViews and shared by the root layout's touch listener and the layout itself.
     */
    private GestureDetector gestureDetector;
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the root layout goes through the detector so that
            // CommonGestureListener can react to a right swipe.
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Posts a followCorp request whose param is a FollowCorpItem holding the current uid and a
     * single entry for the topic's company with isFollowed true. Only code 0 has an effect, by
     * posting MSG_CONCERN_SUCCESS; progress, error and no-network callbacks are left empty.
     */
    private void doFollowCorp(TopicInfo topicInfo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "followCorp"));

        FollowCorpItem followCorpItem = new FollowCorpItem();
        followCorpItem.uid = CampusApp.getUId();

        ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
        // FollowCorpSubClass is a non-static inner class, so it has to be created through its
        // enclosing FollowCorpItem instance.
        FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();

        sub.corpId = topicInfo.getCid();
        sub.isFollowed = true;
        list.add(sub);

        followCorpItem.followList = list;
        String json = JsonUtil.Object2Json(followCorpItem);
        params.add(new BasicNameValuePair("param", json.toString()));
        NetworkManager
                .getInstance(mContext)
                .asyncPostRequest("http://campus.app.example/m/Compus",
                                  params,
                                  null,
                                  new JSONInterpret() {
                                      @Override
                                      public void launchProgress() {

                                      }

                                      @Override
                                      public void interpret(String json) {
                                          ResponseBean response = JsonUtil.getResponse(json);
                                          int code = response.getCode();
                                          String message = response.getMessage();
                                          if (code == 0) {
                                              // 关注成功
                                              mHandler.obtainMessage(MSG_CONCERN_SUCCESS, message).sendToTarget();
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
     * For each picture, builds a 135x98 thumbnail name from the last path segment of its URL and
     * points that image in the WebView at either the cached file or a server thumbnail URL.
     * Example: ".../img/photo.jpg" becomes "photo_135x98.jpg".
     */
    private void getThumbnail() {
        int SIZE = mPictureSrcs.size();
        // 缩略图宽和高
        int width = 135;
        int height = 98;

        for (int i = 0; i < SIZE; i++) {
            ImageInfo tagTImageInfo = mPictureSrcs.get(i);
            String pic_name =
                    tagTImageInfo.getUrl()
                            .substring(tagTImageInfo.getUrl().lastIndexOf("/") + 1)
                            .replace(".", "_" + width + "x" + height + ".");

            File mFolderPath;
            String path = CacheConfig.IMAGE_PATH;
            mFolderPath = new File(path);
            if (!mFolderPath.exists()) {
                mFolderPath.mkdir();
            }
            File outputFile = new File(mFolderPath, pic_name);

            if (outputFile.exists()) {
                changeDloadImage("file://" + CacheConfig.IMAGE_PATH + "/" + pic_name, i + "");
            } else {
                // 请求服务端生成缩略图
                String content = "{\"url\":\"" + tagTImageInfo.getUrl() + "\","
                        + "\"width\":\"" + width + "\"," + "\"height\":\"" + height + "\"}";
                Base64Encoder base64Encoder = new Base64Encoder();
                content = base64Encoder.encode(content.getBytes());
                try {
                    content = URLEncoder.encode(content, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                String imageUrl = "http://campus.app.example/m/Compus" + "?cmd=transferImage" + "&param=" + content;
                LogUtil.e(TAG, imageUrl);
                String index = i + "";
                // The image first shows the server-generated thumbnail directly; the loader below
                // runs alongside it with an empty callback, so its only effect is the loader's own
                // work.
                changeDloadImage(imageUrl, index);

                // 预加载缩略图到本地文件
                ThumbnailAsyncLoader tlazyImageLoader = new ThumbnailAsyncLoader();
                tlazyImageLoader.loadDrawable(mContext,
                                              imageUrl,
                                              tagTImageInfo.getUrl(),
                                              width,
                                              height,
                                              new ThumbnailAsyncLoader.ImageCallback() {

                                                  @Override
                                                  public void imageLoaded(Bitmap imageDrawable,
                                                          String imageUrl) {

                                                  }
                                              });
            }

            // 缩略图路径
            mThumbnailsPath.add(i, CacheConfig.IMAGE_PATH + "/" + pic_name);

        }
    }

    /**
     * 加载话题中的图片
     */
    public void onLoadPicture(String index, ImageInfo imgInfo) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 在没有SD卡的情况下，直接显示网络图片
            String url = imgInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                changeDloadImage(url, index);
            }
        } else {
            File path = new File(CacheConfig.IMAGE_PATH);
            // 如果目录不存在则新建
            if (!path.exists()) {
                try {
                    path.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String url = imgInfo.getUrl();
            if (!TextUtils.isEmpty(url)) {
                String pic_name = imgInfo.getUrl().substring(url.lastIndexOf("/") + 1);
                File imgFile = new File(CacheConfig.IMAGE_PATH + "/" + pic_name);
                boolean isExist;
                isExist = imgFile.exists();
                if (isExist) {
                    changeDloadImage("file://" + CacheConfig.IMAGE_PATH + "/" + pic_name, index);
                } else {
                    // 预先加载大图到本地文件
                    mAsyncLoaderImage.loadDrawable(mContext, url, new AsyncLoaderImage.ImageCallback() {

                        private static final long serialVersionUID = -3567567610740184852L;

                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {

                        }
                    });
                    changeDloadImage(url, index);
                }
            }

        }
    }

    /**
     * 换图并设置点击监听
     * 
     * @param src
     */
    public void changeDloadImage(String src, String index) {
        // Example: index "2" gives the script javascript:window.local_obj.getClickPicture(2).
        // local_obj is the name under which initHeaderView registers mJsInterface, and the index
        // is inserted unquoted, so it must be numeric.
        String onClick = "javascript:window.local_obj.getClickPicture(" + index + ")";
        mJsInterface.changeImage(index, src, onClick);
    }

    /**
     * Together with isShowingWebDialog, this flag lets only one link dialog be open at a time;
     * both show methods return early while either is set.
     */
    private boolean isShowingPhoneDialog;

    /**
     * Shows the number without its "tel:" prefix, so "tel:12345" displays as "12345". The positive
     * button opens the number through ACTION_VIEW, and cancelling only logs the event and clears
     * the flag.
     */
    private void showTelHrefDialog(final String tel) {

        if (isShowingPhoneDialog || isShowingWebDialog) {
            return;
        }

        final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
        linkingOutDialog.setTitle(getString(R.string.href_title_tel));
        linkingOutDialog.setUrlText(tel.replace("tel:", ""));
        linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_tel));

        linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                                           "S0a0100B01", "3");
                isShowingPhoneDialog = false;
                Uri uri = Uri.parse(tel);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);// 打开系统拨号键盘
                // The listeners are detached before dismiss so that no listener runs as the dialog
                // closes after the positive action.
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
                linkingOutDialog.dismiss();
            }
        });

        linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                                           "S0a0100B01", "3");
                isShowingPhoneDialog = false;
            }
        });
        linkingOutDialog.hideNegativeButton();
        linkingOutDialog.show();
        // Set after show, and cleared again by both the positive and the cancel paths.
        isShowingPhoneDialog = true;
    }

    private boolean isShowingWebDialog;

    /**
     * isAttach only chooses the analytics label, "4" for attachments and "1" for links. The
     * positive button sends the link to the server through createLinkNotice, and the negative
     * button opens it in an outside app with ACTION_VIEW.
     */
    private void showHrefDialog(final String message, final boolean isAttach) {

        if (isShowingWebDialog || isShowingPhoneDialog) {
            return;
        }

        // dialog
        final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
        linkingOutDialog.setTitle(getString(R.string.href_title));
        linkingOutDialog.setUrlText(message);
        linkingOutDialog.setMessage(getString(R.string.href_tip1));
        linkingOutDialog.hideUrl();
        linkingOutDialog.setPositiveText(getString(R.string.href_positive_text));
        linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (isAttach) {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "4");
                }
                else {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "1");
                }
                isShowingWebDialog = false;
            }
        });
        // 分享
        linkingOutDialog.setPositiveButtonListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                if (isAttach) {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "4");
                }
                else {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "1");
                }
                // Detaching the listeners before dismiss keeps the cancel callback's event and
                // flag reset from running on the way out.
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
                createLinkNotice(message);
                linkingOutDialog.dismiss();
                isShowingWebDialog = false;
            }
        });
        // 打开浏览器
        linkingOutDialog.setNegativeText(getString(R.string.href_negative_text));
        linkingOutDialog.setNegativeButtonListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (isAttach) {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "4");
                }
                else {
                    DJAnalyticsTracker.onEvent(mContext, getUid(),
                                               "S0a0100B01", "1");
                }
                linkingOutDialog.setCancleListener(null);
                linkingOutDialog.setOnDismissListener(null);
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
     * 发送分享消息
     * 
     * @param link
     */
    private void createLinkNotice(String link) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "createLinkNotice"));

        RequestCreateLinkNotice request = new RequestCreateLinkNotice();
        request.purposeLink = link;
        request.uid = getUid();
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

        NetworkManager.getInstance(CompanyDiscussionDetailUI.this)
                .asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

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
     * 初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(CompanyDiscussionDetailUI.this);
        DJAnalyticsTracker.onError(CompanyDiscussionDetailUI.this);
        DJAnalyticsTracker.onCreate(CompanyDiscussionDetailUI.this);
        // Order matters: init must create the lists before the adapter is built, and
        // initHeaderView must run before findViews, which adds the header for a normal launch.
        setContentView(R.layout.layout_company_discussion_detail);
        mContext = this;
        mUserPicImageView = (ImageView) findViewById(R.id.user_reply_pic);
        mImageLoader = ImageLoader.getInstance();
        // Images with an empty URI show the male avatar and are drawn with rounded corners of
        // radius 8, scaled exactly and cached on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_avatar_male)
                .displayer(new RoundedBitmapDisplayer(8))
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        init();

        Intent intent = getIntent();
        // "from_notification" picks the launch mode for the whole screen, while "from_statusbar"
        // only adds a read-message call and an analytics event.
        isFromNotification = intent.getBooleanExtra("from_notification", false);
        isFromStatusBar = intent.getBooleanExtra("from_statusbar", false);
        String messageId = intent.getStringExtra("message_id_from_statusbar");
        if (isFromStatusBar) {
            if (!TextUtils.isEmpty(messageId)) {
                setMessageIsRead(messageId);
            }
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S990300A02", "5");
        }
        // A notification launch also reports its message id as read; setMessageIsRead ignores the
        // result.
        if (getIntent().getBooleanExtra("from_notification", false)) {
            setMessageIsRead(getIntent().getStringExtra("message_id_from_statusbar"));
        }

        // A notification launch skips the header here; initTitleContent builds it once the topic
        // data has arrived.
        if (!isFromNotification) {// 非通知栏进入
            initHeaderView();
        }
        findViews();
        mReceivedAnswerAdapter =
                new ReceivedAnswerAdapter(mContext, mAnswerListData, mHandler);

        // For a notification launch the adapter is attached later, in the MSG_PULL_DOWN_SUCCESS
        // case, after the header is added.
        if (!isFromNotification) {// 非通知栏进入
            mAnswerListView.setAdapter(mReceivedAnswerAdapter);
        }

        refreshAvatar();

        if (!isFromNotification) {
            // Both launch modes load page 1 with the loading view.
            pullDownToRefresh(true);
        } else {
            pullDownToRefresh(true);
        }
        initReplyEditText();
    }

    private boolean isFromStatusBar;

    /**
     * Creates the working lists before anything uses them and reads the TopicInfo extra, which is
     * null when the launch did not carry one.
     */
    private void init() {
        mNetworkManager = NetworkManager.getInstance(mContext);
        mInputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        mAnswerListData = new ArrayList<ReceivedAnswerInfo>();
        mAnswerListDataFromServer = new ArrayList<ReceivedAnswerInfo>();
        mPictureSrcs = new ArrayList<ImageInfo>();
        mAsyncLoaderImage = new AsyncLoaderImage();
        mImgsPath = new ArrayList<String>();
        mThumbnailsPath = new ArrayList<String>();
        mTopicContent = "";
        mTopicInfo = (TopicInfo) getIntent()
                .getSerializableExtra(LAUNCH_TOPIC_INSTANCE_KEY);
    }

    /**
     * As soon as the box holds any text it grows to two to three lines; emptying it does not
     * shrink it back here.
     */
    private void initReplyEditText() {
        mUserReplyContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mUserReplyContentEditText.setMinLines(2);
                    mUserReplyContentEditText.setMaxLines(3);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills the header from one of two sources: the TopicInfo extra for a normal launch, or
     * mTopicInfoFromNotification, filled by pullDownToRefresh, for a notification launch. It then
     * adds attachment rows and, the first time for a notification launch, attaches the header to
     * the list.
     */
    private void initTitleContent() {

        mTopicInfo = (TopicInfo) getIntent().getSerializableExtra(LAUNCH_TOPIC_INSTANCE_KEY);

        if (!isFromNotification) {
            mTopicTitleTextView.setText(mTopicInfo.getTitle());
            mTopicPubTimeTextView.setText(TimeTools.parseTimeString(mContext,
                                                                    mTopicInfo.getCreateDate(),
                                                                    true));
        }

        if (isFromNotification) {
            // Inflated here rather than in onCreate because this is the first point at which a
            // notification launch has the topic data.
            initHeaderView();

            String name = mTopicInfoFromNotification.getAuthor();
            mAuthorNameTextView.setText(name);
            String time = TimeTools.parseTimeString(mContext,
                                                    mTopicInfoFromNotification.getCreateDate(),
                                                    true);
            mTopicPubTimeTextView.setText(time);

            String logo = mTopicInfoFromNotification.getAuthorPicture();
            if (!TextUtils.isEmpty(logo)) {
                mImageLoader.displayImage(logo, mAuthorPicImageView, mOptions);
            }
            String title = mTopicInfoFromNotification.getTitle();
            mTopicTitleTextView.setText(title);

            // onPageFinished starts the thumbnail swap only when there are pictures, so a topic
            // without images never calls getThumbnail.
            mTopicContentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mPictureSrcs == null
                            ||
                            mPictureSrcs.size() == 0) {

                    } else {
                        mHandler.obtainMessage(MSG_WEB_LOAD_FINISH).sendToTarget();
                    }
                }

                @Override
                public  boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.e(TAG,"url = " + url +"e");

                    // 判断超链接是否有图片(直接点开取名含有.com.gif等等)
                    // 若图片直接点开，html内容会成为一段带<a>标签的字符串
                    // 含有.com的直接链接
                    if (url.contains("<a href") || url.startsWith("mailto:")) {
                        // 不做处理
                    }

                    // 判断是否为拨号类型
                    else if (url.matches("[0-9]+") || url.startsWith("tel:")) {

                        // Kept so that onActivityResult can reopen the phone dialog if the user
                        // has to log in first.
                        mTempTel = url;
                        if (Preferences.getInstance(mContext).isLogged()) {
                            showTelHrefDialog(url);
                        } else {

                            startActivityForResult(new Intent(mContext, LoginUI.class)
                                    .putExtra("tip", getString(R.string.login_put_back_herf))
                                    .putExtra("register_from", "11")
                                    .putExtra("login_trigger", "3"), REQ_MSG_TEL);
                       }
                    }
                    // 普通网页类型
                    else {
                        // Kept for the REQ_MSG_WEBSITE replay after login.
                        mTempWebsite = url;
                        if (Preferences.getInstance(mContext).isLogged()) {
                            showHrefDialog(url, false);
                        } else {
                            startActivityForResult(new Intent(mContext, LoginUI.class)
                                    .putExtra("tip", getString(R.string.login_put_back_herf))
                                    .putExtra("register_from", "11")
                                    .putExtra("login_trigger", "3"), REQ_MSG_WEBSITE);
                        }
                    }

                    return true;
                }
            });
            // The content is wrapped in a fixed HTML head with a viewport meta tag and body
            // styles, then passed through WebViewUtil.changeHtml before loading.
            StringBuffer sb = new StringBuffer();
            String strStyle =
                    "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">"
                            + "<html><head><meta http-equiv=\"Content-Type\" name=\"viewport\" content=\"text/html; "
                            + "charset=UTF-8; width=%f; initial-scale=1.0; minimum-scale=1.0; "
                            + "maximum-scale=1.0; user-scalable=no\">" + "<style type=\"text/css\">"
                            + "body {background-color:white;line-height:32px;"
                            + "font-family:宋体, simsun;font-size:14px;margin-top:15px;"
                            + "width:auto;height:auto}" + "</style>";
            sb.append(strStyle);
            sb.append(mTopicInfoFromNotification.getContent());

            String topicContent = WebViewUtil.changeHtml(sb.toString());

            // Loaded with an empty base URL, so the page has no origin for resolving relative
            // links.
            mTopicContentWebView.loadDataWithBaseURL("", topicContent, "text/html", "utf-8", "");

        } else {
            StringBuffer sb = new StringBuffer();
            String strStyle =
                    "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">"
                            + "<html><head><meta http-equiv=\"Content-Type\" name=\"viewport\" content=\"text/html; "
                            + "charset=UTF-8; width=%f; initial-scale=1.0; minimum-scale=1.0; "
                            + "maximum-scale=1.0; user-scalable=no\">" + "<style type=\"text/css\">"
                            + "body {background-color:white;line-height:32px;"
                            + "font-family:宋体, simsun;font-size:14px;margin-top:15px;"
                            + "width:auto;height:auto}" + "</style>";
            sb.append(strStyle);
            sb.append(mTopicContent);

            // An empty body loads nothing, and the WebView keeps whatever it last showed.
            if (!TextUtils.isEmpty(mTopicContent)) {
                mTopicContentWebView.loadDataWithBaseURL("",
                                                         WebViewUtil.changeHtml(sb.toString()),
                                                         "text/html",
                                                         "utf-8",
                                                         "");
                LogUtil.e(TAG, "mTopicContent = " + mTopicContent);
            }

            // Same link handling as the notification branch, attached after loading has been
            // started.
            mTopicContentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (mPictureSrcs == null || mPictureSrcs.size() == 0) {

                    } else {
                        mHandler.obtainMessage(MSG_WEB_LOAD_FINISH).sendToTarget();
                    }
                }

                // 可以在这里拦截跳转的页面
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.e(TAG,"url = " + url +"e");
                    // 判断超链接是否有图片(直接点开取名含有.com.gif等等)
                    // 若图片直接点开，html内容会成为一段带<a>标签的字符串
                    // 含有.com的直接链接
                    if (url.contains("<a href") || url.startsWith("mailto:")) {
                        // 不做处理
                    }

                    // 判断是否为拨号类型
                    else if (url.matches("[0-9]+") || url.startsWith("tel:")) {

                        mTempTel = url;
                        if (Preferences.getInstance(mContext).isLogged()) {
                            showTelHrefDialog(url);
                        } else {
                            startActivityForResult(new Intent(mContext, LoginUI.class)
                                    .putExtra("tip", getString(R.string.login_put_back_herf))
                                    .putExtra("register_from", "11")
                                    .putExtra("login_trigger", "3"), REQ_MSG_TEL);
                        }
                    }
                    // 普通网页类型
                    else {

                        mTempWebsite = url;

                        if (Preferences.getInstance(mContext).isLogged()) {
                            showHrefDialog(url, false);
                        }
                        else
                        {
                            startActivityForResult(new Intent(mContext, LoginUI.class)
                                    .putExtra("tip", getString(R.string.login_put_back_herf))
                                    .putExtra("register_from", "11")
                                    .putExtra("login_trigger", "3"), REQ_MSG_WEBSITE);
                        }
                    }

                    return true;
                }
            });

            // A normal launch takes the author name and picture from the TopicInfo extra.
            mAuthorNameTextView.setText(mTopicInfo.getAuthor());
            String pic_url = mTopicInfo.getAuthorPicture();
            if (!TextUtils.isEmpty(pic_url)) {
                mImageLoader.displayImage(pic_url, mAuthorPicImageView, mOptions);
            }
        }
        // 添加附件
        if (mAttachmentList != null && mAttachmentList.size() != 0) {
            for (Attachment item : mAttachmentList) {
                LayoutInflater inflater = getLayoutInflater();
                mAttachmentLinearLayout =
                        (LinearLayout) mListHeaderView.findViewById(R.id.discussion_detail_topic_attach);
                if (mAttachmentLinearLayout.getChildCount() != mAttachmentList.size()) {
                    View menuItem =
                            inflater.inflate(R.layout.layout_company_discussion_detail_attach,
                                             null);

                    TextView text = (TextView) menuItem.findViewById(R.id.attach_name);
                    text.setText(item.getName());

                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                          LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 6dp bottom margin, converted to pixels for the current screen density.
                    lp.bottomMargin = DisplayUtil.dip2px(mContext, 6);
                    menuItem.setLayoutParams(lp);
                    menuItem.setOnClickListener(new AttachOnClickListener(item));

                    mAttachmentLinearLayout.addView(menuItem);
                }
            }
            mAttachmentLinearLayout.invalidate();
        }

        // A notification launch adds the header only once; the flag also stops the success handler
        // and refreshList from rebuilding the header.
        if (isFromNotification && !isRefreshSuccess) { // 通知栏跳转
            mAnswerListView.addHeaderView(mListHeaderView);
            isRefreshSuccess = true;
        }
    }

    /**
     * Each row keeps its own Attachment. A click with a non-empty URL opens the link dialog, or
     * goes to login first and leaves the attachment in mTempAttachment for the REQ_MSG_ATTACH
     * replay.
     */
    private final class AttachOnClickListener implements View.OnClickListener {
        private  Attachment attachment;

        public AttachOnClickListener(Attachment att) {
            attachment = att;
        }

        @Override
        public void onClick(View v) {

            mTempAttachment = attachment;
            String url = attachment.getUrl();
            String name = attachment.getName();
            if (!TextUtils.isEmpty(url)) {
                if (Preferences.getInstance(mContext).isLogged()) {
                    showHrefDialog(url,true);
                } else {
                    startActivityForResult(new Intent(mContext, LoginUI.class)
                            .putExtra("tip", getString(R.string.login_put_back_herf))
                            .putExtra("register_from", "11")
                            .putExtra("login_trigger", "3"), REQ_MSG_ATTACH);
                }
            }
        }
    }
    /**
     * Inflates the header and sets up its WebView: a transparent background, JavaScript on, no
     * zoom and a 14 default font size. mJsInterface is registered as "local_obj", the name the
     * scripts built in changeDloadImage call.
     */
    private void initHeaderView() {

        mListHeaderView =
                getLayoutInflater().inflate(R.layout.layout_company_discussion_detail_answer_list_head,
                                            null);
        mAuthorPicImageView =
                (ImageView) mListHeaderView.findViewById(R.id.discussion_detail_author_pic);
        mAuthorNameTextView =
                (TextView) mListHeaderView.findViewById(R.id.discussion_detail_author_name);
        mTopicTitleTextView =
                (TextView) mListHeaderView.findViewById(R.id.discussion_detail_topic_title);
        mTopicContentWebView =
                (WebView) mListHeaderView.findViewById(R.id.discussion_detail_topic_content);
        mTopicContentWebView.setBackgroundColor(0);
        WebSettings mWebSettings = mTopicContentWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDefaultFontSize(14);
        mJsInterface = new JsInterface(CompanyDiscussionDetailUI.this, mTopicContentWebView);
        mJsInterface.setOnWebViewClickListener(CompanyDiscussionDetailUI.this);
        mTopicContentWebView.addJavascriptInterface(mJsInterface, "local_obj");

        mTopicPubTimeTextView =
                (TextView) mListHeaderView.findViewById(R.id.discussion_detail_topic_time);
        mTopicReplyTextView =
                (TextView) mListHeaderView.findViewById(R.id.discussion_detail_topic_reply);
        // Tapping the reply label focuses the box and clears it; tapping the author picture opens
        // the author's profile.
        mTopicReplyTextView.setOnClickListener(this);

        mAuthorPicImageView.setOnClickListener(this);
        mAttachmentLinearLayout =
                (LinearLayout) findViewById(R.id.discussion_detail_topic_attach);

    }

    /**
     * 切换到正在加载View
     */
    private void showWaitingView() {
        // Hides the content and error views so that only the loading view is visible.
        mViewContent.setVisibility(View.GONE);
        mViewError.setVisibility(View.GONE);
        mViewWaiting.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏正在加载View
     */
    private void dismissWaitingView() {
        mViewWaiting.setVisibility(View.GONE);
    }

    /**
     * Finds the three state views, the list, the reply bar and the keyboard-aware root. For a
     * normal launch it also adds the header, which must happen before onCreate sets the adapter.
     */
    private void findViews() {

        // 内容页面、网络错误页面和正在加载页面对应控件
        mViewContent = findViewById(R.id.detail_content);
        mViewError = findViewById(R.id.detail_view_error);
        mViewError.setOnClickListener(this);
        mViewWaiting = findViewById(R.id.detail_view_waiting);

        mBackButton = (LinearLayout) findViewById(R.id.discussion_detail_back);
        mBackButton.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discussion_detail_answer_list);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
        mAnswerListView = mPullToRefreshListView.getRefreshableView();

        if (!isFromNotification) {
            mAnswerListView.addHeaderView(mListHeaderView);
        }

        mUserPicImageView = (ImageView) findViewById(R.id.user_reply_pic);
        mUserReplyContentEditText = (EditText) findViewById(R.id.user_reply_et);
        mUserReplyContentEditText
                .setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(android.view.View v, boolean hasFocus) {
                        // Gaining focus asks the input method to show and expands the box; losing
                        // focus shrinks it through replyHandler.
                        if (hasFocus) {
                            mInputMethodManager.showSoftInput(mUserReplyContentEditText, 0);
                            showSoftKeyboard();

                        } else {

                            replyHandler.sendEmptyMessage(0);
                        }
                    }
                });
        mUserReplyContentEditText.addTextChangedListener(mTextWatcher);
        mUserReplyButton = (Button) findViewById(R.id.user_reply_btn);
        mUserReplyButton.setOnClickListener(this);
        mUserReplyNumTextView = (TextView) findViewById(R.id.user_reply_num);

        mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.detail_content_outer);
        mKeyboardListenRelativeLayout
                .setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
                    @Override
                    public void onKeyboardStateChanged(int state) {
                        // On state -2 the box drops to one line and loses focus; the focus
                        // listener then runs and hides the counter through replyHandler.
                        switch (state) {
                            // 键盘收起
                            case -2:

                                mUserReplyContentEditText.setMaxLines(1);
                                mUserReplyContentEditText.clearFocus();
                                break;
                        }
                    }
                });

        initFooterView();
        mProgressDialog = new LoadingDialog(this);
        mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));

        // The detector uses CommonGestureListener, so a fast right swipe across the root layout
        // acts as the back key.
        gestureDetector = new GestureDetector(new CommonGestureListener());
        mKeyboardListenRelativeLayout.setOnTouchListener(onTouchListener);
        mKeyboardListenRelativeLayout.setGestureDetector(gestureDetector);
    }

    /**
     * Changes only the reply box: two to three lines, text at the top and the counter shown. The
     * input method itself is opened by the InputMethodManager calls made beside it.
     */
    private void showSoftKeyboard() {
        mUserReplyContentEditText.setMinLines(2);
        mUserReplyContentEditText.setMaxLines(3);
        mUserReplyContentEditText.setGravity(Gravity.TOP);
        mUserReplyNumTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showSoftKeyboard: one line, text centred vertically and the counter hidden;
     * it does not close the input method.
     */
    private void hideSoftKeyboard() {
        mUserReplyContentEditText.setMinLines(1);
        mUserReplyContentEditText.setMaxLines(1);
        mUserReplyContentEditText.setGravity(Gravity.CENTER_VERTICAL);
        mUserReplyNumTextView.setVisibility(View.GONE);
    }

    /**
     * The footer is inflated once and kept; refreshFooterView adds it to the list only when
     * another page may exist.
     */
    private void initFooterView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);

        mSearchMoreBtn.setOnClickListener(this);
    }

    /**
     * 刷新AnswerListView底部FooterView显示还是隐藏
     * 
     * @param isShow
     */
    private void refreshFooterView(boolean isShow) {
        if (isShow && mAnswerListView.getFooterViewsCount() == 0) {
            mAnswerListView.addFooterView(mFooterView);
        }
        if (!isShow && mAnswerListView.getFooterViewsCount() > 0) {
            mAnswerListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Requests page 1 with getAnswerListWithAttach, using the topic id from TopicInfo, or from the
     * "sourceId" extra for a notification launch. show_dialog true shows the loading view through
     * launchProgress; a manual pull passes false so the content stays on screen.
     */
    private void pullDownToRefresh(final boolean show_dialog) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getAnswerListWithAttach"));

        RequestGetAnswerList request = new RequestGetAnswerList();
        request.pageNo = 1;
        request.pageSize = mPageSize;
        if (!isFromNotification) {
            request.topicId = mTopicInfo.getPid();
        }
        else{
            request.topicId =  getIntent().getStringExtra("sourceId");
        }
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
            @Override
            public void launchProgress() {
                if (show_dialog) {
                    mHandler.obtainMessage(MSG_GET_ANSWER_LIST_WAITING).sendToTarget();
                }
            }

            @Override
            public void interpret(String json) {
                // The response fields are stored here before the success message is posted, so the
                // handler reads them on the main thread afterwards.
                AnswerList list = JsonUtil.getAnswerListFromJson(json);
                mAnswerListDataFromServer = list.getAnswerList();


                mTopicContent = list.getTopicContent();

                mPictureSrcs = list.getPictureSrcs();
                mAttachmentList = list.getAttachmentList();
                if (mPictureSrcs != null) {
                    int size = mPictureSrcs.size();
                    for (int i = 0; i < size; i++) {
                        ImageInfo item = mPictureSrcs.get(i);
                        mImgsPath.add(item.getUrl());
                    }
                }

                // For a notification launch, rebuilds the topic from the response and the "corpId"
                // extra. initTitleContent reads the name, title, picture, content and date from
                // here.
                if (isFromNotification) {

                    // 时间
                    mTopicInfoFromNotification.setCreateDate(list.getTopicCreateDate());

                    // 企业id
                    String cid = getIntent().getStringExtra("corpId");
                    mTopicInfoFromNotification.setCid(cid);

                    // 内容
                    String content = list.getTopicContent();
                    mTopicInfoFromNotification.setContent(content);

                    // 图片
                    mPictureSrcs = list.getPictureSrcs();

                    // 姓名
                    String name = list.getTopicAuthorName();
                    mTopicInfoFromNotification.setAuthor(name);

                    // 标题
                    String title = list.getTopicTile();
                    mTopicInfoFromNotification.setTitle(title);

                    // 头像
                    String logo = list.getTopicAuthorPic();
                    mTopicInfoFromNotification.setAuthorPicture(logo);

                    // 发布者时间
                    long time = list.getTopicCreateDate();

                    // Calendar.MONTH starts at 0, hence the +1. Example: 5 March gives month 3 and
                    // day 5, padded to "03 - 05".
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    String month_str = (month >= 10) ? (month + "") : ("0" + month);
                    String day_str = (day >= 10) ? (day + "") : ("0" + day);
                    String time_str = month_str + " - " + day_str;

                    mTopicInfoFromNotification.setCreateDateStr(time_str);

                }

                // Only code 0 saves the response for the author picture and counts as success; any
                // other code shows the system-error toast.
                int code = list.getCode();
                if (code == 0) {
                    mLogoAnswerList = list;
                    mHandler.obtainMessage(MSG_PULL_DOWN_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_PULL_DOWN_FAIL).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_GET_ANSWER_LIST_ERROR).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_GET_ANSWER_LIST_NULL).sendToTarget();
            }
        });
    }

    /**
     * Requests the next page with getAnswerList. Example: with mPageNo 1 it asks for page 2, and a
     * successful reply raises mPageNo to 2.
     */
    private void pullUpToRefresh() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getAnswerList"));

        RequestGetAnswerList request = new RequestGetAnswerList();
        request.pageNo = mPageNo + 1;
        request.pageSize = mPageSize;
        if (!isFromNotification) {
            request.topicId = mTopicInfo.getPid();
        }
        else{
            request.topicId = getIntent().getStringExtra("sourceId");
        }
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                AnswerList list = JsonUtil.getAnswerListFromJson(json);
                mAnswerListDataFromServer = list.getAnswerList();
                int code = list.getCode();
                if (code == 0) {
                    mHandler.obtainMessage(MSG_PULL_UP_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_PULL_UP_FAIL).sendToTarget();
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
     * The targets saved before a login detour, replayed by onActivityResult when login returns
     * RESULT_OK.
     */
    private Attachment mTempAttachment;

    private String mTempTel;

    private String mTempWebsite;

    /**
     * Acts only on RESULT_OK. After replaying the pending action, refreshList and refreshAvatar
     * re-render from the last response with the new login state; for example, a guest who saw one
     * answer now sees the whole page. An attachment with an empty URL returns before that refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQ_MSG_REPLY:
                    String reply_content = mUserReplyContentEditText.getText().toString();
                    if (replyToHost) {// 回复对方
                        replyTo(null, reply_content);
                    } else {
                        // If the user deleted the reply prefix, the text goes to the topic itself
                        // rather than to the answer in mRepliedId.
                        if (reply_content.contains(mReplyprefix)) {
                            replyTo(String.valueOf(mRepliedId), reply_content);
                        } else {
                            replyTo(null, reply_content);
                        }
                    }
                    break;

                //话题详情电话对话框
                case REQ_MSG_TEL:

                    if (!TextUtils.isEmpty(mTempTel)) {
                        showTelHrefDialog(mTempTel);
                    }
                    break;

                //话题详情链接对话框
                case REQ_MSG_WEBSITE:

                    if (!TextUtils.isEmpty(mTempWebsite)) {

                        showHrefDialog(mTempWebsite, false);
                    }
                    break;

                case REQ_MSG_ATTACH:

                    if(mTempAttachment != null) {
                        String url = mTempAttachment.getUrl();
                        String name = mTempAttachment.getName();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        showHrefDialog(url, true);
                    }

                    break;

                //话题详情查看更多回复
                case REQ_MSG_CHECK_MORE_REPLY:
                    refreshList();
                    break;
            }

            refreshList();
            refreshAvatar();
        }
    }

    /**
     * With a login, shows the stored avatar, or a gendered default when it is empty (gender 1
     * gives male, anything else female). A guest always gets the female default.
     */
    private void refreshAvatar() {

        String avatar = new DatabaseCenter(mContext).getUserControl().query().getAvatar30();
        if (Preferences.getInstance(mContext).isLogged()) {
            if (!TextUtils.isEmpty(avatar)) {
                mImageLoader.displayImage(avatar, mUserPicImageView, mOptions);
            } else {
                if (new DatabaseCenter(mContext).getUserControl().query().getGender() == 1) {

                    mUserPicImageView.setImageResource(R.drawable.icon_avatar_male);
                }

                else {
                    mUserPicImageView.setImageResource(R.drawable.icon_avatar_female);
                }
            }
        } else {// 未登录状态
            mUserPicImageView.setImageResource(R.drawable.icon_avatar_female);
        }

    }

    /**
     * Repeats the MSG_PULL_DOWN_SUCCESS case without a new request, using
     * mAnswerListDataFromServer and mLogoAnswerList as they are. It needs a successful pull down
     * first, because it reads mLogoAnswerList.
     */
    private void refreshList() {

        if (isFromNotification) {
            if (!isRefreshSuccess) {
                initTitleContent();
                mAnswerListView.setAdapter(mReceivedAnswerAdapter);
            }
        } else {
            initTitleContent();
        }

        mAnswerListData.clear();

        if (Preferences.getInstance(mContext).isLogged()) {
            mAnswerListData.addAll(mAnswerListDataFromServer);
        } else {
            if (mAnswerListDataFromServer.size() > 1) {
                mAnswerListData.add(mAnswerListDataFromServer.get(0));
            }
        }

        mReceivedAnswerAdapter.notifyDataSetChanged();

        mPageNo = 1;
        mPullToRefreshListView.onRefreshComplete();

        mSearchProgress.setVisibility(View.GONE);
        mSearchMoreText.setVisibility(View.VISIBLE);

        if (Preferences.getInstance(mContext).isLogged()) {
            if (mAnswerListDataFromServer.size() < mPageSize)
                refreshFooterView(false);
            else
                refreshFooterView(true);
        }

        dismissWaitingView();

        String logo = mLogoAnswerList.getTopicAuthorPic();
        if (!TextUtils.isEmpty(logo)) {
            mImageLoader.displayImage(logo, mAuthorPicImageView, mOptions);
        }

        mViewContent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discussion_detail_back:
                onBackPressed();
                break;
            case R.id.discussion_detail_topic_reply:// 回复话题
                // 弹出软键盘并清空输入框
                mUserReplyContentEditText.requestFocus();
                mInputMethodManager.showSoftInput(mUserReplyContentEditText, 0);
                showSoftKeyboard();
                clearReplyEditText();
                break;
            case R.id.discussion_detail_author_pic:
                // A notification launch may have no TopicInfo, in which case the author picture
                // does nothing.
                if (mTopicInfo != null) {
                    String tiopId = mTopicInfo.getAuthorId();
                    Intent mIntent = new Intent();
                    mIntent.putExtra("MTOPICINFO", tiopId);
                    mIntent.setClass(this, OtherPeopleProfileUI.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.user_reply_btn:
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060300B01", "0");
                // Trimmed text must measure 1 to 140 by TextUtil.getLength; text of only spaces
                // measures 0 and shows the no-comment toast.
                int length = TextUtil.getLength(mUserReplyContentEditText.getText().toString().trim());
                if (length >= 1 && length <= 140) {
                    if (Preferences.getInstance(mContext).isLogged()) {
                        String reply_content = mUserReplyContentEditText.getText().toString();
                        if (replyToHost) {// 回复对方
                            replyTo(null, reply_content);
                        } else {
                            if (reply_content.contains(mReplyprefix)) {
                                replyTo(String.valueOf(mRepliedId), reply_content);
                            } else {
                                replyTo(null, reply_content);
                            }
                        }
                    } else {
                        // The typed text stays in the box, so the REQ_MSG_REPLY replay after login
                        // sends it unchanged.
                        startActivityForResult(new Intent(mContext, LoginUI.class)
                                .putExtra("tip", getString(R.string.login_put_back_reply))
                                .putExtra("register_from", "11")
                                .putExtra("login_trigger", "4"), REQ_MSG_REPLY);
                    }
                } else {
                    ToastFactory.getToast(mContext, getString(R.string.discussion_detail_no_comment))
                            .show();
                }
                break;
            case R.id.detail_view_error:
                pullDownToRefresh(true);
                break;
            case R.id.footer:
                // While the progress bar shows, a page request is in flight, so repeated taps do
                // not send duplicate requests.
                if (mSearchProgress.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    pullUpToRefresh();
                }
                break;

            case R.id.check_more_reply_btn:
                // Always goes to login; on RESULT_OK onActivityResult refreshes the list so the
                // full page appears.
                startActivityForResult(new Intent(mContext, LoginUI.class)
                        .putExtra("tip", getString(R.string.login_put_back_check_more_reply))
                        .putExtra("register_from", "11")
                        .putExtra("login_trigger", "2"), REQ_MSG_CHECK_MORE_REPLY);

                break;
        }
    }

    /**
     * Clears both the text and the hint; replyToHost and mReplyprefix are left unchanged.
     */
    private void clearReplyEditText() {

        mUserReplyContentEditText.setText("");
        mUserReplyContentEditText.setHint("");
    }

    /**
     * A manual pull down passes false so the list stays visible while reloading; a pull up fetches
     * the next page.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 =
            new PullToRefreshBase.OnRefreshListener2() {

                @Override
                public void onPullDownToRefresh() {
                    pullDownToRefresh(false);
                }

                @Override
                public void onPullUpToRefresh() {
                    pullUpToRefresh();
                }
            };

    private static final int MSG_CONCERN_SUCCESS = 17;

    /**
     * The transition is set after super.onBackPressed, so it animates the finishing screen. A
     * notification launch also broadcasts its message id so the notification list can reload.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (getIntent().getBooleanExtra("from_notification", false)) {

            // 点击返回，发送广播做下拉刷新操作
            Intent intent = new Intent("com.cytavo.campus.refresh.read.notifications");
            intent.putExtra("message_id_from_statusbar",
                            getIntent().getStringExtra("message_id_from_statusbar"));
            sendBroadcast(intent);
        }
        // 关闭并退出
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // 提交至服务端阅读消息,不管成功不成功
    private void setMessageIsRead(String messageId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "readMessage"));

        RequestReadMessage request = new RequestReadMessage();
        request.messageId = messageId;

        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

        mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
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

    private String getUid() {
        return CampusApp.getUId();
    }

    /**
     * 回复话题
     * 
     * @param repliedId
     *            被回复者
     * @param content
     *            回复内容
     */
    private void replyTo(String repliedId, String content) {
        // Null or empty content sends nothing.
        if (content == null || content.length() == 0) {

        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cmd", "pubAnswer"));
            RequestPubAnswer request = new RequestPubAnswer();
            request.uid = getUid();

            // Topic id comes from the "sourceId" extra for a notification launch and from
            // TopicInfo otherwise, as in the page requests.
            if (isFromNotification) {
                request.topicId = getIntent().getStringExtra("sourceId");
            } else {
                request.topicId = mTopicInfo.getPid();
            }

            // repliedId is set only when replying to an answer; a reply to the topic leaves the
            // field null.
            if (repliedId != null) {
                request.repliedId = repliedId;
            }
            request.content = content;
            params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

            mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
                @Override
                public void launchProgress() {
                    // The dialog opens and closes through mHandler, so these callbacks can come
                    // from any thread.
                    mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                }

                @Override
                public void interpret(String json) {
                    ResponseBean response = JsonUtil.getResponse(json);
                    // Code 0 means success, which refreshes the list and follows the company. 704
                    // leads to the keyword hint toast, and any other code leads to the failure
                    // toast.
                    if (response.getCode() == 0) {
                        mHandler.obtainMessage(MSG_PUB_ANSWER_SUCCESS).sendToTarget();
                    } else if (response.getCode() == 704) {
                        mHandler.sendEmptyMessage(MSG_KEY_WORDS);
                    } else {
                        mHandler.obtainMessage(MSG_PUB_ANSWER_FAIL).sendToTarget();
                    }
                }

                @Override
                public void cancelProgress() {
                    mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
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
    }

    /**
     * Parameter holders for the pubAnswer, getAnswerList, readMessage and createLinkNotice
     * requests; each is passed to JsonUtil.Object2Json to build the param value.
     */
    private class RequestPubAnswer {
        private String topicId;
        private String repliedId;
        private String content;
        private String uid;
    }

    private class RequestGetAnswerList {
        String topicId;
        int pageNo;
        int pageSize;
    }

    private class RequestReadMessage {
        String messageId;
    }

    private class RequestCreateLinkNotice {
        String uid;
        String purposeLink;
    }

    /**
     * Parameter for followCorp: the uid and a list of companies with their new follow state.
     * doFollowCorp always sends one entry.
     */
    public class FollowCorpItem {
        String uid;
        ArrayList<FollowCorpSubClass> followList;

        public class FollowCorpSubClass {
            String corpId;
            boolean isFollowed;
        }
    }

    /**
     * Called with the index of the clicked picture, as a numeric string. Example: "1" opens the
     * preview with the second full URL and the second thumbnail path. It returns when either list
     * is empty.
     */
    @Override
    public void showPicture(String index) {
        if (mImgsPath.size() == 0 || mThumbnailsPath.size() == 0)
            return;

        Intent intent = new Intent();
        intent.setClass(this, PicturePreviewPopup.class);
        intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(index)));
        intent.putExtra("thumbnail_url",
                        mThumbnailsPath.get(Integer.valueOf(index)));
        startActivity(intent);
    }

    /**
     * Only onFling acts: it treats a fast, mostly horizontal swipe to the right as the back key,
     * and the other callbacks pass touches on unhandled.
     */
    public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: with a screen width of 1080 the threshold is 540. A swipe 600 px right and
            // 100 px down gives d of about 0.17; with a speed of 800 it triggers back. A left
            // swipe has negative x and never qualifies.
            float x = e2.getX() - e1.getX();
            float y = Math.abs(e2.getY() - e1.getY());
            float d = Math.abs(y / x);

            float v = Math.abs(velocityX);

            // Falls back to 200 px when the stored screen width is 0 or 1.
            int width = CampusApp.mScreenWidth / 2 > 0 ? CampusApp.mScreenWidth / 2 : 200;

            LogUtil.i("GestureDetector", "x=" + x + "  y=" + y + "   d=" + d + "   velocityX=" + v
                    + "  width+" + width);

            // 向右快速滑动时返回
            if (x > width && v > 200 && d < 0.3) {
                onBackPressed();
            }

            // Every fling is reported as consumed, whether or not it triggered back.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

    }

}
