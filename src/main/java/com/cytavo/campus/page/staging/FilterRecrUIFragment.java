/*
 * Shows a paged list of recruiting entries that can be narrowed by industry, city and major
 * through two-wheel picker dialogs, fetched with a remote "getRecrList" command and rendered by a
 * list adapter. Setup runs registerReceiver, then initView, then initData, and initData must
 * follow initView because it wires the adapter, empty view and footer to views found there. Every
 * fetch goes through filterRecr, which stamps mCurrentRequest and hands a MyJSONInterpret callback
 * to the network layer; that callback ignores stale responses and posts outcomes to MyHandler. The
 * shared mRequestBean carries the page number and filter ids between the picker dialog, the footer
 * "more" button and each request. A broadcast receiver keeps the follow flags of listed entries in
 * step with changes announced elsewhere.
 */
package com.cytavo.campus.page.staging;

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
import com.cytavo.campus.ui.RecrDetailUI;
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

/**
 * Acts as its own click listener for the tabs, footer, menu button and retry view, and as its own
 * listener for list item taps.
 */
public class FilterRecrUIFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Analytics {

    private LoadingDialog mProgressDialog;

    /**
     * Message codes posted to MyHandler; each one selects a single branch in handleMessage.
     */
    private static final int SHOW_DIALOG = 12002;

    private static final int REQUEST_DATA_SUCCESS = 12003;

    private static final int REQUEST_DATA_FAIL = 12004;

    private static final int DISMISS_DIALOG = 12005;

    private static final int SEARCH_MORE_COMPLETE = 12006;
    
    private static final int HIDE_REFRESH_VIEW = 666666;
    
    private static final int SHOW_REFRESH_VIEW = 777777;
    
    private static final int NETWORK_NULL = 888888;
    
    private static final int NETWORK_ERROR = 999999;

    /**
     * json请求参数类型 公司列表(综合)
     */
    private static final int SEARCH_TYPE_COMPREHENSIVE_SEARCH = 4;

    /**
     * Starting page only; once initData copies it into mRequestBean, the live page number is kept
     * in the bean.
     */
    private int mPageNo = 1;

    /**
     * Sent to the server as the page size and also used as the threshold for the "more" footer: a
     * page shorter than this means there are no further pages, so the footer is removed.
     */
    private int mPageSize = 30;

    /**
     * Keyword passed to the adapter for highlighting and used in the empty tip; when empty, the
     * generic empty tip text is shown instead.
     */
    private String mCorpName = "";

    private ListView mRecrList;

    private TextView mIndustryText;

    private TextView mCityText;

    private TextView mMajorText;

    private TextView mEmptyTip;

    private ViewGroup mIndustryBtn;

    private ViewGroup mCityBtn;

    private ViewGroup mMajorBtn;

    private View mFooterView;

    private View mSearchMoreBtn;

    private View mSearchProgress;

    private RecruitingInfoAdapter mAdapter;

    private TextView mSearchMoreText;

    private SelectItem mSelectMajor;

    private SelectItem mSelectCity;

    private SelectItem mSelectIndustry;

    /**
     * List handed to the adapter at construction; the receiver updates follow flags on its
     * entries.
     */
    private ArrayList<RecruitingInfo> mData = new ArrayList<RecruitingInfo>();

    /**
     * Handler bound to the looper of the thread that constructs the fragment; network callbacks
     * post here instead of touching views directly.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * Last successful page of results, written by the callback before REQUEST_DATA_SUCCESS is
     * posted and read by the handler when that message runs.
     */
    private ArrayList<RecruitingInfo> mRequestData;

    /**
     * Request state sent as JSON: uid, page number, page size, search type, search index and the
     * three filter id strings.
     */
    private RequestListBean mRequestBean;

    private TextView mRefreshView;

    private DatabaseCenter mDatabaseCenter;

    private String mAll;

    private String mUnlimited;
    
    private ArrayList<RecruitingInfo> mInfoData = new ArrayList<RecruitingInfo>();
    
    private UpdateCorpStatusReceiver mReceiver;
    
    /**
     * Set when an item is first marked read, so that onStop redraws the list once.
     */
    private boolean isRefresh;
    
    private String mUid;
    
    private Preferences mPreferences;
    
    /**
     * Start time of the latest request; each callback keeps its own copy and does nothing when a
     * newer request has replaced this value.
     */
    private long mCurrentRequest;
    
    private View mEmptyView;
    
    // 请求类型: 0 默认加载, 2 添加列表中数据
    int mWhat;
    
    /**
     * Order matters: mPreferences must be set before initData reaches initSelectItem, and initView
     * must find the views before initData attaches the adapter, empty view and footer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(mContext);
        DJAnalyticsTracker.onError(mContext);
        
        registerReceiver();
        mPreferences=Preferences.getInstance(mContext);
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.layout_filter_recr_fragment, container, false);
    }
    
    /**
     * Compares the current uid with the one in the request; on a change it stores the new uid and
     * redraws the existing rows without refetching. mUid must be non-null here because equals is
     * called on it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mUid=CampusApp.getUId();
        if (!mUid.equals(mRequestBean.getUid())) {
            mRequestBean.setUid(mUid);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the first request at page 1 with search type 4 and search index 1, attaches the
     * adapter and sets footer visibility. No request is sent here, so the list stays empty until
     * filter, a tab choice or the retry view calls filterRecr.
     */
    private void initData() {
        mDatabaseCenter = new DatabaseCenter(mContext);
        mUid=CampusApp.getUId();
        mRequestBean = new RequestListBean();
        mRequestBean.setUid(mUid);
        mRequestBean.setPageNo(mPageNo);
        mRequestBean.setPageSize(mPageSize);
        mRequestBean.setSearchType(SEARCH_TYPE_COMPREHENSIVE_SEARCH);
        mRequestBean.setSearchIndex(1);
        mWhat=0;
        mAll = getString(R.string.all);
        mUnlimited = getString(R.string.unlimited);
        mInfoData =null;
        if (mInfoData == null) {
            mInfoData = new ArrayList<RecruitingInfo>();
        }
        mData.addAll(mInfoData);
        mRecrList.setEmptyView(mEmptyView);
        // The footer is added before setAdapter so the list accepts it; refreshFooterView below
        // may take it straight off again.
        mRecrList.addFooterView(mFooterView);
        mAdapter = new RecruitingInfoAdapter(mContext, mData, mRecrList, false, false);
        mRecrList.setAdapter(mAdapter);
        // With an empty starting list, 0 < 30, so the footer is removed right after being added.
        if (mData.size() < mPageSize) {
            refreshFooterView(false);
        } else {
            refreshFooterView(true);
        }

        mRecrList.setOnItemClickListener(this);
        
        initSelectItem();
    }

    /**
     * Restores each tab's saved wheel positions from preferences. Only the first and second
     * indexes are restored, so id and name stay null until the user confirms a picker, and neither
     * the tab labels nor the request filters are rebuilt from them. City and major allow picking a
     * whole parent group; industry does not.
     */
    private void initSelectItem() {
        mSelectIndustry = new SelectItem(CacheConfig.ASSETS_INDUSTRY,false);
        int[] industryItem=mPreferences.getIndustrySelect();
        mSelectIndustry.setFirst(industryItem[0]);
        mSelectIndustry.setSecond(industryItem[1]);
        
        mSelectCity = new SelectItem(CacheConfig.ASSETS_CITY,true);
        int[] cityItem=mPreferences.getCitySelect();
        mSelectCity.setFirst(cityItem[0]);
        mSelectCity.setSecond(cityItem[1]);
        
        mSelectMajor = new SelectItem(CacheConfig.ASSETS_STU_MAJOR,true);
        int[] majorItem=mPreferences.getMajorSelect();
        mSelectMajor.setFirst(majorItem[0]);
        mSelectMajor.setSecond(majorItem[1]);
    }
    
    /**
     * Persists the three tabs' wheel positions so initSelectItem can restore them the next time.
     */
    private void saveSelectItem(){
        mPreferences.saveIndustrySelect(mSelectIndustry.getFirst(),mSelectIndustry.getSecond());
        mPreferences.saveCitySelect(mSelectCity.getFirst(),mSelectCity.getSecond());
        mPreferences.saveMajorSelect(mSelectMajor.getFirst(),mSelectMajor.getSecond());
    }

    private String[] getDataFromFile() {
        return TextUtil.getListFromData(mContext, "company.txt");
    }

    /**
     * Looks up the tab, list, retry and footer views and routes their clicks to onClick; the
     * footer is inflated with no parent so it can be added to and removed from the list.
     */
    private void initView() {
        mRecrList = (ListView) findViewById(R.id.company_recruiting_list);

        mIndustryBtn = (ViewGroup) findViewById(R.id.tab_industry);
        mCityBtn = (ViewGroup) findViewById(R.id.tab_city);
        mMajorBtn = (ViewGroup) findViewById(R.id.tab_major);

        mIndustryText = (TextView) findViewById(R.id.tab_industry_text);
        mCityText = (TextView) findViewById(R.id.tab_city_text);
        mMajorText = (TextView) findViewById(R.id.tab_major_text);
        mRefreshView = (TextView) findViewById(R.id.network_error_search_recr);

        mIndustryBtn.setOnClickListener(this);
        mCityBtn.setOnClickListener(this);
        mMajorBtn.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);

        // Single progress dialog, shown through SHOW_DIALOG and closed through DISMISS_DIALOG;
        // touching outside it does not cancel it.
        mProgressDialog = new LoadingDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dlg_msg_querying));
        mProgressDialog.setCanceledOnTouchOutside(false);

        mFooterView = getLayoutInflater().inflate(R.layout.item_footer, null);
        mSearchMoreBtn = mFooterView.findViewById(R.id.footer);
        mSearchProgress = mFooterView.findViewById(R.id.search_progressBar);
        mSearchMoreText = (TextView) mFooterView.findViewById(R.id.search_more);
        mSearchMoreBtn.setOnClickListener(this);

        mEmptyView = findViewById(R.id.empty_view);
        mEmptyTip = (TextView) findViewById(R.id.empty_tip);
        
        Button showMenuBtn = (Button) findViewById(R.id.show_menu);
        showMenuBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                // A visible footer spinner marks a page load in flight, so repeated taps do not
                // send more requests.
                if(mSearchProgress.getVisibility()!=View.VISIBLE){
                    LogUtil.i("footView", "click");
                    mSearchMoreText.setVisibility(View.GONE);
                    mSearchProgress.setVisibility(View.VISIBLE);
                    // With no rows the spinner is shown but no request is sent; it stays visible
                    // until a fresh load in filterRecr resets it.
                    if(mData.size()>0){
                        // The page number is advanced before sending and rolled back by the
                        // callback on failure; for example, a failed request for page 3 leaves the
                        // bean at page 2.
                        mRequestBean.setPageNo(mRequestBean.getPageNo()+1);
                        mWhat=2;
                        filterRecr(false, mWhat);
                    }
                }
                break;
            case R.id.show_menu:
                ((CytavoMainActivity) getActivity()).showMenu();
                break;
            case R.id.tab_industry:
                showScreeningDialog(mSelectIndustry, mIndustryText, getString(R.string.tab_industry));
                break;
            case R.id.tab_city:
                showScreeningDialog(mSelectCity, mCityText, getString(R.string.tab_city));
                break;
            case R.id.tab_major:
                showScreeningDialog(mSelectMajor, mMajorText, getString(R.string.tab_professional));
                break;
            // Retry restarts from page 1 with the dialog and clears the list.
            case R.id.network_error_search_recr:
                mRequestBean.setPageNo(1);
                filterRecr(true,0);
                break;
        }
    }
    
    /**
     * Sets the three filter id strings directly, bypassing the tabs, and runs a fresh load with
     * the dialog.
     */
    public void filter(String cityId, String majorId, String industyId){
        mRequestBean.setCityIds(cityId);
        mRequestBean.setMajorIds(majorId);
        mRequestBean.setIndustryIds(industyId);
        filterRecr(true,0);
    }

    /**
     * Mode 0 is a fresh load: before sending, the footer is removed, the list is scrolled to the
     * top and emptied, the footer spinner is reset and the retry view is hidden. Mode 2 appends
     * the next page and leaves the list as it is.
     */
    private void filterRecr(boolean isShowDialog, int what) {
        if(what==0){
            refreshFooterView(false);
            mRecrList.setSelection(0);
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            mSearchProgress.setVisibility(View.GONE);
            mSearchMoreText.setVisibility(View.VISIBLE);
            if(mRefreshView.getVisibility()==View.VISIBLE){
                mRefreshView.setVisibility(View.INVISIBLE);
            }
        }
        // Stamped after any reset, so callbacks of earlier requests, which still carry older
        // stamps, ignore their responses.
        mCurrentRequest=System.currentTimeMillis();
        mEmptyTip.setVisibility(View.GONE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "getRecrList"));
        LogUtil.i("json_param", JsonUtil.Object2Json(mRequestBean));
        // The whole bean is serialized as the param value, so the current page, filters and uid
        // all go out with this request.
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(mRequestBean)));
        // The callback captures the mode, the dialog flag and this request's stamp when it is
        // constructed.
        NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new MyJSONInterpret(what,isShowDialog,mCurrentRequest));
    }

    /**
     * Opens the detail screen for the tapped entry and, the first time, marks it read both in the
     * database and on the object, leaving the redraw to onStop.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecruitingInfo info = mAdapter.getData().get(position);
        if (info != null) {
            Intent intent = new Intent();
            intent.putExtra("from", "2");
            intent.putExtra("recr", info);
            intent.setClass(mContext, RecrDetailUI.class);
            startActivity(intent);
            if(!info.isRead()){
                mDatabaseCenter.saveAlreadyRead(info.getId());
                info.setRead(true);
                mDatabaseCenter.updateRecrInfo(info);
                isRefresh=true;
            }
            
            DJAnalyticsTracker.onEvent(mContext, mUid, "S030100L01", "0");
        }
    }

    /**
     * Callback for one request. It keeps that request's stamp and mode and compares the stamp with
     * mCurrentRequest before acting, so a superseded response neither changes data nor shows
     * messages; launchProgress does not make this check.
     */
    class MyJSONInterpret implements JSONInterpret {

        private boolean isShowDialog;

        private boolean isScreening;

        private long currentRequest;

        /**
         * Set by handlerError so cancelProgress does not post the dialog and spinner messages that
         * handlerError has already posted.
         */
        private boolean isError=false;
        
        private int what;
        
        public MyJSONInterpret(int what,boolean isShowDialog, long currentRequest) {
            this.what=what;
            this.isShowDialog = isShowDialog;
            this.isScreening = !TextUtil.isEmpty(mCorpName);
            // isScreening ends up true when any of the three filter id strings on the bean is
            // non-null; it is used only to log a filter analytics event on success.
            if (mRequestBean.getCityIds() == null &&mRequestBean.getIndustryIds() == null&&mRequestBean.getMajorIds() == null) {
                isScreening = false;
            } else {
                isScreening = true;
            }
            this.currentRequest = currentRequest;
        }

        /**
         * Three outcomes: code 0 with a list posts the list, code 0 without a list goes to
         * handlerError, and any other code rolls back the page and shows a system error toast.
         */
        @Override
        public void interpret(final String json) {
            LogUtil.i("json", json);
            if (currentRequest == mCurrentRequest) {
                RecrList list = JsonUtil.getRecrListFromJson(json);
                if (list.getCode() == 0 && list.getRecrList() != null) {
                    // Stored in the fragment field, not in the message, so the handler reads
                    // whatever the latest matching response wrote.
                    mRequestData = list.getRecrList();
                    if(mRequestData.size()>0){
                        mAdapter.setKeywords(mCorpName);
                    }
                    if (isScreening) {
                        DJAnalyticsTracker.onEvent(mContext, mUid, "S030100B02", "0");
                    }

                    Message message = mHandler.obtainMessage();
                    message.what = REQUEST_DATA_SUCCESS;
                    // arg2 carries the mode, telling the handler whether to replace the list or
                    // append to it.
                    message.arg2=what;
                    mHandler.sendMessage(message);
                } else if (list.getCode() == 0 && list.getRecrList() == null) {
                    handlerError();
                } else {
                    // The rollback happens before the toast is posted, so the next "more" tap
                    // requests the same page again.
                    rollBackPage();
                    mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                }
            }
        }

        /**
         * Shows the dialog only for requests made with isShowDialog true.
         */
        @Override
        public void launchProgress() {
            if (isShowDialog) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        /**
         * When the request is still current and handlerError did not run, hides the retry view,
         * then closes the dialog for mode 0 or resets the footer spinner for mode 2.
         */
        @Override
        public void cancelProgress() {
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

        /**
         * For the current request only, rolls the page back and posts a network error toast.
         */
        @Override
        public void networkException(NetworkException e) {
            if (currentRequest == mCurrentRequest) {
                rollBackPage();
                mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }
        }

        @Override
        public void noNetwork() {
            if (currentRequest == mCurrentRequest) {
                rollBackPage();
                mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
            }
        }
        
        /**
         * Undoes the page increment made by the footer tap, only in mode 2 and never below 1; for
         * example, page 4 becomes 3, while page 1 stays 1.
         */
        private void rollBackPage(){
            if (what == 2 && mRequestBean.getPageNo() > 1) {
                mRequestBean.setPageNo(mRequestBean.getPageNo() - 1);
            }
        }
        
        /**
         * Handles a success code with no list: logs analytics, marks this callback so
         * cancelProgress stays quiet, shows a "no data" toast when nothing is listed, then closes
         * the dialog in mode 0 or steps the page back and resets the footer spinner in mode 2.
         */
        private void handlerError(){
            DJAnalyticsTracker.onEvent(mContext, mUid, "S100000L01", "2");
            isError=true;
            if (mData.size() == 0) {
                // 数据为空
                mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
            }
            switch (what) {
                case 0:
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    break;
                case 2:
                    // Clamped as in rollBackPage: page 2 becomes 1, page 1 stays 1.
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
     * Applies every UI change requested by the callbacks on the handler's thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    mProgressDialog.show();
                    break;
                case REQUEST_DATA_SUCCESS:
                    // Hidden when a request starts and shown again here, so the tip appears with
                    // the result rather than during loading.
                    mEmptyTip.setVisibility(View.VISIBLE);
                    if (!TextUtil.isEmpty(mCorpName)) {
                        // 显示完整搜索文案
                        String name = "";
                        // Keywords longer than six characters are cut to six plus "..."; a
                        // ten-character name shows its first six characters followed by "...".
                        if (mCorpName.length() > 6) {
                            name = mCorpName.substring(0, 6) + "...";
                        } else {
                            name = mCorpName;
                        }
                        mEmptyTip.setText(mContext.getResources().getString(R.string.search_recr_empty_tip1, name));
                    } else {
                        mEmptyTip.setText(mContext.getResources().getString(R.string.search_recr_empty_tip));
                    }
                    
                    switch (msg.arg2) {
                        // Mode 0 clears the list and falls through to case 2 to append, so a fresh
                        // load replaces the list and a "more" load extends it.
                        case 0:
                            mAdapter.getData().clear();
                        case 2:
                            mAdapter.getData().addAll(mRequestData);
                            mAdapter.notifyDataSetChanged();
                            // The footer stays only after a full page: with a page size of 30, 30
                            // results keep "more", while 12 results remove it.
                            if (mRequestData.size() < mPageSize) {
                                refreshFooterView(false);
                            } else {
                                refreshFooterView(true);
                            }
                            break;
                    }
                    
                    break;
                case REQUEST_DATA_FAIL:
                    ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                    break;
                case DISMISS_DIALOG:
                    mProgressDialog.close();
                    break;
                case HIDE_REFRESH_VIEW:
                    mRefreshView.setVisibility(View.GONE);
                    break;
                // Shows a "no data" toast; the retry view's visibility is not changed here.
                case SHOW_REFRESH_VIEW:
                    ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    break;
                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    break;
                case SEARCH_MORE_COMPLETE:
                    mSearchProgress.setVisibility(View.GONE);
                    mSearchMoreText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Builds a two-wheel picker from the tab's asset file, adds a leading catch-all entry and
     * restores the saved positions. On OK it stores the chosen id and label in selectItem, copies
     * all three tabs' ids into the request and reloads from page 1.
     */
    private void showScreeningDialog(final SelectItem selectItem, final TextView selectTab,final String title) {
        final String oldJson = JsonUtil.Object2Json(mRequestBean);
        RegPickerDialog dialog = new RegPickerDialog(mContext, R.style.PickerViewDialogTheme);
        final ArrayList<ItemBean> datas = JsonUtil.generateDoubleData(mContext, selectItem.getFileName());
        // For city and major, each parent gets a leading "all" child and a comma-joined id string
        // made of its own id and every child id; for example, parent 5 with children 51 and 52
        // gets "5,51,52".
        if(selectItem.getFileName().equals(CacheConfig.ASSETS_CITY)||selectItem.getFileName().equals(CacheConfig.ASSETS_STU_MAJOR)){
            for (ItemBean item : datas) {
                
                // This child's id is not read: choosing child 0 under a parent that can be picked
                // as a whole uses the parent's joined ids instead.
                SubClass subItem = new ItemBean().getSubClass();
                subItem.setName(mAll);
                StringBuffer sb=new StringBuffer();
                sb.append(item.getId()+",");
                
                for (SubClass sb2 : item.getSub()) {
                    sb.append(sb2.getId()+",");
                }
                
                // Drops the trailing comma left by the loop.
                if(sb.length()>1){
                    sb.deleteCharAt(sb.length()-1);
                }
                    
                // Inserted after the ids are joined, so the "all" child does not add to the joined
                // string.
                item.getSub().add(0, subItem);
                item.setIds(sb.toString());
            }
        }
        // A leading "unlimited" parent with a single "unlimited" child is added to every list, so
        // parent position 0 means no filter for that tab.
        ItemBean parentItem = new ItemBean();
        SubClass subItem = new ItemBean().getSubClass();
        subItem.setName(mUnlimited);
        parentItem.setName(mUnlimited);
        parentItem.setSub(new ArrayList<SubClass>());
        parentItem.getSub().add(subItem);
        datas.add(0, parentItem);
        dialog.setTitle(title);
        final WheelView parent = dialog.getFirstWheelView();
        final WheelView child = dialog.getSecondWheelView();
        parent.setViewAdapter(new PickerViewAdapter<ItemBean>(mContext, datas, PickerViewAdapter.TYPE_ITEMBEAN_PARENT));
        parent.setVisibleItems(5);
        // Each parent change rebuilds the child wheel from that parent's children and resets the
        // child to position 0.
        parent.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                LogUtil.i("position", "onChanged" + newValue + " " + oldValue);
                ArrayList<SubClass> childDatas = datas.get(newValue).getSub();
                child.setViewAdapter(new PickerViewAdapter<SubClass>(mContext, childDatas, PickerViewAdapter.TYPE_ITEMBEAN_CHILD));
                child.setCurrentItem(0);
                child.setVisibleItems(5);
            }
        });
        LogUtil.i("position", selectItem.getFirst() + "   " + selectItem.getSecond());
        // A first value of -1 means no saved choice, so the parent starts at 0; otherwise the
        // child position is applied after the parent so that the parent's change listener, if it
        // fires, has already loaded the matching children.
        if (selectItem.getFirst() == -1) {
            parent.setCurrentItem(0);
        } else {
            parent.setCurrentItem(selectItem.getFirst());
            child.setCurrentItem(selectItem.getSecond());
        }
        dialog.showDialog(false, true, new RegPickerDialogListener() {

            @Override
            public void onClickOk(int first, int second) {
                // Parent 0 is the "unlimited" entry: the id is cleared to null and the tab shows
                // its title again.
                if (parent.getCurrentItem() == 0) {
                    selectItem.setId(null);
                    selectItem.setName(title);
                } else if (child.getCurrentItem() == 0 && selectItem.isSelectParent()) {
                    selectItem.setId(datas.get(parent.getCurrentItem()).getIds());
                    LogUtil.i("ids", datas.get(parent.getCurrentItem()).getIds());
                    selectItem.setName(datas.get(parent.getCurrentItem()).getName());
                } else {
                    selectItem.setId(datas.get(parent.getCurrentItem()).getSub().get(child.getCurrentItem()).getId()
                            + "");
                    selectItem.setName(datas.get(parent.getCurrentItem()).getSub().get(child.getCurrentItem())
                            .getName());
                }
                // The positions reported by the dialog are stored for restore; the id and name
                // above come from the wheels' current items.
                selectItem.setFirst(first);
                selectItem.setSecond(second);
                selectTab.setText(selectItem.getName());
                LogUtil.i("my_select", selectItem.getName() + " " + selectItem.getId());
                // All three tabs are copied every time, so changing one tab keeps the other tabs'
                // choices in the request.
                mRequestBean.setCityIds(mSelectCity.getId());
                mRequestBean.setIndustryIds(mSelectIndustry.getId());
                mRequestBean.setMajorIds(mSelectMajor.getId());
                String newJson = JsonUtil.Object2Json(mRequestBean);
                LogUtil.i("filter_json", oldJson);
                LogUtil.i("filter_json", newJson);
                // A new filter always restarts at page 1 before the fresh load.
                mRequestBean.setPageNo(1);
                filterRecr(true,0);
                saveSelectItem();
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * State of one filter tab: the id string sent to the server (null for no filter), the label,
     * the saved wheel positions, the asset file its choices come from, and whether a whole parent
     * group may be picked.
     */
    class SelectItem {

        private String id;

        private int first;

        private int second;

        private String name;

        private String fileName;
        
        private boolean isSelectParent;

        public SelectItem(String fileName,boolean isSelectParent) {
            this.fileName=fileName;
            this.isSelectParent=isSelectParent;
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

    /**
     * Adds or removes the footer depending on isShow, checking the list's footer count so the view
     * is not added twice or removed when it is absent.
     */
    private void refreshFooterView(boolean isShow) {
        if (isShow && (mRecrList.getFooterViewsCount() == 0)) {
            mRecrList.addFooterView(mFooterView);
        }

        if (!isShow && (mRecrList.getFooterViewsCount() > 0)) {
            mRecrList.removeFooterView(mFooterView);
        }
    }
    
    /**
     * Registers on mContext; onDestroy unregisters the same receiver.
     */
    private void registerReceiver() {
        mReceiver = new UpdateCorpStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_corp_status");
        mContext.registerReceiver(mReceiver, intentFilter);
    }
    
    /**
     * Sets the follow flag on every entry in mData whose company id matches the broadcast company,
     * redraws the list, and applies the same change to mInfoData.
     */
    public class UpdateCorpStatusReceiver extends BroadcastReceiver {

        EnterpriseInfo info = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("change_corp_status")) {
                info = (EnterpriseInfo) intent.getSerializableExtra("corp");
                if (info != null) {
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

    /**
     * Redraws once after an item was marked read, so its row shows the read state when the user
     * returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("onStop", "onStop");
        if(isRefresh){
            mAdapter.notifyDataSetChanged();
            isRefresh=false;
        }
    }
    
    /**
     * mReceiver is set once onActivityCreated has run, so the check skips unregistering only when
     * the fragment never reached that point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

}
