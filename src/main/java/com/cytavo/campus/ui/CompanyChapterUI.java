/*
 * Shows one company's chapter list in an expandable list and lets the user toggle whether the
 * company is favourited. onCreate copies the company id and name from the launching intent and
 * sends a chapter request. Its JSON callback fills the chapter list and child count, then posts to
 * a main-thread Handler, which binds the adapter; tapping a child opens ChapterDetailUI with the
 * whole list and the chosen positions. The favourite toggle posts a request for the opposite of
 * the current flag, and on success the Handler writes the collect table, flips the flag and the
 * two button layouts, and broadcasts "change_fav_status", which this activity's own receiver also
 * handles. A second receiver and a bound download service keep the matching local download record
 * in step with download broadcasts and connectivity changes.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CompanyChapterAdapter;
import com.cytavo.campus.bean.ChapterBean;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyChapterUI extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CompanyChapterUI.class.getSimpleName();
    private Context mContext;

    /**
     * Favourite flag used by the toggle: 1 means favourited and anything else is treated as not.
     * It is read from the local collect table in onCreate, set by concern() when the server accepts,
     * and flipped by the success message and by the "change_fav_status" receiver.
     */
    private int mIsConcerned = 0;

    /**
     * Holds the company passed in under "MCOMPANYDATA"; only its id, name, followed flag and
     * favourite flag are copied into mCompany.
     */
    private EnterpriseInfo mRecr;
    /**
     * Starts as a copy of the intent's company and is replaced by the parsed response in the
     * detail callback; its corpId keys the collect-table reads and writes, the favourite request
     * and the broadcast match.
     */
    private EnterpriseInfo mCompany;

    private MyConnection mServiceConnection;

    /**
     * Null until MyConnection reports the bound service; it is passed to ServiceUtil.pauseDownload
     * when connectivity changes.
     */
    private StragtegyDownloadService mStragtegyDownloadService;

    private LinearLayout mConcernLinearLayout;
    private LinearLayout mUnConcernLinearLayout;

    private LinearLayout backBT;

    private DatabaseCenter mDatabaseCenter;

    private ExpandableListView mCompanyChapterList;

    private ArrayList<EnterpriseInfo.ImageInfo> mCorpImgSrcs;
    private ArrayList<String> mImgsPath;
    private ArrayList<ChapterBean> mCompanyIntroChapters;

    private int fatherSize = 0;
    /**
     * Sum of child sections over all chapters, added to with += in the detail callback and never
     * reset; it is sent to ChapterDetailUI on every child click. Example: chapters whose child
     * lists hold 3, 2 and null give 5.
     */
    private int allChildSize = 0;

    private float nowChildSize = 0f;

    private LoadingDialog mProgressDialog;

    private View mViewWaiting;
    private View mViewError;

    /**
     * Local download record for the company's tips id, looked up after a successful detail load;
     * it is null before that or when no record exists, and both download receivers then ignore
     * their events.
     */
    private StrategyDownloaderBean mSBean;

    /**
     * Codes posted to the Handler below; the network callbacks only post these, so view and toast
     * work happens in handleMessage on the Handler's thread.
     */
    private static final int MSG_CONCERN_SUCCESS = 11004;
    private static final int MSG_CONCERN_FAIL = 11005;

    private static final int MSG_GET_COMPANY_DETAIL_WAITING = 11010;
    private static final int MSG_GET_COMPANY_DETAIL_ERROR = 11011;
    private static final int MSG_GET_COMPANY_DETAIL_NULL = 11012;

    private static final int MSG_CONDERN_WAITING_SHOW = 181818;

    private static final int NETWORK_ERROR = 11008;
    private static final int NETWORK_NULL = 11009;
    private static final int REQUEST_DATA_SUCCESS = 11001;
    private static final int REQUEST_DATA_FAIL = 11002;
    private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
    private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;

    private static final int MSG_SEND_EMAIL_MESSAGE_SUCCESS = 11018;
    private static final int MSG_SEND_EMAIL_MESSAGE_FAIL = 11019;
    private static final int MSG_SEND_EMAIL_MESSAGE_OVER_TIMES = 11020;

    /**
     * Built without a Looper argument while the activity is constructed, so it uses the looper of
     * the thread creating the activity, which for an activity is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 操作成功
                case REQUEST_DATA_SUCCESS: {
                    dismissErrorView();
                    dismissWaitingView();

                    // The flag passed here is false when the response held no chapters.
                    // refreshCompanyInfo only expands group 0 when the flag is true.
                    refreshCompanyInfo(mCompanyIntroChapters != null && mCompanyIntroChapters.size() > 0);

                    // The download receivers compare incoming topic ids against the record found
                    // here.
                    mSBean =
                            getStrategyDownloaderBean(mCompany.getTipsId());

                    break;
                }

                // 操作失败
                case REQUEST_DATA_FAIL: {
                    ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
                    dismissWaitingView();
                    break;
                }

                case NETWORK_ERROR:
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    hideDialog();

                    break;
                case NETWORK_NULL:
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    hideDialog();

                    break;
                case MSG_GET_COMPANY_DETAIL_WAITING:
                    showWaitingView();
                    break;
                case MSG_GET_COMPANY_DETAIL_ERROR: {
                    dismissWaitingView();
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();

                    break;
                }
                case MSG_GET_COMPANY_DETAIL_NULL: {
                    dismissWaitingView();
                    ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
                    break;
                }

                case MSG_CONCERN_SUCCESS: {
                    // 收藏成功后，更新数据库
                    int state = mIsConcerned;
                    // concern() has already set the flag to the value the server accepted, so the
                    // collect table stores that value before the flag is flipped below.
                    mDatabaseCenter.getStrategyColectControl().updateItem(
                            mCompany.getCorpId(), mIsConcerned);
                    EnterpriseInfo comparedCompany = new EnterpriseInfo();
                    comparedCompany.setCorpId(mCompany.getCorpId());
                    comparedCompany.setIsFav(mCompany.getIsFav());

                    Intent aintent = new Intent();
                    String action = "change_fav_status";
                    aintent.setAction(action);

                    // Example: with the flag at 1, concern() asks for 0 and sets the flag to 0 on
                    // success; this branch then sets it back to 1, shows the concern layout and
                    // stores isFav 1 on mCompany.
                    if (mIsConcerned == 0) {
                        mIsConcerned = 1;
                        mConcernLinearLayout.setVisibility(View.VISIBLE);
                        mUnConcernLinearLayout.setVisibility(View.GONE);
                        mCompany.setIsFav(1);
                        ToastFactory.getToast(mContext,
                                getString(R.string.recr_detail_uncolect_success))
                                .show();
                    } else {
                        mIsConcerned = 0;
                        mConcernLinearLayout.setVisibility(View.GONE);
                        mUnConcernLinearLayout.setVisibility(View.VISIBLE);
                        mCompany.setIsFav(0);
                        ToastFactory.getToast(mContext,
                                getString(R.string.recr_detail_colect_success))
                                .show();
                    }
                    aintent.putExtra("fav", mCompany);
                    // This activity's own receiver matches the corpId in mCompany and flips the
                    // flag, isFav and both layouts once more, so in the example the flag ends at 0
                    // with the concern layout shown.
                    sendBroadcast(aintent);
                    hideDialog();
                    break;
                }
                case MSG_CONCERN_FAIL: {
                    ToastFactory.getToast(mContext, getString(R.string.company_colect_fail)).show();
                    hideDialog();
                    break;
                }

                case MSG_SEND_HREF_MESSAGE_SUCCESS: {
                    ToastFactory.getToast(mContext, getString(R.string.href_message_success))
                            .show();
                    break;
                }
                case MSG_SEND_HREF_MESSAGE_FAIL: {
                    ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
                    break;
                }

                case MSG_SEND_EMAIL_MESSAGE_SUCCESS: {
                    ToastFactory.getToast(mContext, getString(R.string.href_message_success_mail))
                            .show();
                    break;
                }
                case MSG_SEND_EMAIL_MESSAGE_FAIL: {
                    ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
                    break;
                }
                case MSG_SEND_EMAIL_MESSAGE_OVER_TIMES: {
                    // The text arrives in obj; a null or empty string shows no toast.
                    String errorStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorStr)) {
                        ToastFactory.getToast(mContext, errorStr).show();
                    }
                    break;
                }
                // Posted from concern()'s launchProgress to show the submitting dialog.
                case MSG_CONDERN_WAITING_SHOW:
                    showDialog();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.layout_company_chapter);
        // mContext must be set before init, which builds DatabaseCenter and binds the service with
        // it.
        mContext = this;
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080000B02", "0");
        findViews();
        init();
        // Runs after init because the request reads the corpId and name copied from the intent.
        getCompanyDetail();
        registerBoradcastReceiver();
        // The flag starts from the local collect table, with a missing row counting as 0, not from
        // the intent's isFav.
        if(mDatabaseCenter.getStrategyColectControl().queryItem(
                mCompany.getCorpId()) == null){
            mIsConcerned = 0;
        } else {
            mIsConcerned = mDatabaseCenter.getStrategyColectControl().queryItem(
                    mCompany.getCorpId()).isFav;
        }
        // Flag 1 hides the concern layout and shows the un-concern one; refreshConcernedState uses
        // the same mapping.
        if (mIsConcerned == 1) {
            mConcernLinearLayout.setVisibility(View.GONE);
            mUnConcernLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mConcernLinearLayout.setVisibility(View.VISIBLE);
            mUnConcernLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The download receiver was registered in init and the favourite receiver at the end of
        // onCreate; both are released here.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mDownloadFinishReceiver);
        super.onDestroy();
    }

    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("change_fav_status");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Applies the flag to the two layouts without changing the flag or mCompany.
     */
    public void refreshConcernedState(){
        if (mIsConcerned == 1) {
            mConcernLinearLayout.setVisibility(View.GONE);
            mUnConcernLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mConcernLinearLayout.setVisibility(View.VISIBLE);
            mUnConcernLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏状态变化的广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                EnterpriseInfo item = (EnterpriseInfo) intent.getSerializableExtra("fav");
                // Broadcasts with no item, for another company, or arriving while mCompany is null
                // are ignored.
                if (item == null || mCompany == null || !(item.getCorpId().equals(mCompany
                        .getCorpId()))) {
                    return;
                }
                LogUtil.e(TAG, "onReceive info.isFollowed() = " + item.isFollowed());
                // The received item's own favourite value is not read: the current flag, isFav and
                // layouts are simply flipped, so each matching broadcast toggles the state once,
                // including the one this activity sends itself.
                if (mIsConcerned == 0) {
                    mConcernLinearLayout.setVisibility(View.GONE);
                    mUnConcernLinearLayout.setVisibility(View.VISIBLE);
                    mCompany.setIsFav(1);
                    mIsConcerned = 1;
                } else {
                    mConcernLinearLayout.setVisibility(View.VISIBLE);
                    mUnConcernLinearLayout.setVisibility(View.GONE);
                    mCompany.setIsFav(0);
                    mIsConcerned = 0;
                }
            }
        }
    };

    protected void dismissWaitingView() {
        mViewWaiting.setVisibility(View.GONE);
    }

    protected void showWaitingView() {
        mViewWaiting.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is built on each call over the current chapter list. Example: with no chapters
     * the flag is false and expandGroup(0) is skipped, since group 0 would not exist.
     */
    protected void refreshCompanyInfo(boolean enable) {
        CompanyChapterAdapter adapter = new CompanyChapterAdapter(mContext, mCompanyIntroChapters);
        mCompanyChapterList.setAdapter(adapter);
        mCompanyChapterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Logs the section of the clicked child, read from the same chapter list the
                // adapter shows.
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060100L01", String.valueOf((
                        mCompanyIntroChapters.get(groupPosition)).getChildSections()
                        .get(childPosition).getSection()));
                Intent intent = new Intent(mContext, ChapterDetailUI.class);
                // The detail screen gets the full chapter list and both positions, plus the total
                // section count in allChildSize.
                intent.putExtra("allChildSize", allChildSize);
                intent.putExtra("chpater_list", mCompanyIntroChapters);
                intent.putExtra("chapter_group_pos", groupPosition);
                intent.putExtra("chapter_child_pos", childPosition);
                intent.putExtra("to_chapter_detail_corp_id", mCompany.getCorpId());
                startActivity(intent);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        if (enable) {
            mCompanyChapterList.expandGroup(0);
        }
    }

    public StrategyDownloaderBean getStrategyDownloaderBean(String resId) {
        return mDatabaseCenter.getDownloadDBControl().queryItem(resId);
    }

    /**
     * Called from init, so it is live before the detail response sets mSBean; events arriving
     * earlier find mSBean null and change nothing.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("strategy_downloading_began");
        filter.addAction("strategy_downloading_finish");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mDownloadFinishReceiver = new DownloadFinishReceiver();
        registerReceiver(mDownloadFinishReceiver, filter);
    }

    private DownloadFinishReceiver mDownloadFinishReceiver;

    class DownloadFinishReceiver extends BroadcastReceiver {
        private String mActionType;

        @Override
        public void onReceive(Context context, Intent intent) {
            mActionType = intent.getAction();
            if (mActionType.equals("strategy_downloading_began")) {
                String topicId = intent.getStringExtra("topic_id");
                // Only a began broadcast whose topic_id equals the record's topic id sets state 2;
                // a missing topic_id is ignored.
                if (topicId != null && mSBean != null && topicId.equals(mSBean.getTopicId())) {
                    mSBean.setDownState(2);
                }
            } else if (mActionType.equals("strategy_downloading_finish")) {
                String topicId = intent.getStringExtra("topic_id");
                // A matching finish broadcast sets state 4 through setDownloadState.
                if (topicId != null && mSBean != null && topicId.equals(mSBean.getTopicId())) {
                    setDownloadState(4);
                }
            } else if (mActionType.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                // 网络不可用时暂停下载中、等待中或初始状态的下载
                if (BaseRequest.searchNetworkType(mContext) == 0) {
                    // When searchNetworkType returns 0, a record in state 0, 1 or 2 moves to state
                    // 3 and the pause goes to ServiceUtil with the bound service, which is still
                    // null if the connection has not come up.
                    if (mSBean != null && (mSBean.getDownState() == 2 ||
                            mSBean.getDownState() == 1 ||
                            mSBean.getDownState() == 0)) {
                        mSBean.setDownState(3);
                        ServiceUtil.pauseDownload(mContext, mStragtegyDownloadService, mSBean);
                    }
                }
            }
        };
    }

    public void setDownloadState(int downloadState) {
        // Does nothing when no download record was found.
        if (mSBean != null && mSBean != null) {
            mSBean.setDownState(downloadState);
        }
    }

    /**
     * Sends cmd "getStrategyChapter" with a JSON param of uid, corpId and corpName serialized from
     * RequestCorpDetail; the callbacks only parse and post Handler messages.
     */
    private void getCompanyDetail() {
        String url = "getStrategyChapter";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", url));
        RequestCorpDetail request = new RequestCorpDetail();
        request.corpId = mCompany.getCorpId();
        request.corpName = mCompany.getCorpName();
        request.uid = getUid();
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

        // 添加请求
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                        // The waiting view is hidden only by the success, fail, error and
                        // no-network messages, since cancelProgress does nothing.
                        mHandler.sendEmptyMessage(MSG_GET_COMPANY_DETAIL_WAITING);
                    }

                    @Override
                    public void cancelProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "interpret json : " + json);
                        // The parsed company replaces the copy built in init, so later reads of
                        // corpId, tipsId and isFav use the server's values.
                        mCompany = JsonUtil.getCompanyInfo(json);
                        mCorpImgSrcs = mCompany.getCorpImgSrcs();
                        mCompanyIntroChapters = mCompany.getChapterInfo();
                        // A response without chapter info counts as an empty list, and chapters
                        // without child sections add nothing to the count.
                        if (mCompanyIntroChapters == null) {
                            mCompanyIntroChapters = new ArrayList<ChapterBean>();
                        }
                        fatherSize = mCompanyIntroChapters.size();
                        for (int i = 0; i < fatherSize; i++) {
                            if ((mCompanyIntroChapters.get(i)).getChildSections() != null) {
                                int childSize =
                                        (mCompanyIntroChapters.get(i)).getChildSections().size();
                                allChildSize += childSize;
                            }
                        }

                        // Image urls are appended to mImgsPath in response order; a null image
                        // list adds nothing.
                        if (mCorpImgSrcs != null) {
                            int size = mCorpImgSrcs.size();
                            for (int i = 0; i < size; i++) {
                                EnterpriseInfo.ImageInfo image = mCorpImgSrcs.get(i);
                                mImgsPath.add(image.getUrl());
                            }
                        }

                        // Code 0 counts as success; any other code shows the system error toast,
                        // while the chapters and counts parsed above stay in the fields.
                        if (mCompany.getCode() == 0) {
                            mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        // 网络异常
                        mHandler.obtainMessage(MSG_GET_COMPANY_DETAIL_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        // 当前无网络
                        mHandler.obtainMessage(MSG_GET_COMPANY_DETAIL_NULL).sendToTarget();
                    }
                });
    }

    /**
     * Seeds mCompany from the launching intent; the "MCOMPANYDATA" extra must be present, because
     * a null extra makes getCorpId throw. The download receiver and service binding are set up
     * before the intent is read.
     */
    private void init() {
        mCompany = new EnterpriseInfo();
        mImgsPath = new ArrayList<String>();
        mDatabaseCenter = new DatabaseCenter(mContext);
        registReceiver();

        // download service
        mServiceConnection = new MyConnection();
        ServiceUtil.bindDownloadServive(mContext, mServiceConnection);

        mRecr = new EnterpriseInfo();
        mRecr =
                (EnterpriseInfo) getIntent().getSerializableExtra("MCOMPANYDATA");

        mCompany.setCorpId(mRecr.getCorpId());
        mCompany.setCorpName(mRecr.getCorpName());
        mCompany.setFollowed(mRecr.isFollowed());
        mCompany.setIsFav(mRecr.getIsFav());
    }

    private void findViews() {
        mViewWaiting = findViewById(R.id.introduce_view_waiting);
        mViewError = findViewById(R.id.introduce_view_error);
        mViewError.setOnClickListener(this);
        mCompanyChapterList = (ExpandableListView) findViewById(R.id.company_chapter_list);
        // A null group indicator removes the list's default expand arrow.
        mCompanyChapterList.setGroupIndicator(null);
        backBT = (LinearLayout) findViewById(R.id.back);
        backBT.setOnClickListener(this);

        mConcernLinearLayout =
                (LinearLayout) findViewById(R.id.company_introduce_concern);
        mUnConcernLinearLayout =
                (LinearLayout) findViewById(R.id.company_introduce_un_concern);

        mConcernLinearLayout.setOnClickListener(this);
        mUnConcernLinearLayout.setOnClickListener(this);

        // One dialog serves every favourite request; showDialog and hideDialog only show and close
        // it.
        mProgressDialog = new LoadingDialog(this);
        mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));
    }

    private String getUid() {
        return CampusApp.getUId();
    }

    private void dismissErrorView() {
        mViewError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            // The transition override comes right after finish() so the exit uses the push-right
            // animations.
            CompanyChapterUI.super.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
            break;
        case R.id.company_introduce_concern:
            concern();
            break;
        case R.id.company_introduce_un_concern:
            concern();
            break;
        default:
            break;
        }
    }

    /**
     * Body of the favourite request: the user id and a list holding one corpId and requested isFav
     * pair, turned into JSON by JsonUtil.Object2Json.
     */
    public class FavStrategyItem {
        String uid;
        ArrayList<FavStrategySubClass> strategyList;

        public class FavStrategySubClass {
            String corpId;
            int isFav;
        }
    }

    /**
     * Body of the chapter request; the enclosing activity sets its private fields directly, which
     * inner classes allow.
     */
    class RequestCorpDetail {
        private String uid;
        private String corpId;
        private String corpName;
    }

    private void concern() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String cmd = "favStrategy";
        params.add(new BasicNameValuePair("cmd", cmd));

        FavStrategyItem followCorpItem = new FavStrategyItem();
        followCorpItem.uid = CampusApp.getUId();
        ArrayList<FavStrategyItem.FavStrategySubClass> list =
                new ArrayList<FavStrategyItem.FavStrategySubClass>();
        FavStrategyItem.FavStrategySubClass sub = followCorpItem.new FavStrategySubClass();
        sub.corpId = mCompany.getCorpId();
        // The flag takes the requested state only once the server has accepted it, so the success
        // handler runs with that value and a refused request leaves the state as it was.
        if (mIsConcerned == 1) {
            sub.isFav = 0;
        } else {
            sub.isFav = 1;
        }
        list.add(sub);
        followCorpItem.strategyList = list;
        StringBuffer json = new StringBuffer(JsonUtil.Object2Json(followCorpItem));
        params.add(new BasicNameValuePair("param", json.toString()));

        // Posts cmd "favStrategy" to the same endpoint as the detail request.
        NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params,
                null, new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                        mHandler.sendEmptyMessage(MSG_CONDERN_WAITING_SHOW);
                    }

                    @Override
                    public void interpret(String json) {
                        ResponseBean isSuccess = JsonUtil.getResponse(json);
                        int errorCode = isSuccess.getCode();
                        String message = isSuccess.getMessage();

                        // Code 0 means accepted; the server message rides in obj of either result
                        // message, but both handlers show fixed strings instead.
                        if (errorCode == 0) {
                            mIsConcerned = sub.isFav;
                            int state = mIsConcerned;
                            mHandler.obtainMessage(MSG_CONCERN_SUCCESS, message).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_CONCERN_FAIL, message).sendToTarget();
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        // Network failures close the dialog and leave the flag unchanged.
                        mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
                    }

                    @Override
                    public void cancelProgress() {
                    }
                });
    }

    private void showDialog() {
        mProgressDialog.show();
    }

    private void hideDialog() {
        // The progress dialog is closed on success, on failure and on the network error paths.
        mProgressDialog.close();
    }

    class MyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to the download service's binder type; onServiceDisconnected leaves
            // the old reference in place.
            mStragtegyDownloadService =
                    ((StragtegyDownloadService.StragtegyDownloadBinder) service)
                            .getStragtegyDownloadService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
