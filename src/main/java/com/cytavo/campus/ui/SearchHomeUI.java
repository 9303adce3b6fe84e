/*
 * An Android search screen for recruiting listings that takes a typed keyword plus three saved
 * filter choices and shows paged results under a header holding the filters. Entering text,
 * picking a history suggestion or pressing the save button fills a request bean, and search()
 * sends an asynchronous request. Its MyJSONInterpret callback parses the reply and posts messages
 * to MyHandler, which fills the list, shows or hides the footer, and closes dialogs or shows
 * toasts. mCurrentRequest is a timestamp token copied into each callback so that replies from a
 * superseded search are ignored. Filter choices come back from a detail screen, are saved to
 * shared preferences and restored on the next launch. Search history is kept both in memory and in
 * a database.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.adapter.RecruitingInfoAdapter;
import com.cytavo.campus.adapter.SearchCareerTalkAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.FilterBeen;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.RequestSearchBean;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.DatabaseCenter;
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
 * The activity is the click listener for its buttons and the item listener for the result list;
 * filter-row clicks go to the separate ItemClickFilter listener.
 */
public class SearchHomeUI extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, Analytics {
	private Context mContext;
	private View viewsearch; // LayoutInflater头布局
	private LoadingDialog mProgressDialog;
	/**
	 * Message codes handled by MyHandler; callbacks send them rather than touching views directly.
	 */
	private final static int SHOW_DIALOG = 14001;
	private final static int REQUEST_DATA_SUCCESS = 14002;
	private final static int REQUEST_DATA_FAIL = 14003;
	private final static int DISMISS_DIALOG = 14005;
	private final static int SEARCH_MORE_COMPLETE = 14006;
	private final static int HIDE_REFRESH_VIEW = 666666;
	private final static int SHOW_REFRESH_VIEW = 777777;
	private final static int NETWORK_NULL = 888888;
	private final static int NETWORK_ERROR = 999999;
	/**
	 * searchType values written into mRequestBean: 0 by initRequestBean, 4 in the getRecrList
	 * branch of search().
	 */
	private static final int SEARCH_TYPE_SEARCH = 0;
	private static final int SEARCH_TYPE_RECR_SEARCH = 4;
	/**
	 * Values carried in message arg2 so the handler knows which result list a success message
	 * fills; MyHandler compares arg2 with 1.
	 */
	private static final int SEARCH_SEMI = 0;
	private static final int SEARCH_RECR = 1;
	/**
	 * 0 means a fresh search that clears the list, 2 means a load-more page that is appended; each
	 * callback copies it and echoes it in arg1.
	 */
	private int mWhat;
	private String mCorpName;

	/**
	 * Picks the request: true sends getRecrList with mRequestBean, false (as set here) sends
	 * advancedSearch with msearchBean.
	 */
	private boolean isTest = false;

	public static InputMethodManager imm = null;
	private ImageView btn_clear;
	private TextView showChoiseValue;

	private MyHandler mHandler = new MyHandler();
	/**
	 * Filled by FilterAdapter.getView with each chosen filter name and read by showHeadBannerView
	 * to build the header label.
	 */
	private List<String> currentlist = new ArrayList<String>();
	/**
	 * Timestamp of the latest fresh search; a callback whose own copy differs ignores its reply.
	 */
	private long mCurrentRequest;

	private int mPageNo = 1;
	/**
	 * Also the full-page threshold: a reply with fewer than 30 items hides the load-more footer.
	 */
	private int mPageSize = 30;

	private LinearLayout back_to_message;

	private View mEmptyView;
	private TextView mEmptyTip;

	private AutoCompleteAdapter<String> mAutoCompleteAdapter;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Same list object the autocomplete adapter shows, so in-place changes in saveHistory and
	 * saveHistoryData appear in the dropdown.
	 */
	private ArrayList<String> mHistory = new ArrayList<String>();

	private ArrayList<RecruitingInfo> mRecrData;
	private RequestListBean mRequestBean;
	private ArrayList<RecruitingInfo> mRequestData;
	private RecruitingInfoAdapter mRecrAdapter;
	private ArrayList<CareerTalk> mSemiData;
	private ArrayList<CareerTalk> mRequestSemiData;
	private SearchCareerTalkAdapter mSemiAdapter;
	String mCity;
	String mIndustry;
	private AutoCompleteTextView mSearchText;
	private ImageButton btnSave;
	private ListView listSearch;
	private ListView filter_list;
	private FilterAdapter mFilterAdapter;
	/**
	 * Fixed order: index 0 industry, 1 city, 2 major. The "index" result in onActivityResult and
	 * the ids in toSearchBefor depend on this order.
	 */
	ArrayList<FilterBeen> mFilterList;
	FilterBeen mCityBean;
	FilterBeen mIndustryBean;
	FilterBeen mMajorBean;
	String mMajorId;
	String mCityId;
	String mIndustryId;
	String mMajor;
	/**
	 * Body of the advancedSearch request; it is rebuilt before each new search so earlier keyword
	 * and filter values do not carry over.
	 */
	RequestSearchBean msearchBean;
	private View mFooterView;
	private View mSearchMoreBtn;
	private TextView mSearchMoreText;
	private View mSearchProgress;
	private String[] mCompanyData;

	/**
	 * Page index comes from mPageNo, which stays 1, so each rebuilt bean starts at the first page.
	 */
	private void initRequestSearchBean() {
		msearchBean = new RequestSearchBean();
		msearchBean.setPageIndex(mPageNo);
		msearchBean.setPageSize(mPageSize);
		msearchBean.setSearchType(0);
		msearchBean.setUid(CampusApp.getUId());
	}

	/**
	 * Order matters: mDatabaseCenter must exist before initHeadView reads history, and the header
	 * is added before setAdapter, which older ListView versions require.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_search);
		mContext = this;
		DJAnalyticsTracker.onCreate(mContext);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		back_to_message = (LinearLayout) findViewById(R.id.back_to_message);
		back_to_message.setOnClickListener(this);

		mEmptyView = findViewById(R.id.empty_view);
		mEmptyTip = (TextView) findViewById(R.id.empty_tip);
		listSearch = (ListView) findViewById(R.id.listSearch);
		listSearch.setOnItemClickListener(this);
		mDatabaseCenter = new DatabaseCenter(mContext);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		msearchBean = new RequestSearchBean();
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
		mProgressDialog.setCanceledOnTouchOutside(false);
		initRequestSearchBean();
		initHeadView();

		mRecrData = new ArrayList<RecruitingInfo>();
		mSemiData = new ArrayList<CareerTalk>();

		initFootView();
		initRequestBean();

		// The footer is attached only later, by refreshFooterView, once a full page arrives.
		listSearch.removeFooterView(mFooterView);
		mSemiAdapter = new SearchCareerTalkAdapter(mContext, mSemiData,
				listSearch);
		mRecrAdapter = new RecruitingInfoAdapter(mContext, mRecrData,
				listSearch, false, false);
		// Only the recruiting adapter is attached; mSemiAdapter is built so that reset, resetNew
		// and the handler's other branch can notify it.
		listSearch.setAdapter(mRecrAdapter);
		mRecrAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化请求 Bean
	 */
	private void initRequestBean() {
		// Request body for the getRecrList path, starting at page 1 with the recruiting list
		// index.
		mRequestBean = new RequestListBean();
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setSearchType(SEARCH_TYPE_SEARCH);
		mRequestBean.setSearchIndex(SEARCH_RECR);
		mWhat = 0;
		mRequestBean.setUid(CampusApp.getUId());
	}

	/**
	 * 初始化尾部
	 */
	private void initFootView() {
		// Inflated once; refreshFooterView adds or removes this one view rather than creating new
		// ones.
		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);
	}

	private String[] getDataFromFile() {
		return TextUtil.getListFromData(mContext, "company.txt");
	}

	/**
	 * Builds the filter header and wires the search box in the activity layout. It runs before
	 * init() so filter_list exists when init gives it an adapter.
	 */
	private void initHeadView() {

		viewsearch = LayoutInflater.from(this).inflate(R.layout.searchhead,
				null);
		filter_list = (ListView) viewsearch.findViewById(R.id.filter_list);
		filter_list.setOnItemClickListener(ItemClickFilter);
		showChoiseValue = (TextView) viewsearch
				.findViewById(R.id.showChoiseValue);
		showChoiseValue.setOnClickListener(this);

		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mHistory = mDatabaseCenter.getHistory();
		mAutoCompleteAdapter = new AutoCompleteAdapter<String>(mContext,
				R.layout.single_item, mHistory);
		mSearchText.setAdapter(mAutoCompleteAdapter);
		// Choosing a history suggestion runs the same two steps as pressing enter.
		mAutoCompleteAdapter.setListener(new AutoCompleteAdapter.OnTextClickListener() {
			@Override
			public void onTextClick() {
				toSearchBefor();
				toSearch();
			}
		});

		btn_clear = (ImageView) findViewById(R.id.btn_clear_contents);
		btn_clear.setOnClickListener(this);
		mSearchText.setOnItemClickListener(mAutoCompleteAdapter);

		mSearchText.setFocusableInTouchMode(true);
		mSearchText.requestFocus();
		// Shows saved history on any touch, even with empty text; returning false lets the field
		// still take focus and place the cursor.
		mSearchText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mHistory != null && mHistory.size() > 0) {
					mSearchText.showDropDown();
				}
				return false;
			}
		});
		mAutoCompleteAdapter.setHistoryData(mHistory);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String temp = mSearchText.getText().toString();
				// Empty or blank input is ignored, and the search fires only on key-up, so one
				// press does not search twice.
				if (keyCode == KeyEvent.KEYCODE_ENTER && !(temp.trim().equals(""))) {
					if (event.getAction() == KeyEvent.ACTION_UP) {// 监控/响应放键的动作
						toSearchBefor();
						toSearch();
					}
				}
				return false;// 继续向下传递事件
			}
		});

		// 监控用户手动输入回车
		mSearchText.addTextChangedListener(new TextWatcher() {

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
				// 当输入的字符串带有回车符时，删除回车符
				for (int i = s.length(); i > 0; i--) {
					if (i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n")) {
						s.replace(i - 1, i, "");
					}
				}

			}
		});
		// Filters are loaded before the header is attached to the list.
		init();
		listSearch.addHeaderView(viewsearch);
	}

	/**
	 * Restores filters saved by onActivityResult as "name;id;" pairs in the order industry, city,
	 * major. split drops the trailing empty field, leaving six parts. With fewer than six parts
	 * the list stays empty and the three beans are not created.
	 */
	private void init() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"recordPre", 0);
		String strlist = preferences.getString("loadlist", null);
		mFilterList = new ArrayList<FilterBeen>();
		if (strlist != null) {
			String[] shuStr = strlist.split(";");
			if (shuStr.length >= 6) {
				mIndustryBean = new FilterBeen("行业", shuStr[0], shuStr[1]);
				mFilterList.add(mIndustryBean);
				mCityBean = new FilterBeen("城市", shuStr[2], shuStr[3]);
				mFilterList.add(mCityBean);
				mMajorBean = new FilterBeen("专业", shuStr[4], shuStr[5]);
				mFilterList.add(mMajorBean);
			}
		} else {
			// With no saved record, each filter defaults to id "0", which toSearchBefor treats as
			// no filter.
			mIndustryBean = new FilterBeen("行业", "不限", "0");
			mCityBean = new FilterBeen("城市", "不限", "0");
			mMajorBean = new FilterBeen("专业", "不限", "0");
			mFilterList.add(mIndustryBean);
			mFilterList.add(mCityBean);
			mFilterList.add(mMajorBean);
		}
		// 在Headview显示选择的值
		mFilterAdapter = new FilterAdapter(mContext, mFilterList, 0);
		filter_list.setAdapter(mFilterAdapter);
		mFilterAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens FilterDetailUI with request code 2, passing the row position as "type". currentlist is
	 * cleared so the redrawn rows rebuild it.
	 */
	private ListView.OnItemClickListener ItemClickFilter = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			currentlist.clear();
			if (mFilterList != null && mFilterList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("type", position);
				intent.putExtra("name", mFilterList.get(position).getItemName());
				intent.setClass(mContext, FilterDetailUI.class);
				startActivityForResult(intent, 2);
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key is not handled here on its repeats; the first press hides the keyboard
		// and closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			hiddenSysetemKeyBroad();

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		RecruitingInfo info = null;
		// Position counts the header view added in initHeadView, so the data index is position -
		// 1. Clicking the header (position 0) is ignored.
		if (position > 0 && mRecrAdapter.getData().size() > position - 1) {
			info = mRecrAdapter.getData().get(position - 1);
			if (info != null) {
				// The viewed listing is also saved to the database as a one-item list.
				intent.putExtra("from", "2");
				intent.putExtra("recr", info);
				intent.setClass(mContext, RecrDetailUI.class);
				startActivity(intent);
				ArrayList<RecruitingInfo> mArrayList = new ArrayList<RecruitingInfo>();
				mArrayList.add(info);
				mDatabaseCenter.saveRecrInfo(mArrayList);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				// analytics---------S030100L01
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S030100L01", "0");
			}
		}
	}

	/**
	 * 按钮响应事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_message:
			hiddenSysetemKeyBroad();
			finish();
			break;
		case R.id.footer:
			// The progress check blocks a second load-more while one is running. The page index is
			// advanced before the request, and rollBackPage undoes this on failure.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				msearchBean.setPageIndex(msearchBean.getPageIndex() + 1);
				mWhat = 2;
				search(false);
			}
			break;
		case R.id.btn_clear_contents:
			mSearchText.setText("");
			break;
		case R.id.btn_search:
			mSearchText.setText("");
			break;
		case R.id.btnSave:
			// 高级搜索条件被定好队
			toSearchBefor();
			mWhat = 0;
			// 发起请求
			search(true);
			break;
		case R.id.showChoiseValue:
			// Expands the collapsed filter label back into the editable filter list.
			showChoiseValue.setVisibility(View.GONE);
			filter_list.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 高级搜索条件被定好队
	 */
	private void toSearchBefor() {
		// Prepares msearchBean for a fresh search: hides the keyboard, rebuilds the bean, records
		// history, then adds the keyword and filter ids. It also collapses the filter list into a
		// label.
		hiddenSysetemKeyBroad();
		initRequestSearchBean();
		saveHistoryData();

		// 搜索的key
		String mSearchStr = mSearchText.getText().toString();
		if (!TextUtil.isEmpty(mSearchStr)) {
			msearchBean.setKeyWord(mSearchStr);
		}

		// 过滤条件
		String choseStr = showHeadBannerView();
		// In effect the filters apply only when the label is non-empty and not all three "不限".
		// Example: currentlist ["不限","不限","不限"] gives "不限+不限+不限+", so no filter ids are set.
		if (!TextUtil.isEmpty(choseStr)
				&& (TextUtil.isEmpty(choseStr) || !choseStr
						.contains("不限+不限+不限"))) {
			// 城市、专业、行业
			if (mFilterList != null && mFilterList.size() > 0) {
				// Ids are read by fixed position; "0" or the text "null" means that filter is left
				// off the request.
				if (mFilterList.size() == 3) {
					String cityId = mFilterList.get(1).getId();
					String majorId = mFilterList.get(2).getId();
					String industryId = mFilterList.get(0).getId();
					if (cityId != null && !cityId.equals("0")
							&& !cityId.equals("null")) {
						msearchBean.setCity(cityId);
					}
					if (majorId != null && !majorId.equals("0")
							&& !majorId.equals("null")) {
						msearchBean.setMajor(majorId);
					}
					if (industryId != null && !industryId.equals("0")
							&& !industryId.equals("null")) {
						msearchBean.setIndustry(industryId);
					}
				}
			}
		} else {
			showChoiseValue.setText("高级搜索");
		}
	}

	/**
	 * Joins currentlist with "+", shows it without the last "+", and returns it with the "+" kept.
	 * Example: ["A","B"] shows "A+B" and returns "A+B+". An empty list shows the default label.
	 */
	private String showHeadBannerView() {
		StringBuffer sbstr = new StringBuffer();
		for (String item : currentlist) {
			sbstr.append(item).append("+");
		}
		showChoiseValue.setVisibility(View.VISIBLE);
		filter_list.setVisibility(View.GONE);
		if (sbstr.length() > 0) {
			showChoiseValue.setText(sbstr.toString().substring(0,
					sbstr.length() - 1));
		} else {
			showChoiseValue.setText("高级搜索");
		}
		return sbstr.toString();
	}

	/**
	 * Keeps the latest entry last. When the list has three or more, the oldest entry at index 0 is
	 * dropped, and the query is never stored twice. Example: [a,b,c] plus b gives [a,c,b]; [a,b,c]
	 * plus d gives [b,c,d].
	 */
	private void saveHistoryData() {
		String mSearchStr = mSearchText.getText().toString();
		if (!TextUtil.isEmpty(mSearchStr) && mHistory != null) {
			// 历史数据只保存3条，并且不能重复
			boolean ishas = false;
			for (String textValue : mHistory) {
				if (textValue != null && textValue.equals(mSearchStr)) {
					ishas = true;
				}
			}

			// 删除重复项
			if (mHistory.size() < 3 && ishas == false) {
				mHistory.add(mSearchStr);
			} else if (mHistory.size() < 3 && ishas == true) {
				mHistory.remove(mSearchStr);
				mHistory.add(mSearchStr);
			} else if (mHistory.size() >= 3 && ishas == false) {
				mHistory.remove(0);
				mHistory.add(mSearchStr);
			} else if (mHistory.size() >= 3 && ishas == true) {
				mHistory.remove(mSearchStr);
				if (mHistory.size() >= 3) {
					mHistory.remove(0);
				}
				mHistory.add(mSearchStr);
			}
			// The database copy is wiped and rewritten in list order, so it mirrors mHistory
			// exactly.
			mDatabaseCenter.delHistory();
			// 放入最新的数据
			for (String str : mHistory) {
				mDatabaseCenter.saveHistory(str);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			currentlist.clear();
			String result_name = data.getStringExtra("name");
			String result_id = data.getStringExtra("id");
			int index = data.getIntExtra("index", 0);

			String idStr = null;

			if (TextUtils.isEmpty(result_id)) {
				idStr = null;
			} else {
				idStr = result_id;
				// Drops a trailing comma only, e.g. "3,5," becomes "3,5"; "3,5" stays whole.
				if (idStr.endsWith(",")) {
					idStr = idStr.substring(0, idStr.length() - 1);
				}
			}
			if (index == 1) {
				mCityId = idStr;
				mCity = result_name;
			} else if (index == 0) {
				mIndustryId = idStr;
				mIndustry = result_name;
			} else {
				mMajorId = idStr;
				mMajor = result_name;
			}
			mFilterList.get(index).setId(result_id);
			mFilterList.get(index).setReturnName(result_name);
			// Writes every entry as "name;id;", for example three entries giving six fields, which
			// is the format init splits back.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mFilterList.size(); i++) {
				sb.append(mFilterList.get(i).getReturnName() + ";"
						+ mFilterList.get(i).getId() + ";");
			}
			loadRecord(sb.toString());
			mFilterAdapter.notifyDataSetChanged();
		}
	}

	// 存缓存
	private void loadRecord(String sbstr) {
		SharedPreferences sp;

		sp = mContext.getSharedPreferences("recordPre", 0);
		SharedPreferences.Editor endit = sp.edit();
		if (!TextUtils.isEmpty(sbstr)) {
			endit.putString("loadlist", sbstr);
			endit.commit();
		}
	}

	/**
	 * 根据输入的公司名称搜索企业
	 */
	private void toSearch() {
		hiddenSysetemKeyBroad();
		mSearchText.dismissDropDown();

		mCorpName = mSearchText.getText().toString().trim();
		mWhat = 0;
		search(true);

		// analytics---------S040200B01
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S040200B01",
				"0");

		saveHistory();
	}

	/**
	 * 重置请求数据参数
	 */
	void reset() {
		mRequestBean.setPageNo(1);
		mRecrData.clear();
		mRecrAdapter.notifyDataSetChanged();
		mSemiData.clear();
		mSemiAdapter.notifyDataSetChanged();
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
		mProgressDialog.close();
		mEmptyTip.setVisibility(View.GONE);
		mCurrentRequest = System.currentTimeMillis();
	}

	/**
	 * 发起请求
	 * 
	 * @param isShowDialog 是否显示加载框
	 */
	private void search(boolean isShowDialog) {
		// analytics---------S100000B01
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B01",
				"0");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (isTest) {
			if (mWhat == 0) {
				reset();
			}
			mCurrentRequest = System.currentTimeMillis();

			if (!TextUtil.isEmpty(mCorpName)) {
				mRequestBean.setClubName(mCorpName);
				mRequestBean.setCorpName(mCorpName);
			}
			params.add(new BasicNameValuePair("cmd", "getRecrList"));
			mRequestBean.setSearchType(SEARCH_TYPE_RECR_SEARCH);
			params.add(new BasicNameValuePair("param", JsonUtil
					.Object2Json(mRequestBean)));
		} else {
			if (mWhat == 0) {
				resetNew();
			}
			params.add(new BasicNameValuePair("cmd", "advancedSearch"));
			params.add(new BasicNameValuePair("param", JsonUtil
					.Object2Json(msearchBean)));
		}
		// isSearchRecr is always true here, so replies are parsed as recruiting lists.
		NetworkManager.getInstance(mContext).asyncGetRequest(
				"http://campus.app.example/m/Compus",
				params,
				new MyJSONInterpret(mWhat, isShowDialog, true, mCorpName,
						mCurrentRequest));
	}

	/**
	 * Same reset as reset(), but it rewinds msearchBean, which the advancedSearch path pages
	 * through.
	 */
	void resetNew() {
		msearchBean.setPageIndex(1);
		mRecrData.clear();
		mRecrAdapter.notifyDataSetChanged();
		mSemiData.clear();
		mSemiAdapter.notifyDataSetChanged();
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
		mProgressDialog.close();
		mEmptyTip.setVisibility(View.GONE);
		mCurrentRequest = System.currentTimeMillis();
	}

	/**
	 * Checks the footer count, so the footer is never added twice or removed when absent.
	 */
	private void refreshFooterView(boolean isShow) {
		if (isShow && listSearch.getFooterViewsCount() == 0) {
			listSearch.addFooterView(mFooterView);
		}
		if (!isShow && listSearch.getFooterViewsCount() > 0) {
			listSearch.removeFooterView(mFooterView);
		}
	}

	/*
	 * 历史搜索添加并删除重复项
	 */
	private void saveHistory() {
		for (String history : mHistory) {
			if (!TextUtil.isEmpty(mCorpName)
					&& mCorpName.toLowerCase().equals(history.toLowerCase())) {
				return;
			}
		}
		if (mHistory.size() >= 5) {
			String delHistory = mHistory.get(mHistory.size() - 1);
			mDatabaseCenter.delHistory(delHistory);
			mHistory.remove(delHistory);
		}

		mDatabaseCenter.saveHistory(mCorpName);
		mHistory.add(0, mCorpName);
	}

	/**
	 * Created as a field, so it handles messages on the thread that built the activity, where view
	 * changes are allowed.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case SEARCH_MORE_COMPLETE:
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			case HIDE_REFRESH_VIEW:
				break;
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext,
						getString(R.string.data_null)).show();
				break;
			case REQUEST_DATA_SUCCESS:
				String name = mCorpName;
				if (!TextUtil.isEmpty(name)) {
					// Shortens a long name to six characters plus "...", e.g. "abcdefgh" becomes
					// "abcdef...".
					if (mCorpName.length() > 6) {
						name = mCorpName.substring(0, 6) + "...";
					}
				}

				mEmptyTip.setVisibility(View.GONE);
				int type = 1;
				if (msg.arg2 == type) {
					switch (msg.arg1) {
					// Case 0 falls through on purpose: a fresh search clears the list, then both
					// cases append the new page. A full page of 30 shows the footer; 12 items hide
					// it.
					case 0:
						mRecrAdapter.getData().clear();
					case 2:
						mRecrAdapter.getData().addAll(mRequestData);
						mRecrAdapter.notifyDataSetChanged();
						if (mRequestData.size() < mPageSize) {
							refreshFooterView(false);
						} else {
							refreshFooterView(true);
						}
						break;
					default:
						break;
					}
				} else {
					switch (msg.arg1) {
					case 0:
						// Same clear-then-append fall-through for the career-talk list.
						mSemiData.clear();
					case 2:
						mSemiData.addAll(mRequestSemiData);
						mSemiAdapter.notifyDataSetChanged();
						if (mRequestSemiData.size() < mPageSize) {
							refreshFooterView(false);
						} else {
							refreshFooterView(true);
						}
						break;
					default:
						break;
					}
				}
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error))
						.show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null))
						.show();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error))
						.show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取到Json后的解释方式
	 * 
	 */
	class MyJSONInterpret implements JSONInterpret {
		private int what;
		private boolean isShowDialog;
		private boolean isSearchRecr;
		private String corpName;
		private long currentRequest;
		/**
		 * Set by handlerError, which already closes the dialog or restores the footer, so
		 * cancelProgress does not send those messages again.
		 */
		private boolean isError = false;

		public MyJSONInterpret(int what, boolean isShowDialog,
				boolean isSearchRecr, String corpName, long currentRequest) {
			this.what = what;
			this.isShowDialog = isShowDialog;
			this.isSearchRecr = isSearchRecr;
			this.corpName = corpName;
			this.currentRequest = currentRequest;
		}

		public void interpret(String json) {

			LogUtil.i("json", json);

			// Replies from a superseded search are dropped. Code 0 with a list is a success, code
			// 0 without one goes to handlerError, and any other code rolls the page back and shows
			// an error.
			if (currentRequest == mCurrentRequest) {
				if (isSearchRecr) {
					RecrList list = JsonUtil.getRecrListFromJson(json);
					if (list.getCode() == 0 && list.getRecrList() != null) {
						mRequestData = list.getRecrList();
						// Keywords are highlighted only when results arrived.
						if (mRequestData.size() > 0) {
							mRecrAdapter.setKeywords(mCorpName);
						}
						Message message = mHandler.obtainMessage();
						message.what = REQUEST_DATA_SUCCESS;
						message.arg1 = what;
						message.arg2 = SEARCH_RECR;

						mHandler.sendMessage(message);

					} else if (list.getCode() == 0 && list.getRecrList() == null) {
						handlerError();
					} else {
						rollBackPage();
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
				} else {
					SemiList list = new SemiList();
					// A parse exception leaves a new SemiList holding an empty list, not a thrown
					// error.
					try {
						list = JsonUtil.getSemiListFromJson(json);
					} catch (Exception e) {
						ArrayList<CareerTalk> results = new ArrayList<CareerTalk>();
						list.setSemiList(results);
					}
					if (list.getCode() == 0) {
						mRequestSemiData = list.getSemiList();
						mSemiAdapter.setKeywords(mCorpName);
						Message message = mHandler.obtainMessage();
						message.what = REQUEST_DATA_SUCCESS;
						message.arg1 = what;
						message.arg2 = SEARCH_SEMI;
						mHandler.sendMessage(message);
					} else if (list.getCode() == 0
							&& list.getSemiList() == null) {
						handlerError();
					} else {
						mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					}
				}
			}
		}

		public void launchProgress() {
			// The dialog is requested only when the caller asked for it; load-more shows the
			// footer spinner instead.
			if (isShowDialog) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

		public void cancelProgress() {
			// Stale or failed requests are skipped. A fresh search closes the dialog; a load-more
			// brings back the footer's "more" text.
			if (currentRequest == mCurrentRequest && !isError) {
				mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				switch (what) {
				case 0:
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					break;
				case 2:
					mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
					break;
				default:
					break;
				}
			}
		}

		public void networkException(NetworkException e) {
			// Transport failure: the page advanced by load-more is undone before the toast.
			if (currentRequest == mCurrentRequest) {
				LogUtil.i("networkException", "networkException");
				// 服务器异常
				rollBackPage();
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}
		}

		public void noNetwork() {
			if (currentRequest == mCurrentRequest) {
				// 没有网络
				rollBackPage();
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		}

		private void handlerError() {
			LogUtil.i("networkException", "handlerError");
			isError = true;
			// The data-null toast appears only when the target list is currently empty.
			if ((!isSearchRecr && mSemiData.size() == 0)
					|| (isSearchRecr && mRecrData.size() == 0)) {
				LogUtil.i("networkException", "in");
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

			switch (what) {
			case 0:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 2:
				// A failed load-more steps the page back but not below 1.
				int no = msearchBean.getPageIndex();
				if (no > 1) {
					msearchBean.setPageIndex(no - 1);
				} else {
					msearchBean.setPageIndex(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			default:
				break;
			}
		}

		/**
		 * Only a load-more advanced the page. Example: page 3 becomes 2, and page 1 stays 1.
		 */
		private void rollBackPage() {
			if (what == 2) {
				int no = msearchBean.getPageIndex();
				msearchBean.setPageIndex(no > 1 ? no - 1 : 1);
			}
		}
	}

	// add hidden input method
	public void hiddenSysetemKeyBroad() {
		try {
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	/**
	 * Rows show each filter's label and chosen value. As it draws, getView adds each non-empty
	 * value to currentlist, which is where the header label gets its text. mSelectedIndex is only
	 * stored and returned.
	 */
	public class FilterAdapter extends BaseAdapter {
		private Context mContext;
		private int mSelectedIndex;
		private ArrayList<FilterBeen> mDatas;
		private LayoutInflater mInflater;

		public FilterAdapter(Context context, ArrayList<FilterBeen> list,
				int selectedIndex) {
			mContext = context;
			this.mDatas = list;
			mSelectedIndex = selectedIndex;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Clears the outer class's list so new rows rebuild it.
			currentlist.clear();
		}

		public int getSelectedIndex() {
			return mSelectedIndex;
		}

		public void setSelectedIndex(int index) {
			this.mSelectedIndex = index;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_filter_search, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.filter_item_name);
			TextView returnValue = (TextView) convertView
					.findViewById(R.id.filter_return_tv);
			name.setText(mDatas.get(position).getItemName());
			// Rows with no chosen value show an empty text and add nothing to currentlist.
			if (!TextUtil.isEmpty(mDatas.get(position).getReturnName())) {
				currentlist.add(mDatas.get(position).getReturnName());
				returnValue.setText(mDatas.get(position).getReturnName());
			} else {
				returnValue.setText("");
			}
			return convertView;
		}
	}
}
