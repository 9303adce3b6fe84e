/*
 * Shows one company in three tabs (introduction, recruiting posts and discussion), each a child
 * activity hosted in a TabHost, and lets the user follow or unfollow the company. onCreate builds
 * mCompany from the extras of whichever entry path started it, reads the stored follow flag into
 * gz and sets the follow buttons from it. concern() posts a followCorp request, and its network
 * callbacks pass every result through mHandler, which updates gz's database row, the buttons and a
 * toast. A "change_corp_status" broadcast then tells other screens and this one of the new state,
 * and entries from a notification mark their message read.
 */
package com.cytavo.campus.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.MyApplication;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 公司简介, 所招岗位, 讨论
 */
public class CompanyDetailUI extends TabActivity implements View.OnClickListener, Analytics {

	public static final String TAG = "CompanyDetailUI";

	private Context mContext;

	private LinearLayout mBackBtn;

	private TextView mIntroduceTab;

	public TextView mRecrTab;

	private TextView mDiscussionTab;

	private ImageView mIntroCursor;; // 公司简介下标

	private ImageView mRecrCursor; // 所招岗位下标

	private ImageView mDiscussCursor; // 讨论下标

	private TextView mTitle;

	private RecruitingInfo mRecr;

	public EnterpriseInfo mCompany;

	public int mFrom; // FROM_RECE, FROM_CORP 或 FROM_NOTIFICATION

	public String mFromDetail;

	private LinearLayout mConcernLinearLayout;

	private LinearLayout mUnConcernLinearLayout;

	public TabHost mTabHost;

	private int mIntentType; // 跳转进来的tab类型

	private int mCurrentTab;

	private TextView mSelectView; // 用来记录点击tab是当前的哪一个

	private static NetworkManager mNetworkManager;

	/**
	 * Message codes handled by mHandler; the network callbacks send them, and each selects one
	 * case in handleMessage.
	 */
	private static final int NETWORK_ERROR = 11008;

	private static final int NETWORK_NULL = 11009;

	private static final int MSG_CONCERN_SUCCESS = 11004;

	private static final int MSG_CONCERN_FAIL = 11005;

	private boolean mIsConcerned; // 是否已经关注

	private LoadingDialog mProgressDialog;

	private DatabaseCenter mDatabaseCenter;

	/**
	 * Follow flag, 1 for followed and anything else for not followed; read from the GZControl
	 * table in onCreate and changed by a successful concern() or a matching broadcast.
	 */
	private int gz;

	private static final int MSG_CONDERN_WAITING_SHOW = 11013;

	private static final int MSG_CONCERN_WAITING_HIDE = 11014;

	private String mUid;

	/**
	 * These values are also the TabHost indexes passed to setCurrentTab, so they must match the
	 * order in which initView adds the three tabs.
	 */
	private static final int RECR_TAB = 1;

	private static final int INTRODUCE_TAB = 0;

	private static final int DISCUSSION_TAB = 2;

	private TextView mdiscussion_count;

	private LinearLayout btLayout;

	private Preferences mPreferences;

	/**
	 * Values stored in mFrom to record which of the three extras-based entry paths built mCompany.
	 */
	public static final int FROM_RECE = 200000;

	public static final int FROM_CORP = 200001;

	public static final int FROM_NOTIFICATION = 200002;

	public int mNotifyType; // 通知栏通知类型

	private static final int REQ_MSG_DETAIL = 300000;

	public boolean isFromRecrList;

	private int mAnimationIn;

	private int mAnimtaionOut;

	public boolean isFromStatusBar;// 通知栏通知

	/**
	 * True means onPause uses the default slide animation; setActivityAnim clears it for one pause
	 * with a custom pair.
	 */
	private boolean isStartAnim = true;

	private int iniWidth = 0;

	/**
	 * Both arrays are ordered by tab index: introduction, recruiting, discussion.
	 */
	private TextView[] mTextViews;

	private ImageView[] mCursors;

	/**
	 * Keeps this screen's follow buttons in step with "change_corp_status" broadcasts, including
	 * the one this activity sends itself after a successful request.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				EnterpriseInfo info = ((EnterpriseInfo) intent.getSerializableExtra("corp"));
				// A broadcast without a "corp" extra, or one arriving before mCompany exists, is
				// ignored.
				if (info == null || mCompany == null) {
					return;
				}
				if (info.getCorpId().equals(mCompany.getCorpId())) {
					LogUtil.e(TAG, "onReceive info.isFollowed() = " + info.isFollowed());
					// Only broadcasts whose corpId equals this company's are applied.
					gz = info.isFollowed() ? 1 : 0;
					if (gz == 1) {
						mConcernLinearLayout.setVisibility(View.GONE);
						mUnConcernLinearLayout.setVisibility(View.VISIBLE);
						mCompany.setFollowed(true);
						mIsConcerned = true;
					} else {
						mConcernLinearLayout.setVisibility(View.VISIBLE);
						mUnConcernLinearLayout.setVisibility(View.GONE);
						mCompany.setFollowed(false);
						mIsConcerned = false;
					}
				}
			}
		}
	};

	/**
	 * Created by the no-argument constructor while the activity is constructed, so messages from
	 * the network callbacks are handled on the main thread, where views may be changed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Reached only after the server returned code 0, when concern()'s callback has already
			// stored the new value in gz.
			case MSG_CONCERN_SUCCESS:
				EnterpriseInfo comparedCompany = new EnterpriseInfo();
				comparedCompany.setCorpId(mCompany.getCorpId());
				comparedCompany.setFollowed(mCompany.isFollowed());
				// Writes the new gz to the local table so that onCreate shows the same state the
				// next time this company opens.
				mDatabaseCenter.getGZControl().updateItem(mCompany.getCorpId(), gz);
				Intent intent = new Intent();
				intent.setAction("change_corp_status");
				// mIsConcerned still holds the state before the request, so it is flipped here.
				// For example, with gz 0, concern() sets mIsConcerned false and asks to follow; on
				// success gz becomes 1, this takes the else branch, and the unfollow button is
				// shown.
				if (mIsConcerned == true) {
					mIsConcerned = false;
					mConcernLinearLayout.setVisibility(View.VISIBLE);
					mUnConcernLinearLayout.setVisibility(View.GONE);
					mCompany.setFollowed(false);
					ToastFactory.getToast(mContext, getString(R.string.company_introduce_unconcern_success)).show();
				} else {
					mIsConcerned = true;
					mConcernLinearLayout.setVisibility(View.GONE);
					mUnConcernLinearLayout.setVisibility(View.VISIBLE);
					mCompany.setFollowed(true);
					ToastFactory.getToast(mContext, getString(R.string.company_introduce_concern_success)).show();
				}
				intent.putExtra("corp", mCompany);
				// The same action is registered in registerBoradcastReceiver, so this activity
				// also receives its own broadcast. onReceive then repeats the button state from
				// the followed flag it carries.
				sendBroadcast(intent);// 发送广播
				hideDialog();
				break;
			// A refusal only closes the dialog; the server's message is carried in msg.obj but not
			// shown.
			case MSG_CONCERN_FAIL:
				hideDialog();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			// Sent from launchProgress, so the loading dialog opens when the request starts.
			case MSG_CONDERN_WAITING_SHOW: {
				showDialog();
			}
				break;
			case MSG_CONCERN_WAITING_HIDE: {
				hideDialog();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The entry extras must carry one of "from_recr", "from_corp" or "from_notification"; they are
	 * checked in that order, and the first that is true decides how mCompany is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		mNetworkManager = NetworkManager.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		setContentView(R.layout.layout_company_detail);
		btLayout = (LinearLayout) findViewById(R.id.btLayout);
		btLayout.setOnClickListener(this);
		mPreferences = Preferences.getInstance(mContext);
		mIntroduceTab = (TextView) findViewById(R.id.company_introduce);
		mdiscussion_count = (TextView) findViewById(R.id.discussion_count);
		mDiscussionTab = (TextView) findViewById(R.id.company_discussion);
		mRecrTab = (TextView) findViewById(R.id.company_recr);

		// The default 11111 and a TYPE of RECR_TAB both fall to the default branch, so such
		// entries start on the introduction tab.
		mIntentType = getIntent().getIntExtra("TYPE", 11111);
		switch (mIntentType) {
		case INTRODUCE_TAB:
			mSelectView = mIntroduceTab;
			mCurrentTab = INTRODUCE_TAB;
			break;
		case DISCUSSION_TAB:
			mSelectView = mDiscussionTab;
			mCurrentTab = DISCUSSION_TAB;
			break;
		default:
			mSelectView = mIntroduceTab;
			mCurrentTab = INTRODUCE_TAB;
			break;
		}

		refreshTabBackground(mSelectView);
		mSelectView.performClick();

		mIntroCursor = (ImageView) findViewById(R.id.detail_intro_cur);
		mRecrCursor = (ImageView) findViewById(R.id.detail_recr_cur);
		mDiscussCursor = (ImageView) findViewById(R.id.detail_discuss_cur);

		// Replaced whole on the "from_corp" path; the other two paths fill in this empty instance.
		mCompany = new EnterpriseInfo();

		mUid = CampusApp.getUId();

		// From a recruiting post, the company fields are copied out of the RecruitingInfo,
		// including its followed flag, id and apply link.
		if (getIntent().getBooleanExtra("from_recr", false)) {// 职位列表跳转进来的
			mRecr = (RecruitingInfo) getIntent().getSerializableExtra("recr");
			mCompany.setCorpId(mRecr.getCid());
			mCompany.setSemiNum(mRecr.getSemiNum());
			mCompany.setCorpName(mRecr.getCorpName());
			mCompany.setFollowed(mRecr.isFollowed());
			mCompany.setLogo(mRecr.getLogoUrl());
			mCompany.setRecrId(mRecr.getId());
			mCompany.setApplyUrl(mRecr.getApplyUrl());
			isFromRecrList = true;
			mFrom = FROM_RECE;
		} else if (getIntent().getBooleanExtra("from_corp", false)) {// 公司列表跳转进来的
			mCompany = (EnterpriseInfo) getIntent().getSerializableExtra("corp");
			mFrom = FROM_CORP;
		} else if (getIntent().getBooleanExtra("from_notification", false)) {// 通知栏跳转进来的
			// From a notification the company has only a name, id, logo and source id, and the
			// message named by "message_id_from_statusbar" is reported as read.
			mCompany.setCorpName(getIntent().getStringExtra("corpName"));
			mCompany.setCorpId(getIntent().getStringExtra("corpId"));
			mCompany.setLogo(getIntent().getStringExtra("logoUrl"));
			mCompany.setRecrId(getIntent().getStringExtra("sourceId"));
			mCompany.setCorpName(getIntent().getStringExtra("corpName"));
			mFrom = FROM_NOTIFICATION;
			mNotifyType = getIntent().getIntExtra("notifyType", -1);
			// 设置消息为已读
			setMessageIsRead(getIntent().getStringExtra("message_id_from_statusbar"));
		} else {
			return;
		}
		// Initial value only; concern() overwrites mIsConcerned from gz before each request.
		mIsConcerned = mCompany.isFollowed();
		mFromDetail = getIntent().getStringExtra("from");
		isFromStatusBar = getIntent().getBooleanExtra("from_statusbar", false);
		// 设置消息为已读
		String messageId = getIntent().getStringExtra("message_id_from_statusbar");
		if (isFromStatusBar) {// 如果是通知栏通知,发送消息已读
			if (!TextUtils.isEmpty(messageId)) {
				setMessageIsRead(messageId);
			}
			int type = getIntent().getIntExtra("notifyType", -1);
			if (type == 0) {
				DJAnalyticsTracker
						.onEvent(CompanyDetailUI.this, mUid, "S990300A02", "10");
			}
		}

		registerBoradcastReceiver();
		initView();
		refreshCount();

		mTextViews = new TextView[] { mIntroduceTab, mRecrTab, mDiscussionTab };
		mCursors = new ImageView[] { mIntroCursor, mRecrCursor, mDiscussCursor };

		// The stored row takes precedence over the followed flag in the extras: a missing row
		// counts as not followed, otherwise its isColect value becomes gz.
		if (mDatabaseCenter.getGZControl().queryItem(mCompany.getCorpId()) == null) {
			gz = 0;
		} else {
			gz = mDatabaseCenter.getGZControl().queryItem(mCompany.getCorpId()).isColect;
		}
		if (gz == 1) {
			mConcernLinearLayout.setVisibility(View.GONE);
			mUnConcernLinearLayout.setVisibility(View.VISIBLE);

		} else {
			mConcernLinearLayout.setVisibility(View.VISIBLE);
			mUnConcernLinearLayout.setVisibility(View.GONE);
		}
		initImageShow();
	}

	/**
	 * 根据id将tab对应的小布局显示出来
	 */
	private void initImageShow() {
		// Any tab value other than the introduction or discussion tab shows the recruiting cursor.
		int id = mCurrentTab;
		if (id == INTRODUCE_TAB) {
			mIntroCursor.setVisibility(View.VISIBLE);
			mRecrCursor.setVisibility(View.INVISIBLE);
			mDiscussCursor.setVisibility(View.INVISIBLE);
		} else if (id == DISCUSSION_TAB) {
			mIntroCursor.setVisibility(View.INVISIBLE);
			mRecrCursor.setVisibility(View.INVISIBLE);
			mDiscussCursor.setVisibility(View.VISIBLE);
		} else {
			mIntroCursor.setVisibility(View.INVISIBLE);
			mRecrCursor.setVisibility(View.VISIBLE);
			mDiscussCursor.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the two buttons from gz alone; mIsConcerned and mCompany are left unchanged.
	 */
	public void refreshConcernedState() {
		if (gz == 1) {
			mConcernLinearLayout.setVisibility(View.GONE);
			mUnConcernLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mConcernLinearLayout.setVisibility(View.VISIBLE);
			mUnConcernLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBoradcastReceiver called from onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * @param messageId
	 *            通知栏 消息id
	 */
	private void setMessageIsRead(String messageId) {
		// Builds a readMessage command whose "param" is the JSON form of a RequestReadMessage.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "readMessage"));

		RequestReadMessage request = new RequestReadMessage();

		request.messageId = messageId;

		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		// Each callback is empty, so the response and any network failure are ignored and nothing
		// is shown.
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String jsonStr) {

			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
			}

			@Override
			public void noNetwork() {
			}
		});
	}

	/**
	 * 用于设置消息为已读的请求
	 */
	private class RequestReadMessage {
		/**
		 * The message id to report as read, serialized by JsonUtil.Object2Json into the request's
		 * "param".
		 */
		String messageId;
	}

	/**
	 * 注册用于公司关注状态改变的广播
	 */
	public void registerBoradcastReceiver() {
		// Listens for the same action that mHandler sends after a successful follow change.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("change_corp_status");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mBackBtn = (LinearLayout) findViewById(R.id.company_detail_back);
		mTitle = (TextView) findViewById(R.id.company_detail_title);
		// One dialog is created per activity and reused for every follow request.
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));

		mConcernLinearLayout = (LinearLayout) findViewById(R.id.company_introduce_concern);
		mUnConcernLinearLayout = (LinearLayout) findViewById(R.id.company_introduce_un_concern);
		mConcernLinearLayout.setOnClickListener(this);
		mUnConcernLinearLayout.setOnClickListener(this);
		// An empty company name leaves the layout's title text in place.
		if (!TextUtil.isEmpty(mCompany.getCorpName())) {
			mTitle.setText(mCompany.getCorpName());
		}
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		TabSpec introTab = initIntroduceTab();
		TabSpec recrTab = initemRecrTab();
		TabSpec discussTab = initemDiscussionTab();
		// Tabs are added at indexes 0, 1 and 2, matching INTRODUCE_TAB, RECR_TAB and
		// DISCUSSION_TAB.
		mTabHost.addTab(introTab);
		mTabHost.addTab(recrTab);
		mTabHost.addTab(discussTab);
		// Opens the tab chosen from the "TYPE" extra in onCreate.
		mTabHost.setCurrentTab(mCurrentTab);

		mIntroduceTab.setOnClickListener(this);
		mDiscussionTab.setOnClickListener(this);
		mRecrTab.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

	}

	/**
	 * 设置标题
	 */
	public void setTitile(String title) {
		mTitle.setText(title);
	}

	/**
	 * Applies the selected color and pixel size to the new tab label and restores the default
	 * style on the previous one.
	 */
	public void refreshTabBackground(TextView currentSelectView) {
		// Nothing happens when the label is already the selected one or no label has been
		// recorded.
		if (mSelectView != null && mSelectView != currentSelectView) {
			mSelectView.setTextColor(getResources().getColor(R.color.tab_default_color));
			mSelectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_default_text_size));
			currentSelectView.setTextColor(getResources().getColor(R.color.tab_current_color));
			currentSelectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_current_text_size));
			mSelectView = currentSelectView;
		}
	}

	/**
	 * 公司简介
	 * 
	 * @return
	 */
	private TabSpec initIntroduceTab() {
		TabSpec introSpec = mTabHost.newTabSpec(INTRODUCE_TAB + "");
		Intent introIntent = new Intent(mContext, CompanyIntroduceUI.class);
		introSpec.setIndicator(INTRODUCE_TAB + "").setContent(introIntent);
		return introSpec;
	}

	/**
	 * 所招岗位
	 * 
	 * @return
	 */
	private TabSpec initemRecrTab() {
		TabSpec recrSpec = mTabHost.newTabSpec(RECR_TAB + "");
		Intent recrIntent = new Intent(mContext, CompanyRecrUI.class);
		recrSpec.setIndicator(RECR_TAB + "").setContent(recrIntent);
		return recrSpec;
	}

	/**
	 * 讨论
	 * 
	 * @return
	 */
	private TabSpec initemDiscussionTab() {
		TabSpec discussionSpec = mTabHost.newTabSpec(DISCUSSION_TAB + "");
		Intent discussionIntent = new Intent(mContext, CompanyDiscussionUI.class);
		discussionSpec.setIndicator("3").setContent(discussionIntent);
		return discussionSpec;
	}

	@Override
	public void onClick(View v) {
		// Each tab label updates mCurrentTab, the cursor, the label style and the hosted tab in
		// that order; btLayout acts as the introduction tab.
		switch (v.getId()) {
		case R.id.company_introduce_concern: // 关注
			if (mPreferences.isLogged()) {
				concern();
			} else {
				// A guest is sent to log in first; onActivityResult resumes the follow request
				// when the log-in returns RESULT_OK.
				startActivityForResult(
						new Intent(mContext, LoginUI.class).putExtra("tip",
								getString(R.string.login_put_back_concern)), REQ_MSG_DETAIL);
			}
			break;
		case R.id.company_introduce_un_concern: // 取消关注
			// No log-in check here; this button is shown only when the company counts as followed.
			concern();
			break;
		case R.id.company_detail_back:
			onBackPressed();
			break;
		case R.id.btLayout:
		case R.id.company_introduce:
			mCurrentTab = INTRODUCE_TAB;
			initImageShow();
			refreshTabBackground(mIntroduceTab);
			setCurrentTab(mCurrentTab);
			break;
		case R.id.company_recr:
			mCurrentTab = RECR_TAB;
			initImageShow();
			refreshTabBackground(mRecrTab);
			setCurrentTab(RECR_TAB);
			break;
		case R.id.company_discussion:
			mCurrentTab = DISCUSSION_TAB;
			initImageShow();
			refreshTabBackground(mDiscussionTab);
			setCurrentTab(mCurrentTab);
			break;
		default:
			break;
		}

	}

	/**
	 * pageNum is a TabHost index, so it must be one of the three tab constants.
	 */
	public void setCurrentTab(int pageNum) {
		mTabHost.setCurrentTab(pageNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// concern() runs only when the log-in of REQ_MSG_DETAIL succeeded.
		case REQ_MSG_DETAIL:
			if (resultCode == RESULT_OK) {
				concern();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * Both are called only from mHandler, so the dialog opens and closes on the main thread.
	 */
	private void showDialog() {
		mProgressDialog.show();
	}

	private void hideDialog() {
		mProgressDialog.close();
	}

	/**
	 * 是否关注
	 */
	private void concern() {
		// Builds a followCorp command asking for the opposite of the current gz.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "followCorp"));

		// The request body holds the user id and a list with one entry for this company.
		FollowCorpItem followCorpItem = new FollowCorpItem();
		followCorpItem.uid = CampusApp.getUId();
		ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		// FollowCorpSubClass is a non-static inner class, so its instance must be created through
		// a FollowCorpItem.
		FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();
		sub.corpId = mCompany.getCorpId();
		// gz takes the requested state only once the server has accepted it, so a refused request
		// leaves gz, the buttons and the database as they were. mIsConcerned is set to the current
		// gz, because MSG_CONCERN_SUCCESS inverts it.
		if (gz == 1) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050100B02", "2");
			sub.isFollowed = false;
			mIsConcerned = true;
		} else {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S050100B02", "1");
			sub.isFollowed = true;
			mIsConcerned = false;
		}
		list.add(sub);
		// A follow request logs a follow event, an unfollow request an unfollow event.
		if (sub.isFollowed) {
			DJAnalyticsTracker.onEvent(mContext, mUid, "S060000B02", mFromDetail);
		} else {
			DJAnalyticsTracker.onEvent(mContext, mUid, "S060000B01", mFromDetail);
		}
		followCorpItem.followList = list;
		String json = JsonUtil.Object2Json(followCorpItem);
		// The command and the JSON body are sent as form pairs named "cmd" and "param".
		params.add(new BasicNameValuePair("param", json.toString()));
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				// Opens the loading dialog through the handler rather than directly from the
				// callback.
				mHandler.sendEmptyMessage(MSG_CONDERN_WAITING_SHOW);
			}

			@Override
			public void interpret(String jsonStr) {
				// The response's message is forwarded with either result message, though neither
				// case of handleMessage reads it.
				ResponseBean response = JsonUtil.getResponse(jsonStr);
				int code = response.getCode();
				String message = response.getMessage();
				// Only code 0 counts as success. Any other code closes the dialog and leaves gz as
				// it was.
				if (code == 0) {
					gz = sub.isFollowed ? 1 : 0;
					// The new gz is stored before this message is queued, so the success case
					// writes the requested state to the database.
					mHandler.obtainMessage(MSG_CONCERN_SUCCESS, message).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_CONCERN_FAIL, message).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void networkException(NetworkException e) {
				// Network failures show a toast and close the loading dialog. The loading dialog is
				// closed only by the concern success or fail messages, or by MSG_CONCERN_WAITING_HIDE.
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
				// Queued after the error toast, so the toast is shown first and then the dialog
				// closes.
				mHandler.sendEmptyMessage(MSG_CONCERN_WAITING_HIDE);

			}

			@Override
			public void noNetwork() {
				// Same two steps as a network error, with the no-network text in the toast.
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
				mHandler.sendEmptyMessage(MSG_CONCERN_WAITING_HIDE);

			}
		});
	}

	/**
	 * 关注/取消关注公司的请求参数
	 */
	public class FollowCorpItem {
		/**
		 * Serialized by JsonUtil.Object2Json as the "param" value of the followCorp command.
		 */
		String uid;
		ArrayList<FollowCorpSubClass> followList;

		public class FollowCorpSubClass {
			/**
			 * corpId names the company; isFollowed is the state being requested, not the current
			 * one.
			 */
			String corpId;
			boolean isFollowed;
		}
	}

	/**
	 * 返回时, 若从通知栏进入则发送刷新已读通知的广播
	 */
	@Override
	public void onBackPressed() {
		// The read-notification broadcast is sent after the activity has started finishing, and
		// only for entries from a notification.
		super.onBackPressed();
		// Carries the same message id that onCreate reported as read, so the receiving list can
		// refresh its entry.
		if (getIntent().getBooleanExtra("from_notification", false)) {
			Intent data = new Intent("com.cytavo.campus.refresh.read.notifications");
			data.putExtra("message_id_from_statusbar", getIntent().getStringExtra("message_id_from_statusbar"));
			sendBroadcast(data);
		}
		// The same right-slide pair that onPause uses by default.
		super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	};

	/**
	 * 动画 滑动效果 
	 */
	@Override
	protected void onPause() {
		// The custom pair from setActivityAnim applies to one pause only; afterwards the flag goes
		// back to the default slide.
		if (isStartAnim) {
			super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			super.overridePendingTransition(mAnimationIn, mAnimtaionOut);
			isStartAnim = true;
		}
		super.onPause();
	}

	public void refreshCount() {
		// More than 99 topics shows "99+": 150 gives "99+" and 42 gives "42". A negative count
		// leaves both labels unchanged.
		if (mCompany.getTopicNum() > 99) {
			mDiscussionTab.setText(getString(R.string.company_discussion));
			mdiscussion_count.setText("99+");
		} else if (mCompany.getTopicNum() >= 0 && mCompany.getTopicNum() <= 99) {
			mdiscussion_count.setText(mCompany.getTopicNum() + "");
			mDiscussionTab.setText(getString(R.string.company_discussion));
		}
	}

	public void setActivityAnim(int in, int out) {
		// Takes effect at the next onPause, which then resets isStartAnim to true.
		isStartAnim = false;
		mAnimationIn = in;
		mAnimtaionOut = out;
	}
}
