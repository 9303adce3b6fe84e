/*
 * Shows the user's collected items in three swipeable tabs: recruitment entries, positions and
 * strategy (company) entries. Each tab is a pull-to-refresh list on one ViewPager page, and a
 * RadioGroup tab strip is kept in step with the pager. A page change, onResume or a pull-down
 * builds a RequestListBean and sends it through one of three request methods to NetworkManager,
 * with a RecrJSONInterpret callback. The callback parses the JSON, stores the page in a per-tab
 * field and posts a Message to MyHandler, which merges the rows into the tab's list and adapter.
 * Callbacks act only while their copy of mRequestTime matches the fragment's, and broadcasts set
 * flags that make the next onResume reload.
 */
package com.cytavo.campus.page.staging;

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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.MyStrategyAdapter;
import com.cytavo.campus.adapter.PositionCollectAdapter;
import com.cytavo.campus.adapter.SchoolRecrCollectAdapter;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.StrategyList;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.bean.SubPositionList;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.CompanyChapterUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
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

public class MyCollectPageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, Analytics,
		RadioGroup.OnCheckedChangeListener, CounterController.OnCounterChangeListener {

	private boolean isChangeSchoolRecr;

	/**
	 * Each flag becomes true in cancelProgress after a load succeeds: isRequestRecrSS for both the
	 * recruitment and the position tab, isRequestSP for the strategy tab. While a flag is false,
	 * selecting the page resets its page number, and handlerError may show the no-data toast.
	 */
	private boolean isRequestRecrSS, isRequestSP;

	/**
	 * Set when a recruitment item is newly marked read in onItemClick. Whichever runs first,
	 * onStop or the delayed REFRESH_LIST message, notifies mCampAdapter and clears the flag, so
	 * the list redraws once.
	 */
	private boolean isRefresh;
	private boolean isChangeMajor;
	
	/**
	 * Set by UpdateCorpStatusReceiver on the three collection-change actions. onResume then clears
	 * all lists, reloads the current tab and resets the flag.
	 */
	private boolean isChange;

	private View mSameSchoolRecrView, mPositionRecrView;

	private View mSameMajorRecrView;

	private TextView mRefreshRecrSS, mRefreshRecrPosition;

	private TextView mEmptyTipSP, mEmptyTipSS;

	private View mSearchMoreBtn, mSearchMoreBtn1;

	private TextView mSearchMoreText;

	private View mSearchProgress, mSearchProgress1;

	private ListView mCampList;
	private ListView mPositionList;
	private ListView mJobList;

	private ViewGroup mRecrSameSchoolEmptyView, mRecrSameMajorEmptyView, mRecrPositionEmptyView;

	private ViewGroup mRecrSameSchoolEmptyContent,
			mRecrSameMajorEmptyContent, mRecrPositionEmptyContent;

	private LayoutInflater mInflater;

	private TextView mRecrSearchMoreText;

	private View mRecrSearchMoreBtn;

	private View mRecrSearchProgress;

	private TextView mRefreshRecrSM,mSearchMoreText1;

	private PullToRefreshListView mCampBase;
	private PullToRefreshListView mPositionBase;
	private PullToRefreshListView mJobBase;
	
	private Button mShowMenuBtn;
	private ImageView mHandleHasNew;

	/**
	 * Index of the visible page. It uses the same values as the constants below and the order of
	 * views, and onPageSelected updates it.
	 */
	private int mCurrentTab;
	/**
	 * These values are page indices in views, the `which` captured by each RecrJSONInterpret and
	 * the arg1 of most handler messages, so the three must stay equal to the pager order.
	 */
	public final static int RECR_SAME_SCHOOL_TAB = 0;
	public final static int RECR_POSITION_TAB = 1;
	public final static int RECR_SAME_MAJOR_TAB = 2;

	/**
	 * The recruitment tab and the position tab share this bean, so paging one of them changes the
	 * page number the other sends. Its search type is 1.
	 */
	private RequestListBean mRequestSS;
	/**
	 * Request bean for the strategy tab, with search type 2.
	 */
	private RequestListBean mRequestSM;

	private SchoolRecrCollectAdapter mCampAdapter;
	private MyStrategyAdapter mJobAdapter;
	private PositionCollectAdapter mPositionAdapter;

	/**
	 * Rows of the strategy tab, typed as RecruitingInfo. MyStrategyAdapter holds this same list,
	 * so it is only changed in place.
	 */
	private ArrayList<RecruitingInfo> mJobData;
	private ArrayList<RecruitingInfo> mCampData;
	private ArrayList<SubPosition> mPositionData;

	private MyHandler mHandler;

	/**
	 * Message codes for MyHandler. Their values only need to differ from the other codes handled
	 * in its switch.
	 */
	private static final int NETWORK_ERROR = 999999;

	private static final int NETWORK_NULL = 888888;

	private DatabaseCenter mDatabaseCenter;

	/**
	 * Rows asked for per page in every request bean.
	 */
	private int mPageSize = 30;

	public static final String INTENT_KEY_TAB_INDEX = "tab_index";

	/**
	 * Set once in initData. Each RecrJSONInterpret copies it at construction and ignores its own
	 * results when the copy no longer equals this field.
	 */
	private long mRequestTime;

	/**
	 * Last page parsed by interpret for each tab, read by MyHandler when REQUEST_DATA_SUCCESS
	 * arrives. A later response for the same tab replaces the field before or after the merge,
	 * depending on message order.
	 */
	private ArrayList<SubPosition> mRequestDataPosition;
	private ArrayList<RecruitingInfo> mRequestDataSS;

	private LoadingDialog mProgressDialog;

	private ArrayList<RecruitingInfo> mRequestDataSP;

	/**
	 * Codes posted to MyHandler. These values are separate from the `what` values inside
	 * RecrJSONInterpret.
	 */
	private static final int REQUEST_DATA_NULL = 10000;
	private static final int REQUEST_DATA_SUCCESS = 10001;
	private static final int REQUEST_DATA_FAIL = 10002;

	private static final int SHOW_DIALOG = 10003;
	private static final int DISMISS_DIALOG = 10004;

	/**
	 * REFRESH_COMPLETE stops the pull-to-refresh spinner of the tab in arg1. SEARCH_MORE_COMPLETE
	 * is posted after a next-page load.
	 */
	private static final int REFRESH_COMPLETE = 10005;
	private static final int SEARCH_MORE_COMPLETE = 10006;

	/**
	 * HIDE_REFRESH_VIEW hides the retry tip of a tab after a good load. SHOW_REFRESH_VIEW shows a
	 * no-data toast.
	 */
	private static final int HIDE_REFRESH_VIEW = 666666;

	private static final int SHOW_REFRESH_VIEW = 777777;

	/**
	 * Posted from onPause with a one-second delay. It has the same name as
	 * RecrJSONInterpret.REFRESH_LIST but is a different constant.
	 */
	private static final int REFRESH_LIST = 123456;

	/**
	 * Read from CampusApp in onResume. initRequestBean runs before the first onResume, so the
	 * beans get whatever this holds at that point; the reload paths set the uid again before
	 * sending.
	 */
	private String mUid;

	private Preferences mPreferences;

	private static final int REQUESTCODE_TO_SELECT_CITY = 0x47;

	/**
	 * GONEICON_CACHE_FAILED and VISIBLEIOCN_CACHE_FAILED toggle the new-message marker on the menu
	 * handle. The three INV codes notify one tab's adapter when that tab already has rows.
	 */
	private static final int GONEICON_CACHE_FAILED = 0x03;
	private static final int VISIBLEIOCN_CACHE_FAILED = 0x04;
	private static final int GONEICON_CACHE_INV_SCHOOL = 0x05;
	private static final int GONEICON_CACHE_INV_MAJOR = 0x06;
	private static final int GONEICON_CACHE_INV_POSITION = 0x07;
	private View mFooterView;
	private View mFooterView1;
	private View mRecrFooterView;

	private ViewPager mTabPager;
	private RadioGroup mRadioGroup;
	private RadioButton mCampTab;
	private RadioButton mPositionTab;
	private RadioButton mJopTab;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Left offset of the checked tab, taken from mItemXoffset. It is the start point of the tab
	 * translate animations and the base of the strip scroll position.
	 */
	private float mCurrentCheckedRadioLeft;
	int scrollX;
	int scrollY;
	/**
	 * The three page views in tab order, served by mPagerAdapter.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	/**
	 * Per-tab x offsets and widths, indexed by the tab constants. getCurrentCheckedRadioLeft and
	 * the scroll code read the offsets.
	 */
	int[] mItemXoffset = new int[3];
	int[] mItemWidth = new int[3];
	private UpdateCorpStatusReceiver mReceiver;
	/**
	 * Last "corp" extra received by UpdateCorpStatusReceiver. checkRecrStatus and checkStatus
	 * compare rows against it.
	 */
	private EnterpriseInfo info = null;
	private ImageView showImg1;
	private ImageView showImg2;
	private ImageView showImg3;
	private boolean isOnItemclik = false;
	
	/**
	 * Makes the first onResume load the current tab even when no change flag is set.
	 */
	private boolean isFirist = true;
	/**
	 * Order matters here: mInflater must exist before initView inflates the pages and footers,
	 * initData touches views that initView found, and setListener binds those same views. After
	 * that the recruitment adapter is built again with two extra flags, and the first tab is
	 * selected.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerReceiver();
		// initViewPager and initFooterView both inflate with this inflater, so it must be assigned
		// before initView.
		mInflater = LayoutInflater.from(mContext);
		initView();
		initData();
		setListener();
		
		// Only onResume and later code read the preferences, so assigning them after initData is
		// enough.
		mPreferences = Preferences.getInstance(mContext);
		
		mCurrentTab = RECR_SAME_SCHOOL_TAB;
		// This replaces the list and adapter that initData created; both are swapped together, so
		// the adapter still shows mCampData.
		mCampData = new ArrayList<RecruitingInfo>();
		mCampAdapter = new SchoolRecrCollectAdapter(mContext, mCampData, mCampList,true,true);
		mCampList.setAdapter(mCampAdapter);
		initShowImage();
		mTabPager.setCurrentItem(0);
		// performClick checks the first radio button, which fires onCheckedChanged and through it
		// the pager selection.
		mCampTab.performClick();
	}

	/**
	 * Shows exactly one of the three indicator images, chosen by mCurrentTab; any value other than
	 * 0 or 1 shows the third.
	 */
	private void initShowImage() {
		if(mCurrentTab == RECR_SAME_SCHOOL_TAB){
			showImg1.setVisibility(View.VISIBLE);
			showImg2.setVisibility(View.INVISIBLE);
			showImg3.setVisibility(View.INVISIBLE);
		}else if(mCurrentTab == RECR_POSITION_TAB) {
			showImg1.setVisibility(View.INVISIBLE);
			showImg2.setVisibility(View.VISIBLE);
			showImg3.setVisibility(View.INVISIBLE);
		}else{
			showImg1.setVisibility(View.INVISIBLE);
			showImg2.setVisibility(View.INVISIBLE);
			showImg3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the fragment layout without attaching it, because the fragment manager adds the
	 * returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_mycollect, container,
				false);
		return rootView;
	}

	/**
	 * Finds the tab strip, sizes each tab to a third of Utility.systemWidth, builds the pager
	 * pages, then takes the three pull-to-refresh lists from those pages. It ends with the loading
	 * dialog, the footers and the empty views.
	 */
	private void initView() {
		showImg1=(ImageView)findViewById(R.id.showImg1);
		showImg2=(ImageView)findViewById(R.id.showImg2);
		showImg3=(ImageView)findViewById(R.id.showImg3);
		mShowMenuBtn = (Button) findViewById(R.id.show_menu);
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mCampTab = (RadioButton) findViewById(R.id.radio_campus_recruitment);
		mJopTab = (RadioButton) findViewById(R.id.radio_job_strategy);
		mPositionTab = (RadioButton) findViewById(R.id.radio_position);
		// params2 is the first tab's LayoutParams object, and the same instance is set on all
		// three tabs. Integer division gives each tab the same width, for example 1080 / 3 = 360.
		params2 = (RadioGroup.LayoutParams) mCampTab
				.getLayoutParams();
		params2.width = Utility.systemWidth / 3;
		mCampTab.setLayoutParams(params2);
		mPositionTab.setLayoutParams(params2);
		mJopTab.setLayoutParams(params2);
		initViewPager();

		// 创建refreshview
		mCampBase = (PullToRefreshListView) mSameSchoolRecrView
				.findViewById(R.id.campus_recruiting_same_school_list);
		// The recruitment and position pages use the same id, but each lookup runs inside its own
		// page view, so the two widgets are distinct.
		mPositionBase = (PullToRefreshListView) mPositionRecrView
				.findViewById(R.id.campus_recruiting_same_school_list);
		mJobBase = (PullToRefreshListView) mSameMajorRecrView
				.findViewById(R.id.campus_recruiting_same_professional_list);
		// Passing a null drawable removes the dividers of the three lists.
		Drawable drawable = null;
		mCampList = mCampBase.getRefreshableView();
		mPositionList = mPositionBase.getRefreshableView();
		mJobList = mJobBase.getRefreshableView();
		mCampList.setDivider(drawable);
		mPositionList.setDivider(drawable);
		mJobList.setDivider(drawable);
		mCampList.setSelector(R.drawable.selector_career_talk_item);
		mPositionList.setSelector(R.drawable.selector_career_talk_item);
		mJobList.setSelector(R.drawable.selector_career_talk_item);
		mRefreshRecrSS = (TextView) mSameSchoolRecrView
				.findViewById(R.id.network_error_ss);
		mRefreshRecrPosition = (TextView) mPositionRecrView
				.findViewById(R.id.network_error_ss);
		mRefreshRecrSM = (TextView) mSameMajorRecrView
				.findViewById(R.id.network_error_sp);
		// The cast requires mContext to be an Activity.
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);
		initFooterView();
		initEmptyView();

	}

	/**
	 * Inflates three footer layouts, each with a clickable area, a progress bar and a label.
	 * onClick swaps the label and the progress bar for whichever footer was tapped.
	 */
	private void initFooterView() {
		mRecrFooterView = mInflater.inflate(R.layout.item_footer0, null);
		mRecrSearchMoreBtn = mRecrFooterView.findViewById(R.id.footer0);
		mRecrSearchProgress = mRecrFooterView.findViewById(R.id.search_progressBar0);
		mRecrSearchMoreText = (TextView) mRecrFooterView.findViewById(R.id.search_more0);

		mFooterView = mInflater.inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);

		mFooterView1 = mInflater.inflate(R.layout.item_footer1, null);
		mSearchMoreBtn1 = mFooterView1.findViewById(R.id.footer1);
		mSearchProgress1 = mFooterView1.findViewById(R.id.search_progressBar1);
		mSearchMoreText1 = (TextView) mFooterView1.findViewById(R.id.search_more1);

	}
	
	/**
	 * Pages are added in tab-constant order, so pager index 0, 1 and 2 match RECR_SAME_SCHOOL_TAB,
	 * RECR_POSITION_TAB and RECR_SAME_MAJOR_TAB.
	 */
	private void initViewPager(){
		mTabPager = (ViewPager) findViewById(R.id.viewpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mSameSchoolRecrView = mInflater.inflate(R.layout.layout_campus_same_school,
				null);
		mPositionRecrView = mInflater.inflate(R.layout.layout_campus_position, null);
		mSameMajorRecrView = mInflater.inflate(R.layout.layout_campus_same_professional, null);
		// mPagerAdapter reads views on demand, so the list is filled before setAdapter.
		views.add(mSameSchoolRecrView);
		views.add(mPositionRecrView);
		views.add(mSameMajorRecrView);
		mTabPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Each ListView shows its no-data group while its adapter is empty. The content inside that
	 * group starts GONE (initData) and is made VISIBLE only after a successful load, so the
	 * no-data message appears only once data has been fetched.
	 */
	private void initEmptyView() {
		mRecrSameMajorEmptyView = (ViewGroup) mSameMajorRecrView
				.findViewById(R.id.campus_same_professional_no_data_group);
		mRecrSameMajorEmptyContent = (ViewGroup) mSameMajorRecrView
				.findViewById(R.id.campus_same_professional_no_data_content);
		mEmptyTipSP = (TextView) mSameMajorRecrView
				.findViewById(R.id.campus_empty_view_tip1);
		mJobList.setEmptyView(mRecrSameMajorEmptyView);
		
		mRecrPositionEmptyView = (ViewGroup) mPositionRecrView
				.findViewById(R.id.campus_same_school_no_data_group);
		mRecrPositionEmptyContent = (ViewGroup) mPositionRecrView
				.findViewById(R.id.campus_same_school_no_data_content);
		
		// This second lookup replaces the first, so mEmptyTipSP ends up holding the position
		// page's tip view.
		mEmptyTipSP = (TextView) mPositionRecrView
				.findViewById(R.id.campus_empty_view_tip1);
		mPositionList.setEmptyView(mRecrPositionEmptyView);

		mRecrSameSchoolEmptyView = (ViewGroup) mSameSchoolRecrView
				.findViewById(R.id.campus_same_school_no_data_group);
		mRecrSameSchoolEmptyContent = (ViewGroup) mSameSchoolRecrView
				.findViewById(R.id.campus_same_school_no_data_content);
		mEmptyTipSS = (TextView) mSameSchoolRecrView
				.findViewById(R.id.campus_empty_view_tip1);
		mCampList.setEmptyView(mRecrSameSchoolEmptyView);
	}

	/**
	 * Resets the per-fragment state and creates the handler, lists, adapters and request beans.
	 * Every adapter keeps a reference to its list, so the lists are later changed in place with
	 * clear and addAll, never reassigned alone.
	 */
	private void initData() {
		// A new stamp here makes callbacks from requests made before it ignore their results.
		mRequestTime = System.currentTimeMillis();
		isRequestSP = false;
		isRequestRecrSS = false;
		mRecrSameMajorEmptyContent.setVisibility(View.GONE);
		mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
		mRecrPositionEmptyContent.setVisibility(View.GONE);
		mRefreshRecrSS.setVisibility(View.GONE);
		mRefreshRecrSM.setVisibility(View.GONE);
		mRefreshRecrPosition.setVisibility(View.GONE);
		mRefreshRecrPosition.setVisibility(View.GONE);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
		mSearchProgress1.setVisibility(View.GONE);
		mSearchMoreText1.setVisibility(View.VISIBLE);
		mRecrSearchProgress.setVisibility(View.GONE);
		mRecrSearchMoreText.setVisibility(View.VISIBLE);
		// Ends any pull-to-refresh state left on the three lists.
		mCampBase.onRefreshComplete();
		mJobBase.onRefreshComplete();
		mPositionBase.onRefreshComplete();

		mDatabaseCenter = new DatabaseCenter(mContext);
		// The Handler binds to the looper of the thread that creates it, the UI thread here, so
		// every message it handles can touch views.
		mHandler = new MyHandler();
		mCampData = new ArrayList<RecruitingInfo>();
		mCampAdapter = new SchoolRecrCollectAdapter(mContext, mCampData,
				mCampList);
		mCampList.setAdapter(mCampAdapter);
		mPositionData = new ArrayList<SubPosition>();
		mPositionAdapter = new PositionCollectAdapter(mContext, mPositionData,
				mPositionList);
		mPositionList.setAdapter(mPositionAdapter);
		mJobData = new ArrayList<RecruitingInfo>();
		mJobAdapter = new MyStrategyAdapter(mContext, mJobData,
				mJobList);
		mJobList.setAdapter(mJobAdapter);
		// Needs mPageSize and mUid, and runs after the lists exist so the first request finds
		// empty data.
		initRequestBean();

	}

	/**
	 * Both beans start at page 1 with 30 rows. Search type 1 marks the recruitment and position
	 * bean and 2 the strategy bean.
	 */
	private void initRequestBean() {
		mRequestSS = new RequestListBean();
		mRequestSM = new RequestListBean();
		mRequestSS.setPageNo(1);
		mRequestSS.setPageSize(mPageSize);
		mRequestSS.setSearchType(1);
		mRequestSS.setUid(mUid);
		mRequestSM.setPageNo(1);
		mRequestSM.setPageSize(mPageSize);
		mRequestSM.setSearchType(2);
		mRequestSM.setUid(mUid);
	}

	/**
	 * Binds clicks, the radio group, pull-to-refresh and item clicks for all three tabs.
	 */
	private void setListener() {
		mShowMenuBtn.setOnClickListener(this);
		mCampTab.setOnClickListener(this);
		mPositionTab.setOnClickListener(this);
		mJopTab.setOnClickListener(this);
		mRefreshRecrSS.setOnClickListener(this);
		mRefreshRecrSM.setOnClickListener(this);
		mRefreshRecrPosition.setOnClickListener(this);
		mRecrSearchMoreBtn.setOnClickListener(this);
		mSearchMoreBtn.setOnClickListener(this);
		mSearchMoreBtn1.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		// One listener instance serves all three lists; it picks the tab from mCurrentTab, not
		// from the list that was pulled.
		RecrListOnRefreshListener recrListListener = new RecrListOnRefreshListener();
		mCampBase.setOnRefreshListener(recrListListener);
		mPositionBase.setOnRefreshListener(recrListListener);
		mJobBase.setOnRefreshListener(recrListListener);
		mCampList.setOnItemClickListener(this);
		mPositionList.setOnItemClickListener(this);
		mJobList.setOnItemClickListener(this);
	}

	/**
	 * Sends the getFavRecrList command with the bean serialized to JSON as "param". For an initial
	 * load (REFRESH) it first hides any visible retry tip. The callback captures mCurrentTab at
	 * call time, so the response is routed to that tab even if the user switches pages. It also
	 * keeps the bean so handlerError can roll back the page number.
	 */
	private void requestRecrData(RequestListBean request, int what,
			boolean isShowDialog) {
		LogUtil.i("requestData","requestRecrData");
		if (what == RecrJSONInterpret.REFRESH) {
			initRefreshView();
		}
		// The search index is forced to 1 before the bean is serialized, so the sent JSON always
		// carries it.
		request.setSearchIndex(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getFavRecrList"));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));
		Log.i("json", JsonUtil.Object2Json(request));
		// The request runs asynchronously. RecrJSONInterpret receives the JSON, the progress
		// events and the network errors.
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus",
				params,
				new RecrJSONInterpret(mCurrentTab, what, isShowDialog, request));
		
	}
	
	/**
	 * Same pipeline as requestRecrData with the getFavPositionList command. The callback's tab
	 * comes from mCurrentTab, so a caller must update mCurrentTab first, as onPageSelected does.
	 */
	private void requestPositionData(RequestListBean request, int what,
			boolean isShowDialog) {
		LogUtil.i("requestData","requestRecrData");
		if (what == RecrJSONInterpret.REFRESH) {
			initRefreshView();
		}
		request.setSearchIndex(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getFavPositionList"));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));
		Log.i("json", JsonUtil.Object2Json(request));
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus",
				params,
				new RecrJSONInterpret(mCurrentTab, what, isShowDialog, request));
		
	}
	
	/**
	 * Same pipeline as requestRecrData with the getFavStrategyList command.
	 */
	private void requestStrategyData(RequestListBean request, int what,
			boolean isShowDialog) {
		LogUtil.i("requestStrategyData","requestStrategyData");
		if (what == RecrJSONInterpret.REFRESH) {
			initRefreshView();
		}
		request.setSearchIndex(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getFavStrategyList"));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));
		Log.i("json", JsonUtil.Object2Json(request));
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus",
				params,
				new RecrJSONInterpret(mCurrentTab, what, isShowDialog, request));
		
	}

	/**
	 * Hides the visible retry tips with INVISIBLE, which keeps their layout space, unlike the GONE
	 * used elsewhere.
	 */
	private void initRefreshView() {
		if (mRefreshRecrSM.getVisibility() == View.VISIBLE) {
			mRefreshRecrSM.setVisibility(View.INVISIBLE);
		}
		if (mRefreshRecrSS.getVisibility() == View.VISIBLE) {
			mRefreshRecrSS.setVisibility(View.INVISIBLE);
		}
		if (mRefreshRecrPosition.getVisibility() == View.VISIBLE) {
			mRefreshRecrPosition.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Logs an analytics event, repairs the tab widths and updates the new-message marker. It
	 * reloads the current tab when a change flag is set or on the first resume, then restores the
	 * pager and tab strip to the checked radio button.
	 */
	public void onResume() {
		super.onResume();
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
				"S100000B05","0");
		// A width of 10 or less, for example 0 when Utility.systemWidth was 0 during initView, is
		// recomputed from the current screen width.
		if(params2.width<=10){
			params2.width = Utility.systemWidth / 3;
			mCampTab.setLayoutParams(params2);
			mPositionTab.setLayoutParams(params2);
			mJopTab.setLayoutParams(params2);
		}
		// Posting through the handler lets MyHandler toggle the marker; it is shown when either
		// count is above 0.
		int haveMessage = mPreferences.getIsHaveMessage();
		int isHaveFeed = mPreferences.getIsHaveFeed();
		if (mPreferences.getIsHaveMessage() > 0
				|| mPreferences.getIsHaveFeed() > 0) {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		}
		mUid = CampusApp.getUId();
		LogUtil.i("devuser", mHorizontalScrollView.getScrollX()+"  x="+scrollX+"  y="+scrollY);
		mHorizontalScrollView.getScrollX();
		mUid = CampusApp.getUId();
		// Utility.isReistColection and Utility.isExtColection are static flags that other screens
		// can set; they are cleared here so the reload happens once per change.
		if (isChange||isFirist||Utility.isReistColection||Utility.isExtColection) {
			mCampData.clear();
			mJobData.clear();
			mPositionData.clear();
			// isChange is reset further down, so all four triggers end cleared.
			if(isFirist||Utility.isReistColection||Utility.isExtColection){
				Utility.isReistColection = false;
				Utility.isExtColection = false;
			}
			initShowImage();
			// Only the visible tab is requested now. The lists of the other tabs are empty, so
			// onPageSelected requests them when they are opened.
			if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
				mRequestSS.setPageNo(1);
				mRequestSS.setPageSize(mPageSize);
				mRequestSS.setUid(mUid);
				mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
				mCampData.clear();
				requestRecrData(mRequestSS, RecrJSONInterpret.REFRESH,
						true);
			}
			// The position tab reuses mRequestSS and resets pageIndex where the other tabs reset
			// pageNo.
			if(mCurrentTab == RECR_POSITION_TAB){
				mRequestSS.setPageIndex(1);
				mRequestSS.setPageSize(mPageSize);
				mRequestSS.setUid(mUid);
				mRecrPositionEmptyContent.setVisibility(View.GONE);
				mPositionData.clear();
				requestPositionData(mRequestSS, RecrJSONInterpret.REFRESH,
						true);
			}
			if (mCurrentTab == RECR_SAME_MAJOR_TAB) {
				mJobData.clear();
				mRequestSM.setPageNo(1);
				mRequestSM.setPageSize(mPageSize);
				mRequestSM.setUid(mUid);
				mRecrSameMajorEmptyContent.setVisibility(View.GONE);
				requestStrategyData(mRequestSM, RecrJSONInterpret.REFRESH,
						true);
			}
			// Runs only when a reload happened, so the next onResume reloads only on a new change.
			isFirist = false;
			isChange =false;
		}
		DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01","3");
		DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01","2");
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.i("ssssssss", "444 "+mCurrentCheckedRadioLeft);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
						- mItemXoffset[1], 0);
			}
		});
		LogUtil.i("page_select", mCurrentCheckedRadioLeft+"  ");
		// Restores the pager and label sizes for whichever radio button is checked. The animation
		// set built above gets a zero duration.
		int checkedId = mRadioGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.radio_job_strategy) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[2], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(0);
			LogUtil.i("LLLLL", "onCheckedChanged");
			initTabTextSzie();
			mJopTab.setTextSize(15);
			mTabPager.setCurrentItem(2);
		}else if (checkedId == R.id.radio_campus_recruitment) {
			LogUtil.i("ssssssss", "000 "+mCurrentCheckedRadioLeft);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[0], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(0);
			initTabTextSzie();
			mCampTab.setTextSize(15);
			mTabPager.setCurrentItem(0);
		}else if (checkedId == R.id.radio_position) {
			LogUtil.i("ssssssss", "000 "+mCurrentCheckedRadioLeft);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[1], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(0);
			initTabTextSzie();
			mPositionTab.setTextSize(15);
			mTabPager.setCurrentItem(1);
		}
		// Worked example: if the third tab is checked and mItemXoffset is {0, 360, 720}, the left
		// is 720 and the strip scrolls to 720 - 360 = 360, one tab width short of the checked tab.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		LogUtil.i("smoothScrollTo", mCurrentCheckedRadioLeft - mItemXoffset[1]+"  "+mCurrentCheckedRadioLeft);
		LogUtil.i("ssssssss", "111 "+mCurrentCheckedRadioLeft);
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
				- mItemXoffset[1], 0);
	}

	/**
	 * Posts REFRESH_LIST one second later so a read-state change made before leaving reaches the
	 * recruitment list. It also records the strip's scroll position.
	 */
	public void onPause() {
		super.onPause();
		LogUtil.i("onPause", "onPause");
		mHandler.sendEmptyMessageDelayed(REFRESH_LIST, 1000);
		LogUtil.i("devuser", scrollX+"  "+scrollY);
		scrollX = mHorizontalScrollView.getScrollX();
		
	}

	/**
	 * Covers the case where the delayed REFRESH_LIST has not yet run; isRefresh is cleared so the
	 * adapter is notified only once.
	 */
	public void onStop() {
		super.onStop();
		LogUtil.i("onStop", "onStop");
		if (isRefresh) {
			mCampAdapter.notifyDataSetChanged();
			isRefresh = false;
		}
		
	}

	/**
	 * Unregisters the receiver that registerReceiver attached to mContext in onActivityCreated.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Returns true in every case.
	 */
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Handles taps on the menu button, the footers, the retry tips and the tab buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_menu:
			((CytavoMainActivity) getActivity()).showMenu();
			break;
		case R.id.footer:
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S040000B03","2");
			}
			break;
		// Loads the next recruitment page: it raises pageNo by one and passes the last row's
		// maxId. With an empty list only the progress bar shows and no request is sent.
		case R.id.footer0:
			if (mRecrSearchProgress.getVisibility() != View.VISIBLE) {
				LogUtil.i("footView", "click");
				mRecrSearchMoreText.setVisibility(View.GONE);
				mRecrSearchProgress.setVisibility(View.VISIBLE);
				// Example: with pageNo 1 and 30 rows loaded, the request asks for page 2 after the
				// 30th row's maxId. handlerError sets pageNo back to 1 if that load fails.
				if (mCampData.size() > 0) {
					mRequestSS.setPageNo(mRequestSS.getPageNo() + 1);
					mRequestSS.setMaxId(mCampData.get(mCampData.size() - 1)
							.getMaxId());
					requestRecrData(mRequestSS,
							RecrJSONInterpret.SEARCH_MORE, false);
				}
			}
			break;
		// Like the first footer, this only swaps in the progress bar and logs an analytics event.
		case R.id.footer1:
			if (mSearchProgress1.getVisibility() != View.VISIBLE) {
				mSearchMoreText1.setVisibility(View.GONE);
				mSearchProgress1.setVisibility(View.VISIBLE);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S040000B03","1");
			}
			break;
		// The position page's retry tip has the same id, so its clicks also arrive here and reload
		// page 1 through requestRecrData.
		case R.id.network_error_ss:
			mRequestSS.setPageNo(1);
			requestRecrData(mRequestSS, RecrJSONInterpret.REFRESH, true);
			break;
		// Resets the strategy bean to page 1 and sends it through requestRecrData.
		case R.id.network_error_sp:
			mRequestSM.setPageNo(1);
			requestRecrData(mRequestSM, RecrJSONInterpret.REFRESH, true);
			break;
		case R.id.no_city_tip2:
		// Tapping the tab that is already current scrolls its list back to the top. The
		// no_city_tip2 id falls through to this case.
		case R.id.radio_campus_recruitment:
			LogUtil.i("LLLLL", mCampTab.isChecked()+"   "+"  recr_same_school");
			if (mCurrentTab  ==  RECR_SAME_SCHOOL_TAB) {
				mCampList.setSelection(0);
			}
			break;
		case R.id.radio_position:
			if(mCurrentTab  ==  RECR_POSITION_TAB){
				mPositionList.setSelection(0);
			}
			break;
		case R.id.radio_job_strategy:
			if (mCurrentTab == RECR_SAME_MAJOR_TAB) {
				mJobList.setSelection(0);
			}
			break;
		}
	}

	/**
	 * Takes the tapped row from the current tab's list, then opens that tab's detail screen and
	 * logs an analytics event.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecruitingInfo rinfo = null;
		EnterpriseInfo eninfo = null;
		SubPosition jobinfo = null;
		switch (mCurrentTab) {
		case RECR_SAME_SCHOOL_TAB:
			// The adapter position is shifted down by one, so list position 1 maps to data index
			// 0. A shifted index equal to or past the list size returns without action.
			int ss = position - 1;
			ArrayList<RecruitingInfo> data = mCampData;
			if (data == null || data.size() <= ss) {
				return;
			}
			rinfo = data.get(ss);
			if (rinfo == null) {
				return;
			}
			break;
		case RECR_POSITION_TAB:
			int ss1 = position - 1;
			ArrayList<SubPosition> joblist = mPositionData;
			if (joblist == null || joblist.size() <= ss1) {
				return;
			}
			jobinfo = joblist.get(ss1);
			if (jobinfo == null) {
				return;
			}
			break;
		case RECR_SAME_MAJOR_TAB:
			int sm = position - 1;
			ArrayList<RecruitingInfo> data1 = mJobData;
			eninfo = new EnterpriseInfo();
			eninfo.setCorpId(data1.get(sm).getCorpId());
			eninfo.setCorpName(data1.get(sm).getCorpName());
			eninfo.setIsFav(1);
			if (data1 == null || data1.size() <= sm) {
				return;
			}
			rinfo = data1.get(sm);
			if (rinfo == null) {
				return;
			}
			break;
		}

		// Recruitment rows open RecrDetailUI with the whole RecruitingInfo, position rows open
		// PramayPostionDetailUI with only the job id, and strategy rows open CompanyChapterUI with
		// an EnterpriseInfo marked as a favourite.
		switch (mCurrentTab) {
		case RECR_SAME_SCHOOL_TAB:
			isOnItemclik = true;
			Intent intent = new Intent();
			intent.putExtra("recr", rinfo);
			intent.putExtra("from", "1");
			intent.putExtra("from_colect", true);
			intent.setClass(mContext, RecrDetailUI.class);
			startActivity(intent);
			// The first open of a recruitment row saves it as read and updates its stored record.
			// isRefresh then makes onPause or onStop redraw the list.
			if (!rinfo.isRead()) {
				mDatabaseCenter.saveAlreadyRead(rinfo.getId());
				rinfo.setRead(true);
				mDatabaseCenter.updateRecrInfo(rinfo);
				isRefresh = true;
			}

			break;
		case RECR_POSITION_TAB:
			DJAnalyticsTracker.onEvent(mContext, mUid, "S080300L01","0");
			Intent mintent = new Intent();
			mintent.putExtra("recr", jobinfo.getJid());
			mintent.setClass(mContext, PramayPostionDetailUI.class);
			startActivity(mintent);
			break;
		case RECR_SAME_MAJOR_TAB:
			isOnItemclik = true;
			Intent StrategyIntent = new Intent();
			StrategyIntent.putExtra("MCOMPANYDATA", eninfo);
			StrategyIntent.setClass(mContext, CompanyChapterUI.class);
			startActivity(StrategyIntent);
			break;
		}
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		// Runs after the item switch, while overridePendingTransition above applies the slide-in
		// animation to the activity just started.
		DJAnalyticsTracker.onEvent(mContext, mUid, "S030000L01","0");

	}

	/**
	 * Serves the fixed pages in views. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity.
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
	 * Shared LayoutParams of the first tab, set in initView and reused by onResume and
	 * onCheckedChanged.
	 */
	RadioGroup.LayoutParams params2 = null;
	
	/**
	 * Keeps the radio buttons and data loading in step with swipes; it acts only in
	 * onPageSelected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Calls close on the loading dialog, prepares the chosen tab and syncs its radio button.
		 * It then sets mCurrentTab, which later requests rely on, and either redraws the rows that
		 * are already loaded or requests page 1 with a dialog.
		 */
		@Override
		public void onPageSelected(int tabIndex) {
			LogUtil.i("onPageSelected", tabIndex+"  111");
			LogUtil.i("currentTimeMillis", "onPageSelected  "+ System.currentTimeMillis());
			if (mProgressDialog != null) {
				mProgressDialog.close();
			}
			// A tab that has never loaded successfully gets its page number reset to 1 and its
			// empty content hidden.
			switch (tabIndex) {
			case RECR_SAME_SCHOOL_TAB:
				// If mRequestSS is null the method returns before mCurrentTab changes, so no
				// request is made.
				if (mRequestSS != null) {
					if (!isRequestRecrSS) {
						mRequestSS.setPageNo(1);
						mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
					}
					LogUtil.i("LLLLL", "onPageSelected");
					// Checks the radio button only when it is not yet checked. The click's
					// onCheckedChanged then moves the pager to the page that is already showing,
					// so the two listeners do not call each other in a loop.
					if (!mCampTab.isChecked()) {
						mCampTab.performClick();
					}
					DJAnalyticsTracker.onEvent(mContext, mUid,"S030000B02","3");
				} else {
					return;
				}
				break;
			case RECR_POSITION_TAB:
				if (mRequestSS != null) {
					if (!isRequestRecrSS) {
						mRequestSS.setPageNo(1);
						mRequestSS.setPageIndex(1);
						mRecrPositionEmptyContent.setVisibility(View.GONE);
					}
					LogUtil.i("LLLLL", "onPageSelected");
					if (!mPositionTab.isChecked()) {
						mPositionTab.performClick();
					}
				} else {
					return;
				}
				break;
			case RECR_SAME_MAJOR_TAB:
				if (!isRequestSP) {
					mRequestSM.setPageNo(1);
					mRecrSameMajorEmptyContent.setVisibility(View.GONE);
				}
				if (!mJopTab.isChecked()) {
					mJopTab.performClick();
				}
				DJAnalyticsTracker.onEvent(mContext, mUid,"S030000B02","2");
				break;
			}
			// Must be set before the request methods below, because each captures mCurrentTab as
			// the callback's tab.
			mCurrentTab = tabIndex;
			initShowImage();
			// A fresh bean is used here, so the page numbers held in mRequestSS and mRequestSM are
			// left as they are.
			RequestListBean requestBean = new RequestListBean();
			requestBean.setPageNo(1);
			requestBean.setPageIndex(1);
			requestBean.setPageSize(mPageSize);
			requestBean.setUid(mUid);
			// A tab whose list already holds rows is only redrawn; an empty tab is loaded. Tabs
			// cleared by onResume or by a broadcast are therefore reloaded on their next
			// selection.
			if (mCurrentTab == RECR_SAME_SCHOOL_TAB) {
				requestBean.setSearchType(1);
				if (mCampData != null&&mCampData.size()>0) {
					mHandler.sendEmptyMessage(GONEICON_CACHE_INV_SCHOOL);
				}else{
					requestRecrData(requestBean,
							RecrJSONInterpret.REFRESH, true);
				}
			}else if (mCurrentTab == RECR_POSITION_TAB) {
				requestBean.setSearchType(1);
				if (mPositionData != null&&mPositionData.size()>0) {
					mHandler.sendEmptyMessage(GONEICON_CACHE_INV_POSITION);
				}else{
					requestPositionData(requestBean,
							RecrJSONInterpret.REFRESH, true);
				}
			}else{
				requestBean.setSearchType(2);
				if (mJobData != null&&mJobData.size()>0) {
					mHandler.sendEmptyMessage(GONEICON_CACHE_INV_MAJOR);
				}else{
					requestStrategyData(requestBean, RecrJSONInterpret.REFRESH,
						true);
				}
			}
		}
	}

	/**
	 * Handles pulls for all three lists, choosing the tab from mCurrentTab.
	 */
	class RecrListOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2 {

		/**
		 * Reloads page 1 of the current tab with REFRESH_LIST and no dialog, then logs an
		 * analytics event. The success handler replaces the rows instead of appending.
		 */
		public void onPullDownToRefresh() {
			switch (mCurrentTab) {
			case RECR_SAME_SCHOOL_TAB:
				mRequestSS.setPageNo(1);
				mRequestSS.setPageSize(mPageSize);
				mRequestSS.setUid(mUid);
				mRecrSameSchoolEmptyContent.setVisibility(View.GONE);
				requestRecrData(mRequestSS, RecrJSONInterpret.REFRESH_LIST, false);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030000R01","2");
				break;
			case RECR_POSITION_TAB:
				mRequestSS.setPageNo(1);
				mRequestSS.setPageIndex(1);
				mRequestSS.setPageSize(mPageSize);
				mRequestSS.setUid(mUid);
				mRecrPositionEmptyContent.setVisibility(View.GONE);
				requestPositionData(mRequestSS, RecrJSONInterpret.REFRESH_LIST, false);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030000R01","2");
				break;
			case RECR_SAME_MAJOR_TAB:
				mRequestSM.setPageNo(1);
				mRequestSM.setPageSize(mPageSize);
				mRequestSM.setUid(mUid);
				mRecrSameMajorEmptyContent.setVisibility(View.GONE);
				requestStrategyData(mRequestSM, RecrJSONInterpret.REFRESH_LIST, false);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030000R01","3");
				break;
			}
		}

		/**
		 * Pulling up does nothing; the next page is loaded through the footer.
		 */
		public void onPullUpToRefresh() {
		}
	}

	/**
	 * Receives the JSON, progress events and errors of one request. It carries the tab, the load
	 * kind and the bean, and acts only while its time stamp matches mRequestTime.
	 */
	class RecrJSONInterpret implements JSONInterpret {

		/**
		 * REFRESH_LIST is a pull-down, SEARCH_MORE a next page and REFRESH an initial load.
		 * MyHandler replaces rows only for REFRESH_LIST and appends for the other two.
		 */
		public static final int REFRESH_LIST = 1;

		public static final int SEARCH_MORE = 2;

		public static final int REFRESH = 0;

		/**
		 * The same bean object the caller passed in. handlerError lowers its page number after a
		 * failed SEARCH_MORE.
		 */
		private RequestListBean request;

		private int which;

		private int what;// 1:下拉刷新 2:上拉加载 0：初始化加载

		private boolean isShowDialog;

		/**
		 * Copy of mRequestTime taken when the request was made.
		 */
		private long requestTime;

		/**
		 * Set by handlerError. Once set, cancelProgress does nothing for this callback.
		 */
		private boolean isError = false;

		/**
		 * The tab is captured from mCurrentTab by the caller. Later tab changes do not affect
		 * where the result goes.
		 */
		public RecrJSONInterpret(int which, int what, boolean isShowDialog,
				RequestListBean request) {
			this.which = which;
			this.what = what;
			this.isShowDialog = isShowDialog;
			this.request = request;
			// Copying the stamp here lets a later initData make this callback ignore its results.
			requestTime = mRequestTime;
		}

		/**
		 * Parses the response of its own tab. Code 0 with a list stores the list, marks each row
		 * as collected in the local database and posts REQUEST_DATA_SUCCESS with the tab and load
		 * kind. Code 0 with no list goes to handlerError; anything else, including a null parse,
		 * posts REQUEST_DATA_FAIL.
		 */
		public void interpret(String json) {
			LogUtil.i("json", json);
			Message message = null;
			// A callback made under an older stamp returns without parsing.
			if (requestTime == mRequestTime) {
				switch (which) {
				case RECR_SAME_SCHOOL_TAB:
					RecrList list = JsonUtil.getRecrListFromJson(json);
					if (list != null && list.getCode() == 0 && list.getRecrList() != null) {
						mRequestDataSS = list.getRecrList();
						for(int i=0;i<mRequestDataSS.size();i++){
							String corpid = mRequestDataSS.get(i).getId();
							mDatabaseCenter.getRecrColectControl().updateItem(corpid, 1);
						}
						message = mHandler.obtainMessage();
						message.what = REQUEST_DATA_SUCCESS;
						message.arg1 = which;
						message.arg2 = what;
						mHandler.sendMessage(message);
					} else if (list != null && list.getCode() == 0 && list.getRecrList() == null) {
						handlerError();
					} else {
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
					break;
				case RECR_POSITION_TAB:
					SubPositionList Mlist = JsonUtil
							.getPositionListFromJson(json);
					// Only the code is checked here. A code of 0 with a null list is posted as
					// success, and handlePositionData then clears the position rows.
					if (Mlist != null && Mlist.getCode() == 0) {
						mRequestDataPosition = Mlist.getPositionList();
						message = mHandler.obtainMessage();
						message.what = REQUEST_DATA_SUCCESS;
						message.arg1 = which;
						message.arg2 = what;
						mHandler.sendMessage(message);
					} else if (Mlist != null && Mlist.getCode() == 0&& Mlist.getPositionList() == null) {
						handlerError();
					} else {
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
					break;
				case RECR_SAME_MAJOR_TAB:
					// Strategy rows are marked collected by their corp id, unlike recruitment
					// rows, which use their own id.
					StrategyList strategylist = JsonUtil.getStrategyListFromJson(json);
					if (strategylist != null && strategylist.getCode() == 0 && strategylist.getStrategyList() != null) {
						mRequestDataSP = strategylist.getStrategyList();
						for(int i=0;i<mRequestDataSP.size();i++){
							String corpid = mRequestDataSP.get(i).getCorpId();
							mDatabaseCenter.getStrategyColectControl().updateItem(corpid, 1);
						}
						message = mHandler.obtainMessage();
						message.what = REQUEST_DATA_SUCCESS;
						message.arg1 = which;
						message.arg2 = what;
						mHandler.sendMessage(message);
					} else if (strategylist != null && strategylist.getCode() == 0
							&& strategylist.getStrategyList() == null) {
						handlerError();
					} else {
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
					break;
				}
			}
		}

		/**
		 * Posts SHOW_DIALOG only when the request asked for a dialog. MyHandler shows it only if
		 * the same tab is still current.
		 */
		public void launchProgress() {
			if (isShowDialog) {
				LogUtil.i("currentTimeMillis", "launchProgress  "+System.currentTimeMillis());
				Message message = mHandler.obtainMessage();
				message.what = SHOW_DIALOG;
				message.arg1 = which;
				mHandler.sendMessage(message);
			}
		}

		/**
		 * After a good response, marks the tab as loaded and hides its retry tip. It then ends the
		 * loading state for its load kind: it stops the pull spinner, posts the next-page
		 * completion or dismisses the dialog.
		 */
		public void cancelProgress() {
			// Callbacks from an older stamp, and callbacks whose response already went through
			// handlerError, skip every step.
			if (requestTime == mRequestTime && !isError) {
				LogUtil.i("cancelProgress", "cancelProgress");
				Message message;
				boolean isHideRefresh = false;
				// The recruitment and position tabs share isRequestRecrSS, so a good load on
				// either marks both as loaded.
				switch (which) {
				case RECR_SAME_SCHOOL_TAB:
					isRequestRecrSS = true;
					isHideRefresh = true;
					break;
				case RECR_POSITION_TAB:
					isRequestRecrSS = true;
					isHideRefresh = true;
					break;
				case RECR_SAME_MAJOR_TAB:
					isRequestSP = true;
					isHideRefresh = true;
					break;
				}
				if (isHideRefresh) {
					message = mHandler.obtainMessage();
					message.what = HIDE_REFRESH_VIEW;
					message.arg1 = which;
					mHandler.sendMessage(message);
				}
				// For an initial load the dialog is dismissed only if the tab is still current; a
				// tab switch has already closed it in onPageSelected.
				switch (what) {
				case REFRESH_LIST:
					message = mHandler.obtainMessage();
					message.what = REFRESH_COMPLETE;
					message.arg1 = which;
					mHandler.sendMessage(message);
					break;
				case SEARCH_MORE:
					message = mHandler.obtainMessage();
					message.what = SEARCH_MORE_COMPLETE;
					message.arg1 = which;
					mHandler.sendMessage(message);
					break;
				case REFRESH:
					if (which == mCurrentTab) {
						mHandler.sendEmptyMessage(DISMISS_DIALOG);
					}
					break;
				}
			}
		}

		/**
		 * Posts a network-error toast only when the stamp still matches.
		 */
		public void networkException(NetworkException e) {
			LogUtil.i("networkException", e.toString());
			if (requestTime == mRequestTime) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}
		}

		/**
		 * Posts the no-network toast only when the stamp still matches.
		 */
		public void noNetwork() {
			if (requestTime == mRequestTime) {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		}

		/**
		 * Handles a code-0 response that has no list. It sets isError so cancelProgress skips this
		 * callback, shows a no-data toast only for a tab that has never loaded and is empty, and
		 * then ends the loading state as cancelProgress would.
		 */
		private void handlerError() {
			isError = true;
			boolean isShowRefresh = false;
			// A tab that already has rows or has loaded before gets no toast.
			switch (which) {
			case RECR_SAME_SCHOOL_TAB:
				if (!isRequestRecrSS && mCampData.size() == 0) {
					isShowRefresh = true;
				}
				break;
			case RECR_POSITION_TAB:
				if (!isRequestRecrSS && mPositionData.size() == 0) {
					isShowRefresh = true;
				}
				break;
			case RECR_SAME_MAJOR_TAB:
				if (!isRequestSP && mJobData.size() == 0) {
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
			// Mirrors cancelProgress, adding a page rollback for SEARCH_MORE.
			switch (what) {
			case REFRESH_LIST:
				Message message = mHandler.obtainMessage();
				message.what = REFRESH_COMPLETE;
				message.arg1 = which;
				mHandler.sendMessage(message);
				break;
			case SEARCH_MORE:
				// Undoes the page increment made by the footer click, with a floor of 1. For
				// example, a failed page 3 goes back to 2, so the next tap asks for 3 again, and
				// page 1 stays 1.
				int no = request.getPageNo();
				if (no > 1) {
					request.setPageNo(no - 1);
				}else{
					request.setPageNo(1);
				}
				message = mHandler.obtainMessage();
				message.what = SEARCH_MORE_COMPLETE;
				message.arg1 = which;
				mHandler.sendMessage(message);
				break;
			case REFRESH:
				if (which == mCurrentTab) {
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
				}
				break;
			}

		}
	}

	/**
	 * Runs on the UI thread and applies the results posted by RecrJSONInterpret, the lifecycle
	 * methods and the receiver to views and adapters.
	 */
	class MyHandler extends Handler {

		/**
		 * Each case is chosen by msg.what. arg1 carries the tab, and arg2 carries the load kind
		 * for success messages.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA_NULL:
				switch (msg.arg1) {
				case RECR_POSITION_TAB:
					mRecrPositionEmptyView.setVisibility(View.VISIBLE);
					break;
				}
				break;
			// Merges the stored page of the tab in arg1 into that tab's list.
			case REQUEST_DATA_SUCCESS:
				boolean isRrfresh = false;
				// Only REFRESH_LIST replaces rows. SEARCH_MORE and the initial REFRESH append,
				// which is why every initial-load path clears or checks the list first.
				switch (msg.arg2) {
				case RecrJSONInterpret.REFRESH_LIST:
					isRrfresh = true;
					break;
				case RecrJSONInterpret.SEARCH_MORE:
					isRrfresh = false;
					break;
				}
				switch (msg.arg1) {
				case RECR_SAME_SCHOOL_TAB:
					// Making the no-data content visible here means the empty view shows its
					// message only after a finished load.
					mRecrSameSchoolEmptyContent.setVisibility(View.VISIBLE);
					handleRecrData(mCampData, mRequestDataSS, mCampAdapter,
							isRrfresh, true);
					break;
				case RECR_POSITION_TAB:
					mRecrPositionEmptyContent.setVisibility(View.VISIBLE);
					handlePositionData(mPositionData, mRequestDataPosition, mPositionAdapter,
							isRrfresh, true);
					break;
				case RECR_SAME_MAJOR_TAB:
					mRecrSameMajorEmptyContent.setVisibility(View.VISIBLE);
					String mShowMajorName = mDatabaseCenter.getUserControl().query().getMajorName();
					if(!TextUtil.isEmpty(mShowMajorName)&&mShowMajorName.length()>6){
						mShowMajorName = new StringBuilder().append(mShowMajorName.substring(0, 6)).append("...").toString();
					}
					handleStrategyData(mJobData, mRequestDataSP,
							mJobAdapter, isRrfresh, false);
					break;
				}
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error))
						.show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			// A tab switch before the dialog arrives drops it, so it never covers a different tab.
			case SHOW_DIALOG:
				LogUtil.i("currentTimeMillis", "SHOW_DIALOG  "+System.currentTimeMillis());
				if (msg.arg1 != mCurrentTab) {
					LogUtil.i("currentTimeMillis", msg.arg1+"   "+mCurrentTab+"  -----tab_change  ");
					return;
				}
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			// Stops the pull spinner of the tab in arg1.
			case REFRESH_COMPLETE:
				switch (msg.arg1) {
				case RECR_SAME_SCHOOL_TAB:
					mCampBase.onRefreshComplete();
					break;
				case RECR_POSITION_TAB:
					mPositionBase.onRefreshComplete();
					break;
				case RECR_SAME_MAJOR_TAB:
					mJobBase.onRefreshComplete();
					break;
				}
				break;
			case SEARCH_MORE_COMPLETE:
				break;
			// The recruitment and position cases both hide mRefreshRecrSS; the strategy case hides
			// mRefreshRecrSM.
			case HIDE_REFRESH_VIEW:
				switch (msg.arg1) {
				case RECR_SAME_SCHOOL_TAB:
					mRefreshRecrSS.setVisibility(View.GONE);
					break;
				case RECR_POSITION_TAB:
					mRefreshRecrSS.setVisibility(View.GONE);
					break;
				case RECR_SAME_MAJOR_TAB:
					mRefreshRecrSM.setVisibility(View.GONE);
					break;

				}
				break;
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext,
						getString(R.string.data_null)).show();
				break;
			// Sent delayed from onPause. It redraws the recruitment list once if a row was marked
			// read.
			case REFRESH_LIST:
				if (isRefresh) {
					mCampAdapter.notifyDataSetChanged();
					isRefresh = false;
				}
				break;
			// Sent by onPageSelected when the chosen tab already has rows, so those rows are
			// redrawn without a request.
			case GONEICON_CACHE_INV_SCHOOL:
				mCampAdapter.notifyDataSetChanged();
				break;
			case GONEICON_CACHE_INV_MAJOR:
				mJobAdapter.notifyDataSetChanged();
				break;
			case GONEICON_CACHE_INV_POSITION:
				mPositionAdapter.notifyDataSetChanged();
				break;
			// Toggles the new-message marker on the menu handle, from onResume and from the
			// bubbles broadcast.
			case GONEICON_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.GONE);
				break;
			case VISIBLEIOCN_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.VISIBLE);
				break;
			}
		}

		/**
		 * Replaces the rows when isRefresh is true and appends them otherwise. A null page clears
		 * the list. Non-empty results show the recruitment list and hide the strategy list.
		 */
		private void handleRecrData(ArrayList<RecruitingInfo> mData,
				ArrayList<RecruitingInfo> mRequestData,
				SchoolRecrCollectAdapter mAdapter, boolean isRefresh,
				boolean isRefreshFooterView) {
			LogUtil.i("handleRecrData", "handleRecrData");
			// For example, a pull-down with 30 stored rows and a new page of 12 leaves 12 rows,
			// while a next-page load leaves 42.
			if (isRefresh) {
				mData.clear();
			}
			if (mRequestData != null) {
				mData.addAll(mRequestData);
				if (mData.size() > 0) {
					mJobList.setVisibility(View.GONE);
					mCampList.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// A null page clears the list even for a next-page load, dropping the rows already
				// shown.
				mData.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Same merge as handleRecrData for position rows. Non-empty results leave only the
		 * position list visible.
		 */
		private void handlePositionData(ArrayList<SubPosition> mData,
				ArrayList<SubPosition> mRequestData,
				PositionCollectAdapter mPoAdapter, boolean isRefresh,
				boolean isRefreshFooterView) {
			LogUtil.i("handleRecrData", "handleRecrData");
			if (isRefresh) {
				mData.clear();
			}
			if (mRequestData != null) {
				mData.addAll(mRequestData);
				if (mData.size() > 0) {
					mJobList.setVisibility(View.GONE);
					mCampList.setVisibility(View.GONE);
					mPositionList.setVisibility(View.VISIBLE);
				}
				mPoAdapter.notifyDataSetChanged();
			} else {
				mData.clear();
				mPoAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Same merge for strategy rows, except that any non-null page shows the strategy list and
		 * hides the recruitment list, even when the page is empty.
		 */
		private void handleStrategyData(ArrayList<RecruitingInfo> mData,
				ArrayList<RecruitingInfo> mRequestData,
				MyStrategyAdapter mStrAdapter, boolean isRefresh,
				boolean isRefreshFooterView) {
			LogUtil.i("handleRecrData", "handleRecrData");
			if (isRefresh) {
				mData.clear();
			}
			if (mRequestData != null) {
				mJobList.setVisibility(View.VISIBLE);
				mCampList.setVisibility(View.GONE);
				mData.addAll(mRequestData);
				mStrAdapter.notifyDataSetChanged();
			} else {
				mData.clear();
				mStrAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs when the checked tab changes. It repairs the tab widths, resets the label sizes, moves
	 * the pager to the matching page and scrolls the strip. The page change then drives loading
	 * through onPageSelected.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		// Same width repair as in onResume, for a screen width that was not yet known when
		// initView ran.
		if(params2.width<=10){
			params2.width = Utility.systemWidth / 3;
			mCampTab.setLayoutParams(params2);
			mPositionTab.setLayoutParams(params2);
			mJopTab.setLayoutParams(params2);
		}
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.i("ssssssss", "444 "+mCurrentCheckedRadioLeft);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		LogUtil.i("onCheckedChanged", "checkedid="+checkedId);
		LogUtil.i("page_select", mCurrentCheckedRadioLeft+"  ");
		// Only this branch gives the animation a 200 ms duration; the other two use 0.
		if (checkedId == R.id.radio_job_strategy) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[2], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(200);
			LogUtil.i("LLLLL", "onCheckedChanged");
			initTabTextSzie();
			mJopTab.setTextSize(15);
			mTabPager.setCurrentItem(2);
		}else if (checkedId == R.id.radio_campus_recruitment) {
			LogUtil.i("ssssssss", "000 "+mCurrentCheckedRadioLeft);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[0], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(0);
			initTabTextSzie();
			mCampTab.setTextSize(15);
			mTabPager.setCurrentItem(0);
		}else if (checkedId == R.id.radio_position) {
			LogUtil.i("ssssssss", "000 "+mCurrentCheckedRadioLeft);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, mItemXoffset[1], 0f, 0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(0);
			initTabTextSzie();
			mPositionTab.setTextSize(15);
			mTabPager.setCurrentItem(1);
		}
		// The strip scrolls to the checked tab's offset minus the second tab's offset, the same
		// formula onResume uses.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
				- mItemXoffset[1], 0);
	}

	/**
	 * Sets every tab label to 15, the same size then applied to the checked tab.
	 */
	private void initTabTextSzie() {
		mCampTab.setTextSize(15);
		mPositionTab.setTextSize(15);
		mJopTab.setTextSize(15);
	}

	/**
	 * Returns the checked tab's offset from mItemXoffset, testing the third, second and first tab
	 * in that order. It returns 0 when none is checked.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (mJopTab.isChecked()) {
			return mItemXoffset[2];
		} else if (mPositionTab.isChecked()) {
			return mItemXoffset[1];
		}
		else if (mCampTab.isChecked()) {
			return mItemXoffset[0];
		}
		// Reached only when no radio button is checked.
		return 0;
	}

	/** 注册广播 */
	private void registerReceiver() {
		// The receiver is registered on mContext, not on the fragment, so onDestroy must
		// unregister it. Only some of these actions change state in onReceive.
		mReceiver = new UpdateCorpStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_school");
		intentFilter.addAction("change_major");
		intentFilter.addAction("change_semi_status");
		intentFilter.addAction("com.cytavo.campus.logout.successfully");
		intentFilter.addAction("com.cytavo.campus.login.successfully");
		intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		intentFilter.addAction("change_attention_Colection");
		intentFilter.addAction("change_fav_status");
		intentFilter.addAction("change_position_Colection");
		// Registered in onActivityCreated, before any view exists. onReceive only clears lists and
		// sets flags, and the views are read later.
		mContext.registerReceiver(mReceiver, intentFilter);
	}
	private void changeTab(int index){
		mTabPager.setCurrentItem(0);
	}

	/**
	 * Swaps the menu button background between the has-new and the normal selector.
	 */
	@Override
	public void onCountChanged(boolean hasNew) {
		mShowMenuBtn.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
				: R.drawable.side_menu_handle_selector);
	}

	/**
	 * Turns broadcasts into state changes. A school change clears the recruitment rows, a major
	 * change clears the strategy rows, and a collection change sets isChange so the next onResume
	 * reloads. The bubbles action shows the new-message marker.
	 */
	public class UpdateCorpStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Checked outside the try, so this part runs before the "corp" extra is read.
				if(intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")){
					mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
				}
				// Any exception inside the try, such as a failed cast of the "corp" extra, is
				// dropped so onReceive returns normally.
				try {
					info = (EnterpriseInfo) intent
							.getSerializableExtra("corp");
					LogUtil.i("on_receiver", intent.getAction());
					// Clearing the list in place and notifying the adapter empties the page at
					// once. onPageSelected then reloads it when the tab is next selected.
					if (intent.getAction().equals("change_school")) {
						isChangeSchoolRecr = true;
						mCampData.clear();
						mCampAdapter.notifyDataSetChanged();
					} else if (intent.getAction().equals(
							"change_major")) {
						isChangeMajor = true;
						mJobData.clear();
						mJobAdapter.notifyDataSetChanged();
					}else if(intent.getAction().equals(
							"change_attention_Colection")||
							intent.getAction().equals(
									"change_fav_status")||
									intent.getAction().equals(
											"change_position_Colection")){
						// No data changes here; onResume sees the flag and reloads the current
						// tab.
						isChange = true;
					}
				} catch (Exception e) {
				}

			}
		}

		/** 处理回来的公司数据进行更新 */
		private void checkRecrStatus(ArrayList<RecruitingInfo> data,
				SchoolRecrCollectAdapter adapter) {
			// Copies the collect flag from info onto each row whose cid equals its corp id, stores
			// the row and redraws the list once after the loop. info must be non-null before this
			// runs.
			for (RecruitingInfo recrItem : data) {
				if (recrItem.getCid().equals(info.getCorpId())) {
					recrItem.setColect(info.isColect());
					mDatabaseCenter.updateRecrInfo(recrItem);
				}
			}
			adapter.notifyDataSetChanged();
		}
		/**
		 * Same update as checkRecrStatus for strategy rows, skipping null entries.
		 */
		private void checkStatus(ArrayList<RecruitingInfo> data,
				MyStrategyAdapter adapter) {
			for (RecruitingInfo item : data) {
				if(item!=null){
					if(item.getCid().equals(info.getCorpId())){
						item.setColect(info.isColect());
						mDatabaseCenter.updateRecrInfo(item);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}
