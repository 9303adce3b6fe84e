/*
 * Shows the detail screen for one recruitment item. It takes the item passed in the launching
 * intent and requests the full record with the getRecruitmentInfo command. The reply arrives in a
 * background callback, which posts a message to MyHandler; the handler then fills the header views
 * and loads the item's HTML into the WebView. When the page finishes loading, thumbnails are
 * fetched and pushed into the page through JsInterface, and the related-items list is built.
 * Collecting, link/phone/email dialogs, invitation accept or ignore, and a share menu each send
 * their own request or intent. Their callbacks report back through MyHandler messages, and the
 * collected state lives in colectedFromDB, mirrored to the local database.
 */
package com.cytavo.campus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.InterestRecrAdapter;
import com.cytavo.campus.bean.ChapterBean;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.IgnoreDialog;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.util.WebViewUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header and footer buttons. It also receives picture taps
 * from the page through showPicture, as a JsInterface.OnWebViewClickListener, and row taps on the
 * related-items list, as an AdapterView.OnItemClickListener.
 */
public class RecrDetailUI extends BaseActivity implements View.OnClickListener, JsInterface.OnWebViewClickListener, AdapterView.OnItemClickListener, Analytics {
	
	/**
	 * Request codes for the share login screens; onActivityResult uses them to choose where the
	 * returned token is stored and which share to retry.
	 */
	static final int REQUEST_SINA_WEIBO = 2000;
	static final int REQUEST_RENREN = 2001;
	static final int REQUEST_TENCENT = 2002;
	/**
	 * Set to true when this screen is opened from another detail screen's related list; such a
	 * screen skips its own related list and reports different collect analytics.
	 */
	private static final String INTENT_KEY_FROM_INTEREST = "from_interest";

	/**
	 * Message codes for MyHandler. Only their distinctness matters, since each one selects a
	 * single case in handleMessage.
	 */
	private static final int MSG_CONCERN_SUCCESS = 11004;
	private static final int MSG_CONCERN_FAIL = 11005;
	private static final int MSG_RECRUIT_CONTENT_LOAD_FINISH = 11007;
	private static final int MSG_CONDERN_WAITING_SHOW = 11013;
	private static final int MSG_SEND_HREF_MESSAGE_SUCCESS = 11015;
	private static final int MSG_SEND_HREF_MESSAGE_FAIL = 11016;
	private static final int MSG_SEND_EMAIL_MESSAGE_SUCCESS = 11018;
	private static final int MSG_SEND_EMAIL_MESSAGE_FAIL = 11019;
	private static final int MSG_SEND_EMAIL_MESSAGE_OVER_TIMES = 11020;
	
	/**
	 * Codes for the detail request's outcome and for the progress bar and retry view that surround
	 * it.
	 */
	private static final int REQUEST_DATA_SUCCESS = 16001;
	private static final int REQUEST_DATA_FAIL = 16002;
	private static final int SHOW_DIALOG = 16003;
	private static final int DISMISS_DIALOG = 16005;
	private static final int FOLLOW_CORP_SUCCESS = 16006;

	/**
	 * Generic error and visibility codes shared by several requests; NETWORK_ERROR and
	 * NETWORK_NULL only show a toast.
	 */
	private static final int JSON_ERROR = 555555;
	private static final int NETWORK_ERROR = 999999;
	private static final int NETWORK_NULL = 888888;
	private static final int HIDE_REFRESH_VIEW = 666666;
	private static final int SHOW_REFRESH_VIEW = 777777;
	private static final int DISSMISS_FOLLOW_DIALGO = 11012;
	
	private static final int REQ_CODE_LOGIN_SINA_FOR_SHARE = 999991;
	
	/**
	 * Posted by isaccept once the invitation reply is parsed; isacceptTemp then chooses between
	 * the accept and ignore wording.
	 */
	private static final int MSG_INVENT_SUCCESS = 18;
	private static final int MSG_INVENT_FAILED = 19;

	private LinearLayout mStrategyLayout;
	private LinearLayout myfav;
	private LinearLayout empty_view;
	private TextView addressTV;
	private TextView applyBg;
	private LinearLayout mapplyLayout;
 	private LinearLayout mApplyLayout;
 	private TextView netTV;
 	private TextView discussionCountTV;
 	private TextView strategyCountTV;
 	private LinearLayout mdiscussLayout;
 	private LinearLayout mConcernLinearLayout;
 	private LinearLayout mUnConcernLinearLayout;
	private WebView mWebView;
	private LoadingDialog mProgressDialog;
	private String mUid;
	private RecruitingInfo mRecrInfo; 
	private EnterpriseInfo mCompany;
	private String mNoTime;
	private ListView mListView;
	private InterestRecrAdapter mAdapter; 
	private View mProgressBar;
	private TextView mRefreshView;
	private MyHandler mHandler = new MyHandler();
	private View mDivider;
	private View mEmptyTip;
	private LinearLayout mBackBtn;
	private TextView mTitle;
	private View mListTitle;
	private MyScrollView mScrollView;
	private LinearLayout mCompanyName;
	private ArrayList<RecruitingInfo.InnerRecrInfo> mData;
	private JsInterface mJsInterface;
	private ArrayList<EnterpriseInfo.ImageInfo> mRecrImgSrcs;
	private ArrayList<String> mThumbnailsPath;
	private ArrayList<String> mImgsPath;
	private ArrayList<ChapterBean> mCompanyIntroChapters;
	private TextView mRecrTitle;
	private View mMianView;
	private View mTipView;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Holds 1 when the item is collected and 0 otherwise. onCreate seeds it from the database, and
	 * follow overwrites it after a successful request. It decides both the direction of the next
	 * follow request and which of the two collect buttons is visible.
	 */
	private int colectedFromDB;
	/**
	 * Only one link, phone or email dialog may be open at a time. Each show method checks all
	 * three flags and sets its own flag after showing. The flag is cleared again when that dialog
	 * is cancelled or its buttons are pressed.
	 */
	private boolean isShowingWebDialog;
	private boolean isShowingPhoneDialog;
	private boolean isShowingEmialDialog;
	private Context mContext;
	private boolean isFromInterest;
	private String mFrom;
	private LinearLayout mMoreSelectLinearLayout;
	/**
	 * Cleared while a follow request is in flight and restored in cancelProgress, so the
	 * follow_btn case ignores taps until the request ends.
	 */
	private Boolean isEnable = true;
	/**
	 * Set by mPreDrawListener once the scroll position passes below the bottom of the title text,
	 * and cleared when it scrolls back above.
	 */
	private boolean isUseRecrTitle;
	
	private GestureDetector gestureDetector;
	

    private List<String> listWh;

    /**
     * Routes touches on the scroll view through gestureDetector so that a fling can leave the
     * screen. Whatever the detector reports as handled is returned as the consumed result.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

    };
    
    
	/**
	 * The order of steps matters here. initData must load mRecrInfo from the intent before
	 * getRecrDetail builds its request, and initView must find mWebView before initWebView
	 * configures it. The collected state is then read from the local database and selects which
	 * collect button starts visible.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the analytics session for this screen before any content is set.
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this); 
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_recr_detail);

		mContext = this;
		
		// Width used for images in the page. Screens 720 pixels or wider use half the width minus
		// 50, so 1080 gives 490. Narrower screens use five ninths, so 480 gives 266.
		if(Utility.systemWidth >= 720){
			mwidth = Utility.systemWidth*1/2-50;
		}else{
			mwidth = Utility.systemWidth*5/9;
		}
		
		// Height keeps a 28:48 width-to-height ratio with integer division: 490 gives 840 and 266
		// gives 456.
		mheight = mwidth*48/28;
		
		listWh = new ArrayList<String>();

		mDatabaseCenter = new DatabaseCenter(mContext);
		mPreferences = Preferences.getInstance(mContext);
		 Intent inte = getIntent();  
		 // Each extra is read in its own try so that one failure does not skip the others. A
		 // failed read leaves isfromNotice false and inventId or type null.
		 try{
			 isfromNotice = inte.getBooleanExtra("from_notification", false);
		 }catch(Exception e){}
		 try{
			 inventId=inte.getStringExtra("invitationId");
		 }catch(Exception e){
		 }
		 try{
			type = inte.getStringExtra("recordtype");
		 }catch(Exception e){
		 }
		 // userid is the uid sent with invitation requests; mUid, set separately, is used by most
		 // other requests.
		 userid = CampusApp.getUId();
		initData();
		initView();
		initWebView();
		

		getRecrDetail();

		// If no item came in the intent, colectedFromDB keeps its default 0 and the collect button
		// starts visible. Otherwise the stored isColect value is used, and 0 applies when the
		// database has no row for the id.
		if (mRecrInfo != null
				&& mDatabaseCenter.getRecrColectControl().queryItem(
						mRecrInfo.getId()) == null) {
			colectedFromDB = 0;
		} else if (mRecrInfo != null) {
			colectedFromDB = mDatabaseCenter.getRecrColectControl().queryItem(
					mRecrInfo.getId()).isColect;
		}

		if (colectedFromDB == 1) {
			mConcernLinearLayout.setVisibility(View.GONE);
			mUnConcernLinearLayout.setVisibility(View.VISIBLE);

		} else {
			mConcernLinearLayout.setVisibility(View.VISIBLE);
			mUnConcernLinearLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Prepares state that does not depend on views. Everything derived from the server reply is
	 * filled in later by getRecrDetail.
	 */
	private void initData() {

		mCompany = new EnterpriseInfo();
		try {
			// mRecrInfo stays null when the extra is missing or is not a RecruitingInfo, and later
			// code checks for that before building requests.
			mRecrInfo = (RecruitingInfo) getIntent().getSerializableExtra(
					"recr");
		} catch (Exception e) {
		}
		
		mUid = CampusApp.getUId();

		// The image loader is initialised here so getFilePath can give the local cache path of the
		// logo. getLogoPath later uses that path for sharing, but only if the file exists.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		if (mRecrInfo != null && mRecrInfo.getLogoUrl() != null)
			mLogoPath = imageLoader.getFilePath(mRecrInfo.getLogoUrl());

		// mImgsPath and mThumbnailsPath are kept parallel by image index, and showPicture reads
		// both at the same position.
		mRecrImgSrcs = new ArrayList<EnterpriseInfo.ImageInfo>();
		mThumbnailsPath = new ArrayList<String>();
		mImgsPath = new ArrayList<String>();

		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.setMessage(getString(R.string.dlg_msg_submiting));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mNoTime = getString(R.string.recr_detail_no_date);
		
		// Read once here; it later decides whether the related list is built and which analytics
		// events a collect change sends.
		isFromInterest = getIntent().getBooleanExtra(INTENT_KEY_FROM_INTEREST, false);
		mFrom = getIntent().getStringExtra("from");
	}

	/**
	 * Finds the views, attaches this activity as the click listener, and wires the swipe gesture
	 * and title pre-draw measurement.
	 */
	private void initView() {
		addressTV = (TextView) findViewById(R.id.recr_address_tv);
		netTV = (TextView) findViewById(R.id.recr_net_tv);
		mConcernLinearLayout = (LinearLayout) findViewById(R.id.company_introduce_concern);
		mUnConcernLinearLayout = (LinearLayout) findViewById(R.id.company_introduce_un_concern);
		mMoreSelectLinearLayout = (LinearLayout) findViewById(R.id.lay_share_select);
		mApplyLayout = (LinearLayout)findViewById(R.id.btLayout_applay);
		mdiscussLayout = (LinearLayout)findViewById(R.id.discuss_layout);
		mStrategyLayout = (LinearLayout)findViewById(R.id.strategy_layout);
		myfav = (LinearLayout)findViewById(R.id.myfav_layout);
		empty_view = (LinearLayout)findViewById(R.id.empty_view);
		applyBg = (TextView)findViewById(R.id.apply_bg);
		mapplyLayout = (LinearLayout)findViewById(R.id.applyLayout);
		mdiscussLayout.setOnClickListener(this);
		mStrategyLayout.setOnClickListener(this);
		mApplyLayout.setOnClickListener(this);
		mTipView = findViewById(R.id.recr_tip);
		mMianView = findViewById(R.id.recr_detail_mian);
		mProgressBar = findViewById(R.id.refresh_progress);
		mRefreshView = (TextView) findViewById(R.id.network_error_detail);
		mWebView = (WebView) findViewById(R.id.recr_detail_webview);
		mListView = (ListView) findViewById(R.id.interest_list);
		mRecrTitle = (TextView) findViewById(R.id.recr_detail_title);
		mBackBtn = (LinearLayout) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.page_title);
		mListTitle = findViewById(R.id.interest_list_title);
		mDivider = findViewById(R.id.divider);
		
		mScrollView = (MyScrollView) findViewById(R.id.scrollview);

		mBackBtn.setOnClickListener(this);
		
		// The detector is given both as the scroll view's touch listener target and to
		// MyScrollView itself, so flings reach CommonGestureListener.
		gestureDetector = new GestureDetector(
                new CommonGestureListener());
		
		mScrollView.setOnTouchListener(onTouchListener);
		mScrollView.setGestureDetector(gestureDetector);

		mCompanyName = (LinearLayout) findViewById(R.id.company_name);
		discussionCountTV = (TextView)findViewById(R.id.discussiontv);
		strategyCountTV = (TextView)findViewById(R.id.strategytv);
		mCompanyName.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mTipView.setOnClickListener(this);
		mConcernLinearLayout.setOnClickListener(this);
		mUnConcernLinearLayout.setOnClickListener(this);
		mMoreSelectLinearLayout.setOnClickListener(this);
		// setEmptyView makes the ListView show this view when its adapter has no rows;
		// initListView also sets its visibility directly.
		View emptyView = findViewById(R.id.empty_view);
		mEmptyTip = findViewById(R.id.empty_tip);
		mEmptyTip.setVisibility(View.GONE);
		mListView.setEmptyView(emptyView);

		// The pre-draw listener runs before every frame, so the title position is recomputed as
		// the view scrolls.
		ViewTreeObserver vto = mRecrTitle.getViewTreeObserver();
		mMarginTop = (int) mContext.getResources().getDimension(R.dimen.recr_title_margin_top);
		vto.addOnPreDrawListener(mPreDrawListener);
		
		Preferences preferences = Preferences.getInstance(mContext);
		// The tip stays visible only on the first visit. saveFirstIntoRecr records that visit, so
		// later visits take the else branch and hide the tip.
		if(preferences.getFirstIntoRecr()){
			preferences.saveFirstIntoRecr();
		} else {
			mTipView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 释放内存
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a hint to the VM to collect; the activity's views and handler are released through
		// normal activity teardown.
		System.gc();
	}
	
	
	  /**
	   * Working values for mPreDrawListener, plus the image size computed in onCreate.
	   */
	  private int mMarginTop;
	  private int mTitleHeight;
	  private int mTitleTop;
	  private int mPaddingBottom;
	  private int mScrollY;
	  private int mRecrTitleY;
      private int mwidth;
      private int mheight;
	  
	  /**
	   * Computes the offset of the title's bottom as measured height plus top margin minus bottom
	   * padding, with negative results clamped to 0. For example, height 60, margin 20 and padding
	   * 10 give 70; a scroll position of 100 then sets isUseRecrTitle.
	   */
	  ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
	        @Override
	        public boolean onPreDraw() {
	        	mTitleHeight = mRecrTitle.getMeasuredHeight(); 
	        	mTitleTop = mMarginTop;
	        	mPaddingBottom = mRecrTitle.getPaddingBottom();
	        	mScrollY = mScrollView.getScrollY();
	        	
	        	mRecrTitleY = (mTitleHeight + mTitleTop - mPaddingBottom) < 0? 
	        			0 : (mTitleHeight + mTitleTop - mPaddingBottom);
	        	if(mRecrTitleY < mScrollY && !isUseRecrTitle){
	        		isUseRecrTitle = true;
	        	}
	        	
	        	if(mRecrTitleY >= mScrollY && isUseRecrTitle){
	        		isUseRecrTitle = false;
	        	}

	            // Returning true lets the frame draw; returning false would cancel it.
	            return true;
	        }
	    };
	    
	    /**
	     * Must run after initView, because it configures mWebView and binds JsInterface to it.
	     */
	    private void initWebView(){
			// A colour of 0 is fully transparent, so the layout behind shows through until the
			// page paints.
			mWebView.setBackgroundColor(0);
			WebSettings settings = mWebView.getSettings();
			// JavaScript is needed for the coverPicture functions written into the page and for
			// calls back into local_obj.
			settings.setJavaScriptEnabled(true);
	        settings.setSupportZoom(false);
	        settings.setDefaultFontSize(13);
			mJsInterface = new JsInterface(mContext, mWebView);
			mJsInterface.setOnWebViewClickListener(this);
			// The name local_obj must match window.local_obj, which both the page script and the
			// href built in changeDloadImage call.
			mWebView.addJavascriptInterface(mJsInterface, "local_obj");
			
			mWebView.setWebViewClient(new WebViewClient(){
				@Override  
				public void onPageFinished(WebView view, String url) {
				    super.onPageFinished(view, url);
				    // Thumbnails are inserted only after the page has loaded, so the handler case
				    // that calls getThumbnail runs after this point.
				    mHandler.obtainMessage(MSG_RECRUIT_CONTENT_LOAD_FINISH, mJsInterface).sendToTarget();
				}
				
		        
		        // Intercepts every link the page opens. A mailto: link goes to the email dialog. A
		        // string of digits only, such as 12345, or a tel: link goes to the phone dialog.
		        // Anything else goes to the link dialog with flag 1.
		        @Override
	            public boolean shouldOverrideUrlLoading(WebView  view, String url) {
		        	if(url.startsWith("mailto:")){
		        		showEmailHrefDialog(url);
		        	}else if(url.matches("[0-9]+") || url.startsWith("tel:")){
		        		
		        		showTelHrefDialog(url);
		        	}else{
		        		showHrefDialog(url,1);
		        	}
		        	
		        	// Returning true keeps the WebView from navigating by itself, so links only
		        	// leave through the dialogs.
		        	return true;
	            };
				
			});
			
			// Console output from the page is dropped.
			mWebView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				}
			});
	    }
	
	/**
	 * Called from the page with the tapped image's index as a decimal string. The index must fall
	 * within both mImgsPath and mThumbnailsPath, because the same position is read from each.
	 */
	@Override
	public void showPicture(String index) {
		// Both lists are filled only after the reply and the thumbnail pass, so taps that come
		// earlier do nothing.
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
	
	/**
	 * Shows the mailto target and offers one action, which has the server send details about this
	 * item via sendEmailLocation. The negative button is hidden, so the dialog closes only through
	 * that action or by cancelling.
	 */
	private void showEmailHrefDialog(final String email ){
		if(!isShowingEmialDialog && !isShowingPhoneDialog && !isShowingWebDialog){
			final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
			linkingOutDialog.setTitle(getString(R.string.href_title_mail));
			
			// The address is shown without its scheme, and the same stripping is applied again
			// before the request.
			String address = email.replace("mailto:", "");

			linkingOutDialog.setUrlText(address);
			linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_mail));
			linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "4");
					isShowingEmialDialog = false;	
					sendEmailLocation(email.replace("mailto:", ""));
					// The listeners are removed before dismiss so that only this path's analytics
					// event and flag reset run on the way out.
					linkingOutDialog.setCancleListener(null);
					linkingOutDialog.setOnDismissListener(null);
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
			
			linkingOutDialog.hideNegativeButton();
			linkingOutDialog.show();
			// The flag is set after show, so the guard at the top blocks any other link dialog
			// from opening until this one ends.
			isShowingEmialDialog = true;
		}
	}
	
	/**
	 * Shows the number from a tel: link or a digits-only link. Confirming opens it with
	 * ACTION_VIEW using the original string, tel: prefix included.
	 */
	private void showTelHrefDialog(final String tel ){

		if(!isShowingPhoneDialog && !isShowingEmialDialog && !isShowingWebDialog){
			final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
			linkingOutDialog.setTitle(getString(R.string.href_title_tel));
			
			// Only the displayed text loses the prefix; the intent below parses tel unchanged.
			linkingOutDialog.setUrlText(tel.replace("tel:", ""));
			linkingOutDialog.setPositiveText(getString(R.string.href_positive_text_tel));
			linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "3");
					isShowingPhoneDialog = false;
					linkingOutDialog.setCancleListener(null);
					linkingOutDialog.setOnDismissListener(null);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tel));
					startActivity(intent);
					linkingOutDialog.dismiss();	
					
				}
			});
			linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0100B01", "5");
					isShowingPhoneDialog = false;
				}
			});
			
			linkingOutDialog.hideNegativeButton();
			linkingOutDialog.show();
			isShowingPhoneDialog = true;
		}
	}
	
	
	/**
	 * flag 0 is used by applyOnline for the item's apply address, and flag 1 for links inside the
	 * page. The flag picks the title, the analytics events and the cancel listener. The positive
	 * button sends the link to the server through createLinkNotice. The negative button opens it
	 * locally with ACTION_VIEW.
	 */
	private void showHrefDialog(final String url,final int flag){
		
		if(!isShowingWebDialog && !isShowingPhoneDialog && !isShowingEmialDialog){
			final LinkingOutDialog linkingOutDialog = new LinkingOutDialog(mContext);
			if(flag==0)
				linkingOutDialog.setTitle(getString(R.string.career_talk_online_apply_address));
			else
			linkingOutDialog.setTitle(getString(R.string.href_title));
			
			linkingOutDialog.setUrlText(url);
			linkingOutDialog.setMessage(getString(R.string.href_tip1));
			// The URL is set and then hidden, so the dialog shows only the title and message.
			linkingOutDialog.hideUrl();
			linkingOutDialog.setPositiveText(getString(R.string.href_positive_text));
			if(flag==1){
				linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						DJAnalyticsTracker.onEvent(mContext, mUid, "S0a0100B01", "5");
						isShowingWebDialog = false;
					}
				});
			}else{
				linkingOutDialog.setCancleListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						isShowingWebDialog = false;
					}
				});
			}
			
			linkingOutDialog.setPositiveButtonListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(flag==1){
						DJAnalyticsTracker.onEvent(mContext, mUid, "S0a0100B01", "1");
						linkingOutDialog.setCancleListener(null);
						linkingOutDialog.setOnDismissListener(null);
						isShowingWebDialog = false;
					}else if(flag==0){

						DJAnalyticsTracker.onEvent(mContext, mUid, "S040300B02", "0");	
						isShowingWebDialog = false;
					}
					createLinkNotice(url);
					linkingOutDialog.dismiss();	
				}
			});
			linkingOutDialog.setNegativeText(getString(R.string.href_negative_text));
			linkingOutDialog.setNegativeButtonListener(new View.OnClickListener() {
					
				public void onClick(View v) {
					if(flag==1){
					DJAnalyticsTracker.onEvent(mContext, mUid, "S0a0100B01", "2");
					linkingOutDialog.setCancleListener(null);
					linkingOutDialog.setOnDismissListener(null);
					isShowingWebDialog = false;
					}else if(flag==0){
						
						DJAnalyticsTracker.onEvent(mContext, mUid, "S040300B02", "0");
						isShowingWebDialog = false;
					}
					// An empty or null URL cannot be opened, so the failure toast is shown
					// instead.
					if(url != null && url.length() > 0){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					}else {
						mHandler.sendEmptyMessage(MSG_SEND_HREF_MESSAGE_FAIL);
					}
					
					linkingOutDialog.dismiss();	
					
				}
			});
			linkingOutDialog.show();
			
			isShowingWebDialog = true;
		}
	}
	
	/**
	 * Asks the server to email the recruitment details to the given address, together with the
	 * user's name and email from the local user record. Empty input returns early. mRecrInfo must
	 * be non-null.
	 */
	private void sendEmailLocation(String email) {
		if(TextUtils.isEmpty(email))return;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "sendEmailLocation"));
		RequestSendEmailLocation request = new RequestSendEmailLocation();
		
		request.email = email;
		String uid =CampusApp.getUId(); 
		request.uid = uid;
		
		// Each optional field falls back to an empty string, so none of the request object's
		// fields is left null.
		String recrName = mRecrInfo.getTitle();
		if(!TextUtils.isEmpty(recrName)){
			request.recrName = recrName;
		}else {
			request.recrName = "";
		}
		String corpName = mRecrInfo.getCorpName();
		if(!TextUtils.isEmpty(corpName)){
			request.corpName = corpName;
		}else {
			request.corpName = "";
		}
		// The user record is read through a new DatabaseCenter, and once more for the name below;
		// both reads expect a stored user.
		String userEmail = new DatabaseCenter(mContext).getUserControl().query().getEmail();
		if(!TextUtils.isEmpty(userEmail)){
			request.userEmail = userEmail;
		}else{
			request.userEmail = "";
		}
		
		String name = new DatabaseCenter(mContext).getUserControl().query().getName();
		if(!TextUtils.isEmpty(name)){
			request.name = name;
		}else{
			request.name = "";
		}
		String recrId = mRecrInfo.getId();
		if(!TextUtils.isEmpty(recrId)){
			request.recrId = recrId;
		}else{
			request.recrId = "";
		}
		String corpId = mRecrInfo.getCid();
		if(!TextUtils.isEmpty(corpId)){
			request.corpId = corpId;
		}else {
			request.corpId = "";
		}
		
		// The request object becomes JSON under param, next to the command name under cmd. This is
		// the same two-parameter shape that every request in this class uses.
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(RecrDetailUI.this).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
			
			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();;
			}
			@Override
			public void launchProgress() {
			}
			
			@Override
			public void interpret(String json) {
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				String message = null;
				// Code 0 means sent. Code 791 carries a server message that is shown only if it is
				// non-empty. Any other code shows the generic failure toast.
				if (code == 0) {
					mHandler.obtainMessage(MSG_SEND_EMAIL_MESSAGE_SUCCESS).sendToTarget();
				} else if(code == 791){
					message =response.getMessage();
					if(!TextUtils.isEmpty(message)){
						mHandler.obtainMessage(MSG_SEND_EMAIL_MESSAGE_OVER_TIMES, message).sendToTarget();
					}

				}else {
					mHandler.sendEmptyMessage(MSG_SEND_EMAIL_MESSAGE_FAIL);
				}
			}

			@Override
			public void cancelProgress() {
				
			}
		});
	}
	
	
	

	/**
	 * Sends the chosen link and the user id with the createLinkNotice command. The positive button
	 * of the link dialog calls this instead of opening the URL.
	 */
	private void createLinkNotice(final String url){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "createLinkNotice"));
		RequestCreateLinkNotice request = new RequestCreateLinkNotice();
		request.purposeLink = url;
		request.uid = mUid;
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(RecrDetailUI.this).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
			
			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();;
			}
			@Override
			public void launchProgress() {
			}
			// Only code 0 counts as success; every other code, including a failed parse result,
			// shows the failure toast.
			@Override
			public void interpret(String json) {
				
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				if (code == 0) {
					mHandler.obtainMessage(MSG_SEND_HREF_MESSAGE_SUCCESS).sendToTarget();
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
	 * Local cache path of the item logo, set in initData when the item has a logo URL.
	 */
	String mLogoPath;
	private Preferences mPreferences;
	private boolean isfromNotice = false;
	/**
	 * Defaults that each loaded thumbnail overwrites with its bitmap's real size, which is then
	 * passed to changeDloadImagewh.
	 */
	private int mRealwidth = 135;
	private int mRealhight = 98;
	/**
	 * Ignore reason sent by isaccept(0). It is -1 until a reason is picked in the ignore dialog or
	 * the choice dialog.
	 */
	private int ingorReson = -1;
	private String inventId;
	private String userid;
	private String type;
	private String failedStrMSG = null;
	
	private int isacceptTemp = 0; //标记 接受情况
	private boolean iffromColect = false;
	
	/**
	 * Fills the page's image slots. For each image it builds a cache file name from the URL's last
	 * segment, with every "." replaced by "_WxH.". For example, photo.jpg at 490x840 becomes
	 * photo_490x840.jpg. A cached file is used directly; otherwise the image is requested in that
	 * size.
	 */
	private void getThumbnail(){
		int width = mwidth;
		int height = mheight;
		// mRecrImgSrcs comes from the reply and may be null when the item has no images.
		if (mRecrImgSrcs == null) {
			return;
		}
		int size = mRecrImgSrcs.size();
		String path = CacheConfig.IMAGE_PATH;
		for (int i = 0; i < size; i++) { 
			EnterpriseInfo.ImageInfo imageInfo = mRecrImgSrcs.get(i);
			String pic_name =  imageInfo.getUrl().substring(imageInfo.getUrl().lastIndexOf("/")+1).replace(".", "_"+ width +"x"+ height +".");
			File dir = new File(path);
			// mkdir creates only the last directory level; the parent of CacheConfig.IMAGE_PATH
			// must already exist.
			if (!dir.exists()) {
				dir.mkdir();
			}
			
			File file = new File(dir, pic_name);
			
			if (file.exists()) {
				changeDloadImage(mJsInterface, "file://" + CacheConfig.IMAGE_PATH + "/" + pic_name, i+"");
			} else {
				// The request parameter is the JSON {"url","width","height"}, with the numbers
				// written as strings. It is Base64-encoded and then URL-encoded so it can ride in
				// the query string of the transferImg command.
				final String src = imageInfo.getUrl();
				String json =  "{\"url\":\""+ src +"\"," +
			    	"\"width\":\""+ width +"\"," +
			    	"\"height\":\""+ height +"\"}";
			    Base64Encoder encoder = new Base64Encoder();
			    json = encoder.encode(json.getBytes());
			    try {
				    json = URLEncoder.encode(json,"utf-8");      
			    } catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
			    }
				final String imageUrl = "http://campus.app.example/m/Compus"+"?cmd=transferImg&param="+ json;
				
			    final String index = i + "";
			    
					      ThumbnailAsyncLoader thumbnailAsyncLoader = new ThumbnailAsyncLoader();
							// The callback may come after several other images. index is captured
							// per iteration, so each bitmap lands in its own slot with its real
							// pixel size.
							thumbnailAsyncLoader.loadDrawable(mContext, imageUrl, src, width, height, new ThumbnailAsyncLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									mRealwidth = imageDrawable.getWidth();
									mRealhight = imageDrawable.getHeight();
									changeDloadImagewh(mJsInterface , imageUrl, index, mRealwidth, mRealhight);
								}

							}
						});
			}
			// The expected cache path is recorded at index i whether or not the file exists yet,
			// which keeps this list aligned with mImgsPath for showPicture.
			mThumbnailsPath.add(i, CacheConfig.IMAGE_PATH + "/" + pic_name);
		}
	}
	
	
	/**
	 * Replaces the placeholder for index with the image at src. Its href calls back into
	 * local_obj, so for index "2" it becomes javascript:window.local_obj.getClickPicture(2).
	 */
	public void changeDloadImage(JsInterface  jsInterface,String src, String index){
		String isHref = "javascript:" + "window.local_obj.getClickPicture("+index+")";
		jsInterface.changeImage3(index, src, isHref);
	}
	
	
	/**
	 * Same as changeDloadImage, but also passes the bitmap's width and height to changeImage.
	 */
	public void changeDloadImagewh(JsInterface  jsInterface,String src, String index, int w,int h){
		String isHref = "javascript:" + "window.local_obj.getClickPicture("+index+")";
		jsInterface.changeImage(index, src, isHref, w, h);
	}
	
	
	
	/**
	 * Opens the link dialog for the apply address with flag 0.
	 */
	private void applyOnline(){
		mRecrInfo.getApplyUrl();
		showHrefDialog(mRecrInfo.getApplyUrl(), 0);
	}
	
	/**
	 * Dispatches taps on the views registered in initView and on any other view that has this
	 * activity as its listener. Several cases read mRecrInfo, so they expect it to be non-null.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			// Ignoring an invitation needs an invitation id from the intent; without one the tap
			// does nothing.
			case R.id.ignore:
				if(!TextUtils.isEmpty(inventId)){
					ignore();
				}
				
				break;
				case R.id.accept:
					accept();
				break;
			// Opens the company screen on tab TYPE 0, passing the company data copied from the
			// item. An empty company id or the id "0" starts nothing, although the transition
			// animation is still applied.
			case R.id.company_name:

            LogUtil.i("CCCCCCC", "group click");
            EnterpriseInfo minfo = new EnterpriseInfo();
            minfo.setCorpId(mRecrInfo.getCid());
            minfo.setCorpName(mRecrInfo.getCorpName());
            minfo.setColect(mRecrInfo.isColect);
            minfo.setSemiNum(mRecrInfo.getSemiNum());
            minfo.setTopicNum(mRecrInfo.getTopicCount());
            minfo.setFollowed(mRecrInfo.isFollowed());

		    if (TextUtil.isEmpty(mRecrInfo.getCid()) || 
		     			  (!TextUtil.isEmpty(mRecrInfo.getCid()) && mRecrInfo.getCid().equals("0"))) {
		        	
		    } else {
					Intent mintent = new Intent(mContext, CompanyDetailUI.class);
					mintent.putExtra("from_corp", true);
		            mintent.putExtra("corp", minfo);
		            mintent.putExtra("from", "7");
		    		mintent.putExtra("TYPE", 0);
		            startActivity(mintent);
		        }
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				try{
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200E01", "4");
				}catch(Exception e){
					
				}

				break;
			// Retry after a failed load: it swaps the error text for the progress bar and repeats
			// the request.
			case R.id.network_error_detail:
				mRefreshView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				getRecrDetail();
				break;
			case R.id.page_title:
				mScrollView.scrollTo(0, 0);
				break;
			// Both collect buttons call follow, which reads colectedFromDB to decide whether to
			// collect or uncollect. Only the analytics value differs between them.
			case R.id.company_introduce_concern:
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030200B05", "1");
				follow();
				break;     
			case R.id.company_introduce_un_concern:
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030200B05", "2");
				follow();
				break;
			// Opens the same company screen as company_name, but on tab TYPE 2, and without
			// checking the company id.
			case R.id.discuss_layout:
            LogUtil.i("CCCCCCC", "group click");
            EnterpriseInfo info = new EnterpriseInfo();
            info.setCorpId(mRecrInfo.getCid());
            info.setCorpName(mRecrInfo.getCorpName());
            info.setColect(mRecrInfo.isColect);
            info.setSemiNum(mRecrInfo.getSemiNum());
            //进入企业话题页面
            Intent intent = new Intent(mContext, CompanyDetailUI.class);
            intent.putExtra("from_corp", true);
		    intent.putExtra("corp", info);
            intent.putExtra("from", "7");
    		intent.putExtra("TYPE", 2);
            startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			try{
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200E01", "4");
			}catch(Exception e){ 
				
			}
			break;
			// mCompany is filled only after a successful reply, so a tap before then passes an
			// EnterpriseInfo with only its defaults.
			case R.id.strategy_layout:
				Intent strategyIntent =  new Intent();
				strategyIntent.putExtra("MCOMPANYDATA", mCompany);
				strategyIntent.setClass(mContext, CompanyChapterUI.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				  startActivity(strategyIntent);
				break;
			case R.id.btLayout_applay:
				toWebPage();
				break;
			case R.id.lay_share_select:
				shareWithFriends();
				break;
			case R.id.recr_tip:
				mTipView.setVisibility(View.GONE);
				break;
			// Honors isEnable so a second tap during an in-flight follow request is dropped.
			case R.id.follow_btn:
				if(isEnable)
				follow();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Opens the apply URL inside the app with the company name as the title. An empty URL shows a
	 * toast lasting Toast.LENGTH_LONG, since the value 1 passed there is that constant.
	 * getApplyUrl must not return null.
	 */
	private void toWebPage(){
		String applyUrl = mRecrInfo.getApplyUrl();
		if(!applyUrl.equals("")){
			  Intent GGIntent = new Intent();
	          GGIntent.setClass(mContext, AdvertiseFromWebUI.class);
	          GGIntent.putExtra("title", mRecrInfo.getCorpName());
	          GGIntent.putExtra("url", applyUrl);
	          startActivity(GGIntent);
		}else{
			Toast.makeText(mContext, "该公司无网申地址", 1).show();
		}
	}
	
	/**
	 * Only onFling acts; the other callbacks keep the default behaviour or report the event as not
	 * handled.
	 */
	public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onDown(MotionEvent e) {  
            return false;  
        } 
        
        @Override  
        public void onShowPress(MotionEvent e) { 
            super.onShowPress(e);
            
        }  
        @Override  
        public void onLongPress(MotionEvent e) {  
        }  
        @Override  
        public boolean onSingleTapConfirmed(MotionEvent e) {  
            return false;  
        }  
        @Override  
        public boolean onSingleTapUp(MotionEvent e) {  
            return false;  
        }
        
        // A fast, mostly horizontal swipe to the right goes back
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
                float velocityY) {  
        	
        	// x is positive for a rightward fling. With a 1080 screen the threshold is 360: x =
        	// 400, y = 80 and horizontal speed 1500 give d = 0.2, so the screen goes back. A fling
        	// with x = 0 makes d infinite, so it never qualifies.
        	float x = e2.getX() - e1.getX();  
            float y = Math.abs(e2.getY() - e1.getY());
            float d = Math.abs(y / x);
            float abs = Math.abs(velocityX);
            int width;
        	// Falls back to a fixed 200 pixels when the stored screen width is unset or below 2.
        	if(CampusApp.mScreenWidth/2>0) {
        		width = CampusApp.mScreenWidth/3;
    		} else {
    			width = 200;
    		}
            LogUtil.i("GestureDetector", 
            	"x="+x+"  y="+y+"   d="+d+"   velocityX="+abs+"  width+"+width);
            if (x > width
                    && 
                    (abs > 200)
                    && (d < 0.3)
                  ) {
            	onBackPressed();
            }  
            // A fling is always reported as handled, whether or not it triggered back.
            return true;  
        }  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY) {  
            return super.onScroll(e1, e2, distanceX, distanceY);  
        }  
    } 

	/**
	 * Back first closes the share menu if it is visible. Otherwise the screen closes with the
	 * right-slide transition.
	 */
	@Override
	public void onBackPressed() {
		
		if(findViewById(R.id.menus).getVisibility() == View.VISIBLE){
			hideMenu();
		}else {
			 super.onBackPressed();
		     boolean from_statusbar = getIntent().getBooleanExtra("from_statusbar", false);
		     super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	    

	}
	/**
	 * The modal LoadingDialog is used while a follow request runs; the progress bar view is
	 * separate and belongs to the detail request.
	 */
	private void showDialog() {
		mProgressDialog.show();
	}

	private void hideDialog() {
		mProgressDialog.close();
	}
	/**
	 * Requests the full record with a GET. The ids come from the intent's item, and without one
	 * the request carries an empty object. The result flows through MyHandler:
	 * REQUEST_DATA_SUCCESS leads to refreshView, and the page load leads to thumbnails.
	 */
	private void getRecrDetail(){
		if(mRefreshView.getVisibility() == View.VISIBLE){
			mRefreshView.setVisibility(View.INVISIBLE);
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getRecruitmentInfo"));
		RequestRecrDetail request  = new RequestRecrDetail();
		
		if(mRecrInfo != null){
			request.setCorpId(mRecrInfo.getCid());
			request.setUid(mUid);
			request.setRecrId(mRecrInfo.getId());
		}
		LogUtil.i("params", JsonUtil.Object2Json(request));
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
			// isError belongs to this request's callback, so a retry starts clean, and
			// cancelProgress hides the retry view only when no network error occurred.
			private boolean isError = false;
			
			public void launchProgress() {

			}
			
			public void interpret(String json) {
				LogUtil.i("json", "json=" + json);
				RecruitingInfo mrecrInfo = JsonUtil.getRecrDetail(mContext, json);
				LogUtil.i("json", "inner=" + (mrecrInfo == null ? null : mrecrInfo.getReferList()));
				// Only a parsed record with code 0 replaces mRecrInfo. Its company fields are
				// copied into mCompany for the strategy screen.
				if(mrecrInfo != null && mrecrInfo.getCode() == 0){
					mRecrInfo = mrecrInfo;
					mCompany.setCorpId(mRecrInfo.getCid());
					mCompany.setSemiNum(mRecrInfo.getSemiNum());
					mCompany.setCorpName(mRecrInfo.getCorpName());
					mCompany.setFollowed(mRecrInfo.isFollowed());
					mCompany.setIsFav(mRecrInfo.getIsFav());
					mCompany.setRecrId(mRecrInfo.getId());
					mCompany.setApplyUrl(mRecrInfo.getApplyUrl());
					mRecrImgSrcs = mRecrInfo.getRecrImgSrcs();
						
					// Full-size image URLs are appended in server order, so position i matches
					// thumbnail slot i in getThumbnail.
					if (mRecrImgSrcs != null) {
						int size = mRecrImgSrcs.size();
						for (int i=0; i<size; i++) {
							EnterpriseInfo.ImageInfo info = mRecrImgSrcs.get(i);
							
			 				mImgsPath.add(info.getUrl());
						}
					}
					mHandler.sendEmptyMessage(REQUEST_DATA_SUCCESS);
				}else {
					// obj carries the server message when parsing produced a record. It stays null
					// otherwise, and JSON_ERROR then shows nothing.
					Message message = mHandler.obtainMessage();
					message.what = JSON_ERROR;
					if (mrecrInfo != null) {
						message.obj = mrecrInfo.getMessage();
					}
					mHandler.sendMessage(message);
				}
			}
			
			// Runs when the request ends; it hides the progress bar, and hides the retry view
			// unless noNetwork or networkException already asked to show it.
			public void cancelProgress() {
				mHandler.sendEmptyMessage(DISMISS_DIALOG);
				if (!isError) {
					mHandler.sendEmptyMessage(HIDE_REFRESH_VIEW);
				}
			}
			
			// Shows a toast and switches to the retry view, whose tap calls getRecrDetail again.
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
				handlerError();
			}

			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();;
				handlerError();
			}
			
			private void handlerError() {
				isError = true;
				mHandler.sendEmptyMessage(SHOW_REFRESH_VIEW);
			}
		});
	}
	
	/**
	 * Fills the screen from mRecrInfo after a successful reply. It sets counters, city and
	 * industry, the title, the apply status, and the page HTML whose load end triggers the
	 * thumbnail pass.
	 */
	private void refreshView(){

		// Counts above 99 show as " 99+ ", so 150 shows that label while 42 shows "42". A negative
		// count leaves the previous text.
		if (mRecrInfo.getTopicCount() > 99) {
			discussionCountTV.setText(" 99+ ");
		} else if (mRecrInfo.getTopicCount() >= 0 && mRecrInfo.getTopicCount() <= 99) {
			discussionCountTV.setText(mRecrInfo.getTopicCount() + "");
		}

		if (mRecrInfo.getStrategyCount() > 99) {
			strategyCountTV.setText(" 99+ ");
		} else if (mRecrInfo.getStrategyCount() >= 0 && mRecrInfo.getStrategyCount() <= 99) {
			strategyCountTV.setText(mRecrInfo.getStrategyCount() + "");
		}
		// The strategy and discussion entries are clickable only when their count is above zero.
		if(mRecrInfo.getStrategyCount() <= 0){
			mStrategyLayout.setEnabled(false);
		}else{
			mStrategyLayout.setEnabled(true);
		}
		if(mRecrInfo.getTopicCount() <= 0){
			mdiscussLayout.setEnabled(false);
		}else{
			mdiscussLayout.setEnabled(true);
		}
		addressTV.setText(mRecrInfo.getCity());
		netTV.setText(mRecrInfo.getIndustry());
		mMianView.setVisibility(View.VISIBLE);
		
		// A company id of "0" gets side margins on the scroll view.
		if (!TextUtil.isEmpty(mRecrInfo.getCid()) && mRecrInfo.getCid().equals("0")) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
			int dimension = (int) getResources().getDimension(R.dimen.recr_detail_spacing);
			params.setMargins(dimension, 0, dimension, 0); 
			mScrollView.setLayoutParams(params);
		}
		
		mRecrTitle.setText(mRecrInfo.getTitle());
		mapplyLayout.setVisibility(View.VISIBLE);
		initStatusBar();
		// Items without content show a fixed placeholder string instead of a page, so no images
		// are loaded for them.
		if (TextUtils.isEmpty(mRecrInfo.getContent())) {
			mWebView.loadDataWithBaseURL("", getString(R.string.company_introduce_no_recr), "text/html", "utf-8", "");
		} else {
			
	    // Image tags in the content are resized to the width and height worked out in onCreate.
	    String content = WebViewUtil.changeHtmlWT(mRecrInfo.getContent(), mwidth, mheight);
        StringBuffer sb = new StringBuffer();  
        // The head sets a viewport meta tag and a body style of 14px text with 32px line height.
        // It also defines coverPicture2, which inserts an image at a given size, and
        // coverPicture3, which inserts one at natural size. Both append to the element with id
        // background_ plus the index. With osIndex 1, a click calls local_obj.getClickPicture with
        // that index.
        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>" +
        		"<meta http-equiv=\"Content-Type\" name=\"viewport\" " +
        		"content=\"text/html; charset=UTF-8; width=%f; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\">" +
        		"<style type=\"text/css\">" +
	    		"body {background-color:white;line-height:32px;font-family:宋体, simsun;font-size:14px;margin-top:15px;width:auto;height:auto}" +
	    		"</style>" +
	    		"<script type='text/javascript'>"+
	    		"console.log('测试用-==-1111111111=-=-=-'); " +
				  "function coverPicture2(index, mainSrc, rbSrc, osIndex,  mwidth,  mheight) { " +
				    		"console.log('测试用-==2222-=-=-=-'+index+''+mwidth+''+mheight+''+mainSrc);  " +
				    		"var img = document.createElement('img');" +
				    		"img.src = mainSrc;" +
				    		"img.style.zIndex = 1;" +
				    		"img.width = mwidth;" +
				    		"img.height = mheight;  " +
				    		"document.getElementById('background_'+index).appendChild(img);" +
				    		"if(osIndex==1){" +
					   		"img.onclick = function (){  "+ 
					   		 "console.log('测试用-==-onclickpic=-=-=-');  " +
					   		  " window.local_obj.getClickPicture(index);" +
					   		"};" +
					   		"}else{  " +
					   		"console.log('测试用-==else=-=-=-'); " +
					   		"}" +
				  "}  console.log('测试用-==-last=-=-=-');"+
				  "function coverPicture3(index, mainSrc, rbSrc, osIndex) { "
				    
				    + "console.log('测试用-==local333-=-=-=-');  "
				    		+ "var img = document.createElement('img');"
				    		+ "img.src = mainSrc;"
				    		+ "img.style.zIndex = 1;"
				    		+ "document.getElementById('background_'+index).appendChild(img);"
				    		+ "if(osIndex==1){"	   
					   		+ "img.onclick = function (){  "+ 
					   		 "console.log('测试用-==-localonclickpic=-=-=-');  " +
					   		  " window.local_obj.getClickPicture(index);" +
					   		"};" +
					   		"}else{  "
					   		+ "console.log('测试用-==localelse=-=-=-'); "
					   		+ "}"
					   		+ "}  "+
					   		"</script>"+
	    		"</head></html>");  
	    // The item's HTML follows the head string, and formateHtml then processes the combined
	    // text.
	    sb.append(content);
	    String data= sb.toString(); 
	    
	    data = Utility.getInstance().formateHtml(data);
			    
			
			// The empty base URL means relative links in the content have no base to resolve
			// against.
			mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		}

		String corporationName =mRecrInfo.getCorpName();
		if (corporationName != null) {
		    int legtth = corporationName.length();
		}
		String corporationId =mRecrInfo.getCid();
		if (corporationId != null) {
			boolean equals = corporationId.equals("0");
		}
	}
	/**
	 * Shows the collect button when isColect is 0 and the uncollect button otherwise, the same
	 * rule onCreate applies to colectedFromDB.
	 */
	private void refreshFollowBtn() {
		if (mRecrInfo.isColect() == 0) {
			mConcernLinearLayout.setVisibility(View.VISIBLE);
			mUnConcernLinearLayout.setVisibility(View.GONE);
		} else {
			mConcernLinearLayout.setVisibility(View.GONE);
			mUnConcernLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sets the apply status text and date. An empty project list shows the apply_end text.
	 * Otherwise only entries whose tag equals the apply string change the views, and if several
	 * match, the last one wins.
	 */
	private void initStatusBar() {
		// getProjectList must not return null here.
		if (mRecrInfo.getProjectList().size() == 0) {
			applyBg.setText(getResources().getString(R.string.apply_end));
		}else{
			mapplyLayout.setVisibility(View.VISIBLE);
			
			TextView applyTime = (TextView) findViewById(R.id.apply_time);
			
			String apply = getString(R.string.company_introduce_apply);
			String written = getString(R.string.company_introduce_written);
			String beginPattern = getString(R.string.recr_detail_begin_pattern);
			String endPattern = getString(R.string.recr_detail_end_pattern);
			
			for (EnterpriseInfo.RecrStatusInfo info : mRecrInfo.getProjectList()) {
				String date = null;
				// An end time of 0 means none was given, so the begin time is formatted with the
				// begin pattern instead.
				if (info.getScheduleEnd() != 0 ) {
					date = parseTime(info.getScheduleEnd(), endPattern);
				}else {
					date = parseTime(info.getScheduleBegin(), beginPattern);
				}
				LogUtil.i("RecrStatusInfo", info.toString());
				
				if(info.getTag().equals(apply)){
					if(info.isRecrReached()){
						mapplyLayout.setBackgroundResource(R.drawable.content_tag);
						// When the apply stage is reached and has a real end time, that end time
						// is shown; an end equal to ERROR_TIME falls back to the date chosen
						// above.
						if (!String.valueOf(info.getScheduleEnd()).equals(ERROR_TIME)) {
							applyBg.setText(getResources().getString(R.string.attention_applying));
							applyTime.setText(parseTime(info.getScheduleEnd(), endPattern));
						}
						else {
							applyBg.setText(getResources().getString(R.string.attention_applying));
							applyTime.setText(date);
						}
					}else {
		                applyBg.setText(getResources().getString(R.string.attention_applying));
						applyTime.setText(date);
		                }
				}
			}
		}
		
		
	}
	
	/**
	 * Of its parameters, only the time view, the status and the pattern are used: the end time is
	 * shown unless it equals ERROR_TIME.
	 */
	void refreshReachedStatus(View bg, ImageView image, int imageId, TextView text, TextView time, EnterpriseInfo.RecrStatusInfo info, String pattern) {
		if (!String.valueOf(info.getScheduleEnd()).equals(ERROR_TIME)) {
			time.setText(parseTime(info.getScheduleEnd(), pattern));
		}

	}
	
	/**
	 * Like refreshReachedStatus, and also switches the background to the ended style.
	 */
	void refreshEndStatus(View bg, ImageView image, int imageId, TextView text, TextView time, EnterpriseInfo.RecrStatusInfo info, String pattern) {
		if (!String.valueOf(info.getScheduleEnd()).equals(ERROR_TIME)) {
			time.setText(parseTime(info.getScheduleEnd(), pattern));
		}
		bg.setBackgroundResource(R.drawable.bg_status_end_text);
	}
	
	/**
	 * The same sentinel that ERROR_TIME holds maps to the "no date" string loaded in initData. Any
	 * other value is formatted with the device's default time zone and locale.
	 */
	private String parseTime(long time, String pattern) {
        if (String.valueOf(time).equals("2145888000000")) {
        	return mNoTime;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(c.getTime());
    }
	
	/**
	 * Shows the related items below the page. When the list is empty it hides the fav section, the
	 * empty view, the tip and the divider. Rows open another instance of this screen through
	 * onItemClick.
	 */
	private void initListView(){
		mListTitle.setVisibility(View.VISIBLE);
		LinearLayout ll = (LinearLayout) mListTitle.getParent();
		ll.setVisibility(View.VISIBLE);
		mData = mRecrInfo.getReferList();
		// mData comes from the reply's refer list and must not be null.
		if(mData.size()==0){
			myfav.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			mEmptyTip.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		}else {
			myfav.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.VISIBLE);
			mEmptyTip.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);
		}
		LogUtil.i("initListView", new StringBuilder(String.valueOf(mData.size())).append(" !").toString());
		mAdapter = new InterestRecrAdapter(mContext, mData);
		
		mListView.setAdapter(mAdapter);
		// Called after the adapter is set, with the list that now holds its rows.
		CareerTalkDetailUI.setListViewHeightBasedOnChildren(mListView);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Compared as a string against the millisecond time values, both here and in parseTime.
	 */
	private static final String ERROR_TIME = "2145888000000";
	
	
	/**
	 * Created as a field when the activity is built, so it runs on that thread's looper.
	 * Background callbacks post to it, and every view change they trigger happens in
	 * handleMessage.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISSMISS_FOLLOW_DIALGO:
				hideDialog();
				break;
			// follow's callback has already stored the new state in colectedFromDB, so 1 here
			// means the item was just collected. The change is broadcast with the company id and
			// new state, and is_from_self true.
			case MSG_CONCERN_SUCCESS:
				Intent intent = new Intent();
	            intent.setAction("change_attention_Colection");
	            
				if (colectedFromDB == 1) {
					mConcernLinearLayout.setVisibility(View.GONE);
					mUnConcernLinearLayout.setVisibility(View.VISIBLE);

					ToastFactory.getToast(mContext,
							getString(R.string.recr_detail_colect_success))
							.show();
					if(isFromInterest) {
						DJAnalyticsTracker.onEvent(mContext, mUid, "S030200B02", "0");
					} else {
						DJAnalyticsTracker.onEvent(mContext, mUid, "S030201B02", mRecrInfo.getId());
					}
				} else {
					mConcernLinearLayout.setVisibility(View.VISIBLE);
					mUnConcernLinearLayout.setVisibility(View.GONE);
					
					ToastFactory.getToast(mContext,
							getString(R.string.recr_detail_uncolect_success))
							.show();
					if(isFromInterest) {
						DJAnalyticsTracker.onEvent(mContext, mUid, "S030200B01", "0");
					} else {
						DJAnalyticsTracker.onEvent(mContext, mUid, "S030201B01", mRecrInfo.getId());
					}
				}
				EnterpriseInfo info = new EnterpriseInfo();
            	info.setCorpId(mRecrInfo.getCid());
	            info.setColect(mRecrInfo.isColect());
	            intent.putExtra("corp", info);
	            intent.putExtra("is_from_self", true);
	            sendBroadcast(intent);
				hideDialog();
				break;
			case MSG_CONCERN_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.company_colect_fail)).show();
				hideDialog();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
				break;
			// Posted by onPageFinished, so thumbnails are fetched once the page exists. The
			// related list is skipped on screens opened from a related row.
			case MSG_RECRUIT_CONTENT_LOAD_FINISH:
				getThumbnail();
				if(!isFromInterest){
					initListView();
				}
				
				break;
			case DISMISS_DIALOG:
				mProgressBar.setVisibility(View.GONE);
				break;
			case SHOW_DIALOG:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case HIDE_REFRESH_VIEW:
				mRefreshView.setVisibility(View.GONE);
				break;
			case SHOW_REFRESH_VIEW:
				mRefreshView.setVisibility(View.VISIBLE);
				break;
			// mFrom from the intent is sent as the analytics source when present.
			case REQUEST_DATA_SUCCESS: 
				if(mFrom!=null){
					DJAnalyticsTracker.onEvent(mContext, mUid, "S030200E01", mFrom);
				}
				refreshView();
				break;
			case REQUEST_DATA_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.system_error)).show();;
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null)).show();
				break;
			case FOLLOW_CORP_SUCCESS:
				sendCorpStatusChangeBroadcast();
				break;
			// isacceptTemp, set by isaccept, picks the accept or ignore wording.
			case MSG_INVENT_SUCCESS:
				if(isacceptTemp == 1){
					Toast.makeText(RecrDetailUI.this, "成功接受该邀请", 0).show();
				}else{
					Toast.makeText(RecrDetailUI.this, "成功忽略该邀请", 0).show();
				}
				
				
				break;
			// A server message in failedStrMSG is preferred; otherwise a fixed failure text for
			// accept or ignore is shown.
			case MSG_INVENT_FAILED:
				if(isacceptTemp == 1){
					if(failedStrMSG != null){
						Toast.makeText(RecrDetailUI.this, failedStrMSG, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RecrDetailUI.this, "无法接受该邀请", 0).show();
					}
				}else{
					if(failedStrMSG != null){
						Toast.makeText(RecrDetailUI.this, failedStrMSG, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RecrDetailUI.this, "无法忽略该邀请", 0).show();
					}
					
				}
				
				
				
				break;
			// Only a non-empty server message is shown, so a reply that failed to parse produces
			// no toast.
			case JSON_ERROR:
				String message = (String) msg.obj;
				if(!TextUtil.isEmpty(message)){
					ToastFactory.getToast(mContext, message).show();
				}
				
				break;
			case MSG_SEND_HREF_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext, getString(R.string.href_message_success)).show();
				break;
			case MSG_SEND_HREF_MESSAGE_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
				break;
			case MSG_SEND_EMAIL_MESSAGE_SUCCESS:
				ToastFactory.getToast(mContext, getString(R.string.href_message_success_mail)).show();
				break;
			case MSG_SEND_EMAIL_MESSAGE_FAIL:
				ToastFactory.getToast(mContext, getString(R.string.href_message_fail)).show();
				break;
			// Shows the server's message for code 791; sendEmailLocation posts this only when the
			// message is non-empty.
			case MSG_SEND_EMAIL_MESSAGE_OVER_TIMES:
				String meaasge = (String) msg.obj;
				if(!TextUtils.isEmpty(meaasge)){
				ToastFactory.getToast(mContext, meaasge).show();
				}
				break;
			case MSG_CONDERN_WAITING_SHOW:
				showDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Toggles the collected state. The request marks the item with isFav 0 when colectedFromDB is
	 * 1, and with 1 otherwise. Only a success code changes local state, and the buttons are
	 * swapped afterwards in MSG_CONCERN_SUCCESS.
	 */
	private void follow() {
		isEnable = false; //防止快速点击
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "favRecr"));
		FollowCorpItem followCorpItem = new FollowCorpItem();
		followCorpItem.uid = mUid;
		ArrayList<FollowCorpItem.FollowCorpSubClass> list = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
		// FollowCorpSubClass is an inner class, so it is created through the FollowCorpItem
		// instance.
		final FollowCorpItem.FollowCorpSubClass sub = followCorpItem.new FollowCorpSubClass();
		sub.recrId = mRecrInfo.getId();
		
		if (colectedFromDB == 1) {
            sub.isFav = 0;
        } else {
            sub.isFav = 1;
        }
		list.add(sub);
		followCorpItem.recrList = list;
		String json = JsonUtil.Object2Json(followCorpItem);
		params.add(new BasicNameValuePair("param", json.toString()));
		// launchProgress shows the modal dialog through MyHandler, and cancelProgress hides it and
		// sets isEnable again.
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			@Override
			public void launchProgress() {
			mHandler.sendEmptyMessage(MSG_CONDERN_WAITING_SHOW);
			}

			@Override
			public void interpret(String json) {
				ResponseBean response = JsonUtil.getResponse(json);
				int code = response.getCode();
				String message = response.getMessage();
				// The new state is written to the field, the record and the database before the
				// success message is posted, so the handler reads the updated value.
				if (code == 0) {
					// 写入数据库
					colectedFromDB = sub.isFav;
					mRecrInfo.setColect(sub.isFav);
					mDatabaseCenter.getRecrColectControl().updateItem(mRecrInfo.getId(), sub.isFav);
					
					mHandler.obtainMessage(MSG_CONCERN_SUCCESS, message).sendToTarget();
					
				} else {
					mHandler.obtainMessage(MSG_CONCERN_FAIL, message).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				isEnable = true;
				mHandler.obtainMessage(DISSMISS_FOLLOW_DIALGO).sendToTarget();
			}

			@Override
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();;
				
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
		});
	}
	
	/**
	 * Request body for the favRecr command; follow fills only uid and recrList with a single
	 * entry.
	 */
	public static class FollowCorpItem {
		String uid;
		ArrayList<FollowCorpSubClass> recrList;
		ArrayList<FollowCorpSubClass> followList;
		public class FollowCorpSubClass {
			String recrId;
			String corpId;
			boolean isFollowed;
			int isFav;
		}
	}
	
	/**
	 * Request body for the sendEmailLocation command; sendEmailLocation fills every field, using
	 * empty strings for missing values.
	 */
	class RequestSendEmailLocation{
		String email;
		String uid;
		String recrName;
		String corpName;
		String  userEmail;
		String	name;
		String recrId;
		String corpId;
	}
	
	/**
	 * Request body for getRecruitmentInfo; getRecrDetail sets all three fields only when an item
	 * came in the intent.
	 */
	class RequestRecrDetail{
		private String recrId;
		private String corpId;
		private String uid;
		public String getRecrId() {
			return recrId;
		}
		public void setRecrId(String recrId) {
			this.recrId = recrId;
		}
		public String getCorpId() {
			return corpId;
		}
		public void setCorpId(String corpId) {
			this.corpId = corpId;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
	}
	
	/**
	 * Request body for createLinkNotice: the user id and the link the user chose.
	 */
	class RequestCreateLinkNotice{
		String uid;
		String purposeLink;
	}
	
	
	class RequestReadMessage {
		String messageId;
	}

	/**
	 * Sends the readMessage command for a message id. Every callback is empty, so the result and
	 * any error are dropped.
	 */
	private void setMessageIsRead(String messageId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "readMessage"));
		RequestReadMessage request  = new RequestReadMessage();
		request.messageId = messageId;
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {
			public void launchProgress() {
			}
			
			public void interpret(String json) {
			}
			
			public void cancelProgress() {
			}
			
			public void noNetwork() {
			}

			public void networkException(NetworkException e) {
			}
		});
	}
	
	/**
	 * Broadcasts change_corp_status with the current company id and a collect value of 1;
	 * MyHandler sends it on FOLLOW_CORP_SUCCESS.
	 */
	private void sendCorpStatusChangeBroadcast() {
		
		Intent intent = new Intent();
        intent.setAction("change_corp_status");
        EnterpriseInfo corp = new EnterpriseInfo();
        corp.setCorpId(mRecrInfo.getCid());
        corp.setColect(1);
        intent.putExtra("corp", corp);
        sendBroadcast(intent);
	}
	
	
	
	/**
	 * Opens another detail screen for the tapped related item. The new screen is flagged as coming
	 * from this list, so it skips its own list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against positions past the end of mData.
		if(mData.size() > position){
			RecruitingInfo.InnerRecrInfo info = mData.get(position);

			if (info != null) {
				RecruitingInfo recr = new RecruitingInfo();
				recr.setCid(info.getCid());
				recr.setId(info.getId());
				recr.setIndustry(info.getIndustry());
				recr.setJobCitys(info.getJobCitys());

				// The item passed on carries only cid, id, industry and job cities; the new screen
				// fetches the rest itself.
				Intent intent = new Intent();
				intent.putExtra("from_recr", true);
		        intent.putExtra("recr", recr);
		        intent.putExtra("from", "1");
		        intent.putExtra(INTENT_KEY_FROM_INTEREST, true);
				intent.setClass(mContext, RecrDetailUI.class);
				startActivity(intent);
				super.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				DJAnalyticsTracker.onEvent(mContext, mUid, "S030200L01", mRecrInfo.getId());
			}
		}
		
	}
	 
	/**
	 * The user id is refreshed on each resume, so requests made after returning use the current
	 * login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mUid = CampusApp.getUId();
	}
	
	/**
	 * Sharing starts by opening the menu; the chosen entry then runs its own share method.
	 */
	private void shareWithFriends() {
		showMenu();
	}
	
	/**
	 * Handles the six share entries and then always closes the menu, whichever entry was tapped.
	 */
	View.OnClickListener mOnOpClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.op_renren:
				shareWithRenren();
				break;
			case  R.id.op_sina_weibo:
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
			case R.id.op_sms:
				shareWithSms();
				break;
			default:
				break;
			}
			hideMenu();
		}
	};

	/**
	 * Attaches listeners to the six entries, plays the slide-in animation, and shows the menu. A
	 * touch above the options panel closes the menu.
	 */
	private void showMenu(){
		View view = findViewById(R.id.menus);
		int[] ids = {R.id.op_renren, R.id.op_pengyouquan, 
				R.id.op_sina_weibo, R.id.op_sms, R.id.op_weixin,
				R.id.op_tengxunweibo
				};
		final View ops = view.findViewById(R.id.ops);
		// The listeners are attached on every showing, so showMenu can be called repeatedly.
		for(int i = 0 ; i < ids.length; i++){
			ops.findViewById(ids[i]).setOnClickListener(mOnOpClickListener);
		}
		Animation ani_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ops_in);
		ops.setAnimation(ani_in);
		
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
			public boolean onTouch(View v, MotionEvent event) {
				final View view1 = v;
				// Only an ACTION_DOWN above the options panel, while the menu is visible, closes
				// it and consumes the touch. All other touches pass through.
				if(event.getY() < ops.getTop()){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(view1.getVisibility() == View.VISIBLE){
							hideMenu();
							return true;
						}
					}
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Does nothing when the menu is hidden. The options panel hides at once with the out
	 * animation, but the menu container is set to GONE only when that animation ends.
	 */
	private void hideMenu(){
		View view = findViewById(R.id.menus);
		if(view.getVisibility() == View.VISIBLE){
			final View view1 = view;
			final View ops = view.findViewById(R.id.ops);
			Animation ani_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ops_out);
			ani_out.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view1.setVisibility(View.GONE);
				}
			});
			ops.setAnimation(ani_out);
			ops.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Accepts the invitation right away.
	 */
	private void accept(){
		isaccept(1); 
	}
	
	
	/**
	 * Ignoring first asks for a reason; isaccept(0) runs only after a reason is chosen.
	 */
	private void ignore(){
		ignoreDailog();
	}
	
	 /**
	  * Builds a single-choice reason dialog for id 1 and returns null for other ids.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) { 
	        Dialog dialog = null;
	        AlertDialog.Builder builder=null;
	        switch (id) {
	  	        case 1: 
	  	            builder=new AlertDialog.Builder(this);     
	  	            builder.setTitle("单选按钮对话框"); 
	  	          
	  	            builder.setSingleChoiceItems(R.array.inventingoreson,  
	  	                    0, new DialogInterface.OnClickListener() { 
	  	                public void onClick(DialogInterface dialog, int which) { 
	  	                	String msg = getResources().getStringArray(R.array.inventingoreson)[which];
	  	                	// Reasons are numbered from 1, so the first list item stores 1.
	  	                	// Confirming without tapping an item sends whatever ingorReson held,
	  	                	// which is -1 at first.
	  	                	ingorReson = which+1;
	  	                } 
	  	            });     
	  	            builder.setPositiveButton(" 确 定 ",  
	  	                    new DialogInterface.OnClickListener() { 
	  	                public void onClick(DialogInterface dialog, int which) { 
	  	                	isaccept(0); 
	  	                } 
	  	            });   
	  	            dialog=builder.create();    //创建
		       default:
		           break;
	        }
	        return dialog; 
	    } 
	
	/**
	 * Sends processInvitation with a GET. accept 1 sends ignore reason 0, and accept 0 sends
	 * ingorReson. isacceptTemp keeps the choice for the result toast, and failedStrMSG receives
	 * the server's failure text.
	 */
	private void isaccept(int isaccept){ 
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "processInvitation"));
		requestInventDeal request  = new requestInventDeal();
		
		request.uid = userid;
		// Stored before the request so MyHandler can word the result toast once the reply arrives.
		isacceptTemp = isaccept;
		request.recordType = type;
		request.invitationId = inventId;
		request.accept = isaccept;
		if(isaccept == 1){
			request.ignoreReason = 0;
			request.otherReason = null;
			request.processData = null;
		}else{
			request.ignoreReason = ingorReson;
			request.otherReason = null;
			request.processData = null;

		}
		
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
		NetworkManager.getInstance(RecrDetailUI.this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
			
			public void noNetwork() {
				mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
			}
			
			public void networkException(NetworkException e) {
				mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();;
			}
			public void launchProgress() {
			}
			
			public void interpret(String json) {
				// A null reply counts as failure.
				if(json!=null){
					try {
						JSONObject jsonResult = new JSONObject(json);
						int result = 0;
						// result must be an Integer in the JSON. If it is missing or has another
						// type, it stays 0 and the reply is treated as a failure.
						try {
							result = (Integer) jsonResult.get("result");
						} catch (Exception e) {
						}
						String resultmsg = null;
						try {
							resultmsg = jsonResult.getString("resultmsg");
						} catch (Exception e) {
						}
						// Only result 1 is success; any other value stores resultmsg, which may be
						// null, for the failure toast.
						if(result == 1){
							mHandler.obtainMessage(MSG_INVENT_SUCCESS).sendToTarget();
						}else{
							failedStrMSG = resultmsg;
							mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
						}
						
					} catch (JSONException e) {
						// Unparseable JSON reports failure without changing failedStrMSG, so an
						// earlier server message may still be shown.
						mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
					}
				}else{
					mHandler.obtainMessage(MSG_INVENT_FAILED).sendToTarget();
				}
					
			}
			
			public void cancelProgress() {
			}
		});
	}
	
	
	private class requestInventDeal{
		String uid;
		String recordType; 
		String invitationId;
		int accept;
		int ignoreReason;
		String otherReason;
		String processData;
	}
	
	 /**
	  * When opened from a notification, the back key finishes at once, skipping onBackPressed. The
	  * share menu is then not closed first and the right-slide transition is not applied.
	  */
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK && isfromNotice) {
	    		   finish();
	    		   return true; 
		        }else{
	    		   return super.onKeyDown(keyCode, event);
		       }
}
	
	 

	/**
	 * After a share login returns RESULT_OK, the token and uid are stored under that platform's
	 * keys in the share_name preferences. The same share is then retried, and it now finds the
	 * token.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled logins store nothing, so the next share attempt asks for login again.
		if(resultCode == RESULT_OK){
			SharedPreferences prefs = getSharedPreferences("share_name", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			String token = data.getStringExtra("RESULT_TOKEN");
			String uid = data.getStringExtra("RESULT_UID");
			if(requestCode == REQUEST_SINA_WEIBO){
				editor.putString("sina_weibo", token);
				editor.putString("sina_weibo_uid", uid);
				editor.commit();
				shareWithSinaWeibo();
			}else if(requestCode == REQUEST_RENREN){
				editor.putString("renren", token);
				editor.putString("renren_uid", uid);
				editor.commit();
				shareWithRenren();
			}else if(requestCode == REQUEST_TENCENT){
				editor.putString("tencent_weibo", token);
				editor.putString("tencent_weibo_uid", uid);
				editor.commit();
				shareWithTencentWeibo();
			}
		}
	}

	/**
	 * Shares through ShareActivity with PARAM_TYPE 1 if a saved token exists, or starts the login
	 * activity first. This login uses no PARAM_AUTH_SOURCE, whereas Renren sends 2 and Tencent 1.
	 */
	private void shareWithSinaWeibo() {
		
		SharedPreferences prefs = getSharedPreferences("share_name", Context.MODE_PRIVATE);
		String token = prefs.getString("sina_weibo", null);
		if(TextUtils.isEmpty(token)){
			Intent i = new Intent(this, WeiboAuthActivity.class);
			startActivityForResult(i, REQUEST_SINA_WEIBO);
		}else{
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 1);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try{
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "2");
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * The share text wraps the item title in a fixed sentence; without an item it is empty.
	 */
	private String getShareText(){
		if(mRecrInfo != null){
			return "校招季里" + mRecrInfo.getTitle() + "，挺不错的机会，推荐一下 ";
		}else{
			return "";
		}
	}
	
	/**
	 * Same flow as shareWithSinaWeibo, with the renren token key, login source 2 and PARAM_TYPE 0.
	 */
	private void shareWithRenren() {
		SharedPreferences prefs = getSharedPreferences("share_name", Context.MODE_PRIVATE);
		String token = prefs.getString("renren", null);
		if(TextUtils.isEmpty(token)){
			Intent i = new Intent(this, WeiboAuthActivity.class);
			i.putExtra("PARAM_AUTH_SOURCE", 2);
			startActivityForResult(i, REQUEST_RENREN);
		}else{
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 0);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try{
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "1");
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Same flow with the tencent_weibo token key, login source 1 and PARAM_TYPE 2.
	 */
	private void shareWithTencentWeibo(){
		SharedPreferences prefs = getSharedPreferences("share_name", Context.MODE_PRIVATE);
		String token = prefs.getString("tencent_weibo", null);
		if(TextUtils.isEmpty(token)){
			Intent i = new Intent(this, WeiboAuthActivity.class);
			i.putExtra("PARAM_AUTH_SOURCE", 1);
			startActivityForResult(i, REQUEST_TENCENT);
		}else{
			Intent i = new Intent(this, ShareActivity.class);
			i.putExtra("PARAM_TYPE", 2);
			i.putExtra("PARAM_DATA", getShareText());
			startActivity(i);
		}
		try{
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "3");
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
	 * line means it is installed. The flags value is passed as it stands.
	 */
	private boolean isWeixinInstalled(){
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try{
			pm.getPackageInfo("com.tencent.mm", 256);
			installed = true;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return installed;
	}
	
	/**
	 * Returns the cached logo path only when the file is present on disk, and null in every other
	 * case.
	 */
	private String getLogoPath(){
		if(mLogoPath == null){
			return null;
		}
		File file = new File(mLogoPath);
		if(file.exists()){
			return mLogoPath;
		}else {
			return null;
		}
	}
	
	/**
	 * Needs the Weixin package; otherwise it shows a toast asking the user to install it and log
	 * in. The local logo is preferred as the share image, with the item's web address as the
	 * fallback.
	 */
	private void shareWithWeixin(){
		if(isWeixinInstalled() == false){
			Toast.makeText(mContext, "请先安装微信并登陆", Toast.LENGTH_SHORT).show();
		}else{
			try{
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "4");
			}catch(Exception e){
				
			}
			String path = null;
			if(!TextUtil.isEmpty(getLogoPath())){
			    path = getLogoPath();
			    
			} else {
				path = getProgramUrl();
			}
			
			WeixinShareUtils.shareWXFriends(mContext, getShareText(), path);
		}
	}
	
	/**
	 * Builds the item's page address from its id. An empty id gives a fixed download page address
	 * instead, and no item gives null.
	 */
	private String getProgramUrl(){
		String url = null;
		if(mRecrInfo != null){
			url = "http://m.jobapp.example/project/" + mRecrInfo.getId();
			if(TextUtils.isEmpty(mRecrInfo.getId())){
				url = "http://m.jobapp.example/download/campus";
			}
		}
		
		return url;
	}
	
	/**
	 * Same as shareWithWeixin, but posts through shareWXCircle.
	 */
	private void shareWithWeixinPengyouQuan(){
		if(isWeixinInstalled() == false){
			Toast.makeText(mContext, "请先安装微信并登陆", Toast.LENGTH_SHORT).show();
		}else{
			try{
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "5");
			}catch(Exception e){
				
			}
			String path = null;
			if(!TextUtil.isEmpty(getLogoPath())){
			    path = getLogoPath();
			    
			} else {
				path = getProgramUrl();
			}
			
			WeixinShareUtils.shareWXCircle(mContext, getShareText(), path);
		}
	}
	
	/**
	 * Opens the messaging app with the share text prefilled through the sms_body extra and the SMS
	 * MIME type.
	 */
	private void shareWithSms(){
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", getShareText()); 
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
        try{
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S030200B06", "6");
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Opens IgnoreDialog without an invitation object. A chosen reason becomes ingorReson and
	 * sends the ignore request.
	 */
	private void ignoreDailog(){
		InventBen invent = null;
		IgnoreDialog dialog = new IgnoreDialog(RecrDetailUI.this, 1, invent,1);
		dialog.setOnIgnoreListener(new IgnoreDialog.OnIgnoreListener() {
			
			@Override
			public void onIgnore(int type, int ignore_type, String ignore_id, String showName, int inviteletter_type) {
				// An inviteletter_type of 9 sends nothing; any other value is used as the reason.
				if(inviteletter_type != 9){
					ingorReson = inviteletter_type;
					isaccept(0); 
				}
			}
		});
		dialog.show();
		
	}
}
