/*
 * Shows one company's strategy document. It fetches the strategy for the EnterpriseInfo passed in
 * the intent, shows its HTML brief in a WebView and drives a bottom button that starts, pauses,
 * resumes or opens the downloaded file. Network callbacks only post messages to mHandler, and
 * mHandler makes every view change. mSBean is the download record shared by the click handler, the
 * dialog, the broadcast receiver and the handler; its state 0–2 means downloading, 3 paused and 4
 * finished. The download service is bound in init and used for pause and resume, while new
 * downloads go through startService. After the brief's page finishes loading, thumbnails are
 * swapped into it through the JavaScript bridge.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.Strategy;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.bean.StrategyEmail;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.WebViewUtil;
import com.cytavo.campus.widget.LinkingOutDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.tencent.weibo.utils.Base64Encoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ebookdroid.ui.viewer.ViewerActivity;

/**
 * 公司攻略
 */
public class CompanyStrategyUI extends BaseActivity implements View.OnClickListener, JsInterface.OnWebViewClickListener {
	
	public static final String TAG = "CompanyStrategyUI";
	
	/**
	 * Request code for the PDF viewer; onActivityResult uses it to store the last page read for
	 * this strategy.
	 */
	private final int REQ_CODE_OPEN_PDF = 2014;
	
	/**
	 * Message codes handled by mHandler; the values only need to differ from one another.
	 */
	private final int MSG_ID_SHOW_DIALOG = 2004;
	
	private final int MSG_ID_GET_STRATEGY_SUCCESS = 2005;
	
	private final int MSG_ID_GET_STRATEGY_FAILED = 2006;
	
	private final int MSG_ID_GET_NO_STRATEGY = 2015;
	
	private final int MSG_ID_DISMISS_DIALOG = 2007;

	private final int MSG_ID_CONTENT_LOAD_FINISH = 2008;
	
	private final int MSG_ID_SEND_EMAIL_FINISH = 2009;
	
	private final int MSG_ID_FOLLOWED_SUCCESS = 2016;
	
	private final int MSG_ID_FOLLOWED_FAILED = 2017;
	
	private final int MSG_ID_SHOW_SEND_EMAIL_DIALOG = 2018;
	
	private final int MSG_ID_DISMISS_SEND_EMAIL_DIALOG = 2019;
	
	/**
	 * The four DOWNLOADING codes form a loop 1→2→3→0→1, one step every 500 ms, that animates the
	 * "downloading" dots while isDownloading stays true.
	 */
	private final int MSG_ID_DOWNLOADING_0 = 2020;
	
	private final int MSG_ID_DOWNLOADING_1 = 2021;
	
	private final int MSG_ID_DOWNLOADING_2 = 2022;
	
	private final int MSG_ID_DOWNLOADING_3 = 2023;
	
	private final int MSG_ID_SEND_EMAIL_FAILED = 2024;
	
	/** 上下文 */
	private Context mContext;
	
	/** 攻略内容浏览控件 */
	private WebView mWebViewBrief;
	
	/** 阅读按钮 */
	private LinearLayout mBtnRead;
	
	/** js 调用Ui工具类 */
	private JsInterface mJsInterface;
	
	/** 底部状态布局 */
	private LinearLayout mBottomLayout;

	/**
	 * Registered only when a company was passed in, so it stays null if init finished the activity
	 * early; onDestroy checks this before unregistering.
	 */
	private DownloadFinishReceiver mDownloadFinishReceiver;
	
	/** 正在下载"。。。 "文本更改 */
	private TextView mTextDownloading;
	
	/** 攻略实体类 */
	private Strategy mStrategy = null;
	
	/** 攻略下载实体类 */
	private StrategyDownloaderBean mSBean;
	
	/** 数据库助手类 */
	private DatabaseCenter mDatabaseCenter;
	
	/** 异步加载图片*/
	private AsyncLoaderImage mAsyncLoaderImage;
	
	/** 显示文件大小 */
	private TextView mTextFileSize;
	
	/**
	 * Label of the bottom button, set by setBottomButton to start, resume, downloading or read.
	 */
	private TextView mTextStrategyControl;
	
	/**
	 * Icon on the bottom button, switched between the download and read images.
	 */
	private ImageView mImgStrategState;
	
	/** 是否正在下载判断 */
	private boolean isDownloading;
	
	/**
	 * Back button; its click goes through onBackPressed so the status-bar handling runs as well.
	 */
	private Button mBtnBack;
	
	/**
	 * Connection used to bind the download service in init; onDestroy unbinds it through the
	 * application context.
	 */
	private MyConnection mServiceConnection;
	
	/** 下载攻略服务类 */
	private StragtegyDownloadService mStragtegyDownloadService;
	
	/** 标题 */
	private TextView mStrategyTitleText;
	
	/** 图片 */
	private ArrayList<EnterpriseInfo.ImageInfo> mImgSrcs;
	
	/** 图片列表 */
	private ArrayList<String> mImgsPath;
	
	/**
	 * Local paths of the generated thumbnails, inserted by getThumbnail at each picture's index.
	 */
	private ArrayList<String> mThumbnailsPath;
	
	/**
	 * Waiting overlay, shown by MSG_ID_SHOW_DIALOG and hidden by MSG_ID_DISMISS_DIALOG around the
	 * strategy request.
	 */
	private FrameLayout mProgressLayout;
	
	/**
	 * Shown when the server answers code 702, meaning the company has no strategy.
	 */
	private LinearLayout mEmptyLayout;
	
	/**
	 * Tapping this text runs only the follow request, with no download.
	 */
	private TextView mEmptyClickText;
	
	/**
	 * Follow prompt inside the empty view; visible only while mCompany is not followed.
	 */
	private LinearLayout mEmptyLayoutNotFollow;
	
	/**
	 * Read from the "company_to_strategy" extra; when it is null, init finishes the activity and
	 * nothing is fetched.
	 */
	private EnterpriseInfo mCompany;
	
	private LinearLayout mWebviewLayout;
	
	/** 当前页面是否需要重新加载，默认false */
	private boolean isNeedReload = false;
	
	/**
	 * A new dialog is created on every MSG_ID_SHOW_SEND_EMAIL_DIALOG, and only the most recent one
	 * is closed on dismiss.
	 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Refresh view shown after a failed fetch; tapping it requests the strategy again.
	 */
	private FrameLayout mRefreshLayout;
	
	/**
	 * Set from the "from_statusbar" extra; onBackPressed then reopens the main activity.
	 */
	private boolean isFromStatusBar;
	
	/**
	 * Network callbacks may run off the UI thread, so each one posts here and every view update
	 * happens on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_DIALOG:
				mProgressLayout.setVisibility(View.VISIBLE);
				break;
			
			case MSG_ID_GET_STRATEGY_SUCCESS:
				Strategy tempStrategy = (Strategy) msg.obj;
				// The brief is rewritten by WebViewUtil.changeHtml and loaded with an empty base
				// URL; the page-finished callback then posts MSG_ID_CONTENT_LOAD_FINISH.
				mWebViewBrief.loadDataWithBaseURL("", WebViewUtil.changeHtml(tempStrategy.getBrief()), "text/html", "utf-8", "");
				mTextFileSize.setText("(" + TextUtil.generateFileSize(tempStrategy.getFileSize()) + ")");
				// 设置标题
				mStrategyTitleText.setText(tempStrategy.getFileName());
				// Download record looked up in the database by tips id; the branches below treat
				// null as "never downloaded".
				mSBean = getStrategyDownloaderBean(tempStrategy);
				// File name is the URL text after the last '/', e.g. ".../files/guide.pdf" gives
				// "guide.pdf"; with no '/', lastIndexOf returns -1 and the whole URL is used.
				String tempName = tempStrategy.getUrl().substring(tempStrategy.getUrl().lastIndexOf('/') + 1);
				// Read mode needs both the file on disk and record state 4; otherwise states 0–2
				// show downloading, 3 shows resume, and any other state or no record shows start.
				if (fileIsCanRead(tempName,mSBean)) {
					setBottomButton(4);
				} else {
					if (mSBean != null && (mSBean.getDownState() == 2 || mSBean.getDownState() == 1 || mSBean.getDownState() == 0)) {
						setBottomButton(2);
					} else if (mSBean != null && mSBean.getDownState() == 3) {
						setBottomButton(3);
					} else{
						setBottomButton(-1);
					}
				}
				mWebviewLayout.setVisibility(View.VISIBLE);
				mWebViewBrief.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
				// 隐藏空页面
				mEmptyLayout.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.GONE);
				// Cleared so that onResume does not fetch again after a success.
				isNeedReload = false;
				break;
			
			case MSG_ID_GET_STRATEGY_FAILED:
				// 显示刷新页面
				printLog((String)msg.obj);
				mWebviewLayout.setVisibility(View.GONE);
				mWebViewBrief.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
				// Set so that the next onResume retries the fetch.
				isNeedReload = true;
				break;

			case MSG_ID_GET_NO_STRATEGY:
				// 显示空页面
				mWebviewLayout.setVisibility(View.GONE);
				mWebViewBrief.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.GONE);
				isNeedReload = false;
				
				// The follow prompt appears only if the user has not followed the company yet.
				if (mCompany.isFollowed()) {
					mEmptyLayoutNotFollow.setVisibility(View.GONE);
				} else {
					mEmptyLayoutNotFollow.setVisibility(View.VISIBLE);
				}
				break;
			
			case MSG_ID_FOLLOWED_SUCCESS:
				// 发送“关注公司状态改变”广播
				Intent localIntent = new Intent();
				localIntent.setAction("change_corp_status");
				
				// Marks the local copy as followed, so onResume and later clicks no longer show
				// the prompt or send the follow request again.
				mCompany.setFollowed(true);
				localIntent.putExtra("corp", mCompany);
				// This broadcast carries the full mCompany; doFollowCorp has already sent one with
				// only the id and flag, so each successful follow sends two "change_corp_status"
				// broadcasts.
				sendBroadcast(localIntent);
				mEmptyLayoutNotFollow.setVisibility(View.GONE);
				break;
				
			case MSG_ID_FOLLOWED_FAILED:
				// 显示Toast
				ToastFactory.getToast(mContext, getString(R.string.strategy_detail_follow_failed_toast)).show();
				break;
				
			case MSG_ID_DISMISS_DIALOG:
				mProgressLayout.setVisibility(View.GONE);
				break;
				
			case MSG_ID_SHOW_SEND_EMAIL_DIALOG:
				mLoadingDialog = new LoadingDialog(CompanyStrategyUI.this);
				mLoadingDialog.setMessage(getString(R.string.strategy_sending_email));
				mLoadingDialog.show();
				break;

			case MSG_ID_DISMISS_SEND_EMAIL_DIALOG:
				// Closes only when a dialog was created and is still showing.
				if(mLoadingDialog != null){
					if(mLoadingDialog.isShowing()){
						mLoadingDialog.close();
					}
				}
				break;
				
			case MSG_ID_SEND_EMAIL_FINISH:
				// 显示Toast
				printLog((String)msg.obj);
				break;
				
			case MSG_ID_CONTENT_LOAD_FINISH:
				// Runs only after the WebView reports the brief finished loading, so image changes
				// made through mJsInterface reach the loaded page.
				getThumbnail();
				break;
				
			// Each step checks isDownloading, so setting it false in setBottomButton or onDestroy
			// ends the loop at the next tick.
			case MSG_ID_DOWNLOADING_1:
				if(isDownloading){
					mTextDownloading.setText(R.string.downloading1);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_2, 500);
				}
				break;
				
			case MSG_ID_DOWNLOADING_2:
				if(isDownloading){
					mTextDownloading.setText(R.string.downloading2);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_3, 500);
				}
				break;
				
			case MSG_ID_DOWNLOADING_3:
				if(isDownloading){
					mTextDownloading.setText(R.string.downloading3);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_0, 500);
				}
				break;
				
			case MSG_ID_DOWNLOADING_0:
				if(isDownloading){
					mTextDownloading.setText("");
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_1, 500);
				}
				break;
			// Any send-email failure, network exception or no network, shows the no-network text.
			case MSG_ID_SEND_EMAIL_FAILED:
				printLog(getString(R.string.network_null));
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_company_strategy);
		// mContext must be set before findView and init, because init builds DatabaseCenter and
		// JsInterface from it and starts the request.
		mContext = CompanyStrategyUI.this;
		// 获取页面控件引用
		findView();
		// 初始化
		init();
		
		// Read after init; if init called finish(), this code still runs for the rest of onCreate.
		isFromStatusBar = getIntent().getBooleanExtra("from_statusbar", false);
		if (isFromStatusBar) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S990300A02", "2");
		}
	// A message id from a notification is reported to the server as read.
	String messageId_from_statusbar = getIntent().getStringExtra("message_id_from_statusbar");
	if(!TextUtils.isEmpty(messageId_from_statusbar)){
		setMessageIsRead(getIntent().getStringExtra("message_id_from_statusbar"));
	}
	}

	/***@Description 设置消息已读
	 */
	private void setMessageIsRead(String mid) {
		// Posts cmd "readMessage" with the id serialized by JsonUtil; every callback is empty, so
		// the result and any failure are ignored.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cmd","readMessage"));

		RequestReadMessage mRequestReadMessage = new RequestReadMessage();
		mRequestReadMessage.messageId = mid;

		String param = JsonUtil.Object2Json(mRequestReadMessage);

		params.add(new BasicNameValuePair("param", param));

		NetworkManager.getInstance(mContext).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null,
				new JSONInterpret() {

					@Override
					public void noNetwork() {
					}

					@Override
					public void networkException(NetworkException e) {
					}

					@Override
					public void launchProgress() {
					}

					@Override
					public void interpret(String json) {
					}

					@Override
					public void cancelProgress() {
					}
				});
	}

	/**
	 * Payload for setMessageIsRead, serialized by JsonUtil.Object2Json into the "param" value.
	 */
	class RequestReadMessage{
		String messageId;
	}

	/**
	 * @Description 重写，返回
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; the extra steps below only add a new
		// activity and broadcasts.
		super.onBackPressed();
		if (isFromStatusBar) {
			// Opened from the status bar, so the main activity is started with the same flag, and
			// notifications are asked to refresh.
			Intent intent  = new Intent(this,CytavoMainActivity.class);
			intent.putExtra("from_statusbar",true);
			startActivity(intent);
			sendBroadcast(new Intent("com.cytavo.campus.refresh.notifications"));
		}
		// Opened from a notification, so its message id is broadcast so listeners can mark it as
		// read.
		if(getIntent().getBooleanExtra("from_notification", false)){
			Intent intent = new Intent("com.cytavo.campus.refresh.read.notifications");
			intent.putExtra("message_id_from_statusbar", getIntent().getStringExtra("message_id_from_statusbar"));
			sendBroadcast(intent);
		}
		
		// Slide-out animation for leaving this screen.
		super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	@Override
	protected void onResume() {
		// Retries only after a failed fetch; on the first resume the flag is still false, so
		// onCreate's request is not repeated.
		if (isNeedReload) {
			getStrategyFromServer(mCompany.getCorpId(), mCompany.getCorpName());
		}
		
		// Follow state can change while the page is hidden, through MSG_ID_FOLLOWED_SUCCESS, so
		// the prompt is recomputed on every resume.
		if (mCompany.isFollowed()) {
			mEmptyLayoutNotFollow.setVisibility(View.GONE);
		} else {
			mEmptyLayoutNotFollow.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(mDownloadFinishReceiver != null){
			unregisterReceiver(mDownloadFinishReceiver);
		}
		// Stops the dots loop, then drops every pending message so the handler does not touch
		// views after destroy.
		isDownloading = false;
		mHandler.removeCallbacksAndMessages(null);
		if(mServiceConnection != null){
			this.getApplicationContext().unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/**
	 * 获取页面控件引用
	 */
	private void findView() {
		// All four clickable views share onClick and are told apart there by view id.
		mBtnRead = (LinearLayout) findViewById(R.id.btnRead);
		mWebViewBrief = (WebView) findViewById(R.id.webViewBrief);
		mTextStrategyControl = (TextView) findViewById(R.id.textStrategyControl);
		mTextFileSize = (TextView) findViewById(R.id.textFileSize);
		mBtnRead.setOnClickListener(this);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		mImgStrategState = (ImageView) findViewById(R.id.imgStrategyState);
		mEmptyLayout = (LinearLayout) findViewById(R.id.company_strategy_emptyview);
		mProgressLayout = (FrameLayout) findViewById(R.id.strategy_view_waiting);
		mEmptyClickText = (TextView) findViewById(R.id.company_strategy_empty_back_click);
		mEmptyLayoutNotFollow = (LinearLayout) findViewById(R.id.company_strategy_empty_back);
		mEmptyClickText.setOnClickListener(this);
		mRefreshLayout = (FrameLayout) findViewById(R.id.company_strategy_refresh);
		mRefreshLayout.setOnClickListener(this);
		mTextDownloading = (TextView) findViewById(R.id.textDownloading);
		mWebviewLayout = (LinearLayout) findViewById(R.id.webviewLayout);
		mStrategyTitleText = (TextView) findViewById(R.id.company_strategy_title);
		mBtnBack = (Button) findViewById(R.id.strategy_detail_back);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mDatabaseCenter = new DatabaseCenter(mContext);
		mAsyncLoaderImage = new AsyncLoaderImage();
		mImgsPath = new ArrayList<String>();
		mThumbnailsPath = new ArrayList<String>();
		mWebViewBrief.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript is needed for the "local_obj" bridge; changeDloadImage builds handlers that
		// call window.local_obj.getClickPicture.
		mWebViewBrief.getSettings().setJavaScriptEnabled(true);
		mWebViewBrief.getSettings().setSupportZoom(false);
		mWebViewBrief.getSettings().setDefaultFontSize(13);
		mJsInterface = new JsInterface(mContext, mWebViewBrief);
		mJsInterface.setOnWebViewClickListener(this);
		mWebViewBrief.addJavascriptInterface(mJsInterface, "local_obj");
		mWebViewBrief.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The JsInterface is passed as obj, but the handler case only calls getThumbnail
				// and does not read it.
				mHandler.obtainMessage(MSG_ID_CONTENT_LOAD_FINISH, mJsInterface).sendToTarget();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tapped in the brief is caught here; returning true keeps the WebView
				// from navigating and opens the download or email dialog for that URL with an
				// empty title and message.
				showHrefDialog("", "", url);
				return true;
			}
		});
		
		mCompany = (EnterpriseInfo) getIntent().getSerializableExtra("company_to_strategy");
		// 获取攻略
		if (mCompany == null) {
			// Without a company there is nothing to show, so the activity closes before the
			// receiver or service are set up.
			finish();
		} else {
			getStrategyFromServer(mCompany.getCorpId(), mCompany.getCorpName());
			registReceiver();
			mServiceConnection = new MyConnection();
			// The service reference arrives later in MyConnection.onServiceConnected and stays
			// null until then.
			ServiceUtil.bindDownloadServive(mContext, mServiceConnection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bottom button either opens the file or drives the download: it pauses running
		// downloads, resumes paused ones, or starts new ones.
		case R.id.btnRead:
			// External storage is needed both to read the file and to download into STRATEGY_PATH.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastFactory.getToast(mContext, getString(R.string.SDCard_not_exist)).show();
			} else {
				// The bottom layout becomes visible only on MSG_ID_GET_STRATEGY_SUCCESS, so
				// mStrategy is already set when this button can be tapped.
				String tempName = mStrategy.getUrl().substring(mStrategy.getUrl().lastIndexOf('/') + 1);
				if (fileIsCanRead(tempName,mSBean)) {
					LogUtil.d(TAG, "file can read!!!");
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B04", "0");
					Intent intent = new Intent(this, ViewerActivity.class);
					intent.putExtra("fileId", mStrategy.getTipsId());
					intent.putExtra("fileName", mStrategy.getFileName());
					intent.putExtra("filePath", new StringBuilder(CacheConfig.STRATEGY_PATH).append("/").append(tempName).toString());
					intent.putExtra("uid", CampusApp.getUId());
					// Started for a result so that onActivityResult can save the page the reader
					// stopped on.
					startActivityForResult(intent,REQ_CODE_OPEN_PDF);
				} else {
					// A network type of 0 means no connection, as the toast shows.
					if (BaseRequest.searchNetworkType(mContext) == 0) {
						ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
					} else {
						// 统计
						DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B01", mCompany.getCorpId());
						// 判断逻辑
						// 如果没有关注该公司，判断是否关注，如果未关注进行关注操作
						if (!mCompany.isFollowed()) {
							// The follow request runs alongside the download and is not awaited.
							doFollowCorp();
						}
						
						if (mSBean != null) {
							// Any in-progress state becomes 3 (paused), and the bound service is
							// told to pause this record.
							if (mSBean.getDownState()== 2 || mSBean.getDownState() == 1 || mSBean.getDownState() == 0) {
								mSBean.setDownState(3);
								setBottomButton(3);
								ServiceUtil.pauseDownload(mContext, mStragtegyDownloadService, mSBean);
							} else if (mSBean.getDownState() == 3){
								// Resume: state 0 is written to the database, and the service
								// restarts the download using a record freshly read from the
								// database.
								setBottomButton(2);
								mSBean.setDownState(0);
								mDatabaseCenter.getDownloadDBControl().updateDownloadState(mSBean.getDownState(), mSBean.getTopicId());
								mStragtegyDownloadService.doDownload(mSBean.getUrl(), new File(CacheConfig.STRATEGY_PATH), getStrategyDownloaderBean(mStrategy));
							} else {
								// Reached for any other state, such as 4 with the file missing;
								// type 1 starts at once, and other connection types first ask
								// through the dialog, which shows the file size.
								if (BaseRequest.searchNetworkType(mContext) == 1) {
									Intent downloadIntent = new Intent(mContext, StragtegyDownloadService.class);
									downloadIntent.putExtra("strategy", saveDownloadRecord());
									startService(downloadIntent);
									ToastFactory.getToast(mContext, getString(R.string.strategy_detail_start_download_toast)).show();
									setBottomButton(2);
								} else {
									showHrefDialog(getString(R.string.strategy_download_dlg_title), getString(R.string.strategy_download_dlg_msg, TextUtil.generateFileSize(mStrategy.getFileSize())), mStrategy.getUrl());
								}
							}
						} else {
							// 无下载记录，开启下载
							if (BaseRequest.searchNetworkType(mContext) == 1) {
								Intent downloadIntent = new Intent(mContext, StragtegyDownloadService.class);
								downloadIntent.putExtra("strategy", saveDownloadRecord());
								startService(downloadIntent);
								ToastFactory.getToast(mContext, getString(R.string.strategy_detail_start_download_toast)).show();
								setBottomButton(2);
								mSBean = new StrategyDownloaderBean();
								mSBean.setDownState(0);
								mSBean.setUrl(mStrategy.getUrl());
								mSBean.setTopicId(mStrategy.getTipsId());
							} else {
								showHrefDialog(getString(R.string.strategy_download_dlg_title), getString(R.string.strategy_download_dlg_msg, TextUtil.generateFileSize(mStrategy.getFileSize())), mStrategy.getUrl());
							}
						}
					}
				}
			}
			break;
		case R.id.company_strategy_empty_back_click:
			// 仅进行关注操作
			if (!mCompany.isFollowed()) {
				doFollowCorp();
			}
			break;
		
		case R.id.strategy_detail_back:
			onBackPressed();
			break;
			
		case R.id.company_strategy_refresh:
			// 重新获取页面数据
			getStrategyFromServer(mCompany.getCorpId(), mCompany.getCorpName());
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored entirely, including the call to super.
		if(data != null){
			switch (requestCode) {
			case REQ_CODE_OPEN_PDF:
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B05", "0");
				// The viewer returns "PageSize", which is stored as the last page for this
				// strategy's tips id.
				String lastPageSize = data.getStringExtra("PageSize");
				mDatabaseCenter.getPDFRecordControl().updateItem(mStrategy.getTipsId(),lastPageSize);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/******************************************* 网络连接 ******************************************************/
	
	/**
	 * 获取攻略
	 */
	private void getStrategyFromServer(String cropId, String cropName) {
		// 拼接Url
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends only the company id and name as the JSON param of a GET request. launchProgress
		// and cancelProgress toggle the overlay. Code 0 posts success and code 702 posts the empty
		// view; any other code posts nothing, so the current views stay as they are.
		params.add(new BasicNameValuePair("cmd", "getStrategy"));
		EnterpriseInfo com = new EnterpriseInfo();
		com.setCorpId(cropId);
		com.setCorpName(cropName);
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(com)));
		LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(com));
		// 请求攻略数据
		NetworkManager httpManager = NetworkManager.getInstance(this);
		httpManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "getStrategyFromServer launchProgress!!!");
				// 显示等待对话框
				mHandler.sendEmptyMessage(MSG_ID_SHOW_DIALOG);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "getStrategyFromServer interpret!!! json : " + json);
				// 解析攻略
				Strategy tempStrategy = JsonUtil.getStrategy(json);
				// Replaced on every fetch; onClick, the dialog, the email request and
				// saveDownloadRecord all read it.
				mStrategy = tempStrategy;
				// 记录图片地址
				mImgSrcs = tempStrategy.getPictureSrcs();
				if(mImgSrcs != null){
					int bufferLength = mImgSrcs.size();
					for (int i = 0; i < bufferLength; i++) {
						EnterpriseInfo.ImageInfo imgBufferInfo = mImgSrcs.get(i);
						mImgsPath.add(imgBufferInfo.getUrl());
					}
				}
				
				// The company logo is copied in so that saveDownloadRecord can store it with the
				// download.
				mStrategy.setLogo(mCompany.getLogo());
				
				if (mStrategy.getCode() == 0) {
					// 通知UI更新
					mHandler.obtainMessage(MSG_ID_GET_STRATEGY_SUCCESS, mStrategy).sendToTarget();
				} else if (mStrategy.getCode() == 702) {
					mHandler.obtainMessage(MSG_ID_GET_NO_STRATEGY, mStrategy.getMessage()).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "getStrategyFromServer cancelProgress!!!");
				// 隐藏等待对话框
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
			}

			@Override
			public void networkException(NetworkException e) {
				// 通知UI关闭网络加载，显示网络异常
				mHandler.obtainMessage(MSG_ID_GET_STRATEGY_FAILED, CompanyStrategyUI.this.getString(R.string.network_error)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				// Both failure kinds show the refresh view and differ only in the toast text.
				mHandler.obtainMessage(MSG_ID_GET_STRATEGY_FAILED, CompanyStrategyUI.this.getString(R.string.network_null)).sendToTarget();
			}
		});
	}
	
	/**
	 * 文件是否存在可阅读
	 * @param tempName 文件名
	 * @return
	 */
	private boolean fileIsCanRead(String tempName, StrategyDownloaderBean sBean){
		// The path is STRATEGY_PATH + "/" + name. A file on disk whose record is still 3 (paused)
		// is not readable, because state 4 is also required.
		File file = new File(new StringBuilder(CacheConfig.STRATEGY_PATH).append("/").append(tempName).toString());
		if (file.exists() && sBean != null && sBean.getDownState() == 4) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 弹出提示框，选择下载或发送至邮箱
	 */
	private void showHrefDialog(String titleStr, String messageStr, final String Url) {
		// The positive button starts the download and the negative button emails the strategy;
		// both check the network first, and both always dismiss the dialog.
		LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.setTitle(titleStr);
		linkingOutDialog.setMessage(messageStr);
		final LinkingOutDialog finalDlg01 = linkingOutDialog;
		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				} else {
					// A record is created only when none exists, so the button and the receiver
					// can track this download.
					if (mSBean == null) {
						mSBean = new StrategyDownloaderBean();
						mSBean.setDownState(0);
						mSBean.setUrl(mStrategy.getUrl());
						mSBean.setTopicId(mStrategy.getTipsId());
					}
					Intent downloadIntent = new Intent(mContext, StragtegyDownloadService.class);
					// saveDownloadRecord inserts a new database row on every confirm.
					downloadIntent.putExtra("strategy", saveDownloadRecord());
					startService(downloadIntent);
					setBottomButton(2);
				}
				finalDlg01.dismiss();
			}
		});
		linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				} else {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B03", mCompany.getCorpId());
					sendStrategy2Email();
				}
				finalDlg01.dismiss();
			}
		});
		finalDlg01.show();
	}
	
	public void onLoadPicture(String pos,EnterpriseInfo.ImageInfo image, JsInterface mJsInterface) {
		// 判断SD卡是否被挂载
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String imageUrl = image.getUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				changeDloadImage(mJsInterface, imageUrl, pos);
			}
		} else {
			// 判断目录是否存在
			File destDir = new File(CacheConfig.IMAGE_PATH);
			if (!destDir.exists()) {
				try {
					destDir.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String imageUrl = image.getUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				// Cache name is the text after the last '/', e.g. ".../img/p1.jpg" gives "p1.jpg".
				String image_name = image.getUrl().substring(imageUrl.lastIndexOf("/") + 1);
				File file = new File(new StringBuilder(CacheConfig.IMAGE_PATH).append("/").append(image_name).toString());
				boolean isExist = file.exists();
				if (!isExist) {
					// 未下载
					mAsyncLoaderImage.loadDrawable(mContext, imageUrl, new AsyncLoaderImage.ImageCallback() {
						private static final long serialVersionUID = -2812058913058828100L;

						@Override
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						}
					});
					changeDloadImage(mJsInterface, imageUrl, pos);
				} else {
					imageUrl = "file://" + CacheConfig.IMAGE_PATH + "/" + image_name;
					changeDloadImage(mJsInterface, imageUrl, pos);
				}
			}
		}
	}

	public void changeDloadImage(JsInterface jsInterface, String imageUrl, String id) {
		// id is inserted unquoted into the JavaScript call, so it must be a valid expression such
		// as the numeric index "3".
		String handler = "javascript:window.local_obj.getClickPicture(" + id + ")";
		jsInterface.changeImage(id, imageUrl, handler);
		// Every swapped-in URL is also appended to mImgsPath, the list showPicture indexes into.
		mImgsPath.add(imageUrl);
	}
	
	/**
	 * 发送攻略至邮箱
	 */
	private void sendStrategy2Email() {
		// Builds the request from the stored user and the current strategy; the server reply
		// becomes a toast through MSG_ID_SEND_EMAIL_FINISH.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "emailStrategy"));
		StrategyEmail sEmail = new StrategyEmail();
		User user = mDatabaseCenter.getUserControl().query();
		// The stored uid is parsed as a long, so a non-numeric uid throws NumberFormatException
		// before any request is sent.
		sEmail.setUid(Long.parseLong(user.getUid()));
		sEmail.setTipsId(mStrategy.getTipsId());
		sEmail.setCorpName(mCompany.getCorpName());
		sEmail.setEmail(user.getEmail());
		sEmail.setUrl(mStrategy.getUrl());
		sEmail.setName(user.getName());
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(sEmail)));
		LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(sEmail));
		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "sendStrategy2Email launchProgress!!!");
				// 显示等待对话框
				mHandler.sendEmptyMessage(MSG_ID_SHOW_SEND_EMAIL_DIALOG);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "sendStrategy2Email interpret!!! json : " + json);
				ResponseBean response = JsonUtil.getResponse(json);
				String result;
				if (response.getCode() == 0) {
					// On code 0 the success text names the user's email; otherwise the server's
					// message is shown.
					result = getString(R.string.strategy_send_email_success, user.getEmail());
				} else {
					result = response.getMessage();
				}
				mHandler.obtainMessage(MSG_ID_SEND_EMAIL_FINISH, result).sendToTarget();
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "sendStrategy2Email cancelProgress!!!");
				// 隐藏等待对话框
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_SEND_EMAIL_DIALOG);
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.sendEmptyMessage(MSG_ID_SEND_EMAIL_FAILED);
			}

			@Override
			public void noNetwork() {
				mHandler.sendEmptyMessage(MSG_ID_SEND_EMAIL_FAILED);
			}
		});
	}
	
	/**
	 * 从数据库获取下载信息
	 */
	public StrategyDownloaderBean getStrategyDownloaderBean(Strategy strategy) {
		LogUtil.d(TAG ,"攻略名 ： "+strategy.getFileName()+"攻略ID ： "+strategy.getTipsId());
		// Returns the database record for the strategy's tips id, or null when the strategy is
		// null.
		return strategy != null ? mDatabaseCenter.getDownloadDBControl().queryItem(strategy.getTipsId()) : null;
	}
	
	/**
	 * 作为实体序列化，供网络连接使用
	 */
	class FollowCorpItem {
		/**
		 * Payload serialized for "followCorp": a user id and a list of company id and follow-flag
		 * pairs.
		 */
		String uid;
		ArrayList<FollowCorpSubClass> followList;
		
		public class FollowCorpSubClass {
			String corpId;
			boolean isFollowed;
		}
	}
	
	/**
	 * 关注该公司 
	 */
	private void doFollowCorp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "followCorp"));
		FollowCorpItem followCorpitem = new FollowCorpItem();
		followCorpitem.uid = CampusApp.getUId();
		ArrayList<FollowCorpItem.FollowCorpSubClass> followList = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		// FollowCorpSubClass is a non-static inner class, so it is created through an outer
		// FollowCorpItem instance.
		FollowCorpItem.FollowCorpSubClass followSubClass = followCorpitem.new FollowCorpSubClass();
		followSubClass.corpId = mCompany.getCorpId();
		// Exactly one entry, this company, with the flag set to true.
		followSubClass.isFollowed = true;
		followList.add(followSubClass);
		followCorpitem.followList = followList;
		String param = JsonUtil.Object2Json(followCorpitem);
		params.add(new BasicNameValuePair("param", param));
		LogUtil.d(TAG, "param json : " + param);
		NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "doFollowCorp cancelProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doFollowCorp interpret!!! json : " + json);
				ResponseBean response = JsonUtil.getResponse(json);
				if (response.getCode() == 0) {
					// Sends the id-only broadcast first, then posts the handler message that
					// updates mCompany and broadcasts again.
					sendCorpStatusChangeBroadcast();
					mHandler.sendEmptyMessage(MSG_ID_FOLLOWED_SUCCESS);
				} else {
					mHandler.obtainMessage(MSG_ID_FOLLOWED_FAILED, response.getMessage()).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "doFollowCorp cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				LogUtil.d(TAG, "doFollowCorp networkException!!!");
				mHandler.obtainMessage(MSG_ID_FOLLOWED_FAILED, CompanyStrategyUI.this.getString(R.string.network_error)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				LogUtil.d(TAG, "doFollowCorp noNetwork!!!");
				mHandler.obtainMessage(MSG_ID_FOLLOWED_FAILED, CompanyStrategyUI.this.getString(R.string.network_null)).sendToTarget();
			}
		});
	}
	
	/**
	 * Changes only the in-memory record; the database state is not updated here.
	 */
	public void setDownloadState(int downloadState){
		if(mSBean != null){
			mSBean.setDownState(downloadState);
		}
	}
	
	/**
	 * 注册接收器
	 */
	private void registReceiver(){
		//注册攻略下载及网络连接改变广播
		IntentFilter strategyDownloadFilter = new IntentFilter();
		// Download start and finish come from the download service by action name; a connectivity
		// change is used to pause when the connection drops.
		strategyDownloadFilter.addAction("strategy_downloading_began");
		strategyDownloadFilter.addAction("strategy_downloading_finish");
		strategyDownloadFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mDownloadFinishReceiver = new DownloadFinishReceiver();
		registerReceiver(mDownloadFinishReceiver, strategyDownloadFilter);
	}
	
	/**
	 * 设置底部按钮状态 
	 */
	private void setBottomButton(int state){
		// Maps a state to the button look: -1 or 5 means start and shows the size, 3 means resume,
		// 4 means read, and 0–2 means downloading with the dots loop. Any other value changes
		// nothing.
		if(state == -1 || state == 5){
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_strategy_detail_download_selector);
			mTextStrategyControl.setText(getString(R.string.strategy_detail_btn_start_download));
			mTextFileSize.setVisibility(View.VISIBLE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if(state == 3){
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_strategy_detail_download_selector);
			mTextStrategyControl.setText(getString(R.string.strategy_detail_btn_resume_download));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if(state == 4){
			mImgStrategState.setImageResource(R.drawable.icon_strategy_read);
			mBtnRead.setBackgroundResource(R.drawable.btn_strategy_detail_read_selector);
			mTextStrategyControl.setText(getString(R.string.strategy_detail_btn_read));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if (state == 2 || state == 0 || state == 1) {
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_strategy_detail_download_selector);
			mTextStrategyControl.setText(getString(R.string.strategy_detail_btn_downloading));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = true;
			// Starts the 500 ms dots loop; the loop keeps going while isDownloading is true.
			mHandler.sendEmptyMessage(MSG_ID_DOWNLOADING_1);
			mTextDownloading.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 监听下载及网络广播接收类
	 *
	 */
	class DownloadFinishReceiver extends BroadcastReceiver{

		private String mActionType;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mActionType = intent.getAction();
			// Only broadcasts whose "topic_id" matches the current record's topic id change this
			// page.
			if(mActionType.equals("strategy_downloading_began")){
				// 下载开始 ,修改 状态为2 
				String tempName = intent.getStringExtra("topic_id");
				if(mSBean != null && tempName.equals(mSBean.getTopicId())){
					// Start only sets the in-memory state to 2; the button already shows
					// downloading.
					mSBean.setDownState(2);
				}
			} else if(mActionType.equals("strategy_downloading_finish")){
				// 下载完成 修改 状态为4
				String tempName = intent.getStringExtra("topic_id");
				if(mSBean != null && tempName.equals(mSBean.getTopicId())){
					// Finish sets state 4 and switches to the read button, so the next tap opens
					// the file.
					setDownloadState(4);
					setBottomButton(4);
				}
			} else if(mActionType.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// 网络断开时暂停正在进行的下载
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					if (mSBean != null && (mSBean.getDownState()== 2 || mSBean.getDownState() == 1 || mSBean.getDownState() == 0)) {
						mSBean.setDownState(3);
						setBottomButton(3);
						ServiceUtil.pauseDownload(mContext, mStragtegyDownloadService, mSBean);
					}
				}
			}
		}
		
	}
	
	/**
	 * 发送“关注公司状态改变”广播
	 */
	private void sendCorpStatusChangeBroadcast(){
		// Carries a new EnterpriseInfo with only the id and the followed flag set.
		Intent localIntent = new Intent();
		localIntent.setAction("change_corp_status");
		EnterpriseInfo corp = new EnterpriseInfo();
		corp.setCorpId(mCompany.getCorpId());
		corp.setFollowed(true);
		localIntent.putExtra("corp", corp);
		sendBroadcast(localIntent);
	}
	
	/**
	 * Despite its name, this shows the text as a toast and writes no log.
	 */
	public void printLog(String text) {
		ToastFactory.getToast(mContext, text).show();
	}
	
	class MyConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.d(TAG, "onServiceConnected");
			// The binder is cast to the service's own binder type to get the service instance used
			// for pause and resume.
			mStragtegyDownloadService = ((StragtegyDownloadService.StragtegyDownloadBinder) service).getStragtegyDownloadService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
	}
	
	/**
	 * 开始下载，保存下载数据
	 */
	private StrategyDownloaderBean saveDownloadRecord(){
		// Creates a state-0 record, inserts it into the database and returns it for the service's
		// "strategy" extra.
		StrategyDownloaderBean strategyDownloaderBean = new StrategyDownloaderBean();
		strategyDownloaderBean.setTopicId(mStrategy.getTipsId());
		strategyDownloaderBean.setFileName(mStrategy.getFileName());
		strategyDownloaderBean.setDownState(0);
		strategyDownloaderBean.setSaveTime(System.currentTimeMillis());
		strategyDownloaderBean.setUrl(mStrategy.getUrl());
		// The size string is parsed as a float and rounded, e.g. "2.6" gives 3; a non-numeric size
		// throws NumberFormatException.
		strategyDownloaderBean.setFileSize(Math.round(Float.parseFloat(mStrategy.getFileSize())));
		strategyDownloaderBean.setLogo(mStrategy.getLogo());
		mDatabaseCenter.getDownloadDBControl().insertItem(strategyDownloaderBean);
		return strategyDownloaderBean;
	}
	
	/**
	 * Does nothing when the strategy has no pictures. Each picture is shown from its cached 135×98
	 * thumbnail, or else from a server thumbnail URL while a loader caches it.
	 */
	private void getThumbnail() {
		if (mImgSrcs == null) {
			return;
		}
		int imgWidth = 135;
		int imgHeight = 98;
		int bufferLength = mImgSrcs.size();
		for (int i = 0; i < bufferLength; i++) {
			EnterpriseInfo.ImageInfo imgBufferInfo = mImgSrcs.get(i);
			// String.replace changes every '.', e.g. "p.jpg" gives "p_135x98.jpg" and "a.b.png"
			// gives "a_135x98.b_135x98.png".
			String pic_name = imgBufferInfo.getUrl().substring(imgBufferInfo.getUrl().lastIndexOf("/") + 1).replace(".", "_" + imgWidth + "x" + imgHeight + ".");
			String path = CacheConfig.IMAGE_PATH;
			File destDir = new File(path);
			if (!destDir.exists()) {
				// mkdir creates only the last directory level, unlike the mkdirs call in
				// onLoadPicture.
				destDir.mkdir();
			}
			File tempFile = new File(destDir,pic_name);
			if(tempFile.exists()){
				changeDloadImage(mJsInterface, "file://" + CacheConfig.IMAGE_PATH + "/" + pic_name,""+i);
			} else {
				// 通过服务端转换缩略图，参数为Base64编码的json
				String Url = "";
				// The JSON param is built by concatenation, Base64-encoded, then URL-encoded,
				// because Base64 output can contain '+', '/' and '='.
				Url  = "{\"url\":\""+imgBufferInfo.getUrl()+"\",\"width\":\""+imgWidth+"\",\"height\":\""+imgHeight+"\"}";
				Base64Encoder be = new Base64Encoder();
				Url = be.encode(Url.getBytes());
				try {
					Url = URLEncoder.encode(Url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Url = "http://campus.app.example/m/Compus?cmd=transferImage&param="+Url;
				LogUtil.e(TAG, Url);
				String id = new StringBuilder(String.valueOf(i)).toString();
				changeDloadImage(mJsInterface, Url,id);
				// This local loader hides the field of the same name; a new one is created for
				// each missing thumbnail.
				ThumbnailAsyncLoader mAsyncLoaderImage = new ThumbnailAsyncLoader();
				mAsyncLoaderImage.loadDrawable(mContext, Url,imgBufferInfo.getUrl(), imgWidth, imgHeight,new ThumbnailAsyncLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {}
				});
			}
			// Inserts at position i; on a first run the list starts empty, so positions match
			// picture indexes.
			mThumbnailsPath.add(i,
					new StringBuilder(CacheConfig.IMAGE_PATH).append("/").append(pic_name).toString());
		}
	}

	@Override
	public void showPicture(String index) {
		// index is parsed with Integer.valueOf, so non-numeric text throws, and an index past the
		// end of mImgsPath throws too; an empty list opens nothing.
		if(mImgsPath.size() != 0){
			Intent intent = new Intent();
			intent.setClass(this, PicturePreviewPopup.class);
			intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(index)));
			startActivity(intent);
		}
	}
	
}
