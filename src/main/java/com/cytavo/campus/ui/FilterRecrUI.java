/*
 * Shows a pageable list of recruiting entries that starts from the list passed in the launching
 * intent, and re-queries the server whenever the user confirms an industry, city or major filter.
 * Each query serialises the shared mRequestBean to JSON and sends it asynchronously. The result
 * comes back through a MyJSONInterpret that carries the query's timestamp, so answers to older
 * queries are dropped. Results reach the UI as MyHandler messages: mode 0 replaces the list and
 * mode 2 appends the next page. A broadcast receiver keeps the followed flag of listed companies
 * in step with changes made elsewhere.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.PickerViewAdapter;
import com.cytavo.campus.adapter.RecruitingInfoAdapter;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.RegPickerDialogListener;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.RegPickerDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.wheelview.OnWheelChangedListener;
import com.cytavo.campus.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilterRecrUI extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, Analytics {

	/**
	 * Message codes handled by MyHandler; they only need to be distinct from one another.
	 */
	private static final int SHOW_DIALOG = 12002;
	private static final int REQUEST_DATA_SUCCESS = 12003;
	private static final int REQUEST_DATA_FAIL = 12004;
	private static final int DISMISS_DIALOG = 12005;
	private static final int SEARCH_MORE_COMPLETE = 12006;
	/**
	 * Search type sent with every query from this screen.
	 */
	private static final int SEARCH_TYPE_COMPREHENSIVE_SEARCH = 4;

	private static final int NETWORK_NULL = 888888;

	private static final int NETWORK_ERROR = 999999;

	private static final int HIDE_REFRESH_VIEW = 666666;
	private static final int SHOW_REFRESH_VIEW = 777777;

	private ListView mRecrList;

	private Button mBackBtn;

	private ViewGroup mIndustryBtn;
	private ViewGroup mCityBtn;
	private ViewGroup mMajorBtn;

	private TextView mIndustryText;
	private TextView mCityText;
	private TextView mMajorText;
	private TextView mRefreshView;

	private Context mContext;

	private View mSearchMoreBtn;
	private TextView mSearchMoreText;
	private View mSearchProgress;

	private Preferences mPreferences;

	private View mFooterView;

	private View mEmptyView;
	private TextView mEmptyTip;

	/**
	 * Page numbering starts at 1; mPageSize is both the requested page size and the threshold for
	 * deciding whether a further page may exist.
	 */
	private int mPageNo = 1;
	private int mPageSize = 30;

	/**
	 * Used for the empty-list tip and as the adapter's highlight keyword; the tip shortens it to
	 * six characters plus an ellipsis.
	 */
	private String mCorpName = "";
	private MyHandler mHandler = new MyHandler();

	private RecruitingInfoAdapter mAdapter;
	private ArrayList<RecruitingInfo> mData = new ArrayList<RecruitingInfo>();
	/**
	 * The list received from the intent; it is kept apart from mData so the receiver can also
	 * update follow flags on it.
	 */
	private ArrayList<RecruitingInfo> mInfoData = new ArrayList<RecruitingInfo>();

	private RequestListBean mRequestBean;
	private LoadingDialog mProgressDialog;

	/**
	 * Timestamp of the latest query; each callback compares its own copy with this value and
	 * ignores itself when they differ.
	 */
	private long mCurrentRequest;

	private SelectItem mSelectIndustry;
	private SelectItem mSelectCity;
	private SelectItem mSelectMajor;

	private String mAll;
	private String mUnlimited;

	private String mUid;
	/**
	 * Written by interpret() and read by MyHandler on REQUEST_DATA_SUCCESS, so it always holds the
	 * most recently accepted page.
	 */
	private ArrayList<RecruitingInfo> mRequestData;
	/**
	 * Query mode: 0 for a new search that replaces the list, 2 for loading the next page.
	 */
	int mWhat;

	private DatabaseCenter mDatabaseCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before the layout is set; initView must run before initData
		// because initData attaches the footer, empty view and adapter to the ListView that
		// initView looks up.
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		registerReceiver();
		setContentView(R.layout.layout_filter_recr);
		mContext = this;
		mPreferences = Preferences.getInstance(mContext);
		initView();
		initData();
	}

	protected void onResume() {
		super.onResume();
		mUid = CampusApp.getUId();
		// mRequestBean already exists because initData ran in onCreate; a changed user id is
		// stored for the next query, and the list is redrawn.
		if (!mUid.equals(mRequestBean.getUid())) {
			mRequestBean.setUid(mUid);
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		mDatabaseCenter = new DatabaseCenter(mContext);
		mUid = CampusApp.getUId();
		mRequestBean = new RequestListBean();
		mRequestBean.setUid(mUid);
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setSearchType(SEARCH_TYPE_COMPREHENSIVE_SEARCH);
		mRequestBean.setSearchIndex(1);

		mWhat = 0;

		mAll = getString(R.string.all);
		mUnlimited = getString(R.string.unlimited);

		// The list from the launching intent is shown as page 1 without a query; a missing extra
		// becomes an empty list.
		mInfoData = (ArrayList<RecruitingInfo>) getIntent()
				.getSerializableExtra("recr_list");

		if (mInfoData == null) {
			mInfoData = new ArrayList<RecruitingInfo>();
		}
		mData.addAll(mInfoData);
		mRecrList.setEmptyView(mEmptyView);
		// The footer is added before setAdapter; refreshFooterView then removes it again when
		// fewer than 30 entries arrived, for example 12, because no second page is expected.
		mRecrList.addFooterView(mFooterView);
		mAdapter = new RecruitingInfoAdapter(mContext, mData, mRecrList, false,
				false);
		mRecrList.setAdapter(mAdapter);
		if (mData.size() < mPageSize) {
			refreshFooterView(false);
		} else {
			refreshFooterView(true);
		}
		mRecrList.setOnItemClickListener(this);
		initSelectItem();
	}

	/**
	 * Restores each filter's saved wheel positions from preferences as a two-element array, index
	 * 0 for the parent wheel and index 1 for the child wheel. City and major pass true because
	 * their child list begins with an "all" entry.
	 */
	private void initSelectItem() {
		mSelectIndustry = new SelectItem(CacheConfig.ASSETS_INDUSTRY, false);
		int[] industrySelect = mPreferences.getIndustrySelect();
		mSelectIndustry.setFirst(industrySelect[0]);
		mSelectIndustry.setSecond(industrySelect[1]);

		mSelectCity = new SelectItem(CacheConfig.ASSETS_CITY, true);
		int[] citySelect = mPreferences.getCitySelect();
		mSelectCity.setFirst(citySelect[0]);
		mSelectCity.setSecond(citySelect[1]);

		mSelectMajor = new SelectItem(CacheConfig.ASSETS_STU_MAJOR, true);
		int[] majorSelect = mPreferences.getMajorSelect();
		mSelectMajor.setFirst(majorSelect[0]);
		mSelectMajor.setSecond(majorSelect[1]);
	}

	/**
	 * Stores the wheel positions of all three filters so the picker reopens where the user left
	 * it.
	 */
	private void saveSelectItem() {
		mPreferences.saveIndustrySelect(mSelectIndustry.getFirst(),
				mSelectIndustry.getSecond());
		mPreferences.saveCitySelect(mSelectCity.getFirst(),
				mSelectCity.getSecond());
		mPreferences.saveMajorSelect(mSelectMajor.getFirst(),
				mSelectMajor.getSecond());
	}

	private String[] getDataFromFile() {
		return TextUtil.getListFromData(mContext, "company.txt");
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.back);
		mRecrList = (ListView) findViewById(R.id.company_recruiting_list);
		mIndustryBtn = (ViewGroup) findViewById(R.id.tab_industry);
		mCityBtn = (ViewGroup) findViewById(R.id.tab_city);
		mMajorBtn = (ViewGroup) findViewById(R.id.tab_major);
		mIndustryText = (TextView) findViewById(R.id.tab_industry_text);
		mCityText = (TextView) findViewById(R.id.tab_city_text);
		mMajorText = (TextView) findViewById(R.id.tab_major_text);
		mRefreshView = (TextView) findViewById(R.id.network_error_search_recr);

		mBackBtn.setOnClickListener(this);

		mIndustryBtn.setOnClickListener(this);
		mCityBtn.setOnClickListener(this);
		mMajorBtn.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
		mProgressDialog.setCanceledOnTouchOutside(false);

		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);

		mEmptyView = findViewById(R.id.empty_view);

		mEmptyTip = (TextView) findViewById(R.id.empty_tip);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			super.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			DJAnalyticsTracker.onEvent(mContext, mUid, "S100000E01", "0");
			break;
		case R.id.footer:
			// A visible progress bar means a page load is already running, so repeated taps do not
			// advance the page twice.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				LogUtil.i("footView", "click");
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				if (mData.size() > 0) {
					// The page number is advanced before the request; rollBackPage or handlerError
					// takes it back if the request fails.
					mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
					mWhat = 2;
					filterRecr(false, mWhat);
				}
			}
			break;
		case R.id.tab_industry:
			showScreeningDialog(mSelectIndustry, mIndustryText,
					getString(R.string.tab_industry));
			break;
		case R.id.tab_city:
			showScreeningDialog(mSelectCity, mCityText, getString(R.string.tab_city));
			break;
		case R.id.tab_major:
			showScreeningDialog(mSelectMajor, mMajorText,
					getString(R.string.tab_professional));
			break;
		case R.id.network_error_search_recr:
			// The refresh view restarts the search from page 1 in replace mode with the progress
			// dialog shown.
			mRequestBean.setPageNo(1);
			filterRecr(true, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one getRecrList query built from the current mRequestBean. In mode 0 the visible list
	 * is cleared first, scrolled to the top and stripped of its footer, and the footer is reset to
	 * its idle text. Mode 2 leaves the list as it is, and the rows are appended later by
	 * MyHandler.
	 */
	private void filterRecr(boolean isShowDialog, int what) {

		if (what == 0) {
			refreshFooterView(false);
			mRecrList.setSelection(0);
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
			mSearchProgress.setVisibility(View.GONE);
			mSearchMoreText.setVisibility(View.VISIBLE);
			if (mRefreshView.getVisibility() == View.VISIBLE) {
				mRefreshView.setVisibility(View.INVISIBLE);
			}
		}
		// A new timestamp makes the callbacks of any query still in flight stale.
		mCurrentRequest = System.currentTimeMillis();

		mEmptyTip.setVisibility(View.GONE);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecrList"));
		LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(mRequestBean)));
		NetworkManager.getInstance(this).asyncGetRequest(
				"http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what, isShowDialog, mCurrentRequest));

	}

	public void onBackPressed() {
		super.onBackPressed();
		super.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		DJAnalyticsTracker.onEvent(mContext, mUid, "S100000E01", "0");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are read from the adapter's list, which changes with each search, rather than from
		// the intent data.
		RecruitingInfo info = mAdapter.getData().get(position);
		if (info != null) {
			Intent intent = new Intent();
			intent.putExtra("from", "2");
			intent.putExtra("recr", info);
			intent.setClass(mContext, RecrDetailUI.class);
			startActivity(intent);
			super.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			DJAnalyticsTracker.onEvent(mContext, mUid, "S030100L01", "0");
		}
	}

	/**
	 * Runs every UI change on the thread that created the activity. The network callbacks post
	 * here so they never touch views directly.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REQUEST_DATA_SUCCESS:
				mEmptyTip.setVisibility(View.VISIBLE);
				if (!TextUtil.isEmpty(mCorpName)) {
					String name;
					// Names longer than six characters are cut: an eight-character name becomes
					// its first six characters followed by "...".
					if (mCorpName.length() > 6) {
						name = mCorpName.substring(0, 6) + "...";
					} else {
						name = mCorpName;
					}
					mEmptyTip
							.setText(mContext.getResources().getString(
									R.string.search_recr_empty_tip1, name));
				} else {
					mEmptyTip.setText(mContext.getResources().getString(
							R.string.search_recr_empty_tip));
				}

				// arg2 0: a new search replaces the list, 2: the next page is appended
				switch (msg.arg2) {
				// No break here on purpose: mode 0 clears the list and then falls through into
				// mode 2's append, so both modes share the append and footer logic.
				case 0:
					mAdapter.getData().clear();
				case 2:
					mAdapter.getData().addAll(mRequestData);
					mAdapter.notifyDataSetChanged();
					// A full page of 30 keeps the footer so the user can ask for more; any shorter
					// page, including 0, removes it.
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
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.system_error)).show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;

			case SEARCH_MORE_COMPLETE:
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;

			// Despite its name, this code only shows a "no data" toast and leaves the refresh view
			// as it is.
			case SHOW_REFRESH_VIEW:

				ToastFactory.getToast(mContext, getString(R.string.data_null))
						.show();
				break;

			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;

			}
		}
	}

	/**
	 * Callback for one query. It keeps that query's mode, whether it shows the dialog, and its
	 * timestamp, and turns the server's answer into MyHandler messages.
	 */
	class MyJSONInterpret implements JSONInterpret {

		private boolean isError = false;
		private int what;
		private boolean isShowDialog;
		/**
		 * Only decides whether the screening analytics event is sent after a successful query.
		 */
		private boolean isScreening;

		private long currentRequest;

		public MyJSONInterpret(int what, boolean isShowDialog,
				long currentRequest) {
			this.what = what;
			this.isShowDialog = isShowDialog;
			// This first value is always overwritten below, so isScreening ends up true exactly
			// when at least one of the city, industry or major id filters is set.
			isScreening = !TextUtil.isEmpty(mCorpName);
			if (mRequestBean.getCityIds() == null
					&& mRequestBean.getIndustryIds() == null
					&& mRequestBean.getMajorIds() == null) {
				isScreening = false;
			} else {
				isScreening = true;
			}
			this.currentRequest = currentRequest;
		}

		public void interpret(String json) {
			LogUtil.i("json", json);
			if (currentRequest == mCurrentRequest) {
				RecrList list = JsonUtil.getRecrListFromJson(json);
				// Code 0 with a list counts as success, code 0 without a list goes to
				// handlerError, and any other code rolls the page back and shows a system-error
				// toast.
				if (list.getCode() == 0 && list.getRecrList() != null) {
					mRequestData = list.getRecrList();
					if (mRequestData.size() > 0) {
						mAdapter.setKeywords(mCorpName);
					}
					if (isScreening) {
						DJAnalyticsTracker.onEvent(mContext, mUid,
								"S030100B02", "0");
					}
					Message message = mHandler.obtainMessage();
					message.what = REQUEST_DATA_SUCCESS;
					// The mode travels in arg2 so MyHandler knows whether to replace or append.
					message.arg2 = what;
					mHandler.sendMessage(message);
				} else {
					if (list.getCode() == 0 && list.getRecrList() == null) {
						handlerError();
					} else {
						rollBackPage();
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
				}
			}
		}

		public void launchProgress() {
			if (isShowDialog) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

		public void cancelProgress() {
			// After handlerError has run, isError stops this method from repeating the dialog
			// dismissal or footer reset and from logging a success event.
			if (currentRequest == mCurrentRequest && !isError) {
				DJAnalyticsTracker.onEvent(mContext, mUid, "S100000L01", "1");
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 2:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				}
			}
		}

		public void networkException(NetworkException e) {
			if (currentRequest == mCurrentRequest) {
				rollBackPage();
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}
		}

		public void noNetwork() {
			if (currentRequest == mCurrentRequest) {
				rollBackPage();
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		}

		/**
		 * Undoes the page advance made by a footer tap. For example, a failed request for page 3
		 * sets the page back to 2, and page 1 is never lowered.
		 */
		private void rollBackPage() {
			if (what == 2 && mRequestBean.getPageNo() > 1) {
				mRequestBean.setPageNo(mRequestBean.getPageNo() - 1);
			}
		}

		/**
		 * Handles a successful answer that contains no list. The "no data" toast appears only when
		 * nothing is shown yet. Mode 0 closes the dialog and mode 2 steps the page back, never
		 * below 1, and restores the footer text.
		 */
		private void handlerError() {
			DJAnalyticsTracker.onEvent(mContext, mUid, "S100000L01", "2");
			isError = true;
			if (mData.size() == 0) {
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}
			switch (what) {
			case 0:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 2:
				// roll back the page number that was advanced for this request
				int no = mRequestBean.getPageNo();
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
	 * Adds or removes the single footer only when its presence actually changes, so calling it
	 * again with the same value does nothing.
	 */
	private void refreshFooterView(boolean isShow) {
		if (isShow && mRecrList.getFooterViewsCount() == 0) {
			mRecrList.addFooterView(mFooterView);
		}
		if (!isShow && mRecrList.getFooterViewsCount() > 0) {
			mRecrList.removeFooterView(mFooterView);
		}
	}

	/**
	 * Opens a two-wheel picker for one filter. When the user confirms, the choice is turned into
	 * an id string, all three filter ids are copied into mRequestBean, and a new page-1 search
	 * starts.
	 */
	private void showScreeningDialog(final SelectItem selectItem,
			final TextView selectTab, final String title) {
		// Captured only so the request JSON before and after the change can be logged.
		final String oldJson = JsonUtil.Object2Json(mRequestBean);
		RegPickerDialog dialog = new RegPickerDialog(mContext,
				R.style.PickerViewDialogTheme);
		final ArrayList<ItemBean> datas = JsonUtil.generateDoubleData(mContext,
				selectItem.getFileName());

		// For city and major, every parent gets an "all" child at position 0. Its ids are set to
		// the parent id followed by all child ids, comma-joined; for example, parent 10 with
		// children 11 and 12 gives "10,11,12".
		if (selectItem.getFileName().equals(CacheConfig.ASSETS_CITY)
				|| selectItem.getFileName().equals(CacheConfig.ASSETS_STU_MAJOR)) {
			for (ItemBean item : datas) {
				SubClass all = new ItemBean().getSubClass();

				all.setName(mAll);
				StringBuffer sb = new StringBuffer();
				sb.append(item.getId() + ",");

				for (SubClass sub : item.getSub()) {
					sb.append(sub.getId() + ",");
				}
				if (sb.length() > 1) {
					// Drops the trailing comma left after the last id.
					sb.deleteCharAt(sb.length() - 1);
				}

				item.getSub().add(0, all);
				item.setIds(sb.toString());

			}
		}

		// 不限
		ItemBean parentItem = new ItemBean();
		SubClass subItem = new ItemBean().getSubClass();
		subItem.setName(mUnlimited);
		parentItem.setName(mUnlimited);
		parentItem.setSub(new ArrayList<SubClass>());
		parentItem.getSub().add(subItem);
		// The "unlimited" entry is placed at parent position 0, so every saved parent index refers
		// to this list including that entry.
		datas.add(0, parentItem);

		dialog.setTitle(title);
		final WheelView parent = dialog.getFirstWheelView();
		final WheelView child = dialog.getSecondWheelView();

		parent.setViewAdapter(new PickerViewAdapter<ItemBean>(mContext, datas,
				PickerViewAdapter.TYPE_ITEMBEAN_PARENT));
		parent.setVisibleItems(5);
		parent.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.i("position", "onChanged" + newValue + " " + oldValue);
				// Changing the parent rebuilds the child wheel from that parent's children and
				// resets it to the first child.
				ArrayList<SubClass> childDatas = datas.get(newValue).getSub();
				child.setViewAdapter(new PickerViewAdapter<SubClass>(mContext,
						childDatas, PickerViewAdapter.TYPE_ITEMBEAN_CHILD));
				child.setCurrentItem(0);
				child.setVisibleItems(5);
			}
		});
		LogUtil.i("position", selectItem.getFirst() + "   "
				+ selectItem.getSecond());
		// A parent index of -1 means nothing was chosen before, so the picker opens on
		// "unlimited".
		if (selectItem.getFirst() == -1) {
			parent.setCurrentItem(0);
		} else {
			// The parent is set before the child because the parent's change listener resets the
			// child to 0, which would override the saved child index.
			parent.setCurrentItem(selectItem.getFirst());
			child.setCurrentItem(selectItem.getSecond());
		}
		dialog.showDialog(false, true, new RegPickerDialogListener() {

			public void onClickOk(int first, int second) {

				// Choosing "unlimited" clears this filter's id and puts the tab back to its title.
				if (parent.getCurrentItem() == 0) {
					selectItem.setId(null);
					selectItem.setName(title);
				} else {
					// Child 0 of city or major is the "all" entry, so the whole joined id list of
					// the parent is used. Industry has no such entry, so its child 0 is a real
					// child with its own id.
					if (child.getCurrentItem() == 0
							&& selectItem.isSelectParent()) {
						selectItem.setId(datas.get(parent.getCurrentItem())
								.getIds());
						LogUtil.i("ids", datas.get(parent.getCurrentItem())
								.getIds());
						selectItem.setName(datas.get(parent.getCurrentItem())
								.getName());
					} else {
						selectItem.setId(""
								+ datas.get(parent.getCurrentItem()).getSub()
										.get(child.getCurrentItem()).getId());
						selectItem.setName(datas.get(parent.getCurrentItem())
								.getSub().get(child.getCurrentItem()).getName());
					}
				}

				// The dialog's reported positions are stored so the picker can be restored next
				// time and saved to preferences.
				selectItem.setFirst(first);
				selectItem.setSecond(second);
				selectTab.setText(selectItem.getName());

				LogUtil.i("my_select", selectItem.getName() + " "
						+ selectItem.getId());

				// All three filters are copied on every confirmation, so a query always carries
				// the current state of every tab, not only the one just changed.
				mRequestBean.setCityIds(mSelectCity.getId());
				mRequestBean.setIndustryIds(mSelectIndustry.getId());
				mRequestBean.setMajorIds(mSelectMajor.getId());
				String newJson = JsonUtil.Object2Json(mRequestBean);
				LogUtil.i("filter_json", oldJson);
				LogUtil.i("filter_json", newJson);
				// Any confirmed choice starts a new search from page 1 with the
				// progress dialog; the list is cleared first.
				mRequestBean.setPageNo(1);
				filterRecr(true, 0);

				saveSelectItem();

			}

			public void onClickCancel() {

			}
		});
	}

	/**
	 * Holds one filter tab's state: the label shown on the tab, the id string sent to the server,
	 * both wheel positions, the asset file that supplies its choices, and whether child 0 stands
	 * for the whole parent.
	 */
	class SelectItem {

		private String name;
		private String id;
		private int first;
		private int second;
		private String fileName;
		private boolean isSelectParent;

		public SelectItem(String fileName, boolean isSelectParent) {
			this.fileName = fileName;
			this.isSelectParent = isSelectParent;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getFirst() {
			return first;
		}

		public void setFirst(int first) {
			this.first = first;
		}

		public int getSecond() {
			return second;
		}

		public void setSecond(int second) {
			this.second = second;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public boolean isSelectParent() {
			return isSelectParent;
		}

		public void setSelectParent(boolean isSelectParent) {
			this.isSelectParent = isSelectParent;
		}
	}

	private UpdateCorpStatusReceiver mReceiver;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so follow-status updates arrive for
	 * the whole life of the screen.
	 */
	private void registerReceiver() {
		mReceiver = new UpdateCorpStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_corp_status");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public class UpdateCorpStatusReceiver extends BroadcastReceiver {

		EnterpriseInfo info = null;

		public void onReceive(Context context, Intent intent) {
			// The action is checked before the extra is read; a missing or wrong extra leaves both
			// lists unchanged.
			if (intent != null && intent.getAction().equals("change_corp_status")) {
				info = (EnterpriseInfo) intent.getSerializableExtra("corp");
				if (info != null) {
					// Every row with a matching company id gets the new followed flag, and the
					// list is redrawn once afterwards. The intent-supplied list is updated too, so
					// its copies stay consistent with mData.
					for (RecruitingInfo recrItem : mData) {
						if (recrItem.getCid().equals(info.getCorpId())) {
							recrItem.setFollowed(info.isFollowed());
						}
					}
					mAdapter.notifyDataSetChanged();
					for (RecruitingInfo recrItem : mInfoData) {
						if (recrItem.getCid().equals(info.getCorpId())) {
							recrItem.setFollowed(info.isFollowed());
						}
					}
				}
			}
		}
	}

}
