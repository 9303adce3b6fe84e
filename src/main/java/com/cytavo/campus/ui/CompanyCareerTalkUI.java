/*
 * Shows one company's career talks in a list inside the CompanyDetailUI parent, fetched from the
 * server by the company's corp id, with a follow button on the empty view. Network callbacks store
 * each reply page in mRequestData and post a message to MyHandler. The handler merges that page
 * into mData, rebuilds mSortedRequestData through sortData, and updates the footer, waiting and
 * error views. A first load or pull-down replaces mData and resets the page to 1, while the footer
 * button asks for the next page and appends it. Following needs login: without it LoginUI is
 * started for a result, and a RESULT_OK reply sends the follow request.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CompanyCareerTalkAdapter;
import com.cytavo.campus.bean.CareerTalk;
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 宣讲会列表页面（公司简介）  **/
public class CompanyCareerTalkUI extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
  
  @SuppressWarnings("unused")
  private static final String TAG = CompanyCareerTalkUI.class.getSimpleName();
  // 上下文
	private Context mContext;
  // 父层Activity
	private CompanyDetailUI mParent;
	// 网络访问控制层
	private NetworkManager mNetworkManager;
  // 广播接收者
	private BroadcastReceiver mBroadcastReceiver;
	// 偏好存储
	private Preferences mPreferences;
	// 请求总数据对象
	private RequestListBean mRequestBean;
	// 请求总数据
	private ArrayList<CareerTalk> mData;
	// 列表数据
	private ArrayList<CareerTalk> mRequestData;
	// 已排序的待显示数据
	private ArrayList<CareerTalk> mSortedRequestData;
	
	//页码
	private int mPageNo = 1;
	// 列表每页长度
	private int mPageSize = 300;
  
	// 关注公司按钮（空列表时显示）
	private LinearLayout mBackTextView;
	
	// 上滑加载更多
	private PullToRefreshListView mListBase;
	/**
	 * The refreshable list inside mListBase; the adapter and the empty view are attached to it
	 * rather than to the wrapper.
	 */
	private ListView mListView;
	/**
	 * Load-more footer, inflated once in initFooterView and then added or removed by
	 * refreshFooterView depending on whether the last page was full.
	 */
	private View mFooterView;
	private TextView mSearchMoreText;
	/**
	 * While this is visible a load-more request is running, and onClick uses it to refuse a second
	 * request.
	 */
	private View mSearchProgress;
	
	// 为空
	private LinearLayout mEmptyView;
	// 加载等待层
	private View mViewWaiting;
	// 加载错误层
	private View mViewError;
	// 载入更多按钮
	private View mSearchMoreBtn;
	/**
	 * Built over mSortedRequestData, so data changes must go through sortData, which refills that
	 * list and notifies the adapter.
	 */
	private CompanyCareerTalkAdapter mAdapter;

  // 请求用户登录标志
  private static final int REQ_MSG_LOGIN_CAREER_TALK = 300002;
  
	// 请求成功：下拉（刷新)
	private static final int REQUEST_DATA_PULL_DOWN_SUCCESS = 15002;
	// 请求成功；上拉（加载更多)
	private static final int REQUEST_DATA_PULL_UP_SUCCESS = 15003;
	// 请求失败
	private static final int REQUEST_DATA_FAIL = 15005;
	// 关注公司成功
	private static final int MSG_FOLLOW_CORP_SUCCESS = 15006;
	// 关注公司失败
	private static final int MSG_FOLLOW_CORP_FAIL = 15007;
  // 网络异常
	private static final int NETWORK_ERROR = 15008;
  // 无网络
	private static final int NETWORK_NULL = 15009;
	// 获取等待宣讲会列表时等待框弹出
	private static final int MSG_GET_CAREER_LIST_WAITING = 15010;

	// 获取等待宣讲会列表时产生异常，捕获异常
	private static final int MSG_GET_CAREER_LIST_ERROR = 15011;
	// 获取等待宣讲会列表时，无可用网络;
	private static final int MSG_GET_CAREER_LIST_NULL = 15012;

	/**
	 * Sent as the search type in every list request built by pullDownToRefresh and
	 * pullUpToRefresh.
	 */
	private static final int SEARCH_TYPE_LIST = 3;

	/**
	 * Created with the activity on the main thread, so messages posted from network callbacks are
	 * handled there and may touch views.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * Turns request outcomes into view changes; the success cases read mRequestData, which the
	 * matching callback sets just before posting its message.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			switch (msgId) {
				// A refresh result replaces all shown data. With a page size of 300, a reply of
				// 120 items removes the footer, while exactly 300 items keep it so the next page
				// can be requested.
				case REQUEST_DATA_PULL_DOWN_SUCCESS:
					dismissWaitingView();
					mData.clear();
					mData.addAll(mRequestData);
					sortData(mData);
					// Reset so the next load-more asks for page 2.
					mPageNo = 1;
					if (mRequestData.size() < mPageSize) {
                        mListBase.onRefreshComplete();
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchMoreText.setVisibility(View.VISIBLE);
                        refreshFooterView(false);
					} else {
                        mListBase.onRefreshComplete();
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchMoreText.setVisibility(View.VISIBLE);
                        refreshFooterView(true);
					}
					// Needed because showWaitingView hides the list during the first load or a
					// retry from the error layer.
					mListBase.setVisibility(View.VISIBLE);
					break;
				case REQUEST_DATA_PULL_UP_SUCCESS:
					// Load-more appends to mData and rebuilds mSortedRequestData, which the
					// adapter is bound to, so the new page appears in sorted order.
					mData.addAll(mRequestData);
					sortData(mData);
					// Advanced only on success, so a failed load-more retries the same page; after
					// page 1, the request asks for page 2 and this sets mPageNo to 2.
					mPageNo++;
					if (mRequestData.size() < mPageSize) {
                        mListBase.onRefreshComplete();
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchMoreText.setVisibility(View.VISIBLE);
                        refreshFooterView(false);
					} else {
                        mListBase.onRefreshComplete();
                        mSearchProgress.setVisibility(View.GONE);
                        mSearchMoreText.setVisibility(View.VISIBLE);
                        refreshFooterView(true);
					}
					break;
				case MSG_GET_CAREER_LIST_WAITING:
					showWaitingView();
					break;
				// The server answered with a non-zero code, for either a refresh or a load-more.
				case REQUEST_DATA_FAIL:
					ToastFactory.getToast(mContext, getString(R.string.system_error))
							.show();
					dismissWaitingView();
					// The error layer appears only when the list is hidden, that is when the
					// failed request started with the waiting layer; otherwise the old list stays
					// and only the toast reports the failure.
					if (mListBase.getVisibility() != View.VISIBLE) {
						mViewError.setVisibility(View.VISIBLE);
					}
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					mListBase.onRefreshComplete();
					break;
				case MSG_GET_CAREER_LIST_ERROR:
					dismissWaitingView();
					if (mListBase.getVisibility() != View.VISIBLE) {
						mViewError.setVisibility(View.VISIBLE);
					}
					mListBase.onRefreshComplete();
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					ToastFactory.getToast(mContext, getString(R.string.network_error))
							.show();
					break;
				// Like the error case, the waiting layer is dismissed here, and the error view is
				// shown if there was no network on the first load.
				case MSG_GET_CAREER_LIST_NULL:
					dismissWaitingView();
					if (mListBase.getVisibility() != View.VISIBLE) {
						mViewError.setVisibility(View.VISIBLE);
					}
					mListBase.onRefreshComplete();
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					ToastFactory.getToast(mContext, getString(R.string.network_null))
							.show();
					break;
				// The company is marked followed before refreshEmptyView so the follow button
				// hides; the broadcast also reaches this activity's own receiver, which calls
				// refreshEmptyView again.
				case MSG_FOLLOW_CORP_SUCCESS:
					mParent.mCompany.setFollowed(true);
					refreshEmptyView();
					Intent intent = new Intent();
					intent.setAction("change_corp_status");
					intent.putExtra("corp", mParent.mCompany);
					mContext.sendBroadcast(intent);
					ToastFactory
							.getToast(mContext,
									getString(R.string.company_career_talk_follow_success))
							.show();
					break;
				case MSG_FOLLOW_CORP_FAIL:
					ToastFactory
							.getToast(mContext,
									getString(R.string.company_career_talk_follow_fail))
							.show();
					break;
				// Shared by load-more and follow failures; it only ends the refresh state and
				// restores the footer text, leaving the waiting and error layers untouched.
				case NETWORK_ERROR:
					mListBase.onRefreshComplete();
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					ToastFactory
							.getToast(mContext, getString(R.string.network_error))
							.show();
					break;
				case NETWORK_NULL:
					mListBase.onRefreshComplete();
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					ToastFactory.getToast(mContext,
							getString(R.string.network_null)).show();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_company_career_talk);
		mContext = this;
		mPreferences = Preferences.getInstance(mContext);
		// Must run before init, which calls refreshEmptyView and so reads mParent.mCompany; the
		// cast succeeds only when the host activity is a CompanyDetailUI.
		mParent = (CompanyDetailUI) this.getParent();
		// findViews comes first because init binds the adapter to mListView, and initData starts
		// the request whose handler code needs mData and the adapter from init.
		findViews();
		init();
		initData();
		registerBoradcastReceiver();
	}
	
	/**
	 * The empty view takes clicks only while the company is unfollowed; once it is followed, both
	 * this listener and the follow button are removed.
	 */
	private void refreshEmptyView() {
		if (mParent.mCompany.isFollowed()) {
			mEmptyView.setOnClickListener(null);
			mBackTextView.setVisibility(View.GONE);
		} else {
			mBackTextView.setVisibility(View.VISIBLE);
			mEmptyView.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		// Follow state may change while the activity is paused, so the empty view is recomputed
		// each time it resumes.
		refreshEmptyView();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViews() {
        mViewError = findViewById(R.id.career_talk_view_error);
        mViewError.setOnClickListener(this);
        mViewWaiting = findViewById(R.id.career_talk_view_waiting);
		
		mListBase = (PullToRefreshListView) findViewById(R.id.company_career_talk_list);
        mListBase.setOnRefreshListener(mOnRefreshListener2);
		mListView = mListBase.getRefreshableView();
		mEmptyView = (LinearLayout) findViewById(R.id.company_career_talk_emptyview);
		// The list shows mEmptyView whenever the adapter has no items.
		mListView.setEmptyView(mEmptyView);

		mBackTextView = (LinearLayout) findViewById(R.id.company_career_talk_empty_back);
		mBackTextView.setOnClickListener(this);

		initFooterView();
	}
  
  /**
   * Hides both the list and the error layer so only the waiting layer shows; handler cases later
   * restore the list on success or the error layer on failure.
   */
  private void showWaitingView() {
    mListBase.setVisibility(View.GONE);
    mViewError.setVisibility(View.GONE);
    mViewWaiting.setVisibility(View.VISIBLE);
  }
  
  private void dismissWaitingView() {
    mViewWaiting.setVisibility(View.GONE);
  }
  
  private void dismissErrorView() {
    mViewError.setVisibility(View.GONE);
  }

	/** 初始化加载更多布局 */
	private void initFooterView() {
	  // Inflated without a parent; it is attached later through addFooterView.
	  mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);
	}

	/** 初始化数据结构、设置列表适配器等 */
	private void init() {
		mNetworkManager = NetworkManager.getInstance(mContext);
		mRequestBean = new RequestListBean();
    // mData holds every loaded talk in server order; mSortedRequestData is the reordered copy that
    // the adapter shows.
    mData = new ArrayList<CareerTalk>();
    mSortedRequestData = new ArrayList<CareerTalk>();

		// 设置列表适配器
    mAdapter = new CompanyCareerTalkAdapter(mContext, mSortedRequestData, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
		
		// 初始状态下需要检测显示emptyView的显隐情况	
		refreshEmptyView();
	}
	
    // 对列表内容重新排序：未结束的在前，已结束的在后
    private void sortData(ArrayList<CareerTalk> list) {
        // Cleared and refilled in place rather than replaced, because the adapter keeps a
        // reference to this same list object.
        mSortedRequestData.clear();
        ArrayList<CareerTalk> mPassedCareerTalks = new ArrayList<CareerTalk>();
        ArrayList<CareerTalk> mUnPassedCareerTalks = new ArrayList<CareerTalk>();
        // The split keeps the order inside each group: [A passed, B open, C passed, D open]
        // becomes [B, D, A, C].
        for (CareerTalk item : list) {
            if(item.isPass()){
                mPassedCareerTalks.add(item);
            }else{
                mUnPassedCareerTalks.add(item);
            }
        }
        mSortedRequestData.addAll(mUnPassedCareerTalks);
        mSortedRequestData.addAll(mPassedCareerTalks);
        
        mAdapter.notifyDataSetChanged();
    }
  
	/** 初始化数据 */
	private void initData() {
	  // Passing true shows the waiting layer for the first load.
	  this.pullDownToRefresh(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer:
			// 分页加载
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				pullUpToRefresh();
			}
			break;
		case R.id.company_career_talk_empty_back:
			// Logged-in users follow directly unless the company is already followed; others go to
			// LoginUI first, and onActivityResult sends the follow request once login returns
			// RESULT_OK.
			if (mPreferences.isLogged()) {
				if(!mParent.mCompany.isFollowed()) {
					followCorp();
				}
			} else {
				mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
				Intent loginAction = new Intent(mContext, LoginUI.class);
				String prompt = getString(R.string.login_put_back_recr_and_career_list);
				loginAction.putExtra("tip", prompt);
	            loginAction.putExtra("register_from", "10");
				startActivityForResult(loginAction, REQ_MSG_LOGIN_CAREER_TALK);
			}
			break;
		case R.id.career_talk_view_error:
        // A retry from the error layer shows the waiting layer again.
        refresh();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_MSG_LOGIN_CAREER_TALK:
			// Any other result code leaves the company unfollowed.
			if (resultCode == RESULT_OK) {
				followCorp();
			}
			break;
		}
	}

  private void refresh() {
    this.pullDownToRefresh(true);
  }
	
	/** 下拉刷新监听 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// A swipe refresh passes false, so the current list stays visible instead of being
			// replaced by the waiting layer.
			pullDownToRefresh(false);
		}

		@Override
		public void onPullUpToRefresh() {
		}
	};
	
	/** 刷新列表脚 */
	private void refreshFooterView(boolean isShow) {
		// The footer-count checks keep the footer from being added twice or removed when it is
		// absent.
		if (isShow && mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooterView);
		}
		if (!isShow && mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFooterView);
		}
	}

	/** 注册广播 */
	public void registerBoradcastReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs for both registered actions, so a "change_corp_status" broadcast only
				// refreshes the empty view.
				refreshEmptyView();
				String action = intent.getAction();
				if (action.equals("com.cytavo.campus.company.career.talk.ui")) {
					// The talk in mRequestData with the matching semi id gets its remind flag set,
					// and the loop stops at the first match.
					String semiId = intent.getStringExtra("id");
					Iterator<CareerTalk> iter = mRequestData.iterator();
					while(iter.hasNext()) {
						CareerTalk talk = iter.next();
						if (talk.getSemiId().equals(semiId)) {
							talk.setRemind(true);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		};
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cytavo.campus.company.career.talk.ui");
		myIntentFilter.addAction("change_corp_status");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
        "S060200L01", "0");
      // The row is mapped to index position minus one in mSortedRequestData, the list the adapter
      // shows, so the click follows the sorted order.
      CareerTalk info = mSortedRequestData.get(position - 1);
      Intent intent = new Intent();
      intent.putExtra("semiId", info.getSemiId());
      intent.putExtra("corpId", info.getCorpId());
      // 来源标识
      intent.putExtra("from", "3");
      intent.setClass(mContext, CareerTalkDetailUI.class);
      mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
      startActivity(intent);
  }
	
    /**
     * 下拉刷新（刷新...）
     * 
     * @param isShowDialog
     *            是否显示加载等待层
     */
	private void pullDownToRefresh(final boolean isShowDialog) {
    // A fresh bean each time always asks for page 1 with the full page size, whatever mPageNo
    // holds.
    mRequestBean = new RequestListBean();
    mRequestBean.setPageNo(1);
    mRequestBean.setPageSize(mPageSize);
		mRequestBean.setCorpId(mParent.mCompany.getCorpId());
		mRequestBean.setUid(getUid());
		mRequestBean.setSearchType(SEARCH_TYPE_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// cmd selects the list command and param carries the bean as JSON; pullUpToRefresh builds
		// the same pair with a different page number.
		params.add(new BasicNameValuePair("cmd", "getSemiList"));
		BasicNameValuePair param = new BasicNameValuePair(
				"param", JsonUtil.Object2Json(mRequestBean));
		params.add(param);
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {
					@Override
					public void launchProgress() {
					  // Only the first load and retries from the error layer post the waiting
					  // message.
					  if(isShowDialog) {
					    mHandler.obtainMessage(CompanyCareerTalkUI.MSG_GET_CAREER_LIST_WAITING).sendToTarget();
					  }
					}

					@Override
					public void cancelProgress() {
					}

					@Override
					public void interpret(String result) {
						SemiList semiList = JsonUtil
								.getSemiListFromJson(result);
						// A code of 0 counts as success; the page is stored in mRequestData before
						// posting, so the handler reads this reply.
						if (semiList.getCode() == 0) {
              mRequestData = semiList.getSemiList();
							mHandler
									.obtainMessage(REQUEST_DATA_PULL_DOWN_SUCCESS)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(REQUEST_DATA_FAIL)
									.sendToTarget();
						}
					}

					@Override
					public void networkException(NetworkException e) {
						// Unlike load-more, failures here use the messages that also dismiss the
						// waiting layer and may show the error layer.
						mHandler.obtainMessage(MSG_GET_CAREER_LIST_ERROR)
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_GET_CAREER_LIST_NULL)
								.sendToTarget();
					}

				});
	}

	/** 上滑加载更多刷新 */
	private void pullUpToRefresh() {
		mRequestBean = new RequestListBean();
		// Asks for the page after the last loaded one; mPageNo itself is advanced only in the
		// handler after success.
		mRequestBean.setPageNo(mPageNo + 1);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setCorpId(mParent.mCompany.getCorpId());
		mRequestBean.setUid(getUid());
		mRequestBean.setSearchType(SEARCH_TYPE_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getSemiList"));
		BasicNameValuePair param = new BasicNameValuePair(
				"param", JsonUtil.Object2Json(mRequestBean));
		params.add(param);
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {
					@Override
					public void launchProgress() {
					}

					@Override
					public void cancelProgress() {
					}

					@Override
					public void interpret(String result) {
						SemiList semiList = JsonUtil
								.getSemiListFromJson(result);
						if (semiList.getCode() == 0) {
              mRequestData = semiList.getSemiList();
							mHandler
									.obtainMessage(REQUEST_DATA_PULL_UP_SUCCESS)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(REQUEST_DATA_FAIL)
									.sendToTarget();
						}
					}

					@Override
					public void networkException(NetworkException e) {
						// These messages leave the waiting and error layers alone, since a
						// load-more starts only from a visible list.
						mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
					}

				});
  }
	
	// 获取用户登录UID
	private String getUid() {
		return CampusApp.getUId();
	}
	
  private void followCorp() {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("cmd", "followCorp"));
    // The request carries a one-entry follow list for this company with followed set to true; no
    // unfollow is sent from this screen.
    RequestFollowCorp.FollowCorpBean inner = new RequestFollowCorp.FollowCorpBean();
    inner.setCorpId(mParent.mCompany.getCorpId());
    inner.setFollowed(true);
    ArrayList<RequestFollowCorp.FollowCorpBean> innerList = new ArrayList<RequestFollowCorp.FollowCorpBean>();
    innerList.add(inner);
    RequestFollowCorp request = new RequestFollowCorp();
    request.setUid(getUid());
    request.setFollowList(innerList);
    BasicNameValuePair param = new BasicNameValuePair("param",
        JsonUtil.Object2Json(request));
    params.add(param);
    
    // Sent as a POST; the reply's code picks the success or fail message, and transport failures
    // reuse the NETWORK_ERROR and NETWORK_NULL handling of load-more.
    mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null,
        new JSONInterpret() {
          @Override
          public void launchProgress() {
          }

          @Override
          public void cancelProgress() {
          }

          @Override
          public void interpret(String result) {
            ResponseBean responseBean = JsonUtil.getResponse(result);
            if (responseBean.getCode() == 0) {
              mHandler.obtainMessage(MSG_FOLLOW_CORP_SUCCESS).sendToTarget();
            } else {
              mHandler.obtainMessage(MSG_FOLLOW_CORP_FAIL).sendToTarget();
            }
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
}
