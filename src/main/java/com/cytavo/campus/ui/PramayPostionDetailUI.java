/*
 * Shows the detail screen for one job posting. onCreate reads the job id from the "recr" intent
 * extra and requests the position detail from the server. Every network callback only posts a
 * message code to mHandler, and MyHandler.handleMessage does all the view work on the main thread.
 * The detail response fills the shared fields list, mSimpleJob and mCompany, and sets mApply and
 * mFav. The click handlers for company, apply, favorite and share then read these fields.
 * Thumbnails for the web content are also pushed into the page through JsInterface.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SimpleJob;
import com.cytavo.campus.bean.SimpleJobInfoList;
import com.cytavo.campus.bean.SubPositionBeen;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.widget.LinkingOutDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.MyScrollView;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.compaus.share.ShareActivity;
import com.cytavo.compaus.share.WeiboAuthActivity;
import com.cytavo.compaus.share.weixin.WeixinShareUtils;
import com.tencent.weibo.utils.Base64Encoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * showPicture is the OnWebViewClickListener callback; onClick serves the layouts registered in
 * findView.
 */
public class PramayPostionDetailUI extends BaseActivity implements View.OnClickListener ,Analytics,
		JsInterface.OnWebViewClickListener{

	/**
	 * Message code that makes MyHandler run getThumbnail.
	 */
	private static final int MSG_RECRUIT_CONTENT_LOAD_FINISH = 11007;
	/**
	 * A Handler created with no arguments binds to the Looper of the constructing thread. The
	 * activity is built on the main thread, so every handleMessage branch may touch views.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * Request codes passed to startActivityForResult by the share methods; onActivityResult
	 * matches them to decide which token keys to write.
	 */
	static final int REQUEST_SINA_WEIBO = 2000;
	static final int REQUEST_RENREN = 2001;
	static final int REQUEST_TENCENT = 2002;

	/**
	 * Overwritten with the width and height of each thumbnail bitmap as it finishes loading, then
	 * forwarded to changeDloadImagewh.
	 */
	private int mRealwidth = 135;
	private int mRealhight = 98;

	private Preferences mPreferences;
	private DatabaseCenter mDatabaseCenter;
	private EnterpriseInfo mCompany;
	private String mUid;
	private User mUser;

	/**
	 * Message codes for MyHandler. Each value must stay distinct from all the other codes in the
	 * handleMessage switch, or the duplicate case labels will not compile.
	 */
	private static final int DISMISS_DIALOG = 16005;

	private static final int SHOW_DIALOG = 16003;

	private static final int HIDE_REFRESH_VIEW = 666666;

	private static final int REQUEST_DATA_SUCCESS = 16001;

	private static final int REQUEST_DATA_FAIL = 16002;

	private static final int SHOW_REFRESH_VIEW = 777777;

	private static final int APPLAY_DATA_SUCCESS = 16009;

	private static final int NETWORK_ERROR = 999999;

	private static final int NETWORK_NULL = 888888;

	private static final int JSON_ERROR = 555555;

	private static final int APPLAY_DATA_FOR_WEB = 169999;

	/**
	 * Chooses the wording in the MSG_INVENT_* branches: 1 gives the accept messages, any other
	 * value gives the ignore messages.
	 */
	private int isacceptTemp = 0;

	private RelativeLayout mApplay;
	private RelativeLayout mColect;
	private RelativeLayout mShare;
	private LinearLayout mEndLayout;
	private TextView mEndTV;
	private TextView favTV;
	private TextView applyTV;
	private LinearLayout mApplyLayout;
	private LinearLayout mConcernLinearLayout;
	private LinearLayout mUnConcernLinearLayout;
	private LinearLayout mMoreSelectLinearLayout;

	private LoadingDialog mProgressDialog;

	private String mJid;
	private TextView titleName;
	TextView workYear;

	private City mCity;
	private SimpleJob mSimpleJob;
	private SimpleJobInfoList list;

	private MyScrollView mScrollView;
	private TextView mintro;

	private TextView mJobName;
	private TextView mTitle;
	private TextView mJobType;
	private TextView mCompanyType;
	private TextView mLiveCity;
	private TextView mMoney;
	private TextView mInfoCompanyType;
	private TextView mDepartment;
	private TextView mWorkYear;
	private TextView mPeopleCount;
	
	private LinearLayout mdiscussLayout;
	private LinearLayout mStrategyLayout;
	private TextView discussionCountTV;
	private TextView strategyCountTV;
	private LinearLayout mCompanyName;
	private String inventId;
	private String userid;
	/**
	 * When non-null, this text replaces the default failure toast in MSG_INVENT_FAILED.
	 */
	private int ingorReson = -1;
	private String failedStrMSG = null;

	/**
	 * Status flags copied from the detail response in refreshView, where 1 means applied or
	 * favorited. follow sets mFav to the value it just sent once the server answers with code 0.
	 */
	private int mApply = 0;
	private int mFav = 0;

	/**
	 * Index-aligned with mThumbnailsPath; showPicture reads the same index from both lists.
	 */
	private ArrayList<String> mImgsPath;
	private ArrayList<String> mThumbnailsPath;
	private LinearLayout gocompany;
	private LinearLayout back_to_message;
	private Context mContext;
	
	/**
	 * Image descriptors that getThumbnail walks, in order; the loop index becomes the image index
	 * used in the web page.
	 */
	private ArrayList<EnterpriseInfo.ImageInfo> mRecrImgSrcs;
	
	private JsInterface mJsInterface;
	private View mOperateParent;
	/**
	 * isShowingEmialDialog goes true after the apply-redirect dialog is shown, and false when its
	 * positive button is pressed or the dialog is cancelled.
	 */
	private boolean isShowingWebDialog;
	private boolean isShowingPhoneDialog;
	private boolean isShowingEmialDialog;
	
	private View mProgressBar;
	
	public void setUser(User user) {
		this.mUser = user;
	}
	/**
	 * Local logo file for Weixin sharing. getLogoPath returns it only when the file exists. A null
	 * value makes new File throw, which getLogoPath catches before returning null.
	 */
	String mLogoPath;
	
	
	public static final String TAG = "PramayPostionDetailUI";
	private static final int DISSMISS_FOLLOW_DIALGO = 11012;
	
	/**
	 * Target thumbnail size. It goes into both the cache file name and the image transfer request
	 * in getThumbnail.
	 */
	private int mheight;
	private int mwidth;

	/**
	 * mSimpleJob and mCity are created before findView and initData. Until the detail response
	 * arrives, code that reads them sees empty objects, not null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppostiondetail);
		mContext = this;
		mSimpleJob=new SimpleJob();
		mCity=new City();
		findView();
		initData();
	}

	/**
	 * Looks up the views and registers this activity as the click listener. It also reads the
	 * isPractice flag from the intent.
	 */
	private void findView() {
		titleName = (TextView) findViewById(R.id.titleName);
		
		workYear = (TextView) findViewById(R.id.workYear);
		mdiscussLayout =(LinearLayout) findViewById(R.id.discuss_layout);
		mStrategyLayout = (LinearLayout) findViewById(R.id.strategy_layout);
		mCompanyName = (LinearLayout) findViewById(R.id.company_name);
		discussionCountTV = (TextView) findViewById(R.id.discussiontv);
		strategyCountTV = (TextView) findViewById(R.id.strategytv);
		mCompanyName.setOnClickListener(this);
		mdiscussLayout.setOnClickListener(this);
		mStrategyLayout.setOnClickListener(this);
		isPractice = getIntent().getBooleanExtra("isPractice", false);
		mApplay = (RelativeLayout) findViewById(R.id.relay_applay);
		mColect = (RelativeLayout) findViewById(R.id.relay_colect);
		mShare = (RelativeLayout) findViewById(R.id.relay_share);
		mEndLayout = (LinearLayout) findViewById(R.id.lay_end_tip);
		mEndTV = (TextView) findViewById(R.id.end_tip_tv);
		favTV = (TextView) findViewById(R.id.company_introduce_text);
		applyTV = (TextView) findViewById(R.id.company_introducea);
		mintro = (TextView) findViewById(R.id.intro);

		mJobName = (TextView) findViewById(R.id.job_name);
		mTitle = (TextView) findViewById(R.id.info_title);
		mJobType = (TextView) findViewById(R.id.info_jobtype);
		mCompanyType = (TextView) findViewById(R.id.info_job_type);
		mLiveCity = (TextView) findViewById(R.id.info_address);
		mMoney = (TextView) findViewById(R.id.info_money);
		mInfoCompanyType = (TextView) findViewById(R.id.info_company_type);
		mDepartment = (TextView) findViewById(R.id.info_department);
		mWorkYear = (TextView) findViewById(R.id.info_work_year);
		mPeopleCount = (TextView) findViewById(R.id.info_people_count);

		back_to_message = (LinearLayout) findViewById(R.id.back_to_message);
		back_to_message.setOnClickListener(this);

		gocompany = (LinearLayout) findViewById(R.id.gocompany);

		// initData replaces these three lists with new empty ones right after.
		mRecrImgSrcs = new ArrayList<EnterpriseInfo.ImageInfo>();
		mThumbnailsPath = new ArrayList<String>();
		mImgsPath = new ArrayList<String>();
		mProgressBar=findViewById(R.id.refresh_progress);

		mApplyLayout=(LinearLayout) findViewById(R.id.btLayout_applay);
		mApplyLayout.setOnClickListener(this);
		
		mConcernLinearLayout = (LinearLayout)findViewById(R.id.company_introduce_concern);
		mUnConcernLinearLayout = (LinearLayout)findViewById(R.id.company_introduce_un_concern);
		mConcernLinearLayout.setOnClickListener(this);
		mUnConcernLinearLayout.setOnClickListener(this);
		
		mMoreSelectLinearLayout = (LinearLayout)findViewById(R.id.lay_share_select);
		mMoreSelectLinearLayout.setOnClickListener(this);
	}

	/**
	 * System.gc only asks the runtime to collect; it does not wait for or force a collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * getPositionInfo runs before mProgressDialog exists. Messages posted during onCreate are
	 * handled on the main Looper only after onCreate returns. The detail path also only toggles
	 * mProgressBar, which findView has already set.
	 */
	private void initData() {
		mCompany=new EnterpriseInfo();
		mDatabaseCenter=new DatabaseCenter(mContext);
		mPreferences=Preferences.getInstance(mContext);
		mUid=CampusApp.getUId();
		// getExtras must be non-null here; its "recr" string is the job id used by the detail,
		// apply and follow requests.
		mJid = getIntent().getExtras().getString("recr");
		getPositionInfo(mUid,mJid);
		
		// Sets up the shared ImageLoader singleton with the library's default configuration for
		// this context.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		mRecrImgSrcs = new ArrayList<EnterpriseInfo.ImageInfo>();
		mThumbnailsPath = new ArrayList<String>();
		mImgsPath = new ArrayList<String>();
		
		// The dialog opened by follow's MSG_CONDERN_WAITING_SHOW and closed by hideDialog.
		mProgressDialog=new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Sends cmd=getPositionDetail with a JSON param serialized from SubPositionBeen. The uid set
	 * in the request comes from the mUid field; the uid argument is not read.
	 */
	private void getPositionInfo(String uid, String jid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getPositionDetail"));
    	SubPositionBeen request=new SubPositionBeen();
		request.setUid(mUid);
		request.setJid(jid);
		LogUtil.i("params", JsonUtil.Object2Json(request));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(PramayPostionDetailUI.this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			// Per-request flag. If cancelProgress runs after an error handler has set it,
			// HIDE_REFRESH_VIEW is skipped.
			private boolean isError = false;

			@Override
			public void launchProgress() {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}

			@Override
			public void interpret(String job) {
				LogUtil.i("json","json="+job);
				list = JsonUtil.getSimpleJob(mContext, job);
				// Code 0 means success. The job is kept, and its company id and name are copied
				// into mCompany, which strategy_layout passes on. The parsed list itself stays in
				// the field for refreshView to read counts and statuses.
				if (list.getCode()==0) {
					mSimpleJob = list.getJob();
					mCompany.setCorpId(mSimpleJob.getCid());
					mCompany.setCorpName(mSimpleJob.getCorpName());
					mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
				} else {
					// JSON_ERROR is sent with no obj, so that branch has no tip to show.
					// handlerError then queues the SHOW_REFRESH_VIEW toast.
					Message message=mHandler.obtainMessage();
					message.what=JSON_ERROR;
					mHandler.sendMessage(message);
					handlerError();
				}
			}

			@Override
			public void cancelProgress() {
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				if (!isError) {
					mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				}
			}

			@Override
			public void noNetwork() {
				// A missing network or a network exception also marks the request failed, so the
				// data-empty toast follows the network toast.
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
				handlerError();
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
				handlerError();
			}

			private void handlerError() {
				isError = true;
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

		});
	}



	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids not listed fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.back_to_message:// 返回
			PramayPostionDetailUI.this.finish();
			break;
		
		case R.id.company_name:
			LogUtil.i("CCCCCCC","group click");
			EnterpriseInfo ainfo = new EnterpriseInfo();
			ainfo.setCorpId(mSimpleJob.getCid());
			ainfo.setCorpName(mSimpleJob.getCorpName());
			// Navigation needs a company id that is non-empty and not "0". For example, with cid
			// "0" no activity starts, but the analytics event below is still sent.
			if (!TextUtil.isEmpty(mSimpleJob.getCid()) && !(TextUtil.isEmpty(mSimpleJob.getCid())||mSimpleJob.getCid().equals("0"))) {
				Intent mintent = new Intent(mContext, CompanyDetailUI.class);
				mintent.putExtra("from_corp", true);
				mintent.putExtra("corp", ainfo);
				mintent.putExtra("from", "7");
				// TYPE 0 opens CompanyDetailUI for the company itself; the discussion branch sends
				// the same extras with TYPE 2.
				mintent.putExtra("TYPE", 0);
				startActivity(mintent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			// Wrapped in try so a tracker failure cannot stop the click handling.
			try {
				DJAnalyticsTracker.onEvent(mContext,
						CampusApp.getUId(), "S030200E01",
						"4");
			} catch (Exception e) {
			}
			break;
		// The concern and un-concern buttons both call follow, which sends the opposite of the
		// current mFav. Only this branch logs an analytics event.
		case R.id.company_introduce_concern:
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S140100B02", "0");
			follow();
			break;

		case R.id.company_introduce_un_concern:
			follow();
			break;
			
		case R.id.discuss_layout:
			LogUtil.i("CCCCCCC","group click");
			EnterpriseInfo info = new EnterpriseInfo();
			info.setCorpId(mSimpleJob.getCid());
			info.setCorpName(mSimpleJob.getCorpName());
			if (!TextUtil.isEmpty(mSimpleJob.getCid()) && !(TextUtil.isEmpty(mSimpleJob.getCid())||mSimpleJob.getCid().equals("0"))) {
				Intent intent = new Intent(mContext, CompanyDetailUI.class);
				intent.putExtra("from_corp", true);
				intent.putExtra("corp", info);
				intent.putExtra("from", "7");
				intent.putExtra("TYPE", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			try {
				DJAnalyticsTracker.onEvent(mContext,
						CampusApp.getUId(), "S030200E01",
						"4");
			} catch (Exception e) {
			}
			break;
		case R.id.strategy_layout:
			Intent strategyIntent = new Intent();
			// mCompany has the company id and name only after a successful detail response; before
			// that it is the empty object from initData.
			strategyIntent.putExtra("MCOMPANYDATA", mCompany);
			strategyIntent.setClass(mContext, CompanyChapterUI.class);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			startActivity(strategyIntent);
			break;

		// Logs the event and then submits the application for the current user and job id.
		case R.id.btLayout_applay:
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S140100B01", "0");
			applyOnline(mUid, mJid);
			break;
		case R.id.lay_share_select:
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S140100B03", "0");
			shareWithFriends();
			break;
		default:
			break;
		}
	}
	
	private boolean isPractice;

	/**
	 * Shown when the apply request returns code 508. The negative button favorites the job when
	 * mFav is 0 and then dismisses. The positive button clears the cancel and dismiss listeners
	 * before opening the web page and dismissing, so none of them fires during that dismiss. The
	 * title argument is not read.
	 */
	private void showEmailHrefDialog(String title) {
		final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.hideTitle();	
		linkingOutDialog.setUrlText(getResources().getString(R.string.ppostion_detail_tip));
		linkingOutDialog.setPositiveText(getString(R.string.ppostion_compleatpop));
		linkingOutDialog.setNegativeText(getString(R.string.ppostion_colectandsend));
		linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFav == 0) {
					follow();
				}
				linkingOutDialog.dismiss();
			}
		});
		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "4");
				isShowingEmialDialog = false;
				linkingOutDialog.setCancleListener(null);
				linkingOutDialog.setOnDismissListener(null);
				toWebPage();
				linkingOutDialog.dismiss();
			}
		});
		linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "4");
				isShowingEmialDialog = false;
			}
		});
		linkingOutDialog.show();
		isShowingEmialDialog = true;
	}

	/**
	 * Message codes whose handler branches show fixed toasts, or the message text carried in obj.
	 */
	private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
	private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;
	private static final int MSG_SEND_EMAIL_MESSAGE_SUCCESS = 11018;
	private static final int MSG_SEND_EMAIL_MESSAGE_FAIL = 11019;
	private static final int MSG_SEND_EMAIL_MESSAGE_OVER_TIMES = 11020;
	
	private static final int MSG_CONCERN_SUCCESS = 11004;
	private static final int MSG_CONCERN_FAIL = 11005;
	private static final int MSG_CONDERN_WAITING_SHOW = 11013;

	/**
	 * Small values, but distinct from every other code in the handler switch.
	 */
	private static final int MSG_INVENT_SUCCESS = 18;
	private static final int MSG_INVENT_FAILED = 19;


	/**
	 * Opens AdvertiseFromWebUI with a fixed title and a fixed url as intent extras.
	 */
	private void toWebPage() {
		String applyUrl = "http://www.jobsite.example";
		if (!applyUrl.equals("")) {
			Intent GGIntent = new Intent();
			GGIntent.setClass(mContext, AdvertiseFromWebUI.class);
			GGIntent.putExtra("title", "求职网");
			GGIntent.putExtra("url", applyUrl);
			startActivity(GGIntent);	
		}
	}


	/**
	 * Sends cmd=postPosition. Code 0 queues APPLAY_DATA_SUCCESS. Code 508 queues
	 * APPLAY_DATA_FOR_WEB, which opens showEmailHrefDialog. Any other code queues JSON_ERROR and
	 * then SHOW_REFRESH_VIEW.
	 */
	private void applyOnline(String mUid, String jid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "postPosition"));
		SubPositionBeen request=new SubPositionBeen();
		request.setUid(mUid);
		request.setJid(jid);
		LogUtil.i("params", JsonUtil.Object2Json(request));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		NetworkManager.getInstance(PramayPostionDetailUI.this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			private boolean isError = false;
			
			@Override
			public void launchProgress() {
				mHandler.sendEmptyMessage(SHOW_DIALOG);
			}

			@Override
			public void interpret(String info) {
				LogUtil.i("json","json="+info);
				ResponseBean list = JsonUtil.getResponse(info);
				int code = list.getCode();
				list.getMessage();
				if (code == 0) {
					mHandler.sendEmptyMessage(APPLAY_DATA_SUCCESS);
					// The early return leaves interpret; isError stays false, so cancelProgress
					// may still queue HIDE_REFRESH_VIEW.
					return;
				}else if (code==508) {
					mHandler.sendEmptyMessage(APPLAY_DATA_FOR_WEB);
				}else{
					Message messagea=mHandler.obtainMessage();
					messagea.what=JSON_ERROR;
					mHandler.sendMessage(messagea);
					handlerError();
				}
			}

			@Override
			public void cancelProgress() {
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				if (!isError) {
					mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				}
			}

			// Unlike the detail request, these network callbacks do not call handlerError, so only
			// the network toast is shown and isError stays false.
			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}

			private void handlerError() {
				isError = true;
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}

		});
	}

    /**
     * Plain holder with uid and purposeLink fields, laid out for JSON serialization.
     */
    class RequestCreateLinkNotice {
        String uid;
        String purposeLink;
    }

	/**
	 * Toggles the favorite state with cmd=favPosition, sent as a POST. The param is a
	 * FollowCorpItem holding one entry whose isFav is the inverse of mFav. For example, with mFav
	 * 0 it sends isFav 1; on code 0 mFav becomes 1 and the handler shows the un-concern layout.
	 * With mJid null, the entry keeps positionId null and isFav 0.
	 */
	private void follow() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "favPosition"));
		FollowCorpItem followCorpItem = new FollowCorpItem();
		followCorpItem.uid = mUid;
		ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();
		if (mJid != null) {
			sub.positionId = mJid;
			if (mFav == 1) {
				sub.isFav = 0;
			} else {
				sub.isFav = 1;
			}
		}
		
		list.add(sub);
		followCorpItem.positionList = list;
		String json = JsonUtil.Object2Json(followCorpItem);
		params.add(new BasicNameValuePair("param", json.toString()));
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			public void launchProgress() {
				mHandler.sendEmptyMessage(MSG_CONDERN_WAITING_SHOW);
			}

			public void interpret(String response) {
				ResponseBean list = JsonUtil.getResponse(response);
				int code = list.getCode();
				String stingerMessage = list.getMessage();
				if (code == 0) {
					// mFav is updated here, before the message is queued, so the
					// MSG_CONCERN_SUCCESS branch reads the new state to choose layouts and toast.
					mFav = sub.isFav;
					mHandler.obtainMessage(MSG_CONCERN_SUCCESS, stingerMessage).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_CONCERN_FAIL, stingerMessage).sendToTarget();
				}
			}

			public void cancelProgress() {
				// Closes the LoadingDialog when the request ends, whatever the outcome.
				mHandler.obtainMessage(DISSMISS_FOLLOW_DIALGO).sendToTarget();
			}

			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}

			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		});
	}

	/**
	 * Returns true only for the exact string "0". A null argument throws NullPointerException at
	 * equals. refreshView uses it to show the fixed fallback label when the position function id
	 * is "0".
	 */
	boolean contain(String integer) {
		if (integer.equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * A non-static inner class, so each branch can read and write the activity's fields and views
	 * directly.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case REQUEST_DATA_SUCCESS:		
				refreshView();		
				break;
			case APPLAY_DATA_FOR_WEB:
				// The argument comes from the job loaded by the detail request.
				showEmailHrefDialog(mSimpleJob.getTitle());
				break;
			case MSG_RECRUIT_CONTENT_LOAD_FINISH:
				getThumbnail();
				break;
			case APPLAY_DATA_SUCCESS:
				// A duration of 1 equals Toast.LENGTH_LONG; the literal 0 in later branches equals
				// LENGTH_SHORT.
				Toast.makeText(mContext,
						"职位申请成功！", 1).show();
				changeApplyBt();
				Intent intenta = new Intent();
				// After a successful application, the button is greyed out and an action string is
				// broadcast for any registered receiver.
				intenta.setAction("change_position_Send");
				sendBroadcast(intenta);
				break;
			case MSG_CONDERN_WAITING_SHOW:
				showDialog();
				break;
			// Reaches here only after follow's interpret has already stored the new mFav. 1 shows
			// the un-concern layout and the favorited toast; 0 shows the opposite.
			case MSG_CONCERN_SUCCESS:// 用户关注职位
				Intent intent = new Intent();
				intent.setAction("change_position_Colection");
				if (mFav == 1) {
					mConcernLinearLayout.setVisibility(View.GONE);
					mUnConcernLinearLayout.setVisibility(View.VISIBLE);
					ToastFactory.getToast(mContext, getString(R.string.recr_detail_colect_success)).show();
				} else {
					mConcernLinearLayout.setVisibility(View.VISIBLE);
					mUnConcernLinearLayout.setVisibility(View.GONE);
					ToastFactory.getToast(mContext, getString(R.string.recr_detail_uncolect_success)).show();
				}

				sendBroadcast(intent);
				hideDialog();
				break;
			case JSON_ERROR:
				// The obj, when present, is the server message text; nothing is shown when the tip
				// is empty.
				String tip=(String) msg.obj;
				if (!TextUtil.isEmpty(tip)) {
					ToastFactory.getToast(mContext, tip).show();
				}
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();
				break;
			// The detail and apply requests use the inline mProgressBar; follow uses the modal
			// LoadingDialog instead.
			case SHOW_DIALOG:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case SHOW_REFRESH_VIEW:
				ToastFactory.getToast(mContext, getString(R.string.data_null)).show();
				break;
			case DISMISS_DIALOG:
				mProgressBar.setVisibility(View.GONE);
				break;
			case DISSMISS_FOLLOW_DIALGO:
				hideDialog();
				break;
			case MSG_CONCERN_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.company_introduce_concern_fail)).show();
				hideDialog();
				break;
			case MSG_SEND_HREF_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext, getString(R.string.href_message_success)).show();
				break;
			case MSG_SEND_HREF_MESSAGE_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
				break;
			case MSG_INVENT_SUCCESS:
				if (isacceptTemp==1) {
					Toast.makeText(PramayPostionDetailUI.this, "成功接受该邀请", 0).show();
				}else{
					Toast.makeText(PramayPostionDetailUI.this, "成功忽略该邀请", 0).show();
				}
				break;
			case MSG_INVENT_FAILED:
				if (isacceptTemp==1) {
					if (failedStrMSG!=null) {
						Toast.makeText(PramayPostionDetailUI.this, failedStrMSG, 0).show();
					}else{
						Toast.makeText(PramayPostionDetailUI.this, "无法接受该邀请", 0).show();
					}	
				}else{
					if (failedStrMSG!=null) {
						Toast.makeText(PramayPostionDetailUI.this, failedStrMSG, 0).show();
					}else{
						Toast.makeText(PramayPostionDetailUI.this, "无法忽略该邀请", 0).show();
					}
				}
				break;
			case MSG_SEND_EMAIL_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext, getString(R.string.href_message_success_mail)).show();
				break;
			case MSG_SEND_EMAIL_MESSAGE_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
				break;
			case MSG_SEND_EMAIL_MESSAGE_OVER_TIMES:
				String message=(String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					ToastFactory.getToast(mContext, message).show();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 1、请求数据成功之后刷新职位讨论和攻略数
		 * 2、如果职位过期，那么隐藏申请、收藏和分享view
		 * 3、填充职位信息
		 * 4、根据申请和收藏状态更新按钮
		 */
		private void refreshView() {
			// A strategy or topic count of zero or less disables its layout so clicks do nothing.
			if (list.getStrategyCount()<=0) {
				mStrategyLayout.setEnabled(false);
			}else{
				mStrategyLayout.setEnabled(true);
			}
			if (list.getTopicCount()<=0) {
				mdiscussLayout.setEnabled(false);
 			}else{
 				mdiscussLayout.setEnabled(true);
 			}
			
			// Counts above 99 show " 99+ ". For example, 150 gives " 99+ ", 7 gives "7", and -1
			// leaves the old text in place.
			if (list.getTopicCount()>99) {
				discussionCountTV.setText(" 99+ ");
			}else if (list.getTopicCount()>=0&&list.getTopicCount()<=99) {
				discussionCountTV.setText(list.getTopicCount()+"");
			}
			if (list.getStrategyCount()>99) {
				strategyCountTV.setText(" 99+ ");
			}else if (list.getStrategyCount()>=0&&list.getStrategyCount()<=99) {
				strategyCountTV.setText(list.getStrategyCount()+"");
			}
			
			// A valid, unexpired job shows the apply, favorite and share bar. Otherwise the bar is
			// hidden and the end tip shows the formatted end date.
			if (mSimpleJob.isValid() && !mSimpleJob.isExpired()) {
				mApplay.setVisibility(View.VISIBLE);
				mColect.setVisibility(View.VISIBLE);
				mShare.setVisibility(View.VISIBLE);
				mEndLayout.setVisibility(View.GONE);
			} else {
				mApplay.setVisibility(View.GONE);
				mColect.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				mEndLayout.setVisibility(View.VISIBLE);
				mEndTV.setText("该职位已于"
						+ TimeTools.parseTimeString(mContext,mSimpleJob.getEndDate(), true) + "结束");
			}
			
			// A comma-separated city field is mapped id by id to names, each followed by a space.
			// For example, "1,2" gives two names with a trailing space, and non-numeric parts are
			// skipped. A single id is parsed directly; if it is not a number, mCityStrs keeps its
			// previous value.
			if (!TextUtils.isEmpty(mSimpleJob.getCity()) && mSimpleJob.getCity().contains(",")) {
				String[] ids = mSimpleJob.getCity().split(",");
				StringBuffer sb = new StringBuffer();
				for (String id : ids) {
					try {
						sb.append(
								TextUtil.getCityNameFromId(mContext, Integer.parseInt(id))).append(
								" ");
					} catch (NumberFormatException e) {

					}
					// sb is never null here, so mCityStrs is rewritten on every pass, and after
					// the loop it holds all the names.
					if (sb != null) {
						mCityStrs = sb.toString();
					}
				}
			} else {
				try {
					mCityStrs = TextUtil.getCityNameFromId(mContext, Integer.parseInt(mSimpleJob.getCity()));
				} catch (NumberFormatException e) {

				}
			}
				mLiveCity.setText(mCityStrs);
			mintro.setText(mSimpleJob.getIntro());
			String workyear = null;
			try {
				// This lookup catches every Exception; the salary, function and industry lookups
				// below catch only NumberFormatException.
				workyear = DictionaryDataManager.getInstance().getValueById(mContext, "experence.txt", mSimpleJob.getPositionExperience());
			} catch (Exception e) {
			}
			
			String jobType = null;
			try {
				jobType = DictionaryDataManager.getInstance().getValueById(mContext, "position_type.txt", Long.parseLong(mSimpleJob.getPositionFunction()));
			} catch (NumberFormatException e) {
			}
			
			String money = null;
			try {
				money = DictionaryDataManager.getInstance().getValueById(mContext, "salary.txt", Long.parseLong(mSimpleJob.getSalary()));
			} catch (NumberFormatException e) {
			}
			
			String companyType = null;
			// Industry ids follow the same comma-split pattern as the city. Note that the industry
			// text (companyType) goes into mJobType, while the function text (jobType) goes into
			// mCompanyType.
			if (!TextUtil.isEmpty(mSimpleJob.getPositionIndustry()) && mSimpleJob.getPositionIndustry().contains(",")) {
				String[] ids = mSimpleJob.getPositionIndustry().split(",");
				StringBuffer sb = new StringBuffer();
				for (String id : ids) {
					try {
						sb.append(
								DictionaryDataManager.getInstance().getValueById(mContext, "industry.txt", Long.parseLong(id))).append(
								" ");
					} catch (NumberFormatException e) {

					}
					if (sb != null) {
						companyType = sb.toString();
					}
				}
			} else {
				try {
					companyType = DictionaryDataManager.getInstance().getValueById(mContext, "industry.txt", Long.parseLong(mSimpleJob.getPositionIndustry()));
				} catch (NumberFormatException e) {

				}
			}
			
			mJobName.setText(mSimpleJob.getName());
			mTitle.setText(mSimpleJob.getCorpName());
			mJobType.setText(companyType);
			
			// Falls back to the fixed label when the function lookup gave nothing or the function
			// id is "0".
			if (!TextUtil.isEmpty(jobType)&& !contain(mSimpleJob.getPositionFunction())) {
				mCompanyType.setText(jobType);
			} else {
				mCompanyType.setText("其它");
			}
			
			// An empty salary lookup shows the fixed fallback label instead.
			if (TextUtils.isEmpty(money)) {
				money = "面议";
			}
			
			mMoney.setText(money);
			String gsxz = null;
			// Company quality codes 10 to 14 map to fixed labels. Any other value leaves gsxz
			// null, and a TextView shows null text as empty.
			switch (mSimpleJob.getCorpQuality()) {
			case 10:
				gsxz = "外资·合资";
				break;
			case 11:
				gsxz = "私营·股份制企业";
				break;
			case 12:
				gsxz = "国有企业";
				break;
			case 13:
				gsxz = "非营利·事业单位";
				break;
			case 14:
				gsxz = "其他";
				break;
			}
			mInfoCompanyType.setText(gsxz);
			if (TextUtil.isEmpty(mSimpleJob.getDepartment())) {
				mDepartment.setText("未知");
			} else {
				mDepartment.setText(mSimpleJob.getDepartment());
			}
			// getRecruitType()+"" is never empty, so only recruitType 2 decides. With 2, the title
			// and work-year fields switch to the internship wording; otherwise the experience
			// lookup or the unknown label is shown.
			if (!TextUtil.isEmpty(mSimpleJob.getRecruitType()+"")&&mSimpleJob.getRecruitType()==2) {
				titleName.setText("实习信息");
				workYear.setText("招聘对象:");
				mWorkYear.setText("实习生");
			}else{
				titleName.setText("职位信息");
				if (!TextUtil.isEmpty(workyear)) {
					mWorkYear.setText(workyear);
				} else {
					mWorkYear.setText("未知");
				}
			}
			mPeopleCount.setText(mSimpleJob.getHeadCountStr());
			// An apply status of 1 greys out the apply button. The favorite status picks which of
			// the concern and un-concern layouts is visible.
			mApply = list.getApplyStatus();
			mFav = list.getFavStatus();
			if (mApply == 1) {// 如果已申请职位，把申请按钮置灰
				applyTV.setText(getResources().getString(R.string.send_already));
				mApplyLayout.setEnabled(false);
			}
			if (mFav ==1) {
				mConcernLinearLayout.setVisibility(View.GONE);
				mUnConcernLinearLayout.setVisibility(View.VISIBLE);
			}else{
				mConcernLinearLayout.setVisibility(View.VISIBLE);
				mUnConcernLinearLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Same greying as the already-applied branch of refreshView, used after a successful
		 * application.
		 */
		private void changeApplyBt() {
			applyTV.setText(getResources().getString(R.string.send_already));
			mApplyLayout.setEnabled(false);
		}
	}
	/**
	 * Kept across refreshView calls, so a failed single-id parse keeps the last city text.
	 */
	private String mCityStrs;

    /**
     * JSON body for follow, serialized by JsonUtil.Object2Json. FollowCorpSubClass is a non-static
     * inner class, so follow creates it through an outer instance with followCorpItem.new.
     */
    public static class FollowCorpItem {
        String uid;
        ArrayList<FollowCorpSubClass> positionList;

        public class FollowCorpSubClass {
            String positionId;
            int isFav;
        }
    }


	@Override
	public void showPicture(String index) {
		// Returns early until both image lists have entries. After that, index must be a decimal
		// string inside both lists, or Integer.valueOf or get throws.
		if (mImgsPath.size() == 0 || mThumbnailsPath.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PicturePreviewPopup.class);
		intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(index)));
		intent.putExtra("thumbnail_url", mThumbnailsPath.get(Integer.valueOf(index)));
		startActivity(intent);
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0200B01", "0");
	}

	private void shareWithFriends() {
		showMenu();
	}
	/**
	 * Registers the share option listeners each time the menu opens, then slides the options panel
	 * in with ops_in. A touch-down above the panel's top edge closes the menu and consumes the
	 * event.
	 */
	private void showMenu() {
		View view = PramayPostionDetailUI.this.findViewById(R.id.menus);
		final View ops = view.findViewById(R.id.ops);

		int[] ids = {R.id.op_renren, R.id.op_pengyouquan, R.id.op_sina_weibo, R.id.op_sms,
				R.id.op_weixin,R.id.op_tengxunweibo };
		for (int i = 0; i < ids.length; i++) {
			ops.findViewById(ids[i]).setOnClickListener(mOnOpClickListener);
		}

		Animation show = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.ops_in);

		ops.setAnimation(show);
		view.setVisibility(View.VISIBLE);
		ops.setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				if (me.getY() < ops.getTop() && me.getAction() == MotionEvent.ACTION_DOWN
						&& view.getVisibility() == View.VISIBLE) {
					hideMenu();
					return true;
				}
				return false;
			}
		});
	}

	private void hideMenu() {
		final View view = this.findViewById(R.id.menus);

		// Returns early when the menu is already hidden, so repeated calls, such as the one after
		// each share option, do nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}

		final View ops = view.findViewById(R.id.ops);

		Animation hide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.ops_out);
		hide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		// The panel is set GONE at once while the ops_out animation plays; the outer container is
		// only hidden in onAnimationEnd.
		ops.setAnimation(hide);
		ops.setVisibility(View.GONE);
	}

	/**
	 * Every option, known or not, ends by calling hideMenu.
	 */
	View.OnClickListener mOnOpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.op_renren:
				shareWithRenren();
				break;
			case R.id.op_sms:
				shareWithSms();
				break;
			case R.id.op_sina_weibo:
				shareWithSinaWeibo();
				break;
			case R.id.op_tengxunweibo:
				shareWithTencentWeibo();
				break;
			case R.id.op_weixin:
				shareWithWeixin();
				break;
			case R.id.op_pengyouquan:
				shareWithWeixinPengyouQuan();
				break;
			default:
				break;
			}
			hideMenu();
		}
	};

	// 授权返回后保存token并继续分享
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success, the returned token and user id are stored under the keys for that service,
		// and the same share is started again. That share now finds the token. If the returned
		// token is empty, it opens the authorization screen again.
		if (resultCode == RESULT_OK) {
			SharedPreferences.Editor editor = getSharedPreferences("share_name", MODE_PRIVATE).edit();
			String token = data.getStringExtra("RESULT_TOKEN");
			String userId = data.getStringExtra("RESULT_UID");
			if (requestCode == REQUEST_SINA_WEIBO) {
				editor.putString("sina_weibo", token);
				editor.putString("sina_weibo_uid", userId);
				editor.commit();
				shareWithSinaWeibo();
			} else if (requestCode == REQUEST_RENREN) {
				editor.putString("renren", token);
				editor.putString("renren_uid", userId);
				editor.commit();
				shareWithRenren();
			} else if (requestCode == REQUEST_TENCENT) {
				editor.putString("tencent_weibo", token);
				editor.putString("tencent_weibo_uid", userId);
				editor.commit();
				shareWithTencentWeibo();
			}
		}
	}
	
	// 分享调用系统发短信
	private void shareWithSms() {
		// Opens a messaging app through ACTION_VIEW with the SMS mime type and the share text as
		// the sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", getShareText());
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "6");
		} catch (Exception e) {
		}
	}
	
	// 获取分享内容
	private String getShareText() {
		// Returns an empty string when no job is loaded; otherwise it puts the job title inside
		// fixed text.
		String shareText = "";
		if (mSimpleJob != null) {
			shareText = "校招季里" + mSimpleJob.getTitle()
					+ "，挺不错的机会，推荐一下 ";
		}
		return shareText;
	}
	
	// 授权及分享
	/**
	 * 新浪微博分享, 如果尚未授权, 跳转到授权页面
	 */
	private void shareWithSinaWeibo() {
		// Without a stored token, it starts WeiboAuthActivity for a result. With one,
		// ShareActivity gets PARAM_TYPE 1 (Renren uses 0, Tencent 2). The analytics label is 2
		// here; the other channels use 1, 3, 4, 5 and 6.
		String token = getSharedPreferences("share_name", MODE_PRIVATE).getString("sina_weibo", null);
		if (TextUtils.isEmpty(token)) {
			Intent i = new Intent(this, WeiboAuthActivity.class);
			startActivityForResult(i, REQUEST_SINA_WEIBO);
		} else {
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 1);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "2");
		} catch (Exception e) {
		}
	}
	/**
	 * 人人分享, 如果尚未授权, 跳转到授权页面
	 */	
	private void shareWithRenren() {
		// Same flow as shareWithSinaWeibo, with auth source 2, request code REQUEST_RENREN and
		// share type 0.
		String token = getSharedPreferences("share_name", MODE_PRIVATE).getString("renren", null);
		if (TextUtils.isEmpty(token)) {
			Intent i = new Intent(this, WeiboAuthActivity.class);
			i.putExtra("PARAM_AUTH_SOURCE", 2);
			startActivityForResult(i, REQUEST_RENREN);
		} else {
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 0);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "1");
		} catch (Exception e) {
		}
	}
	/**
	 * 腾讯微博分享, 如果尚未授权, 跳转到授权页面
	 */
	private void shareWithTencentWeibo() {
		// Same flow, with auth source 1, request code REQUEST_TENCENT and share type 2.
		String token = getSharedPreferences("share_name", MODE_PRIVATE)
				.getString("tencent_weibo", null);
		if (TextUtils.isEmpty(token)) {
			Intent i = new Intent(this, WeiboAuthActivity.class);
			i.putExtra("PARAM_AUTH_SOURCE", 1);
			startActivityForResult(i, REQUEST_TENCENT);
		} else {
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 2);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "3");
		} catch (Exception e) {
		}
	}

	private boolean isWeixinInstalled() {
		PackageManager packageManager = getPackageManager();
		boolean installed = false;
		// getPackageInfo throws NameNotFoundException when the package is missing, so installed
		// stays false.
		try {
			packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_GIDS);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

    
	// 分享到微信好友
	private void shareWithWeixin() {
		if (!isWeixinInstalled()) {
			Toast.makeText(mContext, "请先安装微信并登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "4");
		} catch (Exception e) {
		}
		// Uses the local logo file when it exists; otherwise it uses the job's page URL from
		// getProgramUrl.
		String path = !TextUtil.isEmpty(getLogoPath()) ? getLogoPath() : getProgramUrl();
		WeixinShareUtils.shareWXFriends(mContext, getShareText(), path);
	}
	
	private String getLogoPath() {
		String path = null;
		try {
            // new File throws NullPointerException on a null mLogoPath; the catch turns that into
            // a null result.
            File file = new File(mLogoPath);
            if (file.exists()) {
            	path = mLogoPath;
            }
        } catch (Exception ie) {
        }
		return path;
	}
	
	private String getProgramUrl() {
		String url = null;
		if (mSimpleJob != null) {
			// Builds the job page URL from the jid. An empty jid switches to the fixed download
			// URL, and a null mSimpleJob gives null.
			url = "http://m.jobsite.example/project/"+ mSimpleJob.getJid();
			if (TextUtils.isEmpty(mSimpleJob.getJid())) {
				url = "http://m.jobsite.example/download/campus";
			}
		}
		return url;
	}
	
	// 微信朋友圈
	private void shareWithWeixinPengyouQuan() {
		if (!isWeixinInstalled()) {
			Toast.makeText(mContext, "请先安装微信并登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "5");
		} catch (Exception e) {
		}
		// Same choice as shareWithWeixin, but posts through shareWXCircle.
		String path = !TextUtil.isEmpty(getLogoPath()) ? getLogoPath() : getProgramUrl();
		WeixinShareUtils.shareWXCircle(mContext, getShareText(), path);
	}
	
	/**
	 * For each image, the cache name is the last URL segment with every "." replaced by "_WxH.".
	 * For example, ".../a.jpg" at 200x100 gives "a_200x100.jpg". A cached file is shown straight
	 * away through a file: URL. Otherwise the image is fetched through the transferImg command,
	 * and the page is updated once the bitmap arrives.
	 */
	private void getThumbnail() {

		int width = mwidth;
		int height = mheight;
		int size = mRecrImgSrcs.size();
		for (int i = 0; i < size; i++) {
			EnterpriseInfo.ImageInfo imageInfo = mRecrImgSrcs.get(i);
			String pic_name = imageInfo.getUrl().substring(imageInfo.getUrl().lastIndexOf("/") + 1).replace(".", "_" + width + "x" + height + ".");
			String path = CacheConfig.IMAGE_PATH;

			File dir = new File(path);
			if (!dir.exists()) {
				// mkdir creates only the last directory; it does nothing if the parent is missing.
				dir.mkdir();
			}

			File file = new File(dir, pic_name);

			if (file.exists()) {
				changeDloadImage(
						mJsInterface,
						"file://" + CacheConfig.IMAGE_PATH + "/" + pic_name, ""
								+ i);
			} else {
				// The request param is the JSON {url,width,height}, Base64-encoded and then
				// URL-encoded, so it can travel as a single query value.
				String content = "{\"url\":\"" + imageInfo.getUrl() + "\",\"width\":\""
						+ width + "\",\"height\":\"" + height + "\"}";
				new Base64Encoder();
				content = Base64Encoder.encode(content.getBytes());
				try {
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String imageUrl = "http://campus.app.example/m/Compus?cmd="
						+ "transferImg&param=" + content;
				
				// Copied into a final string so the callback can use the loop index after the loop
				// has moved on.
				final String index = i+"";
				ThumbnailAsyncLoader asyncImageLoader = new ThumbnailAsyncLoader();
				asyncImageLoader.loadDrawable(mContext, imageUrl, imageInfo.getUrl(), width, height,
						new ThumbnailAsyncLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									mRealwidth = imageDrawable.getWidth();
									mRealhight = imageDrawable.getHeight();
									changeDloadImagewh(mJsInterface, imageUrl, index, mRealwidth,mRealhight);
								}
							}
						});

			}
			// Records the expected cache path at position i even while the download is still
			// running. add(i, …) needs the list to already hold at least i entries.
			mThumbnailsPath.add(i, CacheConfig.IMAGE_PATH
					+ "/"
					+ pic_name);
		}

	}
	
	/**
	 * Replaces image index in the page with src. Its onclick is a javascript: URL calling
	 * window.local_obj.getClickPicture with the same index.
	 */
	public void changeDloadImage(JsInterface jsInterface,
			String src, String index) {
		String onClick = "javascript:window.local_obj.getClickPicture(" + index + ")";
		jsInterface.changeImage3(index, src, onClick);
	}

	/**
	 * Same as changeDloadImage, but also passes the loaded bitmap's width and height to
	 * JsInterface.changeImage.
	 */
	public void changeDloadImagewh(JsInterface jsInterface, String src,
			String index, int width, int height) {
		String onClick = "javascript:window.local_obj.getClickPicture(" + index + ")";
		jsInterface.changeImage(index, src, onClick, width, height);
	}
	
	/**
	 * Open and close the modal LoadingDialog used by the follow flow.
	 */
	private void showDialog() {
		mProgressDialog.show();
	}

	private void hideDialog() {
		mProgressDialog.close();
	}
}
