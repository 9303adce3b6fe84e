/*
 * Shows the signed-in user's feed of followed companies in a pull-to-refresh list, loads it page
 * by page with the getFeedList command, and opens a detail screen chosen by each item's feed type.
 * onActivityCreated builds the adapter, registers a broadcast receiver and wires the views.
 * onResume then calls initData and toRequest, and toRequest stops early while the uid is "0" or
 * empty. Each requestData call passes its own MyJSONInterpret to NetworkManager, and those
 * callbacks only post messages to MyHandler, which makes the list and view changes. The callbacks,
 * the receiver and the pull listeners share the fields minFid, isRequest and isChange.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CompanyInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.SubPositionBeen;
import com.cytavo.campus.bean.SubPositionList;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.AttentionCompanyUI;
import com.cytavo.campus.ui.AttentionGuideUI;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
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
 * Acts as its own click, item-click and counter listener, so the onClick and onItemClick handlers
 * below serve every view wired in initView.
 */
public class AttentionPageFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, Analytics,
        CounterController.OnCounterChangeListener {
    // 控件定义
    private ListView mAttentionList;
    private View mLoginBtn;
    private PullToRefreshListView mAttentionBase;
    private Button mShowMenuBtn;
    private ImageView mHandleHasNew;
    /**
     * The hint texts are hidden at the start of every request and after a successful one;
     * REQUEST_DATA_NULL shows the first two again.
     */
    private TextView mCheckAttentionsTextView, mCheckAttentionsTextView1,
            mCheckAttentionsTextView2;
    private TextView mAddBtn;
    private TextView mRefreshView;
    private View mNoLoginView;
    private ViewGroup mEmptyView;
    private View mSearchMoreBtn, mSearchProgress;
    /**
     * The load-more footer is inflated once in initView and stays detached from the list until
     * refreshFooterView(true) adds it.
     */
    private View mFooterView;
    private TextView mSearchMoreText;

    // 数据
    private ArrayList<SubPositionBeen> mData;// 列表数据
    /**
     * Holds the page parsed in interpret until MyHandler appends it to mData; it is assigned
     * before the REQUEST_DATA_SUCCESS message is posted.
     */
    private ArrayList<SubPositionBeen> mRequestData;
    private CompanyInfoAdapter mAdapter;// 适配器

    /**
     * mPageNo and mPageSize seed each new request bean in initData, and mLimit is applied on every
     * toRequest; a pull-down later sets the page to -1 and a pull-up adds one to it.
     */
    private int mPageNo = 1, mPageSize = 30, mLimit = 30;

    private RequestListBean mRequestBean; // 请求条件
    private LoadingDialog mProgressDialog; // 加载进度框

    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so broadcasts reach the
     * fragment for that whole span.
     */
    private AttentionChangeReceiver mReceiver;

    // handler what
    private static final int NETWORK_ERROR = 999999, NETWORK_NULL = 888888,
            HIDE_REFRESH_VIEW = 666666, SHOW_REFRESH_VIEW = 777777;

    /**
     * SEARCH_TYPE_MY_ATTENTION goes into the request bean as its search type; the two REQ_CODE
     * values tag startActivityForResult calls, and onActivityResult acts only on
     * REQ_CODE_REGISTER.
     */
    private static final int REQUEST_DATA_SUCCESS = 17002, REQUEST_DATA_FAIL = 17003,
            SHOW_DIALOG = 17001, DISMISS_DIALOG = 17004, REFRESH_COMPLETE = 17005,
            SEARCH_MORE_COMPLETE = 17006, REQUEST_DATA_NULL = 17772, GONEICON_CACHE_FAILED = 111,
            VISIBLEIOCN_CACHE_FAILED = 4,

            REQ_CODE_LOGIN = 31, REQ_CODE_REGISTER = 32, SEARCH_TYPE_MY_ATTENTION = 3;

    // 其他
    private MyHandler mHandler = new MyHandler();
    private DatabaseCenter mDatabaseCenter;
    /**
     * isRequest turns true once any request finishes without a handled error and false on logout;
     * it gates both load-more paths. isChange is set by the receiver and makes the next onResume
     * reload.
     */
    private boolean isRequest, isChange;
    private String mUid;

    private Preferences mPreferences;

    private int mWhat;

    /**
     * Forces the full initData and toRequest path on the first onResume only.
     */
    private boolean isFirst = true;

    /**
     * Cursor kept from the last response whose minFid was positive; the footer click sends it as
     * the fid of the next request.
     */
    private int minFid = 0;
    private int maxFid = 0;
    /**
     * Lets only the first response after creation, or after a pull-down, store maxFid in
     * preferences.
     */
    private boolean isFirstData = true;

    /**
     * Copied from each successful response; 0 removes the footer and any other value shows it.
     */
    private int hasMore = 0;

    /**
     * Runs before onResume, so the receiver, adapter and views exist before the first toRequest;
     * the analytics call sits in a try so a tracker failure cannot stop setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(mContext);
        DJAnalyticsTracker.onError(mContext);// 页面抛出错误时调用

        mDatabaseCenter = new DatabaseCenter(mContext);
        mPreferences = Preferences.getInstance(mContext);
        mData = new ArrayList<>();
        mAdapter = new CompanyInfoAdapter(mContext, mData, mAttentionList);
        registerReceiver();
        initView();
        try {
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050700L01", "1");
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; the lookups in initView run later, from
        // onActivityCreated, once this view exists.
        View view = inflater.inflate(R.layout.page_attention,
                container, false);
        return view;
    }

    /**
     * Only finds views and attaches listeners; the adapter, the item listener and the request bean
     * are set up in initData, which must run before any request or item click.
     */
    private void initView() {
        mNoLoginView = findViewById(R.id.no_login_layout);
        mLoginBtn = findViewById(R.id.btn_login);
        mShowMenuBtn = (Button) findViewById(R.id.show_menu);
        mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
        mAddBtn = (TextView) findViewById(R.id.add_company_search);
        mAttentionBase = (PullToRefreshListView) findViewById(R.id.attention_company_lv);
        mAttentionList = mAttentionBase.getRefreshableView();
        mRefreshView = (TextView) findViewById(R.id.network_error_attention);
        mEmptyView = (ViewGroup) findViewById(R.id.attention_empty_view);



        mAttentionList.setDivider(null);
        mAttentionList.setSelector(R.drawable.selector_career_talk_item);
        // ListView shows mEmptyView whenever the adapter holds no rows, so an empty feed needs no
        // separate code to reveal it.
        mAttentionList.setEmptyView(mEmptyView);

        mAddBtn.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        mShowMenuBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCheckAttentionsTextView = (TextView) findViewById(R.id.check_attentions);
        mCheckAttentionsTextView1 = (TextView) findViewById(R.id.check_attentions1);
        mCheckAttentionsTextView2 = (TextView) findViewById(R.id.check_attentions2);
        mCheckAttentionsTextView.setOnClickListener(this);

        mAttentionBase.setOnRefreshListener(new MyOnRefreshListener());
        mProgressDialog = new LoadingDialog((Activity) mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mFooterView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_footer,
                null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);
    }

    /**
     * Builds a fresh request bean each time, so any earlier page number or fid is dropped. It
     * shows the no-login view, and toRequest hides it again only when a uid is present. onResume
     * calls it and so does the logout broadcast.
     */
    private void initData() {
        mRequestBean = new RequestListBean();
        mAttentionList.setAdapter(mAdapter);
        mAttentionList.setOnItemClickListener(this);

        mRequestBean.setPageNo(mPageNo);
        mRequestBean.setPageSize(mPageSize);
        mUid = CampusApp.getUId();
        mRequestBean.setUid(mUid);
        mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);

        mCheckAttentionsTextView.setVisibility(View.GONE);
        mCheckAttentionsTextView1.setVisibility(View.GONE);
        mCheckAttentionsTextView2.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);

        refreshFooterView(false);
        mSearchProgress.setVisibility(View.GONE);
        mSearchMoreText.setVisibility(View.VISIBLE);

        mNoLoginView.setVisibility(View.VISIBLE);
    }

    private boolean toRequest() {
        LogUtil.i("UID_", mUid + "   uid");

        // mUid must be non-null here; a uid of "0" or "" means no signed-in user, so the method
        // returns false and the no-login view stays up.
        if (mUid.equals("0") || mUid.equals("")) {
            return false;
        }
        mRequestBean.setUid(mUid);
        mRequestBean.setLimit(mLimit);
        // A fid of -1 together with what = 0 marks a first load, the same pair the pull-up path
        // uses.
        mRequestBean.setFid(-1);
        mNoLoginView.setVisibility(View.GONE);
        requestData(0, true);

        return true;
    }

    /**
     * 请求数据 what 0 第一次加载 1下拉刷新 2上拉加载 isShowDialog 是否显示加载对话框
     */

    private void requestData(int what, boolean isShowDialog) {
        // Sends the bean as it stands, serialized to JSON, so each caller sets pageNo and fid
        // first. Each call builds its own interpreter that remembers `what`, so a reply is handled
        // in the mode it was sent in. For a first load, a visible error view becomes invisible.
        mCheckAttentionsTextView.setVisibility(View.GONE);
        mCheckAttentionsTextView1.setVisibility(View.GONE);
        mCheckAttentionsTextView2.setVisibility(View.GONE);
        if (what == 0) {
            if (mRefreshView.getVisibility() == View.VISIBLE)
                mRefreshView.setVisibility(View.INVISIBLE);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cmd", "getFeedList"));

        LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));

        // Replies come back through MyJSONInterpret, which touches no views and only posts
        // messages to mHandler.
        NetworkManager.getInstance(mContext).asyncGetRequest(
                "http://campus.app.example/m/Compus", params,
                new MyJSONInterpret(what, isShowDialog));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is one more than the mData index, so tapping row 1 reads mData[0].
        SubPositionBeen info = mData.get(position - 1);
        Intent intent;
        RecruitingInfo rec = new RecruitingInfo();
        if (info != null) {
            intent = new Intent();
            // getFeedType must be non-null. Types 52 and 53 first update the GZ control entry for
            // the company with 1, then open the recruiting detail marked as followed.
            if (info.getFeedType().equals("52") || info.getFeedType().equals("53")) {
                mDatabaseCenter.getGZControl()
                        .updateItem(info.getCorpId(), 1);

                rec.setCid(info.getCorpId());
                rec.setCorpName(info.getCorpName());
                rec.setLogoUrl(info.getCorpLogo());
                rec.setFollowed(true);
                rec.setId(info.getPid());
                rec.setTitle(info.getTitle());
                intent.putExtra("recr", rec);
                intent.putExtra("from", "1");
                intent.setClass(mContext, RecrDetailUI.class);
            } else if (info.getFeedType().equals("54") || info.getFeedType().equals("55")) {
                intent.putExtra("semiId", info.getScheduleId());
                intent.putExtra("corpId", info.getCorpId());
                intent.setClass(mContext, CareerTalkDetailUI.class);
            } else if (info.getFeedType().equals("58")) {
                intent.putExtra("recr", info.getJid());
                intent.setClass(mContext, PramayPostionDetailUI.class);
            } else {
                // Any other feed type shows a toast and returns before startActivity, so neither
                // the transition nor the analytics event runs.
                Toast.makeText(mContext, "神马！！返回类型有新发现？", Toast.LENGTH_LONG).show();
                // 未知类型没有目标页面
                return;
            }

            startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);

            try {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                        "S030200B03", "1");
            } catch (Exception e) {
            }

        }

    }

    /**
     * Returns true on every back press and does nothing else.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_attentions:
                showAttentionGuide();
                break;

            case R.id.add_company_search:
                Intent intent = new Intent();
                intent.setClass(mContext, AttentionCompanyUI.class);
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                DJAnalyticsTracker.onEvent(mContext, mUid, "S050000B01", "0");
                break;


            // The spinner's visibility keeps a second load-more from starting while one is shown.
            // The request goes out only after an earlier request has finished and the list has
            // items, and it sends minFid as the fid.
            case R.id.footer:
                if (mSearchProgress.getVisibility() != View.VISIBLE) {
                    LogUtil.i("footView", "click");
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    if (isRequest && mData.size() > 0) {
                        mRequestBean.setFid(minFid);
                        requestData(2, false);
                    }
                }
                break;
            case R.id.show_menu:
                ((CytavoMainActivity) getActivity()).showMenu();
                break;
            // The retry view resets the page to 1 and repeats a first load with the dialog.
            case R.id.network_error_attention:
                mRequestBean.setPageNo(1);
                requestData(0, true);
                break;
            case R.id.btn_login:
                Intent loginIntent = new Intent(mContext, LoginUI.class);
                loginIntent.putExtra("register_from", "7");
                // onActivityResult does not act on REQ_CODE_LOGIN; after login, onResume decides
                // from its flags whether to reload.
                startActivityForResult(loginIntent,
                        REQ_CODE_LOGIN);
                break;
            default:
                break;
        }
    }

    private void showAttentionGuide() {
        Intent intent = new Intent(mContext, AttentionGuideUI.class);
        intent.putExtra("attention_guide", 1);
        // A RESULT_OK reply with this code reaches onActivityResult and reloads the list through
        // refreshAttentionsList.
        startActivityForResult(intent, REQ_CODE_REGISTER);
    }

    private void refreshAttentionsList() {
        // Reloads with the bean's current page and fid, without the page reset that the retry
        // click does.
        requestData(0, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_REGISTER) {
                refreshAttentionsList();
            }
        }
    }


    /**
     * 改变footerView的视图状况 true 显示 false隐藏
     */
    private void refreshFooterView(boolean isShow) {
        // Checks the footer count so the footer is never added twice or removed when absent; this
        // assumes mFooterView is the list's only footer.
        if (isShow && mAttentionList.getFooterViewsCount() == 0) {
            mAttentionList.addFooterView(mFooterView);
        }

        if (!isShow && mAttentionList.getFooterViewsCount() > 0) {
            mAttentionList.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The badge is hidden only when both the message count and the feed count are zero or
        // below.
        if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
            mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
        } else {
            mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
        }
        int size = mPreferences.getIsHaveFeed();
        mUid = CampusApp.getUId();
        // A pending feed count (size > 0), either Utility flag or the first visit forces a full
        // reset and reload. The flags and isFirst are cleared so the next resume does not reset
        // again; for example, a second resume with size 0 and no flags falls through to the else
        // branch.
        if (Utility.isExtAttention || Utility.isReistAttention
                || isFirst || size > 0) {
            Utility.isExtAttention = false;
            Utility.isReistAttention = false;
            isFirst = false;
            initData();
            toRequest();
        } else {
            // Reloads from page 1 only after a broadcast set isChange and a user is signed in;
            // isChange is cleared only when toRequest actually sent the request.
            if (isChange && !mUid.equals("0") && !mUid.equals("")) {
                mRequestBean.setPageNo(1);
                if (toRequest())
                    isChange = false;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated; the null check covers a destroy before
        // that registration.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private void registerReceiver() {
        mReceiver = new AttentionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_attention");
        intentFilter.addAction("change_corp_status");
        intentFilter.addAction("com.cytavo.campus.logout.successfully");
        intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Only records state and shows the badge; the reload itself waits for onResume, except on
     * logout, where initData runs here at once.
     */
    public class AttentionChangeReceiver extends BroadcastReceiver {
        CareerTalk info = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")) {
                    // Utility.noticshu above 0 shows the new-item badge; this branch never hides
                    // it.
                    if (Utility.noticshu > 0) {
                        mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
                    }
                }

                if (intent.getAction().equals("change_corp_status")
                        || intent.getAction().equals("change_attention")) {
                    isChange = true;
                }
                // Logout clears isRequest, which blocks both load-more paths, and sets isChange so
                // the next signed-in resume reloads.
                if (intent.getAction().equals("com.cytavo.campus.logout.successfully")) {
                    isRequest = false;
                    isChange = true;
                    initData();
                }
            }
        }

    }

    /**
     * One instance per request. isError is set only by handlerError, and once set it makes
     * cancelProgress skip the normal completion messages.
     */
    class MyJSONInterpret implements JSONInterpret {
        private int what;
        private boolean isShowDialog;
        private boolean isError = false;

        public MyJSONInterpret(int what, boolean isShowDialog) {
            this.what = what;
            this.isShowDialog = isShowDialog;
        }

        @Override
        public void interpret(String json) {
            // The parsed list must be non-null, since getCode is called on it right away.
            SubPositionList list = JsonUtil
                    .getFeedListFromJson(json);
            if (list.getCode() == 0) {
                mRequestData = list.getFeedList();
                hasMore = list.getHasMore();// 是否还有消息

                if (mRequestData != null) {
                    // The cursors change only when the reply's values are positive, so a reply
                    // with minFid 0 after one with 120 keeps 120 for the next footer load.
                    if (list.getMinFid() > 0) {
                        minFid = list.getMinFid();
                    }

                    if (list.getMaxFid() > 0) {
                        maxFid = list.getMaxFid();
                        if (isFirstData && maxFid > 0) {
                            isFirstData = false;
                            mPreferences.saveLastMaxFId(maxFid);
                        }
                    }

                    // arg1 carries the request mode, so MyHandler can choose between replacing the
                    // list and appending to it.
                    Message message = mHandler.obtainMessage();
                    message.what = REQUEST_DATA_SUCCESS;
                    message.arg1 = what;
                    mHandler.sendMessage(message);
                } else if (list.getFeedList() == null) {
                    // 列表为空
                    Message message = mHandler.obtainMessage();
                    message.what = REQUEST_DATA_NULL;
                    message.arg1 = what;
                    mHandler.sendMessage(message);
                }
            } else {
                if (list.getCode() == 0 && list.getPositionList() == null) {
                    // 处理数据为null
                    handlerError();
                } else {
                    // A non-zero response code shows the system-error toast.
                    mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                }

            }
        }

        @Override
        public void launchProgress() {
            // Pull-down and load-more requests pass false, so only first loads show the blocking
            // dialog.
            if (isShowDialog) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        @Override
        public void cancelProgress() {

            // When nothing went wrong, marks a finished request (which allows load-more), hides
            // the retry view and ends the indicator that matches the mode.
            if (!isError) {
                isRequest = true;
                mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);

                switch (what) {
                    case 0:// 第一次或者搜索条件变化的情况下
                        mHandler.sendEmptyMessage(DISMISS_DIALOG);
                        break;
                    case 1:// 下拉刷新
                        Message message = mHandler.obtainMessage();
                        message.what = REFRESH_COMPLETE;
                        mHandler.sendMessage(message);
                        break;
                    case 2:// 上拉加载
                        mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void networkException(NetworkException e) {
            // The network error and the no-network case each show only a toast; the list stays as
            // it was.
            mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
        }

        @Override
        public void noNetwork() {
            mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
        }

        /**
         * Shows the data_null toast only if no request has finished and the list is empty. For
         * load-more it moves pageNo back one step, never below 1; for example, page 3 becomes 2,
         * and the next pull-up asks for page 3 again.
         */
        private void handlerError() {
            isError = true;
            if (!isRequest && mData.size() == 0) {
                mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            }
            switch (what) {
                case 0:
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    break;
                case 1:
                    Message message = mHandler.obtainMessage();
                    message.what = REFRESH_COMPLETE;
                    mHandler.sendMessage(message);
                    break;
                case 2:
                    // 恢复加载时所传递的页面参数
                    int no = mRequestBean.getPageNo();
                    if (no > 1) {
                        mRequestBean.setPageNo(no - 1);
                    } else {
                        mRequestBean.setPageNo(1);
                    }

                    mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the fragment, so every view and adapter change happens on this handler's
     * thread.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GONEICON_CACHE_FAILED:
                    mHandleHasNew.setVisibility(View.GONE);
                    break;
                case VISIBLEIOCN_CACHE_FAILED:
                    mHandleHasNew.setVisibility(View.VISIBLE);
                    break;
                // Modes 0 and 1 replace the list and mode 2 appends to it; any other arg1 returns
                // before the list, dialog or footer is touched.
                case REQUEST_DATA_SUCCESS:
                    mCheckAttentionsTextView.setVisibility(View.GONE);
                    mCheckAttentionsTextView1.setVisibility(View.GONE);
                    mCheckAttentionsTextView2.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        case 0:// 第一次或者搜索条件变化的情况下
                        case 1:// 下拉刷新
                            mData.clear();
                            break;
                        case 2:// 上拉加载

                            break;
                        default:
                            return;
                    }// 检测是否有订阅消息
                    // Utility.isExitOver is used once: when set, it is cleared and the feed count
                    // is kept; otherwise the feed count is reset to 0 and the message_feed
                    // broadcast goes out.
                    if (Utility.isExitOver) {
                        Utility.isExitOver = false;
                    } else {
                        mPreferences.saveIsHasFeed(0);
                        mContext.sendBroadcast(new Intent(
                                "com.cytavo.campus.invite.message_feed"));
                    }

                    if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
                        mHandleHasNew.setVisibility(View.GONE);
                    } else {
                        mHandleHasNew.setVisibility(View.VISIBLE);
                    }


                    // The dialog is closed in every mode, so it also closes when a first load ends
                    // here before DISMISS_DIALOG arrives.
                    mProgressDialog.close();
                    // mRequestData is non-null here because interpret posts this message only
                    // after checking it.
                    mData.addAll(mRequestData);

                    mAdapter.notifyDataSetChanged();
                    //大于0说明还有值，否则没有
                    if (hasMore == 0) {
                        refreshFooterView(false);
                    } else {
                        refreshFooterView(true);
                    }

                    break;

                case REQUEST_DATA_NULL:
                    // A load-more that returns no items keeps what is already shown; the other
                    // modes empty the list and show two of the hint texts, one of which opens the
                    // guide.
                    if (mData != null && msg.arg1 != 2) {
                        mData.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    mCheckAttentionsTextView1.setVisibility(View.VISIBLE);
                    mCheckAttentionsTextView.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_DATA_FAIL:

                    ToastFactory.getToast(mContext,
                            getString(R.string.system_error)).show();
                    break;

                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext,
                            getString(R.string.network_error)).show();
                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext,
                            getString(R.string.network_null)).show();
                    break;
                case SHOW_DIALOG:
                    mProgressDialog.show();
                    break;
                case DISMISS_DIALOG:
                    mProgressDialog.close();
                    break;
                case REFRESH_COMPLETE:
                    mAttentionBase.onRefreshComplete();
                    break;

                case SEARCH_MORE_COMPLETE:
                    mAttentionBase.onRefreshComplete();
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
                case HIDE_REFRESH_VIEW:
                    mRefreshView.setVisibility(View.GONE);
                    break;
                // Shows only the data_null toast; mRefreshView keeps its current visibility.
                case SHOW_REFRESH_VIEW:
                    ToastFactory.getToast(mContext,
                            getString(R.string.data_null)).show();

                    break;
                default:
                    break;
            }
        }
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh() {
            // A pull-down resets isFirstData so the newest maxFid is saved again, and it sends
            // page -1 with fid 0.
            isFirstData = true;
            mRequestBean.setPageNo(-1);
            mRequestBean.setFid(0);
            requestData(1, false);
        }

        @Override
        public void onPullUpToRefresh() {
            // Page-numbered load-more runs only after a finished request; otherwise the pull
            // animation is just ended.
            if (isRequest) {
                mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
                mRequestBean.setFid(-1);
                requestData(2, false);
            } else {
                mAttentionBase.onRefreshComplete();
            }
        }

    }

    /**
     * 更新显示按钮
     */
    @Override
    public void onCountChanged(boolean hasNew) {
        // Changes only the menu button's background; mHandleHasNew is set separately from the
        // preference counts.
        mShowMenuBtn.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
                : R.drawable.side_menu_handle_selector);
    }
}
