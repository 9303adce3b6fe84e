/*
 * Shows the user's paged list of applied job records, fetched from the campus server with the
 * "getAppliedRecords" command, with pull-down refresh and a footer or pull-up for loading more
 * pages. mRequestBean holds the page index, page size, search type and uid; each request sends it
 * as JSON in the "param" value. A MyJSONInterpret callback is created per request with a mode code
 * (0 first load or retry with dialog, 1 pull-down refresh, 2 next page). It only posts messages to
 * MyHandler, which owns all changes to mData, the adapter, the dialog and the footer.
 * onActivityCreated must run first to build mData, the adapter, the receiver and the views.
 * onResume then calls initData and toRequest, and broadcasts set isChange so the next resume
 * reloads.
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

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.PositionAdapter;
import com.cytavo.campus.bean.CareerTalk;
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
import com.cytavo.campus.ui.InvitationUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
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

public class SendRecordFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, Analytics,
		CounterController.OnCounterChangeListener {
	/** 请求数据显示对话框 */
	private static final int SHOW_DIALOG = 17001;
	/** 请求数据成功 */
	private static final int REQUEST_DATA_SUCCESS = 17002;
	/** 请求数据失败 */
	private static final int REQUEST_DATA_FAIL = 17003;
	/** 关闭对话框 */
	private static final int DISMISS_DIALOG = 17004;
	private static final int REFRESH_COMPLETE = 17005;
	private static final int SEARCH_MORE_COMPLETE = 17006;
	private static final int HIDE_REFRESH_VIEW = 666666;
	private static final int SHOW_REFRESH_VIEW = 777777;
	/** 无网络状态 */
	private static final int NETWORK_NULL = 888888;
	/** 请求失败状态 */
	private static final int NETWORK_ERROR = 0x0f423f;
	private static final int GONEICON_CACHE_FAILED = 0x00006F;
	private static final int VISIBLEIOCN_CACHE_FAILED = 0x000004;
	/** 菜单按钮 */
	private Button mShowMenuBtn;
	private ImageView mHandleHasNew;
	/** 页数 */
	private int mPageNo = 1;
	/** 每页数量 */
	private int mPageSize = 30;
	/** 列表 */
	private ListView mJobList;
	/** 加载对话框 */
	private LoadingDialog mProgressDialog;
	/** 数据错误 */
	private TextView mRefreshView;
	/** 搜索类型为关注 */
	private static final int SEARCH_TYPE_MY_ATTENTION = 3;
	private ArrayList<SubPositionBeen> mData;
	private ArrayList<SubPositionBeen> mRequestData;
	private View mSearchProgress;
	private View mSearchMoreBtn;
	private TextView mSearchMoreText;
	private RequestListBean mRequestBean;
	/** 当前页的搜索条数 */
	private int mLimit = 30;
	/** 打开邀请页面 */
	public final static int POSITION_TYPE = 0x000522;
	/** 用户ID */
	private String mUid;
	private View mFooterView;
	private DatabaseCenter mDatabaseCenter;
	private PositionAdapter mAdapter;
	/**
	 * Set by the broadcast receiver and checked in onResume; it is cleared only after toRequest
	 * actually starts a request.
	 */
	private boolean isChange;
	/** 无数据时显示的布局 */
	private ViewGroup mEmptyView;
	private Preferences mPreferences;
	private AttentionChangeReceiver mReceiver;
	/**
	 * Becomes true in cancelProgress once a request ends without handlerError; load-more is
	 * refused until then, and logout resets it.
	 */
	private boolean isRequest;
	/**
	 * Forces the full reload on the first onResume.
	 */
	private boolean isFirst = true;
	private int mWhat;
	private PullToRefreshListView mJobBase;
	/** 是否还有更多数据 */
	private int hasMore = 0;
	private MyHandler mHandler = new MyHandler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 统计服务初始化
		DJAnalyticsTracker.onCreate(mContext);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		mData = new ArrayList<SubPositionBeen>();
		mPreferences = Preferences.getInstance(mContext);
		// mJobList is still null here because initView runs afterwards.
		mAdapter = new PositionAdapter(mContext, mData, mJobList, mHandler);
		registerReceiver();
		initView();
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B11",
				"0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_send_record, container,
				false);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mShowMenuBtn = (Button) findViewById(R.id.show_menu);
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
		mJobBase = (PullToRefreshListView) findViewById(R.id.campus_recruiting_same_professional_list_a);
		mJobList = mJobBase.getRefreshableView();
		mRefreshView = (TextView) findViewById(R.id.network_error_attention);
		mEmptyView = (ViewGroup) findViewById(R.id.attention_empty_viewa);
		mJobList.setDivider(null);
		mJobList.setSelector(R.drawable.selector_career_talk_item);
		mJobList.setEmptyView(mEmptyView);
		mRefreshView.setOnClickListener(this);
		mShowMenuBtn.setOnClickListener(this);
		mJobBase.setOnRefreshListener(new MyOnRefreshListener());
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mFooterView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);
	}

	/**
	 * Resets the request to page 1, search type 1 and the current uid, then hides the error view
	 * and the footer. It sets the adapter, so any list update must come after this call.
	 */
	private void initData() {
		mRequestBean = new RequestListBean();
		mJobList.setAdapter(mAdapter);
		mJobList.setOnItemClickListener(this);
		mRequestBean.setPageIndex(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setSearchType(1);
		mUid = CampusApp.getUId();
		mRequestBean.setUid(mUid);
		mRequestBean.setPageIndex(1);
		mRefreshView.setVisibility(View.GONE);
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false and sends nothing when the uid is "0" or empty; otherwise it resets to page 1
	 * of 30 and starts a mode 0 request with the dialog.
	 */
	private boolean toRequest() {
		boolean result = true;
		LogUtil.i("UID_", new StringBuilder(String.valueOf(mUid))
				.append("   uid").toString());
		if (mUid.equals("0") || mUid.equals("")) {
			result = false;
		} else {
			mRequestBean.setUid(mUid);
			mRequestBean.setPageIndex(1);
			mRequestBean.setPageSize(30);
			mRequestBean.setSearchType(1);
			requestData(0, true);
		}
		return result;
	}

	/**
	 * The mode value travels into MyJSONInterpret and decides which cleanup messages follow and
	 * whether results replace or append.
	 */
	private void requestData(int what, boolean isShowDialog) {
		// Only a first load or a retry hides the error view, so a failed refresh or load-more does
		// not clear it.
		if (what == 0) {
			if (mRefreshView.getVisibility() == View.VISIBLE) {
				mRefreshView.setVisibility(View.INVISIBLE);
			}
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getAppliedRecords"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(mRequestBean)));
		NetworkManager.getInstance(mContext).asyncGetRequest(
				"http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what, isShowDialog));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<SubPositionBeen> mlist = mData;
		if (mlist.size() > 0) {
			// 列表有头部，位置需减一
			SubPositionBeen minfo = mlist.get(position - 1);
			Intent mintent = new Intent();
			if (minfo != null) {
				try {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
							"S150000L01", "0");
				} catch (Exception e) {
					// 忽略统计异常
				}
				// Rows with an empty job id are ignored, so no detail screen opens for them.
				if (!TextUtil.isEmpty(minfo.getJid())) {

					mintent.putExtra("recr", minfo.getJid());
					mintent.setClass(mContext, PramayPostionDetailUI.class);
					startActivity(mintent);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_menu:
			((CytavoMainActivity) getActivity()).showMenu();
			break;
		case R.id.footer:
			// A visible spinner means a load is already running, so repeat taps are ignored.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				LogUtil.i("footView", "click");
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				// The page index is advanced before the call; on failure rollBackPage or
				// handlerError lowers it again, e.g. 3 back to 2.
				if (isRequest) {
					if (mData.size() > 0) {
						mRequestBean.setSearchType(1);
						mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);
						requestData(2, false);
					}
				}
			}
			break;
		// Retry from the error view restarts at page 1 with the dialog.
		case R.id.network_error_attention:
			mRequestBean.setPageIndex(1);
			mRequestBean.setSearchType(1);
			requestData(0, true);
			break;
		}
	}

	private void refreshAttentionsList() {
		requestData(0, true);
	}

	/**
	 * Footer counts are checked first so the footer is never added twice or removed when absent.
	 */
	private void refreshFooterView(boolean isShow) {

		if (isShow && mJobList.getFooterViewsCount() == 0) {
			mJobList.addFooterView(mFooterView);
		}
		if (!isShow && mJobList.getFooterViewsCount() > 0) {
			mJobList.removeFooterView(mFooterView);
		}

	}

	/**
	 * 网络请求JSON解释器
	 */
	class MyJSONInterpret implements JSONInterpret {
		private int what;
		/**
		 * Set by handlerError so that a later cancelProgress on the same instance does not send
		 * its cleanup messages a second time.
		 */
		private boolean isError = false;
		private boolean isShowDialog;

		public MyJSONInterpret(int what, boolean isShowDialog) {
			this.what = what;
			this.isShowDialog = isShowDialog;
		}

		/**
		 * 解析网络JSON数据
		 */
		@Override
		public void interpret(String json) {
			LogUtil.i("json", json);
			// A code of 0 with a list is treated as success, and a code of 0 without one goes to
			// handlerError. Any other code resets hasMore to 0 and shows the system error toast.
			SubPositionList list = JsonUtil.getPositionListFromJson(json);
			if (list.getCode() == 0 && list.getResumeApplyList() != null) {
				// Stored in a field rather than in the message; MyHandler reads mRequestData when
				// it handles the message, so a newer response can replace it first.
				mRequestData = list.getResumeApplyList();
				hasMore = list.getHasMore();
				if (mRequestData != null) {
					Message message = mHandler.obtainMessage();
					message.what = REQUEST_DATA_SUCCESS;
					// arg1 carries the mode so the handler knows whether to replace or append.
					message.arg1 = what;
					mHandler.sendMessage(message);
				}
			} else if (list.getCode() == 0 && list.getResumeApplyList() == null) {
				handlerError();
			} else {
				hasMore = 0;
				mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
			}
		}

		@Override
		public void launchProgress() {
			if (isShowDialog) {
				// 显示加载对话框
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

		@Override
		public void cancelProgress() {
			if (!isError) {
				// Marks that at least one request has finished, which enables load-more.
				isRequest = true;
				// 关闭网络加载提示
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					// 关闭对话框
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 1:
					// 关闭刷新效果
					Message message = mHandler.obtainMessage();
					message.what = REFRESH_COMPLETE;
					mHandler.sendMessage(message);
					break;
				case 2:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				}
			}
		}

		@Override
		public void networkException(NetworkException e) {
			rollBackPage();
			mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
		}

		@Override
		public void noNetwork() {
			rollBackPage();
			mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
		}

		/**
		 * Only load-more advanced the page, so only mode 2 is rolled back, and never below page 1.
		 */
		private void rollBackPage() {
			if (what == 2 && mRequestBean.getPageIndex() > 1) {
				mRequestBean.setPageIndex(mRequestBean.getPageIndex() - 1);
			}
		}

		/**
		 * Reached when the response code is 0 but there is no record list. The data_null toast
		 * appears only before any request has finished and only while the list is empty. The same
		 * per-mode cleanup as cancelProgress follows.
		 */
		private void handlerError() {
			isError = true;
			if (!isRequest) {
				if (mData.size() == 0) {
					mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
				}
			}
			switch (what) {
			case 0:
				// 关闭对话框
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 1:
				// 关闭刷新效果
				Message message = mHandler.obtainMessage();
				message.what = REFRESH_COMPLETE;
				mHandler.sendMessage(message);
				break;
			case 2:
				// Undoes the load-more increment; for example, page 4 becomes 3, and page 1 stays
				// 1.
				int no = mRequestBean.getPageIndex();
				if (no > 1) {
					mRequestBean.setSearchType(1);
					mRequestBean.setPageIndex(no - 1);
				} else {
					mRequestBean.setSearchType(1);
					mRequestBean.setPageIndex(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}

	}

	/**
	 * Created as a field on the thread that builds the fragment, so its messages run on that
	 * thread's looper.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REQUEST_DATA_SUCCESS:
				switch (msg.arg1) {
				case 0:
				case 1:
					// Cases 0 and 1 clear the list and then fall through into case 2. Refreshes
					// therefore replace the rows, while load-more appends the new page to them.
					mData.clear();
				case 2:
					mProgressDialog.close();
					mData.addAll(mRequestData);
					mAdapter.notifyDataSetChanged();
					// With hasMore 0 the footer is removed, so the user cannot ask for another
					// page.
					if (hasMore == 0) {
						refreshFooterView(false);
					} else {
						refreshFooterView(true);
					}
					break;
				}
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
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
			case REFRESH_COMPLETE:
				mJobBase.onRefreshComplete();
				break;
			case SEARCH_MORE_COMPLETE:
				mJobBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			// Despite the name, this shows a data_null toast and leaves mRefreshView unchanged.
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext,
						getString(R.string.data_null)).show();
				break;
			case POSITION_TYPE:
				// msg.obj must be a String job id or the cast throws.
				String mJid = (String) msg.obj;
				Intent mIntent = new Intent();
				mIntent.putExtra("uid", mUid);
				mIntent.putExtra("mjid", mJid);
				mIntent.setClass(mContext, InvitationUI.class);
				startActivity(mIntent);
				break;
			// These two codes hide or show the tip image for unread messages or feed items.
			case GONEICON_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.GONE);
				break;
			case VISIBLEIOCN_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pull-down always restarts at page 1 in mode 1.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh() {
			mRequestBean.setPageIndex(1);
			mRequestBean.setSearchType(1);
			requestData(1, false);
		}

		@Override
		public void onPullUpToRefresh() {
			// Before any request has finished, pull-up only stops the refresh animation and asks
			// for nothing.
			if (isRequest) {
				mRequestBean.setSearchType(1);
				mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);
				requestData(2, false);
			} else {
				mJobBase.onRefreshComplete();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the tip image when either stored count is above zero, e.g. one message and no feed
		// still shows it.
		if (mPreferences.getIsHaveMessage() > 0
				|| mPreferences.getIsHaveFeed() > 0) {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		}
		mUid = CampusApp.getUId();
		// A broadcast change, either Utility flag, or the first resume clears the list and reloads
		// page 1. Both Utility flags are reset so the reload happens only once.
		if (isChange || Utility.isExtSend || Utility.isReistAttention
				|| isFirst) {
			Utility.isExtSend = false;
			Utility.isReistAttention = false;
			mData.clear();
			isFirst = false;
			initData();
			// With no logged-in uid, toRequest returns false and isChange stays set, so the next
			// resume tries again.
			if (toRequest()) {
				isChange = false;
			}
		} else if (isChange) {
			mRequestBean.setPageIndex(1);
			mRequestBean.setSearchType(1);
			if (toRequest()) {
				isChange = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver that onActivityCreated registered on the same context.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Registers for five actions: attention and collection changes, sent applications, logout and
	 * notification bubbles.
	 */
	private void registerReceiver() {
		mReceiver = new AttentionChangeReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_attention");
		intentFilter.addAction("com.cytavo.campus.logout.successfully");
		intentFilter.addAction("change_attention_Colection");
		intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		intentFilter.addAction("change_position_Send");

		mContext.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 接收用户关注变更广播
	 */
	public class AttentionChangeReceiver extends BroadcastReceiver {
		CareerTalk info = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				// The bubble action only updates the tip image from the stored counts.
				if (intent.getAction().equals(
						"com.cytavo.campus.refresh.notifications.bubbles")) {
					if (mPreferences.getIsHaveMessage() > 0
							|| mPreferences.getIsHaveFeed() > 0) {
						mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
					} else {
						mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
					}
				}
				if (intent.getAction().equals("change_attention")
						|| intent.getAction().equals(
								"change_attention_Colection")
						|| intent.getAction().equals(
								"change_position_Send")) {
					// Data changes are only flagged here; the reload waits for onResume.
					isChange = true;
				} else if (intent.getAction().equals(
						"com.cytavo.campus.logout.successfully")) {
					// On logout the request is reset to page 1 and load-more is blocked until a
					// new request finishes.
					isRequest = false;
					isChange = true;
					initData();
				}
			}
		}
	}

	@Override
	public void onCountChanged(boolean hasNew) {
		// Uses the "has new" handle background when hasNew is true, otherwise the plain one.
		mShowMenuBtn
				.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
						: R.drawable.side_menu_handle_selector);
	}
}
