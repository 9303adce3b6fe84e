/*
 * Shows a company's discussion topics as a paged, pull-to-refresh list inside the parent
 * CompanyDetailUI, with a drop-up menu that filters by topic type. Each resume fetches the types;
 * on success the handler stores them on the parent's company, builds the menu (with a synthetic
 * "all" entry, id -1) and loads page 1 of the selected type. Pull-down, the error view and menu
 * picks reload page 1. Pull-up and the footer button fetch the next page using mPageNo and the
 * reply date of the last page. Network callbacks only set fields and post message codes to
 * mHandler, which does all view updates.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.TopicListAdapter;
import com.cytavo.campus.bean.TopicInfo;
import com.cytavo.campus.bean.TopicList;
import com.cytavo.campus.bean.TopicTypeList;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.DisplayUtil;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公司的话题讨论
 * 
 */
public class CompanyDiscussionUI extends BaseActivity implements View.OnClickListener {

    static final String TAG = CompanyDiscussionUI.class.getSimpleName();

    /**
     * Request code for the login screen; when login returns RESULT_OK, onActivityResult goes
     * straight on to doLaunch.
     */
    private static final int REQ_MSG_LAUNCH_TOPIC = 500001;

    private TextView mTitleTextView;

    private TextView mLaunchButton;

    private ViewGroup mTitle;

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mDiscussionListView;

    private TopicListAdapter mDiscussionListAdapter;

    /**
     * Rows the adapter displays; the adapter is built over this same list, so it is cleared and
     * appended in place rather than replaced.
     */
    private ArrayList<TopicInfo> mDiscussionListData;

    /**
     * Last page parsed by a network callback, handed to the handler through this field rather than
     * in the message; a down-refresh copies it into mDiscussionListData, and an up-refresh appends
     * it.
     */
    private ArrayList<TopicInfo> mDiscussionListDataFromServer;
    private ArrayList<TopicTypeList.TopicType> mTopicTypeList;

    private RelativeLayout mBottomMenuRL;

    private View mPopupMenuView;

    private PopupWindow mPopupWindow;

    /**
     * Page number of the most recent successful load: reset to 1 by a down-refresh, incremented
     * before each up-refresh request and decremented again if that request fails.
     */
    private int mPageNo = 1;

    /**
     * Page size sent with every list request; a returned page shorter than this is taken as the
     * end of the list and hides the footer.
     */
    private int mPageSize = 30;

    /**
     * Reply date of the first topic in the last non-empty page, sent with up-refresh requests
     * alongside the page number.
     */
    private long mReplyDate;

    /**
     * Type currently selected in the menu; -1 matches the synthetic "all" entry that
     * createPopupMenuView inserts.
     */
    private int mTypeId;

    /**
     * Total topic count from the type response, used as the count of the "all" entry so that entry
     * survives the menu's non-zero filter.
     */
    private int mTotalCount;

    private View mFooterView;

    private View mSearchMoreBtn;

    private TextView mSearchMoreText;

    private View mSearchProgress;

    private ViewGroup mDiscussionListEmptyView;

    private ImageView mMenuRiver;

    private CompanyDetailUI mParent;

    private TextView mHintTextView;

    /**
     * True only from onCreate until the first down-refresh starts, so the full-screen waiting view
     * appears once per activity instance.
     */
    private boolean isFirst = false;
    /**
     * Chooses how showWaitingView shows progress: true hides only the list and shows the middle
     * spinner, false swaps the whole content area for the waiting view.
     */
    private boolean isDoingSwtich;

    private View mViewContent;

    private View mViewError;

    private View mViewWaiting;
    private View mViewWaitingMiddle;

    private Context mContext;

    private NetworkManager mNetworkManager;

    private int mXoffset;
    private int mYoffset;
    private int maringTop;

    /**
     * Runs on the thread that created the activity and does every UI change requested by the
     * network callbacks; each case matches one of the message codes declared at the end of the
     * class.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            String data = (String) msg.obj;
            switch (what) {
            case MSG_DOWN_GET_TOPIC_LIST_SUCCESS:
                // A successful page-1 load also re-fetches the types so the menu counts stay
                // current; the refresh path posts its own message codes, so it rebuilds the menu
                // without triggering another list load.
                refreshTopicType();
                if (mDiscussionListDataFromServer.size() == 0) {
                    mHintTextView.setVisibility(View.VISIBLE);
                }
               
                mDiscussionListData.clear();
                // Page 1 has just replaced the list, so the page counter returns to 1 and the next
                // up-refresh asks for page 2.
                mPageNo = 1;
                mDiscussionListData.addAll(mDiscussionListDataFromServer);
                mDiscussionListAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                
                dismissWaitingView();
                dismissErrorView();
                
                if (mDiscussionListDataFromServer != null && mDiscussionListDataFromServer.size() != 0) {
                    mReplyDate = mDiscussionListDataFromServer.get(0).getReplyDate();
                }
                
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                // Footer visibility follows the page size: with mPageSize 30, a page of 30 rows
                // keeps the "more" footer, while a page of 12 removes it.
                if (mDiscussionListDataFromServer != null
                        && mDiscussionListDataFromServer.size() < mPageSize) {
                    refreshFooterView(false);
                } else {
                    refreshFooterView(true);
                }
                mViewContent.setVisibility(View.VISIBLE);
                mDiscussionListAdapter.notifyDataSetInvalidated();
                break;
            
            case MSG_UP_GET_TOPIC_LIST_SUCCESS:
               
                // Up-refresh appends the new page and leaves the page counter at the value
                // pullUpToRefresh already advanced.
                mDiscussionListData.addAll(mDiscussionListDataFromServer);
                mDiscussionListAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
                
                if (mDiscussionListDataFromServer != null && mDiscussionListDataFromServer.size() != 0) {
                    mReplyDate = mDiscussionListDataFromServer.get(0).getReplyDate();
                }
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                if (mDiscussionListDataFromServer != null
                        && mDiscussionListDataFromServer.size() < mPageSize) {
                    refreshFooterView(false);
                } else {
                    refreshFooterView(true);
                }
                               
                break;
            // Server answered with a non-zero code. Up-refresh failures have already rolled
            // mPageNo back in the callback, so this case only restores the footer button and
            // refresh header.
            case MSG_GET_TOPIC_LIST_FAIL:
                ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                dismissErrorView();
                dismissWaitingView();
                
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                break;
            
            // Posted by type fetches and by up-refresh; the page rollback, if any, happened in the
            // callback, so this case only resets the footer and refresh state and shows a toast.
            case NETWORK_ERROR:
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                break;
            case NETWORK_NULL:
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                break;
            // First type load: the type list is stored on the parent's company, the menu is built,
            // and then the list of the selected type (mTypeId) is loaded with the waiting view.
            case MSG_GET_TOPIC_TYPE_SUCCESS:
                mParent.mCompany.setTypeList(mTopicTypeList);

                mPopupMenuView = createPopupMenuView();// 生成popupmenu布局
                pullDownToRefresh(mTypeId, true);
                break;
            case MSG_GET_TOPIC_TYPE_FAIL:
                ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                break;
             //刷新类型成功 
            case MSG_REFRESH_TOPIC_TYPE_SUCCESS:
                mParent.mCompany.setTypeList(mTopicTypeList);
                mPopupMenuView = createPopupMenuView();// 生成popupmenu布局
                break;
                
            case MSG_REFRESH_TOPIC_TYPE_FAIL:
                break;
            case MSG_GET_TOPIC_LIST_WAITING:
                showWaitingView();
                break;
            // Network failure on a down-refresh. The waiting view is hidden only when nothing is
            // on screen yet; otherwise the rows already shown stay and only a toast appears.
            case MSG_GET_TOPIC_LIST_ERROR:
                if(mDiscussionListData.size()==0){
                    dismissWaitingView();
                }
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                break;
            case MSG_GET_TOPIC_LIST_NULL:
                if(mDiscussionListData.size()==0){
                    dismissWaitingView();
                }
                mPullToRefreshListView.onRefreshComplete();
                mSearchProgress.setVisibility(View.GONE);
                mSearchMoreText.setVisibility(View.VISIBLE);
                
                ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                break;
            }
        }
    };

    /**
     * Opens the detail screen for the tapped topic. Positions are shifted by one against the data
     * list, so position 1 maps to index 0 and a position past the end returns early.
     */
    private AdapterView.OnItemClickListener mDiscussionListOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060300L01", "0");
            if (mDiscussionListData == null || mDiscussionListData.size() <= 0) {
                return;
            }

            if (mDiscussionListData.size() <= (position - 1)) {
                return;
            }

            Intent intent = new Intent(mContext, CompanyDiscussionDetailUI.class);
            intent.putExtra("topic_instance", (Serializable) mDiscussionListData.get(position - 1));
            mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
            startActivity(intent);
        }
    };

    /**
     * Handles a tap on a menu row. The row's tag holds the type id set in createPopupMenuView; the
     * matching type sets the title and mTypeId before page 1 of that type is requested.
     */
    private View.OnClickListener mPopupMenuItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is always an Integer here, because createPopupMenuView tags every row with
            // item.getTypeId().
            int typeId = (Integer) v.getTag();
            
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050400B01", typeId+"");
            
            // 修改dropbar菜单、标题字
            for (TopicTypeList.TopicType type : mTopicTypeList) {
                if (type.getTypeId() == typeId) {
                    // 修改标题字
                    mTitleTextView.setText(type.getTypeName().trim());
                    mTypeId = type.getTypeId();
                }
            }
            dismissPopupMenu();
            // 刷新
            pullDownToRefresh(typeId, true);
            isDoingSwtich=true;
        }
    };

    /**
     * Pull-down reloads page 1 of the current type without the full-screen waiting view; pull-up
     * fetches the next page.
     */
    private PullToRefreshBase.OnRefreshListener2 mRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            pullDownToRefresh(mTypeId, false);
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpToRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        // Set before init and before the first request, so only the first down-refresh of this
        // instance posts the waiting message.
        isFirst = true;
        setContentView(R.layout.layout_company_discussion);
        mContext = this;
        findViews();
        init();
    }

    /**
     * Types are fetched on every resume. A successful fetch reloads the selected type's list, so
     * returning to this screen resets the list to page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTopicType();
    }

    

    /**
     * Looks up every view and wires the listeners. It must run before init, which reads
     * mDiscussionListView when building the adapter.
     */
    private void findViews() {

        mViewContent = findViewById(R.id.discussion_view_content);
        mViewError = findViewById(R.id.discussion_view_error);
        mViewError.setOnClickListener(this);
        mViewWaiting = findViewById(R.id.discussion_view_waiting);
        mViewWaitingMiddle = findViewById(R.id.discussion_view_waiting_middle);

        mTitleTextView = (TextView) findViewById(R.id.discussion_title);
        mLaunchButton = (TextView) findViewById(R.id.discussion_launch);
        mLaunchButton.setOnClickListener(this);
        mDiscussionListEmptyView = (ViewGroup) findViewById(R.id.discussion_list_empty_view);
        mTitle = (ViewGroup) findViewById(R.id.discussion_title_bar);
        mMenuRiver = (ImageView) findViewById(R.id.discussion_river);
        mHintTextView = (TextView) findViewById(R.id.discussion_launch_tv);
        // The "launch a topic" hint stays INVISIBLE until a page-1 load comes back empty.
        mHintTextView.setVisibility(View.INVISIBLE);
        mBottomMenuRL = (RelativeLayout) findViewById(R.id.bottom_title);
        mBottomMenuRL.setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discussion_list);
        mPullToRefreshListView.setOnRefreshListener(mRefreshListener);
        // The empty view is shown by the pull-to-refresh list while the adapter has no rows.
        mPullToRefreshListView.setEmptyView(mDiscussionListEmptyView);
        mPullToRefreshListView.setOnRefreshListener(mRefreshListener);

        mDiscussionListView = mPullToRefreshListView.getRefreshableView();
        mDiscussionListView.setOnItemClickListener(mDiscussionListOnItemClickListener);

        initFooterView();
       

    }
    /**
     * Progress display for a list load; the isDoingSwtich branch keeps the title bar and menu
     * visible and replaces only the list with a centred spinner.
     */
    private void showWaitingView(){
        if(isDoingSwtich){
            mPullToRefreshListView.setVisibility(View.GONE);
            mViewWaitingMiddle.setVisibility(View.VISIBLE);
        }else{
            mViewContent.setVisibility(View.GONE);
            mViewError.setVisibility(View.GONE);
            mViewWaiting.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Undoes both branches of showWaitingView, so it is correct whichever branch was taken.
     */
    private void dismissWaitingView(){
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mViewWaitingMiddle.setVisibility(View.GONE);
        mViewWaiting.setVisibility(View.GONE);
        
    }
    private void dismissErrorView(){
        mViewError.setVisibility(View.GONE);
    }

    /**
     * The footer is inflated once and reused; refreshFooterView attaches and detaches this same
     * instance.
     */
    private void initFooterView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);

        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);

        mSearchMoreBtn.setOnClickListener(this);
    }
    /**
     * Adds the footer only when none is attached and removes it only when one is, so repeated
     * calls with the same flag leave the list unchanged.
     */
    private void refreshFooterView(boolean isShow) {

        if (isShow && mDiscussionListView.getFooterViewsCount() == 0) {
            mDiscussionListView.addFooterView(mFooterView);
        }
        if (!isShow && mDiscussionListView.getFooterViewsCount()>0) {
            mDiscussionListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Creates the state the handler relies on. mParent must be a CompanyDetailUI, because the
     * requests read mParent.mCompany for the corp id.
     */
    private void init() {

        mNetworkManager = NetworkManager.getInstance(mContext);

        mParent = (CompanyDetailUI) getParent();
       
        mDiscussionListData = new ArrayList<TopicInfo>();
        mDiscussionListDataFromServer = new ArrayList<TopicInfo>();
        mTopicTypeList = new ArrayList<TopicTypeList.TopicType>();
        // Starts on the "all" type so the first menu build shows the "all" title and the first
        // list request uses tag -1.
        mTypeId = -1;
        isDoingSwtich=true;


        // The adapter keeps a reference to mDiscussionListData, which is why the handler mutates
        // that list and then calls notifyDataSetChanged.
        mDiscussionListAdapter = new TopicListAdapter(mContext, mDiscussionListData,
                mDiscussionListView);

        mDiscussionListView.setAdapter(mDiscussionListAdapter);

    }

    /**
     * Same getTopicType request as getTopicType, but posts the REFRESH message codes, so success
     * only rebuilds the menu and failure is ignored.
     */
    private void refreshTopicType() {
        List<NameValuePair> allPairs = new ArrayList<NameValuePair>();
        allPairs.add(new BasicNameValuePair("cmd",
                "getTopicType"));

        RequestGetTopicType types = new RequestGetTopicType();
        types.corpId = mParent.mCompany.getCorpId();

        allPairs.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(types)));

        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus",
                allPairs, new JSONInterpret() {

                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String data) {
                      
                        TopicTypeList response = JsonUtil.getTopicTypeListFromJson(data);
                        // A code of 0 means success; any other code posts the fail message and
                        // leaves mTopicTypeList and mTotalCount unchanged.
                        int code = response.getCode();
                        if (code == 0) {
                            // The parsed list replaces mTopicTypeList, giving createPopupMenuView
                            // a fresh list to insert its "all" entry into.
                            mTopicTypeList = response.getTopicTypeList();
                            mTotalCount = response.getTotalCount();
                            mHandler.obtainMessage(MSG_REFRESH_TOPIC_TYPE_SUCCESS)
                                    .sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_REFRESH_TOPIC_TYPE_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                    }
                });
    }
    /**
     * Loads the topic types for the company. On success the handler builds the menu and then loads
     * the selected type's list.
     */
    private void getTopicType() {
        List<NameValuePair> allPairs = new ArrayList<NameValuePair>();
        allPairs.add(new BasicNameValuePair("cmd",
                "getTopicType"));

        RequestGetTopicType types = new RequestGetTopicType();
        types.corpId = mParent.mCompany.getCorpId();

        allPairs.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(types)));

        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus",
                allPairs, new JSONInterpret() {

            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String data) {
          
                TopicTypeList response = JsonUtil.getTopicTypeListFromJson(data);
                int code = response.getCode();
                if (code == 0) {
                    mTopicTypeList = response.getTopicTypeList();
                    mTotalCount = response.getTotalCount();
                    mHandler.obtainMessage(MSG_GET_TOPIC_TYPE_SUCCESS)
                    .sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_TOPIC_TYPE_FAIL).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void networkException(NetworkException networkException) {
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }
        });
    }

    /**
     * Builds the menu content as a vertical layout with one inflated row per type that has topics.
     * It mutates mTopicTypeList by inserting the "all" entry at index 0, so it must run once per
     * freshly fetched list.
     */
    private View createPopupMenuView() {

        TopicTypeList.TopicType type = new TopicTypeList.TopicType();
        type.setTypeId(-1);
        type.setTypeName(this.getString(R.string.company_discussion_all));
        // The "all" entry takes the total count from the type response, so it is kept by the
        // zero-count filter below whenever the company has any topics.
        type.setCount(mTotalCount);
        mTopicTypeList.add(0, type);
        
        // The title is set to "all" first; refreshMenu then overwrites it with the selected type's
        // name if mTypeId matches another entry.
        mTitleTextView.setText(type.getTypeName());

        mBottomMenuRL.setBackgroundResource(R.drawable.bg_company_discussion_menu_selector);

        // The menu rows take the bottom bar's laid-out width, which is 0 if the bar has not been
        // measured yet.
        int width = mBottomMenuRL.getWidth();

        LayoutInflater mInflater = getLayoutInflater();

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(0xFFFFFF);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 刷新
        refreshMenu();
        
        // 创建项（只保留话题数不为0的类型）
        View view = null;
        // Types with a count of 0 are left out of the menu but stay in mTopicTypeList, so
        // refreshMenu and the click handler can still match them.
        ArrayList<TopicTypeList.TopicType> topicTypeList=new ArrayList<TopicTypeList.TopicType>();
        for (TopicTypeList.TopicType item : mTopicTypeList) {
            if(item.getCount()!=0){
                topicTypeList.add(item);
            }
        }
        
        int size =topicTypeList.size(); 

        for (int i = 0; i < size; i++) {
            TopicTypeList.TopicType item = topicTypeList.get(i);
            view = mInflater.inflate(R.layout.layout_company_discussion_popup_menu, null);
            view.setBackgroundResource(R.drawable.bg_company_discussion_menu_middle_selector);
            view.setTag(item.getTypeId());

            TextView textView = (TextView) view.findViewById(R.id.popup_menu_item_tv);

            textView.setText(item.getTypeName());

            view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.setOnClickListener(mPopupMenuItemOnClickListener);

            linearLayout.addView(view);
        }

        return linearLayout;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // The bottom bar opens the type menu.
        case R.id.bottom_title:
            showPopupMenu();
            break;
        case R.id.discussion_launch:
           
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050400B02", "0");
            // A guest is sent to the login screen first; a RESULT_OK return under
            // REQ_MSG_LAUNCH_TOPIC continues to doLaunch.
            if (Preferences.getInstance(mContext).isLogged()) {
                doLaunch();
            } else {
                // 登录后再发起话题（见 onActivityResult 的 REQ_MSG_LAUNCH_TOPIC）
                Intent intent = new Intent(mContext, LoginUI.class);
                intent.putExtra("tip", getString(R.string.login_put_back_launch_topic));
                startActivityForResult(intent, REQ_MSG_LAUNCH_TOPIC);
            }
            break;
        case R.id.footer:
            // A visible progress bar means a next-page request is already running, so further taps
            // are ignored until the handler hides it.
            if(mSearchProgress.getVisibility() != View.VISIBLE) {
                mSearchMoreText.setVisibility(View.GONE);
                mSearchProgress.setVisibility(View.VISIBLE);
                pullUpToRefresh();
            }
             
            break;
        // The error view doubles as a retry button that reloads page 1 with the waiting view.
        case R.id.discussion_view_error:
            pullDownToRefresh(mTypeId, true);
        }
    }

    /**
     * 显示dropbar
     */
    private void showPopupMenu() {

        // No menu appears when the company has no topics or when the type fetch has not yet built
        // the menu content.
        if (mParent.mCompany.getTopicNum() == 0) {
            return;
        }

        if (mPopupMenuView == null) {
            return;
        }
        // The popup matches the bar's measured width and is positioned from the bar's left and top
        // margins when it uses RelativeLayout params.
        int width = mBottomMenuRL.getMeasuredWidth();

        ViewGroup.LayoutParams layoutParams = mBottomMenuRL.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof  RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) layoutParams;
            mXoffset = margin.leftMargin;
            maringTop = margin.topMargin;
        }
        // A new window is created on each open around the shared menu view. It is focusable, and
        // the empty BitmapDrawable background lets a touch outside close it.
        mPopupWindow = new PopupWindow(mPopupMenuView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Closing the menu, whether by a pick or an outside touch, turns the arrow back to
        // pointing up.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mMenuRiver.setBackgroundResource(R.drawable.bottomlayer_arrowup);
                mBottomMenuRL.setBackgroundResource(R.drawable.bg_company_discussion_menu_selector);
            }
        });
        mYoffset = mTitle.getHeight();
        // With BOTTOM gravity the y offset counts upward from the window's bottom edge: the title
        // bar's height, less the bar's top margin, plus 4dp. For example, a 48px bar with a 0
        // margin at a density of 1.5 gives 48 - 0 + 6 = 54px.
        mPopupWindow.showAtLocation(mTitle, Gravity.BOTTOM | Gravity.LEFT, mXoffset,mYoffset-maringTop +DisplayUtil.dip2px(mContext, 4));
        mMenuRiver.setBackgroundResource(R.drawable.bottomlayer_arrowdown);
        mBottomMenuRL.setBackgroundResource(R.drawable.bg_company_discussion_menu_selector);

    }

 
    /**
     * Restores the title to the name of the type in mTypeId; if no entry matches, the title set
     * just before it stays.
     */
    private void refreshMenu() {
        for (TopicTypeList.TopicType item : mTopicTypeList) {
            if (mTypeId == item.getTypeId()) {
                mTitleTextView.setText(item.getTypeName().trim());
            }
        }
    }

    /**
     * Only reached from a menu row tap, which can only happen after showPopupMenu has created
     * mPopupWindow.
     */
    private void dismissPopupMenu() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Requests page 1 of the given type with the "getTopicListWithCutted" command; tag -1 is sent
     * as is for "all". The showDialog argument is not read; the waiting view depends only on
     * isFirst.
     */
    private void pullDownToRefresh(int typeId, boolean showDialog) {
        List<NameValuePair> allPairs = new ArrayList<NameValuePair>();
        allPairs
                .add(new BasicNameValuePair("cmd",
                        "getTopicListWithCutted"));

        RequestGetTopicList type = new RequestGetTopicList();
        type.pageNo = 1;
        type.pageSize = mPageSize;
        type.corpId = mParent.mCompany.getCorpId();
        type.tagId = typeId;

        allPairs.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(type)));

        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus",
                allPairs, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                    	// The isFirst check makes only the first request after onCreate post the
                    	// waiting message; later reloads rely on the pull header or the middle
                    	// spinner.
                    	if(isFirst){
                    	    isFirst = false;
                    	    mHandler.obtainMessage(MSG_GET_TOPIC_LIST_WAITING).sendToTarget();
                    	}
                    }

                    @Override
                    public void interpret(String data) {
                        TopicList response = JsonUtil.getTopicListFromJson(data);
                        int code = response.getCode();
                        if (code == 0) {
                            // The page is parsed here and only handed over through the field; the
                            // handler copies it into the displayed list.
                            mDiscussionListDataFromServer = response.getTopicList();
                            mHandler.obtainMessage(MSG_DOWN_GET_TOPIC_LIST_SUCCESS).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_GET_TOPIC_LIST_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        mHandler.obtainMessage(MSG_GET_TOPIC_LIST_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_GET_TOPIC_LIST_NULL).sendToTarget();
                    }
                });
    }

    /**
     * Requests the next page with the "getTopicList" command. The page counter is advanced before
     * sending, and every failure path steps it back, never below 1. For example, page 1 shown,
     * request page 2, network error, mPageNo returns to 1.
     */
    private void pullUpToRefresh() {
        List<NameValuePair> allPairs = new ArrayList<NameValuePair>();
        allPairs.add(new BasicNameValuePair("cmd",
                "getTopicList"));

        RequestGetTopicList list = new RequestGetTopicList();
        list.pageNo = ++mPageNo;
        list.pageSize = mPageSize;
        list.corpId = mParent.mCompany.getCorpId();
        list.replyDate = mReplyDate;

        // For "all" (-1) the tag is left at the int default 0 in the request, unlike
        // pullDownToRefresh, which sends -1.
        if (mTypeId != -1) {
            list.tagId = mTypeId;
        }

        allPairs.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(list)));

        mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus",
                allPairs, new JSONInterpret() {

                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String data) {
                        TopicList response = JsonUtil.getTopicListFromJson(data);
                        int code = response.getCode();
                        if (code == 0) {
                            mDiscussionListDataFromServer = response.getTopicList();
                            mHandler.obtainMessage(MSG_UP_GET_TOPIC_LIST_SUCCESS).sendToTarget();
                        } else {
                            if (mPageNo > 1) {
                                mPageNo--;
                            }
                            mHandler.obtainMessage(MSG_GET_TOPIC_LIST_FAIL).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                    }
                });
    }

    /**
     * Passes the parent's company to the launch screen. Request code 0 lets onActivityResult
     * reload the types and list once a topic has been posted.
     */
    private void doLaunch() {
        Intent intent = new Intent(this, LaunchTopicUI.class);
        intent.putExtra("companyInfo", mParent.mCompany);
        mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // A topic was posted: the selection returns to "all" and the types are fetched again,
            // and that fetch then reloads page 1.
            case 0:
                // 重新取话题的类型
                mTypeId = -1;//全部
                getTopicType();
                isDoingSwtich=true;
                break;
            case REQ_MSG_LAUNCH_TOPIC:
                doLaunch();
                
                break;
            }
        }
    }

    /**
     * Serialized by JsonUtil.Object2Json into the "param" value of the type request.
     */
    private class RequestGetTopicType {
        String corpId;
    }

    /**
     * Serialized into the "param" value of both list requests; pull-down fills corpId, tagId,
     * pageNo and pageSize, and pull-up also fills replyDate.
     */
    private class RequestGetTopicList {
        String corpId;

        int tagId;

        int pageNo;

        int pageSize;

        long replyDate;
    }

    /**
     * Message codes for mHandler; every value from 3 to 14 is used once, so each posted code
     * reaches exactly one handler case.
     */
    private static final int MSG_GET_TOPIC_LIST_WAITING = 10;
    private static final int MSG_GET_TOPIC_LIST_ERROR = 11;
    private static final int MSG_GET_TOPIC_LIST_NULL = 12;

    private static final int MSG_REFRESH_TOPIC_TYPE_SUCCESS = 13;
    private static final int MSG_REFRESH_TOPIC_TYPE_FAIL = 14;
    private static final int MSG_GET_TOPIC_LIST_FAIL = 7;
    private static final int NETWORK_ERROR = 8;
    private static final int NETWORK_NULL = 9;
    private static final int MSG_DOWN_GET_TOPIC_LIST_SUCCESS = 5;
    private static final int MSG_UP_GET_TOPIC_LIST_SUCCESS = 6;
    private static final int MSG_GET_TOPIC_TYPE_FAIL = 4;
    private static final int MSG_GET_TOPIC_TYPE_SUCCESS = 3;
}
