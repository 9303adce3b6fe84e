/*
 * An Android activity that lists campus messages whose MessageType is "4", lets the user open one
 * in a detail screen, and lets them select and delete several at once. On each resume it loads
 * rows from the local database; when there are none, or when the user pulls the list, it fetches
 * from the server. Network callbacks never touch views themselves: they post a message code to
 * mHandler, which reads shared fields, rebuilds messagetempData and updates the toolbar buttons.
 * The two shared fields are mNotificationListDataFromServer, set before MSG_PULL_DOWN_SUCCESS is
 * posted, and selectedList, set before the delete request is sent. Delete mode is tracked in the
 * adapter, which both the list listeners and the button handlers consult.
 */
package com.cytavo.campus.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.DiscussInfoAdapter;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.bean.MessageList;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.BaseActivity;
import com.cytavo.campus.ui.CompanyDiscussionDetailUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiscussPage extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private Preferences mPreferences;

    private DatabaseCenter mDatabaseCenter;

    /**
     * Holds the full, unfiltered result of the last successful getMessageList call. It is replaced
     * wholesale in interpret, then read by the MSG_PULL_DOWN_SUCCESS branch and written to the
     * database.
     */
    private ArrayList<MessageInfo> mNotificationListDataFromServer;

    private NetworkManager mNetworkManager;

    /**
     * Both pull directions send this page size, and lastTime is always "0", so every request asks
     * for the same first 100 items.
     */
    private int mPageSize = 100;

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private DiscussInfoAdapter mAdapter;

    private FrameLayout mEmptyView;

    private LoadingDialog mWaitingDialog;

    private View mSearchMoreBtn;

    private TextView mSearchMoreText;

    private View mFooterView;

    private View mSearchProgress;

    /**
     * The message codes are 0, 1, 2, 7, 8 and 9, all distinct. Codes 2, 7 and 8 share one handler
     * branch.
     */
    private static final int MSG_SHOW_DIALOG = 0;

    private static final int MSG_PULL_DOWN_SUCCESS = 1;

    private static final int MSG_PULL_DOWN_SUCCESS_DELETE = 9;

    private static final int MSG_PULL_DOWN_FAIL = 2;

    private static final int NETWORK_ERROR = 7;

    private static final int NETWORK_NULL = 8;

    /**
     * The Handler is created in a field initializer, so it binds to the looper of the thread that
     * constructs the activity. All view changes triggered by network callbacks go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SHOW_DIALOG:
                    // 在保证dismissDialog执行前显示Dialog
                    showWaitingDialog();
                    break;

                case MSG_PULL_DOWN_SUCCESS:
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // was built around this same instance in onCreate.
                    if (messagetempData != null) {
                        messagetempData.clear();
                    } else {
                        messagetempData = new ArrayList<MessageInfo>();
                    }
                    /** 数据过滤，取出mNotificationListDataFromServer中MessageType == 4的 */
                    for (MessageInfo info : mNotificationListDataFromServer) {
                        if (info != null && !TextUtil.isEmpty(info.getMessageType()) && info.getMessageType().equals("4")) {
                            messagetempData.add(info);
                        }
                    }
                    // Toolbar rule: with no rows, only the shadow button shows; otherwise either
                    // edit or delete shows, depending on the adapter's delete mode.
                    if (messagetempData.size() <= 0) {
                        mEditShadowButton.setVisibility(View.VISIBLE);
                        mEditButton.setVisibility(View.GONE);
                        mDeleteButton.setVisibility(View.GONE);
                    } else {
                        mEditShadowButton.setVisibility(View.GONE);
                        if (mAdapter.isDeleteMode()) {
                            mEditButton.setVisibility(View.GONE);
                            mDeleteButton.setVisibility(View.VISIBLE);
                        } else {
                            mEditButton.setVisibility(View.VISIBLE);
                            mDeleteButton.setVisibility(View.GONE);
                        }
                    }
               
                      // Selection flags are reset after every refresh, so a delete mode that
                      // survives a refresh starts with nothing checked.
                      for (MessageInfo info : messagetempData) {
                          info.setSelected(false);
                }

                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.isDeleteMode()) {
                         for (MessageInfo info : messagetempData) {
                          if (info.isSelected()) {
                          break;
                                  }
                         }
                    }

                    if (messagetempData.size() <= 0) {
                        refreshEmptyView();
                    }

                    int size = mNotificationListDataFromServer.size();
                    mAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();
                    dismissWaitingDialog();

                    // The whole unfiltered server list is persisted, including types other than
                    // "4", so initList filters it again on the next resume.
                    if (size != 0) {
                        mDatabaseCenter.saveNotification(mNotificationListDataFromServer);
                    } else {
                        mDatabaseCenter.saveNotification(mNotificationListDataFromServer);
                    }

                    // The first element's receive time is compared with the stored last id, and a
                    // null or "-1" stored value counts as 0. Example: stored "1500" and a first
                    // item at 1400 leaves the stored value unchanged, while a first item at 1600
                    // saves "1600". Long.parseLong throws if either string is not numeric.
                    if (size != 0) {
                        String lastListTime = mNotificationListDataFromServer.get(0).getReceiveTime() + "";
                        String lastPushTime = mDatabaseCenter.getLastId();
                        if (lastPushTime == null || lastPushTime.equals("-1")) {
                            lastPushTime = "0";
                        }
                        if (Long.parseLong(lastListTime) >= Long.parseLong(lastPushTime)) {
                            mDatabaseCenter.saveLastId(lastListTime);
                        }
                    }

                    break;

                // Every failure ends the pull animation and closes the dialog without touching the
                // list, so the rows shown before stay visible.
                case MSG_PULL_DOWN_FAIL:
                case NETWORK_ERROR:
                case NETWORK_NULL:
                    // 请求失败或网络错误，关闭下拉刷新
                    mPullToRefreshListView.onRefreshComplete();
                    dismissWaitingDialog();
                    break;
                // Success of a delete request. removeAll drops the selected rows from the visible
                // list by equals, each one is also deleted from the local database by id, and the
                // remaining flags are cleared before delete mode is left.
                case MSG_PULL_DOWN_SUCCESS_DELETE:
                    dismissWaitingDialog();
                    messagetempData.removeAll(selectedList);
                    for (MessageInfo item : selectedList) {
                        mDatabaseCenter.deleteNoticeItem(item.getId());
                    }
                    for (MessageInfo info : messagetempData) {
                        info.setSelected(false);

                    }
                    Utility.isDeletMessage = true;
                    exitDeleteMode();
                    break;
            }
        }
    };

    /**
     * The empty view is attached only when a refresh or local load leaves zero rows.
     */
    private void refreshEmptyView() {
        mPullToRefreshListView.setEmptyView(mEmptyView);
    }

    /**
     * 长按ListView进入“删除模式”
     */
    private final AdapterView.OnItemLongClickListener mOnItemLongClickLitener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the first long press enters delete mode; it preselects the pressed row and
            // enables the delete button. Returning false while already in delete mode leaves the
            // event unconsumed.
            if (!mAdapter.isDeleteMode()) {
                mEditButton.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.VISIBLE);
                for (MessageInfo info : messagetempData) {
                    info.setSelected(false);
                }
                // List positions sit one above data indices, so a long press on position 1 selects
                // messagetempData index 0.
                messagetempData.get(position - 1).setSelected(true);

                mAdapter.setDeleteMode(true);
                mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
                mDeleteButton.setEnabled(true);
                return true;
            }
            return false;
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's checkbox is toggled through its view holder, so the row updates without a
            // full notifyDataSetChanged.
            DiscussInfoAdapter.ViewHolderMessage holder = (DiscussInfoAdapter.ViewHolderMessage) view.getTag();
            boolean isDeleteMode = mAdapter.isDeleteMode();
            if (isDeleteMode) {

                // The adapter's isSelected map and the MessageInfo flag are updated together and
                // both keyed by data index, so the checkbox state and the delete selection stay in
                // step.
                boolean isSelected = mAdapter.isSelected.get(position - 1);
                if (isSelected) {
                    holder.select_cb.toggle();
                    messagetempData.get(position - 1).setSelected(false);
                    mAdapter.isSelected.put(position - 1, false);
                } else {
                    holder.select_cb.toggle();
                    messagetempData.get(position - 1).setSelected(true);
                    mAdapter.isSelected.put(position - 1, true);
                }
                // The delete button is enabled only while at least one row is selected. Example:
                // unchecking the only checked row finds no selected item and disables it.
                boolean flag = false;
                for (MessageInfo info : messagetempData) {
                    if (info.isSelected()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_disable);
                    mDeleteButton.setEnabled(false);
                } else {
                    mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
                    mDeleteButton.setEnabled(true);
                }

                return;
            }

            // Outside delete mode, a tap opens the discussion detail screen with the message's
            // corp, source and message ids.
            MessageInfo info = messagetempData.get(position - 1);
            String corpId = info.getCorpId();
            String sourceId = info.getSourceId();
            String messageId = info.getId();
            Intent intent = new Intent(mContext, CompanyDiscussionDetailUI.class);
            intent.putExtra("from_notification", true);
            intent.putExtra("sourceId", sourceId);
            intent.putExtra("message_id_from_statusbar", messageId);
            intent.putExtra("corpId", corpId);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            // 将实体中的未读标志设置为已读，适配器中已读消息的字体颜色会和未读消息有显著区别
            // 从数据库中将该消息设置为已读
            if (!info.isRead()) {
                // The unread counter in preferences is decremented but never taken below 0. The
                // broadcast lets other screens refresh their unread count.
                int shu = mPreferences.getMessageIsNotRead();
                if (shu > 0) {
                    shu = shu - 1;
                     mPreferences.saveMessageIsNotRead(shu);
                }
                Intent readNum = new Intent("com.cytavo.campus.refresh.read.notifications_changeMessageSize");
                sendBroadcast(readNum);
                info.setRead(true);
                mAdapter.notifyDataSetChanged();
                // The server is told the message is read without waiting for any answer, since
                // every callback is empty. The local database is updated on the next line whatever
                // the server does.
                setMessageIsRead(info.getId());
                mDatabaseCenter.saveReadNotification(info);
            }

        }
    };
    private LinearLayout back_to_message;
    private Button mEditButton;
    private Button mDeleteButton;
    Button mEditShadowButton;



    /**
     * Pull-down and pull-up send identical requests. The only difference is the flag: pull-down
     * passes false and pull-up passes true, which decides both whether the dialog shows and
     * whether Utility.isDeletMessage is set.
     */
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
     * The list the adapter displays; it holds only rows whose MessageType is "4".
     */
    private ArrayList<MessageInfo> messagetempData = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        setContentView(R.layout.discusslist);
        // onCreate only wires views and listeners. Data is loaded in onResume through initList.
        mContext = this;
        mPreferences = Preferences.getInstance(mContext);
        mDatabaseCenter = new DatabaseCenter(mContext);
        back_to_message = (LinearLayout) findViewById(R.id.back_to_message);
        back_to_message.setOnClickListener(this);
        mEditButton = (Button) findViewById(R.id.message_edit);

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goIntoDeleteMode();
            }
        });
        mDeleteButton = (Button) findViewById(R.id.message_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mEditShadowButton = (Button) findViewById(R.id.message_shadow);
        // The shadow button stays hidden until the first server refresh decides the toolbar state.
        mEditShadowButton.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_notifications_list);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
        mListView = mPullToRefreshListView.getRefreshableView();

        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemLongClickListener(mOnItemLongClickLitener);

        mWaitingDialog = new LoadingDialog((Activity) mContext);
        mWaitingDialog.setMessage(getString(R.string.dlg_msg_loading));

        // 空View的初始化
        mEmptyView = (FrameLayout) findViewById(R.id.notification_empty_view);


        mNetworkManager = NetworkManager.getInstance(mContext);
        mNotificationListDataFromServer = new ArrayList<MessageInfo>();
        messagetempData = new ArrayList<MessageInfo>();
        // The adapter receives the same list object that the handler and initList clear and
        // refill. Assigning a new list to messagetempData would leave the adapter showing the old
        // one.
        mAdapter = new DiscussInfoAdapter(mContext, messagetempData, mDatabaseCenter);
        mListView.setAdapter(mAdapter);

    }
    // 将已读的消息发往服务器
    private void setMessageIsRead(String messageId) {

        // Requests are sent as a cmd name plus a param holding a JSON-encoded request object.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("cmd", "readMessage"));
        RequestReadMessage requestReadMessage = new RequestReadMessage();
        requestReadMessage.messageId = messageId;

        pairList.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestReadMessage)));

        NetworkManager
                .getInstance(mContext)
                .asyncPostRequest("http://campus.app.example/m/Compus", pairList, null, new JSONInterpret() {

                            @Override
                            public void launchProgress() {
                            }

                            @Override
                            public void interpret(String jsonString) {
                            }

                            @Override
                            public void cancelProgress() {
                            }

                            @Override
                            public void noNetwork() {
                            }

                            @Override
                            public void networkException(NetworkException e) {
                            }
                        }
                );
    }

    /**
     * 得到该UI启动时传入的ArrayList类型的Intent数据
     */
    @SuppressWarnings("unchecked")
    private void getIntentData() {
        messagetempData = (ArrayList<MessageInfo>) getIntent().getSerializableExtra("listobj");
    }

    /**
     * 首先检查本地数据库是否存有数据，有本地数据则显示，无则下拉刷新一次
     */
    private void initList() {
        // Local data takes priority. A null or empty result triggers a server fetch with the
        // dialog; otherwise the stored rows are filtered and shown, and no server request is made.
        ArrayList<MessageInfo> list = mDatabaseCenter.getLocalNotifications();
        if (list == null) {
            pullDownToRefresh(true);
        } else if (list.size() == 0) {
            pullDownToRefresh(true);
        } else {
            if (messagetempData != null) {
                messagetempData.clear();
            } else {
                messagetempData = new ArrayList<MessageInfo>();
            }
            /** 数据过滤，取出本地数据中MessageType == 4的 */
            for (MessageInfo info : list) {
                if (info != null && !TextUtil.isEmpty(info.getMessageType()) && info.getMessageType().equals("4")) {
                    messagetempData.add(info);
                }
            }
            mAdapter.notifyDataSetChanged();
            int size = messagetempData.size();

            if (size <= 0) {
                refreshEmptyView();
            }
        }
    }

    /**
     * show_dialog is false for a user pull-down and true for the initial load. In requestData it
     * also decides whether Utility.isDeletMessage is set.
     */
    private void pullDownToRefresh(boolean show_dialog) {
        RequestGetMessageList mrequest = new RequestGetMessageList();
        mrequest.pageSize = mPageSize;
        requestData(mrequest, show_dialog);
    }

    private void pullUpToRefresh() {
        RequestGetMessageList prequest = new RequestGetMessageList();
        prequest.pageSize = mPageSize;
        requestData(prequest, true);
    }

    /**
     * JsonUtil.Object2Json serializes an instance of this class to form the param value of a
     * getMessageList request.
     */
    private class RequestGetMessageList {
        int pageSize;

        String lastTime;

        String uid;
    }

    private void requestData(RequestGetMessageList loadrequest, final boolean show_dialog) {
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("cmd", "getMessageList"));

        // lastTime is always sent as "0" and uid comes from CampusApp.getUId(), so the caller
        // supplies only the page size.
        loadrequest.lastTime = "0";
        loadrequest.uid = CampusApp.getUId();

        pairList.add(new BasicNameValuePair("param", JsonUtil.Object2Json(loadrequest)));

        mNetworkManager.asyncGetRequest(
                "http://campus.app.example/m/Compus",
                pairList,
                new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        // The dialog is shown through the handler, so it appears on the handler's
                        // thread before a later result message closes it.
                        if (show_dialog) {
                            mHandler.obtainMessage(MSG_SHOW_DIALOG).sendToTarget();
                        }
                    }

                    @Override
                    public void interpret(String jsonString) {
                        MessageList mList = JsonUtil.getMessageListFromJson(jsonString);
                        // A code of 0 means success. The result list is assigned before the
                        // message is posted, because the handler reads
                        // mNotificationListDataFromServer as soon as it runs.
                        if (mList.getCode() == 0) {
                            mNotificationListDataFromServer = mList
                                    .getMessageList();
                            // Utility.isDeletMessage is set only for a user-triggered pull-down,
                            // where show_dialog is false.
                            if (!show_dialog) {
                            Utility.isDeletMessage = true;
                            }
                            mHandler.obtainMessage(MSG_PULL_DOWN_SUCCESS).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_PULL_DOWN_FAIL).sendToTarget();
                        }
                    }

                    // cancelProgress does nothing for list loads, whereas the delete request
                    // treats it as a failure.
                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException e) {
                        mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        // NETWORK_NULL is handled like a failure, closing the spinner and dialog.
                        mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                    }

                });
    }

    private void showWaitingDialog() {
        mWaitingDialog.show();
    }

    private void dismissWaitingDialog() {
        mWaitingDialog.close();
    }

    /**
     * 初始化底部列表Item项
     */
    private void initFooterView() {
        mFooterView = ((Activity) mContext).getLayoutInflater().inflate( R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);
    }

    private void refreshFooterView(boolean isShow) {
        // Both checks consult the current footer count, so repeated calls add at most one footer
        // and never try to remove a footer that is absent.
        if (isShow && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
        }
        if (!isShow && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * 失去焦点
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 获得焦点
     */
    @Override
    protected void onResume() {
        // Every resume reloads the list from the database and forces the adapter out of delete
        // mode.
        super.onResume();

        initList();
        if (mAdapter != null) {
            mAdapter.setDeleteMode(false);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_message:
                // Back first leaves delete mode; only a second press closes the activity.
                if (mAdapter.isDeleteMode()) {
                    exitDeleteMode();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击删除消息按钮
     */
    private void delete() {
        // The loop stops at the first selected row. With none selected, a toast is shown and no
        // request is sent.
        boolean flag = false;
        for (MessageInfo info : messagetempData) {
            if (info.isSelected()) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }
        if (flag) {
            deleteServer();
        } else {
            ToastFactory.getToast(mContext, "没有选择任何消息记录！").show();
        }
    }

    /**
     * A fresh selection list is built by deleteServer for each delete request and read later by
     * the MSG_PULL_DOWN_SUCCESS_DELETE branch.
     */
    ArrayList<MessageInfo> selectedList = null;

    private void deleteServer() {
        selectedList = new ArrayList<MessageInfo>();
        for (MessageInfo mi : messagetempData) {
            if (mi.isSelected()) {
                selectedList.add(mi);
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("cmd", "deleteMessage"));

        // 从选择列表selectedList中封装请求实体到params中
        RequestDeleteMessage request = new RequestDeleteMessage();
        // The ids are joined with commas, starting from an empty string so there is no leading
        // comma. Example: ids 12, 15 and 20 give "12,15,20".
        for (MessageInfo item : selectedList) {
            if (request.mid.equals("")) {
                request.mid = item.getId();
            } else {
                request.mid = request.mid + "," + item.getId();
            }
        }
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null,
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
                        // Unlike list loads, a delete always shows the waiting dialog.
                        mHandler.obtainMessage(MSG_SHOW_DIALOG).sendToTarget();
                    }

                    @Override
                    public void interpret(String jsonString) {
                        ResponseBean rb = JsonUtil.getResponse(jsonString);
                        int code = rb.getCode();
                        if (code == 0) {
                            mHandler.obtainMessage(MSG_PULL_DOWN_SUCCESS_DELETE).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_PULL_DOWN_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        // Cancellation posts the failure code, which ends the pull animation and
                        // closes the dialog without changing the list.
                        mHandler.obtainMessage(MSG_PULL_DOWN_FAIL).sendToTarget();
                    }
                });
    }

    private class RequestDeleteMessage {
        String mid = "";
    }

    class RequestReadMessage {
        String messageId;
    }

    /** 点击编辑按钮进入删除模式 */
    private void goIntoDeleteMode() {
        // Entering through the edit button starts with nothing selected and the delete button
        // disabled, unlike a long press, which preselects a row.
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mDeleteButton.setBackgroundResource(R.drawable.btn_strategy_list_delete_disable);
        mDeleteButton.setEnabled(false);
        for (MessageInfo item : messagetempData) {

            item.setSelected(false);
        }
        mAdapter.setDeleteMode(true);

    }

    /** 退出删除模式 */
    private void exitDeleteMode() {
        // Leaving delete mode clears every selection flag and switches the adapter back before the
        // rows are tapped again.
        mEditButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.GONE);
        for (MessageInfo item : messagetempData) {
            item.setSelected(false);
        }
        mAdapter.setDeleteMode(false);
    }

}
