/*
 * Shows two swipeable pages of recruiting listings, one for the user's school and one for their
 * major, each filled from a paged network command and kept in an in-memory list behind a
 * RecruitingInfoAdapter. onCreate builds the views, lists, adapters and per-tab request beans.
 * onResume re-initialises the data and requests the current tab, and a page change requests the
 * newly selected tab. Each request gets a RecrJSONInterpret callback that parses the reply, leaves
 * the page in a shared field and posts messages to MyHandler, which merges the page into the
 * visible list and drives the dialog, refresh and toast feedback. mRequestTime works as a
 * generation stamp: initData renews it, so replies to earlier requests are dropped. A broadcast
 * receiver patches follow status in place, empties a tab when the school or major changes, and
 * resets the screen on logout.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.RecruitingInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.HomePageFragment;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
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

/**
 * 公告界面
 * <p>
 * 功能说明：<br>
 * 1.显示选择城市按钮<br>
 * 2.两个tab显示两种职位:针对本校的职位、针对本专业的职位<br>
 * </p>
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Analytics, RadioGroup.OnCheckedChangeListener, CounterController.OnCounterChangeListener {
    /**
     * Request code passed by toSelectCity to startActivityForResult; onActivityResult reads the
     * city name and id only for this code.
     */
    private static final int REQUESTCODE_TO_SELECT_CITY = 71;
    /**
     * The codes from here to SEARCH_MORE_COMPLETE are MyHandler message 'what' values.
     * Tab-specific messages carry the tab index in arg1, and REQUEST_DATA_SUCCESS also carries the
     * request kind (0, 1 or 2) in arg2.
     */
    private static final int REQUEST_DATA_SUCCESS = 10001;
    private static final int REQUEST_DATA_FAIL = 10002;
    private static final int SHOW_DIALOG = 10003;
    private static final int DISMISS_DIALOG = 10004;
    private static final int REFRESH_COMPLETE = 10005;
    private static final int REFRESH_LIST = 123456;
    private static final int HIDE_REFRESH_VIEW = 666666;
    private static final int SHOW_REFRESH_VIEW = 777777;
    private static final int NETWORK_NULL = 888888;
    private static final int NETWORK_ERROR = 999999;
    private static final int SEARCH_MORE_COMPLETE = 10006;
    /**
     * The tab indices double as ViewPager page positions, because initViewPager adds the school
     * page first and the major page second. They are also the 'which' value stored in
     * RecrJSONInterpret.
     */
    public static final int RECR_SAME_SCHOOL_TAB = 0;
    public static final int RECR_SAME_MAJOR_TAB = 1;
    public static final String INTENT_KEY_TAB_INDEX = "tab_index";
    /**
     * context
     */
    private Context mContext;

    /**
     * 返回按钮
     */
    private LinearLayout mShowMenuBtn;
    /**
     * Underline images under the two tabs; initShowImage shows exactly one of them according to
     * mCurrentTab.
     */
    private ImageView showImg1, showImg2;

    /**
     * 提示有无新信息
     */
    private ImageView mHandleHasNew;

    /**
     * 搜索按钮
     */
    private Button mSearchBtn;

    /**
     * 筛选按钮
     */
    private Button mFilterBtn;

    /**
     * 选择城市view
     */
    private View mSelectCityBtn;
    /**
     * 所选择城市text
     */
    private TextView mSelectCityText;
    /**
     * 下拉箭头
     */
    private View mArrow;

    /**
     * 所有的tab
     */
    private RadioGroup mGroup;
    /**
     * 横向滚动的tab栏
     */
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * 当前的选中的Raido
     */
    private RadioGroup mRadioGroup;

    /**
     * 同校招聘
     */
    private RadioButton mSameSchoolRecrTab;
    /**
     * 同专业招聘
     */
    private RadioButton mSameMajorRecrTab;

    /**
     * RadioButton的参数
     */
    RadioGroup.LayoutParams params2;

    /**
     * 当前要显示的tab
     */
    private int mCurrentTab;

    /**
     * Both pages are inflated in initViewPager, and views holds them in page order for
     * mPagerAdapter, so index 0 is the school page and index 1 is the major page.
     */
    private View mSameSchoolRecrView, mSameMajorRecrView;
    private ArrayList<View> views = new ArrayList<View>();
    private ViewPager mTabPager;
    /**
     * 同校招聘List
     */
    private PullToRefreshListView mSameSchoolRecrBase;
    /**
     * 同校招聘List
     */
    private ListView mSameSchoolRecrList;

    /**
     * 同专业招聘List
     */
    private PullToRefreshListView mSameMajorRecrBase;
    /**
     * 同专业招聘List
     */
    private ListView mSameMajorRecrList;

    /**
     * 刷新并显示同校招聘提示框
     */
    private TextView mRefreshRecrSS;

    /**
     * 刷新并显示同专业招聘提示框
     */
    private TextView mRefreshRecrSM;

    /**
     * 同校招聘数据
     */
    private ArrayList<RecruitingInfo> mRecrSameSchoolData;
    /**
     * 同校招聘adapter
     */
    private RecruitingInfoAdapter mRecrSameSchoolAdapter;

    /**
     * 同专业招聘数据
     */
    private ArrayList<RecruitingInfo> mRecrSameMajorData;
    /**
     * 同专业招聘adapter
     */
    private RecruitingInfoAdapter mRecrSameMajorAdapter;
    /**
     * 同专业招聘没有数据时的view
     */
    private ViewGroup mRecrSameMajorEmptyView;
    /**
     * Inner content of the major empty view. It stays GONE while a request is pending and becomes
     * VISIBLE on REQUEST_DATA_SUCCESS, so the placeholder text only appears once a reply has
     * arrived.
     */
    private ViewGroup mRecrSameMajorEmptyContent;
    /**
     * 同校招聘没有数据时的view
     */
    private ViewGroup mRecrSameSchoolEmptyView;
    /**
     * School-tab twin of mRecrSameMajorEmptyContent, hidden before each school request and shown
     * on a successful school reply.
     */
    private ViewGroup mRecrSameSchoolEmptyContent;
    /**
     * 当前的uid
     */
    private String mUid;

    /**
     * 职位搜索更多按钮
     */
    private View mSearchMoreBtn;
    /**
     * Second load-more footer. Its click only swaps the text for the progress bar in onClick, and
     * initData swaps them back.
     */
    private View mSearchMoreBtn1;
    /**
     * 搜索进度条
     */
    private View mSearchProgress;
    private View mSearchProgress1;
    /**
     * 搜索更多text
     */
    private TextView mSearchMoreText;

    private TextView mSearchMoreText1;
    /**
     * Created in initData on the thread running onCreate. Every UI change triggered by a network
     * callback is routed through it instead of touching views directly.
     */
    private MyHandler mHandler;
    /**
     * One loading dialog shared by both tabs; it is shown only for requests made with isShowDialog
     * and closed on DISMISS_DIALOG or a page change.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Set when onItemClick marks an item read. onPause posts REFRESH_LIST after one second, and
     * that message redraws the major list only while this flag is still set.
     */
    private boolean isRefresh;
    private Preferences mPreferences;
    /**
     * Per-tab request beans, built by initRequestBean and mutated in place (page number, search
     * index) before each request. The callback keeps a reference to the same object, so
     * handlerError's page rollback changes the bean used by the next request.
     */
    private RequestListBean mRequestSS;
    private RequestListBean mRequestSM;
    /**
     * Latest page returned for each tab, written by RecrJSONInterpret.interpret and appended to
     * the visible list by MyHandler; the page travels through these fields, not through the
     * message.
     */
    private ArrayList<RecruitingInfo> mRequestDataSS;
    private ArrayList<RecruitingInfo> mRequestDataSP;
    private View mFooterView;
    private View mFooterView1;
    /**
     * City name and id come from Preferences in initData or from the picker result. The id is kept
     * as a decimal string ("-1" when no name is stored) because toSelectCity converts it back with
     * Integer.valueOf.
     */
    private String mSelectCityName;
    private String mSelectCityId;
    private boolean isSelectCity;
    /**
     * Generation stamp set in initData and copied into each RecrJSONInterpret. A callback whose
     * copy differs belongs to a request made before the last initData and is ignored.
     */
    private long mRequestTime;
    private DatabaseCenter mDatabaseCenter;
    /**
     * Set true by cancelProgress after a major-tab reply. While true, handlerError shows no
     * empty-data toast for that tab and onPageSelected keeps the current page number.
     */
    private boolean isRequestSP;
    /**
     * 同校招聘是否已请求过
     */
    private boolean isRequestRecrSS;
    private LayoutInflater mInflater;
    private View mRecrSearchProgress;
    private TextView mRecrSearchMoreText;
    private View mRecrFooterView;
    private View mRecrSearchMoreBtn;
    /**
     * Registered on mContext in onCreate and unregistered in onDestroy, so it receives broadcasts
     * for the whole life of the activity.
     */
    private UpdateCorpStatusReceiver mReceiver;
    private boolean isChange;
    /**
     * 学校发生变化需要重新请求
     */
    private boolean isChangeSchoolRecr;
    /**
     * 专业发生变化需要重新请求
     */
    private boolean isChangeMajor;

    /**
     * Order matters here: initView must come before initData, which writes to the views and binds
     * new adapters to the lists, and setListener needs the footers and pull-to-refresh bases
     * created by both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        mContext = this;
        registerReceiver();
        mInflater = LayoutInflater.from(mContext);
        initView();
        initData();
        setListener();
        mCurrentTab = RECR_SAME_SCHOOL_TAB;
        // When the school list already holds entries, it is marked as requested, and a load-more
        // footer is attached once it reaches at least a full logged-in page (mPageSize, 30 items).
        // The footer is not selectable.
        if (mRecrSameSchoolData.size() != 0) {
            isRequestRecrSS = true;
            if (mRecrSameSchoolAdapter.getData().size() >= mPageSize) {
                mSameSchoolRecrList.addFooterView(mRecrFooterView, null, false);
            }
        }
        // Waits for the first layout pass so that tab positions exist. The listener removes
        // itself, so the strip is scrolled by mItemXoffset[1] - mItemXoffset[0] only once.
        final ViewTreeObserver vto = mHorizontalScrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHorizontalScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LogUtil.i("onGlobalLayout", System.currentTimeMillis() + "  onGlobalLayout");
                mHorizontalScrollView.smoothScrollTo(mItemXoffset[1] - mItemXoffset[0], 0);
            }
        });
        // Selects page 0 and clicks the school tab. performClick checks the RadioButton, which
        // runs onCheckedChanged before onClick scrolls the already-current list to the top.
        initShowImage();
        mTabPager.setCurrentItem(0);
        mSameSchoolRecrTab.performClick();
    }

    /**
     * 设置底下画线的显示
     */
    private void initShowImage() {
        // Any mCurrentTab value other than the two tab constants leaves both underline images
        // unchanged.
        if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
            showImg1.setVisibility(View.VISIBLE);
            showImg2.setVisibility(View.INVISIBLE);
        } else if (mCurrentTab == RECR_SAME_MAJOR_TAB) {
            showImg1.setVisibility(View.INVISIBLE);
            showImg2.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        showImg1 = (ImageView) this.findViewById(R.id.showImg1);
        showImg2 = (ImageView) this.findViewById(R.id.showImg2);
        mShowMenuBtn = (LinearLayout) this.findViewById(R.id.show_menu);
        mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
        mSearchBtn = (Button) findViewById(R.id.search);
        mFilterBtn = (Button) findViewById(R.id.filter);
        mSelectCityBtn = findViewById(R.id.btn_select_city);
        mSelectCityText = (TextView) findViewById(R.id.select_city_text);
        mArrow = findViewById(R.id.select_city_image);
        mGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mSameSchoolRecrTab = (RadioButton) findViewById(R.id.recr_same_school);
        mSameMajorRecrTab = (RadioButton) findViewById(R.id.recr_same_major);
        // Both tabs share this single LayoutParams object, each sized to half the screen width
        // (for example, systemWidth 1080 gives two 540 px tabs). onResume and onCheckedChanged
        // restore that width if it has dropped to 10 or less.
        params2 = (RadioGroup.LayoutParams) mSameSchoolRecrTab.getLayoutParams();
        params2.width = Utility.systemWidth / 2;
        mSameSchoolRecrTab.setLayoutParams(params2);
        mSameMajorRecrTab.setLayoutParams(params2);
        initViewPager();
        mSameSchoolRecrBase = (PullToRefreshListView) mSameSchoolRecrView
                .findViewById(R.id.campus_recruiting_same_school_list);
        mSameMajorRecrBase = (PullToRefreshListView) mSameMajorRecrView
                .findViewById(R.id.campus_recruiting_same_professional_list);
        // Passing a null drawable removes the row separators from both lists.
        Drawable divider = null;
        mSameSchoolRecrList = mSameSchoolRecrBase.getRefreshableView();
        mSameMajorRecrList = mSameMajorRecrBase.getRefreshableView();
        mSameSchoolRecrList.setDivider(divider);
        mSameMajorRecrList.setDivider(divider);
        mSameSchoolRecrList.setSelector(R.drawable.selector_career_talk_item);
        mSameMajorRecrList.setSelector(R.drawable.selector_career_talk_item);
        // 初始化与网络有关的
        mRefreshRecrSS = (TextView) mSameSchoolRecrView.findViewById(R.id.network_error_ss);
        mRefreshRecrSM = (TextView) mSameMajorRecrView.findViewById(R.id.network_error_sp);
        // The cast works because mContext was set to this activity in onCreate.
        mProgressDialog = new LoadingDialog((Activity) mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initFooterView();
        initEmptyView();
    }

    private void initFooterView() {
        // Inflates the three load-more footers and caches their button, progress and text views;
        // initData resets each footer to show text and hide progress.
        mRecrFooterView = mInflater.inflate(R.layout.item_footer0, null);
        mRecrSearchMoreBtn = mRecrFooterView.findViewById(R.id.footer0);
        mRecrSearchProgress = mRecrFooterView.findViewById(R.id.search_progressBar0);
        mRecrSearchMoreText = (TextView) mRecrFooterView.findViewById(R.id.search_more0);
        // 底部view，显示搜索更多
        mFooterView = mInflater.inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        // 底部view，显示搜索更多
        mFooterView1 = mInflater.inflate(R.layout.item_footer1, null);
        mSearchMoreBtn1 = mFooterView1.findViewById(R.id.footer1);
        mSearchProgress1 = mFooterView1.findViewById(R.id.search_progressBar1);
        mSearchMoreText1 = (TextView) mFooterView1.findViewById(R.id.search_more1);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mTabPager = (ViewPager) findViewById(R.id.viewpager);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Pages are inflated without a parent because mPagerAdapter attaches and detaches them
        // itself.
        mSameSchoolRecrView = mInflater.inflate(R.layout.layout_campus_same_school, null);
        mSameMajorRecrView = mInflater.inflate(R.layout.layout_campus_same_professional, null);
        views.add(mSameSchoolRecrView);
        views.add(mSameMajorRecrView);
        // The adapter is set after both pages are in views, so its first getCount already returns
        // 2.
        mTabPager.setAdapter(mPagerAdapter);
    }

    private void initEmptyView() {
        mRecrSameMajorEmptyView = (ViewGroup) mSameMajorRecrView
                .findViewById(R.id.campus_same_professional_no_data_group);
        mRecrSameMajorEmptyContent = (ViewGroup) mSameMajorRecrView
                .findViewById(R.id.campus_same_professional_no_data_content);
        // The ListView shows this group whenever its adapter reports no items; the group's inner
        // content is toggled separately as replies arrive.
        mSameMajorRecrList.setEmptyView(mRecrSameMajorEmptyView);
        mRecrSameSchoolEmptyView = (ViewGroup) mSameSchoolRecrView
                .findViewById(R.id.campus_same_school_no_data_group);
        mRecrSameSchoolEmptyContent = (ViewGroup) mSameSchoolRecrView
                .findViewById(R.id.campus_same_school_no_data_content);
        mSameSchoolRecrList.setEmptyView(mRecrSameSchoolEmptyView);
    }

    /**
     * Resets the screen to a freshly loaded state and is called from onCreate, every onResume and
     * the logout broadcast. It renews mRequestTime so that in-flight replies are discarded, clears
     * the requested flags, hides hints and empty content, resets the footers, ends any pull
     * refresh, and binds brand-new lists and adapters to both ListViews, which drops everything
     * shown before.
     */
    private void initData() {
        mRequestTime = System.currentTimeMillis();
        mUid = CampusApp.getUId();
        isRequestSP = false;
        isRequestRecrSS = false;
        mRecrSameMajorEmptyContent.setVisibility(View.GONE);
        mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
        mRefreshRecrSS.setVisibility(View.GONE);
        mRefreshRecrSM.setVisibility(View.GONE);
        mSearchProgress.setVisibility(View.GONE);
        mSearchMoreText.setVisibility(View.VISIBLE);
        mSearchProgress1.setVisibility(View.GONE);
        mSearchMoreText1.setVisibility(View.VISIBLE);
        mRecrSearchProgress.setVisibility(View.GONE);
        mRecrSearchMoreText.setVisibility(View.VISIBLE);
        mSameSchoolRecrBase.onRefreshComplete();
        mSameMajorRecrBase.onRefreshComplete();
        mPreferences = Preferences.getInstance(mContext);
        mDatabaseCenter = new DatabaseCenter(mContext);
        mHandler = new MyHandler();
        mRecrSameSchoolData = new ArrayList<RecruitingInfo>();
        // The adapter holds this same list object, and MyHandler and the receiver mutate it in
        // place; reassigning the field without building a new adapter would detach it from the
        // screen.
        mRecrSameSchoolAdapter = new RecruitingInfoAdapter(mContext, mRecrSameSchoolData, mSameSchoolRecrList);
        mSameSchoolRecrList.setAdapter(mRecrSameSchoolAdapter);
        mRecrSameMajorData = new ArrayList<RecruitingInfo>();
        mRecrSameMajorAdapter = new RecruitingInfoAdapter(mContext, mRecrSameMajorData, mSameMajorRecrList);
        mSameMajorRecrList.setAdapter(mRecrSameMajorAdapter);
        initRequestBean();
        mSelectCityName = mPreferences.getSelectCityName();
        mSelectCityId = mPreferences.getSelectCityID();
        LogUtil.i("mSelectCityName", mSelectCityName + " " + mSelectCityId);
        // With a stored city name, the name and the dropdown arrow are shown; without one, the id
        // becomes "-1" so that toSelectCity can still parse it.
        if (!TextUtil.isEmpty(mSelectCityName)) {
            mSelectCityText.setText(mSelectCityName);
            isSelectCity = true;
            mArrow.setVisibility(View.VISIBLE);
        } else {
            mSelectCityId = "-1";
            mArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Both beans start at page 1 with the current uid, and searchType 1 is used for the school tab
     * and 2 for the major tab. When the uid is "0" or empty the page size is mPageSize1 (20),
     * otherwise mPageSize (30). mUid must be non-null here because equals is called on it.
     */
    private void initRequestBean() {
        mRequestSS = new RequestListBean();
        mRequestSM = new RequestListBean();
        mRequestSS.setPageNo(1);
        if (mUid.equals("0") || mUid.equals("")) {
            mRequestSS.setPageSize(mPageSize1);
        } else {
            mRequestSS.setPageSize(mPageSize);
        }
        mRequestSS.setSearchType(1);
        mRequestSS.setUid(mUid);
        mRequestSM.setPageNo(1);
        if (mUid.equals("0") || mUid.equals("")) {
            mRequestSM.setPageSize(mPageSize1);
        } else {
            mRequestSM.setPageSize(mPageSize);
        }
        mRequestSM.setSearchType(2);
        mRequestSM.setUid(mUid);
    }

    /**
     * A single refresh listener serves both pull lists and picks the bean from mCurrentTab; item
     * clicks on both lists also go to this activity.
     */
    private void setListener() {
        mSearchBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mSelectCityBtn.setOnClickListener(this);
        mShowMenuBtn.setOnClickListener(this);
        mSameSchoolRecrTab.setOnClickListener(this);
        mSameMajorRecrTab.setOnClickListener(this);
        mRefreshRecrSS.setOnClickListener(this);
        mRefreshRecrSM.setOnClickListener(this);
        mRecrSearchMoreBtn.setOnClickListener(this);
        mSearchMoreBtn.setOnClickListener(this);
        mSearchMoreBtn1.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        RecrListOnRefreshListener recrListListener = new RecrListOnRefreshListener();
        mSameSchoolRecrBase.setOnRefreshListener(recrListListener);
        mSameMajorRecrBase.setOnRefreshListener(recrListListener);
        mSameSchoolRecrList.setOnItemClickListener(this);
        mSameMajorRecrList.setOnItemClickListener(this);
    }

    /**
     * The what argument sets how the reply is treated: 0 is a normal load (replace the list, close
     * the dialog), 1 is a pull-down refresh (replace the list, end the refresh animation) and 2 is
     * load-more (append). The bean is serialised to JSON as the 'param' value of a getRecrList
     * command. The callback is tagged with mCurrentTab at call time, not with the bean's own tab,
     * so callers set mCurrentTab first.
     */
    private void requestRecrData(RequestListBean request, int what, boolean isShowDialog) {
        LogUtil.i("requestData", "requestRecrData");
        // Only normal loads hide a visible network-error hint before sending.
        if (what == 0) {
            initRefreshView();
        }
        // Every request resets the search index to 1 on the shared bean before serialisation.
        request.setSearchIndex(1);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getRecrList"));
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        Log.i("json", JsonUtil.Object2Json(request));
        NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new RecrJSONInterpret(mCurrentTab, what, isShowDialog, request));
    }

    /**
     * 测试刷新条是否有显示，如有显示先隐藏
     */
    private void initRefreshView() {
        // Hides visible hints as INVISIBLE, keeping their layout space, whereas initData and
        // HIDE_REFRESH_VIEW use GONE.
        if (mRefreshRecrSM.getVisibility() == View.VISIBLE) {
            mRefreshRecrSM.setVisibility(View.INVISIBLE);
        }
        if (mRefreshRecrSS.getVisibility() == View.VISIBLE) {
            mRefreshRecrSS.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the city untouched. A missing city_id extra becomes 0
        // and is stored as the string "0".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TO_SELECT_CITY:
                    mSelectCityName = data.getStringExtra("city_name");
                    LogUtil.i("mSelectCityName", mSelectCityName + "  1");
                    // An empty name keeps the previous label and arrow, but the id is still
                    // replaced on the next line.
                    if (!TextUtil.isEmpty(mSelectCityName)) {
                        mSelectCityText.setText(mSelectCityName);
                        mArrow.setVisibility(View.VISIBLE);
                    }
                    mSelectCityId = data.getIntExtra("city_id", 0) + "";
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the uid on every resume, because login state can change while another screen is
        // on top.
        mUid = CampusApp.getUId();
        LogUtil.i("chenli", mHorizontalScrollView.getScrollX() + "  x=" + scrollX + "  y=" + scrollY);
        mHorizontalScrollView.getScrollX();
        // Restores the half-screen tab width if the shared params have been squeezed to 10 px or
        // less.
        if (params2.width <= 10) {
            params2.width = Utility.systemWidth / 2;
            mSameSchoolRecrTab.setLayoutParams(params2);
            mSameMajorRecrTab.setLayoutParams(params2);
        }
        // With isChange forced true, every resume clears both change flags, runs initData
        // (dropping lists and stale replies) and requests the current tab again.
        isChange = true;
        LogUtil.i("tttt", "onResume");
        if (isChange) {
            isChangeMajor = false;
            isChangeSchoolRecr = false;
            initData();
            toRequest();
            isChange = false;
        }
        initShowImage();
        // 判断学校有无改变
        if (isChangeSchoolRecr) {
            if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
                mRequestSS.setPageNo(1);
                mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
                requestRecrData(mRequestSS, 0, true);
            } else {
                isRequestRecrSS = false;
            }
            isChangeSchoolRecr = false;
        }
        // 判断专业有无改变
        if (isChangeMajor) {
            if (mCurrentTab == RECR_SAME_MAJOR_TAB) {
                mRequestSM.setPageNo(1);
                mRecrSameMajorEmptyContent.setVisibility(View.GONE);
                requestRecrData(mRequestSM, 0, true);
            } else {
                isRequestRecrSS = false;
            }
            isChangeMajor = false;
        }
        DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01", "3");
        DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01", "2");
        // The animation slides from mCurrentCheckedRadioLeft to the checked tab's offset over 200
        // ms, and its end listener scrolls the tab strip to keep that tab in view.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.i("ssssssss", "444 " + mCurrentCheckedRadioLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - mItemXoffset[1], 0);
            }
        });
        LogUtil.i("page_select", mCurrentCheckedRadioLeft + "  ");
        // Re-syncs the pager with whichever radio button is checked. setCurrentItem with a
        // different page runs onPageSelected, which issues another request for that tab.
        int checkedId = mGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.recr_same_major) {// 切换至同专业
            TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                    mItemXoffset[1], 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            LogUtil.i("LLLLL", "onCheckedChanged");
            initTabTextSzie();
            mSameMajorRecrTab.setTextSize(15);
            mTabPager.setCurrentItem(1);
        } else if (checkedId == R.id.recr_same_school) {
            LogUtil.i("ssssssss", "000 " + mCurrentCheckedRadioLeft);
            TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                    mItemXoffset[0], 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            initTabTextSzie();
            mSameSchoolRecrTab.setTextSize(15);
            mTabPager.setCurrentItem(0);
        }
    }

    /**
     * Requests page data for the tab in mCurrentTab with the loading dialog; for the major tab,
     * its empty content is hidden first.
     */
    private void toRequest() {
        switch (mCurrentTab) {
            case RECR_SAME_SCHOOL_TAB:
                requestRecrData(mRequestSS, 0, true);
                break;
            case RECR_SAME_MAJOR_TAB:
                mRecrSameMajorEmptyContent.setVisibility(View.GONE);
                requestRecrData(mRequestSM, 0, true);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("onPause", "onPause");
        // Schedules the read-state redraw one second later. The current horizontal scroll offset
        // of the tab strip is saved for logging on the next resume.
        mHandler.sendEmptyMessageDelayed(REFRESH_LIST, 1000);
        LogUtil.i("chenli", scrollX + "  " + scrollY);
        scrollX = mHorizontalScrollView.getScrollX();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("onStop", "onStop");
        // Clearing the flag here means a REFRESH_LIST that arrives after the activity stops does
        // nothing.
        if (isRefresh) {
            isRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered on mContext in onCreate, so it is unregistered on the same
        // context before super.onDestroy.
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.footer:
                // The visibility guard means repeated taps while the spinner shows neither swap
                // views again nor log another analytics event.
                if (mSearchProgress.getVisibility() != View.VISIBLE) {
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S040000B03", "2");
                }
                break;
            case R.id.footer0:
                if (mRecrSearchProgress.getVisibility() != View.VISIBLE) {
                    LogUtil.i("footView", "click");
                    mRecrSearchMoreText.setVisibility(View.GONE);
                    mRecrSearchProgress.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.footer1:
                if (mSearchProgress1.getVisibility() != View.VISIBLE) {
                    mSearchMoreText1.setVisibility(View.GONE);
                    mSearchProgress1.setVisibility(View.VISIBLE);
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S040000B03", "1");
                }
                break;
            // Tapping a network-error hint reloads that tab from page 1 with the loading dialog.
            case R.id.network_error_ss:
                mRequestSS.setPageNo(1);
                requestRecrData(mRequestSS, 0, true);
                break;
            case R.id.network_error_sp:
                mRequestSM.setPageNo(1);
                requestRecrData(mRequestSM, 0, true);
                break;
            case R.id.btn_select_city:
            // Both ids open the city picker, using the current city id and name as extras.
            case R.id.no_city_tip2:
                toSelectCity();
                break;
            case R.id.show_menu:
                this.finish();
                break;
            case R.id.filter:
                Intent filterIntent = new Intent();
                filterIntent.setClass(mContext, FilterRecrUI.class);
                startActivity(filterIntent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchHomeUI.class);
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // 记录点击搜索的次数
                DJAnalyticsTracker.onEvent(mContext, mUid, "S030000B01", "0");
                break;
            // Tapping the tab that is already current scrolls its list back to the first row.
            // Switching tabs is handled by onCheckedChanged and onPageSelected, not here.
            case R.id.recr_same_school:
                LogUtil.i("LLLLL", mSameSchoolRecrTab.isChecked() + "   " + "  recr_same_school");
                if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
                    mSameSchoolRecrList.setSelection(0);
                }
                DJAnalyticsTracker.onEvent(mContext, mUid, "S120000L01", "2");
                break;
            case R.id.recr_same_major:
                if (mCurrentTab == RECR_SAME_MAJOR_TAB) {
                    mSameMajorRecrList.setSelection(0);
                }
                DJAnalyticsTracker.onEvent(mContext, mUid, "S120000L01", "1");
                break;
        }
    }

    /**
     * Integer.valueOf needs mSelectCityId to be a decimal string, which is why initData falls back
     * to "-1" rather than leaving it empty. The class object passed as "city" is serialisable, so
     * it can travel as an extra.
     */
    private void toSelectCity() {
        Intent selectIntent = new Intent();
        selectIntent.putExtra("city", HomePageFragment.class);
        selectIntent.putExtra("city_id", Integer.valueOf(mSelectCityId));
        selectIntent.putExtra("city_name", mSelectCityName);
        selectIntent.setClass(mContext, SelectCityNewUI.class);
        startActivityForResult(selectIntent, REQUESTCODE_TO_SELECT_CITY);
        ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);// 选择城市界面启动动画
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is chosen by mCurrentTab, not by the parent view, and position is mapped to
        // list index position - 1. For example, position 3 opens item 2, and a position past the
        // end of the list returns without opening anything.
        ArrayList<RecruitingInfo> list = null;
        switch (mCurrentTab) {
            case RECR_SAME_SCHOOL_TAB:
                list = mRecrSameSchoolData;
                break;
            case RECR_SAME_MAJOR_TAB:
                list = mRecrSameMajorData;
                break;
        }
        if (list == null || list.size() <= position - 1) {
            return;
        }
        RecruitingInfo info = list.get(position - 1);
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("recr", info);
        intent.putExtra("from", "1");
        intent.setClass(mContext, RecrDetailUI.class);
        // An unread item is marked read in the database and in memory only when searchNetworkType
        // reports a network (non-zero). isRefresh then lets the delayed REFRESH_LIST redraw the
        // list after the detail screen opens.
        if (!info.isRead()) {
            int networkType = NetworkManager.searchNetworkType(mContext);
            if (networkType != 0) {
                mDatabaseCenter.saveAlreadyRead(info.getId());
                info.setRead(true);
                mDatabaseCenter.updateRecrInfo(info);
                isRefresh = true;
            }
        }
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        DJAnalyticsTracker.onEvent(mContext, mUid, "S030000L01", "0");
    }

    /**
     * A pull-down resets the current tab's bean to page 1, hides its empty content and requests
     * with what 1, so the reply replaces the list and ends the refresh animation without showing
     * the dialog. Pull-up does nothing.
     */
    class RecrListOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh() {
            switch (mCurrentTab) {
                case RECR_SAME_SCHOOL_TAB:
                    mRequestSS.setPageNo(1);
                    mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
                    requestRecrData(mRequestSS, 1, false);
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S030000R01", "2");
                    break;
                case RECR_SAME_MAJOR_TAB:
                    mRequestSM.setPageNo(1);
                    mRecrSameMajorEmptyContent.setVisibility(View.GONE);
                    requestRecrData(mRequestSM, 1, false);
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S030000R01", "3");
                    break;
            }
        }

        @Override
        public void onPullUpToRefresh() {
        }

    }

    /**
     * Runs on the thread that created it in initData, so every view update posted by
     * RecrJSONInterpret happens there, in the order the messages were sent.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_DATA_SUCCESS:
                    // Request kinds 0 (load) and 1 (pull refresh) replace the list, while kind 2
                    // (load more) appends. For example, page 1 with 30 items replaces the list
                    // with those 30, and page 2 adds 30 more for 60 rows.
                    boolean isRrfresh = false;
                    switch (msg.arg2) {
                        case 1:
                        case 0:
                            isRrfresh = true;
                            break;
                        case 2:
                            isRrfresh = false;
                            break;
                    }
                    // arg1 is the tab the request was tagged with. Its empty content is shown
                    // before the merge, so an empty reply leaves the placeholder visible.
                    switch (msg.arg1) {
                        case RECR_SAME_MAJOR_TAB:
                            mRecrSameMajorEmptyContent.setVisibility(View.VISIBLE);
                            String marjorName = mDatabaseCenter.getUserControl().query().getMajorName();
                            if (!TextUtil.isEmpty(marjorName)) {
                                if (marjorName.length() > 6) {
                                    String majorTips = marjorName.substring(0, 6) + "...";
                                }
                            }
                            handleRecrData(mRecrSameMajorData, mRequestDataSP, mRecrSameMajorAdapter, isRrfresh,
                                    false);
                            break;
                        case RECR_SAME_SCHOOL_TAB:
                            mRecrSameSchoolEmptyContent.setVisibility(View.VISIBLE);
                            String schoolName = mDatabaseCenter.getUserControl().query().getSchoolName();
                            if (!TextUtil.isEmpty(schoolName)) {
                                if (schoolName.length() > 6) {
                                    String schoolTips = schoolName.substring(0, 6) + "...";
                                }
                            }
                            handleRecrData(mRecrSameSchoolData, mRequestDataSS, mRecrSameSchoolAdapter, isRrfresh,
                                    false);
                            break;
                    }
                    break;
                case REQUEST_DATA_FAIL:
                    ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                    break;
                case SHOW_DIALOG:
                    LogUtil.i("currentTimeMillis", "SHOW_DIALOG  " + System.currentTimeMillis());
                    // A dialog request for a tab that is no longer current is dropped, so a late
                    // launchProgress cannot cover the newly selected page.
                    if (msg.arg1 != mCurrentTab) {
                        LogUtil.i("currentTimeMillis", msg.arg1 + "   " + mCurrentTab + "  " + "-----tab_change  ");
                        return;
                    }
                    mProgressDialog.show();
                    break;
                case DISMISS_DIALOG:
                    mProgressDialog.close();
                    break;
                case REFRESH_COMPLETE:
                    switch (msg.arg1) {
                        case RECR_SAME_SCHOOL_TAB:
                            mSameSchoolRecrBase.onRefreshComplete();
                            break;
                        case RECR_SAME_MAJOR_TAB:
                            mSameMajorRecrBase.onRefreshComplete();
                            break;
                    }
                    break;
                case HIDE_REFRESH_VIEW:
                    switch (msg.arg1) {
                        case RECR_SAME_SCHOOL_TAB:
                            mRefreshRecrSS.setVisibility(View.GONE);
                            break;
                        case RECR_SAME_MAJOR_TAB:
                            mRefreshRecrSM.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // Only the major adapter is redrawn, and only while isRefresh is set; the flag is
                // cleared so that one read change causes one redraw.
                case REFRESH_LIST:
                    if (isRefresh) {
                        mRecrSameMajorAdapter.notifyDataSetChanged();
                        isRefresh = false;
                    }
                    break;
                case NETWORK_ERROR: // 网络异常导致下载失败
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    break;
                case SHOW_REFRESH_VIEW:
                    ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    break;
            }
        }

        /**
         * mListData is the adapter's own backing list and is changed in place: it is cleared first
         * when isRefresh is true, then the new page is appended and the adapter notified once.
         * mRequestData must already be set by interpret, which writes it before posting
         * REQUEST_DATA_SUCCESS.
         */
        private void handleRecrData(ArrayList<RecruitingInfo> mListData, ArrayList<RecruitingInfo> mRequestData,
                RecruitingInfoAdapter mAdapter, boolean isRefresh, boolean isRefreshFooterView) {
            LogUtil.i("handleRecrData", "handleRecrData");
            if (isRefresh) {
                mListData.clear();
            }
            mListData.addAll(mRequestData);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created once per request and holds that request's tab, kind, dialog flag, bean and
     * generation stamp. Every callback except launchProgress returns early when the stamp no
     * longer matches mRequestTime.
     */
    class RecrJSONInterpret implements JSONInterpret {
        private RequestListBean request;
        private int which, what;
        private boolean isShowDialog, isError = false;
        private long requestTime;

        public RecrJSONInterpret(int which, int what, boolean isShowDialog, RequestListBean request) {
            super();
            this.which = which;
            this.what = what;
            this.isShowDialog = isShowDialog;
            this.request = request;
            this.requestTime = mRequestTime;
        }

        @Override
        public void interpret(String json) {
            LogUtil.i("json", json);
            // Replies from before the last initData are ignored completely, so they can neither
            // overwrite the page fields nor post messages.
            if (requestTime == mRequestTime) {
                RecrList list = JsonUtil.getRecrListFromJson(json);
                // Code 0 with a list stores the page for the tagged tab and posts success; code 0
                // with a null list goes to handlerError; any other code posts REQUEST_DATA_FAIL,
                // which shows a system-error toast.
                if (list.getCode() == 0 && list.getRecrList() != null) {
                    switch (which) {
                        case RECR_SAME_MAJOR_TAB:
                            mRequestDataSP = list.getRecrList();
                            for (RecruitingInfo info : mRequestDataSP) {
                                LogUtil.i("isFollow", info.getTitle() + "  " + info.isFollowed() + "  id =" + info.getCid());
                            }
                            break;
                        case RECR_SAME_SCHOOL_TAB:
                            mRequestDataSS = list.getRecrList();
                            break;
                    }
                    Message message = mHandler.obtainMessage();
                    message.what = REQUEST_DATA_SUCCESS;
                    message.arg1 = which;
                    message.arg2 = what;
                    mHandler.sendMessage(message);
                    return;
                } else if (list.getCode() == 0 && list.getRecrList() == null) {
                    handlerError();
                    return;
                }
                mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);// 给了service非约定的数据导致处理失败
            }
        }

        /**
         * Shows the dialog only for requests made with isShowDialog, and tags the message with the
         * tab so the handler can drop it if the user has switched tabs.
         */
        @Override
        public void launchProgress() {
            if (isShowDialog) {
                LogUtil.i("currentTimeMillis", "launchProgress  " + System.currentTimeMillis());
                Message message = mHandler.obtainMessage();
                message.what = SHOW_DIALOG;
                message.arg1 = which;
                mHandler.sendMessage(message);
            }
        }

        /**
         * Skipped for stale requests and after handlerError (isError), which has already finished
         * the UI for this request. Otherwise it marks the tab as requested, hides its error hint,
         * and completes the request according to its kind: kind 0 closes the dialog only if its
         * tab is still current, kind 1 ends the pull refresh, and kind 2 posts
         * SEARCH_MORE_COMPLETE.
         */
        @Override
        public void cancelProgress() {
            if (requestTime != mRequestTime) {
                return;
            }
            if (isError) {
                return;
            }
            LogUtil.i("cancelProgress", "cancelProgress");
            boolean isHideRefresh = false;
            switch (which) {
                case RECR_SAME_MAJOR_TAB:
                    isRequestSP = true;
                    isHideRefresh = true;
                    break;
                case RECR_SAME_SCHOOL_TAB:
                    isRequestRecrSS = true;
                    isHideRefresh = true;
                    break;
            }
            if (isHideRefresh) {
                Message message = mHandler.obtainMessage();
                message.what = HIDE_REFRESH_VIEW;
                message.arg1 = which;
                mHandler.sendMessage(message);
            }
            switch (what) {
                case 0:
                    if (which == mCurrentTab) {
                        mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    }
                    break;
                case 1:
                    Message message = mHandler.obtainMessage();
                    message.what = REFRESH_COMPLETE;
                    message.arg1 = which;
                    mHandler.sendMessage(message);
                    break;
                case 2:
                    Message message1 = mHandler.obtainMessage();
                    message1.what = SEARCH_MORE_COMPLETE;
                    message1.arg1 = which;
                    mHandler.sendMessage(message1);
                    break;
            }
        }

        /**
         * A network failure for a current request only shows a network-error toast; the dialog and
         * refresh state are left to the other callbacks.
         */
        @Override
        public void networkException(NetworkException e) {
            LogUtil.i("networkException", e.toString());
            if (requestTime != mRequestTime) {
                return;
            }
            mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
        }

        /**
         * Same gate as networkException, but shows the no-network toast instead.
         */
        @Override
        public void noNetwork() {
            if (requestTime != mRequestTime) {
                return;
            }
            mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
        }

        /**
         * Handles a code-0 reply without a list. The empty-data toast appears only when the tab
         * has never had a completed reply and its list is still empty, and the request is then
         * completed by kind as in cancelProgress.
         */
        private void handlerError() {
            isError = true;
            boolean isShowRefresh = false;
            switch (which) {
                case RECR_SAME_MAJOR_TAB:
                    if (!isRequestSP && mRecrSameMajorData.size() == 0) {
                        isShowRefresh = true;
                    }
                    break;
                case RECR_SAME_SCHOOL_TAB:
                    if (!isRequestRecrSS && mRecrSameSchoolData.size() == 0) {
                        isShowRefresh = true;
                    }
                    break;
            }
            if (isShowRefresh) {
                Message message = mHandler.obtainMessage();
                message.what = SHOW_REFRESH_VIEW;
                message.arg1 = which;
                mHandler.sendMessage(message);
            }
            switch (what) {
                case 0:
                    if (which == mCurrentTab) {
                        mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    }
                    break;
                case 1:
                    Message message = mHandler.obtainMessage();
                    message.what = REFRESH_COMPLETE;
                    message.arg1 = which;
                    mHandler.sendMessage(message);
                    break;
                case 2:
                    // A failed load-more rolls the shared bean back one page so the next attempt
                    // asks for the same page again: page 3 becomes 2, and page 1 or below becomes
                    // 1.
                    int no = request.getPageNo();
                    if (no > 1) {
                        request.setPageNo(no - 1);
                    } else {
                        request.setPageNo(1);
                    }
                    Message message1 = mHandler.obtainMessage();
                    message1.what = SEARCH_MORE_COMPLETE;
                    message1.arg1 = which;
                    mHandler.sendMessage(message1);
                    break;
            }
        }

    }

    /**
     * 当前滚动条的左边距离
     */
    private float mCurrentCheckedRadioLeft;

    /**
     * RadioButton的位置
     */
    int[] mItemXoffset = new int[2];
    /**
     * RadioButton的宽度
     */
    int[] mItemWidth = new int[2];
    /**
     * scrollX holds the tab strip's horizontal scroll offset, captured in onPause and logged in
     * onResume.
     */
    int scrollX, scrollY;

    /**
     * Runs whenever the checked tab changes, including through performClick from onCreate and
     * onPageSelected. It restores the tab width, enlarges the chosen tab's text and moves the
     * pager to the matching page, which runs onPageSelected only if the page actually changes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnimationSet animationSet = new AnimationSet(true);
        if (params2.width <= 10) {
            params2.width = Utility.systemWidth / 2;
            mSameSchoolRecrTab.setLayoutParams(params2);
            mSameMajorRecrTab.setLayoutParams(params2);
        }
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.i("ssssssss", "444 " + mCurrentCheckedRadioLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        LogUtil.i("onCheckedChanged", "checkedid=" + checkedId);
        LogUtil.i("page_select", mCurrentCheckedRadioLeft + "  ");
        if (checkedId == R.id.recr_same_major) {// 切换至同专业
            TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                    mItemXoffset[1], 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            LogUtil.i("LLLLL", "onCheckedChanged");
            initTabTextSzie();
            mSameMajorRecrTab.setTextSize(15);
            mTabPager.setCurrentItem(1);
        } else if (checkedId == R.id.recr_same_school) {
            LogUtil.i("ssssssss", "000 " + mCurrentCheckedRadioLeft);
            TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
                    mItemXoffset[0], 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            initTabTextSzie();
            mSameSchoolRecrTab.setTextSize(15);
            mTabPager.setCurrentItem(0);
        }
        // The left offset is recomputed from the checked state after the pager switch, and the
        // strip scrolls to left - mItemXoffset[1]. For example, with offsets 0 and 540, choosing
        // the major tab scrolls to 0 and choosing the school tab asks for -540, which the scroll
        // view clamps to 0.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        LogUtil.i("smoothScrollTo", (mCurrentCheckedRadioLeft - mItemXoffset[1]) + "  " + mCurrentCheckedRadioLeft);
        LogUtil.i("ssssssss", "111 " + mCurrentCheckedRadioLeft);
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - mItemXoffset[1], 0);
        LogUtil.i("ssssssss", "222 " + mCurrentCheckedRadioLeft);
    }

    private void initTabTextSzie() {
        mSameSchoolRecrTab.setTextSize(15);
        mSameMajorRecrTab.setTextSize(15);
    }

    /**
     * 获取顶层滚动条的左边距
     */
    private float getCurrentCheckedRadioLeft() {
        float left = 0;
        if (mSameMajorRecrTab.isChecked()) {
            left = mItemXoffset[1];
        } else if (mSameSchoolRecrTab.isChecked()) {
            left = mItemXoffset[0];
        }
        return left;
    }

    @Override
    public void onCountChanged(boolean hasNew) {
        // Swaps the back button background so it signals new content when the counter reports any.
        mShowMenuBtn
                .setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
                        : R.drawable.side_menu_handle_selector);
    }

    /**
     * Keeps the last corp and talk extras in fields so checkRecrStatus can read the corp after
     * onReceive has unpacked it. Each action either patches lists in place, flags a reload for
     * onResume, or resets state.
     */
    public class UpdateCorpStatusReceiver extends BroadcastReceiver {
        EnterpriseInfo info = null;
        CareerTalk semi = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.i("on_receiver", intent.getAction());
                // The action must be non-null, since equals is called on it; the filter built in
                // registerReceiver only admits the six listed actions.
                if (intent.getAction().equals("change_corp_status")) {
                    info = (EnterpriseInfo) intent.getSerializableExtra("corp");
                    if (info != null) {
                        LogUtil.i("on_receiver", "receive " + info.getCorpId() + "  status change");
                        checkRecrStatus(mRecrSameSchoolData, mRecrSameSchoolAdapter);
                        checkRecrStatus(mRecrSameMajorData, mRecrSameMajorAdapter);
                    }
                } else if (intent.getAction().equals("change_school")) {
                    // The school list is emptied at once so stale rows vanish, and the flag asks
                    // onResume to reload; the major branch below does the same for the major tab.
                    isChangeSchoolRecr = true;
                    mRecrSameSchoolData.clear();
                    mRecrSameSchoolAdapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("change_major")) {
                    isChangeMajor = true;
                    mRecrSameMajorData.clear();
                    mRecrSameMajorAdapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("change_semi_status")) {
                    semi = (CareerTalk) intent.getSerializableExtra("semi");
                    if (semi == null) {
                        return;
                    }
                    LogUtil.i("on_receiver", "registrt_change  " + semi.getSemiId() + "  ");

                } else if (intent.getAction().equals("com.cytavo.campus.logout.successfully")) {
                    isChange = true;
                    LogUtil.i("tttt", "logout");
                    initData();
                    mDatabaseCenter.saveRecrInfo(new ArrayList<RecruitingInfo>());// 清空之前保存的招聘信息
                } else if (intent.getAction().equals("com.cytavo.campus.login.successfully")) {
                    mDatabaseCenter.saveRecrInfo(new ArrayList<RecruitingInfo>());
                }
            }
        }

        /**
         * Copies the corp's followed state onto every listing whose cid equals the corp id, saves
         * each changed item, and notifies the adapter once after the loop. info must be non-null,
         * as the caller checks, and every listing's cid must be non-null.
         */
        private void checkRecrStatus(ArrayList<RecruitingInfo> data, RecruitingInfoAdapter adapter) {
            for (RecruitingInfo recrItem : data) {
                if (recrItem.getCid().equals(info.getCorpId())) {
                    recrItem.setFollowed(info.isFollowed());
                    mDatabaseCenter.updateRecrInfo(recrItem);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Registers one receiver for all six actions on the activity context; onDestroy must
     * unregister it on the same context.
     */
    private void registerReceiver() {
        mReceiver = new UpdateCorpStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_corp_status");
        intentFilter.addAction("change_school");
        intentFilter.addAction("change_major");
        intentFilter.addAction("change_semi_status");
        intentFilter.addAction("com.cytavo.campus.logout.successfully");
        intentFilter.addAction("com.cytavo.campus.login.successfully");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The dialog is closed first, so a load started for the previous page no longer shows.
         * mCurrentTab is set before requestRecrData because the callback is tagged with it.
         * Calling performClick only when the tab is unchecked avoids a loop: the resulting
         * onCheckedChanged asks for the page that is already current.
         */
        @Override
        public void onPageSelected(int page) {
            LogUtil.i("onPageSelected", page + "  111");
            LogUtil.i("currentTimeMillis", "onPageSelected  " + System.currentTimeMillis());
            if (mProgressDialog != null) {
                mProgressDialog.close();
            }
            switch (page) {
                case RECR_SAME_SCHOOL_TAB:
                    if (mRequestSS != null) {
                        // The page number is reset to 1 only while isRequestSP is false; otherwise
                        // the bean's current page is kept for the request below.
                        if (!isRequestSP) {
                            mRequestSS.setPageNo(1);
                            mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
                        }
                    } else {
                        return;
                    }
                    LogUtil.i("LLLLL", "onPageSelected");
                    if (!mSameSchoolRecrTab.isChecked()) {
                        mSameSchoolRecrTab.performClick();
                    }
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S030000B02", "3");
                    break;
                case RECR_SAME_MAJOR_TAB:
                    if (!isRequestSP) {
                        mRequestSM.setPageNo(1);
                        mRecrSameMajorEmptyContent.setVisibility(View.GONE);
                    }
                    if (!mSameMajorRecrTab.isChecked()) {
                        mSameMajorRecrTab.performClick();
                    }
                    DJAnalyticsTracker.onEvent(mContext, mUid, "S030000B02", "2");
                    break;
            }
            mCurrentTab = page;
            initShowImage();
            if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
                requestRecrData(mRequestSS, 0, true);

            } else {
                requestRecrData(mRequestSM, 0, true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * This adapter is a field initialiser, so it exists before onCreate calls initViewPager. It
     * serves the two prebuilt pages from views: instantiateItem attaches the stored view and
     * returns it as the key, destroyItem detaches it, and isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    };
    /**
     * 每页个数
     */
    private int mPageSize = 30, mPageSize1 = 20;

}
