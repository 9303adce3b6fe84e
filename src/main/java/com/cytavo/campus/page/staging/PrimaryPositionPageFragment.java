/*
 * Shows a paged, pull-to-refresh list of subscribed positions fetched from a remote JSON endpoint,
 * with a footer row that loads further pages. Each request serializes the shared RequestListBean
 * into a "cmd"/"param" pair. A MyJSONInterpret callback parses the reply, stores the page in
 * mRequestData and hasMore, and posts a message to MyHandler. The handler then clears or extends
 * mData, refreshes the adapter and shows or hides the footer. The request mode passed as "what" (0
 * initial load, 1 pull-down, 2 next page) decides whether the list is replaced or extended and
 * which completion signal follows. A broadcast receiver sets isChange on subscription or login
 * changes, and onResume then reloads page one for a signed-in user.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.cytavo.campus.adapter.PPostionInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RecommRecList;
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
import com.cytavo.campus.ui.SearchPPostionUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBase;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import repack.org.apache.commons.codec.digest.DigestUtils;

import yaochangwei.slideuipattern.widget.SlideLayout;

/**
 * The three ViewPager callbacks have empty bodies; the scroll checker only reports whether the
 * fragment is visible.
 */
public class PrimaryPositionPageFragment extends BaseFragment implements	View.OnClickListener, AdapterView.OnItemClickListener, Analytics, CounterController.OnCounterChangeListener, SlideLayout.ChildScrollChecker, ViewPager.OnPageChangeListener {
	/**
	 * Message codes understood by MyHandler; they only need to differ from one another within that
	 * switch.
	 */
	private static final int HIDE_REFRESH_VIEW = 666666;
	private static final int SHOW_REFRESH_VIEW = 777777;
	private static final int NETWORK_ERROR = 999999;
	private static final int NETWORK_NULL = 888888;
	private static final int REQUEST_DATA_SUCCESS = 17002;
	private static final int REQUEST_DATA_FAIL = 17003;
	private static final int DISMISS_DIALOG = 17004;
	private static final int REFRESH_COMPLETE = 17005;
	private static final int SEARCH_MORE_COMPLETE = 17006;
	private static final int SHOW_DIALOG = 17001;
	/**
	 * Despite the names, these two codes only hide or show the new-message tip image.
	 */
	private static final int GONEICON_CACHE_FAILED = 5;
	private static final int VISIBLEIOCN_CACHE_FAILED = 6;
	public static final String INTENT_KEY_TAB_INDEX = "tab_index";
	public static final int RECR_SAME_MAJOR_TAB = 0;
	public static final int RECR_SAME_SCHOOL_TAB = 1;
	public static final int RECR_LATEST_NEWS_TAB = 2;
	public static final int SEMI_SAME_CITY_TAB = 3;
	public static final int SEMI_SAME_SCHOOL_TAB = 4;
	public final static String LAST_COUNT = "LAST_COUNT";
	public final static String LAST_DATE ="LAST_DATE";
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment; network callbacks post here instead of touching views directly.
	 */
	private MyHandler mHandler = new MyHandler();
	private final static int SEARCH_TYPE_MY_ATTENTION = 0;
	private View mSearchProgress;
	private View mSearchMoreBtn;
	private TextView mSearchMoreText;
	private View mFooterView;
	private ImageView mHandleHasNew;
	/**
	 * Mutable request state shared by every request: page number and index, page size, uid, search
	 * type and city. It is serialized at send time; page counters are advanced before a next-page
	 * request and stepped back on failure.
	 */
	private RequestListBean        mRequestBean;
	private DatabaseCenter         mDatabaseCenter;
	private PullToRefreshListView  mLatestNewsRecrBase;
	private PPostionInfoAdapter           mAdapter;
	private ListView               mLastestNewsRecrList;
	private Button                 mShowMenuBtn;
	private TextView               mRefreshView ;
	private TextView               mPageTitle;
	private TextView               filterBt;
	/**
	 * Backing list for the adapter; it is cleared and appended in place so the same instance
	 * handed to the adapter keeps being shown.
	 */
	private ArrayList<SubPosition> mData;
	private Preferences            mPreferences;
	private LoadingDialog          mProgressDialog;
	private NetworkManager         mNetworkManager;
	/**
	 * Last page parsed by the callback, read by MyHandler when it handles REQUEST_DATA_SUCCESS.
	 */
	private ArrayList<SubPosition> mRequestData;
	private String                 mUid;
	/**
	 * Set after opening a detail screen so onStop redraws the list with its read marks.
	 */
	private boolean                isRefresh;
	/**
	 * Becomes true after a request completes without error; until then the footer and pull-up do
	 * not request more pages.
	 */
	private boolean                isRequest;
	/**
	 * Marks that the list must be reloaded at the next onResume.
	 */
	private boolean                isChange;
	String                         mCityCode;
	private LayoutInflater         mInflater;
	private AttentionChangeReceiver mReceiver;
	/**
	 * Banner entries, together with imageId and mMoreBitmap, are filled by GetRecommendRecrData.
	 */
	private ArrayList<RecommendRecrBeen> RecommData;
	private ArrayList<ImageView> imageId;
	static final String API_URL = "http://campus.example/api";
	/**
	 * Paging starts at page 1 with 30 rows per page.
	 */
	private int mPageNo       = 1;
	private int mPageSize     = 30;
	ArrayList<Bitmap> mMoreBitmap = Lists.newArrayList();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		mInflater = LayoutInflater.from(mContext);
		// initView must run before initData, because initData attaches the adapter to the list
		// view and hides views that initView looks up.
		registerReceiver();
		initView();
		initData();
		// initData has just created an empty RecommData, so this check always passes and the first
		// page is requested here with the loading dialog.
		if (RecommData.size() == 0) {
			requestData(mRequestBean, 0, true);
		}
		// Converts a 45dp title height to pixels with rounding; at density 2.0 this is 45*2+0.5 =
		// 90.5, stored as 90.
		mTitleHeight = (int)(45*(mContext.getResources().getDisplayMetrics().density)+0.5f);
		
		// Any exception from this analytics call is swallowed so it cannot break creation.
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050700B01", "1");
		} catch(Exception e1) {};
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B10", "0");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting with isChange true makes the first onResume run toRequest.
		isChange = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_home_pra_postion, container, false);
		return view;
	}
	
	/**
	 * Looks up the views and wires click and refresh listeners; mContext is cast to Activity for
	 * the dialog and the footer inflater.
	 */
	private void initView() 
	{
		mPageTitle = (TextView) findViewById(R.id.mpagetitle);
		mPageTitle.setText("职位");
		filterBt = (TextView) findViewById(R.id.filter);
		
		mNetworkManager          = NetworkManager.getInstance(mContext);
		mShowMenuBtn             = (Button) findViewById(R.id.show_menu);
		mHandleHasNew            = (ImageView) findViewById(R.id.tip_image);
		mLatestNewsRecrBase      = (PullToRefreshListView) findViewById(R.id.attention_company_lv);
		// The inner ListView of the pull-to-refresh wrapper; dividers and selector are set on it,
		// not on the wrapper.
		mLastestNewsRecrList     = mLatestNewsRecrBase.getRefreshableView();
		mRefreshView             = (TextView)findViewById(R.id.network_error_attention);
		
		mLastestNewsRecrList.setDivider(null);
		mLastestNewsRecrList.setDividerHeight(0);
		mLastestNewsRecrList.setSelector(R.drawable.selector_career_talk_item);
		filterBt.setOnClickListener(this);
		
		mRefreshView.     setOnClickListener(this);
		mShowMenuBtn.     setOnClickListener(this);
		
		mLatestNewsRecrBase.   setOnRefreshListener(new MyOnRefreshListener());
		
		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		// The footer is inflated here but only attached by refreshFooterView once a response
		// reports more pages.
		mFooterView  = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn           = mFooterView.findViewById(R.id.footer);
		mSearchProgress          = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText          = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);

		
	}

	
	/**
	 * Also re-run by the receiver on login or logout. It builds a new empty list, a new adapter
	 * and a new request bean at page 1, reads the uid from preferences, and hides the retry view
	 * and footer.
	 */
	private void initData() 
	{
		RecommData = new ArrayList<RecommendRecrBeen>();//轮滚条
		mPreferences             = Preferences.getInstance(mContext);
		mDatabaseCenter          = new DatabaseCenter(mContext);
		mRequestBean             = new RequestListBean();
		mData                    = new ArrayList<SubPosition>();
		mAdapter                 = new PPostionInfoAdapter(mContext, mData, mLastestNewsRecrList);
		mLastestNewsRecrList.setAdapter(mAdapter);
		mLastestNewsRecrList.setOnItemClickListener(this);
		
		// Page number and page index both start from mPageNo, which is 1.
		mRequestBean .setPageNo(mPageNo);
		mRequestBean.setPageIndex(mPageNo);
		mRequestBean .setPageSize(mPageSize);
		
		/*-----default CityId-----*/
		mRequestBean.setCityId("310000");
		mRequestBean.setCityName("上海");
		
		mUid = mPreferences .getUId();
		mRequestBean.       setUid(mUid);
		mRequestBean.       setSearchType(SEARCH_TYPE_MY_ATTENTION);
		mRefreshView.       setVisibility(View.GONE);
		
		// The footer starts detached and in its idle state: text shown, spinner hidden.
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
	}
	/**
	 * 获取推荐
	 */
	private void GetRecommendRecrData(){
		
		// Uses the same "cmd"/"param" form as requestData, with the banner command and the current
		// request bean.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecommendRecr"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));
		
		mNetworkManager. asyncGetRequest(
				"http://campus.app.example/m/Compus", 
				params,
				new JSONInterpret() {
		
			
					@Override
					public void launchProgress() {
						// 显示加载中
						mHandler .obtainMessage(SHOW_DIALOG) .sendToTarget();
					}
		
					@Override
					public void interpret(String json) {
						Log.d("demo", json);
						RecommRecList list = JsonUtil.getRecommend(json);
						
						// Code 0 is success; any other code posts REQUEST_DATA_FAIL and leaves the
						// earlier RecommData in place.
						if (list.getCode() == 0) 
						{
							RecommData =list.getRecrList();
							if (RecommData.size() > 0) {
								try {
									// Each image is cached under /sdcard by the MD5 hex of its URL
									// and downloaded only when that file is missing. The bytes are
									// written only on HTTP 200. The outer try means one malformed
									// URL or I/O error stops the remaining entries.
									mMoreBitmap.clear();
									for (int i = 0; i < RecommData.size();i++){
										 URL picUrl = new URL(RecommData.get(i).getImageUrl());
										 String url = RecommData.get(i).getImageUrl(); 
										 Log.d("demo", "url:" + picUrl);
										 File file = new File("/sdcard/" + DigestUtils.md5Hex(url));
										 if (!file.exists()) {
											 HttpClient hc = new DefaultHttpClient();
											 HttpGet get = new HttpGet(url);
											 
											 HttpResponse hr = hc.execute(get);
											 if (hr.getStatusLine().getStatusCode() == 200) {
												 byte[] bytes = EntityUtils.toByteArray(hr.getEntity());
												 FileOutputStream fos = new FileOutputStream(file);
												 fos.write(bytes);
												 fos.close();
											 }		 
										 }
										 try{
											// A bitmap that decodes goes into mMoreBitmap, but an
											// ImageView is added to imageId for every entry
											// reached, even when decoding returned null.
											Bitmap pngBM = BitmapFactory.decodeFile(file.getAbsolutePath()); 
											if (pngBM!=null) {
												mMoreBitmap.add(pngBM);
											}
											ImageView iv = new ImageView(mContext); 
											iv.setImageBitmap(pngBM);
											if (imageId == null) {
												imageId = new ArrayList<ImageView>();
											}
											imageId.add(iv);
										 }catch(Exception e) {
											 e.printStackTrace();
										 }
									}
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							
							mHandler .obtainMessage(DISMISS_DIALOG) .sendToTarget();
						} else {
							mHandler .obtainMessage(REQUEST_DATA_FAIL) .sendToTarget();
						}
					}
					@Override
					public void cancelProgress() {
						//TODO 取消进度条
					}

					@Override
					public void networkException(NetworkException e) {
						// 网络链接异常
						mHandler .obtainMessage(NETWORK_ERROR).    sendToTarget();
					}

					@Override
					public void noNetwork() {
						// 没有网络
						mHandler .obtainMessage(NETWORK_NULL) .sendToTarget();
					}
			
				});

	}
	
	
	/**
	 * Returns false without sending anything when the uid is "0" or empty. Otherwise it requests
	 * page index 1 of the subscription search with the dialog, and onResume clears isChange only
	 * on true.
	 */
	private boolean toRequest() 
	{
		boolean flag = true;
		LogUtil.i("UID_", mUid + "   uid");
		if (mUid.equals("0")||mUid.equals("")) 
		{
			flag = false;
		} 
		else 
		{
			/*-----根据订阅搜索职位-----*/
			mRequestBean.setUid(mUid);
			mRequestBean.setPageIndex(1);
			mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
			requestData(mRequestBean, 0, true);
		}
		return flag;
	}

	
	/**
	 * The parameter shadows the field of the same name; what is the request mode that
	 * MyJSONInterpret hands back to MyHandler.
	 */
	private void requestData(RequestListBean mRequestBean,
									final int what, boolean isShowDialog) 
	{
		
		// Only an initial load hides a visible retry view, using INVISIBLE so its space stays
		// reserved.
		if (what == 0&&mRefreshView.getVisibility()==View.VISIBLE )
		{
			mRefreshView.setVisibility(View.INVISIBLE);
		}		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getSubscriptionPositionList"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));
		
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", 
				params, new MyJSONInterpret(what, isShowDialog));
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The tapped position is shifted down by one before indexing mData; for example, position
		// 3 opens mData.get(2).
		if (mData != null && mData.size() > 0 && position-1 < mData.size()) {
			SubPosition info = mData.get(position-1);
			
			if (info != null) 
			{
				// The item is recorded as read before the detail screen opens, and isRefresh then
				// lets onStop redraw the list so the read mark shows.
				mDatabaseCenter.savePostionAlreadyRead(info.getJid()
						);
				
				Intent intent = new Intent();
				intent.putExtra("recr", info.getJid());
				intent.setClass(mContext, PramayPostionDetailUI.class);
				startActivity(intent);
				isRefresh = true;
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				try {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200E01", "1");
				} catch (Exception e) {};
			}
		}
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Remembers the chosen city id, falling back to a fixed id when preferences hold none.
		mCityCode = getSelectedCityId();
		LogUtil.i("onStop", "onStop");
		if (isRefresh)
		{
			mAdapter.notifyDataSetChanged();;
			isRefresh = false;
		}
	}
	
	
	@Override
	public boolean onBackPressed() 
	{
		return true;
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.footer:
			// Taps are ignored while the spinner is showing, so one tap cannot queue several page
			// requests.
			if(mSearchProgress.getVisibility() != View.VISIBLE)
			{
				LogUtil.i("footView", "click");
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				if (isRequest == false || mData.size() == 0) 
					return;
				
				/*-----我定阅的状态-----*/
				mRequestBean.setSearchType(0);
				mRequestBean.setPageSize(mPageSize);
				// Advances only the page index, then requests in mode 2 without the dialog so the
				// page is appended.
				mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);
				requestData(mRequestBean, 2, false);
			}
			break;
		case R.id.network_error_attention:
			// The retry view restarts from page 1 with the loading dialog.
			mRequestBean.setPageNo(1);mRequestBean.setPageIndex(1);
			requestData(mRequestBean, 0, true);
			break;
		case R.id.show_menu:
			((CytavoMainActivity) getActivity()).showMenu();
			break;
		case R.id.filter:
			Intent intent = new Intent();
			intent.setClass(mContext, SearchPPostionUI.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Footer count decides the action, so repeated calls never add or remove twice: count 0 with
	 * isShow adds it, count 1 with !isShow removes it.
	 */
	private void refreshFooterView(boolean isShow) 
	{
		if (isShow && mLastestNewsRecrList.getFooterViewsCount() == 0) 
			mLastestNewsRecrList.addFooterView(mFooterView);

		if (!isShow && mLastestNewsRecrList.getFooterViewsCount() > 0) 
			mLastestNewsRecrList.removeFooterView(mFooterView);

	}
	
	
	public void getXuanjiangInfo() 
	{
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The tip image shows when preferences report unread messages or feed entries.
		if (mPreferences.getIsHaveMessage() > 0 || mPreferences.getIsHaveFeed() > 0)
		{
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}
		else
		{
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		}
		// The uid is re-read on every resume, so a login made elsewhere is seen here.
		mUid = CampusApp.getUId();
		
		// && binds before ||, so this reads mUid == null || (mUid is neither "0" nor empty).
		if (mUid == null || !mUid.equals("0") && !("").equals(mUid)) {
			if (isChange) {
				mRequestBean.setPageNo(1);
				mRequestBean.setPageIndex(1);
				boolean flag = toRequest();
				// isChange stays set when no request was sent, so the reload is retried on a later
				// resume.
				if (flag) 
					isChange = false;
			}
			DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01", "4");
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onActivityCreated.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	
	/**
	 * Listens for subscription changes, login, logout and the notification-bubble refresh.
	 */
	private void registerReceiver()
	{
		mReceiver = new AttentionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_attention");
		intentFilter.addAction("change_corp_status");
		intentFilter.addAction("com.cytavo.campus.logout.successfully");
		intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		intentFilter.addAction("com.cytavo.campus.login.successfully");
		mContext.registerReceiver(mReceiver, intentFilter);
	}
	
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2 
	{
		@Override
		public void onPullDownToRefresh() 
		{
			// Pull-down restarts from page 1 in mode 1 without the dialog, so the list is
			// replaced.
			mRequestBean.setPageNo(1); mRequestBean.setPageIndex(1);
			mRequestBean.setSearchType(0);
			requestData(mRequestBean,1, false);
		}

		@Override
		public void onPullUpToRefresh() 
		{
			// Pull-up pages forward only after a request has succeeded; otherwise the refresh
			// animation is ended at once.
			if (isRequest)
			{
				mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
				mRequestBean.setPageIndex(mRequestBean.getPageIndex() + 1);
				requestData(mRequestBean,2, false);
			}
			else 
			{
				mLatestNewsRecrBase.onRefreshComplete();
			}
		}
	}
	
	@Override
	public boolean canScrollHorizontal(int direction, float downX, float downY)
	{
		// Allows horizontal scrolling whenever the fragment is visible, whatever the direction or
		// touch point.
		return isVisible();
	}
	
	private int mTitleHeight;
	/**
	 * Written by the callback from each response and read by MyHandler; 0 removes the footer, any
	 * other value shows it.
	 */
	private int hasMore = 0;
	
	/**
	 * One instance per request, so the mode and dialog flag are fixed for that call. isError is
	 * set in handlerError, and cancelProgress relies on it to skip the success path.
	 */
	class MyJSONInterpret implements JSONInterpret 
	{
		private boolean isShowDialog;
		private int what;
		private boolean isError = false;

		public MyJSONInterpret(int statue, boolean isShowDialog) 
		{
			this.what = statue;
			this.isShowDialog = isShowDialog;
		}

		@Override
		public void interpret(String json) 
		{
			LogUtil.i("json", json);
			try {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030000R01", "0");
			} catch (Exception e) {};
			SubPositionList list = JsonUtil.getPositionListFromJson(json);
			// A code of 0 with a page posts the parsed page to the handler together with the request
			// mode. Any other code resets hasMore so the footer disappears on the next successful load.
			if (list != null && list.getCode() == 0 && list.getPositionList() != null) {
				mRequestData =list.getPositionList();
				hasMore = list.getHasMore();
				Message message = mHandler.obtainMessage();
				message.what   = REQUEST_DATA_SUCCESS;
				message.arg1   = what;
				mHandler.       sendMessage(message);
				
			} else if( list != null && list.getCode() == 0){
				handlerError();
			} else {
				handlerError();
				hasMore = 0;
				mHandler.    sendEmptyMessage(REQUEST_DATA_FAIL);
			}
			
		}

		@Override
		public void launchProgress() 
		{
			// Only modes started with isShowDialog show the loading dialog.
			if (isShowDialog)
				mHandler.sendEmptyMessage(SHOW_DIALOG);

		}
		
		@Override
		public void cancelProgress() 
		{
			if (!isError) 
			{
				// After an error-free response paging is enabled, the retry view is hidden and the
				// mode picks the completion step: close the dialog, end the pull refresh, or reset
				// the footer.
				isRequest = true;
				mHandler .sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 1:
					Message message = mHandler.obtainMessage();
					message.what    = REFRESH_COMPLETE;
					mHandler .sendMessage(message);
					break;
				case 2:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		public void networkException(NetworkException e) 
		{
			// Network failures undo the page advance before the toast is posted.
			rollBackPage();
			mHandler .obtainMessage(NETWORK_ERROR).sendToTarget();
		}
		
		@Override
		public void noNetwork() 
		{
			rollBackPage();
			mHandler .obtainMessage(NETWORK_NULL) .sendToTarget();
		}
		
		/**
		 * Only mode 2 advanced the counters, and each is stepped back but never below 1; page 3
		 * and index 3 become 2 and 2.
		 */
		private void rollBackPage() 
		{
			if (what == 2) 
			{
				if (mRequestBean.getPageNo() > 1) 
					mRequestBean.setPageNo(mRequestBean.getPageNo() - 1);
				if (mRequestBean.getPageIndex() > 1) 
					mRequestBean.setPageIndex(mRequestBean.getPageIndex() - 1);
			}
		}
		
		
		/**
		 * The empty-data toast appears only when no request has ever succeeded and nothing is
		 * listed.
		 */
		private void handlerError() {
			isError = true;
			if (!isRequest && mData.size() == 0) 
			{
				mHandler .sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

			switch (what) {
			case 0:
				mHandler .sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 1:
				Message message = mHandler.obtainMessage();
				message.what = REFRESH_COMPLETE;
				mHandler.sendMessage(message);
				break;
			case 2:
				// Both counters are set from the page number minus one, with a floor of 1; for
				// example, page number 4 gives number and index 3.
				int no = mRequestBean.getPageNo();
				if (no > 1) 
				{
					mRequestBean.setPageNo(no - 1);
					mRequestBean.setPageIndex(no - 1);
				} else 
				{
					mRequestBean.setPageNo(1); mRequestBean.setPageIndex(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			default:
				break;
			}
		}
	}
	
	
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case GONEICON_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.GONE);
				break;
			case VISIBLEIOCN_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.VISIBLE);
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)) .show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)) .show();
				break;
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error)) .show();
				break;
			case REQUEST_DATA_SUCCESS:
				// arg1 carries the request mode: 0 and 1 rebuild the list from the new page, 2
				// appends to it.
				switch (msg.arg1)
				{
				case 0:
				case 1:
					if (mData != null) {
						mData.clear();
					} else {
						mData = new ArrayList<SubPosition>();
					}
					// fall through: a fresh load appends to the cleared list
				case 2:
					if (mRequestData != null)
						mData.addAll(mRequestData);
					// The adapter is told about the change before the footer is attached or
					// removed.
					mAdapter.notifyDataSetChanged();
					if (hasMore == 0) {
						refreshFooterView(false);
					} else {
						refreshFooterView(true);
					}
					break;
				default:
					break;
				}
				break;
			case REFRESH_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				break;
			// Ends any pull animation and returns the footer from spinner to text so it can be
			// tapped again.
			case SEARCH_MORE_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
				
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
				
			case SHOW_REFRESH_VIEW:
				// This code shows a toast; the retry view itself is only made visible elsewhere.
				ToastFactory.getToast(mContext, getString(R.string.data_null)) .show();
				break;
			default:
				break;
			}
		}
	}
	
	
	private void onBannerClick(RecommendRecrBeen bean)
	{
		// Only type "100" opens the in-app web page with the banner's title and URL; other types
		// do nothing.
		if(bean.getType() != null  && bean.getType().equals("100")){
			Intent GGIntent = new Intent();
			GGIntent.setClass(mContext, AdvertiseFromWebUI.class);
			GGIntent.putExtra("title", bean.getTitle());
			GGIntent.putExtra("url", bean.getHttpUrl());
			startActivity(GGIntent);
		}
	}
	
	
	@Override
	public void onCountChanged(boolean hasNew) 
	{
		// Switches the menu button to its new-item background when the counter reports something
		// new.
		mShowMenuBtn.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector : R.drawable.side_menu_handle_selector);
	}
	
	
	public class AttentionChangeReceiver extends BroadcastReceiver
	{
		CareerTalk info = null;
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent != null) 
			{
				// Subscription changes only mark the list for reload at the next onResume. Login
				// and logout also stop paging and rebuild the list, adapter and request bean
				// through initData.
				if (intent.getAction().equals("change_corp_status")
						|| intent.getAction().equals("change_attention"))
					isChange = true;
				else if (intent.getAction().equals("com.cytavo.campus.logout.successfully")
						||intent.getAction().equals("com.cytavo.campus.login.successfully")) 
				{
					isRequest = false; isChange = true;
					initData();
				} else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")){
					mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
				} else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles_cancel")){
					mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
				}
			}
		}
	}
	
	private String getSelectedCity()
	{
		// Falls back to a fixed default city name when preferences hold none.
		String city = mPreferences.getSelectCityName();
		if (TextUtils.isEmpty(city)) 
		{
			city = "北京";
		}
		
		return city;
	}
	
	
	private String getSelectedCityId()
	{
		// Falls back to a fixed default city id when preferences hold none.
		String cityId = mPreferences.getSelectCityID();
		if (TextUtils.isEmpty(cityId))
		{
			cityId = "110000";
		}
		
		return cityId;
	}


	/**
	 * The page-change callbacks do nothing; the fragment only satisfies the interface.
	 */
	@Override
	public void onPageSelected(int position) {
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
