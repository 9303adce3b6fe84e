/*
 * Screen for searching practice posts by keyword. toSearch starts at page 1: it saves the keyword
 * to the local history, builds mRequest, clears the list and stamps mCurrentRequest. search sends
 * mRequest as JSON through NetworkManager, and MyJSONInterpret, running off the UI thread, drops
 * replies whose stamp differs and posts results to MyHandler, which updates the list and the
 * load-more footer. A footer tap asks for the next page under the same stamp, and a failed page
 * request steps the page index back.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.adapter.PracticeInfoAdapter;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.bean.SubPositionList;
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
 * 用于搜索实习：按关键字查询实习列表（searchPracticeList），搜索记录保存在本地 history_practice 表。
 */
public class SearchPracticeUI extends BaseActivity implements OnClickListener, OnItemClickListener {
	static final String TAG = "SearchPracticeUI";

	private static final int SHOW_DIALOG = 14001;
	private static final int REQUEST_DATA_SUCCESS = 14002;
	private static final int REQUEST_DATA_FAIL = 14003;
	private static final int DISMISS_DIALOG = 14005;
	private static final int SEARCH_MORE_COMPLETE = 14006;
	private static final int NETWORK_NULL = 888888;
	private static final int NETWORK_ERROR = 999999;

	// what
	private static final int SEARCH_NEW = 0;
	/**
	 * Used as MyJSONInterpret's what and as arg1 of the success message: SEARCH_NEW pairs with the
	 * progress dialog, SEARCH_MORE with the footer spinner.
	 */
	private static final int SEARCH_MORE = 2;

	/** 本地最多保存的搜索记录条数 */
	private static final int HISTORY_MAX = 3;

	/**
	 * Created with the activity on the UI thread, so its messages are handled there.
	 */
	private MyHandler mHandler = new MyHandler();

	private Context mContext;
	private AutoCompleteTextView mSearchText;
	private ImageView btn_clear;
	private ImageButton btnSave;
	private LinearLayout back_to_message;
	private AutoCompleteAdapter<String> mAutoCompleteAdapter;
	private ListView listSearch;
	private PracticeInfoAdapter mAdapter;
	private ArrayList<SubPosition> mData;
	/**
	 * Set by MyJSONInterpret on the network thread and read by MyHandler on the UI thread. It
	 * holds only the latest page, may be null, and is appended to mData.
	 */
	private ArrayList<SubPosition> mRequestData;
	/**
	 * Nonzero when the server reports more pages. It decides whether the footer shows after each
	 * success and is reset to 0 on a failed reply.
	 */
	private int hasMore = 0;

	private ArrayList<String> mHistory = new ArrayList<String>();
	private DatabaseCenter mDatabaseCenter;
	private LoadingDialog mProgressDialog;
	/**
	 * Static, so it is shared by all instances of the screen and set again in each initSearchText.
	 */
	public static InputMethodManager imm = null;

	private View mFooterView;
	private View mSearchProgress;
	private TextView mSearchMoreText;
	private View mSearchMoreBtn;

	private RequestPractice mRequest;
	private String mKeyWord;
	/**
	 * Stamp of the latest new search, against which every callback compares its own copy.
	 */
	private long mCurrentRequest;

	/**
	 * First page of a new search; loading more adds 1 to mRequest.pageIndex from here.
	 */
	private int mPageNo = 1;
	private int mPageSize = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_search);

		mContext = this;
		back_to_message = (LinearLayout) findViewById(R.id.back_to_message);
		back_to_message.setOnClickListener(this);

		listSearch = (ListView) findViewById(R.id.listSearch);
		listSearch.setOnItemClickListener(this);
		mDatabaseCenter = new DatabaseCenter(mContext);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
		mProgressDialog.setCanceledOnTouchOutside(false);

		initSearchText();
		initFootView();

		mData = new ArrayList<SubPosition>();
		// footer 在 setAdapter 之前加上再移除，之后由 refreshFooterView 按 hasMore 控制
		listSearch.addFooterView(mFooterView);
		mAdapter = new PracticeInfoAdapter(mContext, mData, listSearch);
		listSearch.setAdapter(mAdapter);
		listSearch.removeFooterView(mFooterView);
	}

	private void initFootView() {
		mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
		mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
		mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
		mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
		mSearchMoreBtn.setOnClickListener(this);
	}

	private void initSearchText() {
		mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		// Loads the stored keywords in the order getHistoryPractice returns them, and saveHistory
		// keeps this list and the table in step afterwards.
		mHistory = mDatabaseCenter.getHistoryPractice();
		mAutoCompleteAdapter = new AutoCompleteAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line,
				mHistory);
		mSearchText.setAdapter(mAutoCompleteAdapter);
		mAutoCompleteAdapter.setListener(new AutoCompleteAdapter.OnTextClickListener() {
			@Override
			public void onTextClick() {
				toSearch();
			}
		});
		mSearchText.setOnItemClickListener(mAutoCompleteAdapter);
		mAutoCompleteAdapter.setHistoryData(mHistory);

		btn_clear = (ImageView) findViewById(R.id.btn_clear_contents);
		btn_clear.setOnClickListener(this);

		mSearchText.setFocusableInTouchMode(true);
		mSearchText.requestFocus();
		mSearchText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The history drop-down opens on every touch while any history exists, and
				// returning false lets the touch still reach the text field.
				if (mHistory != null && mHistory.size() > 0) {
					mSearchText.showDropDown();
				}
				return false;
			}
		});

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard as the screen starts, and hiddenSysetemKeyBroad closes it
		// before leaving or searching.
		imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
		mSearchText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 松开回车键时搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					toSearch();
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表没有头部，position 即 mData 下标；footer 的 position 超出 mData
		if (position < 0 || position >= mData.size()) {
			return;
		}
		SubPosition info = mData.get(position);
		if (info == null) {
			return;
		}
		// Marks the job as read before opening its detail screen, which gets the jid as the "recr"
		// extra.
		mDatabaseCenter.savePracticeAlreadyRead(info.getJid());
		Intent intent = new Intent();
		intent.putExtra("recr", info.getJid());
		intent.setClass(mContext, PramayPostionDetailUI.class);
		startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_message:
			hiddenSysetemKeyBroad();
			finish();
			break;
		case R.id.footer:
			// 正在加载时不重复请求
			if (mSearchProgress.getVisibility() != View.VISIBLE) {
				mSearchMoreText.setVisibility(View.GONE);
				mSearchProgress.setVisibility(View.VISIBLE);
				// The page index moves forward before the request, and the callbacks step it back
				// if that page fails.
				mRequest.pageIndex = mRequest.pageIndex + 1;
				search(SEARCH_MORE, false);
			}
			break;
		case R.id.btn_clear_contents:
			mSearchText.setText("");
			break;
		case R.id.btnSave:
			toSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * 以输入框中的关键字开始新的搜索（第 1 页），并记入搜索记录。关键字为空时不搜索。
	 */
	private void toSearch() {
		hiddenSysetemKeyBroad();
		mSearchText.dismissDropDown();
		// The keyword is trimmed, so input of only spaces counts as empty.
		String keyWord = mSearchText.getText().toString().trim();
		if (TextUtil.isEmpty(keyWord)) {
			return;
		}
		mKeyWord = keyWord;
		saveHistory(keyWord);

		mRequest = new RequestPractice();
		mRequest.uid = CampusApp.getUId();
		mRequest.pageIndex = mPageNo;
		mRequest.pageSize = mPageSize;
		mRequest.keyWord = keyWord;

		// Clearing here lets the success handler only append, and hiding the footer prevents a
		// load-more tap before the first page arrives.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		refreshFooterView(false);
		mSearchProgress.setVisibility(View.GONE);
		mSearchMoreText.setVisibility(View.VISIBLE);
		// 记录本次请求的时间戳，之前搜索的迟到结果将被丢弃
		mCurrentRequest = System.currentTimeMillis();
		search(SEARCH_NEW, true);
	}

	/**
	 * 搜索记录按时间先后存放（最新的在最后，与 getHistoryPractice 的 id 升序一致），最多 HISTORY_MAX 条。
	 * 已有的关键字移到最后；满了则删掉最早的一条。
	 */
	private void saveHistory(String keyWord) {
		// Example with HISTORY_MAX 3 and history [a, b, c]: searching b gives [a, c, b], and
		// searching d drops a and gives [b, c, d].
		if (mHistory.contains(keyWord)) {
			mHistory.remove(keyWord);
			mDatabaseCenter.delPracticeHistory(keyWord);
		} else if (mHistory.size() >= HISTORY_MAX) {
			// remove(0) returns the oldest keyword, which is then deleted from the table too.
			mDatabaseCenter.delPracticeHistory(mHistory.remove(0));
		}
		mDatabaseCenter.savePracticeHistory(keyWord);
		mHistory.add(keyWord);
		mAutoCompleteAdapter.setHistoryData(mHistory);
	}

	private void search(int what, boolean isShowDialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "searchPracticeList"));
		// The whole RequestPractice, including the current page index, is sent as a JSON string in
		// the "param" field next to the "cmd" name.
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequest)));
		LogUtil.i(TAG, JsonUtil.Object2Json(mRequest));
		// The reply arrives through a new MyJSONInterpret that remembers this call's kind, its
		// dialog choice and the stamp current when it was sent.
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
				new MyJSONInterpret(what, isShowDialog, mCurrentRequest));
	}

	/**
	 * Adds or removes the footer only when its presence differs from what is asked, so repeated
	 * calls never stack footers.
	 */
	private void refreshFooterView(boolean isShow) {
		if (isShow && listSearch.getFooterViewsCount() == 0) {
			listSearch.addFooterView(mFooterView);
		}
		if (!isShow && listSearch.getFooterViewsCount() > 0) {
			listSearch.removeFooterView(mFooterView);
		}
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				mProgressDialog.show();
				break;
			case REQUEST_DATA_SUCCESS:
				// arg1 为 SEARCH_NEW 时列表已在 toSearch 中清空，这里只追加
				if (mRequestData != null) {
					mData.addAll(mRequestData);
				}
				mAdapter.setKeywords(mKeyWord);
				mAdapter.notifyDataSetChanged();
				// The footer shows only while the server reports more pages, after the list has
				// been updated.
				refreshFooterView(hasMore != 0);
				// 新搜索没有结果
				if (msg.arg1 == SEARCH_NEW && mData.size() == 0) {
					ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
				}
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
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
				// Restores the footer text once a load-more request has ended, whatever its
				// result.
				mSearchProgress.setVisibility(View.GONE);
				mSearchMoreText.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 网络请求回调，在非UI线程执行，结果经 mHandler 交给UI线程。时间戳不等于 mCurrentRequest 的回复属于已被新搜索取代的请求，丢弃。
	 */
	class MyJSONInterpret implements JSONInterpret {

		private int what;
		private boolean isShowDialog;
		private long currentRequest;

		public MyJSONInterpret(int what, boolean isShowDialog, long currentRequest) {
			this.what = what;
			this.isShowDialog = isShowDialog;
			this.currentRequest = currentRequest;
		}

		@Override
		public void interpret(String json) {
			LogUtil.i(TAG, json);
			// The check comes before parsing, so a superseded reply changes neither mRequestData
			// nor hasMore.
			if (currentRequest != mCurrentRequest) {
				return;
			}
			SubPositionList list = JsonUtil.getPositionListFromJson(json);
			// A null parse result and a nonzero code both count as a server failure and show the
			// system error toast.
			if (list != null && list.getCode() == 0) {
				mRequestData = list.getPositionList();
				hasMore = list.getHasMore();
				Message message = mHandler.obtainMessage();
				message.what = REQUEST_DATA_SUCCESS;
				message.arg1 = what;
				mHandler.sendMessage(message);
			} else {
				hasMore = 0;
				// The index never drops below 1: from 3 it goes back to 2, and from 1 it stays 1.
				if (what == SEARCH_MORE) {
					// 加载更多失败，页码退回
					mRequest.pageIndex = mRequest.pageIndex > 1 ? mRequest.pageIndex - 1 : 1;
				}
				mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
			}
		}

		@Override
		public void launchProgress() {
			// Only a new search shows the blocking dialog; load-more relies on the footer spinner
			// set in onClick.
			if (isShowDialog) {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}
		}

		@Override
		public void cancelProgress() {
			// A superseded request leaves the dialog and footer alone, since the newer request
			// owns them.
			if (currentRequest != mCurrentRequest) {
				return;
			}
			switch (what) {
			case SEARCH_NEW:
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				break;
			case SEARCH_MORE:
				mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
				break;
			}
		}

		@Override
		public void networkException(NetworkException e) {
			if (currentRequest != mCurrentRequest) {
				return;
			}
			if (what == SEARCH_MORE) {
				// 加载更多失败，页码退回
				mRequest.pageIndex = mRequest.pageIndex > 1 ? mRequest.pageIndex - 1 : 1;
			}
			mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
		}

		@Override
		public void noNetwork() {
			if (currentRequest != mCurrentRequest) {
				return;
			}
			if (what == SEARCH_MORE) {
				// 加载更多失败，页码退回
				mRequest.pageIndex = mRequest.pageIndex > 1 ? mRequest.pageIndex - 1 : 1;
			}
			mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
		}
	}

	/**
	 * Any failure while hiding the keyboard, such as imm not yet set, is swallowed.
	 */
	public void hiddenSysetemKeyBroad() {
		try {
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on its first press (repeat count 0) hides the keyboard and finishes, while
		// held-down repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hiddenSysetemKeyBroad();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * request请求参数封装，同 PracticePageFragment 的实习列表请求，另加关键字 keyWord
	 */
	class RequestPractice {
		String uid;
		/**
		 * The only field changed after creation, raised by the footer tap and lowered by the
		 * failure callbacks.
		 */
		int pageIndex;
		int pageSize;
		String keyWord;
	}
}
