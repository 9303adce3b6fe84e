/*
 * Implements a job-position search screen that combines a typed keyword with five filter rows and
 * shows paged results in a list. Enter, a history pick or the save button runs toSearchBefor,
 * which hides the keyboard, records history and builds a fresh msearchBean from the text and the
 * filter ids; search then sends an "advancedSearch" request whose MyJSONInterpret callback parses
 * the reply. The callback stores the page in shared fields and posts codes to MyHandler, which
 * updates the list and footer on the activity's thread. Every callback carries the mCurrentRequest
 * stamp of its search and does nothing once a newer search has replaced it. Filter choices come
 * back through onActivityResult and are saved in SharedPreferences "recordPrePP", which init reads
 * on the next start.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cytavo.campus.adapter.PPostionInfoAdapter;
import com.cytavo.campus.bean.FilterBeen;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.RequestSearchBean;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.bean.SubPositionList;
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
 * 用于搜索职位
 */
@SuppressWarnings("deprecation")
public class SearchPPostionUI extends BaseActivity implements OnClickListener, OnItemClickListener, Analytics {

	/**
	 * Message codes that MyJSONInterpret posts to MyHandler, so list, dialog and toast changes
	 * happen on the handler's thread and not in the network callback.
	 */
	private static final int SHOW_DIALOG = 14001;
	private static final int REQUEST_DATA_SUCCESS = 14002;
	private static final int REQUEST_DATA_FAIL = 14003;

	private static final int DISMISS_DIALOG = 14005;
	private static final int SEARCH_MORE_COMPLETE = 14006;

	private static final int SHOW_REFRESH_VIEW = 777777;
	private static final int HIDE_REFRESH_VIEW = 666666;

	private static final int NETWORK_NULL = 888888;
	private static final int NETWORK_ERROR = 999999;

	/**
	 * Search types written into the request beans; 4 is set only on the isTest path before a
	 * getRecrList request.
	 */
	private static final int SEARCH_TYPE_SEARCH = 1;
	private static final int SEARCH_TYPE_RECR_SEARCH = 4;
	// what
	private static final int SEARCH_SEMI = 0;
	private static final int SEARCH_RECR = 1;

	/**
	 * false selects the "advancedSearch" request built from msearchBean; true selects
	 * "getRecrList" built from mRequestBean.
	 */
	private boolean isTest = false;// 测试做分页
	private MyHandler mHandler = new MyHandler();

	private ImageView btn_clear;
	private Context mContext;
	private PPostionInfoAdapter ppostionAdapter;
	private AutoCompleteTextView mSearchText;
	private LinearLayout back_to_message;
	private AutoCompleteAdapter<String> mAutoCompleteAdapter;
	private ListView listSearch;

	private ImageButton btnSave;

	private ArrayList<RecruitingInfo> mRequestData;
	/**
	 * Page of results from the latest successful reply; interpret writes it and MyHandler appends
	 * it to subPositionList.
	 */
	private ArrayList<SubPosition> mRequestSemiData;
	private RequestListBean mRequestBean;

	/**
	 * Backing list of ppostionAdapter; a new search clears it and a load-more appends to it.
	 */
	private ArrayList<SubPosition> subPositionList;
	private String mCorpName;
	/**
	 * 0 (SEARCH_SEMI) means a new search that replaces the list, 2 means load-more that appends;
	 * the value travels through MyJSONInterpret back to MyHandler as msg.arg1.
	 */
	private int mWhat;
	private View mEmptyView;
	private TextView mEmptyTip;
	/**
	 * Assigned in initHeadView and used by hiddenSysetemKeyBroad.
	 */
	public static InputMethodManager imm = null;

	/**
	 * Chosen names of the filter rows, rebuilt by FilterAdapter.getView and joined by
	 * showHeadBannerView into the summary text.
	 */
	private List<String> currenNametlist = new ArrayList<String>();

	/**
	 * Page 1 and size 30 are copied into every freshly built request bean.
	 */
	private int mPageNo = 1;

	private int mPageSize = 30;

	/**
	 * Keywords loaded from the database; the same list is handed to the autocomplete adapter and
	 * edited by saveHistoryData and saveHistory.
	 */
	private ArrayList<String> mHistory = new ArrayList<String>();
	private LoadingDialog mProgressDialog;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Time stamp of the search now in progress; a callback built with any other stamp returns
	 * early.
	 */
	private long mCurrentRequest;
	private View viewsearch;
	private TextView showChoiseValue;
	private ListView filter_list;
	ArrayList<FilterBeen> mFilterList;
	private FilterAdapter mFilterAdapter;
	FilterBeen mIndustryBean, mCityBean, mMajorBean, monMoneyBean, xueLiBean;

	private View mFooterView;
	private View mSearchProgress;
	private TextView mSearchMoreText;
	private View mSearchMoreBtn;

	RequestSearchBean msearchBean;
	String mIndustry, mCity, mIndustryId, mCityId, mMajor, mMajorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_search);

		mContext = this;
		back_to_message = (LinearLayout) findViewById(R.id.back_to_message);
		back_to_message.setOnClickListener(this);
		
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyTip = (TextView) findViewById(R.id.empty_tip);

		listSearch = (ListView) findViewById(R.id.listSearch);

		listSearch.setOnItemClickListener(this);
		// Created before initHeadView, which reads the stored history through it.
		mDatabaseCenter = new DatabaseCenter(mContext);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
		mProgressDialog.setCanceledOnTouchOutside(false);

		initHeadView();
		subPositionList = new ArrayList<SubPosition>();

		initFootView();

		initRequestBean();
		// 先移除footview
		listSearch.removeFooterView(mFooterView);

		// The header was added in initHeadView before this setAdapter call, an order older Android
		// versions require for header views.
		ppostionAdapter = new PPostionInfoAdapter(mContext, subPositionList, listSearch);
		listSearch.setAdapter(ppostionAdapter);
		ppostionAdapter.notifyDataSetChanged();

	}

	// 实例化搜索参数实体
	private void initRequestBean() {
		// Builds the bean the isTest path sends and resets mWhat to a new search.
		mRequestBean = new RequestListBean();
		mRequestBean.setPageNo(mPageNo);
		mRequestBean.setPageSize(mPageSize);
		mRequestBean.setSearchType(SEARCH_TYPE_SEARCH);// 搜索
		mRequestBean.setSearchIndex(1);
		mWhat = SEARCH_SEMI;
		mRequestBean.setUid(CampusApp.getUId());

	}

	private void initRequestSearchBean() {
		// A new bean per search, so a keyword or filter id from the previous search is not carried
		// over; toSearchBefor calls it before every keyword or button search.
		msearchBean = new RequestSearchBean();
		msearchBean.setPageIndex(mPageNo);
		msearchBean.setPageSize(mPageSize);
		msearchBean.setSearchType(SEARCH_TYPE_SEARCH);// 搜索
		msearchBean.setUid(CampusApp.getUId());
		msearchBean.setJobType("0");

	}

	private void initFootView() {
		// Inflated once and then added or removed by refreshFooterView; a click on it loads the
		// next page.
		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);

	}

	@SuppressWarnings("unchecked")
	private void initHeadView() {
		// filter_list must be assigned here before init() sets its adapter, and the header is
		// added only at the end, after init() has filled it.
		viewsearch = LayoutInflater.from(this).inflate(R.layout.searchpphead, null);
		filter_list = (ListView) viewsearch.findViewById(R.id.filter_list);
		filter_list.setOnItemClickListener(ItemClickFilter);
		showChoiseValue = (TextView) viewsearch.findViewById(R.id.showChoiseValue);
		showChoiseValue.setOnClickListener(this);

		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		mHistory = mDatabaseCenter.getHistoryPPostion();
		mAutoCompleteAdapter = new AutoCompleteAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line,
				mHistory);
		mSearchText.setAdapter(mAutoCompleteAdapter);
		// A picked history entry runs the same two steps as pressing Enter.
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
		// 获取焦点
		mSearchText.setFocusableInTouchMode(true);
		mSearchText.requestFocus();
		mSearchText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("touch");
				// The dropdown opens only when there is history; returning false lets the normal
				// touch handling still move focus and the cursor.
				if ((mHistory != null && mHistory.size() > 0)) {
					mSearchText.showDropDown();
				}
				return false;
			}
		});

		mAutoCompleteAdapter.setHistoryData(mHistory);
		// 点击查询
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
		mSearchText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String temp = mSearchText.getText().toString();
				// Fires only on key up with non-blank text, so one press searches once instead of
				// on both down and up.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && !temp.trim().equals("") && event.getAction() == KeyEvent.ACTION_UP) {
					toSearchBefor();
					toSearch();
				}
				return false;
			}
		});

		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Removes line breaks from the end backwards, so a removal does not shift
				// positions still to be checked; for "ab\n", i=3 finds "\n" and leaves "ab". The i
				// <= s.length() guard matters because replace re-enters this listener and can
				// shorten s before the loop continues.
				for (int i = s.length(); i > 0; i--) {
					if (i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n"))
						s.replace(i - 1, i, "");
				}
			}
		});
		init();
		listSearch.addHeaderView(viewsearch);
	}

	private void init() {
		// "loadlist" holds one "name;id;" pair per row as written by onActivityResult; with ten or
		// more parts the five rows are rebuilt in order from pairs 0-1 through 8-9, with fewer
		// parts the list stays empty, and with no stored value each row starts at "不限" with id
		// "0".
		SharedPreferences pref = mContext.getSharedPreferences("recordPrePP", Activity.MODE_PRIVATE);
		String strlist = pref.getString("loadlist", null);
		mFilterList = new ArrayList<FilterBeen>();
		if (strlist != null) {
			String[] shuStr = strlist.split(";");
			if (shuStr.length >= 10) {
				mIndustryBean = new FilterBeen("城市", shuStr[0], shuStr[1]);
				mFilterList.add(mIndustryBean);

				mCityBean = new FilterBeen("行业", shuStr[2], shuStr[3]);
				mFilterList.add(mCityBean);

				mMajorBean = new FilterBeen("职位", shuStr[4], shuStr[5]);
				mFilterList.add(mMajorBean);

				monMoneyBean = new FilterBeen("月薪", shuStr[6], shuStr[7]);
				mFilterList.add(monMoneyBean);

				xueLiBean = new FilterBeen("学历", shuStr[8], shuStr[9]);
				mFilterList.add(xueLiBean);
			}
		} else {
			mIndustryBean = new FilterBeen("城市", "不限", "0");
			mCityBean = new FilterBeen("行业", "不限", "0");
			mMajorBean = new FilterBeen("职位", "不限", "0");
			monMoneyBean = new FilterBeen("月薪", "不限", "0");
			xueLiBean = new FilterBeen("学历", "不限", "0");

			mFilterList.add(mIndustryBean);
			mFilterList.add(mCityBean);
			mFilterList.add(mMajorBean);
			mFilterList.add(monMoneyBean);
			mFilterList.add(xueLiBean);
		}

		// Rows are listed with index 0 first; toSearchBefor reads the ids by these positions.
		mFilterAdapter = new FilterAdapter(mContext, mFilterList, 0);
		filter_list.setAdapter(mFilterAdapter);
		mFilterAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows each filter row's label and chosen name; drawing a row with a chosen name also
	 * refreshes currenNametlist for the whole list.
	 */
	public class FilterAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<FilterBeen> mDatas;
		private int mSelectedIndex;

		public FilterAdapter(Context context, ArrayList<FilterBeen> list, int selectedIndex) {
			mContext = context;
			mDatas = list;
			mSelectedIndex = selectedIndex;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Starts the shared name list empty so names from an earlier adapter are not kept.
			currenNametlist.clear();
		}

		public int getSelectedIndex() {
			return mSelectedIndex;
		}

		public void setSelectedIndex(int index) {
			mSelectedIndex = index;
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
			// A recycled row view is reused, and both texts are set on every call so no stale
			// value remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_filter_search, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.filter_item_name);
			TextView returnValue = (TextView) convertView.findViewById(R.id.filter_return_tv);

			name.setText(mDatas.get(position).getItemName());
			if (!TextUtil.isEmpty(mDatas.get(position).getReturnName())) {
				// currenNametlist is rebuilt from all rows whenever a row is drawn, so repeated
				// draws do not add the same names again.
				currenNametlist.clear();
				for (FilterBeen bean : mDatas) {
					if (!TextUtil.isEmpty(bean.getReturnName())) {
						currenNametlist.add(bean.getReturnName());
					}
				}
				returnValue.setText(mDatas.get(position).getReturnName());
			} else {
				returnValue.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Opens FilterPracticeDetailUI for the tapped row with request code 3; filter_list has no
	 * header, so position is the row index in mFilterList.
	 */
	private OnItemClickListener ItemClickFilter = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Cleared so the summary holds only names redrawn after the choice returns.
			currenNametlist.clear();
			if (mFilterList != null && mFilterList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("type", position);
				intent.putExtra("frompp", true);// 判断是否跳转
				intent.putExtra("name", mFilterList.get(position).getItemName());
				intent.setClass(mContext, FilterPracticeDetailUI.class);
				startActivityForResult(intent, 3);
			}

		}
	};

	/**
	 * Taken from each successful reply; 0 removes the load-more footer, any other value shows it.
	 */
	private int hasMore = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 为头部视图
		if (subPositionList != null && subPositionList.size() > 0 && position > 0 && (position - 1) < subPositionList.size()) {
			SubPosition info = subPositionList.get(position - 1);

			if (info != null) {
				Intent intent = new Intent();
				intent.putExtra("recr", info.getJid());
				intent.setClass(mContext, PramayPostionDetailUI.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				try {
					// Wrapped in try so an analytics failure does not affect opening the detail
					// screen.
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S140200L01", 0 + "");
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_message:
			hiddenSysetemKeyBroad();
			finish();
			break;
		case R.id.footer:
			// A visible progress bar means a page is still loading, so a second tap is ignored.
			if (mSearchProgress.getVisibility() != View.VISIBLE) {

				mSearchMoreText.setVisibility(View.GONE);// 加载更多
				mSearchProgress.setVisibility(View.VISIBLE);// 正在加载
				// The page index is advanced before sending; handlerError steps it back if the
				// request fails. The footer is only added after a successful search, so
				// msearchBean exists by then.
				msearchBean.setPageIndex(msearchBean.getPageIndex() + 1);
				mWhat = 2;// 加载更多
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
			// Searches with the current filters even when the keyword box is empty.
			toSearchBefor();
			mWhat = SEARCH_SEMI;
			search(true);
			break;
		case R.id.showChoiseValue:
			// Expands the filter rows; showHeadBannerView collapses them again.
			showChoiseValue.setVisibility(View.GONE);
			filter_list.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Keyword is set only when non-empty; filter ids are applied only when the summary is not all
	 * "不限" and exactly five rows exist, and ids "0", "null" or null are left out. If no filter
	 * name has been chosen, the summary label is reset to "高级搜索".
	 */
	private void toSearchBefor() {
		hiddenSysetemKeyBroad();
		saveHistoryData();
		initRequestSearchBean();
		String mSearchStr = mSearchText.getText().toString();
		String choseStr = showHeadBannerView();
		if (!TextUtil.isEmpty(mSearchStr)) {
			msearchBean.setKeyWord(mSearchStr);
		}
		// choseStr ends with "+" because showHeadBannerView returns it untrimmed, so five unchosen
		// rows give "不限+不限+不限+不限+不限+".
		if (!TextUtil.isEmpty(choseStr) && !(TextUtil.isEmpty(choseStr) || choseStr.contains("不限+不限+不限+不限+不限"))) {
			if (mFilterList != null && mFilterList.size() > 0) {
				if (mFilterList.size() == 5) {

					String cityId = mFilterList.get(0).getId();
					// The text "null" appears when a null id was joined into the "loadlist" string
					// by onActivityResult and read back by init.
					if (cityId != null && !cityId.equals("0") && !cityId.equals("null")) {
						msearchBean.setCity(cityId);
					}
					String industryId = mFilterList.get(1).getId();
					if (industryId != null && !industryId.equals("0") && !industryId.equals("null")) {
						msearchBean.setIndustry(industryId);
					}
					String jobfuntionId = mFilterList.get(2).getId();
					if (jobfuntionId != null && !jobfuntionId.equals("0") && !jobfuntionId.equals("null")) {
						msearchBean.setJobfuntion(jobfuntionId);
					}
					String salaryId = mFilterList.get(3).getId();
					if (salaryId != null && !salaryId.equals("0") && !salaryId.equals("null")) {
						msearchBean.setSalary(salaryId);
					}
					String xueLiId = mFilterList.get(4).getId();
					if (xueLiId != null && !xueLiId.equals("0") && !xueLiId.equals("null")) {
						msearchBean.setDegree(xueLiId);
					}
				}
			}
		} else {
			showChoiseValue.setText("高级搜索");
		}
		
	}

	/**
	 * Joins names with "+", shows the text without the last "+", collapses the filter rows and
	 * returns the untrimmed text; names A and B show "A+B" and return "A+B+".
	 */
	private String showHeadBannerView() {
		StringBuffer sbstr = new StringBuffer();
		for (String sb : currenNametlist) {
			sbstr.append(sb).append("+");
		}
		showChoiseValue.setVisibility(View.VISIBLE);
		filter_list.setVisibility(View.GONE);
		if (sbstr.length()>0) {
			showChoiseValue.setText(sbstr.toString().substring(0, sbstr.length() - 1));
		} else {
			showChoiseValue.setText("高级搜索");
		}
		return sbstr.toString();
	}

	/**
	 * Keeps at most three keywords in mHistory, with the newest at the end. A new word with three
	 * stored drops the oldest: [a,b,c] plus d gives [b,c,d]. A repeated word is moved to the end.
	 * The database table is then rewritten from mHistory.
	 */
	private void saveHistoryData() {
		String mSearchStr = mSearchText.getText().toString();
		if (TextUtil.isEmpty(mSearchStr) || mHistory == null) {
			return;
		}
		boolean ishas = false;
		for (String textValue : mHistory) {
			if (textValue != null) {
				if (textValue.equals(mSearchStr)) {
					ishas = true;
				}
			}
		}
		if (mHistory.size() < 3 && !ishas) {
			mHistory.add(mSearchStr);
		} else if (mHistory.size() < 3 && ishas) {
			mHistory.remove(mSearchStr);
			mHistory.add(mSearchStr);
		} else if (mHistory.size() >= 3 && !ishas) {
			mHistory.remove(0);
			mHistory.add(mSearchStr);
		} else if (mHistory.size() >= 3 && ishas) {
			mHistory.remove(mSearchStr);
			// Only reached when the list held more than three entries, which saveHistory allows;
			// [a,b,c,d] with c repeated becomes [a,b,d], then [b,d], then [b,d,c].
			if (mHistory.size() >= 3) {
				mHistory.remove(0);
			}
			mHistory.add(mSearchStr);
		}

		mDatabaseCenter.delHistoryPPostion();
		for (String str : mHistory) {
			mDatabaseCenter.saveHistoryPPostion(str);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			currenNametlist.clear();
			String result_name = data.getStringExtra("name");
			String result_id = data.getStringExtra("id");
			int index = data.getIntExtra("index", 0);
			String idStr;
			if (TextUtils.isEmpty(result_id)) {
				idStr = null;
			} else if (result_id != null) {
				idStr = result_id;
				// Only a trailing comma is dropped, e.g. "12,34," becomes "12,34"; "12,34" stays whole.
				if (idStr.endsWith(",")) {
					idStr = idStr.substring(0, idStr.length() - 1);
				}
			} else {
				idStr = "0";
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

			// Serialises every row as "name;id;", so five rows give the ten parts that init needs
			// to rebuild them.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mFilterList.size(); i++) {
				sb.append(mFilterList.get(i).getReturnName() + ";" + mFilterList.get(i).getId() + ";");
			}
			loadRecord(sb.toString());
			mFilterAdapter.notifyDataSetChanged();

		}
	}

	private void loadRecord(String sbstr) {
		// An empty string is never written, and commit saves synchronously before returning.
		SharedPreferences sp = mContext.getSharedPreferences("recordPrePP", Activity.MODE_PRIVATE);
		SharedPreferences.Editor endit = sp.edit();
		if (!TextUtils.isEmpty(sbstr)) {
			endit.putString("loadlist", sbstr);
			endit.commit();
		}
	}

	/**
	 * The trimmed keyword becomes mCorpName, which the callback and saveHistory read; the request
	 * is sent only when it is non-empty, but saveHistory runs either way.
	 */
	private void toSearch() {
		hiddenSysetemKeyBroad();
		mSearchText.dismissDropDown();
		mCorpName = mSearchText.getText().toString().trim();
		if (!TextUtil.isEmpty(mCorpName)) {
			mWhat = SEARCH_SEMI;
			search(true);
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S040200B01", 0 + "");
		}
		saveHistory();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity, and
	 * its messages run there.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REQUEST_DATA_SUCCESS:
				mEmptyTip.setVisibility(View.GONE);
				// interpret always sends arg2 = 0, and both branches do the same work.
				if (msg.arg2 == 0) {
					switch (msg.arg1) {
					// No break here: a new search clears the list and then falls into the
					// load-more case to append the page.
					case SEARCH_SEMI:
						if (subPositionList != null) {
							subPositionList.clear();
						} else {
							subPositionList = new ArrayList<SubPosition>();
						}
					case 2:// 加载更多
						if (mRequestSemiData != null) {
							subPositionList.addAll(mRequestSemiData);
							ppostionAdapter.notifyDataSetChanged();
							// hasMore 0 removes the footer so no further page can be requested.
							if (hasMore == 0) {
								refreshFooterView(false);
							} else {
								refreshFooterView(true);
							}
						}
						break;
					}
				} else {
					switch (msg.arg1) {
					case SEARCH_SEMI:
						if (subPositionList != null) {
							subPositionList.clear();
						} else {
							subPositionList = new ArrayList<SubPosition>();
						}
					case 2:// 加载更多
						if (mRequestSemiData != null) {
							subPositionList.addAll(mRequestSemiData);
							ppostionAdapter.notifyDataSetChanged();
							if (hasMore == 0) {
								refreshFooterView(false);
							} else {
								refreshFooterView(true);
							}
						}
						break;
					}
				}

				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
				break;

			case SHOW_REFRESH_VIEW:// 数据为空
				ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
				break;
			case HIDE_REFRESH_VIEW:
				break;
			case DISMISS_DIALOG:
				mProgressDialog.close();
				break;
			case NETWORK_NULL:// 网络未开
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			case NETWORK_ERROR:// 网络异常
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			case SEARCH_MORE_COMPLETE:
				// Swaps the footer back from progress to its "load more" text so it can be tapped
				// again.
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 重置查询数据
	 */
	void reset() {
		// Used by the isTest path: back to page 1, empty list and footer, and any dialog closed
		// before the new request is sent.
		mRequestBean.setPageNo(1);
		subPositionList.clear();
		ppostionAdapter.notifyDataSetChanged();
		refreshFooterView(false);

		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);

		mProgressDialog.close();
		mEmptyTip.setVisibility(View.GONE);
		// 记录本次请求的时间戳
		mCurrentRequest = System.currentTimeMillis();
	}

	/**
	 * 重置查询数据
	 */
	void resetNew() {
		// The advancedSearch path's reset: msearchBean back to page 1 and uid read again, and a
		// new stamp taken below.
		msearchBean.setPageIndex(1);
		subPositionList.clear();
		ppostionAdapter.notifyDataSetChanged();
		refreshFooterView(false);

		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
		msearchBean.setUid(CampusApp.getUId());

		mProgressDialog.close();
		mEmptyTip.setVisibility(View.GONE);
		// 记录本次请求的时间戳
		mCurrentRequest = System.currentTimeMillis();
	}

	/**
	 * A load-more (mWhat 2) skips the reset, so the callback reuses the stamp of the search it
	 * extends, and a new search started meanwhile makes it stale.
	 */
	private void search(boolean isShowDialog) {
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S140000B01", 0 + "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (isTest) {
			if (mWhat == SEARCH_SEMI) {
				reset();
			}
			mCurrentRequest = System.currentTimeMillis();

			if (!TextUtil.isEmpty(mCorpName)) {
				mRequestBean.setClubName(mCorpName);
				mRequestBean.setCorpName(mCorpName);
			}

			params.add(new BasicNameValuePair("cmd", "getRecrList"));
			mRequestBean.setSearchType(SEARCH_TYPE_RECR_SEARCH);
			params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));
		} else {
			if (mWhat == SEARCH_SEMI) {
				resetNew();
			}

			params.add(new BasicNameValuePair("cmd", "advancedSearch"));
			params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(msearchBean)));

		}
		// mWhat and mCurrentRequest are copied into the callback when the request is sent;
		// isSearchRecr is always true here, so handlerError never posts SHOW_REFRESH_VIEW.
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(mWhat, isShowDialog, true, mCorpName, mCurrentRequest));
	}

	/**
	 * The count checks stop the footer from being added twice or removed when it is absent.
	 */
	private void refreshFooterView(boolean isShow) {
		if (isShow && listSearch.getFooterViewsCount() == 0) {
			listSearch.addFooterView(mFooterView);
		}
		if (!isShow && listSearch.getFooterViewsCount() > 0) {
			listSearch.removeFooterView(mFooterView);
		}
	}

	/**
	 * A case-insensitive match leaves everything unchanged. Otherwise, with five or more entries
	 * the last is deleted, and the new keyword goes to the front: [e,d,c,b,a] plus f gives
	 * [f,e,d,c,b].
	 */
	private void saveHistory() {
		for (String history : mHistory) {
			if (!TextUtil.isEmpty(mCorpName) && mCorpName.toLowerCase().equals(history.toLowerCase())) {
				return;
			}
		}

		if (mHistory.size() >= 5) {
			String delHistory = mHistory.get(mHistory.size() - 1);
			mDatabaseCenter.delPostionHistory(delHistory);
			mHistory.remove(delHistory);
		}
		mDatabaseCenter.savePostionHistory(mCorpName);
		mHistory.add(0, mCorpName);
	}

	/**
	 * One instance per request; what and currentRequest fix which search it belongs to, and
	 * isError lets cancelProgress skip the dismiss that handlerError already posted.
	 */
	class MyJSONInterpret implements JSONInterpret {

		private int what;
		private boolean isShowDialog;
		private boolean isError = false;
		private boolean isSearchRecr;
		private String corpName;
		private long currentRequest;

		public MyJSONInterpret(int what, boolean isShowDialog, boolean isSearchRecr, String corpName, long currentRequest) {
			this.what = what;
			this.isShowDialog = isShowDialog;
			this.isSearchRecr = isSearchRecr;
			this.corpName = corpName;
			this.currentRequest = currentRequest;
		}

		@Override
		public void interpret(String json) {
			LogUtil.i("json", json);
			// Stale replies are dropped so they cannot overwrite the results of a newer search.
			if (currentRequest != mCurrentRequest) {
				return;
			}

			SubPositionList list = new SubPositionList();
			try {
				// If parsing fails the fresh SubPositionList gets an empty position list, and its
				// code still decides the branch below.
				list = JsonUtil.getPositionListFromJson(json);
			} catch (Exception e) {
				list.setPositionList(new ArrayList<SubPosition>());
			}

			if (list.getCode() == 0) {
				// Fields are written here and read by MyHandler after the message arrives; the
				// keyword highlight uses mCorpName as it is now.
				mRequestSemiData = list.getPositionList();
				hasMore = list.getHasMore();

				ppostionAdapter.setKeywords(mCorpName);
				Message message = mHandler.obtainMessage();
				message.what = REQUEST_DATA_SUCCESS;
				message.arg1 = what;
				message.arg2 = 0;
				mHandler.sendMessage(message);

			} else {
				if ((list.getCode() == 0) && (list.getPositionList() == null)) {
					handlerError();
				} else {
					// A failed reply hides the footer on later success handling, shows the error
					// toast, then undoes the page state.
					hasMore = 0;
					// 回调错误信息
					mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
					handlerError();
				}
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
			// Skipped when stale, or after an error, since handlerError already posted the dismiss
			// or load-more completion.
			if ((currentRequest != mCurrentRequest) || isError) {
				return;
			}

			mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
			switch (what) {
			case SEARCH_SEMI:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 2:// 加载更多
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}

		@Override
		public void networkException(NetworkException e) {
			// A network failure from a replaced search shows no toast.
			if (currentRequest != mCurrentRequest) {
				return;
			}
			LogUtil.i("networkException", "networkException");
			mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
		}

		@Override
		public void noNetwork() {
			if (currentRequest != mCurrentRequest) {
				return;
			}
			mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
		}

		/**
		 * For load-more it undoes the page increment made in onClick, never going below 1: a
		 * failure on page 3 returns to 2, so the next tap asks for 3 again.
		 */
		private void handlerError() {
			LogUtil.i("networkException", "handlerError");
			isError = true;
			if ((!isSearchRecr) && (subPositionList.size() == 0)) {
				LogUtil.i("networkException", "in");
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

			switch (what) {
			case SEARCH_SEMI:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case 2:// 搜索更多

				int no = msearchBean.getPageIndex();
				if (no > 1) {
					msearchBean.setPageIndex(no - 1);
				} else {
					msearchBean.setPageIndex(1);
				}
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}
	}

	public void hiddenSysetemKeyBroad() {
		try {
			// Errors are swallowed, so closing the screen still proceeds if the keyboard cannot be
			// hidden.
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the first back event (repeat count 0) hides the keyboard and finishes; other keys
		// and repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hiddenSysetemKeyBroad();
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
