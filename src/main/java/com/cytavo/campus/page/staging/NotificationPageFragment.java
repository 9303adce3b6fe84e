/*
 * Shows the user's notification list as a fragment, built from a local cache or from the server.
 * The messages are split into a "回复" header row, which opens the discussion page with every type
 * "4" message, followed by every other message. Network requests go through NetworkManager and
 * report back by posting codes to mHandler. The handler rebuilds mNotificationListData, saves the
 * merged rows through DatabaseCenter, and updates the badge, footer and edit controls. The adapter
 * holds the same mNotificationListData object, so each rebuild changes that list in place and then
 * notifies the adapter. A delete mode, entered from the edit button or a long press, lets the user
 * tick rows and remove them on the server, after which the list is pulled again.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.MessageInfoAdapter;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.bean.MessageList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.DiscussPage;
import com.cytavo.campus.page.InviteLatterPage;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.CompanyDiscussionDetailUI;
import com.cytavo.campus.ui.InvitationUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.MessageInvitationUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.PositionInviteUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通知页面
 */
public class NotificationPageFragment extends BaseFragment implements View.OnClickListener,
        CounterController.OnCounterChangeListener {
    private static final String TAG = NotificationPageFragment.class.getSimpleName();
    private PullToRefreshListView mPullToRefreshListView;
    private DatabaseCenter mDatabaseCenter;
    /**
     * Shared with MessageInfoAdapter from onActivityCreated on, so it is cleared and refilled but
     * never replaced. After any successful build, index 0 holds the "回复" header row. The click
     * handlers map list position p to index p - 1.
     */
    private ArrayList<MessageInfo> mNotificationListData;
    /**
     * Set to true whenever a type "4" entry is found in a cached or server list; nothing in this
     * class sets it back to false. The long-press handler reads it to keep list position 1, the
     * header row, out of delete mode.
     */
    public static boolean ishasNotic = false;

    /**
     * Scratch list holding the non-type-"4" messages from the latest build. It supplies the rows
     * that are shown, and it is also the argument to the removeAll that leaves only type "4"
     * entries for messagetempData.
     */
    private ArrayList<MessageInfo> tempData = new ArrayList<MessageInfo>();
    /**
     * Type "4" messages from the latest build, passed as the "listobj" extra when the header row
     * is tapped; null until a list has been built.
     */
    private ArrayList<MessageInfo> messagetempData = null;
    /**
     * Rows to save after a server pull: the displayed messages without the header, plus the type
     * "4" entries, so the cache again holds every entry the server returned.
     */
    private ArrayList<MessageInfo> mNotificationListDataAll;
    /**
     * Latest page parsed from the server. A network callback writes it just before posting a
     * success code, and mHandler reads it when that code arrives.
     */
    private ArrayList<MessageInfo> mNotificationListDataFromServer;
    private MessageInfoAdapter mAdapter;
    private ListView mListView;
    private FrameLayout mEmptyView;
    private LoadingDialog mWaitingDialog;
    /**
     * Shared network instance taken in init; list and delete requests go through it.
     */
    private NetworkManager mNetworkManager;
    private View mFooterView;
    private View mSearchMoreBtn;
    private TextView mSearchMoreText;
    /**
     * Page size sent with every list request. A pull-up page shorter than this means there are no
     * further pages, so the footer is removed.
     */
    private int mPageSize = 100;
    private View mSearchProgress;
    private Button mEditButton;
    private Button mEditShadowButton;
    private Button mDeleteButton;
    private LoadingDialog mDeletingDialog;
    private Button mBackToLeftButton;
    private LinearLayout mBackButton;
    /**
     * Fetched in onActivityCreated, before the first onResume reads it; the request builders fetch
     * it again when they need the stored uid.
     */
    private Preferences mPreferences;
    /**
     * Badge shown while the stored new-message count or new-feed count is positive.
     */
    private ImageView mHandleHasNew;
    /**
     * Makes the first onResume clear the local notice table and rebuild the list.
     */
    private boolean isFirst = true;

    /**
     * Builds views and data in a fixed order. findViews must run before init because init sets
     * listeners on mListView. init must run before the adapter is created because it allocates the
     * mNotificationListData instance the adapter keeps. The receiver registered at the end is
     * unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(mContext);
        DJAnalyticsTracker.onError(mContext);
        istheFirst = true;
            // Any width below 200 is treated as not yet known and is replaced by the display's
            // width in pixels, which other code reads from Utility.
            if (Utility.systemWidth < 200) {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                Utility.systemWidth = dm.widthPixels;
            }
            mEditShadowButton = (Button) findViewById(R.id.message_notifications_shadow);
            findViews();
            initFooterView();
            init();
            mAdapter = new MessageInfoAdapter(mContext, mNotificationListData);
            mListView.setAdapter(mAdapter);
            mPreferences = Preferences.getInstance(mContext);
            // Clears the stored unread count for type "4" messages; initList and the pull-down
            // handler store a fresh count once a list is built.
            mPreferences.saveMessageIsNotRead(0);// 消除通知条数
            // The shadow edit button stays hidden until a pull finds no regular messages.
            mEditShadowButton.setVisibility(View.GONE);
            registerBoradcastReceiver();
    }
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_message_notification, container, false);
    }

    /**
     * First shows or hides the side-menu badge from the two stored counts, then chooses how to
     * reload. Every reload branch clears the local notice table before initList. The list is
     * rebuilt on the first show, after a delete was flagged in Utility, when the stored message
     * count is positive, when Utility.noticshu is positive, or when Utility.isExit is set.
     */
    @Override
    public void onResume() {
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S000000E01", "5");
        // Both counts zero or negative hide the badge; either count positive shows it.
        if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
            mHandler.sendEmptyMessage(MSG_GONEICON_CACHE_FAILED);
        } else {
            mHandler.sendEmptyMessage(MSG_VISIBLEIOCN_CACHE_FAILED);
        }
        mPreferences.getIsHaveFeed();
        int messgscount = mPreferences.getIsHaveMessage();
        // The Utility flags are reset before initList, so the next resume does not repeat this
        // reload unless something sets them again.
        if (isFirst || Utility.isDeletMessage || messgscount > 0) {
            isFirst = false;
            Utility.noticshu = 0;
            mDatabaseCenter.deleteNoticeAll();
            Utility.isDeletMessage = false;
            initList();
        } else if (!Utility.isExit && messgscount <= 0) {
            if (Utility.noticshu > 0) {
                mDatabaseCenter.deleteNoticeAll();
                Utility.noticshu = 0;
                initList();
            }
        } else {
            if (mNotificationListData != null) {
                mNotificationListData.clear();
            }
            mDatabaseCenter.deleteNoticeAll();
            Utility.isExit = false;
            initList();
        }
        
        // Both counters are reset on every resume, whichever branch ran.
        Utility.noticshu = 0;
        Utility.isHasMessage = false;
        super.onResume();
    }

    /**
     * Pulls from the server, with the loading dialog, only when DatabaseCenter reports a positive
     * notify count. MSG_PULL_DOWN_SUCCESS stores that count back as zero.
     */
    private void toRefreshList() {
        int scNumber = mDatabaseCenter.getNotifyNum();
        if (scNumber > 0) {
            pullDownToRefresh(true);
        }
    }

    /**
     * Inflates the "load more" footer once. refreshFooterView attaches or detaches this same view,
     * and a tap on it goes through onClick to pullUpToRefresh.
     */
    private void initFooterView() {
        mFooterView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the rows from the local cache. A null or empty cache falls back to a server pull
     * with the dialog, and the rows are then built later by MSG_PULL_DOWN_SUCCESS instead of here.
     */
    private void initList() {
        ArrayList<MessageInfo> list;
        list = mDatabaseCenter.getLocalNotifications();

        if (list == null) {
            pullDownToRefresh(true);
        } else if (list != null && list.size() != 0) {
            mNotificationListData.clear();
            tempData.clear();
            int messageNum = 0;
            // 将类型为4的消息过滤出来
            for (MessageInfo temp : list) {
                // Example: a cache of [A type "4" unread, B type "1", C type "4" read] gives
                // messageNum 1 and tempData [B].
                if (temp != null && !TextUtils.isEmpty(temp.getMessageType())
                        && temp.getMessageType().equals(
                                "4")) {
                    ishasNotic = true;
                    if (!temp.isRead()) {
                        messageNum++;
                    }
                } else {
                    tempData.add(temp);
                }
            }
            // 保存类型为4的未读消息条数
            if (messageNum > 0) {
                mPreferences.saveMessageIsNotRead(messageNum);
            } else {
                mPreferences.saveMessageIsNotRead(messageNum);
            }
            // 将类型为4的消息之外的从list中移除
            list.removeAll(tempData);
            messagetempData = list;
            // 添加回复
            MessageInfo ms = new MessageInfo();
            // The header is a bare MessageInfo recognised only by this content. onItemClick
            // compares against the same string to open DiscussPage, so the two must match. In the
            // example the display becomes [header, B].
            ms.setContent("回复");
            mNotificationListData.add(ms);
            // 添加普通消息
            if (tempData != null && tempData.size() > 0) {
                mNotificationListData.addAll(tempData);
            }
            // The adapter reads mNotificationListData directly, so this redraw is all it needs.
            mAdapter.notifyDataSetChanged();
            mSearchProgress.setVisibility(View.GONE);
            mSearchMoreText.setVisibility(View.GONE);
        } else {
            pullDownToRefresh(true);
        }

        // The list can still be empty only when this call started a server pull instead of
        // building rows. The edit button is disabled until the pull handler enables it again.
        if (mNotificationListData.size() == 0) {
            mEditButton.setBackgroundResource(R.drawable.btn_strategy_list_edit_disable);
            mEditButton.setEnabled(false);
        } else {
            mEditButton.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
            mEditButton.setEnabled(true);
        }
    }

    // 加载xml控件
    private void findViews() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_notifications_list);
        // Pull-down and pull-up gestures both go to mOnRefreshListener2.
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
        mEmptyView = (FrameLayout) findViewById(R.id.notification_empty_view);
        mHandleHasNew = (ImageView) findViewById(R.id.notification_handle_new);
        // Item listeners and the footer attach to this inner ListView, not to the pull-to-refresh
        // wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mWaitingDialog = new LoadingDialog((Activity) mContext);
        mWaitingDialog.setMessage(getString(R.string.dlg_msg_loading));

        mEditButton = (Button) findViewById(R.id.message_notifications_edit);
        mBackButton = (LinearLayout) findViewById(R.id.message_notifications_back);

        mDeleteButton = (Button) findViewById(R.id.message_notifications_delete);

        mEditButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);

        // A second dialog with its own text, shown and hidden by the delete codes so it never
        // mixes with the loading dialog.
        mDeletingDialog = new LoadingDialog((Activity) mContext);
        mDeletingDialog.setMessage(getString(R.string.dlg_msg_submiting));

        mBackToLeftButton = (Button) findViewById(R.id.message_notifications_back_to_left);
        mBackToLeftButton.setOnClickListener(this);
    }

    /**
     * Hands the empty placeholder to the pull-to-refresh view; called after most list results.
     */
    private void refreshEmptyView() {
        mPullToRefreshListView.setEmptyView(mEmptyView);
    }

    /**
     * Creates one DatabaseCenter for the fragment and the three working lists. The display list
     * created here is the one handed to the adapter.
     */
    private void init() {
        mNetworkManager = NetworkManager.getInstance(mContext);
        mDatabaseCenter = new DatabaseCenter(mContext);

        mNotificationListData = new ArrayList<MessageInfo>();
        mNotificationListDataAll = new ArrayList<MessageInfo>();
        mNotificationListDataFromServer = new ArrayList<MessageInfo>();
        mListView.setOnItemClickListener(mOnItemClickListener);

        mListView.setOnItemLongClickListener(mOnItemLongClickLitener);
    }

    /**
     * Listens for the four app broadcasts handled by mRefreshReadReceiver. It is registered on
     * mContext, so onDestroy must unregister it on the same context.
     */
    public void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("com.cytavo.campus.refresh.read.notifications_changeMessageSize");
        myIntentFilter.addAction("com.cytavo.campus.refresh.read.notifications");
        myIntentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
        myIntentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles_cancel");
        // 注册广播
        mContext.registerReceiver(mRefreshReadReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(mRefreshReadReceiver);
        super.onDestroy();
    }

    /**
     * Codes posted to mHandler. NETWORK_ERROR and NETWORK_NULL carry arg1 0 from a pull-down and 1
     * from a pull-up or delete, and that value decides whether the rows are reset.
     */
    private static final int MSG_SHOW_DIALOG = 0;
    private static final int MSG_PULL_DOWN_SUCCESS = 1;
    private static final int MSG_PULL_DOWN_FAIL = 2;
    private static final int MSG_PULL_UP_SUCCESS = 3;
    private static final int MSG_PULL_UP_FAIL = 4;
    private static final int NETWORK_ERROR = 7;
    private static final int NETWORK_NULL = 8;
    private static final int MSG_SHOW_DELETING_DIALOG = 9;
    private static final int MSG_HIDE_DELETING_DIALOG = 10;
    private static final int MSG_DELETE_SUCCESS = 11;
    private static final int MSG_DELETE_FAIL = 12;
    /**
     * Codes 13 and 14 only show or hide the badge mHandleHasNew.
     */
    private static final int MSG_VISIBLEIOCN_CACHE_FAILED = 13;
    private static final int MSG_GONEICON_CACHE_FAILED = 14;

    /**
     * Network callbacks post codes here instead of touching views. All list and view changes
     * therefore run on the looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
            case MSG_SHOW_DIALOG:
                showWaitingDialog();
                break;
            // Rebuilds the rows from mNotificationListDataFromServer the same way initList does
            // from the cache. It then saves the merged list, resets the counters and the badge,
            // and moves the stored last id forward.
            case MSG_PULL_DOWN_SUCCESS:
                mNotificationListData.clear();
                // 这是过滤后的普通消息（类型不为4）
                tempData.clear();
                mNotificationListDataAll.clear();
                int messageNum = 0;
                for (MessageInfo temp : mNotificationListDataFromServer) {
                    if (temp != null && !TextUtils.isEmpty(temp.getMessageType()) && temp.getMessageType().equals("4")) {
                        ishasNotic = true;
                        if (!temp.isRead()) {
                            messageNum++;
                        }
                    } else {
                        tempData.add(temp);
                    }
                }
                // The unread count of type "4" entries is stored, or zero when there are none.
                if (messageNum > 0) {
                    mPreferences.saveMessageIsNotRead(messageNum);
                } else {
                    mPreferences.saveMessageIsNotRead(0);
                }
                // messagetempData在跳转到回复页面时，通过intent传过去list
                messagetempData = new ArrayList<MessageInfo>(mNotificationListDataFromServer);
                messagetempData.removeAll(tempData);
                MessageInfo ms = new MessageInfo();
                ms.setContent("回复");
                mNotificationListData.add(ms);
                // With no regular messages, the real edit button is swapped for its shadow copy.
                if (tempData != null && tempData.size() > 0) {
                    mNotificationListData.addAll(tempData);
                } else {
                    mEditButton.setVisibility(View.GONE);
                    mEditShadowButton.setVisibility(View.VISIBLE);
                }
                // A size of 1 means only the header row is present, so there is nothing to edit.
                if (mNotificationListData.size() == 1) {
                    mEditButton.setBackgroundResource(R.drawable.btn_strategy_list_edit_disable);
                    mEditButton.setEnabled(false);
                } else {
                    mEditButton.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
                    mEditButton.setEnabled(true);
                }

                // A pull can finish while delete mode is open. The delete button state is worked
                // out again from the selected flags of the rebuilt list.
                if (mAdapter.isDeleteMode()) {
                    boolean selectedAtLeastOne = false;
                    for (MessageInfo info : mNotificationListData) {
                        if (info.isSelected()) {
                            selectedAtLeastOne = true;
                            break;
                        }
                    }
                    if (!selectedAtLeastOne) {
                        mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_disable);
                        mDeleteButton.setEnabled(false);
                    } else {
                        mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
                        mDeleteButton.setEnabled(true);
                    }
                }
                // Counts server entries only; the header row is not included.
                int size = mNotificationListDataFromServer.size();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                dismissWaitingDialog();
                // The saved list is the displayed rows without the header at index 0, plus the
                // type "4" entries. Example: server [A type "4", B, C] displays [header, B, C] and
                // saves [B, C, A].
                if (mNotificationListData != null && mNotificationListData.size() > 0) {
                    mNotificationListDataAll.addAll(mNotificationListData);
                    mNotificationListDataAll.remove(0);
                    mNotificationListDataAll.addAll(messagetempData);
                } else {
                    mNotificationListDataAll.addAll(mNotificationListData);
                }

                if (size != 0) {
                    mDatabaseCenter.saveNotification(mNotificationListDataAll);
                } else {
                    mDatabaseCenter.saveNotification(mNotificationListDataAll);
                }
                // An empty server page shows the empty placeholder.
                if (size == 0) {
                    refreshEmptyView();
                }

                // A set isExitMessageOver flag is used up once and leaves the stored has-message
                // count alone; otherwise that count is reset to zero.
                if(Utility.isExitMessageOver){
                    Utility.isExitMessageOver =false;
                }else{
                    mPreferences.saveIsHasMessage(0);
                }
                
                
                // Badge follows the stored counts after the reset above.
                if (mPreferences.getIsHaveMessage() > 0 || mPreferences.getIsHaveFeed() > 0) {
                     mHandleHasNew.setVisibility(View.VISIBLE);
                }else{
                    mHandleHasNew.setVisibility(View.GONE);
                }
                // This broadcast also reaches this fragment's own mRefreshReadReceiver, which
                // works out the badge from the preferences again.
                mContext.sendBroadcast(new Intent("com.cytavo.campus.refresh.notifications.bubbles_cancel"));
                // Resets the count that toRefreshList checks.
                mDatabaseCenter.saveNotifyNum(0);

                // The first server entry's receive time is stored as the last id unless it is
                // older than the one already stored. A missing value or "-1" counts as 0. Example:
                // a time of 120 against a stored "100" stores "120"; a time of 90 keeps "100".
                if (size != 0) {
                    String lastListTime = "" + mNotificationListDataFromServer.get(0).getReceiveTime();
                    String lastPushTime = mDatabaseCenter.getLastId();
                    if (lastPushTime == null || lastPushTime.equals("-1")) {
                        lastPushTime = "0";
                    }
                    LogUtil.e(TAG, "MessageNotificationUI | handleMessage| lastListTime = " + lastListTime);
                    LogUtil.e(TAG, "MessageNotificationUI | handleMessage| lastListTime = " + lastPushTime);
                    if (Long.parseLong(lastListTime) >= Long.parseLong(lastPushTime)) {
                        mDatabaseCenter.saveLastId(lastListTime);
                    }
                    refreshEmptyView();
                }
                break;
            // On a failed pull-down only the header row is left, so the discussion page can still
            // be opened.
            case MSG_PULL_DOWN_FAIL:
                mNotificationListData.clear();
                MessageInfo ms2 = new MessageInfo();
                ms2.setContent("回复");
                mNotificationListData.add(ms2);
                mAdapter.notifyDataSetChanged();
                ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.GONE);
                dismissWaitingDialog();
                refreshEmptyView();
                break;
            // A pull-up page is appended as it arrives. Type "4" entries are not split out here,
            // and the page is not saved to the cache.
            case MSG_PULL_UP_SUCCESS:
                mNotificationListData.addAll(mNotificationListDataFromServer);

                int size_up = mNotificationListDataFromServer.size();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                // Example: a page of 37 entries is under 100, so the footer is removed. A full
                // page of 100 keeps it for another load.
                if (size_up < mPageSize) {
                    refreshFooterView(false);
                } else {
                    refreshFooterView(true);
                }
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                dismissWaitingDialog();
                refreshEmptyView();
                break;
            case MSG_PULL_UP_FAIL:
                mAdapter.notifyDataSetChanged();
                ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                dismissWaitingDialog();
                refreshEmptyView();
                break;
                
            case NETWORK_NULL:
                // arg1 is 0 only for a pull-down, which resets the list to the header row. Pull-up
                // and delete failures send 1 and keep the current rows.
                if (msg.arg1 == 0) {
                    mNotificationListData.clear();
                    MessageInfo ms5 = new MessageInfo();
                    ms5.setContent("回复");
                    mNotificationListData.add(ms5);
                }
                mAdapter.notifyDataSetChanged();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                mPullToRefreshListView.onRefreshComplete();
                ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                refreshEmptyView();
                dismissWaitingDialog();
                break;
            case NETWORK_ERROR:
                // Same arg1 rule as NETWORK_NULL; only the toast text differs.
                if (msg.arg1 == 0) {
                    mNotificationListData.clear();
                    MessageInfo ms4 = new MessageInfo();
                    ms4.setContent("回复");
                    mNotificationListData.add(ms4);
                }
                mAdapter.notifyDataSetChanged();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                mPullToRefreshListView.onRefreshComplete();
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                refreshEmptyView();
                dismissWaitingDialog();
                break;
            case MSG_SHOW_DELETING_DIALOG:
                // The isShowing checks make repeated show or hide codes harmless.
                if (!mDeletingDialog.isShowing()) {
                    mDeletingDialog.show();
                }
                break;
            case MSG_HIDE_DELETING_DIALOG:
                if (mDeletingDialog.isShowing()) {
                    mDeletingDialog.dismiss();
                }
                break;
            // A successful delete removes the chosen rows from memory at once, closes delete mode
            // and pulls the full list again with the dialog. selectedList is the snapshot taken by
            // the deleteServer call that produced this code.
            case MSG_DELETE_SUCCESS:
                if (mDeletingDialog.isShowing()) {
                    mDeletingDialog.dismiss();
                }
                if (selectedList != null) {
                    // remove from memory
                    mNotificationListData.removeAll(selectedList);
                }
                // Stored has-message count reset after a delete.
                mPreferences.saveIsHasMessage(0);
                // Records a delete analytics event carrying the id of the deleted messages.
                for (MessageInfo info : selectedList) {
                    if ((!TextUtils.isEmpty(info.getMessageType())) && info.getMessageType().equals(0)) {
                        if (info.getMultiFlag().equals("0")) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070200B01", info.getId());
                        } else if (info.getMultiFlag().equals("1")) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070200B01", info.getId());
                        }
                    } else {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070200B01", info.getId());
                    }
                }
                // With no rows left, editing is disabled and the placeholder is shown.
                if (mNotificationListData.size() == 0) {
                    mEditButton.setBackgroundResource(R.drawable.btn_strategy_list_edit_disable);
                    mEditButton.setEnabled(false);
                    refreshEmptyView();
                }
                exitDeleteMode();
                mBackToLeftButton.setVisibility(View.VISIBLE);
                pullDownToRefresh(true);
                break;
            case MSG_DELETE_FAIL:
                ToastFactory.getToast(mContext, "删除失败，请重试！").show();
                if (mDeletingDialog.isShowing()) {
                    mDeletingDialog.dismiss();
                }
                break;
            case MSG_VISIBLEIOCN_CACHE_FAILED:
                mHandleHasNew.setVisibility(View.VISIBLE);
                break;
            case MSG_GONEICON_CACHE_FAILED:
                mHandleHasNew.setVisibility(View.GONE);
                break;
            }
        }
    };
    private boolean istheFirst = true;
    // 下拉刷新
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            pullDownToRefresh(false);
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpToRefresh();
        }

    };
    /**
     * A long press enters delete mode with the pressed row already selected. It is ignored while
     * delete mode is on, on position 0, which has no data row, and on position 1, the header, once
     * a type "4" entry has been seen. Returning false leaves the press unconsumed.
     */
    private final AdapterView.OnItemLongClickListener mOnItemLongClickLitener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter.isDeleteMode() || position == 0 || (ishasNotic && position==1)) {
                return false;
            } else {
                mEditButton.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
                mBackToLeftButton.setVisibility(View.GONE);
                // Earlier selections are cleared so only the pressed row starts selected.
                for (MessageInfo item : mNotificationListData) {
                    item.setSelected(false);
                }
                // Position p maps to index p - 1; for example, position 3 selects index 2.
                mNotificationListData.get(position - 1).setSelected(true);
                mAdapter.setDeleteMode(true);
                mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
                mDeleteButton.setEnabled(true);
            }
            return true;
        }

    };
    /**
     * In delete mode a tap toggles the row's selection; otherwise it opens the screen chosen from
     * the message type.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MessageInfoAdapter.ViewHolderMessage holder = (MessageInfoAdapter.ViewHolderMessage) view.getTag();
            boolean DeleteMode = mAdapter.isDeleteMode();
            if (DeleteMode) {
                // Three copies of the selection change together: the adapter's isSelected map, the
                // row's checkbox and the MessageInfo flag. delete and deleteServer read only the
                // flag.
                boolean isselect = mAdapter.isSelected.get(position - 1).booleanValue();
                if (isselect) {
                    holder.select_cb.toggle();
                    mNotificationListData.get(position - 1).setSelected(false);
                    mAdapter.isSelected.put(position - 1, false);
                } else {
                    holder.select_cb.toggle();
                    mNotificationListData.get(position - 1).setSelected(true);
                    mAdapter.isSelected.put(position - 1, true);
                }
                // The delete button is enabled only while at least one row is selected.
                boolean hasSelected = false;
                for (MessageInfo info : mNotificationListData) {
                    if (info.isSelected()) {
                        hasSelected = true;
                        break;
                    }
                }
                if (!hasSelected) {
                    mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_disable);
                    mDeleteButton.setEnabled(false);
                } else {
                    mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
                    mDeleteButton.setEnabled(true);
                }
            } else {
                // Type mapping: "A" becomes 10 and a numeric type is parsed. An empty or
                // non-numeric type stays 0 and takes case 0. Example: "7" becomes 7 and opens the
                // invitation page with recordtype "3".
                int type = 0;
                final MessageInfo message = mNotificationListData.get(position - 1);

                if (!TextUtils.isEmpty(message.getMessageType()) && message.getMessageType().equals("A")) {
                    type = 10;
                } else if (!TextUtils.isEmpty(message.getMessageType())) {
                    try {
                        type = Integer.parseInt(message.getMessageType());
                    } catch (NumberFormatException ex) {
                    }
                }
                String corpId = message.getCorpId();
                String inventId = message.getInvitationId();
                String corpName = message.getCorpName();
                String sourceId = message.getSourceId();
                String logoUrl = message.getLogoUrl();
                String messageId = message.getId();
                // The header row is matched by its content before the switch, so it never reaches
                // the type cases.
                if (message.getContent() != null && message.getContent().equals("回复")) {
                    Intent intent = new Intent();
                    intent.putExtra("listobj", messagetempData);
                    intent.setClass(mContext, DiscussPage.class);
                    startActivity(intent);
                } 
                   
                else {
                    switch (type) {
                    // multiFlag "0" opens the career talk detail and "1" the company detail. Any
                    // other flag starts nothing, yet the slide transition is still applied.
                    case 0: {
                        String multiFlag = message.getMultiFlag();
                        LogUtil.e(TAG, "multiFlag = " + multiFlag);
                        if ("0".equals(multiFlag)) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "1");
                            Intent intent = new Intent(mContext, CareerTalkDetailUI.class);
                            intent.putExtra("from_notification", true);
                            intent.putExtra("semiId", sourceId);
                            intent.putExtra("corpId", corpId);
                            intent.putExtra("corpName", corpName);
                            intent.putExtra("message_id_from_statusbar", messageId);
                            intent.putExtra("from", "3");
                            intent.putExtra("notifyType", type);
                            startActivity(intent);
                        } else if ("1".equals(multiFlag)) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "10");
                            Intent intent = new Intent(mContext, CompanyDetailUI.class);
                            intent.putExtra("from_notification", true);
                            intent.putExtra("semiId", sourceId);
                            intent.putExtra("corpId", corpId);
                            intent.putExtra("corpName", corpName);
                            intent.putExtra("message_id_from_statusbar", messageId);
                            intent.putExtra("from", "3");
                            intent.putExtra("notifyType", type);
                            startActivity(intent);
                        }
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    // Type 1 opens the company detail with the logo, tagged "from" "6".
                    case 1: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "2");
                        Intent intent = new Intent(mContext, CompanyDetailUI.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("message_id_from_statusbar", messageId);
                        intent.putExtra("corpId", corpId);
                        intent.putExtra("corpName", corpName);
                        intent.putExtra("sourceId", sourceId);
                        intent.putExtra("logoUrl", logoUrl);
                        intent.putExtra("notifyType", type);
                        intent.putExtra("from", "6");
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    // Types 2 and 3 both open RecrDetailUI and differ only in the analytics value.
                    // A RecruitingInfo built from corpId and sourceId is passed along as "recr".
                    case 2: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "3");
                        Intent intent = new Intent(mContext, RecrDetailUI.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("corpId", corpId);
                        intent.putExtra("corpName", corpName);
                        intent.putExtra("sourceId", sourceId);
                        intent.putExtra("logoUrl", logoUrl);
                        intent.putExtra("notifyType", type);
                        intent.putExtra("from", "3");
                        intent.putExtra("message_id_from_statusbar", messageId);
                        RecruitingInfo info = new RecruitingInfo();
                        info.setCid(corpId);
                        info.setId(sourceId);
                        intent.putExtra("recr", info);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    case 3: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "4");
                        Intent intent = new Intent(mContext, RecrDetailUI.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("corpId", corpId);
                        intent.putExtra("corpName", corpName);
                        intent.putExtra("sourceId", sourceId);
                        intent.putExtra("logoUrl", logoUrl);
                        intent.putExtra("notifyType", type);
                        intent.putExtra("from", "3");
                        intent.putExtra("message_id_from_statusbar", messageId);
                        RecruitingInfo info = new RecruitingInfo();
                        info.setCid(corpId);
                        info.setId(sourceId);
                        intent.putExtra("recr", info);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    // Type 4 opens the discussion detail for the source id.
                    case 4: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "5");
                        Intent intent = new Intent(mContext, CompanyDiscussionDetailUI.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("sourceId", sourceId);
                        intent.putExtra("message_id_from_statusbar", messageId);
                        intent.putExtra("corpId", corpId);
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    // Types 5, 6 and 7 open InviteLatterPage with recordtype "1", "2" or "3"
                    // respectively.
                    case 5:
                    case 6:
                    case 7: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200E01", "3");

                        int positioninvite = 1;
                        if(positioninvite == 1){
                            Intent intent = new Intent(mContext, InviteLatterPage.class);
                            intent.putExtra("inventId", inventId + "");
                            if (type == 5) {
                                intent.putExtra("recordtype", "1");
                            } else if (type == 6) {
                                intent.putExtra("recordtype", "2");
                            } else if (type == 7) {
                                intent.putExtra("recordtype", "3");
                            }
                            // The uid is parsed as a long for "id"; an empty uid sends 0.
                            if (!TextUtils.isEmpty(CampusApp.getUId())) {
                                intent.putExtra("id", Long.parseLong(CampusApp.getUId()));
                            } else {
                                intent.putExtra("id", 0L);
                            }
                            // realname and headimg come from the user record stored locally.
                            intent.putExtra("realname", new DatabaseCenter(mContext).getUserControl().query().getName());
                            intent.putExtra("headimg", new DatabaseCenter(mContext).getUserControl().query().getAvatar30());

                            intent.putExtra("paramtype", 1);
                            intent.putExtra("message_id_from_statusbar", messageId);

                            String invitationId = message.getInvitationId();
                            if (TextUtils.isEmpty(invitationId)) {
                                invitationId = "";
                            }
                            // paramdata joins the source id and invitation id with a comma; a
                            // missing invitation id leaves a trailing comma, as in "55,".
                            intent.putExtra("paramdata", sourceId + "," + invitationId);

                            startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            // A message is marked read once: set the flag, redraw, send the server
                            // call whose result is ignored, then update the cached copy.
                            if (!message.isRead()) {
                                message.setRead(true);
                                mAdapter.notifyDataSetChanged();
                                setMessageIsRead(message.getId());
                                mDatabaseCenter.saveReadNotification(message);
                            }
                        }else{
                            if (PositionInviteUtil.isLaunchPositionInvite(mContext)) {
                                Intent intent = new Intent();
                                intent.setAction("com.cytavo.positioninvite.appcontroller");
                                try {
                                    if (!TextUtils.isEmpty(CampusApp.getUId())) {
                                        intent.putExtra("id", Long.parseLong(CampusApp.getUId()));

                                    } else {
                                        intent.putExtra("id", 0L);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    intent.putExtra("id", 0L);

                                }
                                
                                intent.putExtra("realname", new DatabaseCenter(mContext).getUserControl().query().getName());
                                intent.putExtra("headimg", new DatabaseCenter(mContext).getUserControl().query().getAvatar30());
                                intent.putExtra("paramtype", 1);
                                String invitationId = message.getInvitationId();
                                if (TextUtils.isEmpty(invitationId)) {
                                    invitationId = "";
                                }
                                intent.putExtra("paramdata", sourceId + "," + invitationId);
                                startActivity(intent);

                                if (!message.isRead()) {
                                    message.setRead(true);
                                    mAdapter.notifyDataSetChanged();
                                    setMessageIsRead(message.getId());
                                    mDatabaseCenter.saveReadNotification(message);
                                }
                            } else {
                                Intent intent = new Intent("com.cytavo.campus.invite.tab");
                                ((Activity) mContext).sendBroadcast(intent);
                            }
                        }
                        
                        break;
                    }

                    // Type 8 opens the career talk detail, like case 0 with flag "0", but without
                    // corpName or notifyType.
                    case 8: {
                        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070000L01", "9");
                        Intent intent = new Intent(mContext, CareerTalkDetailUI.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("semiId", sourceId);
                        intent.putExtra("corpId", corpId);
                        intent.putExtra("message_id_from_statusbar", messageId);
                        intent.putExtra("from", "3");
                        startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                    // Type 9 opens MessageInvitationUI with sender fields taken from the message
                    // and marks the message read.
                    case 9:
                        Intent mIntentM = new Intent();
                        mIntentM.putExtra("uid", CampusApp.getUId());
                        mIntentM.putExtra("mjid", message.getSourceId());
                        mIntentM.putExtra("sname", message.getTitle());
                        mIntentM.putExtra("savatar30", message.getAvatar30());
                        mIntentM.putExtra("scorpName", message.getCorpName());
                        mIntentM.putExtra("scontent", message.getContent());
                        mIntentM.setClass(mContext, MessageInvitationUI.class);
                        startActivity(mIntentM);

                        if (!message.isRead()) {
                            message.setRead(true);
                            mAdapter.notifyDataSetChanged();
                            setMessageIsRead(message.getId());
                            mDatabaseCenter.saveReadNotification(message);
                        }

                        break;
                    // Type "A" (10) opens InvitationUI for the source id and marks the message
                    // read.
                    case 10:
                        Intent mIntentms = new Intent();
                        mIntentms.putExtra("uid", CampusApp.getUId());
                        mIntentms.putExtra("mjid", message.getSourceId());
                        mIntentms.setClass(mContext, InvitationUI.class);
                        startActivity(mIntentms);
                        if (!message.isRead()) {
                            message.setRead(true);
                            mAdapter.notifyDataSetChanged();
                            setMessageIsRead(message.getId());
                            mDatabaseCenter.saveReadNotification(message);
                        }
                        break;
                    // Type 11 opens InvitationUI for the message jid and leaves the read state
                    // unchanged. Unknown types do nothing.
                    case 11:
                        Intent mIntent = new Intent();
                        mIntent.putExtra("uid", CampusApp.getUId());
                        mIntent.putExtra("mjid", message.getJid());
                        mIntent.setClass(mContext, InvitationUI.class);
                        startActivity(mIntent);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };
    
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    // 广播注册接受
    BroadcastReceiver mRefreshReadReceiver = new BroadcastReceiver() {
        // Each action is checked on its own. A size change only redraws, a read change pulls again
        // without the dialog, and both bubble actions work out the badge from the stored counts.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.cytavo.campus.refresh.read.notifications_changeMessageSize")) {
                    mAdapter.notifyDataSetChanged();
                }
                if (intent.getAction().equals("com.cytavo.campus.refresh.read.notifications")) {
                    pullDownToRefresh(false);
                }
                if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")) {
                    if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
                        mHandler.sendEmptyMessage(MSG_GONEICON_CACHE_FAILED);
                    } else {
                        mHandler.sendEmptyMessage(MSG_VISIBLEIOCN_CACHE_FAILED);
                    }
                } else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles_cancel")) {
                    if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
                        mHandler.sendEmptyMessage(MSG_GONEICON_CACHE_FAILED);
                    } else {
                        mHandler.sendEmptyMessage(MSG_VISIBLEIOCN_CACHE_FAILED);
                    }
                }
            }
        }
    };

    /**
     * Posts cmd "readMessage" with the id wrapped in JSON as "param". Every callback is empty, so
     * the result and any failure are ignored, and the local read flag stays set either way.
     */
    private void setMessageIsRead(String messageId) {
        List<NameValuePair> en = new ArrayList<NameValuePair>();
        en.add(new BasicNameValuePair("cmd", "readMessage"));
        RequestReadMessage requestBean = new RequestReadMessage();
        requestBean.messageId = messageId;
        en.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestBean)));
        NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", en, null,
                new JSONInterpret() {

                    @Override
                    public void noNetwork() {
                    }

                    @Override
                    public void networkException(NetworkException ne) {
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

    // 下拉刷新
    private void pullDownToRefresh(final boolean show_dialog) {
        // A pull-down always asks for the first page, marked by lastTime "0".
        List<NameValuePair> en = new ArrayList<NameValuePair>();
        en.add(new BasicNameValuePair("cmd", "getMessageList"));
        RequestGetMessageList requestBean = new RequestGetMessageList();
        requestBean.lastTime = "0";
        // 判断uid,哪个不为空去哪个
        requestBean.uid = CampusApp.getUId();
        // The app-level uid is sent unless it is null or at most two characters long, in which
        // case the uid stored in Preferences is used; for example, "12" falls back.
        if (requestBean.uid == null || requestBean.uid.length() <= 2) {
            mPreferences = Preferences.getInstance(mContext);
            requestBean.uid = mPreferences.getUId();
        }
        requestBean.pageSize = mPageSize;
        en.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestBean)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", en, new JSONInterpret() {

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }

            @Override
            public void networkException(NetworkException ne) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // The loading dialog appears only when the caller asked for it.
                if (show_dialog) {
                    mHandler.obtainMessage(MSG_SHOW_DIALOG).sendToTarget();
                }
            }

            @Override
            public void interpret(String json) {
                // Only code 0 counts as success. The parsed list goes into the shared field before
                // the code is posted, so the handler reads this response.
                MessageList list = JsonUtil.getMessageListFromJson(json);
                if (list.getCode() == 0) {
                    mNotificationListDataFromServer = list.getMessageList();
                    mHandler.obtainMessage(MSG_PULL_DOWN_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_PULL_DOWN_FAIL).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {
            }
        });
    }

    // 上拉刷新
    private void pullUpToRefresh() {
        List<NameValuePair> en = new ArrayList<NameValuePair>();
        en.add(new BasicNameValuePair("cmd", "getMessageList"));
        RequestGetMessageList requestBean = new RequestGetMessageList();
        // The next page starts after the receive time of the last displayed row. With no rows,
        // nothing is requested.
        int i = mNotificationListData.size();
        if (i != 0) {
            requestBean.lastTime = "" + mNotificationListData.get(i - 1).getReceiveTime();
            // 判断uid,哪个不为空去哪个
            requestBean.uid = CampusApp.getUId();
            if (requestBean.uid == null || requestBean.uid.length() <= 2) {
                mPreferences = Preferences.getInstance(mContext);
                requestBean.uid = mPreferences.getUId();
            }
            requestBean.pageSize = mPageSize;
            en.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestBean)));
            mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", en, new JSONInterpret() {

                @Override
                public void noNetwork() {
                    // arg1 1 keeps the current rows when a pull-up fails.
                    mHandler.obtainMessage(NETWORK_NULL, 1, 0).sendToTarget();
                }

                @Override
                public void networkException(NetworkException ne) {
                    mHandler.obtainMessage(NETWORK_ERROR, 1, 0).sendToTarget();
                }

                @Override
                public void launchProgress() {
                }

                @Override
                public void interpret(String json) {
                    MessageList list = JsonUtil.getMessageListFromJson(json);
                    if (list.getCode() == 0) {
                        mNotificationListDataFromServer = list.getMessageList();
                        mHandler.obtainMessage(MSG_PULL_UP_SUCCESS).sendToTarget();
                    } else {
                        mHandler.obtainMessage(MSG_PULL_UP_FAIL).sendToTarget();
                    }
                }

                @Override
                public void cancelProgress() {
                }
            });
        }
    }

    private void showWaitingDialog() {
        mWaitingDialog.show();
    }

    private void dismissWaitingDialog() {
        mWaitingDialog.close();
    }

    /**
     * Adds or removes the footer only when that changes the footer count, so repeated calls with
     * the same flag do nothing.
     */
    private void refreshFooterView(boolean isShow) {
        if (isShow && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
        }
        if (!isShow && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
    }

    // 返回
    @Override
    public boolean onBackPressed() {
        // Returns true in both cases: back first leaves delete mode, and otherwise opens the main
        // activity's menu.
        if (mAdapter.isDeleteMode()) {
            exitDeleteMode();
        } else {
            ((CytavoMainActivity) getActivity()).showMenu();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.footer:
            // The visible progress bar serves as a busy flag, so a second tap during a load is
            // ignored.
            if (mSearchProgress.getVisibility() != View.VISIBLE) {
                mSearchMoreText.setVisibility(View.GONE);
                mSearchProgress.setVisibility(View.VISIBLE);
                pullUpToRefresh();
            }
            break;
        case R.id.message_notifications_edit:
            // Entering delete mode hides the back-to-left button; the back button restores it.
            goIntoDeleteMode();
            mBackToLeftButton.setVisibility(View.GONE);
            break;
        case R.id.message_notifications_back:
            exitDeleteMode();
            mBackToLeftButton.setVisibility(View.VISIBLE);
            break;
        case R.id.message_notifications_back_to_left:
            // In delete mode this clears every selection but stays in delete mode; otherwise it
            // acts like back.
            if (mAdapter != null && mAdapter.isDeleteMode()) {
                mEditButton.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
                mBackToLeftButton.setVisibility(View.GONE);
                for (MessageInfo item : mNotificationListData) {
                    item.setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                onBackPressed();
            }

            break;
        case R.id.message_notifications_delete:
            // delete checks for a selection before anything is sent.
            delete();
            break;
        default:
            break;
        }
    }

    /**
     * Starts LoginUI with REQ_LOGIN_NOTIFY as the request code and "register_from" "12".
     */
    private void login() {
        startActivityForResult(new Intent(mContext, LoginUI.class).putExtra("register_from", "12"),
                REQ_LOGIN_NOTIFY);
    }

    /**
     * Request body, turned into JSON for the "param" value. lastTime "0" asks from the start;
     * otherwise it holds the receive time of the last row.
     */
    private class RequestGetMessageList {
        String lastTime;
        int pageSize;
        String uid;
    }

    private static final int REQ_LOGIN_NOTIFY = 40001;

    /**
     * Delete mode starts with nothing selected and the delete button disabled; taps or a long
     * press then select rows.
     */
    private void goIntoDeleteMode() {
        mBackButton.setVisibility(View.VISIBLE);
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_disable);
        mDeleteButton.setEnabled(false);
        for (MessageInfo item : mNotificationListData) {
            item.setSelected(false);
        }
        mAdapter.setDeleteMode(true);
    }

    /**
     * Clears every selection flag so the next delete mode starts blank.
     */
    private void exitDeleteMode() {
        mEditButton.setVisibility(View.VISIBLE);
        mBackButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        for (MessageInfo item : mNotificationListData) {
            item.setSelected(false);
        }
        mAdapter.setDeleteMode(false);
    }

    /**
     * Snapshot of the rows chosen by the last deleteServer call; MSG_DELETE_SUCCESS removes
     * exactly these rows.
     */
    ArrayList<MessageInfo> selectedList = new ArrayList<MessageInfo>();

    /**
     * Collects the selected rows, joins their ids and posts cmd "deleteMessage". Example: ids "3",
     * "8" and "15" become "3,8,15". Network failures post arg1 1 codes, so the rows stay in place.
     */
    private void deleteServer() {
        selectedList = new ArrayList<MessageInfo>();
        for (MessageInfo info : mNotificationListData) {
            if (info.isSelected()) {
                selectedList.add(info);
            }
        }
        List<NameValuePair> en = new ArrayList<NameValuePair>();
        en.add(new BasicNameValuePair("cmd", "deleteMessage"));

        RequestDeleteMessage requestBean = new RequestDeleteMessage();
        for (MessageInfo item : selectedList) {
            // mid starts empty, so the first id is written without a leading comma.
            if (requestBean.mid.equals("")) {
                requestBean.mid = item.getId();
            } else {
                requestBean.mid = requestBean.mid + "," + item.getId();
            }
        }
        en.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestBean)));
        mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", en, null, new JSONInterpret() {

            @Override
            public void noNetwork() {
            	mHandler.obtainMessage(NETWORK_NULL, 1, 0).sendToTarget();
            }

            @Override
            public void networkException(NetworkException ne) {
                mHandler.obtainMessage(NETWORK_ERROR, 1, 0).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // The deleting dialog is tied to the request's launch and cancel callbacks.
                mHandler.obtainMessage(MSG_SHOW_DELETING_DIALOG).sendToTarget();
            }

            @Override
            public void interpret(String json) {
                ResponseBean bean = JsonUtil.getResponse(json);
                int code = bean.getCode();
                // Only code 0 counts as a successful delete.
                if (code == 0) {
                    mHandler.obtainMessage(MSG_DELETE_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_DELETE_FAIL).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {
                mHandler.obtainMessage(MSG_HIDE_DELETING_DIALOG).sendToTarget();
            }
        });
    }

    private class RequestDeleteMessage {
        /**
         * The empty default is what the id-joining loop in deleteServer relies on.
         */
        String mid = "";
    }

    class RequestReadMessage {
        /**
         * Request body for the read call, turned into JSON for "param".
         */
        String messageId;
    }

    /**
     * Sends the delete only when at least one row is selected; otherwise the user gets a toast and
     * nothing is sent.
     */
    private void delete() {
        boolean selectedAtLeastOne = false;
        for (MessageInfo item : mNotificationListData) {
            if (item.isSelected()) {
                selectedAtLeastOne = true;
                break;
            } else {
                selectedAtLeastOne = false;
            }
        }
        if (selectedAtLeastOne) {
            deleteServer();
        }else{
            ToastFactory.getToast(mContext, "没有选择任何消息记录！").show();
        }
    }

    /**
     * Swaps the back-to-left handle drawable for its has-new version while new items are counted.
     */
    @Override
    public void onCountChanged(boolean hasNew) {
        mBackToLeftButton.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
                : R.drawable.side_menu_handle_selector);
    }
}
