/*
 * Search screen for companies: the user types a name, picks from suggestions drawn from a bundled
 * word list, and gets a paged company list from the server with a "load more" footer. toSearch and
 * the footer click set the request mode in mWhat and the page number on the shared mRequestBean;
 * searchCompany then sends an async getCorpList request with a MyJSONInterpret that carries that
 * mode and a timestamp. The callbacks ignore any response whose timestamp no longer matches
 * mCurrentRequest. They post message codes to MyHandler, which changes the views and the list
 * data. UpdateCorpStatusReceiver copies follow-state changes from broadcasts into the listed
 * items.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.adapter.CompanySearchAdapter;
import com.cytavo.campus.bean.CorpList;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索公司界面
 * 
 */
public class SearchCompanyUI extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,Analytics {

	/**
	 * 显示Proragress
	 */
	private static final int SHOW_DIALOG = 18001;

	/**
	 * 关闭Proragress
	 */
	private static final int DISMISS_DIALOG = 18004;

	/**
	 * 请求列表信息失败
	 */
	private static final int REQUEST_DATA_FAIL = 18003;

	/**
	 * 请求数据成功
	 */
	private static final int REQUEST_DATA_SUCCESS = 18002;

	/**
	 * 加载更多完成
	 */
	private static final int SEARCH_MORE_COMPLETE = 18006;

	/**
	 * 数据为空
	 */
	private static final int SHOW_REFRESH_VIEW = 777777;

	/**
	 * 隐藏刷新界面
	 */
	private static final int HIDE_REFRESH_VIEW = 666666;

	/**
	 * 网络不可用
	 */
	private static final int NETWORK_NULL = 888888;

	/**
	 * 网络故障
	 */
	private static final int NETWORK_ERROR = 999999;
	/**
	 * 查询类型
	 */
	private static final int SEARCH_TYPE_SEARCH = 0x001;
	
	/**
	 * Suggestion words loaded from the company.txt asset list; these back the autocomplete
	 * dropdown.
	 */
	private String[] mCompanyData;// 信息

	private AutoCompleteTextView mSearchText;// 搜索关键字输入框

	private Button mSearchBtn;// 搜索按钮

	private Button mBackBtn;

	private ListView mCompanyList;// 公司列表

	private CompanySearchAdapter mAdapter;// 公司list Adapter

	/**
	 * Rows shown in the list; the adapter holds this same instance, so it is cleared or extended
	 * in place and then notified.
	 */
	private ArrayList<EnterpriseInfo> mData;// 列表数据

	/**
	 * Last page parsed from a response, set in interpret and read later by MyHandler when it
	 * merges rows.
	 */
	private ArrayList<EnterpriseInfo> mRequestData;// 请求数据

	private Context mContext;// 上下文对象

	/**
	 * Starting page; the page actually sent lives in mRequestBean and moves up on load more and
	 * back on failure.
	 */
	private int mPageNo = 1;// 页数

	/**
	 * Also the full-page threshold: a reply shorter than this means there are no further pages.
	 */
	private int mPageSize = 30;// 页的大小

	private RequestListBean mRequestBean;// 请求JSON的bean

	/**
	 * Created during activity construction, so its messages run on the thread that created it; the
	 * response callbacks route view changes through it.
	 */
	private MyHandler mHandler = new MyHandler();// 处理器

	private View mFooterView;// 加载更多

	private View mEmptyView;// 空数据显示视图

	private TextView mSearchMoreText;

	private View mSearchProgress;

	private View mSearchMoreBtn;

	private TextView mEmptyTip;

	private LoadingDialog mProgressDialog;// 加载进度条

	private InputMethodManager mInputMethodManager;// 软键盘

	/**
	 * Request mode: 0 means a new search that replaces the list, 2 means load more that appends;
	 * it is copied into each MyJSONInterpret.
	 */
	private int mWhat;// 请求数据方式

	private TextView mRefreshView;// 请求错误界面

	/**
	 * Start time of the newest request; callbacks whose own copy differs belong to a replaced
	 * request and are dropped.
	 */
	private long mCurrentRequest;// 是否为当前请求
	
	private UpdateCorpStatusReceiver mReceiver;//接收关注状态改变
	
	private ImageView mClearBtn;//清除内容的按钮
	
	/**
	 * Trimmed keyword of the last submitted search; it is kept when the box is empty, so a retry
	 * reuses the previous keyword.
	 */
	private String mCorpName;
	
	/**
	 * 模糊搜索适配器
	 */
	private AutoCompleteAdapter<String> mAutoCompleteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_search_company);
		mContext = this;
		initView();// 控件初始化
		initData();// 数据初始化
		refreshSearchBtn();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mRequestBean = new RequestListBean();
		mCompanyData = getDataFromFile();//加载从文件读取数据
		// 搜索提示功能
		mAutoCompleteAdapter = new AutoCompleteAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, mCompanyData);
		// The adapter also acts as the item-click listener below, and it calls toSearch only
		// through its OnTextClickListener.
		mSearchText.setAdapter(mAutoCompleteAdapter);
		mAutoCompleteAdapter.setListener(new AutoCompleteAdapter.OnTextClickListener() {
			// 只相应与提示词相应的onItemClick事件
			@Override
			public void onTextClick() {
				// 查询方法
				toSearch();
			}
		});
		mSearchText.setOnItemClickListener(mAutoCompleteAdapter);
		// 设置控件获得焦点
		mSearchText.setFocusableInTouchMode(true);
		mSearchText.requestFocus();
		//点击时就展示提示内容
		mSearchText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-filters on the current text so touching the box shows suggestions again;
				// returning false lets the normal touch handling move the cursor and focus.
				mAutoCompleteAdapter.getFilter().filter(mSearchText.getText());
				return false;
			}
		});
		// 列表初始化
		mData = new ArrayList<EnterpriseInfo>();
		// The empty view is shown whenever the adapter has no rows, which includes the moment a
		// new search clears the list.
		mCompanyList.setEmptyView(mEmptyView);
		// The footer is added before setAdapter so the ListView wraps the adapter to support
		// footers, then removed right away so the list starts without it.
		mCompanyList.addFooterView(mFooterView);
		mAdapter = new CompanySearchAdapter(mContext, mData,mCompanyList);
		mCompanyList.setAdapter(mAdapter);
		//移除页脚
		mCompanyList.removeFooterView(mFooterView);
		//监听item
		mCompanyList.setOnItemClickListener(this);
		//设置页码
		mRequestBean.setPageNo(mPageNo);
		//设置页尺寸
		mRequestBean.setPageSize(mPageSize);
		//设置查询类型
		mRequestBean.setSearchType(SEARCH_TYPE_SEARCH);
		//设置请求数据的状态
		mWhat = 0;
		//设置UId
		mRequestBean.setUid(CampusApp.getUId());
	}

	/**
	 * 从文本读取搜索内容
	 */
	private String[] getDataFromFile() {
		return TextUtil.getListFromData(mContext, "company.txt");
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchBtn = (Button) findViewById(R.id.btn_search);
		mBackBtn = (Button) findViewById(R.id.back);
		mCompanyList = (ListView) findViewById(R.id.company_list);
		mClearBtn = (ImageView)findViewById(R.id.btn_clear_contents);
		
		// Error/retry view; clicking it re-runs the first page of the last keyword.
		mRefreshView = (TextView) findViewById(R.id.network_error_search_company);
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
		//点击界面不会关闭对话框
		mProgressDialog.setCanceledOnTouchOutside(false);
		mBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this); 
		mClearBtn.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mSearchText.addTextChangedListener(new TextWatcher() {//监听手动输入内容变化

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSearchBtn();//刷新搜索按钮
				//屏蔽换行符
				for (int i = s.length(); i > 0; i--) {
					// Editable.replace re-enters this watcher, which may already have shortened s,
					// so the bound check avoids an out-of-range subSequence; walking from the end
					// keeps indexes still to be checked from shifting.
					if (i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n")) {
						s.replace(i - 1, i, "");
					}
				}
				//控制按钮的显示不显示
				if (s.toString().length() > 0) {
					mClearBtn.setVisibility(View.VISIBLE);
				} else {
					mClearBtn.setVisibility(View.GONE);
				}
			}
		});
		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyTip = (TextView) findViewById(R.id.empty_tip);
	}

	/**
	 *刷新搜索按钮，是否可以点击
	 */
	private void refreshSearchBtn() {
		// Blank or empty text disables the button, so a search cannot start from it with no
		// keyword.
		if (isInfoIsNull()) {
			mSearchBtn.setEnabled(false);//不能点击
		} else {
			mSearchBtn.setEnabled(true);//可以点击
		}
	}

	/**
	 * 搜索关键字是否为空
	 */
	private boolean isInfoIsNull() {
		return TextUtil.isEmpty(mSearchText.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				//自定义动画
				super.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
				break;
			case R.id.footer:
				// A visible spinner means a page is still loading, so repeated taps start no
				// second request.
				if(mSearchProgress.getVisibility()!=View.VISIBLE){
					LogUtil.i("footView", "click");
					//设置状态
					mSearchMoreText.setVisibility(View.GONE);
					mSearchProgress.setVisibility(View.VISIBLE);
					if (mData.size() > 0) {
						//请求页面增加
						mRequestBean.setPageNo(mRequestBean
								.getPageNo()+1);
						//设置状态
						mWhat = 2;
						searchCompany(false);
					}
				}
				break;
			case R.id.btn_clear_contents:
				//清空编辑框的内容
				mSearchText.setText("");
				break;
			case R.id.btn_search:
				toSearch();
				break;
			case R.id.network_error_search_company:
				// Retry as a fresh search: mode 0 clears the list and the dialog is shown.
				mWhat = 0;
				//请求页码为1
				mRequestBean.setPageNo(1);
				searchCompany(true);
				break;
		}
	}
	
	private void toSearch(){
		mSearchText.dismissDropDown();
		// Trimmed, so "  abc " searches "abc" and a whitespace-only entry sends nothing.
		mCorpName = mSearchText.getText().toString().trim();
		if (!TextUtil.isEmpty(mCorpName)) {
			mWhat = 0;
			//第一页
			mRequestBean.setPageNo(1);
			//请求数据
			searchCompany(true);
		}
	}

	/**
	 * 查找公司
	 */
	private void searchCompany(boolean isShowDialog) {
		// A new search empties the list and hides the footer and error view before the request, so
		// old rows never mix with the new results.
		if(mWhat == 0){
			//清空数据
			mData.clear();
			//刷新数据
			mAdapter.notifyDataSetChanged();
			//刷新页脚视图
			refreshFooterView(false);
			//设置状态
			mSearchProgress.setVisibility(View.GONE);
			mSearchMoreText.setVisibility(View.VISIBLE);
			if(mRefreshView.getVisibility() == View.VISIBLE){
				mRefreshView.setVisibility(View.INVISIBLE);
			}
		}
		// Stamping a new time here makes every callback still pending for an earlier request
		// stale.
		mCurrentRequest = System.currentTimeMillis();
		mEmptyTip.setVisibility(View.GONE);
		mInputMethodManager.hideSoftInputFromWindow(
				mSearchText.getWindowToken(), 0);
		// 请求url
		String uri = "http://campus.app.example/m/Compus";
		// 表单信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 命令
		params.add(new BasicNameValuePair("cmd", "getCorpList"));
		//打印日志
		LogUtil.i("Json_param", JsonUtil.Object2Json(mRequestBean));
		// Skipped when empty, so the bean keeps whatever keyword it last held.
		if(!TextUtil.isEmpty(mCorpName)){
			//设置搜索关键字
			mRequestBean.setCorpName(mCorpName);
		}
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		
		// 请求JSON参数
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(mRequestBean)));

		NetworkManager.getInstance(this).asyncGetRequest(uri, params,
				new MyJSONInterpret(mWhat, isShowDialog, mCurrentRequest));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map straight onto mData because the only extra row, the footer, sits after the
		// data.
		EnterpriseInfo info = mData.get(position);
		if (info != null) {
			Intent intent = new Intent();
			intent.putExtra("from_corp", true);
			//传递公司实体
			intent.putExtra("corp", info);
			intent.putExtra("from","5");
			intent.setClass(mContext, CompanyDetailUI.class);
			startActivity(intent);
			// 跳转特效
			super.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * Applies request results on the handler's thread; message codes come from MyJSONInterpret.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {// 判断标志位
			case SHOW_DIALOG:// 显示对话框
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:// 关闭对话框
				mProgressDialog.close();
				break;
			case NETWORK_NULL:// 网络不可用
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
				break;
			case NETWORK_ERROR:// 网络错误
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case REQUEST_DATA_FAIL:// 请求数据信息失败
				ToastFactory.getToast(mContext,
						getString(R.string.system_error)).show();
				break;
			case REQUEST_DATA_SUCCESS:// 请求数据成功
				//显示空界面
				mEmptyTip.setVisibility(View.VISIBLE);
				// Builds the no-results tip from the keyword, cut to six characters: "ABCDEFGH"
				// becomes "ABCDEF...". The tip itself shows only while the list is empty, because
				// it lives inside the empty view.
				String name = "";
				if(!TextUtil.isEmpty(mCorpName)){
					if(mCorpName.length()>6){
						name = mCorpName.substring(0, 6)+"...";
					}else{
						name = mCorpName;
					}
				}
				mEmptyTip.setText(mContext.getResources().getString(
						R.string.attention_empty_tip,new String[]{name}));
				switch (msg.arg1) {
				// Falls through on purpose: a new search clears and then adds like a load more.
				case 0://清空数据
					mData.clear();
				case 2:// 加载更多
					//添加数据
					mData.addAll(mRequestData);
					//更新列表
					mAdapter.notifyDataSetChanged();
					//如果返回数量小于请求数量、移除加加载更多页脚
					if (mRequestData.size() < mPageSize) {
						refreshFooterView(false);
					} else {
						refreshFooterView(true);
					}
				break;
				default:
					break;
				}
				break;
				case SEARCH_MORE_COMPLETE:// 加载更多完成后状态
					mSearchProgress.setVisibility(View.GONE);
					mSearchMoreText.setVisibility(View.VISIBLE);
					break;
			default:
				break;
			}
		}
	}

	/**
	 * JSON解析接口
	 * 
	 */
	class MyJSONInterpret implements JSONInterpret {
		/**
		 * 网络请求状态
		 */
		private int what;

		/**
		 * Whether launchProgress shows the blocking dialog; new searches pass true and load more
		 * passes false.
		 */
		private boolean isShowDialog;

		// 记录请求的顺序
		private long currentRequest;

		/**
		 * Set by handlerError so cancelProgress does not repeat the dialog or footer reset
		 * handlerError already sent.
		 */
		private boolean isError;

		public MyJSONInterpret(int what, boolean isShowDialog,
				long currentRequest) {
			this.what = what;
			this.isShowDialog = isShowDialog;
			this.currentRequest = currentRequest;
		}

		@Override
		public void interpret(String doc) {
			// Stale response: a newer request has replaced mCurrentRequest, so this reply must not
			// touch the list.
			if (currentRequest != mCurrentRequest) {
				return;
			}
			LogUtil.i("json", doc);
			isError = false;
			// 解析公司列表
			CorpList list = JsonUtil.getCorpListFromJson(doc);
			// Code 0 with a list is success; code 0 with no list counts as no data; any other code
			// is a server failure.
			if (list.getCode() == 0 && list.getCorpList() != null) {
				mRequestData = list.getCorpList();
				//设置搜索关键词
				mAdapter.setKeywords(mCorpName);
				// 请求数据成功
				Message msg = mHandler.obtainMessage();
				msg.what = REQUEST_DATA_SUCCESS;
				msg.arg1 = what;
				mHandler.sendMessage(msg);
			}else if (list.getCode() == 0 && list.getCorpList() == null) {

				handlerError();

				return;
			}
			else {
				// 请求失败
				rollBackPage();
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
			// Only the current request closes its own progress indicator: the dialog for mode 0,
			// the footer spinner for mode 2.
			if (currentRequest == mCurrentRequest && !isError) {
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				// 根据标志位关闭对应的进度条
				switch (what) {
				case 0:// 重新搜索
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 2:// 加载更多
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				}
			}
		}

		@Override
		public void networkException(NetworkException e) {
			// 网络错误
			if (currentRequest == mCurrentRequest) {
				rollBackPage();
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}
		}

		/**
		 * Only load more moved the page forward, so only it is undone, and never below 1: failing
		 * on page 3 returns to 2.
		 */
		private void rollBackPage() {
			int no = mRequestBean.getPageNo();
			if (what == 2 && no > 1) {
				mRequestBean.setPageNo(no - 1);
			}
		}

		@Override
		public void noNetwork() {
			// 网络不可用
			if (currentRequest == mCurrentRequest) {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		}

		/**
		 * Handles a successful reply with no list: toasts when nothing is displayed yet, closes
		 * the progress for the mode and, for load more, steps the page back so a retry asks for
		 * the same page.
		 */
		private void handlerError() {
			isError = true;
			if (mData.size() == 0) {
				// 数据列表为空
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

			switch (what) {
			case 0:// 重新搜索
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 2:// 加载更多
				int no = mRequestBean.getPageNo();
				if (no > 1) {
					mRequestBean
							.setPageNo(no - 1);
				} else {
					mRequestBean.setPageNo(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}

		}
	}


	/**
	 * 动态添加页脚
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void refreshFooterView(boolean isShow) {
		// The count checks make both calls idempotent, so repeated calls never stack footers or
		// remove one that is absent.
		if (isShow && mCompanyList.getFooterViewsCount() == 0) {
			mCompanyList.addFooterView(mFooterView);
		}
		if (!isShow && mCompanyList.getFooterViewsCount() > 0) {
			mCompanyList.removeFooterView(mFooterView);
		}
	}
	
	/**
	 *返回时使用自定义动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	/**
	 * Listens for the "change_corp_status" action that UpdateCorpStatusReceiver handles.
	 */
	protected void registerReceiver(){
		mReceiver = new UpdateCorpStatusReceiver();
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("change_corp_status");
		registerReceiver(mReceiver, intentFilter);
	}
	/**
	 * Matches broadcast companies to listed rows by corp id and copies the followed flag, so the
	 * list reflects follows made on other screens; duplicate ids are all updated.
	 */
	public class UpdateCorpStatusReceiver extends BroadcastReceiver{

		EnterpriseInfo info = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				 info = (EnterpriseInfo) intent.getSerializableExtra("corp");
				if(info != null){
					for(EnterpriseInfo tempInfo:mData){
						if(tempInfo.getCorpId().equals(info.getCorpId())){
							tempInfo.setFollowed(info.isFollowed());
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	
}
