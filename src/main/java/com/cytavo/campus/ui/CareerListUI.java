/*
 * Shows a list of career talks fetched from a server, either for one company (when a corp id is
 * passed in) or for the same school. onCreate reads the intent extras, builds the views, creates
 * the adapter and fires a first page-1 request. Each network callback stores the response in
 * mRequestData and posts a message to mHandler. handleMessage then merges the rows into mData,
 * re-sorts them into mSortedRequestData (the list the adapter is bound to) and switches between
 * the waiting, error and list views. Later pages load only through the footer button, and a
 * broadcast receiver flags a talk as reminded.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CareerTalkAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the back button, the list footer and the error view, and opens the detail
 * screen when a row is clicked.
 */
public class CareerListUI extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private static final String TAG = CareerListUI.class.getSimpleName();

    /**
     * Message codes for MyHandler. They only need to differ from each other and from the
     * REQUEST_DATA_* codes further down.
     */
    private static final int MSG_FOLLOW_CORP_SUCCESS = 15006;

    private static final int MSG_FOLLOW_CORP_FAIL = 15007;

    private static final int NETWORK_ERROR = 15008;

    private static final int NETWORK_NULL = 15009;

    private static final int MSG_GET_CAREER_LIST_WAITING = 15010;

    private static final int MSG_GET_CAREER_LIST_ERROR = 15011;

    private static final int MSG_GET_CAREER_LIST_NULL = 15012;

    /**
     * Sent as the search type when a corp id is present, and selects the getSemiList command. Any
     * other value selects getSemiListSameSchool and also sends schoolName.
     */
    private static final int SEARCH_TYPE_LIST = 3; // 列表中搜索

    private PullToRefreshListView mListBase;

    private Context mContext;

    private ListView mListView;

    private View mViewError;

    private View mViewWaiting;

    private CareerTalkAdapter mAdapter;

    /**
     * mRequestData holds only the latest page and is replaced by each successful response; mData
     * accumulates every page loaded so far. mRequestData stays null until a response with code 0
     * arrives.
     */
    private ArrayList<CareerTalk> mRequestData, mData;

    /**
     * The same list instance is handed to the adapter in init, so sortData refills it in place.
     * Reassigning this field would detach the adapter from the data.
     */
    private ArrayList<CareerTalk> mSortedRequestData;

    /**
     * Rebuilt from scratch in each request method, so fields such as schoolName set for one
     * request do not carry over to the next.
     */
    private RequestListBean mRequestBean;

    private NetworkManager mNetworkManager;

    private Preferences mPreferences;

    private LayoutInflater mInflater;

    private View mFooterView;

    private View mSearchMoreBtn;

    private View mSearchProgress;

    private TextView mSearchMoreText;

    private MyHandler mHandler = new MyHandler();

    /**
     * mPageNo is the last page successfully loaded. A response with fewer than mPageSize (300)
     * rows is treated as the final page and the footer is removed.
     */
    private int mPageNo = 1, mPageSize = 300;

    private LinearLayout backLayout;

    private String mCorpId;

    /**
     * Read from the CAREERTALKTYPE extra, defaulting to 1000. A value of 0 selects the comm title
     * and the S040201L01 event, and 1 selects the S040202L01 event. Every other value gets the
     * school title and no analytics event.
     */
    private int careertype;

    private String schoolName;

    private TextView mTitle;

    /**
     * Success and failure codes for the list request; pull-down and pull-up success are handled
     * differently in MyHandler.
     */
    private static final int REQUEST_DATA_PULL_DOWN_SUCCESS = 15002;

    private static final int REQUEST_DATA_PULL_UP_SUCCESS = 15003;

    private static final int REQUEST_DATA_FAIL = 15005;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        // The layout must be set before findViews looks up its children.
        setContentView(R.layout.layout_careerlist);
        mContext = this;
        mPreferences = Preferences.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        careertype = getIntent().getIntExtra("CAREERTALKTYPE", 1000);
        mCorpId = getIntent().getStringExtra("corpId");
        schoolName = getIntent().getStringExtra("schoolName");
        // Order matters: findViews sets mListView, which init binds the adapter to, and init
        // creates mNetworkManager, which initData's request uses.
        findViews();
        init();
        initData();
        // Registered only after the first request has been sent; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    // 找到页面各个元素。
    private void findViews()
    {
        mTitle = (TextView) findViewById(R.id.careerlist_title);
        mViewError = findViewById(R.id.career_talk_view_error);
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        mViewError.setOnClickListener(this);
        mViewWaiting = findViewById(R.id.career_talk_view_waiting);
        mListBase = (PullToRefreshListView) findViewById(R.id.company_career_talk_list);
        // mOnRefreshListener2 is a field initialised during construction, so it is already
        // non-null here.
        mListBase.setOnRefreshListener(mOnRefreshListener2);
        // The inner ListView carries the pull-to-refresh header, which shifts row positions by one
        // in onItemClick.
        mListView = mListBase.getRefreshableView();
        // The footer is only inflated here; it is attached later by refreshFooterView(true) once a
        // full page arrives.
        initFooterView();
    }

    private void showWaitingView()
    {
        // The list stays hidden until a pull-down success makes it visible again.
        mListBase.setVisibility(View.GONE);
        mViewError.setVisibility(View.GONE);
        mViewWaiting.setVisibility(View.VISIBLE);
    }

    private void dismissWaitingView()
    {
        mViewWaiting.setVisibility(View.GONE);
    }

    private void dismissErrorView()
    {
        mViewError.setVisibility(View.GONE);
    }

    private void initFooterView()
    {
        mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        // Footer clicks arrive in onClick under R.id.footer and load the next page.
        mSearchMoreBtn.setOnClickListener(this);
    }

    private void init()
    {
        mNetworkManager = NetworkManager.getInstance(mContext);
        mRequestBean = new RequestListBean();
        mData = new ArrayList<CareerTalk>();
        mSortedRequestData = new ArrayList<CareerTalk>();
        // The adapter reads mSortedRequestData directly, so any change to it needs
        // notifyDataSetChanged.
        mAdapter = new CareerTalkAdapter(mContext, mInflater,
                mSortedRequestData, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    // 未过期的宣讲会排在前面，已过期的排在后面
    private void sortData(ArrayList<CareerTalk> unsortData)
    {
        // Clearing first is safe only because the input is mData, a separate list. Passing
        // mSortedRequestData itself would empty the input before it is read.
        mSortedRequestData.clear();

        CareerTalk talk;

        ArrayList<CareerTalk> mPassedCareerTalks = new ArrayList<CareerTalk>();
        ArrayList<CareerTalk> mUnPassedCareerTalks = new ArrayList<CareerTalk>();
        // Partitioning keeps the server order within each group. For example, [A passed, B open, C
        // passed, D open] becomes [B, D, A, C].
        for (Iterator it = unsortData.iterator(); it.hasNext(); ) {
            talk = (CareerTalk) it.next();
            if (talk.isPass()) {
                mPassedCareerTalks.add(talk);
            }
            else {
                mUnPassedCareerTalks.add(talk);
            }
        }
        mSortedRequestData.addAll(mUnPassedCareerTalks);
        mSortedRequestData.addAll(mPassedCareerTalks);
        mAdapter.notifyDataSetChanged();
    }

    private void initData()
    {
        if (careertype == 0)
        {
            mTitle.setText(getResources().getString(R.string.comm_career_btn));
        }
        else
        {
            mTitle.setText(getResources().getString(R.string.school_career_btn));
        }
        // 如果CorpID不为空,从公司列表里搜索CorpID，做下拉刷新
        if (!TextUtil.isEmpty(mCorpId))
        {
            // The first load passes true, so the waiting view covers the screen until the response
            // or an error arrives.
            pullDownToRefresh(true, SEARCH_TYPE_LIST);
        }
        else
        {// 否则在校园活动列表里面下拉刷新
            pullDownToRefresh(true, 0);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.footer:
                // A visible progress bar means a page request is already in flight, so repeated
                // taps are ignored until a handler message hides it again.
                if (mSearchProgress.getVisibility() != View.VISIBLE)
                {// 请勿重复点击
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    // 如果CorpID不为空,从公司列表里搜索CorpID，做上拉刷新
                    if (!TextUtil.isEmpty(mCorpId))
                    {

                        pullUpToRefresh(SEARCH_TYPE_LIST);
                    }
                    else
                    {// 否则在校园活动列表里面上拉刷新
                        pullUpToRefresh(0);
                    }
                }
                break;

            case R.id.career_talk_view_error:
                // Tapping the error view retries the same page-1 request that the first load used.
                refresh();
                break;

            default:
                break;
        }
    }

    private void refresh()
    {
        // 如果CorpID不为空,从公司列表里搜索CorpID，做下拉刷新
        if (!TextUtil.isEmpty(mCorpId))
        {
            pullDownToRefresh(true, SEARCH_TYPE_LIST);
        }
        else
        {// 否则在校园活动列表里面下拉刷新
            pullDownToRefresh(true, 0);
        }

    }

    private void refreshFooterView(boolean refresh)
    {
        // Checking the footer count prevents adding the footer twice or removing one that is
        // absent. This view is the only footer this code ever adds.
        if (refresh && mListView.getFooterViewsCount() == 0)
        {
            mListView.addFooterView(mFooterView);
        }
        if (!refresh && mListView.getFooterViewsCount() > 0)
        {
            mListView.removeFooterView(mFooterView);
        }

    }

    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only this action is handled in onReceive. change_corp_status is also broadcast by this
        // activity in MSG_FOLLOW_CORP_SUCCESS, so it receives its own broadcast and ignores it.
        myIntentFilter.addAction("com.cytavo.campus.company.career.talk.ui");
        myIntentFilter.addAction("change_corp_status");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 定义广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Marks the first talk whose semi id matches. The adapter holds the same CareerTalk
            // objects through mData and mSortedRequestData, so the flag shows after the notify.
            if (intent.getAction().equals("com.cytavo.campus.company.career.talk.ui"))
            {
                String semiId = intent.getStringExtra("id");
                for (CareerTalk talk : mRequestData)
                {
                    if (talk.getSemiId().equals(semiId))
                    {
                        talk.setRemind(true);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }

    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Every network callback ends here, so all view changes for a response happen in
     * handleMessage.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case REQUEST_DATA_PULL_DOWN_SUCCESS:// 下拉刷新成功
                dismissWaitingView();
                mData.clear();
                // Pull-down always asks for page 1, so earlier pages are dropped and mData is
                // replaced with a copy of the new rows.
                mData.addAll(mRequestData);

                sortData(mData);
                // Resetting to 1 makes the next footer click request page 2.
                mPageNo = 1;
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                // For example, 300 rows keep or add the footer for another page, while 120 rows
                // remove it because the server has nothing more.
                if (mRequestData.size() < mPageSize)
                {
                    refreshFooterView(false);
                }
                else
                {
                    refreshFooterView(true);
                }
                // Undoes the hide done by showWaitingView.
                mListBase.setVisibility(View.VISIBLE);
                break;
            case REQUEST_DATA_PULL_UP_SUCCESS:// 上拉刷新成功
                // The whole accumulated list is re-sorted, so open talks from a new page move
                // above passed talks from earlier pages.
                mData.addAll(mRequestData);
                sortData(mData);
                // Matches the mPageNo + 1 that pullUpToRefresh requested; it only advances on
                // success, so a failed page is requested again next time.
                mPageNo++;
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                if (mRequestData.size() < mPageSize)
                {
                    refreshFooterView(false);
                }
                else
                {
                    refreshFooterView(true);
                }
                break;

            // A non-zero server code keeps whatever rows were already shown and resets the
            // progress state; if the list is hidden the error view is shown instead.
            case REQUEST_DATA_FAIL:// 请求数据失败
                ToastFactory.getToast(mContext,
                        getString(R.string.system_error)).show();
                int size;
                size = mData.size();
                dismissWaitingView();
                if (mListBase.getVisibility() != View.VISIBLE)
                {
                    mViewError.setVisibility(View.VISIBLE);
                }
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                mListBase.onRefreshComplete();
                break;

            case MSG_FOLLOW_CORP_SUCCESS:
                // 关注公司成功
                // 通知企业活动列表关注成功
                Intent intent = new Intent();
                // Broadcast so any other screen listening for change_corp_status can refresh its
                // follow state.
                intent.setAction("change_corp_status");
                sendBroadcast(intent);

                ToastFactory.getToast(mContext,
                        getString(R.string.company_career_talk_follow_success))
                        .show();
                break;
            case MSG_FOLLOW_CORP_FAIL:// 关注公司失败
                ToastFactory.getToast(mContext,
                        getString(R.string.company_career_talk_follow_fail))
                        .show();
                break;
            // A network failure on pull-down replaces the waiting view with the error view; the
            // pull-up variants below do not touch the waiting view because pull-up never
            // shows it.
            case MSG_GET_CAREER_LIST_ERROR:
                dismissWaitingView();
                mViewError.setVisibility(View.VISIBLE);
                size = mData.size();
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                ToastFactory.getToast(mContext,
                        getString(R.string.network_error)).show();
                break;
            // Sent by pullUpToRefresh on a network exception. The rows already shown stay visible
            // and only the progress state is reset.
            case NETWORK_ERROR:// 网络错误
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                ToastFactory.getToast(mContext,
                        getString(R.string.network_error)).show();
                break;
            // The pull-up no-network case; like NETWORK_ERROR it keeps the current list.
            case NETWORK_NULL:// 没有网络
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                ToastFactory.getToast(mContext,
                        getString(R.string.network_null)).show();
                break;
            // The pull-down no-network case. It resets the refresh and footer progress and leaves
            // the waiting and error views unchanged.
            case MSG_GET_CAREER_LIST_NULL:
                size = mData.size();
                mListBase.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                ToastFactory.getToast(mContext,
                        getString(R.string.network_null)).show();
                break;
            // Posted only from launchProgress when the request was made with isShowDialog true.
            case MSG_GET_CAREER_LIST_WAITING:
                showWaitingView();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        if (careertype == 0)
        {
            // Exceptions from analytics are swallowed so that a tracking failure cannot stop the
            // detail screen from opening.
            try
            {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                        "S040201L01", "0");
            }
            catch (Exception e)
            {
            }
        }
        else if (careertype == 1)
        {

            try
            {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                        "S040202L01", "0");
            }
            catch (Exception e)
            {
            }
        }

        // 列表有下拉刷新头部，位置需减一
        CareerTalk info = mSortedRequestData.get(position - 1);
        // Passes the semi id, corp id and a from value of 3 to CareerTalkDetailUI.
        Intent intent = new Intent();
        intent.putExtra("semiId", info.getSemiId());
        intent.putExtra("corpId", info.getCorpId());
        intent.putExtra("from", "3");
        intent.setClass(mContext, CareerTalkDetailUI.class);
        startActivity(intent);

    }

    /**
     * Requests page 1 and posts one of: pull-down success or REQUEST_DATA_FAIL depending on the
     * response code, MSG_GET_CAREER_LIST_ERROR on a network exception, or MSG_GET_CAREER_LIST_NULL
     * without a network. isShowDialog only decides whether the waiting view appears.
     */
    private void pullDownToRefresh(final boolean isShowDialog, int searchType)
    {
        mRequestBean = new RequestListBean();
        mRequestBean.setPageNo(1);
        mRequestBean.setPageSize(mPageSize);
        mRequestBean.setCorpId(mCorpId);
        mRequestBean.setUid(getUid());
        mRequestBean.setSearchType(searchType);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (searchType == SEARCH_TYPE_LIST)
        {
            params.add(new BasicNameValuePair("cmd", "getSemiList"));
        }
        else
        {
            // Only the same-school command carries the school name; getSemiList relies on the corp
            // id.
            mRequestBean.setSchoolName(schoolName);
            params.add(new BasicNameValuePair("cmd",
                    "getSemiListSameSchool"));
        }
        // The whole bean goes to the server as one JSON string under the param key.
        params.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(mRequestBean)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret()
                {

                    @Override
                    public void launchProgress()
                    {
                        if (isShowDialog)
                        {
                            mHandler.obtainMessage(MSG_GET_CAREER_LIST_WAITING)
                                    .sendToTarget();
                        }

                    }

                    @Override
                    public void interpret(String json)
                    {
                        SemiList list = JsonUtil.getSemiListFromJson(json);
                        // Code 0 is the only success. mRequestData is assigned before the message
                        // is posted, because handleMessage reads it later.
                        if (list.getCode() == 0)
                        {
                            mRequestData = list.getSemiList();
                            mHandler.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS)
                                    .sendToTarget();
                        }
                        else
                        {
                            mHandler.obtainMessage(REQUEST_DATA_FAIL)
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress()
                    {

                    }

                    @Override
                    public void networkException(NetworkException e)
                    {
                        mHandler.obtainMessage(MSG_GET_CAREER_LIST_ERROR)
                                .sendToTarget();

                    }

                    @Override
                    public void noNetwork()
                    {
                        mHandler.obtainMessage(MSG_GET_CAREER_LIST_NULL)
                                .sendToTarget();
                    }
                });
    }

    private void pullUpToRefresh(int searchType)
    {

        mRequestBean = new RequestListBean();
        // Requests the page after the last one loaded. For example, with mPageNo 1 this asks for
        // page 2, and success raises mPageNo to 2.
        mRequestBean.setPageNo(mPageNo + 1);
        mRequestBean.setPageSize(mPageSize);
        mRequestBean.setCorpId(mCorpId);
        mRequestBean.setUid(getUid());
        mRequestBean.setSearchType(searchType);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (searchType == SEARCH_TYPE_LIST)
            params.add(new BasicNameValuePair("cmd", "getSemiList"));
        else
        {
            mRequestBean.setSchoolName(schoolName);
            params.add(new BasicNameValuePair("cmd",
                    "getSemiListSameSchool"));
        }
        params.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(mRequestBean)));
        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret()
                {

                    // Pull-up shows no waiting view; progress is shown by the footer spinner set
                    // in onClick.
                    @Override
                    public void launchProgress()
                    {
                    }

                    @Override
                    public void interpret(String json)
                    {
                        SemiList list = JsonUtil.getSemiListFromJson(json);
                        if (list.getCode() == 0)
                        {
                            mRequestData = list.getSemiList();

                            mHandler.obtainMessage(REQUEST_DATA_PULL_UP_SUCCESS)
                                    .sendToTarget();
                        }
                        else
                        {
                            mHandler.obtainMessage(REQUEST_DATA_FAIL)
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress()
                    {

                    }

                    @Override
                    public void networkException(NetworkException e)
                    {
                        // Uses NETWORK_ERROR rather than MSG_GET_CAREER_LIST_ERROR so that a
                        // failed extra page does not replace the visible list with the error view.
                        mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();

                    }

                    @Override
                    public void noNetwork()
                    {
                        mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                    }
                });
    }

    private String getUid()
    {
        // Sent with every list request so the server can tell which user is asking.
        return CampusApp.getUId();
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2()
    {

        // The pull-down gesture repeats the initial page-1 request with the waiting view shown.
        @Override
        public void onPullDownToRefresh()
        {
            // 如果CorpID不为空,从公司列表里搜索CorpID，做下拉刷新
            if (!TextUtil.isEmpty(mCorpId))
            {
                pullDownToRefresh(true, SEARCH_TYPE_LIST);
            }
            else
            {// 否则在校园活动列表里面下拉刷新
                pullDownToRefresh(true, 0);
            }
        }

        @Override
        public void onPullUpToRefresh()
        {
        }
    };

}
