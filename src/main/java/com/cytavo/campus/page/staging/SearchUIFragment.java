/*
 * Runs a company keyword search for campus recruiting posts. An auto-complete box offers the
 * company names that TextUtil reads from company.txt, plus up to five saved search terms.
 * Submitting sends a getRecrList request, and its JSON answer fills a paged list. Each request is
 * stamped with the time in mCurrentRequest, and its MyJSONInterpret callback acts only while that
 * stamp still matches; it hands results and UI changes to MyHandler as message codes. mWhat marks
 * a request as a fresh search (SEARCH_SEMI, which clears the list) or a next page (2, which
 * appends). A broadcast receiver, registered in onActivityCreated and removed in onDestroy, keeps
 * the followed and registration flags of shown items in step.
 */
package com.cytavo.campus.page.staging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.adapter.RecruitingInfoAdapter;
import com.cytavo.campus.adapter.SearchCareerTalkAdapter;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RecrList;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.RequestListBean;
import com.cytavo.campus.bean.SemiList;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.RecrDetailUI;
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
 * One onClick handles every view registered in initView by switching on the view id; an id with no
 * case, such as the back button, falls to default and does nothing.
 */
public class SearchUIFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, Analytics {


    /**
     * Handler message codes. They are only compared against msg.what in MyHandler, so they need
     * only be distinct from one another.
     */
    private static final int NETWORK_NULL = 888888;
    private static final int DISMISS_DIALOG = 14005;
    private static final int SEARCH_MORE_COMPLETE = 14006;
    private static final int SHOW_DIALOG = 14001;
    private static final int REQUEST_DATA_SUCCESS = 14002;
    private static final int REQUEST_DATA_FAIL = 14003;
    private static final int NETWORK_ERROR = 999999;
    private static final int HIDE_REFRESH_VIEW = 666666;
    private static final int SHOW_REFRESH_VIEW = 777777;

    /**
     * Used in two roles: as mWhat, 0 means a fresh search that resets the list; as message arg2
     * and search index, it tells career-talk data from recruiting data.
     */
    private static final int SEARCH_SEMI = 0;
    private static final int SEARCH_RECR = 1;

    /**
     * Search types written into the request bean; search() always overwrites the type with
     * SEARCH_TYPE_RECR_SEARCH before sending.
     */
    private static final int SEARCH_TYPE_SEARCH = 2;
    private static final int SEARCH_TYPE_RECR_SEARCH = 4;

    private AutoCompleteTextView mSearchText;
    private Button mBackBtn;
    private Button mSearchBtn;
    private RecruitingInfoAdapter mRecrAdapter;
    private AutoCompleteAdapter<String> mAutoCompleteAdapter;
    private ImageView mClearBtn;
    private ListView mListView;
    private TextView mRefreshView;
    /**
     * mPageNo only seeds the bean's first page. mPageSize is sent as the page size and is also the
     * threshold for showing the "more" footer.
     */
    private int mPageNo = 1;
    private int mPageSize = 30;

    /**
     * 最新校园招聘职位
     */
    private ArrayList<RecruitingInfo> mRecrData;
    private SearchCareerTalkAdapter mSemiAdapter;
    private LoadingDialog mProgressDialog;
    private ArrayList<CareerTalk> mSemiData;
    private ArrayList<RecruitingInfo> mRequestData;
    private RequestListBean mRequestBean;
    private ArrayList<CareerTalk> mRequestSemiData;
    private TextView mEmptyTip;
    private InputMethodManager mInputMethodManager;
    private TextView mTitle;
    /**
     * Created in a field initializer, so the no-arg Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    private MyHandler mHandler = new MyHandler();
    private String[] mCompanyData;
    private ArrayList<String> mHistory = new ArrayList<String>();
    private String mCorpName;
    private String mUid;
    private View mFooterView;
    private View mSearchMoreBtn;
    private TextView mSearchMoreText;
    private View mSearchProgress;

    private DatabaseCenter mDatabaseCenter;
    /**
     * 0 (SEARCH_SEMI) for a new search or a retry, 2 for loading the next page; each request
     * captures the value current when it is sent.
     */
    private int mWhat;
    private UpdateSearchListReceiver mReceiver;
    /**
     * Static, so it is shared by all instances; it is assigned in onResume and read by
     * hiddenSysetemKeyBroad.
     */
    public static InputMethodManager imm = null;
    private View mEmptyView;

    /**
     * 用于判断请求列表是否是最新的
     */
    private long mCurrentRequest;

    /**
     * Order matters: the receiver and DatabaseCenter must exist before initData, which reads
     * search history from the database, and initView must run first because initData attaches
     * adapters and listeners to the views it finds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(mContext);
        DJAnalyticsTracker.onError(mContext);
        registerReceiver();
        mDatabaseCenter = new DatabaseCenter(mContext);
        initView();
        initData();
        refreshSearchBtn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search, container, false);
    }

    /**
     * The receiver was registered on mContext, so it is unregistered there; the null check covers
     * a fragment destroyed before onActivityCreated ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Any exception is swallowed, including the case where imm is still null because onResume has
     * not yet run.
     */
    public void hiddenSysetemKeyBroad() {
        try {
            imm.hideSoftInputFromWindow(this.mSearchText.getWindowToken(), 0);
        } catch (Exception localException) {
        }
    }

    /**
     * The keyboard is forced open on each resume. The user id is re-read so that a login change
     * made while away is sent with the next request; mRequestBean already exists because initData
     * runs in onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                "S030000B01", "0");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_FORCED);
        mUid = CampusApp.getUId();
        if (!mUid.equals(mRequestBean.getUid())) {
            mRequestBean.setUid(mUid);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        measureCheckBox();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This single bean is reused by every search; page number, names, search type and uid are
        // changed on it in place rather than rebuilt.
        mRequestBean = new RequestListBean();
        mCompanyData = getDataFromFile();
        mAutoCompleteAdapter = new AutoCompleteAdapter<String>(mContext,
                android.R.layout.simple_dropdown_item_1line, mCompanyData);
        mSearchText.setAdapter(mAutoCompleteAdapter);
        // Tapping a suggestion row in the adapter starts a search at once, so picking a company
        // needs no extra key press.
        mAutoCompleteAdapter.setListener(new AutoCompleteAdapter.OnTextClickListener() {
            @Override
            public void onTextClick() {
                toSearch();
            }
        });
        mSearchText.setOnItemClickListener(mAutoCompleteAdapter);
        mSearchText.setFocusableInTouchMode(true);
        mSearchText.requestFocus();

        // History is loaded after the adapter exists so that the dropdown can list saved terms
        // alongside company names.
        mHistory = mDatabaseCenter.getHistory();
        mAutoCompleteAdapter.setHistoryData(mHistory);

        // Filtering on the current text and opening the dropdown makes suggestions appear on touch
        // even before typing. Returning false lets the view still place the cursor and take focus.
        mSearchText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i("onTouch_", mSearchText.getText().toString());
                mAutoCompleteAdapter.getFilter().filter(mSearchText.getText());
                mSearchText.showDropDown();
                return false;
            }
        });

        mSemiData = new ArrayList<CareerTalk>();
        mRecrData = new ArrayList<RecruitingInfo>();
        // The footer is added before setAdapter and removed right after. On older platform
        // versions a ListView accepts footers later only if one was present when the adapter was
        // set, and refreshFooterView relies on adding it later.
        mListView.addFooterView(mFooterView);
        mSemiAdapter = new SearchCareerTalkAdapter(mContext, mSemiData, mListView);
        mRecrAdapter = new RecruitingInfoAdapter(mContext, mRecrData, mListView, false, false);
        mListView.setAdapter(mRecrAdapter);
        mListView.removeFooterView(mFooterView);
        mListView.setOnItemClickListener(this);
        // Initial paging: page 1 of 30 rows.
        mRequestBean.setPageNo(mPageNo);
        mRequestBean.setPageSize(mPageSize);
        mRequestBean.setSearchType(SEARCH_TYPE_SEARCH);
        mRequestBean.setSearchIndex(SEARCH_RECR);
        // Defaults to a fresh search, so the first request resets the list.
        mWhat = SEARCH_SEMI;
        mUid = CampusApp.getUId();
        mRequestBean.setUid(mUid);
    }

    private void measureCheckBox() {
    }

    /**
     * 获取公司数据
     */
    private String[] getDataFromFile() {
        return TextUtil.getListFromData(mContext, "company.txt");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mSearchText = (AutoCompleteTextView) findViewById(R.id.search_text);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        // The keyboard shows a search action, but the search itself is started by the key listener
        // below or by a suggestion click.
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mBackBtn = (Button) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.listview);
        mClearBtn = (ImageView) findViewById(R.id.btn_clear_contents);
        mRefreshView = (TextView) findViewById(R.id.network_error_search_career_talk);
        mProgressDialog = new LoadingDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);

        // The Enter key triggers a search only on ACTION_UP, so one key press, which delivers both
        // a down and an up event, searches once; blank or whitespace-only text is ignored.
        // Returning false keeps normal key handling.
        mSearchText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String temp = mSearchText.getText().toString();
                if (keyCode == KeyEvent.KEYCODE_ENTER && !temp.trim().equals("")) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        toSearch();
                    }
                }
                return false;
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                refreshSearchBtn();
                // Strips newline characters pasted into the box. The scan runs backwards so a
                // deletion never shifts positions not yet visited. The i <= length check is needed
                // because each replace re-enters this listener, which may already have shortened
                // s.
                for (int i = s.length(); i > 0; i--) {
                    if (i <= s.length() && s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                }

                // The clear button is shown only while the box holds text.
                if (s.toString().length() > 0) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }
            }
        });
        // Inflated without a parent because the footer is attached to and detached from the list
        // by refreshFooterView.
        mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyTip = (TextView) findViewById(R.id.empty_tip);
    }

    /**
     * 重置数据 listView之前的为选项或者刚开始搜索
     */
    void reset() {
        // Clears both result lists, returns to page 1, hides the footer and its spinner, hides the
        // retry view and closes the dialog. The new time stamp makes callbacks of any request
        // still in flight ignore their responses.
        mRequestBean.setPageNo(1);
        mRecrData.clear();
        mRecrAdapter.notifyDataSetChanged();
        mSemiData.clear();
        mSemiAdapter.notifyDataSetChanged();
        refreshFooterView(false);
        mSearchProgress.setVisibility(View.GONE);
        mSearchMoreText.setVisibility(View.VISIBLE);
        if (mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.INVISIBLE);
        }
        mProgressDialog.close();
        mEmptyTip.setVisibility(View.GONE);
        mCurrentRequest = System.currentTimeMillis();
    }

    /**
     * 刷新搜索按钮
     */
    private void refreshSearchBtn() {
        isInfoIsNull();
    }

    /**
     * 判断搜索的内容是否为空
     */
    private boolean isInfoIsNull() {
        // TextUtil.isEmpty is applied to the box's current text.
        return TextUtil.isEmpty(mSearchText.getText().toString());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.footer:
                // The visible spinner marks a page request in flight, so repeated taps send only
                // one. The page number is advanced before sending; on failure, handlerError steps
                // it back.
                if (mSearchProgress.getVisibility() != View.VISIBLE) {
                    LogUtil.i("footView", "click");
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    mRequestBean.setPageNo(mRequestBean.getPageNo() + 1);
                    mWhat = 2;
                    search(false);
                }
                break;

            case R.id.btn_clear_contents:
                mSearchText.setText("");
                break;
            case R.id.btn_search:
                // This button does not search: it hides the keyboard and asks the host activity to
                // leave the search screen. The host must be a CytavoMainActivity or the cast
                // throws.
                hiddenSysetemKeyBroad();
                ((CytavoMainActivity) getActivity()).exitSearchFragment();
                break;
            case R.id.network_error_search_career_talk:
                // Retry from the network error view: a fresh search from page 1 with the loading
                // dialog.
                mWhat = SEARCH_SEMI;
                mRequestBean.setPageNo(1);
                search(true);
                break;
            default:
                break;
        }
    }

    /**
     * 执行搜索
     */
    private void toSearch() {
        // The keyboard and dropdown are closed first. A request is sent only for non-blank trimmed
        // text, and the history is updated afterwards.
        hiddenSysetemKeyBroad();
        this.mSearchText.dismissDropDown();
        // 搜索校园招聘
        mCorpName = mSearchText.getText().toString().trim();
        if (!TextUtil.isEmpty(mCorpName)) {
            mWhat = SEARCH_SEMI;
            search(true);
            DJAnalyticsTracker.onEvent(mContext, mUid, "S040200B01", "0");
        }
        saveHistory();
    }

    /**
     * Matching ignores case and returns early, so searching "Abc" when "abc" is saved changes
     * nothing. Entries are kept newest first, up to five. Example: with five entries, a new term
     * removes the last, oldest one from the database and the list, then goes in at index 0.
     */
    private void saveHistory() {
        // 检测历史记录是否已经有
        for (String history : mHistory) {
            if (!TextUtil.isEmpty(mCorpName) && mCorpName.toLowerCase().equals(history.toLowerCase()))
                return;
        }
        // 判断数量
        if (mHistory.size() >= 5) {
            // 只取到四个
            String delHistory = mHistory.get(mHistory.size() - 1);
            mDatabaseCenter.delHistory(delHistory);
            mHistory.remove(delHistory);
        }
        mDatabaseCenter.saveHistory(mCorpName);
        mHistory.add(0, mCorpName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 跳转招聘
        Intent intent = new Intent();
        // The bounds check skips positions beyond the data, such as the footer row.
        if (mRecrAdapter.getData().size() > position) {
            RecruitingInfo info = mRecrAdapter.getData().get(position);
            if (info != null) {
                // The detail screen receives the clicked item as the "recr" extra and the value
                // "2" as "from".
                intent.putExtra("from", "2");
                intent.putExtra("recr", info);
                intent.setClass(mContext, RecrDetailUI.class);
                startActivity(intent);
                ArrayList<RecruitingInfo> mArrayList = new ArrayList<RecruitingInfo>();
                mArrayList.add(info);
                // The viewed post is saved to the database as a one-element list.
                mDatabaseCenter.saveRecrInfo(mArrayList);
                // The transition is set right after startActivity so that it applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                DJAnalyticsTracker.onEvent(mContext, mUid, "S030100L01",
                        "0");
            }
        }
    }

    /**
     * 获取校园招聘数据
     *
     * @param isShowDialog 是否显示加载框
     */
    private void search(boolean isShowDialog) {
        // Only a fresh search clears the list; a page request keeps the rows already shown and
        // appends to them.
        if (mWhat == SEARCH_SEMI) {
            reset();
        }
        // This stamp is passed to the callback. Any later search or reset replaces it, and from
        // then on every callback of this request does nothing.
        mCurrentRequest = System.currentTimeMillis();
        mEmptyTip.setVisibility(View.GONE);
        mInputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);// 隐藏输入法
        // The same trimmed text is sent as both the club name and the corporation name.
        if (!TextUtil.isEmpty(mCorpName)) {
            mRequestBean.setClubName(mCorpName);
            mRequestBean.setCorpName(mCorpName);
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getRecrList"));
        // Overrides the search type set in initData, so every request is sent with type 4.
        mRequestBean.setSearchType(SEARCH_TYPE_RECR_SEARCH);
        LogUtil.i("Json_param", JsonUtil.Object2Json(mRequestBean));
        params.add(new BasicNameValuePair("param", JsonUtil
                .Object2Json(mRequestBean)));

        // The bean is serialized to JSON as the "param" value beside cmd=getRecrList. The callback
        // is built with the current mWhat and stamp and always takes the recruiting branch.
        NetworkManager.getInstance(mContext).asyncGetRequest(
                "http://campus.app.example/m/Compus", params,
                new MyJSONInterpret(mWhat, isShowDialog, true, mCorpName,
                        mCurrentRequest));
    }

    /**
     * Checking the footer count keeps this idempotent; there is at most one footer, and it is
     * never added twice.
     */
    private void refreshFooterView(boolean isShow) {
        if (isShow && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
        }
        if (!isShow && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * 注册列表改变广播
     */
    private void registerReceiver() {
        mReceiver = new UpdateSearchListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_semi_status");
        intentFilter.addAction("change_corp_status");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * 用于解析json解析
     */
    class MyJSONInterpret implements JSONInterpret {
        /**
         * Set by handlerError so that cancelProgress does not repeat the UI cleanup that
         * handlerError already posted.
         */
        private boolean isError = false;
        /**
         * Copy of mWhat at send time: 0 for a fresh search, 2 for a next page.
         */
        private int what;
        private boolean isShowDialog;
        private boolean isSearchRecr;
        private String corpName;
        /**
         * Compared with mCurrentRequest in every callback; a mismatch means a newer search has
         * started, and the response is dropped.
         */
        private long currentRequest;

        /**
         * The values are captured when the request is made, so later changes to mWhat or the
         * search text do not alter how this response is handled.
         */
        public MyJSONInterpret(int what, boolean isShowDialog,
                               boolean isSearchRecr, String corpName, long currentRequest) {
            this.what = what;
            this.isShowDialog = isShowDialog;
            this.isSearchRecr = isSearchRecr;
            this.corpName = corpName;
            this.currentRequest = currentRequest;
        }

        /**
         * Parses the response and posts the outcome to mHandler. The parsed list goes through the
         * mRequestData or mRequestSemiData field, which the handler reads when the message
         * arrives.
         */
        @Override
        public void interpret(String json) {

            LogUtil.i("json", json);
            if (currentRequest == mCurrentRequest) {
                // Career-talk branch: a parse failure leaves an empty list with the bean's default
                // code. Code 0 with a list succeeds; code 0 with no list goes to handlerError; any
                // other code posts REQUEST_DATA_FAIL.
                if (!isSearchRecr) {
                    SemiList obj = new SemiList();
                    try {
                        obj = JsonUtil.getSemiListFromJson(json);
                    } catch (Exception e) {
                        obj.setSemiList(new ArrayList<CareerTalk>());
                    }
                    if (obj.getCode() == 0 && obj.getSemiList() != null) {
                        mRequestSemiData = obj.getSemiList();
                        mSemiAdapter.setKeywords(mCorpName);
                        Message message = mHandler.obtainMessage();
                        message.what = REQUEST_DATA_SUCCESS;
                        message.arg1 = what;
                        message.arg2 = SEARCH_SEMI;
                        mHandler.sendMessage(message);
                    } else if (obj.getCode() == 0 && obj.getSemiList() == null) {
                        handlerError();
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                    }

                } else {
                    // Recruiting branch: code 0 posts success with arg1 set to the request kind
                    // and arg2 to SEARCH_RECR.
                    RecrList obj = JsonUtil.getRecrListFromJson(json);
                    if (obj.getCode() == 0) {
                        mRequestData = obj.getRecrList();
                        // Result keywords are set on the adapter only when the page returned rows.
                        if (mRequestData.size() > 0) {
                            mRecrAdapter.setKeywords(mCorpName);
                        }
                        Message message = mHandler.obtainMessage();
                        message.what = REQUEST_DATA_SUCCESS;
                        message.arg1 = what;
                        message.arg2 = SEARCH_RECR;
                        mHandler.sendMessage(message);
                    } else {
                        // A failed page request also rolls back the page number through
                        // handlerError; every failure posts the system error toast.
                        if (what == 2) {
                            handlerError();
                        }
                        mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                    }
                }
            }
        }

        /**
         * The dialog is shown only for requests that asked for it; page requests rely on the
         * footer spinner instead.
         */
        @Override
        public void launchProgress() {
            if (isShowDialog) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        /**
         * After a normal finish this hides the retry view and ends the matching progress display:
         * the footer spinner for a page request, the dialog for a fresh search. After handlerError
         * ran it does nothing more.
         */
        @Override
        public void cancelProgress() {
            if (currentRequest == mCurrentRequest) {
                if (!isError) {
                    mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
                    switch (what) {
                        case 2:
                            mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
                            break;
                        case SEARCH_SEMI:
                            mHandler.sendEmptyMessage(DISMISS_DIALOG);
                            break;

                    }
                }
            }
        }

        /**
         * On a network error, a page request rolls back its page number before the error toast is
         * posted.
         */
        @Override
        public void networkException(NetworkException networkException) {
            if (currentRequest == mCurrentRequest) {
                LogUtil.i("networkException", "networkException");
                if (what == 2) {
                    handlerError();
                }
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }
        }

        /**
         * Same as networkException, but with the no-network toast.
         */
        @Override
        public void noNetwork() {
            if (currentRequest == mCurrentRequest) {
                if (what == 2) {
                    handlerError();
                }
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }
        }

        /**
         * Posts the "no data" toast only while the list for the searched kind is still empty. It
         * then closes the dialog, or, for a page request, steps the page number back and hides the
         * footer spinner.
         */
        private void handlerError() {
            LogUtil.i("networkException", "handlerError");
            isError = true;
            // 无结果时提示数据为空
            if (!isSearchRecr && mSemiData.size() == 0 || (isSearchRecr && mRecrData.size() == 0)) {
                LogUtil.i("networkException", "in");
                mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            }
            switch (what) {
                case SEARCH_SEMI:
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    break;
                case 2:
                    // Undoes the increment made by the footer click: a failed page 3 returns to 2,
                    // so the next tap requests page 3 again. The page never drops below 1.
                    int no = mRequestBean.getPageNo();
                    if (no > 1) {
                        mRequestBean.setPageNo(no - 1);
                    } else
                        mRequestBean.setPageNo(1);
                    mHandler.sendEmptyMessage(SEARCH_MORE_COMPLETE);
                    break;
            }
        }
    }

    class MyOnCheckedChangeListener implements
            android.widget.CompoundButton.OnCheckedChangeListener {
        /**
         * These strings are resolved when the listener is constructed, which requires the fragment
         * to be attached at that moment.
         */
        String recr = getString(R.string.menu_item_campusrecruiting);
        String semi = getString(R.string.menu_item_careertalk);
        String search = getString(R.string.btn_search);

        /**
         * Any toggle discards current results through reset().
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            reset();
        }
    }

    /**
     * Runs all UI changes requested by the JSON callback, on the looper this handler was bound to.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case NETWORK_NULL:
                    ToastFactory.getToast(mContext, getString(R.string.network_null))
                            .show();
                    break;
                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext, getString(R.string.network_error))
                            .show();
                    break;
                case DISMISS_DIALOG:
                    mProgressDialog.close();
                    break;
                case SHOW_DIALOG:
                    mProgressDialog.show();
                    break;
                case SEARCH_MORE_COMPLETE:
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
                // arg1 says whether to replace the list (0) or append to it (2); arg2 says which
                // list the data is for.
                case REQUEST_DATA_SUCCESS:
                    String content = "";
                    if (!TextUtil.isEmpty(mCorpName)) {
                        // Shortens long names for display: "abcdefgh" (8 characters) becomes
                        // "abcdef...", while a name of six characters or fewer is kept whole.
                        if (mCorpName.length() > 6)
                            content = mCorpName.substring(0, 6) + "...";
                        else
                            content = mCorpName;
                    }
                    mEmptyTip.setVisibility(View.GONE);
                    // 判断是招聘还是宣讲会数据
                    if (msg.arg2 == SEARCH_RECR) {
                        switch (msg.arg1) {
                            // Falls through on purpose: a fresh search clears the list and then
                            // takes the same append path as a page request.
                            case SEARCH_SEMI:
                                mRecrAdapter.getData().clear();
                                // 无break;
                            case 2:
                                mRecrAdapter.getData().addAll(mRequestData);
                                mRecrAdapter.notifyDataSetChanged();
                                // 判断是否还有更多,如果小于pagesize则不显示“更多”布局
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
                            case SEARCH_SEMI:
                                // Same replace-or-append fall-through as for the recruiting list.
                                mSemiData.clear();
                                // 无break;
                            case 2:
                                mSemiData.addAll(mRequestSemiData);
                                mSemiAdapter.notifyDataSetChanged();
                                // 判断是否还有更多,如果小于pagesize则不显示“更多”布局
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
                    ToastFactory
                            .getToast(mContext, getString(R.string.system_error))
                            .show();
                    break;


                case HIDE_REFRESH_VIEW:
                    mRefreshView.setVisibility(View.GONE);
                    break;
                // Despite the name, this only shows the "no data" toast; the retry view itself is
                // shown nowhere in this handler.
                case SHOW_REFRESH_VIEW:
                    ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 接收列表改变广播
     */
    public class UpdateSearchListReceiver extends BroadcastReceiver {
        /**
         * Hold the last item received; they are overwritten by each broadcast.
         */
        CareerTalk semi = null;
        EnterpriseInfo info = null;

        /**
         * Any action other than change_corp_status is treated as a career-talk change; given the
         * filter, that is change_semi_status.
         */
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("change_corp_status")) {
                info = (EnterpriseInfo) intent.getSerializableExtra("corp");
                if (info != null) {
                    // Every row whose company id matches is updated, since the loop does not stop
                    // at the first match; a company may have several posts.
                    for (RecruitingInfo recrItem : mRecrData) {
                        if (recrItem.getCid().equals(info.getCorpId())) {
                            recrItem.setFollowed(info.isFollowed());
                        }
                    }
                    mRecrAdapter.notifyDataSetChanged();
                }
            } else {
                semi = (CareerTalk) intent.getSerializableExtra("semi");
                if (semi != null) {
                    LogUtil.i("onReceive", "receive " + semi.getCorpId() + "  status change search_UI");
                    for (CareerTalk item : mSemiData) {
                        // Only the first matching talk is changed: its registered count goes up by
                        // one and it is marked as registered.
                        if (item.getSemiId().equals(semi.getSemiId())) {
                            item.setRegisterNum(item.getRegisterNum() + 1);
                            item.setRegistered(true);
                            break;
                        }
                    }
                    mSemiAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
