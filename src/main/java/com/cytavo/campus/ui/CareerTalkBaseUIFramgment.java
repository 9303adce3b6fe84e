/*
 * Shows a paged list of career talks for one city, fetched as JSON through NetworkManager, and
 * lets the user open a talk, change city, load more pages or follow a company. Network callbacks
 * never change views: they store the page in mRequestData and post a message code to MyHandler,
 * which then updates mData, the adapter, the footer, the error view and the dialog.
 * mRequestSameCity and mPageNo are shared between first-page requests and load-more requests. A
 * broadcast receiver, registered at creation and removed in onDestroy, reacts to remind,
 * collection and notification events.
 */
package com.cytavo.campus.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CareerTalkAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RequestFollowCorp;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.BaseFragment;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.CareerTalkListView;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the footer, city selector, menu, empty-view and error views,
 * and as the item listener for the list.
 */
public class CareerTalkBaseUIFramgment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = CareerTalkBaseUIFramgment.class.getSimpleName();

	/**
	 * Message codes posted to MyHandler, one per request outcome; the two success codes differ in
	 * whether the page replaces mData or is appended to it.
	 */
	private static final int REQUEST_DATA_PULL_DOWN_SUCCESS = 15002;

	private static final int REQUEST_DATA_PULL_UP_SUCCESS = 15003;

	private static final int REQUEST_DATA_FAIL = 15005;

	private static final int MSG_FOLLOW_CORP_SUCCESS = 15006;

	private static final int MSG_FOLLOW_CORP_FAIL = 15007;

	/**
	 * Posted by the load-more and follow requests; the first-page request reports network failures
	 * with the MSG_GET_CAREER_LIST codes instead, whose handlers also manage the dialog and the
	 * error view.
	 */
	private static final int NETWORK_ERROR = 15008;

	private static final int NETWORK_NULL = 15009;

	private static final int MSG_GET_CAREER_LIST_WAITING = 15010;
	private static final int MSG_GET_CAREER_LIST_ERROR = 15011;
	private static final int MSG_GET_CAREER_LIST_NULL = 15012;

	/**
	 * Sent as searchType in every list request built here.
	 */
	private final static int SEARCH_TYPE_LIST = 2;

	/**
	 * Request code for the login screen opened from the empty view.
	 */
	private static final int REQ_MSG_LOGIN_CAREER_TALK = 30002;

	/**
	 * Created with the field initializers, so it binds to the looper of the thread that builds the
	 * fragment; callbacks post here so view changes run on that thread.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * These codes only toggle showNewImag: 3 hides it, 4 shows it.
	 */
	private static final int GONEICON_CACHE_FAILED = 3;
	private static final int VISIBLEIOCN_CACHE_FAILED = 4;

	private PullToRefreshListView2 mListBase;// 顶级视图

	/**
	 * Rebuilt by sortData: talks not yet passed first, then passed ones, each group in input
	 * order.
	 */
	private ArrayList<CareerTalk> mSortedRequestData;

	private NetworkManager mNetworkManager;

	/**
	 * Backing list of the adapter. Pull-down replaces its contents and load-more appends, but the
	 * list object itself is kept so the adapter sees the changes.
	 */
	private ArrayList<CareerTalk> mData;

	private CareerTalkAdapter mAdapter;

	private static final int TYPE_SEARCH = 2;

	/**
	 * Last page returned by a list request; written in a network callback before the message is
	 * posted, and read by MyHandler when that message arrives.
	 */
	private ArrayList<CareerTalk> mRequestData;

	private CareerTalkListView mListView;

	private RequestListBean mRequestBean;

	private LinearLayout mEmptyView;

	private View mViewError;

	private LayoutInflater mInflater;

	private Button mBackBtn;

	private int mPageNo = 1;

	/**
	 * Page size sent with every list request; a reply shorter than this removes the load-more
	 * footer.
	 */
	private int mPageSize = 30;

	private CompanyDetailUI mParent;

	/**
	 * Static, so one instance is shared by every instance of this fragment and created only on the
	 * first onActivityCreated.
	 */
	private static DatabaseCenter mDatabaseCenter;

	private LoadingDialog mProgressDialog;

	/**
	 * Load-more footer; inflated once and attached only while the last page was full.
	 */
	private View mFooterView;

	private View mSearchMoreBtn;

	private View mSearchProgress;

	private TextView mSearchMoreText;
	private Preferences mPreferences;
	private LinearLayout btn_select_city;

	// 跳转到选择城市的请求码
	private static final int REQUESTCODE_TO_SELECT_CITY = 71;
	private String mSelectCityName;
	private String mSelectCityId;
	private TextView mSelectCityText;
	/**
	 * Request bean for the current city; rebuilt for page 1 by initData, refresh, a city change
	 * and the pull gesture, and reused by load-more, which overwrites its page number.
	 */
	private RequestListBean mRequestSameCity;
	private boolean isSelectCity;
	private LinearLayout mBackTextView;
	private ImageView showNewImag;
	private ImageView mHandleHasNew;

	// 广播监听
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// refreshEmptyView runs for every registered action, including change_corp_status, which
		// has no branch below and which this fragment itself broadcasts after a follow succeeds.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 每次添加订阅之后重新处理emptyview
			refreshEmptyView();

			String action = intent.getAction();
			// Searches mRequestData, the last page fetched, for the id in the "id" extra. Those
			// objects were added to mData by reference, so the remind flag shows in the adapter
			// after the redraw; only the first match changes.
			if (action.equals("com.cytavo.campus.company.career.talk.ui")) {
				String semiId = intent.getStringExtra("id");
				for (CareerTalk talk : mRequestData) {
					if (talk.getSemiId().equals(semiId)) {
						talk.setRemind(true);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (action.equals("change_career_Colection")) {// 收藏状态改变
				// Reloads page 1 of the current city with the waiting dialog.
				refresh();
			} else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")) {
				// Shown through the handler, like the check in onResume.
				mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
			}
		}
	};

	/**
	 * Only ever makes the back button visible; nothing here hides it.
	 */
	private void refreshEmptyView() {
		mBackTextView.setVisibility(View.VISIBLE);
	};

	@Override
	protected boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.layout_career_talk_base, container,false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DJAnalyticsTracker.onCreate(mContext);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		
		// Created only once, since the field is static.
		if (mDatabaseCenter == null)
			mDatabaseCenter = new DatabaseCenter(mContext);
		
		// Any exception from this analytics call is swallowed, so setup goes on.
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S040200E01", "0");
		} catch (Exception e) {
		}
		btn_select_city = (LinearLayout) findViewById(R.id.btn_select_city);
		btn_select_city.setOnClickListener(this);
		mPreferences = Preferences.getInstance(mContext);
		mInflater = LayoutInflater.from(mContext);
		// findViews must come before init, because init binds the adapter to mListView, which
		// findViews looks up. initData runs last because it starts the first request, whose
		// replies touch those views.
		findViews();
		init();
		if (mData != null) {
			mData.clear();
		}
		// 企业招聘列表页面点击事件
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B09",
				"0");
		// 初始化操作
		initData();
		// Registered on mContext; the matching unregister is in onDestroy.
		registerBoradcastReceiver();
	}


	@Override
	public void onResume() {
		// The icon shows when either the message count or the feed count is above zero; when both
		// are zero or below, it is hidden.
		if (mPreferences.getIsHaveMessage() <= 0 && mPreferences.getIsHaveFeed() <= 0) {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}
		// Redraws the rows on return only when there is data to show.
		if (mAdapter != null && mData != null && mData.size() > 0) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void findViews() {
		mBackBtn = (Button) findViewById(R.id.show_menu);

		/** 判断有无更新的图标 **/
		mHandleHasNew = (ImageView) findViewById(R.id.tip_career);

		mSelectCityText = (TextView) findViewById(R.id.select_city_text_careertalk);
		// 有未读消息时在map icon上方显示新消息图标
		showNewImag = (ImageView) findViewById(R.id.tip_image);
		// 错误视图
		mViewError = findViewById(R.id.career_talk_view_error);
		// Tapping the error view reloads page 1.
		mViewError.setOnClickListener(this);
		// 获取顶级视图
		mListBase = (PullToRefreshListView2) findViewById(R.id.company_career_talk_list);

		// 设置下拉列表
		mListBase.setOnRefreshListener(mOnRefreshListener2);
		// 获取切实的触发事件的视图
		mListView = (CareerTalkListView) mListBase.getRefreshableView();
		// 在数据为空的情况下显示的视图
		mEmptyView = (LinearLayout) findViewById(R.id.company_career_talk_emptyview);
		// 绑定视图
		mListView.setEmptyView(mEmptyView);
		// The cast requires mContext to be an Activity.
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);

		// 无消息时返回按钮
		mBackTextView = (LinearLayout) findViewById(R.id.company_career_talk_empty_back);
		mBackTextView.setOnClickListener(this);
		mSelectCityText.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

		// The footer is inflated here but added to the list only once a full page arrives.
		initFooterView();
	}

	/**
	 * Hides the list and the error view while the dialog shows. The list becomes visible again
	 * only on pull-down success, which is how the failure handlers tell a first load apart from a
	 * later one.
	 */
	private void showWaitingView() {
		mListBase.setVisibility(View.GONE);
		mViewError.setVisibility(View.GONE);
		mProgressDialog.show();
	}

	private void dismissWaitingView() {
		mProgressDialog.close();
	}

	private void dismissErrorView() {
		mViewError.setVisibility(View.GONE);
	}

	private void initFooterView() {
		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);
	}

	private void init() {
		mNetworkManager = NetworkManager.getInstance(mContext);

		mRequestBean = new RequestListBean();

		mData = new ArrayList<CareerTalk>();
		mSortedRequestData = new ArrayList<CareerTalk>();
		// The adapter holds mData, so later changes to that list need only notifyDataSetChanged.
		mAdapter = new CareerTalkAdapter(mContext, mInflater, mData, mListView);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

		refreshEmptyView();
	}

	/**
	 * Splits the input by isPass and puts not-passed talks first, e.g. [A passed, B not, C not]
	 * gives [B, C, A]. Only mSortedRequestData is rebuilt; the input list keeps its order.
	 */
	private void sortData(ArrayList<CareerTalk> data) {
		mSortedRequestData.clear();

		ArrayList<CareerTalk> mPassedCareerTalks = new ArrayList<CareerTalk>();
		ArrayList<CareerTalk> mUnPassedCareerTalks = new ArrayList<CareerTalk>();

		for (CareerTalk item : data) {
			if (item.isPass()) {
				mPassedCareerTalks.add(item);
			} else {
				mUnPassedCareerTalks.add(item);
			}
		}
		mSortedRequestData.addAll(mUnPassedCareerTalks);
		mSortedRequestData.addAll(mPassedCareerTalks);
		// This notify is what redraws the list after a pull-down.
		mAdapter.notifyDataSetChanged();
	}

	private void initData() {
		// Falls back to a fixed default city name and id when none is chosen, so the first request
		// always carries a city.
		if (mSelectCityName == null || mSelectCityName.length() == 0) {
			mSelectCityName = "北京";
		}
		if (mSelectCityId == null || mSelectCityId.length() == 0 || mSelectCityId.equals("")) {
			mSelectCityId = "110000";
		}
		mRequestSameCity = new RequestListBean();
		// Resets the pull header before the first load starts.
		mListBase.onRefreshComplete();
		if (!TextUtil.isEmpty(mSelectCityName)) {
			mSelectCityText.setText(mSelectCityName);
			mRequestSameCity.setPageNo(mPageNo);
			mRequestSameCity.setPageSize(mPageSize);
			mRequestSameCity.setUid(getUid());
			mRequestSameCity.setCityId(String.valueOf(mSelectCityId));
			mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);
			isSelectCity = true;
		} else {
			mRequestSameCity = new RequestListBean();
			mSelectCityText.setText("北京");
			mRequestSameCity.setPageNo(mPageNo);
			mRequestSameCity.setPageSize(mPageSize);
			mRequestSameCity.setUid(getUid());
			mRequestSameCity.setCityId("110000");
			mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);
			isSelectCity = true;
		}

		// The first load shows the waiting dialog, which hides the list until page 1 arrives.
		pullDownToRefresh(mRequestSameCity, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer:
			// Taps are ignored while the spinner shows, so only one load-more runs at a time. Each
			// outcome of the load-more request hides the spinner again.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				pullUpToRefresh();
			}
			break;
		// Both city views open the same picker.
		case R.id.btn_select_city:
		case R.id.select_city_text_careertalk:// 当前城市
			toSelectCity();
			break;
		// The cast requires the host activity to be a CytavoMainActivity.
		case R.id.show_menu:
			((CytavoMainActivity)getActivity()).showMenu();
			break;
		case R.id.company_career_talk_empty_back:
			// Logged-in users follow the parent's company once; if it is already followed or there
			// is no parent company, nothing happens. Other users are sent to the login screen with
			// REQ_MSG_LOGIN_CAREER_TALK.
			if (mPreferences.isLogged()) {
				if ((mParent != null) && (mParent.mCompany != null)) {
					if (!mParent.mCompany.isFollowed()) {
						followCorp();
					}
				}
			} else {
				// The transition is set on the parent before the login screen starts.
				if (mParent != null) {
					mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
				}
				startActivityForResult(
						new Intent(mContext, LoginUI.class).putExtra("tip",
								getString(R.string.login_put_back_recr_and_career_list)).putExtra(
								"register_from", "10"), REQ_MSG_LOGIN_CAREER_TALK);
			}
			break;
		case R.id.career_talk_view_error:
			refresh();
			break;
		default:
			break;
		}
	}

	private void toSelectCity() {
		Intent mIntent = new Intent();
		// Passes this fragment's Class object, which is Serializable, as the "city" extra.
		mIntent.putExtra("city", CareerTalkBaseUIFramgment.class);
		Preferences mPreferences = Preferences.getInstance(mContext);
		// The first call passes -1 and clears the flag, so every later call passes the fixed id.
		if (mPreferences.getFirstIntoRecr()) {

			mIntent.putExtra("city_id", -1);

			mPreferences.saveFirstIntoRecr();

		} else {
			mIntent.putExtra("city_id", 110000);
		}
		mIntent.putExtra("city_name", mSelectCityName);

		mIntent.setClass(mContext, SelectCityNewUI.class);
		startActivityForResult(mIntent, REQUESTCODE_TO_SELECT_CITY);
		((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful city-picker results act here; any other request code, the login one
		// included, reaches only super.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_TO_SELECT_CITY)// 选择工作城市
		{
			mSelectCityName = data.getStringExtra("city_name");
			LogUtil.i("mSelectCityName", mSelectCityName + "  1");
			// city_id arrives as an int and is kept as its decimal string; a missing extra gives
			// "0".
			mSelectCityId = String.valueOf(data.getIntExtra("city_id", 0));
			mRequestSameCity = new RequestListBean();
			mRequestSameCity.setPageNo(1);
			mRequestSameCity.setPageSize(mPageSize);
			mRequestSameCity.setUid(getUid());
			mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);
			mRequestSameCity.setCityId(String.valueOf(mSelectCityId));
			mSelectCityText.setText(mSelectCityName);
			// Loads page 1 with the dialog; mPageNo is reset to 1 when the reply succeeds.
			pullDownToRefresh(mRequestSameCity, true);
		}

	}

	/**
	 * Builds the same request as a city change but keeps the current city. Used by the error view
	 * and the collection broadcast.
	 */
	private void refresh() {
		mRequestSameCity = new RequestListBean();
		mRequestSameCity.setPageNo(1);
		mRequestSameCity.setPageSize(mPageSize);
		mRequestSameCity.setUid(getUid());
		mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);
		mRequestSameCity.setCityId(String.valueOf(mSelectCityId));
		pullDownToRefresh(mRequestSameCity, true);
	}

	/**
	 * Adds the footer only when no footer is present and removes it only when one is, so repeated
	 * calls with the same flag leave at most one footer.
	 */
	private void refreshFooterView(boolean isShow) {
		if (isShow && (mListView.getFooterViewsCount() == 0)) {
			mListView.addFooterView(mFooterView);
		}
		if (!isShow && (mListView.getFooterViewsCount() > 0)) {
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * Only the three actions handled in onReceive get their own branch; change_corp_status only
	 * refreshes the empty view.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cytavo.campus.company.career.talk.ui");
		myIntentFilter.addAction("change_corp_status");
		myIntentFilter.addAction("change_career_Colection");
		myIntentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");

		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadcastReceiver);
		// Uses the static database center shared by all instances of this fragment.
		mDatabaseCenter.deleteRegisterItem();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (mData != null && mData.size() > 0)
			{
				// Position n opens mData index n-1, so position 1 opens the first talk and
				// position mData.size() opens the last. Any exception is swallowed by the catch.
				if (position <= mData.size()) {
					// 进入企业招聘信息点击事件
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060200L01", "0");
					CareerTalk info = mData.get(position - 1);
					Intent intent = new Intent();
					// The detail screen receives the talk id, the company id and the source marker
					// "3".
					intent.putExtra("semiId", info.getSemiId());
					intent.putExtra("corpId", info.getCorpId());
					intent.putExtra("from", "3");
					intent.setClass(mContext, CareerTalkDetailUI.class);
					startActivity(intent);
				}
			}

		} catch (Exception e) {

		}
	}

	// 下拉刷新
	private void pullDownToRefresh(RequestListBean request, final boolean isShowDialog) {
		// 添加查询参数
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 添加cmd
		params.add(new BasicNameValuePair("cmd", "getSemiList"));
		// 添加param JSON
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		// A response with code 0 posts its page, also an empty one, which then shows the empty view.
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			// Runs before the request. Only callers passing true get the waiting dialog, which
			// also hides the list and the error view.
			@Override
			public void launchProgress() {
				if (isShowDialog) {
					mHandler.obtainMessage(MSG_GET_CAREER_LIST_WAITING).sendToTarget();
				}
			}

			@Override
			public void interpret(String json) {
				// Any reply code other than 0 posts REQUEST_DATA_FAIL, which shows the error view
				// only if the list is still hidden.
				SemiList list = JsonUtil.getSemiListFromJson(json);

				if (list.getCode() == 0) {
					mRequestData = list.getSemiList();
					mHandler.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS).sendToTarget();
				} else {
					mHandler.obtainMessage(REQUEST_DATA_FAIL).sendToTarget();
				}

			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				// First-page network failures use the MSG_GET_CAREER_LIST codes, so the dialog
				// closes and the error view can appear.
				mHandler.obtainMessage(MSG_GET_CAREER_LIST_ERROR).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_GET_CAREER_LIST_NULL).sendToTarget();
			}

		});

	}

	/**
	 * Reuses mRequestSameCity instead of building a new bean, and overwrites its page, size, city,
	 * uid and type.
	 */
	private void pullUpToRefresh() {
		// Requests the page after the last one loaded. Refresh, a city change
		// and pull-down success all start again from page 1.
		mRequestSameCity.setPageNo(mPageNo + 1);
		mRequestSameCity.setPageSize(mPageSize);
		// mSelectCityId is already a String, so it is passed as is.
		mRequestSameCity.setCityId(mSelectCityId);
		mRequestSameCity.setUid(getUid());
		mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 添加cmd
		params.add(new BasicNameValuePair("cmd", "getSemiList"));
		// 添加param JSON
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestSameCity)));

		// Same endpoint and command as the first-page request, but no progress dialog.
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				SemiList list = JsonUtil.getSemiListFromJson(json);
				if (list.getCode() == 0) {
					// The reply replaces mRequestData even on a load-more; the handler then
					// appends it to mData.
					mRequestData = list.getSemiList();
					mHandler.obtainMessage(REQUEST_DATA_PULL_UP_SUCCESS).sendToTarget();
				} else {
					mHandler.obtainMessage(REQUEST_DATA_FAIL).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				// Load-more failures leave the list and the error view as they are; their handlers
				// reset the footer spinner and show a toast.
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();

			}
		});
	}

	/**
	 * Runs every view change that follows a request. As an inner class, it reads the fragment's
	 * fields directly.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA_FAIL: {// 数据请求出错
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
				dismissWaitingView();
				// The error view appears only while the list is hidden, that is, when no
				// first-page load has succeeded since the last waiting view.
				if (mListBase.getVisibility() != View.VISIBLE)
					mViewError.setVisibility(View.VISIBLE);
				mData.size();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				// Ends the pull state so the header can be pulled again.
				mListBase.onRefreshComplete();
			}
				break;
			case REQUEST_DATA_PULL_DOWN_SUCCESS: {
				dismissWaitingView();
				// Clearing and refilling keeps the same list object that the adapter holds.
				mData.clear();
				mData.addAll(mRequestData);
				// mData keeps server order; sortData's notifyDataSetChanged redraws the list.
				sortData(mData);

				// A pull-down always replaces the whole list, so paging starts again from page 1.
				// The load-more request reads this value for its next page.
				mPageNo = 1;

				if (!TextUtil.isEmpty(mSelectCityName)) {
					// 显示当前位置名称
					mSelectCityText.setText(mSelectCityName);

				}

				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				// A short page means there is no more data: e.g. 12 results with page size 30
				// removes the footer, while exactly 30 keeps it so page 2 can be requested.
				if (mRequestData.size() < mPageSize) {
					refreshFooterView(false);
				} else {
					refreshFooterView(true);
				}
				// From now on the list stays visible, so later failures skip the error view.
				mListBase.setVisibility(View.VISIBLE);

			}
				break;
			case REQUEST_DATA_PULL_UP_SUCCESS: {
				// The new page goes after the existing rows and is not re-sorted.
				mData.addAll(mRequestData);
				mAdapter.notifyDataSetChanged();
				// Counts the pages loaded. pullUpToRefresh requests the page after this one.
				mPageNo++;

				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				// Same footer rule: a full page of 30 keeps the footer for the next page.
				if (mRequestData.size() < mPageSize) {
					refreshFooterView(false);
				} else {
					refreshFooterView(true);
				}
			}
				break;
			// Also posted when followCorp fails on the network, which resets the footer spinner
			// even when it was not shown.
			case NETWORK_ERROR: {
				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
			}
				break;

			case NETWORK_NULL: {
				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
			}
				break;

			// Marks the parent's company as followed, then broadcasts change_corp_status with the
			// company; this fragment's own receiver gets that broadcast too.
			case MSG_FOLLOW_CORP_SUCCESS:
				mParent.mCompany.setFollowed(true);
				refreshEmptyView();
				Intent intent = new Intent();
				intent.setAction("change_corp_status");
				intent.putExtra("corp", mParent.mCompany);
				mContext.sendBroadcast(intent);
				ToastFactory.getToast(mContext, getString(R.string.company_career_talk_follow_success))
						.show();
				break;

			case MSG_FOLLOW_CORP_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.company_career_talk_follow_fail)).show();
				break;

			// First-page network failure: the dialog closes, and the error view appears only if
			// the list never became visible.
			case MSG_GET_CAREER_LIST_ERROR:
				dismissWaitingView();
				if (mListBase.getVisibility() != View.VISIBLE)
					mViewError.setVisibility(View.VISIBLE);
				mData.size();
				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;

			case MSG_GET_CAREER_LIST_NULL:
				mData.size();
				mListBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;

			// Posted from launchProgress only when the caller asked for the dialog.
			case MSG_GET_CAREER_LIST_WAITING:
				showWaitingView();
				break;
			case GONEICON_CACHE_FAILED: {// 隐藏新消息图标
				showNewImag.setVisibility(View.GONE);
			}
				break;
			case VISIBLEIOCN_CACHE_FAILED: {// 显示新消息图标
				showNewImag.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pulling down reloads page 1 without the dialog, because the pull header already shows
	 * progress.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// Builds a fresh request for page 1 and the current city, without showing a dialog.
			mRequestSameCity = new RequestListBean();
			mRequestSameCity.setPageNo(1);
			mRequestSameCity.setPageSize(mPageSize);
			mRequestSameCity.setUid(getUid());
			mRequestSameCity.setCityId(String.valueOf(mSelectCityId));
			mRequestSameCity.setSearchType(SEARCH_TYPE_LIST);

			pullDownToRefresh(mRequestSameCity, false);

		}

		// Pulling up does nothing; more pages load only through the footer button.
		@Override
		public void onPullUpToRefresh() {
		}
	};

	private String getUid() {
		return CampusApp.getUId();
	}

	/**
	 * Builds a one-entry follow list for the parent's company with followed set to true, and posts
	 * it. It reads mParent.mCompany, so callers check that both are non-null, as onClick does.
	 */
	private void followCorp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 添加cmd
		params.add(new BasicNameValuePair("cmd", "followCorp"));

		// 构建请求参数
		RequestFollowCorp.FollowCorpBean bean = new RequestFollowCorp.FollowCorpBean();
		bean.setCorpId(mParent.mCompany.getCorpId());
		bean.setFollowed(true);

		ArrayList<RequestFollowCorp.FollowCorpBean> list = new ArrayList<RequestFollowCorp.FollowCorpBean>();
		list.add(bean);

		RequestFollowCorp request = new RequestFollowCorp();
		request.setUid(getUid());
		request.setFollowList(list);

		// 添加param JSON
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		// Sent as POST, unlike the list requests, which use asyncGetRequest.
		mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
					}

					@Override
					public void interpret(String json) {
						ResponseBean response = JsonUtil.getResponse(json);
						// A reply code of 0 marks the company followed via
						// MSG_FOLLOW_CORP_SUCCESS; any other code only shows the failure toast.
						if (response.getCode() == 0) {
							mHandler.obtainMessage(MSG_FOLLOW_CORP_SUCCESS).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_FOLLOW_CORP_FAIL).sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {
					}

					@Override
					public void networkException(NetworkException e) {
						// Network failures reuse the load-more codes, whose handlers reset the
						// footer spinner and show a toast.
						mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(NETWORK_NULL).sendToTarget();

					}
				});
	}
}
