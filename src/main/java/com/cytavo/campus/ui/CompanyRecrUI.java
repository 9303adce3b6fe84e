/*
 * Shows one company's career talks, recruitment notices and followed positions in a single
 * pull-to-refresh list, and lets a user with an empty list follow the company. init starts three
 * independent requests, and each network callback stores its list in its own field and posts a
 * message to mHandler. The handler tags the items, appends them to mData and refreshes the
 * adapter, so the three groups appear in whatever order their replies arrive. Company data comes
 * from the parent CompanyDetailUI. Follow-state changes are shared with other screens through the
 * "change_corp_status" broadcast, which this screen also listens for.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CompanyRecrInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.CompanyRecrInfoList;
import com.cytavo.campus.bean.RequestFollowCorp;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyRecrUI extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CompanyRecrUI.class.getSimpleName();

	private PullToRefreshListView mListBase;
	private ListView mListView;

	private LinearLayout mEmptyView;

	/**
	 * Message codes posted by the request callbacks and handled in mHandler; each value only has
	 * to be distinct from the others in this class.
	 */
	private static final int REQUEST_DATA_PULL_DOWN_SUCCESS = 15002;

	private static final int REQUEST_DATA_PULL_DOWN_SUCCESS_T = 15003;

	private static final int REQUEST_DATA_PULL_DOWN_SUCCESS_POSTION = 15004;

	private static final int REQUEST_DATA_FAIL = 15005;

	private static final int MSG_FOLLOW_CORP_SUCCESS = 15006;

	private static final int MSG_FOLLOW_CORP_FAIL = 15007;

	private static final int NETWORK_ERROR = 15008;

	private static final int NETWORK_NULL = 15009;

	private static final int MSG_GET_RECR_LIST_WAITING = 15010;

	private static final int MSG_GET_RECR_LIST_ERROR = 15011;

	private static final int MSG_GET_RECR_LIST_NULL = 15012;

	/**
	 * Request code for the login screen; onActivityResult follows the company only when this code
	 * returns with RESULT_OK.
	 */
	private static final int REQ_MSG_LOGIN_RECR = 300001;

	/**
	 * Page size for the career-talk request only; with page 1 fixed, at most this many talks are
	 * asked for, while the position request asks for 30.
	 */
	private int mPageSize = 300;

	/**
	 * Combined list bound to the adapter; init replaces it with a new list on each refresh, and
	 * each handler success case appends one group to it.
	 */
	private ArrayList<CareerTalk> mData;
	/**
	 * Filled by the request callbacks before they post their success message, and read by the
	 * matching handler case; a later reply overwrites the previous list.
	 */
	private ArrayList<CareerTalk> mRecrDataFromServer;
	private ArrayList<CareerTalk> mCareerData;
	private ArrayList<CareerTalk> mPostionData;

	private CompanyDetailUI mParent;
	private CompanyRecrInfoAdapter mAdapter;

	private RequestListBean mRequestBean;
	private NetworkManager mNetworkManager;

	private Preferences mPreferences;

	private View mViewError;
	private View mViewWaiting;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DJAnalyticsTracker.updateOnlineConfig(this);
		
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		
		setContentView(R.layout.layout_company_recr_list);

		mContext = this;
		
		DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S080000B01","0");
		
		mPreferences = Preferences.getInstance(mContext);

		// The cast requires this activity to be hosted inside CompanyDetailUI; mParent.mCompany
		// supplies the corp id and follow state used throughout.
		mParent = (CompanyDetailUI) getParent();
		mNetworkManager = NetworkManager.getInstance(this);

		findViews();
		init();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBoradcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private void findViews() {

		mListBase = (PullToRefreshListView) findViewById(R.id.company_recr_list);
		
		mViewError = findViewById(R.id.recr_view_error);
		mViewError.setOnClickListener(this);
		mViewWaiting = findViewById(R.id.recr_view_waiting);

		mListBase = (PullToRefreshListView) findViewById(R.id.company_recr_list);
		// Both pull directions call init, which reloads all three groups from scratch.
		mListBase.setOnRefreshListener(mOnRefreshListener2);
		mListView = mListBase.getRefreshableView();
		
		mEmptyView = (LinearLayout) findViewById(R.id.company_recr_emptyview);
		// The ListView shows mEmptyView whenever the adapter has no items, which is also the click
		// target for following the company.
		mListView.setEmptyView(mEmptyView);

	}
	
	/**
	 * Hides the list and error view while the first career-talk request is pending; the handler's
	 * success and failure cases undo this.
	 */
	private void showWaitingView(){
		mListBase.setVisibility(View.GONE);
		mViewError.setVisibility(View.GONE);
		mViewWaiting.setVisibility(View.VISIBLE);
	}
	
	private void dismissWaitingView(){
		mViewWaiting.setVisibility(View.GONE);
	}
	
	private void dismissErrorView(){
		mViewError.setVisibility(View.GONE);
	}

	/**
	 * A fresh mData and adapter mean earlier items are dropped rather than merged; the three
	 * requests that follow each append their own group.
	 */
	private void init() {
		if (mData != null) {
			mData.clear();
		}
		mData = new ArrayList<CareerTalk>();
		mAdapter = new CompanyRecrInfoAdapter(mContext, mData, mParent);
		mRequestBean = new RequestListBean();
		mListView.setAdapter(mAdapter);
		getCareerTalkData(true);
		pullDownToRefresh(true);
		requestPostionRefresh(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_recr_emptyview:
			// Clicking the empty view follows the company directly when logged in and not yet
			// followed; an already followed company makes the click do nothing.
			if (mPreferences.isLogged()) {
				if (!mParent.mCompany.isFollowed()) {
					followCorp();
				}
			} else {
				// go to login page
				startActivityForResult((new Intent(mContext, LoginUI.class))
						.putExtra("tip",
								getString(R.string.login_put_back_recr_and_career_list))
						.putExtra("register_from", "9"), REQ_MSG_LOGIN_RECR);
			}
			break;
		
		case R.id.recr_view_error:
			// Retry re-requests only the recruitment list, and its result is appended to the
			// current mData.
			pullDownToRefresh(true);
			break;

		}
	}
	/**
	 * 登录返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_MSG_LOGIN_RECR
				&& resultCode == RESULT_OK) {
			// Reached only after a successful login started from the empty-view click, so the
			// follow the user asked for is completed.
			followCorp();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关注公司
	 */
	private void followCorp() {
		// Sends one follow entry with followed set to true for the current company, wrapped with
		// the user id as JSON in the "param" value; unlike the list requests this one is a POST.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "followCorp"));

		RequestFollowCorp.FollowCorpBean bean = new RequestFollowCorp.FollowCorpBean();
		bean.setCorpId(mParent.mCompany.getCorpId());
		bean.setFollowed(true);

		ArrayList<RequestFollowCorp.FollowCorpBean> list = new ArrayList<RequestFollowCorp.FollowCorpBean>();
		list.add(bean);

		RequestFollowCorp request = new RequestFollowCorp();
		request.setUid(CampusApp.getUId());
		request.setFollowList(list);
		params.add(new BasicNameValuePair("param",
				JsonUtil.Object2Json(request)));

		mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						
					}

					@Override
					public void interpret(String json) {
						ResponseBean resp = JsonUtil.getResponse(json);
						// A response code of 0 counts as success; any other code reports failure
						// through a toast only.
						if (resp.getCode() == 0) {
							mHandler.obtainMessage(MSG_FOLLOW_CORP_SUCCESS)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_FOLLOW_CORP_FAIL)
									.sendToTarget();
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
	 * Runs on the thread that created the activity, so all view and adapter changes made from
	 * request results happen here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA_PULL_DOWN_SUCCESS:// 招聘
				dismissWaitingView();
				dismissErrorView();
				// Marks the first item of the group with 1 and the rest with 2, and tags every
				// item with 2 for recruitment; for three items the flags become 1, 2, 2.
				for (int i = 0; i < mRecrDataFromServer.size(); i++) {
					if (i == 0) {
						mRecrDataFromServer.get(i).setIsFrist(1);	//设置是否是招聘的第一个
					} else {
						mRecrDataFromServer.get(i).setIsFrist(2);
					}
					mRecrDataFromServer.get(i).setTagIndex(2);		//设置1，2，3来表示到底是 宣讲会 招聘 和 职位
				}

				// An empty result adds nothing and does not call onRefreshComplete; the career-talk
				// case below ends the refresh for any result.
				if (mRecrDataFromServer.size() > 0) {
					mData.addAll(mRecrDataFromServer);
					mAdapter.setitems(mData);
					mAdapter.notifyDataSetChanged();
					mListBase.onRefreshComplete();
					mListBase.setVisibility(View.VISIBLE);
				}
				
				DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S060500E01","0");
				
				break;
			// Career talks are tagged 1. Their request posts this message also for an empty list,
			// so it ends the refresh and the waiting view that request showed.
			case REQUEST_DATA_PULL_DOWN_SUCCESS_T:// 宣讲会
				dismissWaitingView();
				dismissErrorView();
				for (int i = 0; i < mCareerData.size(); i++) {
					if (i == 0) {
						mCareerData.get(i).setIsFrist(1);	//设置是否是宣讲会的第一个
					} else {
						mCareerData.get(i).setIsFrist(2);
					}
					mCareerData.get(i).setTagIndex(1);		//设置1，2，3来表示到底是 宣讲会 招聘 和 职位

				}

				if (mCareerData.size() > 0) {
					mData.addAll(mCareerData);
					mAdapter.setitems(mData);
					mAdapter.notifyDataSetChanged();
				}
				mListBase.onRefreshComplete();
				mListBase.setVisibility(View.VISIBLE);

				break;
			// Positions are tagged 3. As with career talks, an empty list still reaches this case.
			case REQUEST_DATA_PULL_DOWN_SUCCESS_POSTION://职位
				dismissWaitingView();
				dismissErrorView();
				for (int i = 0; i < mPostionData.size(); i++) {
					if (i == 0) {
						mPostionData.get(i).setIsFrist(1);	//设置是否是职位的第一个
					} else {
						mPostionData.get(i).setIsFrist(2);
					}
					mPostionData.get(i).setTagIndex(3);		//设置1，2，3来表示到底是 宣讲会 招聘 和 职位

				}

				if (mPostionData.size() > 0) {
					mData.addAll(mPostionData);
					mAdapter.setitems(mData);
					mAdapter.notifyDataSetChanged();
					mListBase.onRefreshComplete();
					mListBase.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.system_error)).show();
				
				dismissWaitingView();
				dismissErrorView();
				// The error view is shown only when no group has made the list visible yet, so a
				// failure after some data loaded keeps that data on screen.
				if (mListBase.getVisibility() != View.VISIBLE) {
					mViewError.setVisibility(View.VISIBLE);
				}
				mListBase.onRefreshComplete();
				break;
			case MSG_FOLLOW_CORP_SUCCESS:
				// Updates the shared company object before refreshing, so refreshEmptyView removes
				// the click listener.
				mParent.mCompany.setFollowed(true);

				refreshEmptyView();

				Intent intent = new Intent();
				intent.setAction("change_corp_status");
				intent.putExtra("corp", mParent.mCompany);
				// Other screens listening for "change_corp_status" get the updated company; this
				// activity's own receiver also gets it and refreshes the empty view again.
				sendBroadcast(intent);

				ToastFactory.getToast(
						mContext,
						getString(R.string.company_career_talk_follow_success))
						.show();
				break;
			case MSG_FOLLOW_CORP_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.company_career_talk_follow_fail))
						.show();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;

			case NETWORK_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;
				
			case MSG_GET_RECR_LIST_WAITING:
				showWaitingView();
				break;
			// This hides the waiting view but does not show the list. If the list is hidden, the
			// error view is shown so the request can be retried.
			case MSG_GET_RECR_LIST_ERROR:
				dismissWaitingView();
				if (mListBase.getVisibility() != View.VISIBLE) {
					mViewError.setVisibility(View.VISIBLE);
				}
				mListBase.onRefreshComplete();
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case MSG_GET_RECR_LIST_NULL:
				// A missing network only ends the refresh and shows a toast; the visibility of the
				// list and the other views is left as it is.
				mListBase.onRefreshComplete();
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the follow state each time the screen returns, since another screen may have
		// changed it.
		refreshEmptyView();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("change_corp_status");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshEmptyView();
		}
	};

	/**
	 * The empty view is clickable only while the company is not followed, so a followed company
	 * cannot trigger another follow request.
	 */
	private void refreshEmptyView() {
		if (mParent.mCompany.isFollowed()) {
			mEmptyView.setOnClickListener(null);
		} else {
			mEmptyView.setOnClickListener(this);
		}
	}

	/**
	 * 获取宣讲会数据
	 */
	private void getCareerTalkData(final boolean isShowDialog) {
		// Requests page 1 of career talks for this company and user with search type 3, using
		// mPageSize as the page size.
		mRequestBean = new RequestListBean();
		mRequestBean.setPageNo(1);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setCorpId(mParent.mCompany.getCorpId());
		mRequestBean.setUid(CampusApp.getUId());
		mRequestBean.setSearchType(3);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getSemiList"));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(mRequestBean)));
		

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						// Only this request of the three shows the waiting view, and only when
						// asked to; init always passes true.
						if(isShowDialog){
							mHandler.obtainMessage(MSG_GET_RECR_LIST_WAITING).sendToTarget();
						}
					}

					@Override
					public void interpret(String json) {
						// 获取宣讲会数据JSON
						SemiList semiList = JsonUtil
								.getSemiListFromJson(json);
						// A zero code posts its list, also an empty one; only a null list posts
						// nothing.
						if (semiList.getCode() == 0) {
							mCareerData = semiList.getSemiList();
							if(mCareerData != null){
								mHandler.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS_T)
								.sendToTarget();
							}
							
						} else {
							mHandler.obtainMessage(REQUEST_DATA_FAIL)
									.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {
						
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_GET_RECR_LIST_ERROR).sendToTarget();
						
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_GET_RECR_LIST_NULL).sendToTarget();
						
					}

				});
	}

	private void pullDownToRefresh(final boolean isShowDialog) {

		RequestCompanyRecrInfo request = new RequestCompanyRecrInfo();
		request.corpId = mParent.mCompany.getCorpId();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecrByCorpId"));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						
					}

					@Override
					public void interpret(String json) {
						CompanyRecrInfoList companyRecrInfoList = JsonUtil
								.getCompanyRecrInfoListFromJson(json);
						if (companyRecrInfoList.getCode() == 0) {
							mRecrDataFromServer = companyRecrInfoList.getRecrInfo();
							if(mRecrDataFromServer != null){
								mHandler.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS).sendToTarget();
							}
						} else {
							mHandler.obtainMessage(REQUEST_DATA_FAIL)
									.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {
						
					}

					@Override
					public void networkException(NetworkException e) {

						mHandler.obtainMessage(MSG_GET_RECR_LIST_ERROR).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_GET_RECR_LIST_NULL).sendToTarget();
					}

				});
	}

	/**
	 * Carries only the company id; JsonUtil turns it into the "param" value of the recruitment
	 * request.
	 */
	private class RequestCompanyRecrInfo {
		public String corpId;
	}

	/**
	 * 获取已关注的职位
	 */
	private void requestPostionRefresh(boolean isShowProgress) {
		// Requests page 1 of the user's followed positions for this company, at most 30, with
		// search type 1; isShowProgress is not read.
		RequestListBean request = new RequestListBean();
		request.setCorpId(mParent.mCompany.getCorpId());
		request.setPageSize(30);
		request.setPageIndex(1);
		request.setSearchType(1);
		request.setUid(CampusApp.getUId());

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getSubscriptionPositionList"));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						
					}

					@Override
					public void interpret(String json) {
						CompanyRecrInfoList companyRecrInfoList = JsonUtil
								.getCompanyRecrInfoListFromJson(json);
						if (companyRecrInfoList.getCode() == 0) {
							// Positions are read from the position list of the same response type
							// the recruitment request uses.
							mPostionData = companyRecrInfoList.getPositionList();
							if(mPostionData != null){
								mHandler.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS_POSTION).sendToTarget();
							}
						} else {
							mHandler.obtainMessage(REQUEST_DATA_FAIL)
									.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {
						
					}

					@Override
					public void networkException(NetworkException e) {

						mHandler.obtainMessage(MSG_GET_RECR_LIST_ERROR).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_GET_RECR_LIST_NULL).sendToTarget();
					}

				});
	}

	/**
	 * Pull-up does the same as pull-down: there is no paging, and both directions reload
	 * everything.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			init();
		}

		@Override
		public void onPullUpToRefresh() {
			init();
		}
	};


}
