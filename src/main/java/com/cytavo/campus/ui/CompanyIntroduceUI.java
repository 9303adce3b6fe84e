/*
 * Renders the introduction tab of a company detail screen and drives a download, read or email
 * flow for the company's strategy document. It must run inside a CompanyDetailUI parent. onCreate
 * finds views, shows the waiting view, binds the download service and then requests the company
 * detail. Network callbacks only parse data and post message codes to mHandler, which does all the
 * view updates. The parsed intro HTML is loaded into a WebView, and once the page finishes, image
 * placeholders are swapped for thumbnails through the JavaScript bridge. The bottom button's look
 * is driven by the download record mSBean, which clicks, service broadcasts and connectivity
 * changes all update.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ChapterBean;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.bean.StrategyEmail;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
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
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.util.WebViewUtil;
import com.cytavo.campus.widget.KeyboardListenRelativeLayout;
import com.cytavo.campus.widget.LinkingOutDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.MyScrollView;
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
 * @Desc：企业详情
 */
public class CompanyIntroduceUI extends BaseActivity implements
		View.OnClickListener, JsInterface.OnWebViewClickListener {
	/**
	 * Log tag used by the LogUtil calls in this class.
	 */
	private static final String TAG = CompanyIntroduceUI.class.getSimpleName();
	private Context mContext;
	/**
	 * Set from getParent() in onCreate. The cast means this activity only works when hosted by
	 * CompanyDetailUI. Its mFromDetail, mFrom, mNotifyType and mCompany fields are read, and its
	 * counters are refreshed from here.
	 */
	private CompanyDetailUI mParent;
	/**
	 * Null until the detail response is parsed in interpret. Handler cases and click paths that
	 * read it assume that parse already happened.
	 */
	private EnterpriseInfo mCompany;
	private RelativeLayout mCompany_recruit;
	private TextView mCompanyStrategyName;
	private WebView mCompanyIntroContentWebView;
	private RelativeLayout strategyLayout;
	/**
	 * Message codes for mHandler's switch. All of them, including the hex ones below, must stay
	 * distinct, because a duplicate case label will not compile.
	 */
	private static final int NETWORK_ERROR = 11008;
	private static final int NETWORK_NULL = 11009;
	private static final int MSG_GET_COMPANY_DETAIL_WAITING = 11010;
	private static final int MSG_GET_COMPANY_DETAIL_ERROR = 11011;
	private static final int MSG_GET_COMPANY_DETAIL_NULL = 11012;
	private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
	private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;
	private static final int MSG_SEND_EMAIL_MESSAGE_SUCCESS = 11018;
	private static final int MSG_SEND_EMAIL_MESSAGE_FAIL = 11019;
	private static final int MSG_SEND_EMAIL_MESSAGE_OVER_TIMES = 11020;
	private static final int MSG_RECRUIT_CONTENT_LOAD_FINISH = 11007;
	/**
	 * Request code for the login screen. onActivityResult continues the download only when login
	 * returns RESULT_OK.
	 */
	private static final int REQ_CODE_LOGIN = 3; // 登录跳转
	/**
	 * Exposed to the page as "local_obj". Used both for clicks coming from the page (showPicture)
	 * and for pushing image sources into it (changeImage).
	 */
	private JsInterface mCorpJsInterface;
	/**
	 * 介绍部分的空页面
	 */
	private View mIntroEmptyView;
	/** 出错时显示的View */
	private View mViewError;
	/** 正在加载数据时的View */
	private View mViewWaiting;

	/**
	 * Used by onLoadPicture to fetch an original image in the background when it is not in the
	 * local cache.
	 */
	private AsyncLoaderImage mAsyncLoaderImage;

	/* 要加载的第一级图片Url */
	private ArrayList<String> mImgsPath;
	/* 要加载的缩略图URL */
	private ArrayList<String> mThumbnailsPath;

	/**
	 * Fed by the root layout's touch listener. Its only effective gesture is the right swipe
	 * handled in CommonGestureListener.onFling.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Posted by the detail request's interpret callback, depending on the response code and
	 * corpId.
	 */
	private static final int REQUEST_DATA_SUCCESS = 11001;
	private static final int REQUEST_DATA_FAIL = 11002;
	private static final int REQUEST_DATA_NULL = 11442;

	/**
	 * Chapters from the detail response. Only whether the list is non-empty is used, to show or
	 * hide the strategy entry.
	 */
	private ArrayList<ChapterBean> mCompanyIntroChapters;
	/**
	 * Image entries from the detail response. getThumbnail walks them by index, and that index
	 * must match the page's placeholder index.
	 */
	private ArrayList<EnterpriseInfo.ImageInfo> mCorpImgSrcs;

	/**
	 * Created each time MSG_ID_SHOW_SEND_EMAIL_DIALOG is handled, and closed by
	 * MSG_ID_DISMISS_SEND_EMAIL_DIALOG.
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Taken from the parent's mFromDetail and passed as the label of the page-view analytics
	 * event.
	 */
	private String mFrom;

	/**
	 * Bottom strategy bar. It stays hidden until data loads, and again whenever tipsId or the
	 * download URL is empty.
	 */
	private LinearLayout mBottomStrategyFL;
	private LinearLayout mBtnRead;
	private ImageView mImgStrategState;
	private TextView mTextStrategyControl;
	private TextView mTextFileSize;
	private TextView mTextDownloading;

	/**
	 * Login check before downloading.
	 */
	private Preferences mPreference;
	private LoadingDialog mProgressDialog;
	/**
	 * Source of the download records and of the stored user.
	 */
	private DatabaseCenter mDatabaseCenter;
	private MyConnection mServiceConnection;
	/**
	 * Null until MyConnection.onServiceConnected runs. doDownload's resume branch calls it
	 * directly.
	 */
	private StragtegyDownloadService mStragtegyDownloadService;
	private DownloadFinishReceiver mDownloadFinishReceiver;
	/**
	 * In-memory download record for this company's tipsId. It can be null when no record exists.
	 * Its downState, treated as 0 to 2 active, 3 paused and 4 finished, selects the bottom button
	 * state.
	 */
	private StrategyDownloaderBean mSBean;
	/**
	 * Keeps the animated "downloading" text cycle alive. It is set only by setBottomButton for
	 * states 0 to 2, and cleared by the other states and by onDestroy.
	 */
	private boolean isDownloading;
	/**
	 * Together with the next two flags, this blocks a second link dialog while any one of the
	 * three is open. Each flag is cleared by its dialog's button or cancel listener.
	 */
	private boolean isShowingEmialDialog;
	private boolean isShowingWebDialog;
	private boolean isShowingPhoneDialog;

	/**
	 * MSG_ID_DOWNLOADING_0 to _3 form a loop: each case sets the next text and schedules the
	 * following id after 500 ms, and _3 goes back to _0. A full cycle is 4 × 500 = 2000 ms, and it
	 * runs only while isDownloading is true.
	 */
	private final int MSG_ID_DOWNLOADING_0 = 0x7E4;
	private final int MSG_ID_DOWNLOADING_1 = 0x7E5;
	private final int MSG_ID_DOWNLOADING_2 = 0x7E6;
	private final int MSG_ID_DOWNLOADING_3 = 0x7E7;
	/**
	 * Posted by the strategy email request. The show and dismiss ids bracket the request through
	 * launchProgress and cancelProgress.
	 */
	private final int MSG_ID_SEND_EMAIL_FINISH = 0x7D9;
	private final int MSG_ID_SHOW_SEND_EMAIL_DIALOG = 0x7E2;
	private final int MSG_ID_DISMISS_SEND_EMAIL_DIALOG = 0x7E3;
	private final int MSG_ID_SEND_EMAIL_FAILED = 0x7E8;

	// 添加关注
	private final int MSG_ID_FOLLOWED_SUCCESS = 0x7E0;
	/**
	 * Failure carries the toast text in msg.obj. Success needs no payload.
	 */
	private final int MSG_ID_FOLLOWED_FAILED = 0x7E1;

	public CompanyIntroduceUI() {

	}

	/**
	 * The order of calls is required. The layout must be set before findViews, init needs the
	 * views found there and creates the lists that the response parser appends to, and only then
	 * is the request sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_company_introduce);
		mContext = this;
		// Throws ClassCastException if this activity is not started as a child of CompanyDetailUI.
		mParent = (CompanyDetailUI) getParent();
		mFrom = mParent.mFromDetail;
		findViews();
		init();

		// Sent last, so the waiting view from init is already visible when results arrive.
		getCompanyDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered. Without this, the registered receiver
		// would outlive the activity.
		unregisterReceiver(mDownloadFinishReceiver);
		isDownloading = false;
		// Removes every queued message, including the pending step of the downloading-text loop,
		// so no queued message runs against the destroyed views.
		mHandler.removeCallbacksAndMessages(null);

		// Releases the connection bound in init. The service reference itself is not cleared.
		if (mServiceConnection != null) {
			getApplicationContext().unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/**
	 * Must run before init, which changes visibility of views found here. initCorpContent also
	 * relies on mContext already being set in onCreate.
	 */
	private void findViews() {

		mCompany_recruit = (RelativeLayout) findViewById(R.id.company_recruit);
		strategyLayout = (RelativeLayout) findViewById(R.id.layout_strategy);
		mCompanyContent = (MyScrollView) findViewById(R.id.company_content);
		mIntroEmptyView = findViewById(R.id.introduce_view_empty);
		mViewError = findViewById(R.id.introduce_view_error);
		mViewError.setOnClickListener(this);
		mViewWaiting = findViewById(R.id.introduce_view_waiting);

		initCorpContent();

		// Created here with a submitting message. The email flow uses the separate mLoadingDialog
		// instead.
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));

		mBottomStrategyFL = (LinearLayout) findViewById(R.id.startegy_bottom);
		mBtnRead = (LinearLayout) findViewById(R.id.btnRead);
		mBtnRead.setOnClickListener(this);
		mImgStrategState = (ImageView) findViewById(R.id.imgStrategyState);
		mTextStrategyControl = (TextView) findViewById(R.id.textStrategyControl);
		mTextFileSize = (TextView) findViewById(R.id.textFileSize);
		mTextDownloading = (TextView) findViewById(R.id.textDownloading);

		mCompanyStrategyName = (TextView) findViewById(R.id.strategy_name);
		gestureDetector = new GestureDetector(new CommonGestureListener());
		// The root layout receives both the touch listener and the detector, so swipe detection
		// works over the whole screen.
		KeyboardListenRelativeLayout klrl = (KeyboardListenRelativeLayout) findViewById(R.id.hole_company_intro);
		klrl.setOnTouchListener(onTouchListener);
		klrl.setGestureDetector(gestureDetector);
		// 设置点击监听事件
		mCompanyStrategyName.setOnClickListener(this);
	}

	/**
	 * Forwards every touch on the root layout to gestureDetector and returns whatever the detector
	 * reports as consumed.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Configures the intro WebView. JavaScript is enabled because the injected page functions and
	 * the local_obj bridge depend on it.
	 */
	private void initCorpContent() {
		mCompanyIntroContentWebView = (WebView) findViewById(R.id.company_introduce_recruit_content);
		// 背景设置透明
		mCompanyIntroContentWebView.setBackgroundColor(0);

		WebSettings settings = mCompanyIntroContentWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDefaultFontSize(14);
		mCorpJsInterface = new JsInterface(mContext, mCompanyIntroContentWebView);
		mCorpJsInterface.setOnWebViewClickListener(this);
		// The name "local_obj" is hard-coded in the page scripts
		// (window.local_obj.getClickPicture) and in changeDloadImage, so all three must change
		// together.
		mCompanyIntroContentWebView.addJavascriptInterface(mCorpJsInterface, "local_obj");
		mCompanyIntroContentWebView.setWebViewClient(new WebViewClient() {

			// Thumbnails are injected only after the page has finished, because the placeholder
			// elements do not exist in the DOM before that.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面加载完成后加载缩略图
				mHandler.obtainMessage(MSG_RECRUIT_CONTENT_LOAD_FINISH, mCorpJsInterface).sendToTarget();
			}

			// Returns true for every URL, so the WebView never navigates on its own. "mailto:"
			// links go to the email dialog. A string of digits only, where matches needs the whole
			// string (for example "4008123"), or a "tel:" link goes to the phone dialog. Anything
			// else goes to the generic link dialog with flag 1.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					showEmailHrefDialog(url);
				} else if (url.matches("[0-9]+") || url.startsWith("tel:")) {
					showTelHrefDialog(url);
				} else {
					showHrefDialog(url, 1);
				}
				return true;
			}
		});
	}

	/**
	 * Called through the bridge with the page's image index as text. The same index selects
	 * entries from mImgsPath and mThumbnailsPath. An empty list returns early, a non-numeric index
	 * makes Integer.valueOf throw NumberFormatException, and an index past either list throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void showPicture(String index) {
		if (mImgsPath.size() == 0 || mThumbnailsPath.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PicturePreviewPopup.class);
		intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(index)));
		intent.putExtra("thumbnail_url", mThumbnailsPath.get(Integer.valueOf(index)));
		mParent.setActivityAnim(0, 0);
		startActivity(intent);
	}

	/**
	 * Picks an image source and pushes it into the page. Without mounted external storage, the
	 * network URL is used directly. With storage, a cached file named after the URL's last path
	 * segment is used if present. Otherwise a background load is started and the page is pointed
	 * at the network URL meanwhile.
	 */
	public void onLoadPicture(final String index, EnterpriseInfo.ImageInfo info,
			final JsInterface jsInterface) {

		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String url = info.getUrl();

			// Empty URLs leave the placeholder untouched.
			if (TextUtils.isEmpty(url))
				return;

			// 从网络获取
			changeDloadImage(jsInterface, url, index);
		} else {
			File dir = new File(CacheConfig.IMAGE_PATH);

			if (!dir.exists()) {
				try {
					// mkdirs creates any missing parent folders. A failure is only logged, and the
					// later exists check simply misses.
					dir.mkdirs();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			String url = info.getUrl();
			if (TextUtils.isEmpty(url)) {
				return;
			}

			// Keeps the text after the last '/'. For example ".../corp/a1.jpg" gives "a1.jpg".
			// Without a '/', lastIndexOf is -1 and the whole URL is used.
			String picName = info.getUrl().substring(
					url.lastIndexOf("/") + 1);

			// 判断对应的本地缓存是否存在
			File file = new File(CacheConfig.IMAGE_PATH + "/" + picName);
			boolean isExist = file.exists();

			if (isExist) {
				// 走本地
				changeDloadImage(jsInterface,
						"file://" + CacheConfig.IMAGE_PATH + "/" + picName,
						index);
			} else {
				// 从网络获取
				mAsyncLoaderImage.loadDrawable(mContext, url,
						new AsyncLoaderImage.ImageCallback() {
					private static final long serialVersionUID = -2812058913058828100L;

					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {

					}
				});
				changeDloadImage(jsInterface, url, index);
			}
		}
	}

	/**
	 * Builds a javascript: click handler that calls back into the bridge with the same index. The
	 * index is spliced in unquoted, so it must be a numeric literal, as both callers pass.
	 */
	public void changeDloadImage(JsInterface jsInterface, String src,
			String index) {
		// Android handle click image
		String onClick = "javascript:" + "window.local_obj.getClickPicture("
				+ index + ")";
		jsInterface.changeImage(index, src, onClick);
	}

	/**
	 * Sets the initial loading state: content and bottom bar hidden, error hidden, waiting shown.
	 * It then creates the image lists, the database access, the broadcast receiver and the service
	 * binding. The binding completes asynchronously, so mStragtegyDownloadService stays null for a
	 * while after this returns.
	 */
	private void init() {

		mCompanyContent.setVisibility(View.GONE);
		mBottomStrategyFL.setVisibility(View.GONE);

		mViewError.setVisibility(View.GONE);
		mViewWaiting.setVisibility(View.VISIBLE);

		mAsyncLoaderImage = new AsyncLoaderImage();
		mImgsPath = new ArrayList<String>();
		mThumbnailsPath = new ArrayList<String>();

		mDatabaseCenter = new DatabaseCenter(mContext);
		registReceiver();

		mServiceConnection = new MyConnection();
		ServiceUtil.bindDownloadServive(mContext, mServiceConnection);

		mPreference = Preferences.getInstance(mContext);
	}

	private MyScrollView mCompanyContent;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this activity, so every
	 * case below runs on the main thread. It is the single place where network results touch
	 * views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Renders the parsed company, then picks the bottom button. A readable file gives
			// state 4. A record with state 0, 1 or 2 gives 2, state 3 gives 3, and anything else,
			// including no record, gives -1. For example, a record in state 3 with no file shows
			// the resume label.
			case REQUEST_DATA_SUCCESS:
				dismissErrorView();
				dismissWaitingView();
				refreshCompanyInfo(mCompanyIntroChapters != null
						&& mCompanyIntroChapters.size() > 0);
				// The suffix "攻略" is appended to the corp name to label the strategy entry.
				mCompanyStrategyName.setText(mCompany.getCorpName() + "攻略");
				mTextFileSize.setText("("
						+ TextUtil.generateFileSize(mCompany
								.getFileSize() + "") + ")");

				mSBean = getStrategyDownloaderBean(mCompany.getTipsId());
				// The local file name is the download URL's last path segment, the same rule that
				// doDownload uses to open the file.
				if (fileIsCanRead(
						mCompany.getDownloadUrl().substring(
								mCompany.getDownloadUrl().lastIndexOf('/')
										+ 1), mSBean)) {
					setBottomButton(4);
				} else {
					if (mSBean != null
							&& (mSBean.getDownState() == 2
									|| mSBean.getDownState() == 1 || mSBean
									.getDownState() == 0)) {
						setBottomButton(2);
					} else if (mSBean != null && mSBean.getDownState() == 3) {
						setBottomButton(3);
					} else {
						setBottomButton(-1);
					}
				}

				// Page-view analytics event, tagged with the user id and the entry source.
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S030000L01", mFrom);

				break;

			// Posted by onPageFinished, so thumbnails are swapped in only once the intro page is
			// in place.
			case MSG_RECRUIT_CONTENT_LOAD_FINISH:
				getThumbnail();
				break;

			// Server answered with a non-zero code. The waiting view is hidden, but no error view
			// is shown, so there is no tap-to-retry in this case.
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.system_error)).show();
				dismissWaitingView();
				break;
			case REQUEST_DATA_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.data_null)).show();
				dismissWaitingView();
				break;

			// Used by the link and email side requests. They only toast and leave the page state
			// alone.
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;

			case MSG_GET_COMPANY_DETAIL_WAITING:
				showWaitingView();
				break;
			// Shows the clickable error view. Tapping it reaches refresh through onClick, which
			// repeats the detail request.
			case MSG_GET_COMPANY_DETAIL_ERROR:
				dismissWaitingView();
				mViewError.setVisibility(View.VISIBLE);
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				break;
			case MSG_GET_COMPANY_DETAIL_NULL:
				dismissWaitingView();
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
				break;

			case MSG_SEND_HREF_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext,
						getString(R.string.href_message_success)).show();
				break;

			case MSG_SEND_HREF_MESSAGE_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.href_message_fail)).show();
				break;

			case MSG_SEND_EMAIL_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext,
						getString(R.string.href_message_success_mail)).show();
				break;
			case MSG_SEND_EMAIL_MESSAGE_FAIL:
				ToastFactory.getToast(mContext,
						getString(R.string.href_message_fail)).show();
				break;

			// Shown only when the server supplied text. sendEmailLocation posts this for response
			// code 791.
			case MSG_SEND_EMAIL_MESSAGE_OVER_TIMES:
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					ToastFactory.getToast(mContext, message).show();
				}
				break;
			// msg.obj carries either the success text with the user's address or the server's
			// message.
			case MSG_ID_SEND_EMAIL_FINISH:
				ToastFactory.getToast(mContext, (String) msg.obj).show();
				break;
			case MSG_ID_SHOW_SEND_EMAIL_DIALOG:
				// A new dialog is built on every show, and the dismiss case closes only the one
				// last stored.
				mLoadingDialog = new LoadingDialog(CompanyIntroduceUI.this);
				mLoadingDialog
						.setMessage(getString(R.string.strategy_sending_email));
				mLoadingDialog.show();
				break;
			case MSG_ID_DISMISS_SEND_EMAIL_DIALOG:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.close();
				}
				break;
			// Each step continues only while isDownloading is true. setBottomButton with a
			// non-downloading state, or onDestroy, ends the loop at its next step.
			case MSG_ID_DOWNLOADING_0:
				if (isDownloading) {
					mTextDownloading.setText(R.string.downloading1);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_1, 500);
				}
				break;
			case MSG_ID_DOWNLOADING_1:
				if (isDownloading) {
					mTextDownloading.setText(R.string.downloading2);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_2, 500);
				}
				break;
			case MSG_ID_DOWNLOADING_2:
				if (isDownloading) {
					mTextDownloading.setText(R.string.downloading3);
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_3, 500);
				}
				break;
			case MSG_ID_DOWNLOADING_3:
				if (isDownloading) {
					mTextDownloading.setText("");
					mHandler.sendEmptyMessageDelayed(MSG_ID_DOWNLOADING_0, 500);
				}
				break;
			case MSG_ID_SEND_EMAIL_FAILED:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			// 添加关注成功
			case MSG_ID_FOLLOWED_SUCCESS:
				Intent intent = new Intent();
				intent.setAction("change_corp_status");
				mCompany.setFollowed(true);
				intent.putExtra("corp", mCompany);
				sendBroadcast(intent);
				break;
			// 添加关注失败
			case MSG_ID_FOLLOWED_FAILED:
				ToastFactory.getToast(mContext, (String) msg.obj).show();
				break;
			default:
				break;
			}
		};
	};

	private void getThumbnail() {

		// Fixed thumbnail size. It is part of both the cached file name and the server request.
		int width = 135;
		int height = 98;

		if (mCorpImgSrcs == null) {
			return;
		}
		int size = mCorpImgSrcs.size();
		for (int i = 0; i < size; i++) {

			EnterpriseInfo.ImageInfo imageInfo = mCorpImgSrcs.get(i);

			// Cache name rule: take the last path segment, then replace every '.' with "_135x98.".
			// For example "logo.png" becomes "logo_135x98.png", and "a.b.png" becomes
			// "a_135x98.b_135x98.png".
			String pic_name = imageInfo.getUrl().substring(
					imageInfo.getUrl().lastIndexOf("/") + 1);

			pic_name = pic_name.replace(".", "_" + width + "x" + height + ".");

			String path = CacheConfig.IMAGE_PATH;

			File dir = new File(path);
			if (!dir.exists()) {
				// mkdir creates only the last folder, so this succeeds only if the parent of
				// IMAGE_PATH already exists.
				dir.mkdir();
			}

			File file = new File(dir, pic_name);
			// A cached thumbnail is shown from disk. Otherwise the page gets a server URL that
			// returns the scaled image.
			if (file.exists()) {

				changeDloadImage(mCorpJsInterface, "file://"
						+ CacheConfig.IMAGE_PATH + "/" + pic_name, "" + i);
			} else {

				// The request parameter is a JSON object with url, width and height. It is
				// Base64-encoded, then URL-encoded, because Base64 can contain '+', '/' and '=',
				// which are not safe inside a query value.
				String content = "{\"url\":\"" + imageInfo.getUrl()
						+ "\",\"width\":\"" + width + "\",\"height\":\""
						+ height + "\"}";

				Base64Encoder encoder = new Base64Encoder();
				content = Base64Encoder.encode(content.getBytes());

				try {
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String imageUrl = "http://campus.app.example/m/Compus?cmd=transferImage&param="
						+ content;

				LogUtil.e(TAG, imageUrl);

				// 先得到原始图片的数据
				String index = new StringBuilder(String.valueOf(i)).toString();
				// The page is pointed at the server URL at once, so the image shows without
				// waiting for the loader below.
				changeDloadImage(mCorpJsInterface, imageUrl, index);

				// 对图片进行缩放
				ThumbnailAsyncLoader loader = new ThumbnailAsyncLoader();

				// Loads the same server URL in the background. The callback is empty, so nothing
				// here updates the page when it ends.
				loader.loadDrawable(mContext, imageUrl, imageInfo.getUrl(),
						width, height, new ThumbnailAsyncLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
							}
						});
			}

			// Records the local cache path at position i whether or not the file exists yet, so
			// showPicture's preview can be given a path before the loader has finished. add(i, …)
			// inserts at i and shifts any entries already there.
			mThumbnailsPath.add(i,
					CacheConfig.IMAGE_PATH + "/" + pic_name);
		}
	}

	/**
	 * Requests the company detail with cmd "getStrategyChapter" and a JSON param built from the
	 * parent's company id and name plus the user id. Each callback only posts a message code,
	 * leaving the views to mHandler.
	 */
	private void getCompanyDetail() {

		String url = "getStrategyChapter";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", url));

		RequestCorpDetail requestCorpDetail = new RequestCorpDetail();

		requestCorpDetail.corpId = mParent.mCompany.getCorpId();
		requestCorpDetail.corpName = mParent.mCompany.getCorpName();
		requestCorpDetail.uid = getUid();

		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestCorpDetail)));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus",
				params, new JSONInterpret() {

					@Override
					public void noNetwork() {
						// No connection: the waiting view is hidden and a toast is shown, with no
						// error view.
						mHandler.obtainMessage(MSG_GET_COMPANY_DETAIL_NULL)
								.sendToTarget();
					}

					// A request failure shows the error view, which allows a retry.
					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_GET_COMPANY_DETAIL_ERROR)
								.sendToTarget();
					}

					@Override
					public void launchProgress() {

						mHandler.sendEmptyMessage(MSG_GET_COMPANY_DETAIL_WAITING);
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "interpret json : " + json);
						// Fields are filled before the code check, so even a failed response
						// replaces mCompany and appends its image URLs.
						mCompany = JsonUtil.getCompanyInfo(json);
						mCorpImgSrcs = mCompany.getCorpImgSrcs();

						mCompanyIntroChapters = mCompany.getChapterInfo();

						if (mCorpImgSrcs != null) {

							int size = mCorpImgSrcs.size();
							// Appends in server order. The list is not cleared first, so a
							// repeated request adds these URLs again after the earlier ones.
							for (int i = 0; i < size; i++) {
								EnterpriseInfo.ImageInfo info = mCorpImgSrcs.get(i);
								mImgsPath.add(info.getUrl());
							}
						}

						// Code 0 without a corpId counts as "no data". Code 0 with a corpId is
						// success. Any other code is a failure.
						if (mCompany.getCode() == 0
								&& mCompany.getCorpId() == null) {
							mHandler.sendEmptyMessage(REQUEST_DATA_NULL);
						} else if (mCompany.getCode() == 0) {
							mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(REQUEST_DATA_FAIL);
						}
					}

					@Override
					public void cancelProgress() {
					}
				});
	}
	
	/**
	 * Completes the download that was interrupted by the login redirect in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_LOGIN && resultCode == RESULT_OK) {
			doDownload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles three views: the error view (retry), the strategy name (open chapters) and the
	 * bottom button (download, pause, resume or read).
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.introduce_view_error:
			refresh();
			break;
		case R.id.strategy_name:
			Intent strategyIntent = new Intent();
			// The full parsed company is passed to the chapter screen, so this click requires the
			// detail request to have succeeded.
			strategyIntent.putExtra("MCOMPANYDATA", mCompany);
			strategyIntent.setClass(mContext, CompanyChapterUI.class);
			mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(strategyIntent);
			break;

		case R.id.btnRead:
			// Not logged in: open login with a source code and tip text. The download resumes in
			// onActivityResult, so it does not proceed here.
			if (!mPreference.isLogged()) {
				//注册登录页
				Intent intent = new Intent(mContext, LoginUI.class);
				intent.putExtra("register_from", "6");
				intent.putExtra("tip", "攻略轻松下载");
				mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
				startActivityForResult(intent, REQ_CODE_LOGIN);
				return;
			}
			doDownload();
			break;

		default:
			break;
		}
	}

	/**
	 * Retry entry from the error view. It simply repeats the detail request, which shows the
	 * waiting view again through launchProgress.
	 */
	private void refresh() {
		getCompanyDetail();
	}

	/**
	 * Copies counters and the logo into the parent's company and refreshes the parent, then fills
	 * this tab. The parent's refreshCount is called up to three times, depending on the mFrom
	 * branches.
	 */
	private void refreshCompanyInfo(boolean hasChapter) {

		LogUtil.e(TAG, "mParent.mFrom = " + mParent.mFrom);
		// For mFrom 200002 only, the followed flag is also copied. When the parent's mNotifyType
		// is 0, the parent is switched to tab 2.
		switch (mParent.mFrom) {
		case 200002:
			mParent.mCompany.setSemiNum(mCompany.getSemiNum());
			mParent.mCompany.setTopicNum(mCompany.getTopicNum());
			mParent.mCompany.setRecrNum(mCompany.getRecrNum());
			mParent.refreshCount();
			mParent.mCompany.setFollowed(mCompany.isFollowed());
			mParent.refreshConcernedState();
			if (mParent.mNotifyType == 0) {
				mParent.setCurrentTab(2);
			}
			break;
		default:
			break;
		}

		mCompanyContent.setVisibility(View.VISIBLE);
		mBottomStrategyFL.setVisibility(View.VISIBLE);
		if (mParent.mFrom == 200000
				|| mParent.mFrom == 200002) {
			// 父界面刷新关注数和微招聘数
			mParent.refreshCount();
		}
		mParent.mCompany.setSemiNum(mCompany.getSemiNum());
		mParent.mCompany.setTopicNum(mCompany.getTopicNum());
		mParent.mCompany.setRecrNum(mCompany.getRecrNum());
		mParent.mCompany.setLogo(mCompany.getLogo());
		mParent.refreshCount();
		String tipsId = mCompany.getTipsId();
		String url = mCompany.getDownloadUrl();
		// Without both a tipsId and a download URL there is nothing to download or read, so the
		// bottom bar is hidden again.
		if (TextUtils.isEmpty(tipsId) || TextUtil.isEmpty(url)) {
			mBottomStrategyFL.setVisibility(View.GONE);
		}

		if (hasChapter) {

			strategyLayout.setVisibility(View.VISIBLE);
		} else {

			// INVISIBLE keeps the strategy row's space in the layout, unlike the GONE used for the
			// other hidden views.
			strategyLayout.setVisibility(View.INVISIBLE);
		}

		final String corpIntro = mCompany.getIntro();
		// An empty intro hides the recruit area and shows the empty view, and no page is loaded.
		// onPageFinished then never fires, so no thumbnails are requested.
		if (TextUtils.isEmpty(corpIntro)) {
			mCompany_recruit.setVisibility(View.GONE);
			mIntroEmptyView.setVisibility(View.VISIBLE);
		} else {

			final String changedCorpIntro = WebViewUtil.changeHtml(mCompany.getIntro());

			StringBuffer sb = new StringBuffer();
			// Header with page styles and two page functions. Each creates an img inside the
			// element with id "background_"+index. coverPicture2 also sets the width and height.
			// When osIndex is 1, a click on the image calls back local_obj.getClickPicture(index).
			sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" +
						"<html><head>" +
						"<meta http-equiv=\"Content-Type\" name=\"viewport\" content=\"text/html; charset=UTF-8;" +
							" width=%f; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\">" +
						"<style type=\"text/css\">" +
							"body {background-color:white;line-height:32px;" +
							"font-family:宋体, simsun;font-size:14px;margin-top:15px;width:auto;height:auto}</style>" +
						"<script type='text/javascript'>" +
							"console.log('测试用-==-1111111111=-=-=-'); " +
							"function coverPicture2("
								+ "index, mainSrc, rbSrc, osIndex, "
								+ " mwidth, "
								+ " mheight) {" +
								" console.log('测试用-==2222-=-=-=-'+index+''+mwidth+''+mheight+''+mainSrc); "
								+ " var img = document.createElement('img');"
								+ "img.src = mainSrc;"
								+ "img.style.zIndex = 1;"
								+ "img.width = mwidth;"
								+ "img.height = mheight;"
								+ "  document.getElementById('background_'+index).appendChild(img);"
								+ "if(osIndex==1)"
								+ "{"
								+ "img.onclick = function (){" +
								"  console.log('测试用-==-onclickpic=-=-=-'); "
								+ "  window.local_obj.getClickPicture(index);"
								+ "};" +
								"}else{ " +
								" console.log('测试用-==else=-=-=-'); }" +
								"}  " 
								+ 
								"console.log('测试用-==-last=-=-=-');" +
								"function coverPicture3("
								+ "index, mainSrc, rbSrc, osIndex) { "+
								"console.log('测试用-==local333-=-=-=-'); "
								+ " var img = document.createElement('img');"
								+ "img.src = mainSrc;"
								+ "img.style.zIndex = 1;"
								+ "document.getElementById('background_'+index).appendChild(img);"
								+ "if(osIndex==1)"
								+ "{"
								+ "img.onclick = function (){" +
								"  console.log('测试用-==-localonclickpic=-=-=-'); "
								+ "  window.local_obj.getClickPicture(index);"
								+ "};" +
								"}else{ " +
								" console.log('测试用-==localelse=-=-=-'); }" +
								"}  " +
						"</script>" +
						"</head></html>");

			// The intro markup goes after the header string. WebViewUtil.changeHtml rewrites it
			// first, and Utility.formateHtml then processes the whole document.
			sb.append(changedCorpIntro);

			String sbHtml = sb.toString();

			//替换尺寸比例 //
			sbHtml = Utility.getInstance().formateHtml(sbHtml);
			// Loading this page later fires onPageFinished, which triggers getThumbnail.
			mCompanyIntroContentWebView.loadDataWithBaseURL("", sbHtml, "text/html", "utf-8", "");
		}

	}



	/**
	 * The user id from CampusApp is sent with every request and analytics event here.
	 */
	private String getUid() {

		return CampusApp.getUId();

	}

	/** 显示等待View， 并隐藏出错页面 */
	private void showWaitingView() {
		// Returns the screen to its loading state. It is used when a detail request starts,
		// including on retry.
		mCompanyContent.setVisibility(View.GONE);
		mBottomStrategyFL.setVisibility(View.GONE);
		mViewError.setVisibility(View.GONE);
		mViewWaiting.setVisibility(View.VISIBLE);
	}

	/** 隐藏等待View */
	private void dismissWaitingView() {
		mViewWaiting.setVisibility(View.GONE);
	}

	/** 隐藏ErrorView */
	private void dismissErrorView() {
		mViewError.setVisibility(View.GONE);
	}

	/***
	 * 邮箱点击事件的提示框
	 * 
	 * @param email
	 */
	private void showEmailHrefDialog(final String email) {

		// Any of the three link dialogs already open blocks a new one, so quick repeated taps
		// cannot stack dialogs.
		if (isShowingEmialDialog || isShowingPhoneDialog || isShowingWebDialog)
			return;
		final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.setTitle(getString(R.string.href_title_mail));

		// The "mailto:" prefix is stripped for display, and again below for the link-notice
		// request.
		linkingOutDialog.setUrlText(email.replace("mailto:", ""));
		linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_mail));

		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The positive button reports the address through createLinkNotice, clears the
				// flag, detaches the listeners and closes the dialog.
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "2");

				isShowingEmialDialog = false;
				createLinkNotice(email.replace("mailto:", ""));
				linkingOutDialog.setCancleListener(null);
				linkingOutDialog.setOnDismissListener(null);
				linkingOutDialog.dismiss();
			}
		});

		linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "2");
				isShowingEmialDialog = false;
			}
		});

		// Only one button is offered, so the dialog ends through the positive button or a cancel,
		// and both clear the flag.
		linkingOutDialog.hideNegativeButton();
		linkingOutDialog.show();
		// The flag is set after show. The listeners above clear it when the dialog ends.
		isShowingEmialDialog = true;
	}

	/**
	 * 电话点击事件的提示框
	 * 
	 * @param tel
	 */
	private void showTelHrefDialog(final String tel) {
		// Same single-dialog rule as the email dialog. The positive button starts an ACTION_VIEW
		// intent on the raw link text, including any "tel:" prefix.
		if (isShowingPhoneDialog || isShowingEmialDialog || isShowingWebDialog)
			return;
		final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.setTitle(getString(R.string.href_title_tel));

		linkingOutDialog.setUrlText(tel.replace("tel:", ""));
		linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_tel));

		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "3");

				isShowingPhoneDialog = false;
				linkingOutDialog.setCancleListener(null);
				linkingOutDialog.setOnDismissListener(null);
				// Uri.parse gets the string exactly as the WebView passed it. The prefix is
				// stripped only for the text shown in the dialog.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tel));
				startActivity(intent);
				linkingOutDialog.dismiss();
			}
		});

		linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "3");
				isShowingPhoneDialog = false;
			}
		});

		linkingOutDialog.hideNegativeButton();
		linkingOutDialog.show();
		isShowingPhoneDialog = true;
	}

	/***
	 * 链接点击事件的提示框
	 * 
	 * @param message
	 */
	private void showHrefDialog(final String message, final int flag) {
		// Link dialog. flag selects the analytics event, and only the flag values 1 and 0 clear
		// isShowingWebDialog. The positive button only reports the link through createLinkNotice.
		// The negative button opens it with ACTION_VIEW.
		if (isShowingWebDialog || isShowingPhoneDialog || isShowingEmialDialog)
			return;
		final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.setTitle(getString(R.string.href_title));

		linkingOutDialog.setUrlText(message);
		linkingOutDialog.setMessage(getString(R.string.href_tip1));
		// The raw URL is set but hidden, so the dialog shows only the tip message.
		linkingOutDialog.hideUrl();

		linkingOutDialog.setPositiveText(getString(R.string.href_positive_text));

		// Flag 1, used by the WebView, also logs an event on cancel. Any other flag only clears
		// the flag.
		if (flag == 1) {
			linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					DJAnalyticsTracker.onEvent(mContext, getUid(), "S0a0100B01", "1");
					isShowingWebDialog = false;
				}
			});
		} else {
			linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isShowingWebDialog = false;
				}
			});
		}

		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 1) {

					DJAnalyticsTracker.onEvent(mContext, getUid(), "S0a0100B01", "1");
					linkingOutDialog.setCancleListener(null);
					linkingOutDialog.setOnDismissListener(null);
					isShowingWebDialog = false;
				} else if (flag == 0) {
					DJAnalyticsTracker.onEvent(mContext, getUid(), "S040300B02", "0");
					isShowingWebDialog = false;
				}

				createLinkNotice(message);
				linkingOutDialog.dismiss();
			}
		});

		// The negative button is the one that actually leaves the app for the link.
		linkingOutDialog.setNegativeText(getString(R.string.href_negative_text));
		linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 1) {

					DJAnalyticsTracker.onEvent(mContext, getUid(), "S0a0100B01", "1");
					linkingOutDialog.setCancleListener(null);
					linkingOutDialog.setOnDismissListener(null);
					isShowingWebDialog = false;
				} else if (flag == 0) {

					DJAnalyticsTracker.onEvent(mContext, getUid(), "S040300B02", "0");
					isShowingWebDialog = false;
				}

				Uri uri = Uri.parse(message);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				linkingOutDialog.dismiss();
			}
		});

		linkingOutDialog.show();
		isShowingWebDialog = true;
	}

	/*** 发送邮箱地址给服务器 */
	private void sendEmailLocation(String email) {
		// Empty addresses are ignored with no request. Every other field falls back to an empty
		// string, so the JSON never carries a missing value for them.
		if (TextUtils.isEmpty(email)) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "sendEmailLocation"));

		CompanyIntroduceUI.RequestSendEmailLocation requestEmailContent = new CompanyIntroduceUI.RequestSendEmailLocation();

		requestEmailContent.email = email;
		requestEmailContent.uid = CampusApp.getUId();
		String recrName = mCompany.getRecrTitle();
		if (!TextUtils.isEmpty(recrName)) {
			requestEmailContent.recrName = recrName;
		} else {
			requestEmailContent.recrName = "";
		}
		String corpName = mParent.mCompany.getCorpName();
		if (!TextUtils.isEmpty(corpName)) {
			requestEmailContent.corpName = corpName;
		} else {
			requestEmailContent.corpName = "";
		}
		// Each field lookup builds a new DatabaseCenter and queries the stored user again. The
		// name is fetched the same way below.
		String userEmail = new DatabaseCenter(mContext).getUserControl().query()
				.getEmail();
		if (!TextUtils.isEmpty(userEmail)) {
			requestEmailContent.userEmail = userEmail;
		} else {
			requestEmailContent.userEmail = "";
		}
		String name = new DatabaseCenter(mContext).getUserControl().query()
				.getName();
		if (!TextUtils.isEmpty(name)) {
			requestEmailContent.name = name;
		} else {
			requestEmailContent.name = "";
		}
		String recrId = mParent.mCompany.getRecrId();
		if (!TextUtils.isEmpty(recrId)) {
			requestEmailContent.recrId = recrId;
		} else {
			requestEmailContent.recrId = "";
		}
		String corpId = mParent.mCompany.getCorpId();
		if (!TextUtils.isEmpty(corpId)) {
			requestEmailContent.corpId = corpId;
		} else {
			requestEmailContent.corpId = "";
		}
		params.add(new BasicNameValuePair("param",
				JsonUtil.Object2Json(requestEmailContent)));

		NetworkManager.getInstance(this).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				ResponseBean responseBean = JsonUtil.getResponse(json);
				int errCode = responseBean.getCode();

				// Code 0 gives the success toast. Code 791 shows the server's text, and nothing at
				// all if that text is empty. Any other code gives the generic failure toast.
				if (errCode == 0) {
					mHandler.obtainMessage(MSG_SEND_EMAIL_MESSAGE_SUCCESS)
					.sendToTarget();
				} else if (errCode == 791) {
					String message = responseBean.getMessage();
					if (!TextUtils.isEmpty(message)) {
						mHandler.obtainMessage(
								MSG_SEND_EMAIL_MESSAGE_OVER_TIMES, message)
								.sendToTarget();
					}
				} else {
					mHandler.sendEmptyMessage(MSG_SEND_EMAIL_MESSAGE_FAIL);
				}
			}

			@Override
			public void cancelProgress() {
			}
		});
	}

	/**
	 * 链接点击统计请求
	 * 
	 * @param url
	 */
	private void createLinkNotice(String url) {
		// Reports a link the user chose in a dialog, sending the link and the user id. The result
		// only produces a toast.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "createLinkNotice"));

		CompanyIntroduceUI.RequestCreateLinkNotice requestCreateLinkNotice = new CompanyIntroduceUI.RequestCreateLinkNotice();

		requestCreateLinkNotice.purposeLink = url;
		requestCreateLinkNotice.uid = getUid();
		params.add(new BasicNameValuePair("param",
				JsonUtil.Object2Json(requestCreateLinkNotice)));

		NetworkManager.getInstance(this).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				ResponseBean responseBean = JsonUtil.getResponse(json);
				int errCode = responseBean.getCode();

				if (errCode == 0) {
					mHandler.obtainMessage(MSG_SEND_HREF_MESSAGE_SUCCESS)
					.sendToTarget();
				} else {
					mHandler.sendEmptyMessage(MSG_SEND_HREF_MESSAGE_FAIL);
				}
			}

			@Override
			public void cancelProgress() {
			}
		});
	}

	/**
	 * Values sent as the JSON param of the "getStrategyChapter" request.
	 */
	class RequestCorpDetail {
		private String corpId;
		private String corpName;
		private String uid;
	}

	/**
	 * Values sent as the JSON param of "sendEmailLocation". sendEmailLocation replaces empty
	 * values with "" before sending.
	 */
	private class RequestSendEmailLocation {
		String email;
		String uid;
		String recrName;
		String corpName;
		String userEmail;
		String name;
		String recrId;
		String corpId;
	}

	/**
	 * Values sent as the JSON param of "createLinkNotice".
	 */
	private class RequestCreateLinkNotice {
		String uid;
		String purposeLink;
	}

	/**
	 * States -1 and 5 show "start download" with the file size. 3 shows "resume". 4 shows "read".
	 * 0, 1 and 2 show "downloading" and start the text animation at step 1. Any other value leaves
	 * the button unchanged.
	 */
	private void setBottomButton(int state) {
		if (state == -1 || state == 5) {
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_reg_selector);
			mTextStrategyControl
					.setText(getString(R.string.strategy_detail_btn_start_download));
			mTextFileSize.setVisibility(View.VISIBLE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if (state == 3) {
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_reg_selector);
			mTextStrategyControl
					.setText(getString(R.string.strategy_detail_btn_resume_download));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if (state == 4) {
			mImgStrategState.setImageResource(R.drawable.icon_strategy_read);
			mBtnRead.setBackgroundResource(R.drawable.btn_login_selector);
			mTextStrategyControl.setText(getString(R.string.strategy_detail_btn_read));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = false;
			mTextDownloading.setText("");
			mTextDownloading.setVisibility(View.GONE);
		} else if (state == 2 || state == 0 || state == 1) {
			mImgStrategState.setImageResource(R.drawable.icon_strategy_download);
			mBtnRead.setBackgroundResource(R.drawable.btn_reg_selector);
			mTextStrategyControl
					.setText(getString(R.string.strategy_detail_btn_downloading));
			mTextFileSize.setVisibility(View.GONE);
			isDownloading = true;
			// Starts the loop at step 1. It keeps running through the handler until isDownloading
			// is cleared.
			mHandler.sendEmptyMessage(MSG_ID_DOWNLOADING_1);
			mTextDownloading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the stored record for this tipsId. The result can be null, which the callers treat as
	 * "never downloaded".
	 */
	public StrategyDownloaderBean getStrategyDownloaderBean(String tipsId) {
		return mDatabaseCenter.getDownloadDBControl()
				.queryItem(tipsId);
	}

	/**
	 * True only when all three hold: the file exists under STRATEGY_PATH, a record exists, and the
	 * record's state is 4. A file on disk with a paused record, state 3, is not readable.
	 */
	private boolean fileIsCanRead(String fileName, StrategyDownloaderBean sBean) {
		File file = new File(CacheConfig.STRATEGY_PATH + "/"
				+ fileName);
		return file.exists() && sBean != null && sBean.getDownState() == 4;
	}

	/**
	 * Listens for download start and finish from the service, and for connectivity changes so that
	 * an active download can be paused when the network drops.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("strategy_downloading_began");
		filter.addAction("strategy_downloading_finish");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mDownloadFinishReceiver = new DownloadFinishReceiver();
		registerReceiver(mDownloadFinishReceiver, filter);
	}

	/**
	 * Changes only the in-memory record. The database copy is left as it is.
	 */
	public void setDownloadState(int downloadState) {
		if (mSBean != null) {
			mSBean.setDownState(downloadState);
		}
	}

	/**
	 * Writes a fresh state-0 record to the database and returns it for the service intent. mSBean
	 * is not replaced by it. The size is rounded from its text form; for example 2.6 becomes 3.
	 */
	private StrategyDownloaderBean saveDownloadRecord() {
		StrategyDownloaderBean sBean = new StrategyDownloaderBean();
		sBean.setTopicId(mCompany.getTipsId());
		sBean.setFileName(mCompany.getStrategyName());
		sBean.setDownState(0);
		sBean.setSaveTime(System.currentTimeMillis());
		sBean.setUrl(mCompany.getDownloadUrl());
		sBean.setFileSize(Math.round(Float.parseFloat(mCompany.getFileSize() + "")));
		sBean.setLogo(mCompany.getLogo());
		mDatabaseCenter.getDownloadDBControl().insertItem(sBean);
		return sBean;
	}

	/**
	 * Confirmation shown before a download when the network type is neither 0 nor 1. The positive
	 * button starts the service download. The negative button emails the strategy instead. Both
	 * check for a network first and close the dialog.
	 */
	private void showHrefDialog(String title, String message, String url) {
		final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
		linkingOutDialog.setTitle(title);
		linkingOutDialog.setMessage(message);

		linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext,
							getString(R.string.network_null)).show();
				} else {
					// Creates an in-memory state-0 record when none exists, so later receiver
					// broadcasts and button clicks have a record to update.
					if (mSBean == null) {
						mSBean = new StrategyDownloaderBean();
						mSBean.setDownState(0);
						mSBean.setUrl(mCompany.getDownloadUrl());
						mSBean.setTopicId(mCompany.getTipsId());
					}
					Intent intent = new Intent(mContext,
							StragtegyDownloadService.class);
					intent.putExtra("strategy", saveDownloadRecord());
					startService(intent);
					setBottomButton(2);
				}
				linkingOutDialog.dismiss();
			}
		});

		linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext,
							getString(R.string.network_null)).show();
				} else {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
							"S060400B03", mCompany.getCorpId());

					sendStrategy2Email();
				}
				linkingOutDialog.dismiss();
			}
		});

		linkingOutDialog.show();
	}

	/**
	 * Asks the server to email the strategy download link to the stored user. The loading dialog
	 * is shown in launchProgress and closed in cancelProgress.
	 */
	private void sendStrategy2Email() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "emailStrategy"));

		StrategyEmail sEmail = new StrategyEmail();
		final User user = mDatabaseCenter.getUserControl().query();
		// The stored uid must be numeric; otherwise Long.parseLong throws NumberFormatException
		// before any request is sent.
		sEmail.setUid(Long.parseLong(user.getUid()));
		sEmail.setTipsId(mCompany.getTipsId());
		sEmail.setCorpName(mCompany.getCorpName());
		sEmail.setEmail(user.getEmail());
		sEmail.setUrl(mCompany.getDownloadUrl());
		sEmail.setName(user.getName());
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(sEmail)));
		LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(sEmail));

		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus",
				params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "sendStrategy2Email launchProgress!!!");
				mHandler.sendEmptyMessage(MSG_ID_SHOW_SEND_EMAIL_DIALOG);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "sendStrategy2Email interpret!!! json : "
						+ json);
				ResponseBean response = JsonUtil.getResponse(json);
				String message;
				// On success the toast names the user's stored email. Otherwise the server's
				// message is shown as it is.
				if (response.getCode() == 0) {
					message = getString(R.string.strategy_send_email_success,
							user.getEmail());
				} else {
					message = response.getMessage();
				}

				mHandler.obtainMessage(MSG_ID_SEND_EMAIL_FINISH, message)
				.sendToTarget();
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "sendStrategy2Email cancelProgress!!!");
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

	/*** 关注企业请求 */
	private void doFollowCorp() {
		// Follows this company through a one-entry followList with isFollowed true. On code 0 it
		// broadcasts once here, then again through MSG_ID_FOLLOWED_SUCCESS. Any other code gives
		// no feedback.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "followCorp"));
		FollowCorpItem followCorpItem = new FollowCorpItem();
		followCorpItem.uid = CampusApp.getUId();

		ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();
		sub.corpId = mCompany.getCorpId();
		sub.isFollowed = true;
		list.add(sub);
		followCorpItem.followList = list;
		String json = JsonUtil.Object2Json(followCorpItem);
		params.add(new BasicNameValuePair("param", json));
		LogUtil.d(TAG, "param json : " + json);

		NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus",
				params, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "doFollowCorp cancelProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doFollowCorp interpret!!! json : " + json);
				ResponseBean response = JsonUtil.getResponse(json);
				if (response.getCode() == 0) {
					sendCorpStatusChangeBroadcast();
					mHandler.sendEmptyMessage(MSG_ID_FOLLOWED_SUCCESS);
				}
			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "doFollowCorp cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				LogUtil.d(TAG, "doFollowCorp networkException!!!");
				mHandler.obtainMessage(MSG_ID_FOLLOWED_FAILED, getString(R.string.network_error)).sendToTarget();
			}

			@Override
			public void noNetwork() {
				LogUtil.d(TAG, "doFollowCorp noNetwork!!!");
				mHandler.obtainMessage(MSG_ID_FOLLOWED_FAILED, getString(R.string.network_null)).sendToTarget();
			}
		});
	}

	/**
	 * Request body for "followCorp". FollowCorpSubClass is a non-static inner class, so it is
	 * created through an instance (followCorpItem.new) as doFollowCorp does.
	 */
	class FollowCorpItem {
		String uid;
		ArrayList<FollowCorpSubClass> followList;

		public class FollowCorpSubClass {
			String corpId;
			boolean isFollowed;
		}
	}

	/**
	 * Broadcast carrying a new EnterpriseInfo with only the corp id and followed=true.
	 */
	private void sendCorpStatusChangeBroadcast() {
		Intent intent = new Intent();
		intent.setAction("change_corp_status");
		EnterpriseInfo corp = new EnterpriseInfo();
		corp.setCorpId(mCompany.getCorpId());
		corp.setFollowed(true);
		intent.putExtra("corp", corp);
		sendBroadcast(intent);
	}

	/**
	 * Without mounted storage, only a toast is shown. A readable file opens in ViewerActivity.
	 * With no network, only a toast. Otherwise the company is followed if needed and the record's
	 * state chooses the action: 0 to 2 pause, 3 resumes, and any other state or no record starts a
	 * new download.
	 */
	private void doDownload() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastFactory.getToast(mContext,
					getString(R.string.SDCard_not_exist)).show();
		} else {
			String fileName = mCompany.getDownloadUrl().substring(
					mCompany.getDownloadUrl().lastIndexOf('/') + 1);
			if (fileIsCanRead(fileName, mSBean)) {
				LogUtil.d(TAG, "file can read!!!");
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S060400B04", "0");

				Intent intent = new Intent(this, ViewerActivity.class);
				intent.putExtra("fileId", mCompany.getTipsId());
				intent.putExtra("fileName", mCompany.getStrategyName());
				intent.putExtra("filePath", CacheConfig.STRATEGY_PATH
						+ "/" + fileName);
				intent.putExtra("uid", CampusApp.getUId());
				mParent.setActivityAnim(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
			} else {
				if (BaseRequest.searchNetworkType(mContext) == 0) {
					ToastFactory.getToast(mContext,
							getString(R.string.network_null)).show();
				} else {
					DJAnalyticsTracker.onEvent(mContext,
							CampusApp.getUId(), "S060400B01", mCompany.getCorpId());
					// Starting, pausing or resuming a download also follows the company when it is
					// not followed yet.
					if (!mCompany.isFollowed()) {
						doFollowCorp();
					}
					if (mSBean != null) {
						if (mSBean.getDownState() == 2
								|| mSBean.getDownState() == 1
								|| mSBean.getDownState() == 0) {
							// Pause: the record and the button move to state 3 before the service
							// is told, so the UI updates even before the service reacts.
							mSBean.setDownState(3);
							setBottomButton(3);
							ServiceUtil.pauseDownload(mContext,
									mStragtegyDownloadService, mSBean);
						} else if (mSBean.getDownState() == 3) {
							// Resume: the state is reset to 0 in memory and in the database. The
							// service is then given a freshly read record rather than mSBean.
							setBottomButton(2);
							mSBean.setDownState(0);
							mDatabaseCenter.getDownloadDBControl().updateDownloadState(
									mSBean.getDownState(), mSBean.getTopicId());
							mStragtegyDownloadService.doDownload(
									mSBean.getUrl(),
									new File(CacheConfig.STRATEGY_PATH),
									getStrategyDownloaderBean(mCompany
											.getTipsId()));
						} else {
							// Network type 1 starts the download immediately. Any other non-zero
							// type asks first through the confirmation dialog.
							if (BaseRequest.searchNetworkType(mContext) == 1) {
								Intent intent = new Intent(mContext,
										StragtegyDownloadService.class);
								intent.putExtra("strategy",
										saveDownloadRecord());
								startService(intent);
								ToastFactory.getToast(mContext,
										getString(R.string.strategy_detail_start_download_toast)).show();
								setBottomButton(2);
							} else {
								showHrefDialog(
										getString(R.string.strategy_download_dlg_title),
										getString(
												R.string.strategy_download_dlg_msg,
												TextUtil.generateFileSize(mCompany.getFileSize()
														+ "")),
														mCompany.getDownloadUrl());
							}
						}
					} else {
						if (BaseRequest.searchNetworkType(mContext) == 1) {
							Intent intent = new Intent(mContext,
									StragtegyDownloadService.class);
							intent.putExtra("strategy", saveDownloadRecord());
							startService(intent);
							ToastFactory.getToast(mContext,
									getString(R.string.strategy_detail_start_download_toast)).show();
							setBottomButton(2);

							// No record existed, so an in-memory one is built to match the saved
							// record. The receiver's topic-id checks rely on it.
							mSBean = new StrategyDownloaderBean();
							mSBean.setDownState(0);
							mSBean.setUrl(mCompany.getDownloadUrl());
							mSBean.setTopicId(mCompany.getTipsId());
						} else {
							showHrefDialog(
									getString(R.string.strategy_download_dlg_title),
									getString(
											R.string.strategy_download_dlg_msg,
											TextUtil.generateFileSize(mCompany.getFileSize()
													+ "")),
													mCompany.getDownloadUrl());
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the service instance from the binder when binding completes. A disconnect changes
	 * nothing here.
	 */
	class MyConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mStragtegyDownloadService = ((StragtegyDownloadService.StragtegyDownloadBinder) service)
					.getStragtegyDownloadService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	/**
	 * Keeps mSBean and the button in step with the service. Only broadcasts whose "topic_id"
	 * equals this record's topic id change the state.
	 */
	class DownloadFinishReceiver extends BroadcastReceiver {

		private String mActionType;

		@Override
		public void onReceive(Context context, Intent intent) {
			mActionType = intent.getAction();
			if (mActionType.equals("strategy_downloading_began")) {
				String topicId = intent.getStringExtra("topic_id");
				if (topicId != null && mSBean != null && topicId.equals(mSBean.getTopicId())) {
					// Start of transfer: state 2. The button already shows "downloading" from the
					// click that started it.
					mSBean.setDownState(2);
				}
			} else if (mActionType
					.equals("strategy_downloading_finish")) {
				String topicId = intent.getStringExtra("topic_id");
				if (topicId != null && mSBean != null && topicId.equals(mSBean.getTopicId())) {
					setDownloadState(4);
					setBottomButton(4);
				}
			} else if (mActionType
					.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				// Connection lost while state is 0, 1 or 2: paused exactly as a manual pause, with
				// state 3, the resume button and the service told to pause.
				if (BaseRequest.searchNetworkType(mContext) == 0
						&& mSBean != null
						&& (mSBean.getDownState() == 2
						|| mSBean.getDownState() == 1 || mSBean
						.getDownState() == 0)) {
					mSBean.setDownState(3);
					setBottomButton(3);
					ServiceUtil.pauseDownload(mContext,
							mStragtegyDownloadService, mSBean);
				}
			}
		}
	}

	/***
	 * 手势处理
	 * 
	 */
	public class CommonGestureListener extends
 GestureDetector.SimpleOnGestureListener {

		/**
		 * Returns false, so the detector does not report the down event as consumed.
		 */
		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * Goes back when the swipe is rightward by more than half the screen width (200 px if the
		 * width is unknown), faster than 200 px/s horizontally, and flat (vertical over horizontal
		 * below 0.3). For example, on a 720-wide screen the threshold is 360: x=400, y=80 gives
		 * d=0.2, so with velocity 1000 the screen goes back.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			float x = (e2.getX() - e1.getX());
			float y = Math.abs(e2.getY() - e1.getY());
			// This is float division, so x of 0 gives Infinity or NaN instead of an exception, and
			// the d < 0.3 test then fails.
			float d = Math.abs(y / x);

			float abs = Math.abs(velocityX);

			// screenWidth 可能为0，此时使用默认值
			int width=CampusApp.mScreenWidth/2>0?CampusApp.mScreenWidth/2:200;
			
			LogUtil.i("GestureDetector","x=" + x + "  y=" + y + "   d=" + d + "   velocityX=" + abs+"  width+"+width);

			if (x > width && abs > 200
					&& d < 0.3) {// 向右滑动即返回
				CompanyIntroduceUI.this.onBackPressed();
			}
			// Every fling is reported as handled, whether or not it triggered the back action.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			return false;
		}
	}

}
