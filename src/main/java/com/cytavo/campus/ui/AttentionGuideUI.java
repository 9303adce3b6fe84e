/*
 * Shows a list of companies fetched from the server, lets the user tick which ones to follow, and
 * sends back only the follow flags that changed. onCreate reads the caller mode and the user's
 * uid, school and major from the intent or the database, then init binds the adapter and starts
 * the load. Network callbacks post message codes to mHandler, which switches the waiting, error
 * and list views. After each load, cloneObjects snapshots the follow flags so doFollowCorp can
 * diff current flags against that baseline by index; a successful save finishes with RESULT_OK.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AttentionGuideAdapter;
import com.cytavo.campus.bean.CorpList;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttentionGuideUI extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AttentionGuideUI.class.getSimpleName();
	
	private RelativeLayout mConcernRL;
	private Button mBackButton;
	private Button mSkipButton;
	private TextView mConcernTV;
	private Context mContext;
	/**
	 * Caller mode read from the intent, -1 when the extra is absent, in which case
	 * showOrHideEnterAnimAndViews sets none of uid, schoolName, major or majorName.
	 */
	private int mFrom;
	private NetworkManager mNetworkManager;
	/**
	 * Working list shared with the adapter; item clicks flip the followed flag of its entries in
	 * place.
	 */
	private ArrayList<EnterpriseInfo> mListData;
	/**
	 * Baseline copy holding only corpId and followed per index, taken right after each successful
	 * load; doFollowCorp compares against it.
	 */
	private ArrayList<EnterpriseInfo> mCompareListData;
	private ListView mCompaniesListView;
	private AttentionGuideAdapter mListAdapter;
	private DatabaseCenter mDatabaseCenter;
	
	private View mViewTop;
	private View mViewBottom;
	private View mViewError;
	private View mViewWaiting;
	
	private User mUser;
	private String uid;
	private String schoolName;
	private int major;
	private String majorName;
	
	/**
	 * Raw list from the last response, stored before the response code is checked and read only to
	 * enable or disable the follow button.
	 */
	private ArrayList<EnterpriseInfo> mListDataFromServer;
	
	/**
	 * Message codes handled by mHandler; the first six are posted by the request callbacks.
	 */
	private static final int MSG_SHOW_WAIT_DIALOG = 0;
	private static final int MSG_DISMISS_WAIT_DIALOG = 1;
	private static final int MSG_LOAD_SERVER_DATA_SUCCESS = 2;
	private static final int MSG_SAVE_FOLLOWED_CORP_FAIL = 3;
	private static final int MSG_SAVE_FOLLOWED_CORP_SUCCESS = 4;
	private static final int MSG_LOAD_SERVER_DATA_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	private static final int NETWORK_NULL = 7;
	private static final int NETWORK_ERROR_CONCERN = 8;
	private static final int NETWORK_NULL_CONCERN = 9;
	/**
	 * Value sent with the follow and unfollow analytics events: "2" from the attention screen, "1"
	 * from registration.
	 */
	private String aFrom;
	
	public final static String INTENT_KEY_ATTENTION_GUIDE_UI = "attention_guide";
	public final static int INTENT_VALUE_FROM_REGISTER_UI = 0;
	public final static int INTENT_VALUE_FROM_ATTENTION_UI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//DJAnalytics
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		
		setContentView(R.layout.layout_attention_guide);
		mContext = this;
		
		// Order matters: showOrHideEnterAnimAndViews changes the visibility of views found here,
		// and init's request uses the uid and major fields it sets.
		findViews();
		showOrHideEnterAnimAndViews();
		init();
		// The analytics call is wrapped so any exception from it cannot abort activity creation.
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050700B01", "1");
		} catch (Exception e) {
		}
	}

	private void findViews() {
		mViewTop = findViewById(R.id.guide_view_top);
		mViewBottom = findViewById(R.id.guide_view_bottom);
		mViewError = findViewById(R.id.guide_view_error);
		// The error view doubles as a retry button, handled in onClick through doRefresh.
		mViewError.setOnClickListener(this);
		mViewWaiting = findViewById(R.id.guide_view_waiting);
		
		mSkipButton = (Button)findViewById(R.id.btn_corporate_skip);
		mSkipButton.setOnClickListener(this);
		
		mBackButton = (Button)findViewById(R.id.btn_corporate_back);
		mBackButton.setOnClickListener(this);

		mCompaniesListView = (ListView)findViewById(R.id.corporate_lv);
		mConcernTV = (TextView)findViewById(R.id.btn_corporate_attention);
		mConcernRL  = (RelativeLayout) findViewById(R.id.concern_ll);
		mConcernRL.setOnClickListener(this);
	}
	
	/**
	 * Everything starts hidden; the first handler message from the request decides what becomes
	 * visible.
	 */
	private void init() {
		mNetworkManager = NetworkManager.getInstance(mContext);

		mListData = new ArrayList<EnterpriseInfo>();
		mCompareListData = new ArrayList<EnterpriseInfo>();
	
		mListAdapter = new AttentionGuideAdapter(mContext, mListData, mCompaniesListView);
		mCompaniesListView.setAdapter(mListAdapter);
		
		mCompaniesListView.setOnItemClickListener(mOnItemClickListener);
		
		mViewTop.setVisibility(View.GONE);
		mViewBottom.setVisibility(View.GONE);
		mViewError.setVisibility(View.GONE);
		mCompaniesListView.setVisibility(View.GONE);
		mViewWaiting.setVisibility(View.GONE);
		
		getCorpList();
	}


	
	/**
	 * Restores the normal layout after a successful load, also clearing the error view that a
	 * previous failed attempt showed.
	 */
	private void hideErrorView() {
		mViewTop.setVisibility(View.VISIBLE);
		mViewBottom.setVisibility(View.VISIBLE);
		mViewError.setVisibility(View.GONE);
		mCompaniesListView.setVisibility(View.VISIBLE);
		mViewWaiting.setVisibility(View.GONE);
	}
	
	private void doRefresh() {
		getCorpList();
	}
	
	/**
	 * Both known modes show the skip button and hide the follow button; only the attention-screen
	 * mode plays an enter animation and reads user fields from the database, with three separate
	 * query calls, while the register mode reads the serialized User passed under "login_user".
	 */
	private void showOrHideEnterAnimAndViews() {
		mDatabaseCenter = new DatabaseCenter(mContext);

		mFrom = getIntent().getIntExtra(INTENT_KEY_ATTENTION_GUIDE_UI, -1);
		if (mFrom == INTENT_VALUE_FROM_ATTENTION_UI) {
			aFrom = "2";
			overridePendingTransition(R.anim.attention_guide_in, R.anim.attention_guide_keep);
			
			mSkipButton.setVisibility(View.VISIBLE);
			mConcernRL.setVisibility(View.GONE);
			
			uid = CampusApp.getUId();
			majorName = mDatabaseCenter.getUserControl().query().getMajorName();
			schoolName = mDatabaseCenter.getUserControl().query().getSchoolName();
			major = mDatabaseCenter.getUserControl().query().getMajor();
		} else if (mFrom == INTENT_VALUE_FROM_REGISTER_UI) {
			aFrom = "1";
			mUser = (User)getIntent().getSerializableExtra("login_user");
			
			mSkipButton.setVisibility(View.VISIBLE);
			mConcernRL.setVisibility(View.GONE);
			
			// Concatenating with "" turns the uid into the String the request objects expect.
			uid = mUser.getUid()+"";
			majorName = mUser.getMajorName();
			schoolName = mUser.getSchoolName();
			major = mUser.getMajor();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_corporate_back:
			doBack();
			break;
		case R.id.concern_ll:
			doFollowCorp();
			break;
		case R.id.btn_corporate_skip:
			//DJAnalytics
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S020000B01", "0");
			
			doSkip();
			break;
			
		case R.id.guide_view_error:
			doRefresh();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Request body for getCorpList, serialized by JsonUtil into the "param" value.
	 */
	private class RequestGetCorpList {
		String uid;
		String schoolName;
		int major;
		String majorName;
		int searchType;
		int pageNo;
		int pageSize;
	}
	/**
	 * Asks for the first page of up to 20 companies (searchType 0) for the current user, school
	 * and major as an asynchronous GET; each callback only posts a message code, leaving all view
	 * changes to mHandler.
	 */
	private void getCorpList() {
		String uid = this.uid;
		String majorName = this.majorName;
		String schoolName = this.schoolName;
		int major = this.major;
		
		RequestGetCorpList request = new RequestGetCorpList();
		request.searchType = 0;
		request.pageNo = 1;
		request.pageSize = 20;
		request.uid = uid;
		request.majorName = majorName;
		request.schoolName = schoolName;
		request.major = major;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getCorpList"));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
			
			@Override
			public void launchProgress() {
				mHandler.obtainMessage(MSG_SHOW_WAIT_DIALOG).sendToTarget();
			}
			
			@Override
			public void interpret(String json) {
				
				CorpList corpList = JsonUtil.getCorpListFromJson(json);
				// Stored before the code check, so a failed response still replaces the list the
				// handler reads.
				mListDataFromServer = corpList.getCorpList();
				
				if (corpList.getCode() == 0) {
					mListData.clear();
					mListData.addAll(corpList.getCorpList());
					// The snapshot is taken right after refilling, so the baseline matches the
					// server state and a reload discards unsaved ticks.
					cloneObjects(mListData);
					mHandler.obtainMessage(MSG_LOAD_SERVER_DATA_SUCCESS).sendToTarget();
					
				} else {
					// 出错处理
					mHandler.obtainMessage(MSG_LOAD_SERVER_DATA_FAIL).sendToTarget();
				}
			}
			
			@Override
			public void cancelProgress() {
				mHandler.obtainMessage(MSG_DISMISS_WAIT_DIALOG).sendToTarget();
			}

			@Override
			public void networkException(NetworkException ex) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}
			
			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		});
	}
	
	/**
	 * Builds new EnterpriseInfo objects instead of keeping references, so later setFollowed calls
	 * on mListData entries do not change the baseline; index i here matches index i in the list.
	 */
	private void cloneObjects(ArrayList<EnterpriseInfo> list) {
		mCompareListData.clear();
		for (EnterpriseInfo e : list) {
			EnterpriseInfo info = new EnterpriseInfo();
			info.setFollowed(e.isFollowed());
			info.setCorpId(e.getCorpId());
			mCompareListData.add(info);
		}
	}
	
	/**
	 * JSON payload for followCorp: the uid plus one entry per company whose flag changed.
	 * FollowCorpSubClass is an inner class, so instances need an outer object, hence
	 * followCorpItem.new.
	 */
	class FollowCorpItem {
		public class FollowCorpSubClass{
			String corpId;
			boolean isFollowed;
		}
		
		String uid;
		ArrayList<FollowCorpSubClass> followList;
	}
	
	/**
	 * Returns without any request when the list is empty. Otherwise it diffs flags by index:
	 * baseline [false, true, false] against current [true, true, false] yields one entry with the
	 * first company's corpId and isFollowed true.
	 */
	private void doFollowCorp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "followCorp"));
	
		FollowCorpItem followCorpItem = new FollowCorpItem();
		followCorpItem.uid = uid;
		ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		
		if(mListData == null || mListData.size() == 0) {
			return;
		}
		
		int size = mListData.size();
		for (int i = 0; i < size; ++i) {
			// Relies on mCompareListData having the same size and order as mListData, which
			// cloneObjects keeps after each load.
			if (mListData.get(i).isFollowed() != mCompareListData.get(i).isFollowed()) {
				FollowCorpItem.FollowCorpSubClass o = followCorpItem.new FollowCorpSubClass();
				o.corpId = mListData.get(i).getCorpId();
				o.isFollowed = mListData.get(i).isFollowed();
				list.add(o);
			}
		}
		followCorpItem.followList = list;
		
		String json = JsonUtil.Object2Json(followCorpItem);
		
		//记录新增的关注企业
		ArrayList<EnterpriseInfo> mNewlyIncreasedConcerned = new ArrayList<EnterpriseInfo>();
		// Collects companies ticked since the last load; the entries come from the baseline
		// copies, which carry only corpId and followed.
		for (int i = 0; i < size; ++i) {
			if (!mCompareListData.get(i).isFollowed() && mListData.get(i).isFollowed()) {
				mNewlyIncreasedConcerned.add(mCompareListData.get(i));
			}
		}
		String newly_increased_concerned = "";
		int size_mNewlyIncreasedConcerned = mNewlyIncreasedConcerned.size(); 
		for (int i = 0; i < size_mNewlyIncreasedConcerned; ++i) {
			EnterpriseInfo item = mNewlyIncreasedConcerned.get(i);
			// The last id gets no separator, so ids A, B and C join into "A, B, C"; no additions
			// gives an empty string.
			if (i == size_mNewlyIncreasedConcerned - 1) {
				newly_increased_concerned += item.getCorpId();
			}else {
				newly_increased_concerned += (item.getCorpId() + ", ");
			}
		}
		//DJAnalytics
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S020000B02", aFrom);
		LogUtil.e(TAG, "newly_increased_concerned = " + newly_increased_concerned);
		
		//记录新增的取消关注企业
		ArrayList<EnterpriseInfo> mNewlyIncreasedUnconcerned = new ArrayList<EnterpriseInfo>();
		
		// Same pass for companies unticked since the last load.
		for (int i = 0; i < size; ++i) {
			if (mCompareListData.get(i).isFollowed() && !mListData.get(i).isFollowed()) {
				mNewlyIncreasedUnconcerned.add(mCompareListData.get(i));
			}
		}
		String newly_increased_unconcerned = "";
		int size_mNewlyIncreasedUnconcerned = mNewlyIncreasedUnconcerned.size(); 
		for (int i = 0; i < size_mNewlyIncreasedUnconcerned; ++i) {
			EnterpriseInfo item = mNewlyIncreasedUnconcerned.get(i);
			if (i == size_mNewlyIncreasedUnconcerned - 1) {
				newly_increased_unconcerned += item.getCorpId();
			}else {
				newly_increased_unconcerned += (item.getCorpId() + ", ");
			}
		}
		//DJAnalytics
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S020000B03", aFrom);
		LogUtil.e(TAG, "newly_increased_unconcerned = " + newly_increased_unconcerned);
		
		params.add(new BasicNameValuePair("param", json.toString()));
		// Posts the diff; the progress and network callbacks are empty, so saving shows no waiting
		// view and a network failure produces no message.
		mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			
			@Override
			public void launchProgress() {

			}
			
			@Override
			public void interpret(String json) {
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				String message = response.getMessage();
				// Code 0 means saved; the server message rides along as obj, though the handler
				// shows string resources instead.
				if (code == 0 ) {
					mHandler.obtainMessage(MSG_SAVE_FOLLOWED_CORP_SUCCESS, message).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_SAVE_FOLLOWED_CORP_FAIL, message).sendToTarget();
				}
			}
			
			@Override
			public void cancelProgress() {

			}

			@Override
			public void networkException(NetworkException ex) {
			}
			
			@Override
			public void noNetwork() {
			}
			
		});
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity and all view updates happen there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_WAIT_DIALOG:
				showWaitingView();
				break;
			
			case MSG_DISMISS_WAIT_DIALOG:
				dismissWaitingView();
				break;
				
			case MSG_LOAD_SERVER_DATA_SUCCESS:
				// A fresh adapter is built over the same mListData so the list reflects the
				// refilled data.
				mListAdapter = new AttentionGuideAdapter(mContext, mListData, mCompaniesListView);
				mCompaniesListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				
				// Both branches set the same background and differ only in enabled state;
				// updateConcernButton then sets enabled state and background again from the ticked
				// count.
				if(mListDataFromServer.size()==0){
					mConcernRL.setEnabled(false);
					mConcernRL.setBackgroundResource(R.drawable.btn_attention_guide_concern_selector);
				}
				else{
					mConcernRL.setEnabled(true);
					mConcernRL.setBackgroundResource(R.drawable.btn_attention_guide_concern_selector);
				}
				
				// 动态更改关注按钮上企业个数
				updateConcernButton();
				dismissWaitingView();
				hideErrorView();
				
				break;

			case MSG_SAVE_FOLLOWED_CORP_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.company_introduce_concern_fail)).show();
				break;

			case MSG_SAVE_FOLLOWED_CORP_SUCCESS:
				ToastFactory.getToast(mContext, getString(R.string.company_introduce_concern_success)).show();
				// A successful save closes the screen with RESULT_OK.
				doRollOut();
				break;
				
			case MSG_LOAD_SERVER_DATA_FAIL:
				// Only the error view is made visible; the list and top and bottom views stay
				// hidden as showWaitingView left them, and tapping the error view retries.
				mViewError.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
				break;
			
			case NETWORK_ERROR:
				mViewError.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			
			case NETWORK_NULL:
				mViewError.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			
			case NETWORK_ERROR_CONCERN:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			
			case NETWORK_NULL_CONCERN:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			}
		}
	};
	
	private void showWaitingView() {
		//把上下两部分view和ListView隐藏掉，只显示等待view
		mViewTop.setVisibility(View.GONE);
		mViewBottom.setVisibility(View.GONE);
		mViewError.setVisibility(View.GONE);
		mCompaniesListView.setVisibility(View.GONE);
		mViewWaiting.setVisibility(View.VISIBLE);
	}
	
	private void dismissWaitingView() {
		mViewWaiting.setVisibility(View.GONE);
	}

	/**
	 * Keeps three copies of the tick in step: the row's checkbox, the followed flag in mListData
	 * and the adapter's isSelected entry for that position.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AttentionGuideAdapter.ViewHolder holder = (AttentionGuideAdapter.ViewHolder) view.getTag();
			
			// 改变CheckBox的状态
			boolean isConcerned = mListAdapter.isSelected.get(position);
			if(isConcerned){
				holder.isConcerned.toggle();
				mListData.get(position).setFollowed(false);
				mListAdapter.isSelected.put(position, false);
			}else{
				holder.isConcerned.toggle();
				mListData.get(position).setFollowed(true);
				mListAdapter.isSelected.put(position, true);
			}
			// 动态更改关注企业个数
			updateConcernButton();
		}
	};
	
	/**
	 * Counts true values in isSelected for positions 0 to size-1. With 3 ticked the label ends in
	 * "(3)", the follow button shows and skip hides; with 0 the label gets three trailing spaces,
	 * the follow button is disabled and hidden and skip shows.
	 */
	private void updateConcernButton() {
		int num = 0;
		int size = mListAdapter.isSelected.size();
		for(int i=0;i<size;i++){
			boolean bool = mListAdapter.isSelected.get(i);
			if(bool){
				num++;
			}
		}
		
		if(num==0){
			mConcernTV.setText(getString(R.string.attention_guide_concern) + "   ");
			mConcernRL.setEnabled(false);
			mConcernRL.setBackgroundResource(R.drawable.attention_guide_concern_unable);
			
			mConcernRL.setVisibility(View.GONE);
			mSkipButton.setVisibility(View.VISIBLE);
		}else{
			mConcernTV.setText(getString(R.string.attention_guide_concern) + "(" + num + ")");
			mConcernRL.setEnabled(true);
			mConcernRL.setBackgroundResource(R.drawable.btn_attention_guide_concern_selector);
			
			
			mConcernRL.setVisibility(View.VISIBLE);
			mSkipButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finishes without setting a result; -1 is passed as the enter animation and only the exit
	 * animation is given.
	 */
	private void doSkip() {
		finish();
		overridePendingTransition(-1, R.anim.attention_guide_out);
	}
	
	/**
	 * Reports RESULT_CANCELED to the caller before closing.
	 */
	private void doBack() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(-1, R.anim.attention_guide_out);
	}
	
	private void doRollOut() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(-1, R.anim.attention_guide_out);
	}

	/**
	 * Only the attention-screen mode closes on back, and it does so with RESULT_OK; in other modes
	 * super is not called, so the back key does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (mFrom == INTENT_VALUE_FROM_ATTENTION_UI) {
			doRollOut();
		}
	}
}
