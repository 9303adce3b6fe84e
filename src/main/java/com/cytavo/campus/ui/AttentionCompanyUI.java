/*
 * Lists the companies the logged-in user follows, in a pull-to-refresh list backed by mData.
 * onResume decides whether to rebuild the request state (on the first visit or when the global
 * attention flags are set) or just reload page one (when broadcasts have set isChange). toRequest
 * issues a request only when CampusApp reports a user id other than "0" or empty. requestData
 * sends a getCorpList command with the request bean as JSON, and the MyJSONInterpret callbacks
 * turn the reply into handler messages, so every view change happens on the main thread. The
 * request kind 0, 1 or 2 (first load, pull-down refresh, load more) travels from requestData
 * through the callback into msg.arg1.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AttentionCompanyAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.CorpList;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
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
 * 关注列表之公司列表页面;
 */
public class AttentionCompanyUI extends BaseActivity implements
		 View.OnClickListener, AdapterView.OnItemClickListener,Analytics {
	private final static int REQUEST_DATA_SUCCESS = 17002;// 请求成功;
	private final static int REQUEST_DATA_FAIL = 17003;// 请求失败;
	private final static int NETWORK_NULL = 888888;// 网络不可用;
	private final static int NETWORK_ERROR = 999999;// 请求异常;
	private final static int REQUEST_NO_DATA = 17773;// 异常空数据;
	private final static int SHOW_DIALOG = 17001;// 展示progressDialog;
	private final static int DISMISS_DIALOG = 17004;// 取消progressDialog;
	private final static int REFRESH_COMPLETE = 17005;// 刷新完成;
	private final static int SHOW_REFRESH_VIEW = 777777;// 显示出刷新选项;
	private final static int HIDE_REFRESH_VIEW = 666666;// 隐藏刷新选项;
	private final static int SEARCH_MORE_COMPLETE = 17006;// 加载更多完成;
	private final static int GONEICON_CACHE_FAILED = 111;// 通知图标消失;
	private final static int VISIBLEIOCN_CACHE_FAILED = 4;// 通知图标显示;
	private final static int SEARCH_TYPE_MY_ATTENTION = 3;// searchtype
															// =3，请求我关注的公司列表;
	private final static int REQ_CODE_LOGIN = 31;
	private final static int REQ_CODE_REGISTER = 32;

	private PullToRefreshListView mAttentionBase;
	private ArrayList<EnterpriseInfo> mData;// 公司列表对应的集合;
	private ArrayList<EnterpriseInfo> mRequestData;// 每次请求过来的集合;
	/**
	 * Copied into mRequestBean only by initData; later paging changes the bean directly, so this
	 * field stays at 1.
	 */
	private int mPageNo = 1;
	private int mPageSize = 30;
	private int mWhat;
	private boolean isFirst = true;// 是否是第一次请求
	/**
	 * Set true once a request completes without a local error; pull-up loading is ignored until
	 * then, and logout clears it.
	 */
	private boolean isRequest;// 标识当前的公司列表是否是网络请求;
	/**
	 * Raised by attention or company-status broadcasts and by logout; onResume reloads page one
	 * and clears the flag only when toRequest actually sends a request.
	 */
	private boolean isChange;//判断关注列表页面中关注的公司是否发生过变化;
	private Context mContext;
	private DatabaseCenter mDatabaseCenter;
	private TextView mCheckAttentionsTextView;// 到广播大厅里逛逛;
	private TextView mCheckAttentionsTextView1;// 暂无关注的招聘会;
	private TextView mCheckAttentionsTextView2;// 润物细无声指南;
	private TextView mRefreshView;// 点击刷新列表text ;
	private ListView mAttentionList;
	private LinearLayout mShowMenuBtn;
	private ImageView mHandleHasNew;
	private ViewGroup mEmptyView;
	private AttentionCompanyAdapter mAdapter;
	private MyHandler mHandler = new MyHandler();
	private LoadingDialog mProgressDialog;
	
	private RequestListBean mRequestBean;//列表请求对象

	private View mNoLoginView;
	private View mLoginBtn;
	// 用户ID
	private String mUid;
	private TextView mSearchMoreText;// 下载更多时候的textView ;
	private AttentionChangeReceiver mReceiver;


	/**
	 * Registered in onCreate and unregistered in onDestroy, so it also hears broadcasts while the
	 * screen is paused. It only sets flags or posts messages, except on logout, where initData
	 * resets the screen at once.
	 */
	public class AttentionChangeReceiver extends BroadcastReceiver {
		CareerTalk info = null;


		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals(
					"com.cytavo.campus.refresh.notifications.bubbles")) {
				// The new-notification badge is shown only when the shared count is positive; it
				// is never hidden here, onResume does that.
				if (Utility.noticshu > 0) {
					mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
				}
			} else if (intent.getAction().equals("change_corp_status")
					|| intent.getAction().equals("change_attention")) {
				isChange=true;
			} else if(intent.getAction().equals("com.cytavo.campus.logout.successfully")){
				isRequest=false;
				isChange=true;
				// initData shows the not-logged-in view again; clearing isRequest blocks load-more
				// until a fresh request succeeds.
				initData();
			}
		}


	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLEIOCN_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.VISIBLE);
				break;
			case GONEICON_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.GONE);
				break;
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REQUEST_DATA_SUCCESS:
				mCheckAttentionsTextView.setVisibility(View.GONE);// 到广播大厅逛逛;
				mCheckAttentionsTextView1.setVisibility(View.GONE);// 暂无关注的招聘会;
				mCheckAttentionsTextView2.setVisibility(View.GONE);// 润物细无声指南;
				// Cases fall through: kinds 0 and 1 clear mData first, then all three append the
				// page. For example, a refresh returning 30 companies replaces the list, while a
				// load-more of 30 grows it from 30 to 60.
				switch (msg.arg1) {
				case 0:// 第一次加载
				case 1:// 是否是下拉刷新
					mData.clear();
				case 2:// 上拉加载
					mProgressDialog.close();
					mData.addAll(mRequestData);
					mAdapter.notifyDataSetChanged();
					break;
				}
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.system_error)).show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case REFRESH_COMPLETE:
				mAttentionBase.onRefreshComplete();
				break;
			case SEARCH_MORE_COMPLETE:
				mAttentionBase.onRefreshComplete();
				break;
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext, getString(R.string.data_null))
						.show();
				break;
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null))
						.show();
				break;
			case REQUEST_NO_DATA:
				// Clears whatever was shown so the empty view and the no-attention hint appear;
				// sent only for first loads and refreshes that return zero companies.
				if (mData != null) {
					mData.clear();
				}
				mAdapter.notifyDataSetChanged();
				mCheckAttentionsTextView1.setVisibility(View.VISIBLE);// 暂无关注的招聘会;
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_attent_company);
		mContext = this;
		mDatabaseCenter= new DatabaseCenter(this);
		mData=new ArrayList<EnterpriseInfo>();
		mAdapter=new AttentionCompanyAdapter(this, mData, mAttentionList);
		registerReceiver();
		
		initView();
	}

	private void initView() {
		mNoLoginView=findViewById(R.id.no_login_layout);
		mLoginBtn=findViewById(R.id.btn_login);
		mShowMenuBtn= (LinearLayout) findViewById(R.id.back);
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
		
		mAttentionBase = (PullToRefreshListView) findViewById(R.id.attention_company_lv);
		mAttentionList=mAttentionBase.getRefreshableView();
		mRefreshView = (TextView) findViewById(R.id.network_error_attention);
		mEmptyView = (ViewGroup) findViewById(R.id.attention_empty_view);
		
		mAttentionList.setDivider(null);
		mAttentionList.setSelector(R.drawable.selector_career_talk_item);
		// The empty view appears automatically whenever the adapter has no rows.
		mAttentionList.setEmptyView(mEmptyView);
		mRefreshView.setOnClickListener(this);
		mShowMenuBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		// 暂无关注的公司;
		mCheckAttentionsTextView = (TextView) findViewById(R.id.check_attentions);
		mCheckAttentionsTextView1 = (TextView) findViewById(R.id.check_attentions1);
		mCheckAttentionsTextView2 = (TextView) findViewById(R.id.check_attentions2);
		mCheckAttentionsTextView.setOnClickListener(this);

		mAttentionBase.setOnRefreshListener(new MyOnRefreshListener());

		
		// 初始化父页面的progressDialog
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);

	}
	

	/**
	 * Builds a fresh request bean for page one of the user's attention list and binds the adapter
	 * and click listener. It leaves the not-logged-in view visible, and toRequest hides it only
	 * when a user id is present. Must run before toRequest, requestData, the retry click or any
	 * pull gesture, since those use mRequestBean.
	 */
	private void initData() {
		mRequestBean=new RequestListBean();//对象用于请求
		mAttentionList.setAdapter(mAdapter);
		mAttentionList.setOnItemClickListener(this);//列表项点击监听;
		
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mUid = CampusApp.getUId();
		mRequestBean.setUid(mUid);
		mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);

		mCheckAttentionsTextView.setVisibility(View.GONE);//去广播大厅逛逛;
		mCheckAttentionsTextView1.setVisibility(View.GONE);//暂无关注的广播;
		mCheckAttentionsTextView2.setVisibility(View.GONE);//润物细无声指南;
		mRefreshView.setVisibility(View.GONE);//点击刷新按钮;
		
		mNoLoginView.setVisibility(View.VISIBLE);
	}
	
	private boolean toRequest(){
		LogUtil.i("UID_", mUid+"   uid");
		// Ids "0" or empty count as not logged in: no request is sent, and false tells onResume to
		// keep isChange set.
		if (mUid.equals("0") || mUid.equals("")) {
			return false;
		}
		mRequestBean.setUid(mUid);
		
		mNoLoginView.setVisibility(View.GONE);
		requestData(0, true);
		return true;
	}
	
	/**
	 * 请求一览数据
	 * @param what 标识 (0.准备.1.刷新，2.加载更多);
	 */
	private void requestData(int what,boolean isShowDialog) {
		// 暂无关注的公司;
		mCheckAttentionsTextView.setVisibility(View.GONE);
		mCheckAttentionsTextView1.setVisibility(View.GONE);// 暂无关注的招聘会;
		mCheckAttentionsTextView2.setVisibility(View.GONE);// 润物细无声指南;
		// Only a first-load request hides the tap-to-retry text here; refresh and load-more leave
		// it as it is.
		if (what==0&&mRefreshView.getVisibility() == View.VISIBLE) {
			mRefreshView.setVisibility(View.INVISIBLE);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair pair = new BasicNameValuePair("cmd", "getCorpList");
		params.add(pair);
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		pair = new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean));
		params.add(pair);
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what,isShowDialog));
	}
	/** 监听进入企业简介页面;
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of mData, so row 1 opens mData.get(0).
		EnterpriseInfo corp=mData.get(position-1);
		if (corp!=null) {
			Intent intent = new Intent();
			intent.putExtra("from_corp", true);
			intent.putExtra("corp", corp);
			intent.putExtra("from", "4");
			intent.setClass(mContext, CompanyDetailUI.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Analytics failures are swallowed so they cannot stop the company page from opening.
			try {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B03", "1");
			} catch (Exception e) {
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://退出
			finish();
			super.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.network_error_attention://重新刷新
			// Retry starts over from page one with the progress dialog shown.
			mRequestBean.setPageNo(1);
			requestData(0, true);
			break;
		case R.id.check_attentions://到广播大厅逛逛;
			showAttentionGuide();
			break;
		case R.id.btn_login:
			Intent loginIntent = new Intent(mContext, LoginUI.class);
			loginIntent.putExtra("register_from", "7");
			startActivityForResult(loginIntent, REQ_CODE_LOGIN);
			break;
		}
	}
	
	/** 翻转到润物细无声指南页面;
	 */
	private void showAttentionGuide() {
		
		Intent intent = new Intent(mContext, AttentionGuideUI.class);
		intent.putExtra("attention_guide", 1);
		startActivityForResult(intent, REQ_CODE_REGISTER);
	}
	/**
	 * 刷新关注列表
	 */
	private void refreshAttentionsList(){
		requestData(0, true);
	}
	/**
	 * 从指南页面返回成功后默认请求列表数据;
	 * @param requestCode 返回的requestCode;
	 * @param resultCode 返回的resultCode;
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the guide page reloads the list; results from the login
		// screen are not acted on here.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_REGISTER) {
				refreshAttentionsList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badge visibility is recomputed on every resume from the shared notification count.
		if (Utility.noticshu > 0) {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		}
		//根据关注的公司是否发生过变动重新请求页面数据;
		mUid = CampusApp.getUId();
		// The global flags or the first resume rebuild the request state through initData before
		// requesting; otherwise a broadcast-driven change only resets the bean to page one and
		// reloads.
		if (Utility.isExtAttention||Utility.isReistAttention||isFirst) {
			Utility.isExtAttention=false;
			Utility.isReistAttention=false;
			isFirst=false;
			initData();
			toRequest();
		} else if (isChange) {
			mRequestBean.setPageNo(1);
			boolean flag = toRequest();
			if (flag) {
				isChange=false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		mReceiver = new AttentionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("change_attention");
		filter.addAction("change_corp_status");
		filter.addAction("com.cytavo.campus.logout.successfully");
		filter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		mContext.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Per-request callback. Each instance keeps the request kind and whether a dialog was asked
	 * for, and it sets isError when the reply holds a null list, so cancelProgress skips its
	 * normal completion.
	 */
	class MyJSONInterpret implements JSONInterpret{
		/**
		 * 网络请求标识(0.准备.1.刷新，2.加载更多);
		 */
		private int what;
		/**
		 * 是否显示进度对话框
		 */
		private boolean isShowDialog;
		private boolean isError=false;
		/**
		 * 构造方法
		 * @param what 请求标识(0.准备.1.刷新，2.加载更多);
		 * @param isShowDialog 是否显示进度对话框
		 */
		public MyJSONInterpret(int what,boolean isShowDialog) {
			this.what=what;
			this.isShowDialog=isShowDialog;
		}

		@Override
		public void interpret(String resultStr) {
			LogUtil.i("json", resultStr);
			CorpList corpList = JsonUtil.getCorpListFromJson(resultStr);
			int code = corpList.getCode();
			// Code 0 with a list counts as success, code 0 without one is handled locally by
			// handlerError, and any other code shows the system-error toast.
			if (code == 0 && corpList.getCorpList() != null) {
				mRequestData = corpList.getCorpList();
				if (mRequestData.size() > 0) {
					for (int i = 0; i < mRequestData.size(); i++) {
						String corpid = mRequestData.get(i).getCorpId();
						// Each returned company id is marked with 1 in the GZ control of the local
						// database.
						mDatabaseCenter.getGZControl().updateItem(corpid, 1);
					}
					Message msg = mHandler.obtainMessage();
					msg.what = REQUEST_DATA_SUCCESS;
					msg.arg1=what;
					mHandler.sendMessage(msg);
				}else if (what != 2){
					mHandler.sendEmptyMessage(REQUEST_NO_DATA);
				}
			} else if(code==0&&corpList.getCorpList()==null){
				handlerError();
			} else{
				mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
			}
		}
		@Override
		public void launchProgress() {
			if (isShowDialog) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}
		@Override
		public void cancelProgress() {
			// Skipped after handlerError, which has already sent the matching completion message
			// for this request kind.
			if (!isError) {
				isRequest=true;
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 1:
					Message msg = mHandler.obtainMessage();
					msg.what = REFRESH_COMPLETE;
					mHandler.sendMessage(msg);
					break;
				case 2:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				}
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
		/**
		 * 本地处理异常
		 */
		private void handlerError() {
			isError=true;
			// The no-data toast is shown only when nothing has been loaded yet and no earlier
			// request has completed.
			if ((isRequest==false)&&mData.size()==0) {
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}
			switch (what) {
			case 0:// 准备
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 1:// 刷新
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_COMPLETE;
				mHandler.sendMessage(msg);
				break;
			case 2:// 加载更多
				// Undoes the page increment made in onPullUpToRefresh and never goes below 1. For
				// example, a failed request for page 3 leaves the bean at page 2, so the next pull
				// asks for page 3 again.
				int pageNo=mRequestBean.getPageNo();
				if (pageNo>1) {
					mRequestBean.setPageNo(pageNo-1);
				} else {
					mRequestBean.setPageNo(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}
		
	}
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2{

		@Override
		public void onPullDownToRefresh() {
			// Pull-down restarts from page one with no dialog; kind 1 makes the reply replace
			// mData.
			mRequestBean.setPageNo(1);
			requestData(1, false);
		}

		@Override
		public void onPullUpToRefresh() {
			// Loads more only after a request has completed; otherwise the pull indicator is just
			// closed.
			if (isRequest) {
				mRequestBean.setPageNo(mRequestBean.getPageNo()+1);
				requestData(2, false);
			} else {
				mAttentionBase.onRefreshComplete();
			}
		}
		
	}

	


}
