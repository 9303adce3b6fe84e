/*
 * Shows a pull-to-refresh list of recruiting entries fetched page by page from the server, with a
 * swipeable banner pager above it whose images come from recommended items and are cached on disk.
 * Network callbacks do no view work themselves: they post message codes or runnables to MyHandler,
 * which shows toasts, shows and closes the dialog, and changes the list and pager. mRequestBean is
 * the shared request state: a pull-down resets it to page 1, a pull-up or footer tap advances it,
 * and failures step it back. onCreateView must run first to build the pager and dots, then
 * onActivityCreated binds the list and sends the first request. Login, logout and attention
 * broadcasts set isChange, and the next onResume reloads the list and recommendations.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.cytavo.campus.adapter.RecruitingInfoAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RecommRecList;
import com.cytavo.campus.bean.RecommendRecrBeen;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.AdvertiseFromWebUI;
import com.cytavo.campus.ui.NoticeActivity;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.ui.SearchHomeUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.Utility;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import repack.org.apache.commons.codec.digest.DigestUtils;

import yaochangwei.slideuipattern.widget.SlideLayout;

/**
 * Listens for toolbar and footer clicks and list item clicks, and reports banner page changes to
 * the dots. It also answers SlideLayout's scroll check so the banner can keep horizontal swipes.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		Analytics, CounterController.OnCounterChangeListener, SlideLayout.ChildScrollChecker,
		ViewPager.OnPageChangeListener {

	public static final String INTENT_KEY_TAB_INDEX = "tab_index";
	public static final int RECR_SAME_MAJOR_TAB = 0;
	public static final int RECR_SAME_SCHOOL_TAB = 1;
	public static final int RECR_LATEST_NEWS_TAB = 2;
	public static final int SEMI_SAME_CITY_TAB = 3;
	public static final int SEMI_SAME_SCHOOL_TAB = 4;

	/**
	 * Message codes for MyHandler.handleMessage. Each what value must stay distinct, because the
	 * handler picks its action by that value alone.
	 */
	private static final int NETWORK_ERROR = 999999;

	private static final int NETWORK_NULL = 888888;

	private static final int SHOW_REFRESH_VIEW = 777777;

	private static final int HIDE_REFRESH_VIEW = 666666;

	private static final int DISMISS_DIALOG = 17004;

	private static final int SHOW_DIALOG = 17001;

	private static final int REQUEST_DATA_SUCCESS = 17002;

	private static final int REQUEST_DATA_FAIL = 17003;

	/**
	 * These two codes hide or show the tip image that marks unread messages or feeds.
	 */
	private static final int GONEICON_CACHE_FAILED = 5;
	private static final int VISIBLEIOCN_CACHE_FAILED = 6;

	private static final int REFRESH_COMPLETE = 17005;

	private static final int SEARCH_MORE_COMPLETE = 17006;

	/**
	 * Search type sent with every list request. The banner request sends 1 instead.
	 */
	private static final int SEARCH_TYPE_MY_ATTENTION = 0;

	public static final String LAST_COUNT = "LAST_COUNT";

	public static final String LAST_DATE = "LAST_DATE";

	static final String API_URL = "http://campus.cytavo.com/api";
	
	private ImageView mHandleHasNew;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds the fragment, and every message and posted runnable runs there.
	 */
	private MyHandler mHandler = new MyHandler();

	private PullToRefreshListView mLatestNewsRecrBase;
	private Button mShowMenuBtn;
	private ListView mLastestNewsRecrList;
	private View mSearchProgress;
	private View mSearchMoreBtn;
	private TextView mSearchMoreText;
	private TextView mRefreshView;
	private TextView filterBt;
	private ArrayList<RecruitingInfo> mData;
	private NetworkManager mNetworkManager;
	private RecruitingInfoAdapter mAdapter;

	private RequestListBean mRequestBean;
	/**
	 * Paging starts at page 1 with 30 rows. A reply shorter than 30 rows is treated as the last
	 * page, and the footer is removed.
	 */
	private int mPageNo = 1;
	private int mPageSize = 30;
	private String mUid;
	String mCityCode;

	private LoadingDialog mProgressDialog;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Set when a tapped item is first marked read. onStop consumes it to redraw the list.
	 */
	private boolean isRefresh;

	private View mFooterView;
	/**
	 * True after onCreate and after the attention, login and logout broadcasts. onResume reloads
	 * while it is true and clears it only once toRequest has actually sent a request.
	 */
	private boolean isChange;
	private AttentionChangeReceiver mReceiver;


	/**
	 * Becomes true when a list request completes without an error. Pull-up paging and footer
	 * paging are ignored until then, and the empty-data toast is only shown while it is still
	 * false.
	 */
	private boolean isRequest;
	private int mTitleHeight;

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			// A pull-down restarts at page 1 with what = 1, so a successful reply clears the list
			// before adding the new rows. The recommendation and banner requests are refreshed
			// along with it.
			mRequestBean.setPageNo(1);
			mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
			requestData(mRequestBean, 1, false);
			//请求广告数据
			GetRecommendRecrData();
			getBannerInfo();

		}

		@Override
		public void onPullUpToRefresh() {
			// Paging only advances after an earlier load has succeeded. For example, the page goes
			// from 2 to 3 here; if the request fails, rollBackPage or handlerError sets it back to
			// 2. Otherwise the spinner is simply stopped.
			if (isRequest) {
				mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
				requestData(mRequestBean, 2, false);
			} else {
				mLatestNewsRecrBase.onRefreshComplete();
			}
		}
	};

	/**
	 * Banner page count used while no banner bitmaps exist, so the pager shows the one built-in
	 * image.
	 */
	private int mPageCount = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DJAnalyticsTracker.onCreate(mContext);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		mInflater = LayoutInflater.from(mContext);
		registerReceiver();
		initView();
		initData();
		// 如果缓存中数据为空，则进行网络访问
		if (RecommData.size() == 0) {
			requestData(mRequestBean, 0, true);
		}
		// 45 dp converted to pixels with rounding. For example, density 2.0 gives 90.5, which
		// becomes 90. canScrollHorizontal uses this as the top edge of the pager.
		mTitleHeight=(int)(mContext.getResources().getDisplayMetrics().density*45+0.5f);
		// Relies on mPager and mPagerAdapter, which onCreateView has already created.
		updateDots();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set so that the first onResume loads the list.
		isChange = true;
		mUid = CampusApp.getUId();

		// A width below 200 is treated as not yet measured and is filled from the display metrics.
		// mContext must be an Activity for this cast.
		if (Utility.systemWidth < 200) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			Utility.systemWidth = dm.widthPixels;
		}
		DJAnalyticsTracker.onEvent(mContext, mUid, "S100000B08", "0");
	}

	/**
	 * Callback for one list request. what is 0 for the first load or a retry (with dialog), 1 for
	 * a pull-down and 2 for the next page. Once handlerError has set isError, cancelProgress sends
	 * no completion messages, because handlerError has already sent them.
	 */
	class MyJSONInterpret implements JSONInterpret {

		private int what;

		private boolean isShowDialog;

		private boolean isError = false;

		public MyJSONInterpret(int what, boolean isShowDialog) {
			this.what = what;
			this.isShowDialog = isShowDialog;
		}

		@Override
		public void interpret(String json) {
			LogUtil.i("json", json);
			Message message;
			// A failure in analytics is swallowed so the reply is still parsed.
			try {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030000R01", "0");
			} catch (Exception e) {
			}
			RecrList list = JsonUtil.getRecrListFromJson(json);
			// A non-null list with code 0 counts as success. The rows are kept in mRequestData and
			// read by the handler, and arg1 carries what so the handler knows whether to clear or
			// append.
			if (list.getCode() == 0 && list.getRecrList() != null) {
				mRequestData = list.getRecrList();
				message = mHandler.obtainMessage();
				message.what = REQUEST_DATA_SUCCESS;
				message.arg1 = what;
				mHandler.sendMessage(message);
			} else {
				handlerError();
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
			// Only a request with no error marks the fragment as loaded and hides the retry view.
			// It then sends the completion message that matches the request kind.
			if (!isError) {
				isRequest = true;
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 1:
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
		 * Undoes the page step of a failed next-page request and never goes below 1. For example,
		 * page 3 becomes 2, and page 1 stays 1.
		 */
		private void rollBackPage() {
			if (what == 2 && mRequestBean.getPageNo() > 1) {
				mRequestBean.setPageNo(mRequestBean.getPageNo() - 1);
			}
		}

		private void handlerError() {
			isError = true;
			// The empty-data toast appears only if nothing has ever loaded and the list is empty.
			if (!isRequest && mData.size() == 0) {
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}
			Message message;
			switch (what) {
			case 0:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 1:
				message = mHandler.obtainMessage();
				message.what = REFRESH_COMPLETE;
				mHandler.sendMessage(message);
				break;
			case 2:
				int no = mRequestBean.getPageNo();
				// Steps a failed next-page request back by one, or pins it at 1 when it is already
				// on the first page.
				if (no > 1) {
					mRequestBean.setPageNo(no - 1);
				} else {
					mRequestBean.setPageNo(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}

	}

	/**
	 * Runs every view change requested by the network callbacks.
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
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
				break;
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REFRESH_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				break;
			case REQUEST_DATA_FAIL:

				break;
			case REQUEST_DATA_SUCCESS:
				// 0 and 1 fall through after clearing, so every success ends up appending. With
				// the default size of 30, a full page of 30 rows shows the footer and 12 rows
				// removes it.
				switch (msg.arg1) {
				case 0:
				case 1:
					mData.clear();
				case 2:
					mData.addAll(mRequestData);
					mAdapter.notifyDataSetChanged();
					if (mRequestData.size() < mPageSize) {
						refreshFooterView(false);
					} else {
						refreshFooterView(true);
					}
					break;
				}
				break;
			case SEARCH_MORE_COMPLETE:
				mLatestNewsRecrBase.onRefreshComplete();
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private ArrayList<RecruitingInfo> mRequestData;
	private LayoutInflater mInflater;
	private Preferences mPreferences;
	/**
	 * Recommended items, matched by index with mMoreBitmap. The banner pager reads both to tag and
	 * fill each page.
	 */
	private ArrayList<RecommendRecrBeen> RecommData;
	private ArrayList<ImageView> imageId;
	ViewPager mPager;
	/**
	 * Holds at most six dots, so no more than six banner pages get a dot.
	 */
	View[] mDots;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_home, container, false);
		// The adapter is created here because updateDots and canScrollHorizontal read it later.
		mPagerAdapter = new CytavoPagerAdapter();
		mPager = (ViewPager) view.findViewById(R.id.mviewPager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);
		mDots = new View[6];
		mDots[0] = view.findViewById(R.id.v_dot0);
		mDots[1] = view.findViewById(R.id.v_dot1);
		mDots[2] = view.findViewById(R.id.v_dot2);
		mDots[3] = view.findViewById(R.id.v_dot3);
		mDots[4] = view.findViewById(R.id.v_dot4);
		mDots[5] = view.findViewById(R.id.v_dot5);

		return view;

	}

	/**
	 * For example, with 3 banner pages and current item 1, dots 0 to 2 are visible with dot 1
	 * focused, and dots 3 to 5 are hidden.
	 */
	private void updateDots() {
		for (int i = 0; i < mDots.length; i++) {
			if (i < mPagerAdapter.getCount()) {
				mDots[i].setVisibility(View.VISIBLE);
				if (i == mPager.getCurrentItem()) {
					mDots[i].setBackgroundResource(R.drawable.dot_focused);
				} else {
					mDots[i].setBackgroundResource(R.drawable.dot_normal);
				}
			} else {
				mDots[i].setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		filterBt = (TextView) findViewById(R.id.filter);
		mNetworkManager = NetworkManager.getInstance(mContext);
		/* 自定义actionbar */

		mShowMenuBtn = (Button) findViewById(R.id.show_menu);
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
		/* 自定义actionbar end */

		mLatestNewsRecrBase = (PullToRefreshListView) findViewById(R.id.attention_company_lv);

		mLastestNewsRecrList = mLatestNewsRecrBase.getRefreshableView();
		mRefreshView = (TextView) findViewById(R.id.network_error_attention);
		mLastestNewsRecrList.setDivider(null);
		mLastestNewsRecrList.setDividerHeight(0);
		 mLastestNewsRecrList.setSelector(R.drawable.selector_career_talk_item);

		filterBt.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mShowMenuBtn.setOnClickListener(this);

		mLatestNewsRecrBase.setOnRefreshListener(mOnRefreshListener2);

		mProgressDialog = new LoadingDialog((Activity) mContext);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The footer is inflated unattached. refreshFooterView adds it only once a full page has
		// arrived.
		mFooterView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_footer, null);

		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);

	}

	/**
	 * Also run on login or logout, which replaces the list, the adapter and the request bean and
	 * so resets paging to page 1. Here the uid comes from Preferences, while onCreate and onResume
	 * read it from CampusApp.
	 */
	private void initData() {
		RecommData = new ArrayList<RecommendRecrBeen>();
		mPreferences = Preferences.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		mRequestBean = new RequestListBean();
		mData = new ArrayList<RecruitingInfo>();
		mAdapter = new RecruitingInfoAdapter(mContext, mData, mLastestNewsRecrList);
		mLastestNewsRecrList.setAdapter(mAdapter);
		mLastestNewsRecrList.setOnItemClickListener(this);
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		// The list request always sends this fixed city id and name. The banner request uses the
		// selected city instead.
		mRequestBean.setCityId("310000");
		mRequestBean.setCityName("上海");
		mUid = mPreferences.getUId();
		mRequestBean.setUid(mUid);
		mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
		mRefreshView.setVisibility(View.GONE);

		// The footer stays hidden and shows its text, not its spinner, until a full page arrives.
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for recommended items using the list request bean. Each item's image is downloaded into
	 * the cache directory unless a file for it already exists. The decoded bitmaps and the item
	 * list are then swapped into the banner together on the handler thread.
	 */
	private void GetRecommendRecrData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecommendRecr"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				mHandler.obtainMessage(SHOW_DIALOG).sendToTarget();
			}

			@Override
			public void interpret(final String json) {
				Log.d("demo", json);
				RecommRecList list = JsonUtil.getRecommend(json);
				if (list.getCode() == 0) {
					final ArrayList<RecommendRecrBeen> recommList = list.getRecrList();
					final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
					if (recommList.size() > 0) {
						try {
							for (int i = 0; i < recommList.size(); i++) {
								// A malformed URL or an IOException thrown in this loop jumps to
								// the outer catch, so the items after it get no image.
								URL picUrl = new URL(recommList.get(i).getImageUrl());
								String url = recommList.get(i).getImageUrl();
								Log.d("demo", "url:" + picUrl);

								// The cache file name is the MD5 hex of the image URL, so the same
								// URL reuses its file on later loads.
								File file = new File(mContext.getCacheDir(), DigestUtils.md5Hex(url));
								if (!file.exists()) {
									HttpClient hc = new DefaultHttpClient();
									HttpGet get = new HttpGet(url);
									HttpResponse hr;
									hr = hc.execute(get);
									// Only a 200 response is written. Any other status leaves no
									// file, decoding returns null, and no bitmap is added for that
									// item.
									if (hr.getStatusLine().getStatusCode() == 200) {
										byte[] bytes = EntityUtils.toByteArray(hr.getEntity());
										FileOutputStream fos = new FileOutputStream(file);
										fos.write(bytes);
										fos.close();
									}
								}
								try {
									Bitmap pngBM = BitmapFactory.decodeFile(file.getAbsolutePath());
									if (pngBM != null) {
										bitmaps.add(pngBM);
									}
									ImageView iv = new ImageView(mContext);
									iv.setImageBitmap(pngBM);

									if (imageId == null) {
										imageId = new ArrayList<ImageView>();
									}
									imageId.add(iv);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The item list and the bitmaps are replaced in one posted runnable because
					// getCount and instantiateItem read both of them.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							RecommData = recommList;
							mMoreBitmap.clear();
							mMoreBitmap.addAll(bitmaps);
							mPagerAdapter.notifyDataSetChanged();
						}
					});

					mHandler.obtainMessage(DISMISS_DIALOG).sendToTarget();
				} else {
					mHandler.obtainMessage(REQUEST_DATA_FAIL).sendToTarget();
					mHandler.obtainMessage(DISMISS_DIALOG).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
				mHandler.obtainMessage(DISMISS_DIALOG).sendToTarget();
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
				mHandler.obtainMessage(DISMISS_DIALOG).sendToTarget();

			}

		});

	}

	/**
	 * 未登录时不请求数据并返回false.
	 */
	private boolean toRequest() {
		// Sends nothing and returns false when the uid is "0" or empty. Otherwise it sends a
		// first-page style request (what = 0, with dialog). onResume uses the result to decide
		// whether to clear isChange.
		boolean result = true;
		LogUtil.i("UID_", mUid + "   uid");
		if (mUid.equals("0") || mUid.equals("")) {
			result = false;
		} else {
			mRequestBean.setUid(mUid);
			mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
			requestData(mRequestBean, 0, true);
		}
		return result;
	}

	/**
	 * 请求数据
	 * 
	 * @param mRequestBean
	 * @param what
	 * @param isShowDialog
	 */
	private void requestData(final RequestListBean mRequestBean, final int what, boolean isShowDialog) {
		// A first load or retry hides the retry view while it runs.
		if (what == 0) {
			if (mRefreshView.getVisibility() == View.VISIBLE) {
				mRefreshView.setVisibility(View.INVISIBLE);
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecrList"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));

		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what, isShowDialog));
	}

	/**
	 * ListView条目单击响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecruitingInfo info;
		if (mData != null && mData.size() > 0) {
			// List positions are offset by one from mData: position 1 maps to mData.get(0).
			if (position - 1 < mData.size()) {
				info = mData.get(position - 1);
				if (info != null) {
					ArrayList<RecruitingInfo> mArrayList = new ArrayList<RecruitingInfo>();
					mArrayList.add(info);
					// The tapped item is stored locally before the detail screen opens.
					mDatabaseCenter.saveRecrInfo(mArrayList);

					// 未读时标记为已读
					if (!info.isRead()) {
						mDatabaseCenter.saveAlreadyRead(info.getId());
						info.setRead(true);
						mDatabaseCenter.updateRecrInfo(info);
						 isRefresh = true;
					}
					Intent intent = new Intent();
					intent.putExtra("recr", info);
					intent.putExtra("from", "1");
					intent.setClass(mContext, RecrDetailUI.class);
					startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					try {
						DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200E01", "1");
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Remembers the selected city so onResume can compare against it.
		mCityCode = getSelectedCityId();
		LogUtil.i("onStop", "onStop");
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
			// Taps are ignored while the spinner shows, so one page cannot be requested twice. The
			// next request carries the page number plus one and the max id of the last loaded row.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				LogUtil.i("footView", "click");
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				if (isRequest && mData.size() > 0) {
					mRequestBean.setSearchType(SEARCH_TYPE_MY_ATTENTION);
					mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
					mRequestBean.setMaxId(mData.get(mData.size() - 1).getMaxId());
					requestData(mRequestBean, 2, false);
				}
			}
			break;
		case R.id.network_error_attention:
			// A retry restarts from page 1 with the dialog.
			mRequestBean.setPageNo(1);
			requestData(mRequestBean, 0, true);
			break;
		case R.id.show_menu:
			((CytavoMainActivity)getActivity()).showMenu();
			break;
		case R.id.filter:
			intent = new Intent();
			intent.setClass(mContext, SearchHomeUI.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks the footer count so the footer is never added twice or removed when it is absent.
	 */
	private void refreshFooterView(boolean isShow) {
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
		// The tip image shows when either the message count or the feed count in Preferences is
		// above 0.
		if (!(mPreferences.getIsHaveMessage() > 0) && !(mPreferences.getIsHaveFeed() > 0)) {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}
		mUid = CampusApp.getUId();
		// Logged-out users, with uid "0" or empty, stop here with no network requests.
		if ((mUid != null && mUid.equals("0")) || "".equals(mUid)) {
			return;
		}
		String cityCode = getSelectedCityId();
		// Both branches reload the banner, so it is requested on every resume by a logged-in user.
		if (cityCode != null && !cityCode.equals(mCityCode)) {
			// 幻灯片
			getBannerInfo();
             
		} else {
			// 幻灯片
			getBannerInfo();
		}

		if (isChange) {
			mRequestBean.setPageNo(1);

			// isChange is cleared only when toRequest actually sent a request.
			if (toRequest()) {
				GetRecommendRecrData();
				isChange = false;
			}

		}
		DJAnalyticsTracker.onEvent(mContext, mUid, "S000000E01", "4");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// Pairs with the registration done in onActivityCreated.
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 注册广播接收器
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
	 * 广播接收器
	 */
	public class AttentionChangeReceiver extends BroadcastReceiver {

		CareerTalk info = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("change_corp_status")
						|| intent.getAction().equals("change_attention")) {
					isChange = true;

				} else if (intent.getAction().equals("com.cytavo.campus.logout.successfully")
						|| intent.getAction().equals("com.cytavo.campus.login.successfully")) {
					isChange = true;
					initData();

				} else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")) {

					if (!(mPreferences.getIsHaveMessage() > 0) && !(mPreferences.getIsHaveFeed() > 0)) {
						mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
					} else {
						mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
					}

				} else if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles_cancel")) {
					// 消除小标
					if (!(mPreferences.getIsHaveMessage() > 0) && !(mPreferences.getIsHaveFeed() > 0)) {
						mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
					} else {
						mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
					}
				}
			}
		}
	}

	@Override
	public void onCountChanged(boolean hasNew) {
		mShowMenuBtn.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
				: R.drawable.side_menu_handle_selector);
	}

	/**
	 * 幻灯片被点击.
	 * 
	 * @param bean
	 */
	private void onBannerClick(RecommendRecrBeen bean) {
		// Only type "100" opens a web page, passing the item's title and URL. Any other type does
		// nothing.
		if(bean.getType()!=null && bean.getType().equals("100")){
			Intent GGIntent = new Intent();
			GGIntent.setClass(mContext, AdvertiseFromWebUI.class);
			GGIntent.putExtra("title", bean.getTitle());
			GGIntent.putExtra("url", bean.getHttpUrl());
			startActivity(GGIntent);
		}
		
	}

	public void getXuanjiangInfo() {

	}

	/**
	 * 请求幻灯片数据并刷新
	 */
	private void getBannerInfo() {
		// Uses its own bean so the paging state of the list is left as it is. It asks for the
		// selected city with search type 1.
		RequestListBean bannerRequest = new RequestListBean();
		bannerRequest.setPageNo(mPageNo);
		bannerRequest.setPageSize(mPageSize);
		if (getSelectedCityId() != null && getSelectedCityId().length() > 0) {
			bannerRequest.setCityId(getSelectedCityId());
		} else {
			bannerRequest.setCityId("110000");

		}
		bannerRequest.setUid(CampusApp.getUId());
		bannerRequest.setSearchType(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecommendSemi"));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(bannerRequest)));
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(final String json) {
				Log.d("demo", "banner info:" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray array = jsonObject.getJSONArray("semiList");
					if (array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("demo", e.toString());
				}
				// Runs even after a parse error, so the pager and dots are always rebuilt from the
				// current data.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mPagerAdapter.notifyDataSetChanged();
						updateDots();
					}
				});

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
	 * Falls back to a fixed city name when none is selected.
	 */
	private String getSelectedCity() {
		String city = mPreferences.getSelectCityName();
		if (TextUtils.isEmpty(city)) {
			city = "北京";
		}
		return city;
	}

	/**
	 * Falls back to a fixed city id when none is selected.
	 */
	private String getSelectedCityId() {
		String cityId = mPreferences.getSelectCityID();
		if (TextUtils.isEmpty(cityId)) {
			cityId = "110000";
		}
		return cityId;
	}

	@Override
	public boolean canScrollHorizontal(int direction,float downX,float downY) {
		boolean scroll = this.isVisible()&&!(downY<mTitleHeight || downY>mTitleHeight+mPager.getHeight()) && (!(direction > 0) || mPager.getCurrentItem() != 0)
				&& (!(direction < 0) || mPager.getCurrentItem() != mPagerAdapter.getCount() - 1);
		if (scroll) {
			Log.d("demo", "current item" + mPager.getCurrentItem() + " " + (mPagerAdapter.getCount() - 1));
		}
		return scroll;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateDots();
	}

	/**
	 * Decoded banner bitmaps in download order. When it is empty the pager falls back to the
	 * built-in image.
	 */
	ArrayList<Bitmap> mMoreBitmap = Lists.newArrayList();
	CytavoPagerAdapter mPagerAdapter;

	Paint mPaint;

	CytavoPagerAdapter mPagerAdapterNoPic;

	/**
	 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and
	 * new bitmaps appear.
	 */
	final class CytavoPagerAdapter extends PagerAdapter {
		public CytavoPagerAdapter() {
			mPaint = new Paint();
		}

		@Override
		public int getCount() {
			// For example, 0 bitmaps gives 1 page and 4 bitmaps give 4 pages.
			return mMoreBitmap.size() == 0 ? mPageCount : mMoreBitmap.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first page opens the notice screen. Every other page opens the banner
					// item stored in its tag.
					if (position == 0) {
						Intent NoticeIntent = new Intent();
						NoticeIntent.setClass(mContext, NoticeActivity.class);
						startActivity(NoticeIntent);
						try {
							DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030000B04", "2");
						} catch (Exception e) {

						}
					}
					else {
						RecommendRecrBeen bean = (RecommendRecrBeen) v.getTag();
						onBannerClick(bean);
						try {
							DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030000B04", "3");
						} catch (Exception e) {

						}
					
					}
				}
			});
			int listIndex = position;
			// The built-in image is used only for page 0 when no bitmaps exist.
			if (mMoreBitmap.size() == 0 && position == 0) {
				image.setImageResource(R.drawable.banner_1);

			} else {
				// An index outside RecommData or mMoreBitmap throws here and is swallowed, leaving
				// that page without an image or tag.
				try {
					image.setTag(RecommData.get(listIndex));
					image.setImageBitmap(mMoreBitmap.get(listIndex));
				} catch (Exception e) {

				}
			}

			// The view itself is returned as the page key, which is what the identity check in
			// isViewFromObject and the removal in destroyItem rely on.
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return image;
		}
	}
}
