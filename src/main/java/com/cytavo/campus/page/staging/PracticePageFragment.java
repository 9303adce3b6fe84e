/*
 * Shows a paged, pull-to-refresh list of internship positions fetched from the server, and routes
 * taps on rows, the footer, the menu and the filter button to detail, search or menu screens.
 * requestData posts a JSON page request. Its MyJSONInterpret callback parses the reply and passes
 * results to MyHandler through the shared fields mRequestData and hasMore and through messages.
 * The request type code sent with each call decides whether the handler replaces the list (first
 * load, retry, pull-down) or appends to it (load more). The shared mRequestBean holds the current
 * page, which load-more advances and failures roll back. Broadcasts and onResume use the isChange
 * flag to reload page 1 when attention data or login state changes.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.PracticeInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RecommendRecrBeen;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.bean.SubPositionList;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.AdvertiseFromWebUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.SearchPracticeUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yaochangwei.slideuipattern.widget.SlideLayout;

/**
 * 实习模块
 */
public class PracticePageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, Analytics, CounterController.OnCounterChangeListener,
		SlideLayout.ChildScrollChecker, ViewPager.OnPageChangeListener {

	/** intent key，用于切换最新，同校，同专业tab */
	public static final String INTENT_KEY_TAB_INDEX = "tab_index";

	static final String API_URL = "http://campus.example/api";

	/** 同专业推荐公司(最新) 老网接口方式接口参数 **/
	public static final int RECR_SAME_MAJOR_TAB = 0;
	/** 同校推荐公司(热门) */
	public static final int RECR_SAME_SCHOOL_TAB = 1;

	/** 最新公司 */
	public static final int RECR_LATEST_NEWS_TAB = 2;

	/** 一面之缘 */
	public static final int SEMI_SAME_CITY_TAB = 3;
	public static final int SEMI_SAME_SCHOOL_TAB = 4;

	/**
	 * SEARCH_TYPE_MY_ATTENTION equals RECR_SAME_MAJOR_TAB (both 0), so an initial or retry request
	 * is handled as a replacing load. When passed as a request type, RECR_SAME_SCHOOL_TAB (1)
	 * marks pull-down and RECR_LATEST_NEWS_TAB (2) marks load-more.
	 */
	private static final int SEARCH_TYPE_MY_ATTENTION = 0;

	/**
	 * Message codes for MyHandler; each value differs from every other code the handler switches
	 * on.
	 */
	private static final int SHOW_DIALOG = 17001;
	private static final int REQUEST_DATA_SUCCESS = 17002;
	private static final int REQUEST_DATA_FAIL = 17003;
	private static final int DISMISS_DIALOG = 17004;
	private static final int REFRESH_COMPLETE = 17005;
	private static final int SEARCH_MORE_COMPLETE = 17006;
	private static final int NETWORK_NULL = 888888;
	private static final int NETWORK_ERROR = 999999;

	/**
	 * Handler codes that hide (5) or show (6) the new-item badge mHandleHasNew.
	 */
	private static final int GONEICON_CACHE_FAILED = 5;
	private static final int VISIBLEIOCN_CACHE_FAILED = 6;
	private static final int HIDE_REFRESH_VIEW = 666666;
	private static final int SHOW_REFRESH_VIEW = 777777;

	public static final String LAST_COUNT = "LAST_COUNT";
	public static final String LAST_DATE = "LAST_DATE";

	/** 菜单按钮 */
	private Button mShowMenuBtn;

	/** 最新公司推荐列表 */
	private PullToRefreshListView mLatestNewsRecrBase;
	private ListView mLastestNewsRecrList;

	private ArrayList<RecommendRecrBeen> RecommData;
	private ArrayList<ImageView> imageId;

	private View mSearchMoreBtn;
	private View mSearchProgress;
	private TextView mSearchMoreText;

	private TextView mRefreshView;
	private ImageView mHandleHasNew;

	private DatabaseCenter mDatabaseCenter;
	private PracticeInfoAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; the handler clears it or appends to it, and initData
	 * replaces it together with the adapter.
	 */
	private ArrayList<SubPosition> mData;
	private MyHandler mHandler = new MyHandler();
	private LoadingDialog mProgressDialog;
	private NetworkManager mNetworkManager;
	private LayoutInflater mInflater;
	private Preferences mPreferences;
	private RequestListBean mRequestBean;
	/**
	 * Last page parsed by MyJSONInterpret, written in the parse callback and read by the
	 * REQUEST_DATA_SUCCESS branch of MyHandler.
	 */
	private ArrayList<SubPosition> mRequestData;
	private View mFooterView;
	/**
	 * hasMore from the last reply; 0 removes the load-more footer and any other value shows it.
	 */
	private int hasMore = 0;
	/**
	 * mPageNo is only assigned here, so copying it into the request bean always resets pageIndex
	 * to 1.
	 */
	private int mPageNo = 1;
	private int mPageSize = 30;

	private AttentionChangeReceiver mReceiver;

	/**
	 * Set true once a response completes without the empty-list error; footer and pull-up
	 * load-more run only after that, and a login or logout broadcast clears it.
	 */
	private boolean isRequest;
	private String mUid;

	/**
	 * 伸出scrollView高度
	 */
	private int mTitleHeight;

	private TextView mPageTitle;
	private boolean isRefresh;

	private TextView filterBt;

	ViewPager mPager;

	ArrayList<Bitmap> mMoreBitmap = Lists.newArrayList();

	/**
	 * Set by onCreate and by attention or login broadcasts; onResume reloads page 1 while it is
	 * set and clears it once toRequest finds a logged-in user.
	 */
	private boolean isChange;

	/**
	 * Selected city id saved on each onStop, with a fixed default id when none is stored.
	 */
	String mCityCode;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		mInflater = LayoutInflater.from(mContext);

		// The receiver registered here is unregistered in onDestroy.
		registerReceiver();

		// initView must run before initData, which uses the list, retry view and footer views that
		// initView looks up.
		initView();
		initData();
		// initData has just created RecommData empty, so this first page-1 request runs each time,
		// with the loading dialog.
		if (RecommData.size() == 0) {
			requestData(mRequestBean, SEARCH_TYPE_MY_ATTENTION, true);
		}

		// Converts 45 density-independent pixels to pixels and rounds: at density 2.0 this gives
		// 90.5, truncated to 90.
		mTitleHeight = (int) (mContext.getResources().getDisplayMetrics().density * 45 + 0.5f);

		try {
			// 事件性能监控 首页实习列表api首次响应时间
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S050700B01", "1");
		} catch (Exception e) {
		}
		// http请求统计 首页实习列表
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B10", "0");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PreferenceManager.getDefaultSharedPreferences(mContext);

		// Makes the first onResume after creation reload page 1 for a logged-in user.
		isChange = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_home_pra_postion, container,
				false);

		return view;
	}

	/**
	 * 初始化控件。
	 */
	private void initView() {

		mPageTitle = (TextView) findViewById(R.id.mpagetitle);
		mPageTitle.setText("实习");

		filterBt = (TextView) findViewById(R.id.filter);

		mNetworkManager = NetworkManager.getInstance(mContext);
		mShowMenuBtn = (Button) findViewById(R.id.show_menu);
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);

		mLatestNewsRecrBase = (PullToRefreshListView) findViewById(R.id.attention_company_lv);
		mLastestNewsRecrList = mLatestNewsRecrBase.getRefreshableView();
		mRefreshView = (TextView) findViewById(R.id.network_error_attention);

		mLastestNewsRecrList.setDivider(null);
		mLastestNewsRecrList.setDividerHeight(0);
		mLastestNewsRecrList
				.setSelector(R.drawable.selector_career_talk_item);

		filterBt.setOnClickListener(this);
		mShowMenuBtn.setOnClickListener(this);
		mLatestNewsRecrBase.setOnRefreshListener(new MyOnRefreshListener());

		// mContext is cast to Activity here and in other places, so the fragment must be hosted by
		// an Activity.
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);

		// The footer is inflated once; refreshFooterView attaches it only when more pages exist.
		mFooterView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);

		mSearchMoreBtn.setOnClickListener(this);

	}

	/**
	 * 初始化数据。
	 */
	private void initData() {

		RecommData = new ArrayList<RecommendRecrBeen>();
		mPreferences = Preferences.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		mRequestBean = new RequestListBean();
		mData = new ArrayList<SubPosition>();
		mAdapter = new PracticeInfoAdapter(mContext, mData,
				mLastestNewsRecrList);
		mLastestNewsRecrList.setAdapter(mAdapter);
		mLastestNewsRecrList.setOnItemClickListener(this);

		// Starts at page 1 with 30 rows per page; both pageNo and pageIndex are kept, but
		// requestData sends only pageIndex.
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageIndex(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mUid = mPreferences.getUId();
		mRequestBean.setUid(mUid);

		// 默认请求“我关注的”列表
		mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
		// Hides the retry view and the footer until a response shows there is more to load.
		mRefreshView.setVisibility(View.GONE);

		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);

	}

	/**
	 * 判断用户是否登录，已登录则请求第1页数据。
	 * 
	 * @return 是否已登录
	 */
	private boolean toRequest() {
		boolean isLogin = true;

		LogUtil.i("UID_", mUid + "   uid");
		// mUid must be non-null here because equals is called on it; "0" or empty counts as not
		// logged in, and no request is sent.
		if (mUid.equals("0") || mUid.equals("")) {
			isLogin = false;
		} else {
			mRequestBean.setUid(mUid);
			mRequestBean.setPageIndex(mPageNo);
			requestData(mRequestBean, SEARCH_TYPE_MY_ATTENTION, true);
		}
		return isLogin;
	}

	/**
	 * 网络请求的操作。
	 * 
	 * @param mRequestBean
	 * @param what
	 * @param isShowDialog
	 */
	private void requestData(RequestListBean mRequestBean, int what,
			boolean isShowDialog) {

		RequestPractice request = new RequestPractice();
		// The uid is re-read from preferences for each request so a login or logout is picked up;
		// only uid, pageIndex and pageSize go into the JSON param.
		mUid = mPreferences.getUId();
		request.uid = mUid;

		request.pageIndex = mRequestBean.getPageIndex();
		request.pageSize = mRequestBean.getPageSize();

		// For type-0 requests, the retry view is hidden while the request is in flight.
		if (what == SEARCH_TYPE_MY_ATTENTION) {
			if (mRefreshView.getVisibility() == View.VISIBLE) {
				mRefreshView.setVisibility(View.INVISIBLE);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "searchPracticeList"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));
		// The callback object keeps what and isShowDialog, so each reply is applied according to
		// the type it was sent with.
		NetworkManager.getInstance(mContext).asyncGetRequest(
				"http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what, isShowDialog));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubPosition info;
		if (mData == null || mData.size() <= 0) {
			return;
		}

		// Positions are shifted by one against mData: position 1 opens mData.get(0), and positions
		// past the end are ignored.
		if (position - 1 < mData.size()) {

			info = mData.get(position - 1);
			if (info == null) {
				return;
			}

			// Records the job as read before opening it; isRefresh makes onStop redraw the list
			// after the detail screen covers it.
			mDatabaseCenter
					.savePracticeAlreadyRead(info.getJid());

			Intent intent = new Intent();
			intent.putExtra("recr", info.getJid());
			intent.setClass(mContext, PramayPostionDetailUI.class);
			startActivity(intent);
			isRefresh = true;
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);

			try {
				// 事件性能监控 首页实习列表详情api首次响应时间
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S030200E01", "1");
			} catch (Exception e) {
			}

		}

	}

	@Override
	public void onStop() {

		super.onStop();
		// Keeps the current city id, using the default when none is stored.
		mCityCode = getSelectedCityId();

		LogUtil.i("onStop", "onStop");

		// Redraws the rows only when a detail screen was opened from the list.
		if (isRefresh) {
			mAdapter.notifyDataSetChanged();
			isRefresh = false;
		}
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.footer:
			// A visible progress bar means a load-more is already running, so repeated taps are
			// ignored.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				LogUtil.i("footView", "click");
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);

				// Advances pageIndex by one, for example from 1 to 2, and requests with type 2 so
				// the reply is appended. Nothing is requested before a first success or while the
				// list is empty.
				if (isRequest && mData.size() > 0) {
					mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
					mRequestBean.setPageSize(mPageSize);
					mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);
					requestData(mRequestBean, RECR_LATEST_NEWS_TAB, false);
				}
			}
			break;
		case R.id.network_error_attention:

			// 设置重新加载第1页的数据标识
			mRequestBean.setPageNo(1);
			// Retry reloads page 1 with the dialog and replaces the list.
			mRequestBean.setPageIndex(mPageNo);
			requestData(mRequestBean, SEARCH_TYPE_MY_ATTENTION, true);
			break;
		// The host Activity must be CytavoMainActivity for the cast below.
		case R.id.show_menu:
			((CytavoMainActivity) getActivity()).showMenu();
			break;

		case R.id.filter:
			intent = new Intent();
			intent.setClass(mContext, SearchPracticeUI.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int v, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	/**
	 * 刷新加载更多View状态。
	 * 
	 * @param isShow
	 */
	private void refreshFooterView(boolean isShow) {
		// The footer count checks keep the footer attached at most once, so a call has no effect
		// when the footer is already in the requested state.
		if (isShow && mLastestNewsRecrList.getFooterViewsCount() == 0) {
			mLastestNewsRecrList.addFooterView(mFooterView);
		}

		if (!isShow && mLastestNewsRecrList.getFooterViewsCount() > 0) {
			mLastestNewsRecrList.removeFooterView(mFooterView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge shows when preferences report any pending message or feed count above zero;
		// the change is posted through the handler.
		if ((mPreferences.getIsHaveMessage() <= 0)
				&& (mPreferences.getIsHaveFeed() <= 0)) {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}

		mUid = CampusApp.getUId();

		// Users with uid "0" or empty stop here, leaving isChange set for a later resume.
		if (mUid != null && mUid.equals("0") || "".equals(mUid)) {
			return;
		}

		getSelectedCityId();
		// isChange is cleared only when toRequest sends the request, so a pending reload waits
		// until a resume by a logged-in user.
		if (isChange) {
			mRequestBean.setPageNo(1);
			mRequestBean.setPageIndex(mPageNo);
			if (toRequest()) {
				isChange = false;
			}
		}

		// http请求统计 首页新消息
		DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01", "4");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);

		}
	}

	/**
	 * 注册关注改变广播 用于数据同步
	 */
	private void registerReceiver() {

		mReceiver = new AttentionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_attention");
		intentFilter.addAction("change_corp_status");
		intentFilter.addAction("com.cytavo.campus.logout.successfully");
		intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		intentFilter.addAction("com.cytavo.campus.login.successfully");
		mContext.registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * An attention or company-status change only sets isChange, leaving the reload to onResume. A
	 * login or logout also clears isRequest and reruns initData, which builds a fresh list,
	 * adapter and page-1 request bean.
	 */
	public class AttentionChangeReceiver extends BroadcastReceiver {

		CareerTalk info = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				if (intent.getAction().equals("change_corp_status")
						|| intent.getAction().equals("change_attention")) {
					isChange = true;

				} else if (intent.getAction().equals(
						"com.cytavo.campus.logout.successfully")

						|| intent.getAction().equals(
								"com.cytavo.campus.login.successfully")) {
					// 设置重新加载第1页的数据标识
					isRequest = false;
					isChange = true;
					initData();

				} else if (intent.getAction().equals(
						"com.cytavo.campus.refresh.notifications.bubbles")) {
					// The badge broadcast shows the new-item badge through the handler.
					mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);

				} else if (intent.getAction().equals(
						"com.cytavo.campus.refresh.notifications.bubbles_cancel")) {
					mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
				}
			}
		}

	}

	/**
	 * 刷新监听。
	 * 
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		/**
		 * Pull-down resets to page 1 and sends type 1, so the reply replaces the list and ends the
		 * refresh animation.
		 */
		@Override
		public void onPullDownToRefresh() {
			// 设置重新加载第1页的数据标识
			mRequestBean.setPageNo(1);
			mRequestBean.setPageIndex(mPageNo);

			mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);

			requestData(mRequestBean, RECR_SAME_SCHOOL_TAB, false);

		}

		@Override
		public void onPullUpToRefresh() {
			if (isRequest) {// 防止mRequestBean在初始状态被赋值导致异常
				// Both counters advance together, for example from page 2 to 3, and type 2 appends
				// the reply; rollBackPage or handlerError step back on failure.
				mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
				mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);

				requestData(mRequestBean, RECR_LATEST_NEWS_TAB, false);
			} else {
				// 之前初始请求为加载成功，则不需要切换到下一页
				mLatestNewsRecrBase.onRefreshComplete();
			}
		}
	}

	/**
	 * Applies every view change for this fragment. Created as a field with the no-argument Handler
	 * constructor, it delivers on the Looper of the thread that constructs the fragment.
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

			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case NETWORK_ERROR:
				ToastFactory
						.getToast(mContext, getString(R.string.network_error))
						.show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;

			case REQUEST_DATA_SUCCESS:

				// arg1 holds the request type: 0 (initial load or retry) and 1 (pull-down) clear
				// the list first, 2 (load-more) appends, and any other type drops the reply
				// without touching the list.
				switch (msg.arg1) {
				case RECR_SAME_MAJOR_TAB:
				case RECR_SAME_SCHOOL_TAB:
					// 首次加载或下拉刷新时先清空列表
					mData.clear();
					break;
				case RECR_LATEST_NEWS_TAB:
					break;
				default:
					return;
				}

				// Adding mRequestData after the clear leaves only the newest page for replacing
				// loads.
				if (mRequestData != null) {
					mData.addAll(mRequestData);
				}
				mAdapter.notifyDataSetChanged();

				// hasMore 0 means the server reports no further page, so the footer is removed.
				if (hasMore == 0) {
					refreshFooterView(false);
				} else {
					refreshFooterView(true);
				}
				break;

			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error))
						.show();
				break;

			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;

			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext, getString(R.string.data_null))
						.show();
				break;

			case REFRESH_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				break;
			case SEARCH_MORE_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 网络请求统一回调函数 注意：安全起见该解析方法在非UI线程回调，不要在此方法中弹出Dialog等需要在UI线程的操作。
	 */
	class MyJSONInterpret implements JSONInterpret {

		/**
		 * Request type this reply belongs to; it selects the handler branch and the progress
		 * indicator to stop.
		 */
		private int what;
		private boolean isShowDialog;
		/**
		 * Set by handlerError; once set, cancelProgress of this callback skips its completion
		 * messages, which handlerError sends itself.
		 */
		private boolean isError = false;

		public MyJSONInterpret(int what, boolean isShowDialog) {
			this.what = what;
			this.isShowDialog = isShowDialog;
		}

		@Override
		public void interpret(String json) {

			LogUtil.i("json", json);

			try {
				// 统计http请求 首页职位列表http请求
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S030000R01", "0");
			} catch (Exception e) {
			}
			SubPositionList list = JsonUtil.getPositionListFromJson(json);
			// There are three outcomes. Code 0 with a list posts the page to the handler, and code
			// 0 without a list goes to handlerError. Anything else, including a null parse result,
			// clears hasMore and posts a system-error toast.
			if (list != null && list.getCode() == 0 && list.getPositionList() != null) {
				hasMore = list.getHasMore();
				mRequestData = list.getPositionList();

				Message message = mHandler.obtainMessage();
				message.what = REQUEST_DATA_SUCCESS;
				message.arg1 = what;
				mHandler.sendMessage(message);
			} else if (list != null && list.getCode() == 0 && list.getPositionList() == null) {

				handlerError();
			} else {
				hasMore = 0;
				mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
			}
		}

		@Override
		public void launchProgress() {
			// The dialog is shown only for requests sent with isShowDialog, which are the initial
			// load and retry.
			if (isShowDialog) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

		@Override
		public void cancelProgress() {
			if (!isError) {
				// A completed request marks the first load as done, which unlocks load-more.
				isRequest = true;
				// 加载网络错误出现，隐藏重新加载界面
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);

				// Stops the indicator that matches the request type: the dialog for type 0, the
				// pull refresh for 1 and the footer spinner for 2.
				switch (what) {
				case SEARCH_TYPE_MY_ATTENTION:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case RECR_SAME_SCHOOL_TAB:
					Message msg = mHandler.obtainMessage();
					msg.what = REFRESH_COMPLETE;
					mHandler.sendMessage(msg);

					break;
				case RECR_LATEST_NEWS_TAB:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				default:
					break;
				}

			}

		}

		@Override
		public void networkException(NetworkException e) {
			// A network failure undoes a pending load-more page step before the toast is posted.
			rollBackPage();
			mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
		}

		@Override
		public void noNetwork() {
			rollBackPage();
			mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			return;
		}

		private void rollBackPage() {
			// Only load-more advanced the page, so only type 2 steps back; both counters stop at
			// 1, so pageIndex 3 becomes 2 and 1 stays 1.
			if (what == RECR_LATEST_NEWS_TAB) {
				if (mRequestBean.getPageNo() > 1) {
					mRequestBean.setPageNo(mRequestBean.getPageNo() - 1);
				}
				if (mRequestBean.getPageIndex() > 1) {
					mRequestBean.setPageIndex(mRequestBean.getPageIndex() - 1);
				}
			}
		}

		// 统计请求后 返回code为0 但是postiolist为null 显示刷新页面的 处理方式
		private void handlerError() {

			isError = true;
			// The data-null toast appears only when no load has completed and the list is empty.
			if (isRequest == false && mData.size() == 0) {

				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

			switch (what) {
			case SEARCH_TYPE_MY_ATTENTION:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case RECR_SAME_SCHOOL_TAB:
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_COMPLETE;
				mHandler.sendMessage(msg);
				break;

			case RECR_LATEST_NEWS_TAB:
				// Load-more steps back one page from pageNo and copies the result into pageIndex:
				// pageNo 3 gives 2 and 2, while pageNo 1 stays 1 and 1.
				int no = mRequestBean.getPageNo();
				if (no > 1) {
					mRequestBean.setPageNo(no - 1);
					mRequestBean.setPageIndex(no - 1);
				} else {
					mRequestBean.setPageNo(1);
					mRequestBean.setPageIndex(1);
				}

				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 处理banner的点击事件
	 */
	private void onBannerClick(RecommendRecrBeen bean) {
		// Only banners of type "100" open a web page, with title and URL passed as extras; a null
		// type or any other type does nothing.
		if (bean.getType() != null) {

			if (bean.getType().equals("100")) {
				Intent GGIntent = new Intent();
				GGIntent.setClass(mContext, AdvertiseFromWebUI.class);
				GGIntent.putExtra("title", bean.getTitle());
				GGIntent.putExtra("url", bean.getHttpUrl());
				startActivity(GGIntent);
			}
		}

	}

	private String getSelectedCity() {

		String city_name = mPreferences.getSelectCityName();
		// TextUtils.isEmpty covers both null and empty, so a fixed default city name is returned
		// when none is saved.
		if (TextUtils.isEmpty(city_name)) {
			city_name = "北京";
		}
		return city_name;
	}

	private String getSelectedCityId() {

		String city_name = mPreferences.getSelectCityID();
		// Falls back to a fixed default id when no city id is stored.
		if (TextUtils.isEmpty(city_name)) {
			city_name = "110000";
		}
		return city_name;
	}

	/**
	 * request请求参数封装
	 */
	class RequestPractice {
		/**
		 * Field names become the JSON keys of the param that requestData sends.
		 */
		String uid;
		int pageIndex;
		int pageSize;
	}

	/**
	 * Claims horizontal drags only while the fragment is visible, and only for touches in the band
	 * below the title. With mTitleHeight 90 and a pager 300 pixels tall, downY from 90 to 390
	 * returns true.
	 */
	@Override
	public boolean canScrollHorizontal(int direction, float downX, float downY) {

		if (!isVisible()) {
			return false;
		}

		if (downY < mTitleHeight) {
			return false;
		}

		if (downY > (mTitleHeight + mPager.getHeight())) {
			return false;
		}

		return true;
	}

	public void getXuanjiangInfo() {

	}

	@Override
	public void onCountChanged(boolean hasNew) {
		// hasNew swaps the menu button background between the has-new selector and the normal
		// selector.
		mShowMenuBtn
				.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
						: R.drawable.side_menu_handle_selector);
	}

	@Override
	public void onPageSelected(int position) {
	}

}
