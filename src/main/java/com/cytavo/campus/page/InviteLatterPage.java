package com.cytavo.campus.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.anim.ViewAnimator;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.CompaneBen;
import com.cytavo.campus.bean.ImageBean;
import com.cytavo.campus.bean.InventBen;
import com.cytavo.campus.bean.InvitationBen;
import com.cytavo.campus.bean.More_infoBean;
import com.cytavo.campus.bean.PostionBen;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.BaseActivity;
import com.cytavo.campus.ui.PicturePreviewPopup;
import com.cytavo.campus.util.IgnoreDialog;
import com.cytavo.campus.util.JsInterface;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.ThumbnailAsyncLoader;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.util.WebViewUtil;
import com.cytavo.campus.widget.ImageZoomView;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ScrollViewWithListener;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.ZoomState;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.weibo.utils.Base64Encoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, as a checked-change listener whose callback is
 * empty, and as the JsInterface listener whose showPicture opens a tapped picture.
 */
public class InviteLatterPage extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, JsInterface.OnWebViewClickListener {
	public static final int MSG_REFRESH_BOTTOM_AVATAR30 = 0x10;

	private static final String ACTIVITY_NAME = "InviteLatter";

	/**
	 * Posted to mHandler by deleteServer when the deleteMessage reply has code 0 and the caller
	 * asked for a toast; MSG_DELETE_FAIL is posted on any other code.
	 */
	public static final int MSG_DELETE_SUCCESS = 0x14;
	public static final int MSG_DELETE_FAIL = 0x15;

	/**
	 * Posted when a detail reply parses into a non-null InventBen; mHandler answers by closing the
	 * waiting dialog and running initView.
	 */
	private static final int MSG_CONCERN_SUCCESS = 0x11;

	/** 招聘信息 */
	public static final int JOBTYPE_FULL_TIME = 1;
	/**
	 * initInfo compares the parsed jobtype against this value; every other value, including the
	 * parser's default of 0, shows the full-time label.
	 */
	public static final int JOBTYPE_INTERNSHIP = 2;

	/*
	 * after executing the task,the number is array reference number
	 */
	public static final int RESULT_DELETE = 1002;
	// 页面加载完成时收到的消息
	private static final int MSG_RECRUIT_CONTENT_LOAD_FINISH = 11007;

	public static final String TAG = "InviteLatterActivity";
	/*
	 * the source of the request invite letter
	 */
	/**
	 * 招聘详情
	 */
	public static final int SOURCE_INVITE = 1;
	/**
	 * 推荐招聘
	 */
	public static final int SOURCE_RECOMMEND = 2;
	/**
	 * 职位搜索
	 */
	public static final int SOURCE_SEARCH = 3;
	/**
	 * 邀请面试
	 */
	public static final int SOURCE_INTERVIEW_INVITE = 4;

	/**
	 * 邮件的接收方式
	 */
	private static final int TYPE_EMAIL = 0x02;
	/** 外链 */
	private static final int TYPE_OUTER_CHAIN = 0x01;

	/**
	 * These are public extra-key names; onCreate itself reads its extras under "inventId",
	 * "message_id_from_statusbar", "recordtype" and "from".
	 */
	public static final String TAG_SOURCE = "source";
	public static final String TAG_POSITION = "position";
	public static final String TAG_POSITION_TYPE = "positionType";
	public static final String TAG_POSITION_ID = "positionId";
	public static final String TAG_INVITE_TYPE = "type";
	public static final String TAG_INVITE_LETTER_ID = "id";
	public static final String TAG_INVITEABLE = "inviteable";

	/**
	 * Assigned only in projectView, so it stays null for letters that are not of type "3".
	 */
	private WebView mWebView;

	/**
	 * Stays hidden until initView finishes. showRetryMessage checks its visibility so that a
	 * failure never covers a letter that is already shown.
	 */
	private View mContentRoot;
	/**
	 * Serves as the retry prompt. Tapping it requests the letter again unless its text is the
	 * no_data string.
	 */
	private TextView mMessage;

	private View mLoadingView;
	private Context mContext;

	/**
	 * The bottom bar holding the accept, ignore and delete controls. onCreate collapses it to
	 * height 0, and popup later grows it to its natural height.
	 */
	private View mOperateParent;

	/**
	 * Built lazily by resetScroll. Any touch on the scroll view cancels it, so a finger drag wins
	 * over the running animation.
	 */
	private ValueAnimator mScrollAnimator;
	private ScrollViewWithListener mScrollView;
	private Button mPositions;
	private AsyncTask<?, ?, ?> mRefreshTask;
	private boolean mLoaded = false;
	private boolean mLoading = false;
	/**
	 * Inflated once by createInfoView on the first initView and reused on later refreshes; it is
	 * null when type is not "1", "2" or "3".
	 */
	private View mInfoView;

	private String mFrom;
	private LinearLayout showLayout; // 盖在company_position之上
	private TextView latterUpper;
	private TextView latterView;// 邀请函内容的展现
	private TextView greeting_tip;
	/**
	 * The natural height of the compact header, measured in onCreate; the scroll listener uses it
	 * in its threshold, hideView height minus this value.
	 */
	private int latterUpperHeight;
	/**
	 * True while the compact header replaces the greeting and the letter; the scroll listener sets
	 * it, and a tap on the header clears it.
	 */
	private boolean isShowing;
	private View hideView;

	private LoadingDialog mWaitingDialog;

	/**
	 * Taken from CampusApp.getUId in onCreate and sent as uid in the detail and processInvitation
	 * requests.
	 */
	private String userid;

	/**
	 * Comes from the "recordtype" extra. It chooses the info layout and is sent as recordType; the
	 * code compares it with "1", "2" and "3" through type.equals, so a missing extra throws there.
	 */
	private String type;
	private String inventId;
	/**
	 * Overwritten in onCreate by the status-bar extra, which may be null; the delete button only
	 * acts when this is non-empty, and deleteServer also uses it to remove the local notice row.
	 */
	private String messageId = "";
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Null until the first detail reply parses; each reply replaces it, and a null result posts
	 * MSG_GET_ANSWER_LIST_ERROR instead of filling the page.
	 */
	private InventBen inventBen = null;
	/**
	 * Set by projectView from the parsed more_info object; getThumbnail reads its image list, so
	 * with no more_info no thumbnails are requested.
	 */
	private More_infoBean projectBean = null;

	private View contentView = null;

	private ZoomState mZoomState;
	private ImageZoomView mZoomView;
	private SimpleZoomListener mZoomListener;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisaplayOptions;
	private ImageView mPortrait;

	/* 画布的实际宽度、高度 */
	private int mwidth, mheight;
	/**
	 * The size of the most recently downloaded thumbnail, used as the box size passed to the page;
	 * it starts at 135 by 98 and is replaced by each loaded bitmap's size.
	 */
	private int mRealwidth = 135, mRealhight = 98;

	/**
	 * Holds the expected local cache path of each thumbnail by image index, parallel to mImgsPath;
	 * showPicture reads both lists at the same index.
	 */
	private ArrayList<String> mThumbnailsPath;
	/**
	 * Holds the original image URL for each index, in the order of the parsed recr_imgs array.
	 */
	private ArrayList<String> mImgsPath;
	private JsInterface mJsInterface;
	public static final int REQUEST_CODE_INVITELEETER = 10010;
	public static final int REQUEST_CODE_RECOMMEND = 10020;
	public static final int REQUEST_CODE_COMPANY = 0x07D0;
	public static final int RESULT_IGNORE = 1000;
	public static final int RESULT_ACCEPT = 1001;
	/**
	 * RESULT_APPLY has the same value, 1002, as RESULT_DELETE above.
	 */
	public static final int RESULT_APPLY = 1002;

	/*
	 * the mesage start with 13
	 */
	private static final int MSG_GET_ANSWER_LIST_WAITING = 0x0d;
	/**
	 * Used both when the detail request fails and when processInvitation reports a network
	 * exception; mHandler closes the dialog and shows the retry prompt only if no letter is
	 * displayed.
	 */
	private static final int MSG_GET_ANSWER_LIST_ERROR = 0x0e;
	/**
	 * Handled like MSG_GET_ANSWER_LIST_ERROR, plus a network_null toast.
	 */
	private static final int MSG_GET_ANSWER_LIST_NULL = 0x0f;

	/*
	 * 接受或忽略邀请的处理结果
	 */
	private static final int MSG_INVENT_SUCCESS = 0x12;
	/**
	 * Handled by a toast that prefers failedStrMSG and falls back to a fixed text chosen by
	 * isacceptTemp.
	 */
	private static final int MSG_INVENT_FAILED = 0x13;

	/**
	 * Receives only the WebView page-finished message, so getThumbnail runs as a separate message
	 * after the onPageFinished callback returns.
	 */
	private MyHandler myHandler = new MyHandler();

	/**
	 * Keeps only the latest thumbnail bitmap from the download callback; onDestroy recycles this
	 * one reference.
	 */
	private Bitmap mbitMap = null;
	
	private String mHtmlUrlContent;


	/**
	 * Keeps a file name and a bitmap; its click handler only disables the clicked view.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		private String filename;
		private Bitmap bitmap;
		
		public MyOnClickListener(String filename,Bitmap bitmap){
			this.filename=filename;
			this.bitmap=bitmap;
		}
		@Override
		public void onClick(View v) {
			v.setEnabled(false);
			
		}
		
	}
		
	
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_RECRUIT_CONTENT_LOAD_FINISH:
				getThumbnail();
				break;
				
			}
		}

	}

	/**
	 * Every view and listener is set up before refresh is called at the end, because the reply
	 * callbacks and mHandler touch these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_invite_letter);

		mWaitingDialog = new LoadingDialog(this);
		mWaitingDialog.setMessage(getString(R.string.dlg_msg_loading));
		mNetworkManager = NetworkManager.getInstance(this);
		greeting_tip = (TextView) findViewById(R.id.greeting_tip);
		mImageLoader = ImageLoader.getInstance();
		this.mContext = this;
		mDatabaseCenter = new DatabaseCenter(mContext);
		
		// Sets the thumbnail box width: for a 1080 px wide screen, 1080 / 2 - 50 = 490; for 480
		// px, 480 * 5 / 9 = 266 in integer math.
		if (Utility.systemWidth >= 720) {
			mwidth = Utility.systemWidth * 1 / 2 - 50;
		} else {
			mwidth = Utility.systemWidth * 5 / 9;
		}

		mThumbnailsPath = new ArrayList<String>();
		mImgsPath = new ArrayList<String>();

		// Keeps a 28:48 width-to-height ratio: 490 gives 490 * 48 / 28 = 840, and 266 gives 456.
		mheight = mwidth * 48 / 28;
		// HR avatars fall back to bg_no_logo when the URL is empty, are cached on disk and are
		// scaled exactly.
		mDisaplayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACT).build();

		// Reloads the stored user into the shared Utility.userinfor; initView later reads its
		// gender to pick the placeholder portrait.
		Utility.userinfor = mDatabaseCenter.getUserControl().query();
		if (Utility.userinfor != null) {
			greeting_tip.setText("Hi " + Utility.userinfor.getName());
		}
		
		// A missing extra leaves the field null rather than throwing here; the failure then
		// surfaces later, for example at type.equals.
		try {
			Intent inte = getIntent();

			inventId = inte.getStringExtra("inventId");
			messageId = inte.getStringExtra("message_id_from_statusbar");
			type = inte.getStringExtra("recordtype");

		} catch (Exception e1) {
		}

		userid = CampusApp.getUId();

		mContentRoot = findViewById(R.id.content_root);
		mContentRoot.setVisibility(View.GONE);
		mMessage = (TextView) findViewById(R.id.message);
		mMessage.setVisibility(View.GONE);
		mMessage.setOnClickListener(this);

		mLoadingView = findViewById(R.id.layerLoading);
		mLoadingView.setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);

		// 邀请函详细信息部分
		findViewById(R.id.infolayout).setVisibility(View.GONE);

		mOperateParent = findViewById(R.id.operate_parent);
		ViewGroup.LayoutParams m_params = mOperateParent
				.getLayoutParams();

		mScrollView = (ScrollViewWithListener) findViewById(R.id.scrollview);
		hideView = findViewById(R.id.hideView);

		showLayout = (LinearLayout) findViewById(R.id.latterupperLayout);
		// Measures with UNSPECIFIED specs because no layout pass has run yet in onCreate, so
		// getHeight would still be 0; this yields the header's natural height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		showLayout.measure(w, h);
		latterUpperHeight = showLayout.getMeasuredHeight();
		showLayout.setOnClickListener(this);
		latterUpper = (TextView) findViewById(R.id.latterupper);
		latterUpper.setOnClickListener(this);

		mPortrait = (ImageView) findViewById(R.id.portrait);
		latterView = (TextView) findViewById(R.id.latter);
		// With hideView 600 px high and a 120 px header, the threshold is 480. Scrolling down past
		// 480 fades in the compact header and hides the greeting and the letter. While the header
		// shows, any scroll back above 480 is snapped back to 480, so the full letter returns only
		// through a tap on the header.
		mScrollView.setOnScrollListener(new ScrollViewWithListener.ScrollListener() {

			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {

				if (t > oldt
						&& t > hideView.getHeight() - latterUpperHeight
						&& !isShowing) {
					showLayout.setVisibility(View.VISIBLE);
					greeting_tip.setVisibility(View.INVISIBLE);
					latterView.setVisibility(View.INVISIBLE);
					Animation animation = AnimationUtils.loadAnimation(
							InviteLatterPage.this, R.anim.anim_fade_in_anim);
					showLayout.startAnimation(animation);
					hideView.setBackgroundColor(0);
					isShowing = true;
				} else if (isShowing
						&& t < hideView.getHeight() - latterUpperHeight) {
					mScrollView.scrollTo(0, hideView.getHeight()
							- latterUpperHeight);
				}

			}
		});

		// Returning false leaves the ScrollView free to handle the touch itself after the
		// animation is cancelled.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (mScrollAnimator != null)
					mScrollAnimator.cancel();
				return false;
			}
		});

		// The bar starts at height 0 so that popup can grow it from zero after the letter loads.
		m_params.height = 0;
		mOperateParent.setLayoutParams(m_params);

		
		View layout = findViewById(R.id.company_position);
		layout.setVisibility(View.VISIBLE);
		View compant_btn = findViewById(R.id.company_btn);
		compant_btn.setOnClickListener(this);
		mPositions = (Button)findViewById(R.id.position_btn);
		mPositions.setOnClickListener(this);
		// The listeners on the company and position buttons stay attached, but the container is
		// hidden again right away.
		layout.setVisibility(View.GONE);
		mFrom = getIntent().getStringExtra("from");
		
		mLoaded = false;
		mLoading = false;
		refresh();
	}
	
	/**
	 * Dialog id 1 shows the inventingoreson list; picking item k stores k + 1 in ingorReson, so
	 * the first item gives 1. OK sends an ignore through isaccept(0). If nothing is tapped,
	 * ingorReson keeps its previous value, initially -1.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog inviting_dialog = null;
		
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);//带列表的对话
			builder.setTitle("单选按钮对话框");
			builder.setSingleChoiceItems(R.array.inventingoreson, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] lists = getResources().getStringArray(
							R.array.inventingoreson);
					String ingorestr=lists[which];
					ingorReson=which+1;
				}

			});
			builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//点击确定按钮处理事件
					InviteLatterPage.this.isaccept(0);
					
				}
			});
			inviting_dialog = builder.create();
			break;
		}
		
		return inviting_dialog;
	}

	/**
	 * Sets the bar to WRAP_CONTENT and measures its natural height. It then fixes operate_content
	 * to that height so the inner content keeps its full size while the parent grows, and asks
	 * ViewAnimator.ofHeight for 0 to that height over 300 ms.
	 */
	private void popup() {
		mOperateParent.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams m_params = mOperateParent
				.getLayoutParams();
		m_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mOperateParent.setLayoutParams(m_params);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mOperateParent.measure(w, h);
		int height = mOperateParent.getMeasuredHeight();
		View view = mOperateParent.findViewById(R.id.operate_content);
		m_params = view.getLayoutParams();
		m_params.height = height;
		view.setLayoutParams(m_params);
		ViewAnimator animator = ViewAnimator.ofHeight(mOperateParent, 0,
				mOperateParent.getMeasuredHeight());
		animator.setDuration(300);
		animator.start();

	}

	/**
	 * Runs from mHandler after a successful parse. The whole body sits in a catch-all, so any
	 * exception stops the filling silently; if it happens before the last steps, mContentRoot
	 * stays hidden and no popup is scheduled.
	 */
	private void initView() {
		try {
			findViewById(R.id.infolayout).setVisibility(View.VISIBLE);
			mMessage.setVisibility(View.GONE);

			if (mInfoView == null) {
				ViewGroup infoParent = (ViewGroup) findViewById(R.id.info_parent);
				mInfoView = createInfoView();
				if (mInfoView != null) {
					infoParent.addView(mInfoView, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}

			// The invitation block can be absent from the reply, so every use of latter below is
			// null-guarded and falls back to an empty string.
			InvitationBen latter = inventBen.getInivitenBen();

			String hrPositionStr = "";
			if(latter != null && latter.getHrpositionname()!=null) {
				hrPositionStr = latter.getHrpositionname();
			}
			
			((TextView) findViewById(R.id.hrposition))
					.setText(hrPositionStr);
			
			
			CompaneBen company = inventBen.getCompane();
			String posotions = null;
			// The position count goes in parentheses after the other_position text, for example 5
			// positions gives "…(5)"; the button text is only set when the invitation type is 1.
			if(company != null) {
				posotions = new StringBuilder(getString(R.string.other_position))
				.append("(").append(String.valueOf(company.getPositionnum())).append(")").toString();
			}
			if(latter != null && 1 == latter.getType()) {
				mPositions.setText(posotions);
			}
				
			 // Gender 2 selects the female placeholder and any other value, or no stored user, the
			 // male one; displayImage then replaces it with the HR image when a URL loads.
			 int  sex=0;
			 if(Utility.userinfor!=null){
				 sex=Utility.userinfor.getGender();
			 }
			
			mPortrait.setImageDrawable(getResources().getDrawable(sex==2?R.drawable.portrait_female:R.drawable.portrait_male));
			String hrUrl = null;
			if(latter != null) {
				hrUrl = latter.getHrimgurl();
				mImageLoader.displayImage(hrUrl, mPortrait, mDisaplayOptions);
			}
			

			((TextView) findViewById(R.id.hrName)).setText(latter != null ? latter
					.getHrname() : "");
			((TextView) findViewById(R.id.hrname)).setText(latter != null ? latter
					.getHrname() : "");
			((TextView) findViewById(R.id.companyName))
					.setText(company != null ? company.getCompanyname() : "");

			// The same invitationtime value is formatted into both the time and timeshowday views.
			TextView view = (TextView) findViewById(R.id.time);
			String dateTimeByMillisecond = "";
			if(latter != null) {
				dateTimeByMillisecond = Utility.getInstance().getDateTimeByMillisecond(latter.getInvitationtime());
			}
			view.setText(dateTimeByMillisecond);

			TextView timeshowday = (TextView) findViewById(R.id.timeshowday);
			String dateTimeByMillisecond1 = "";
			if(latter != null) {
				dateTimeByMillisecond1 = Utility.getInstance().getDateTimeByMillisecond(latter.getInvitationtime());
			}
			timeshowday.setText(dateTimeByMillisecond1);

			String latterContent = null;
			if(latter != null) {
				latterContent = latter.getContent();
			}
			// Empty or missing letter content hides the letter view instead of showing a blank
			// box.
			if (!TextUtils.isEmpty(latterContent)) {
				latterView.setText(latterContent);
			} else {
				latterView.setVisibility(View.GONE);
			}

			latterUpper.setText(getString(R.string.sourceinvite,
					(latter != null ? latter.getHrname() : "")));

			View ignore = findViewById(R.id.ignore);
			View accept = findViewById(R.id.accept);
			TextView stateMessage = (TextView) findViewById(R.id.state_message);
			View deleteParent = findViewById(R.id.deleteParent);
			View delete = findViewById(R.id.delete);

			ignore.setVisibility(View.GONE);
			accept.setVisibility(View.GONE);
			stateMessage.setVisibility(View.GONE);
			deleteParent.setVisibility(View.GONE);
			
			// Only the string "1" counts as expired. A letter that is not expired and has state 0
			// or 1 gets accept and ignore buttons; an expired letter, or state 2 and above, gets
			// the delete panel with progressmsg instead. For example, expired "0" with state 1
			// shows the buttons, and state 2 shows the delete panel.
			String isExpired = inventBen.getExpired();
			boolean isguoqi = false;
			if(isExpired != null && isExpired.equals("1")) {
				isguoqi = true;
			}
			if(!isguoqi && inventBen.getState()<=1){
				
				if (inventBen.getState() <= 1) {
					ignore.setVisibility(View.VISIBLE);
					accept.setVisibility(View.VISIBLE);
					ignore.setOnClickListener(this);
					accept.setOnClickListener(this);
					

				} else {
					stateMessage.setVisibility(View.VISIBLE);
					stateMessage.setText(inventBen.getProgressmsg());
				}
			}else{
				deleteParent.setVisibility(View.VISIBLE);
				TextView delete_message = (TextView) findViewById(R.id.delete_message);
				delete_message.setText(inventBen.getProgressmsg());

				delete.setOnClickListener(this);
			}
			

			// Type "1" fills the position fields and "3" the project fields; a seminar letter,
			// "2", keeps its inflated layout unfilled.
			if (mInfoView != null) {
				if (type.equals("1")) {

					initInfo(mInfoView, inventBen);
				} else if (type.equals("3")) {

					projectView(mInfoView, inventBen);

				} else if (type.equals("2")) {

				}
			}

			mContentRoot.setVisibility(View.VISIBLE);
			// Delays popup by one second so the action bar slides in after the content root has
			// become visible.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					InviteLatterPage.this.popup();
				}
			}, 1000);
		} catch (Exception e) {
		}
	}

	/**
	 * Inflates the layout for the current type into the contentView field and fills it for
	 * position and project letters; initView uses the no-argument overload instead.
	 */
	protected void createInfoView(InventBen inviteable) {
		if (type.equals("1")) {
			contentView = getLayoutInflater().inflate(R.layout.position_info,
					null);
			initInfo(contentView, inviteable);

		} else if (type.equals("3")) {
			contentView = getLayoutInflater().inflate(R.layout.project_info,
					null);
			projectView(contentView, inviteable);

		} else if (type.equals("2")) {
			contentView = getLayoutInflater().inflate(R.layout.seminar_info,
					null);
		}

	}

	/**
	 * Inflates without a parent; initView attaches the result with MATCH_PARENT width and
	 * WRAP_CONTENT height, and a null return leaves no info panel.
	 */
	protected View createInfoView() {
		View view = null;
		if (type.equals("1")) {
			view = getLayoutInflater()
					.inflate(R.layout.position_info, null);
			

		} else if (type.equals("3")) {
			view = getLayoutInflater().inflate(R.layout.project_info,
					null);
		} else if (type.equals("2")) {
			view = getLayoutInflater().inflate(R.layout.seminar_info,
					null);
		}
		
		return view;
	}

	/**
	 * Fills a position_info layout. The requirements text is looked up on the activity rather than
	 * on infoView and is set visible.
	 */
	protected void initInfo(View infoView, InventBen inviteable) {
		((TextView) infoView.findViewById(R.id.position_name)).setText(inviteable
				.getPositionname());

		((TextView) infoView.findViewById(R.id.work_type))
				.setText(inviteable.getJobtype() == JOBTYPE_INTERNSHIP ? R.string.practice
						: R.string.full_time);

		// Maps each city id through citys.txt and joins the names with a full-width comma, then
		// drops the trailing comma. Unknown ids are skipped, except when the list holds exactly
		// one id, which shows the literal 全国. For example, ids A, B and an unknown one build
		// "A，B，" and end as "A，B".
		String workspace = "";
		int[] workspaces = inviteable.getWorkplace();
		int i;
		if (workspaces != null && workspaces.length > 0) {
			for (i = 0; i < workspaces.length; i++) {
				String name = DictionaryDataManager.getInstance()
						.getValueById(this, "citys.txt",
								workspaces[i]);
				if(TextUtils.isEmpty(name)){
					if(workspaces.length != 1) {
						continue;
					}
					name = "全国";
				}
				workspace += name;
				workspace += "，";
			}
			if (workspace.length() > 0) {
				workspace = workspace.substring(0, workspace.length() - 1);
			}

		}
		((TextView) infoView.findViewById(R.id.work_place)).setText(workspace);

		String salary = inviteable.getSalary_txt();
		((TextView) infoView.findViewById(R.id.salary)).setText(salary);

		// An unknown category adds nothing, but its separator is still added: two ids with the
		// second unknown give "X，". An empty result shows "-".
		String type = "";
		int[] types = inviteable.getProfessiontype();
		if (types != null && types.length > 0) {
			for (i = 0; i < types.length; i++) {
				String category = DictionaryDataManager.getInstance()
						.getValueById(this,
								"position_type.txt",
								types[i]);
				type += category == null ? "" : category;
				if (i < types.length - 1) {
					type += "，";
				}
			}
		}
		if (TextUtils.isEmpty(type)) {
			type = "-";
		}
		((TextView) infoView.findViewById(R.id.category)).setText(type);

		// Counts of 0 or less, and a missing count, show the certain_number_of text. A non-numeric
		// string makes Integer.parseInt throw, and that exception reaches initView's catch-all.
		if (inviteable.getRecruitsnum() != null) {
			((TextView) infoView.findViewById(R.id.number))
					.setText(Integer.parseInt(inviteable.getRecruitsnum()) <= 0 ? getString(R.string.certain_number_of)
							: String.valueOf(inviteable.getRecruitsnum()));
		} else {
			((TextView) infoView.findViewById(R.id.number))
					.setText(getString(R.string.certain_number_of));
		}

		String department = inviteable.getDepartment();
		if (TextUtils.isEmpty(department)) {
			department = "-";
		}
		((TextView) infoView.findViewById(R.id.department)).setText(department);
		// A timestamp that fails to format leaves both date fields unset without stopping the
		// remaining fields.
		try {
			((TextView) infoView.findViewById(R.id.start_time)).setText(Utility
					.getInstance()
					.getDateTimeByMillisecond(inviteable.getCreatetime()));
			((TextView) infoView.findViewById(R.id.end_time)).setText(Utility
					.getInstance()
					.getDateTimeByMillisecond(inviteable.getEndtime()));
		} catch (Exception e) {
		}

		((TextView) findViewById(R.id.requirements)).setText(inviteable
				.getRequirements());

		TextView requirements= (TextView) findViewById(R.id.requirements);
		requirements.setText(inviteable.getRequirements());
		requirements.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Does nothing without a more_info block. JavaScript is enabled and JsInterface is exposed as
	 * local_obj, which the page script calls through getClickPicture(index).
	 * shouldOverrideUrlLoading returning true keeps every link inside the view from navigating.
	 * onPageFinished hands off to myHandler, which starts getThumbnail once the placeholders
	 * exist.
	 */
	private void projectView(View infoView, InventBen inviteable) {
		if(inviteable!=null){
		
			
			projectBean=inviteable.getMoreBean();	
			TextView mTxtProjectName = (TextView) infoView
					.findViewById(R.id.project_name);
			if(projectBean!=null){
				mTxtProjectName
				.setText(TextUtils.isEmpty(projectBean
						.getRecr_title()) ? ""
						: projectBean.getRecr_title());

				// 方案的详情设置
				mWebView=(WebView) infoView.findViewById(R.id.webViewLatter);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setBuiltInZoomControls(false);
				mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				mWebView.setFocusable(false);
				String info = TextUtils.isEmpty(projectBean
						.getRecr_info()) ? ""
						: projectBean.getRecr_info();
				mJsInterface = new JsInterface(mContext, mWebView);
				mJsInterface.setOnWebViewClickListener(this);
				mWebView.addJavascriptInterface(mJsInterface, "local_obj");
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// 图片获取
						myHandler.obtainMessage(
								MSG_RECRUIT_CONTENT_LOAD_FINISH,
								mJsInterface).sendToTarget();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return true;
					}

				});
		
				
			
				// changeHtmlWT receives the thumbnail box size computed in onCreate, for example
				// 490 by 840.
				String newInfo = WebViewUtil.changeHtmlWT(info, mwidth,
						mheight);

				// The head defines coverPicture2 and coverPicture3. Both append an img to the
				// element background_<index>, and when osIndex is 1 they make a tap call
				// local_obj.getClickPicture(index); coverPicture2 also sets the image width and
				// height. The converted description is appended after this head.
				StringBuffer mTitle_Content_Html = new StringBuffer();
				mTitle_Content_Html
						.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>"
								+ "<meta http-equiv=\"Content-Type\" name=\"viewport\" content=\"text/html; charset=UTF-8; width=%f; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\">"
								+ "<style type=\"text/css\">body {background-color:white;line-height:32px;font-family:宋体, simsun;font-size:14px;margin-top:15px;width:auto;height:auto}</style><script type='text/javascript'>console.log('测试用-==-1111111111=-=-=-');"
								// index 数组下标 ，mainSrc 缩略图url，rbSrc 原图url ， osIndex 系统类型 mwidth:缩略图片宽 mheight：缩略图高
								+ " function coverPicture2(index, mainSrc, rbSrc, osIndex,  mwidth,  mheight) { console.log('测试用-==2222-=-=-=-'+index+''+mwidth+''+mheight+''+mainSrc); "
								+ " var img = document.createElement('img');img.src = mainSrc;img.style.zIndex = 1;img.width = mwidth;img.height = mheight;  document.getElementById('background_'+index).appendChild(img);if(osIndex==1){img.onclick = function (){  console.log('测试用-==-onclickpic=-=-=-');   window.local_obj.getClickPicture(index);};}else{  console.log('测试用-==else=-=-=-'); }} "
								+ " console.log('测试用-==-last=-=-=-');"
								+ "function coverPicture3(index, mainSrc, rbSrc, osIndex) { console.log('测试用-==local333-=-=-=-'); "
								+ " var img = document.createElement('img');img.src = mainSrc;img.style.zIndex = 1;document.getElementById('background_'+index).appendChild(img);if(osIndex==1){img.onclick = function (){  console.log('测试用-==-localonclickpic=-=-=-');   window.local_obj.getClickPicture(index);};}else{  console.log('测试用-==localelse=-=-=-'); }} "
								+ " </script></head></html>");

				mTitle_Content_Html.append(newInfo);
				String sbHtml = mTitle_Content_Html.toString();
				// The result is loaded with an empty base URL, so the markup is rendered from this
				// string rather than fetched.
				sbHtml = Utility.getInstance().formateHtml(sbHtml);
					mWebView.loadDataWithBaseURL("", sbHtml,
							"text/html", "utf-8", "");
			}
		}
		
		}

	/**
	 * Every refresh, from onCreate or from the retry prompt, runs the same detail request.
	 */
	private void refresh() {
		pullDownToRefresh(true);
	}

	/**
	 * Recycles only the last stored thumbnail bitmap and then asks the VM for a collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mbitMap != null) {
			mbitMap.recycle();
		}
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ignore:
			// The ignore flow starts only when the parsed letter has an id.
			if (!TextUtils.isEmpty(inventBen.getId())) {
				ignore();
			}
			break;
		case R.id.accept:
			accept();
			break;
		// Undoes the compact-header state: it restores the letter box background, swaps the
		// greeting and letter back in, animates the scroll to the top and fades hideView in.
		case R.id.latterupperLayout:
			if (isShowing) {
				hideView.setBackgroundResource(R.drawable.edittext_big);
				showLayout.setVisibility(View.GONE);
				greeting_tip.setVisibility(View.VISIBLE);
				latterView.setVisibility(View.VISIBLE);
				resetScroll();
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.anim_fade_in_anim);
				hideView.startAnimation(anim);

				isShowing = false;
			}

			break;
		case R.id.delete:
			// Deleting needs the notice message id from the status-bar extra; without it the tap
			// does nothing.
			if (!TextUtils.isEmpty(messageId)) {
				deleteServer(messageId, true);
			}
			break;

		case R.id.message:
			// The no_data text marks an empty result, so only other messages act as a retry
			// button.
			if (!mMessage.getText().equals(getString(R.string.no_data))) {
				mMessage.setVisibility(View.GONE);
				refresh();
			}
			break;

		}
	}


	/**
	 * Sends deleteMessage with the id wrapped in a RequestDeleteMessage. On code 0 it removes the
	 * local notice item and sets Utility.isDeletMessage, and it posts the success message only
	 * when isshowTost is true. Any other code posts MSG_DELETE_FAIL. The network-error and
	 * no-network callbacks are empty, so those cases show nothing.
	 */
	private void deleteServer(String id, final boolean isshowTost) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cmd", "deleteMessage"));

		RequestDeleteMessage request = new RequestDeleteMessage();

		// A new request's mid is an empty string, so it simply becomes id; a non-empty mid would
		// instead grow as "a,b".
		if (request.mid.equals("")) {
			request.mid = id;
		} else {
			request.mid += ("," + id);
		}

		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));

		mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params,
				null, new JSONInterpret() {
					@Override
					public void networkException(NetworkException e) {

					}

					@Override
					public void noNetwork() {

					}

					@Override
					public void launchProgress() {

					}

					@Override
					public void interpret(String json) {

						ResponseBean response = JsonUtil.getResponse(json);
						int code = response.getCode();
						if (code == 0) {

							// Deletes by the messageId field rather than by the id parameter; the
							// only caller passes messageId, so the two match.
							mDatabaseCenter.deleteNoticeItem(messageId);

							Utility.isDeletMessage = true;
							if (isshowTost) {
								mHandler.obtainMessage(MSG_DELETE_SUCCESS)
										.sendToTarget();
							}
						} else {
							mHandler.obtainMessage(MSG_DELETE_FAIL)
									.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {

					}

				});
	}

	/**
	 * Logs an analytics event and then sends the accept through isaccept(1).
	 */
	private void accept() {

		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060200B01", "0");
		isaccept(1);

	}

	/**
	 * Logs an analytics event, then asks for an ignore reason or, for project letters, ignores
	 * directly.
	 */
	private void ignore() {

		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060200B02", "0");
		ignoreDailog();

	}

	/**
	 * Holds the server's resultmsg from a failed processInvitation so that mHandler can show it.
	 */
	private String failedStrMSG = null;
	/**
	 * The ignore reason code sent as ignoreReason; it is set by the ignore dialogs, and -1 means
	 * no reason has been chosen.
	 */
	private int ingorReson = -1;
	/**
	 * Remembers which action was last sent, so mHandler picks the matching success or failure
	 * text.
	 */
	private int isacceptTemp = 0;// 0时忽略，1是接受
	/**
	 * Builds a processInvitation request from userid, type and inventId. An accept sends reason 0;
	 * an ignore sends the current ingorReson. Only a reply whose result field is the integer 1
	 * counts as success. A missing or non-integer result stays 0 and is treated as failure, and so
	 * are unparseable JSON and a null body.
	 */
	private void isaccept(int isaccept) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "processInvitation"));

		requestInventDeal request = new requestInventDeal();
		request.uid = userid;
		isacceptTemp = isaccept;
		/*
		 * Type: 1-职位 2-研讨会 3-方案
		 */
		request.recordType = type;
		request.invitationId = inventId;
		request.accept = isaccept;
		if (isaccept == 1) {
			request.ignoreReason = 0;
			request.otherReason = null;
			request.processData = null;

		} else {
			request.ignoreReason = ingorReson;
			request.otherReason = null;
			request.processData = null;
		}

		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {
					@Override
					public void launchProgress() {
					}

					@Override
					public void interpret(String json) {
						if (json != null) {
							JSONObject jsonResult = null;
							int result = 0;
							try {
								jsonResult = new JSONObject(json);
								result = 0;
								try {
									// The cast only accepts a JSON number; a string "1" throws
									// ClassCastException, is swallowed, and leaves result at 0.
									result = (Integer) jsonResult.get("result");
								} catch (Exception e) {
								}

								String resultmsg = null;
								try {
									resultmsg = jsonResult.getString("resultmsg");
								} catch (Exception e) {
								}

								if (result == 1) {// 返回成功

									mHandler.obtainMessage(MSG_INVENT_SUCCESS)
											.sendToTarget();

								} else {// 执行错误
									failedStrMSG = resultmsg;
									mHandler.obtainMessage(MSG_INVENT_FAILED)
											.sendToTarget();
								}

							} catch (JSONException e) {
								mHandler.obtainMessage(MSG_INVENT_FAILED)
										.sendToTarget();
							}

						} else {
							mHandler.obtainMessage(MSG_INVENT_FAILED)
									.sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {

					}

					// These network callbacks reuse the detail-request messages. Because the
					// letter is already visible here, showRetryMessage adds nothing; only the
					// no-network toast is seen.
					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_GET_ANSWER_LIST_ERROR)
								.sendToTarget();

					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_GET_ANSWER_LIST_NULL)
								.sendToTarget();
					}
				});
	}

	

	/**
	 * The animator's range is fixed when it is first built, from the scroll position at that
	 * moment to 0, and later calls replay that same range.
	 */
	public void resetScroll() {
		if (mScrollAnimator == null) {
			mScrollAnimator = ViewAnimator.ofScroll(mScrollView,
					mScrollView.getScrollY(), 0);
		}
		mScrollAnimator.start();
	}

	/**
	 * Posts getInvitationDetail with uid, recordType and invitationId. The launch callback shows
	 * the waiting dialog through mHandler. A parsed reply posts MSG_CONCERN_SUCCESS and a null
	 * parse posts MSG_GET_ANSWER_LIST_ERROR.
	 */
	private void pullDownToRefresh(
			boolean show_dialog) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getInvitationDetail"));

		ReqInvent request = new ReqInvent();
		request.uid = userid;
		request.recordType=type;
		request.invitationId=inventId;
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						mHandler
								.obtainMessage(MSG_GET_ANSWER_LIST_WAITING)
								.sendToTarget();

					}

					@Override
					public void interpret(String json) {

						// The result replaces any earlier InventBen, even when it is null.
						inventBen=getInventBen(json);
						mLoadingView.setVisibility(View.GONE);
						mMessage.setVisibility(View.GONE);
						if (inventBen != null) {
							mHandler
									.obtainMessage(
											MSG_CONCERN_SUCCESS)
									.sendToTarget();
						} else {
							mHandler
							.obtainMessage(
									MSG_GET_ANSWER_LIST_ERROR)
							.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {

					}

					@Override
					public void networkException(NetworkException e) {
						// 网络异常
						mHandler.obtainMessage(MSG_GET_ANSWER_LIST_ERROR)
								.sendToTarget();

					}

					@Override
					public void noNetwork() {
						// 无网络，数据也为空
						mHandler.obtainMessage(MSG_GET_ANSWER_LIST_NULL)
								.sendToTarget();
					}

				});

	}

	// 画布放大缩小属性
	public enum ControlType {
		/**
		 * SimpleZoomListener starts in PAN, and its onTouch does not branch on the control type.
		 */
		PAN, ZOOM
	}

	/**
	 * ZoomState变量
	 */
	public class SimpleZoomListener implements View.OnTouchListener {

		private ControlType mControlType;
		/**
		 * Must be set through setZoomState before the first touch, since onTouch reads it on every
		 * move.
		 */
		private ZoomState mState;
		private float mX;
		private float mY;
		/**
		 * The finger distance at the previous pinch event; each move measures its zoom change
		 * relative to it.
		 */
		private float mGap;

		public SimpleZoomListener() {
			super();
			mControlType = ControlType.PAN;
		}

		public void setZoomState(ZoomState state) {
			this.mState = state;
		}

		public void setControlType(ControlType controlType) {
			this.mControlType = controlType;
		}

		/**
		 * One finger pans: the pixel delta is divided by view size times zoom, so an 80 px drag on
		 * a 400 px view at zoom 2 moves panX by 0.1. A delta toward a bound the state already
		 * touches is zeroed. Two fingers zoom by 5 raised to the relative gap change: a gap going
		 * from 100 to 150 gives 0.5 and a factor of about 2.24. Returning true consumes every
		 * event.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int pointCount = event.getPointerCount();
			if (pointCount == 1) {
				float x = event.getX();
				float y = event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mX = x;
					mY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = (x - mX)
							/ (v.getWidth()
							* mState.getZoomX(InviteLatterPage.this.mZoomView.getQuotient()));
					float dy = (y - mY)
							/ (v.getHeight()
							* mState.getZoomY(InviteLatterPage.this.mZoomView.getQuotient()));
					if (mState.isInLeftBound() && dx > 0) {
						dx = 0;
					}
					if (mState.isInRightBound() && dx < 0) {
						dx = 0;
					}
					if (mState.isInTopBound() && dy > 0) {
						dy = 0;
					}
					if (mState.isInBottomBound() && dy < 0) {
						dy = 0;
					}
					mState.setPanX(mState.getPanX() - dx);
					mState.setPanY(mState.getPanY() - dy);
					mState.notifyObservers();
					mX = x;
					mY = y;
					break;
				}
			}
			if (pointCount == 2) {
				float x0 = event.getX(event.getPointerId(0));
				float y0 = event.getY(event.getPointerId(0));
				float x1 = event.getX(event.getPointerId(1));
				float y1 = event.getY(event.getPointerId(1));
				float gap = getGap(x0, x1, y0, y1);
				switch (action) {
				// getAction is not masked, so the pointer index stays in the value:
				// ACTION_POINTER_DOWN matches the first pointer going down and
				// ACTION_POINTER_2_DOWN the second, which is why both cases are listed.
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					mGap = gap;
					break;
				case MotionEvent.ACTION_MOVE:
					float dgap = (gap - mGap) / mGap;
					Log.d("Gap", String.valueOf((float) Math.pow(20, dgap)));
					mState.setZoom(mState.getZoom() * (float) Math.pow(5, dgap));
					mState.notifyObservers();
					mGap = gap;
					break;
				// When the first pointer lifts, the remaining finger's position becomes the pan
				// origin, so the next single-finger move does not jump; the second-pointer case
				// below does the same with the first finger's position.
				case MotionEvent.ACTION_POINTER_UP:
					mX = x1;
					mY = y1;
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					mX = x0;
					mY = y0;
					break;
				}
			}
			return true;
		}

		/**
		 * Returns the straight-line distance between the two touch points; (0,0) and (30,40) give
		 * 50.
		 */
		private float getGap(float x0, float x1, float y0, float y1) {
			return (float) Math.pow(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2),
					0.5d);
		}
	}

	/**
	 * Centers the view at pan 0.5, 0.5 with zoom 1 and notifies the observers to redraw.
	 */
	private void resetZoomState() {
		mZoomState.setPanX((float) 0.5);
		mZoomState.setPanY((float) 0.5);
		mZoomState.setZoom((float) 1);
		mZoomState.notifyObservers();
	}

	/**
	 * 获取所有缩略图
	 */
	private void getThumbnail() {

		/* 需要下载的缩略图张数 */
		int size;
		// Thumbnails are requested at the box size computed in onCreate, and that size becomes
		// part of each cached file name.
		int width, height;
		width = mwidth;
		height = mheight;
		List<ImageBean> listbean = null;
		if (projectBean != null) {
			listbean = projectBean.getImageBean();
		}

		if (listbean != null) {
			size = listbean.size();
			/* 所有缩略图的请求体封装 */

			for (int i = 0; i < size; i++) {

				ImageBean imageInfo = listbean.get(i);
				// The original URL is recorded before any download, so the indexes in mImgsPath
				// follow the order of the parsed images.
				mImgsPath.add(imageInfo.getUrl());
				/* 创建对应图片名称 */
				String pic_name = imageInfo.getUrl()
						.substring(imageInfo.getUrl().lastIndexOf("/") + 1)
						.replace(".", "_" + width + "x" + height + ".");
				/* 获取常见图片存放目录,可缓存 */
				String path = CacheConfig.IMAGE_PATH;

				/* 不存在则新建 */
				File dir = new File(path);
				// mkdir creates only the last directory level, so this relies on the parent of
				// CacheConfig.IMAGE_PATH already existing.
				if (!dir.exists()) {
					dir.mkdir();
				}

				File file = new File(dir, pic_name);

				/* 文件存在检查是否已下载 */
				if (file.exists()) {
					changeDloadImage(mJsInterface, "file://"
							+ CacheConfig.IMAGE_PATH + "/" + pic_name, i + "");
				} else {
					/* 图片未下载则创建相应的下载任务 */
					String tr = "{\"url\":\"" + imageInfo.getUrl() + "\",\"width\":\"" + width
							+ "\",\"height\":\"" + height + "\"}";
					new Base64Encoder();
					tr = Base64Encoder.encode(tr.getBytes());
					try {
						tr = URLEncoder.encode(tr, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					String imageUrl = "http://campus.app.example/m/Compus?cmd=transferImg&param="+tr;

					final String imageUrl1 = imageInfo.getUrl();
					final String index = i + "";
					// A loaded bitmap's real size is sent with the callback's URL and this loop's
					// index; a null bitmap leaves that placeholder empty.
					new ThumbnailAsyncLoader().loadDrawable(mContext, imageUrl, imageUrl1,width,height,
							new ThumbnailAsyncLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
									mbitMap = imageDrawable;
									if (mbitMap != null) {
										mRealwidth = mbitMap.getWidth();
										mRealhight = mbitMap.getHeight();
										changeDloadImagewh(mJsInterface,
												imageUrl, index, mRealwidth,
												mRealhight);
									}
								}
							});
					
				}
				// The expected cache path is recorded even when the download is still pending, so
				// showPicture always has a thumbnail path to pass for each index.
				mThumbnailsPath.add(i, CacheConfig.IMAGE_PATH + "/"
						+ pic_name);

			}
		}

	}

	

	/**
	 * Index "2" produces the script "javascript:window.local_obj.getClickPicture(2)", which is
	 * handed to changeImage3 together with the source.
	 */
	public void changeDloadImage(JsInterface jsInterface, String src,
			String index) {
		String onClick = "javascript:window.local_obj.getClickPicture(" + index
				+ ")";
		jsInterface.changeImage3(index, src, onClick);
	}

	/**
	 * Same as changeDloadImage, but also passes the bitmap's real width and height to changeImage.
	 */
	public void changeDloadImagewh(JsInterface jsInterface, String src,
			String index, int width, int height) {
		String onClick = "javascript:window.local_obj.getClickPicture(" + index
				+ ")";
		jsInterface.changeImage(index, src, onClick, width, height);
	}

	// 解析邀请函详情接口返回的数据
	private InventBen getInventBen(String result) {
		// Each field is read in its own try, so a missing or mistyped key leaves null or a
		// default: jobtype 0, state 0, type 1, web_send 0. Only a reply that is not a JSON object
		// returns null; any valid object, even an empty one, yields a non-null InventBen.
		InventBen invent = new InventBen();
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(result);
			if (result == null) {
				return null;
			}
			String place = null;
			try {
				place = jsonResult.getString("place");
			} catch (Exception e) {

			}
			invent.setPlace(place);

			String endtime = null;
			try {
				endtime = jsonResult.getString("endtime");
			} catch (Exception e) {

			}
			invent.setEndtime(endtime);

			String title = null;
			try {
				title = jsonResult.getString("title");
			} catch (Exception e) {

			}
			invent.setTitle(title);

			String practiceperoid = null;
			try {
				practiceperoid = jsonResult.getString("practiceperoid");
			} catch (Exception e) {

			}
			invent.setPracticeperoid(practiceperoid);

			String expired = null;
			try {
				expired = jsonResult.getString("expired");
			} catch (Exception e) {

			}
			invent.setExpired(expired);

			// practicetime, when present, replaces the practiceperoid value read above; otherwise
			// the earlier value is stored again.
			try {
				practiceperoid = jsonResult.getString("practicetime");
			} catch (Exception e) {

			}
			invent.setPracticeperoid(practiceperoid);

			String collected = null;
			try {
				collected = jsonResult.getString("collected");
			} catch (Exception e) {

			}
			invent.setCollected(collected);

			String department = null;
			try {
				department = jsonResult.getString("department");
			} catch (Exception e) {

			}
			invent.setDepartment(department);

			String allow_send = null;
			try {
				allow_send = jsonResult.getString("allow_send");
			} catch (Exception e) {

			}
			invent.setAllow_send(allow_send);

			String requirements = null;
			try {
				requirements = jsonResult.getString("requirements");
			} catch (Exception e) {

			}
			invent.setRequirements(requirements);

			String positionname = null;
			try {
				positionname = jsonResult.getString("positionname");
			} catch (Exception e) {

			}
			invent.setPositionname(positionname);

			String id = null;
			try {
				id = jsonResult.getString("id");
			} catch (Exception e) {

			}
			invent.setId(id);

			String createtime = null;
			try {
				createtime = jsonResult.getString("createtime");
			} catch (Exception e) {

			}
			invent.setCreatetime(createtime);

			String salary_txt = null;
			try {
				salary_txt = jsonResult.getString("salary_txt");
			} catch (Exception e) {
			}
			invent.setSalary_txt(salary_txt);

			String recruitsnum = null;
			try {
				recruitsnum = jsonResult.getString("recruitsnum");
			} catch (Exception e) {

			}
			invent.setRecruitsnum(recruitsnum);

			int jobtype = 0;
			try {
				jobtype = (Integer) jsonResult.get("jobtype");
			} catch (Exception e) {

			}
			invent.setJobtype(jobtype);

			int state = 0;
			try {
				state = (Integer) jsonResult.get("state");
			} catch (Exception e) {

			}
			invent.setState(state);

			int type = 1;
			try {
				type = (Integer) jsonResult.get("type");
			} catch (Exception e) {

			}
			invent.setType(type);

			String progressmsg = null;
			try {
				progressmsg = jsonResult.getString("progressmsg");
			} catch (Exception e) {

			}
			invent.setProgressmsg(progressmsg);

			String progresssendtime = null;
			try {
				progresssendtime = jsonResult.getString("progresssendtime");
			} catch (Exception e) {

			}
			invent.setProgresssendtime(progresssendtime);

			String progressresponsetime = null;
			try {
				progressresponsetime = jsonResult
						.getString("progressresponsetime");
			} catch (Exception e) {

			}
			invent.setProgressresponsetime(progressresponsetime);

			int web_send = 0;
			try {
				web_send = (Integer) jsonResult.get("web_send");
			} catch (Exception e) {

			}
			invent.setWeb_send(web_send);

			JSONArray professiontypes = null;
			int[] professiontypes1 = null;
			try {
				professiontypes = jsonResult.getJSONArray("professiontype");

				if (professiontypes != null) {
					int iSize = professiontypes.length();
					professiontypes1 = new int[iSize];

					for (int i = 0; i < iSize; i++) {
						professiontypes1[i] = professiontypes.getInt(i);
					}
				}
			} catch (Exception e) {

			}
			invent.setProfessiontype(professiontypes1);

			JSONArray more_imgs = null;
			More_infoBean moreBean = null;
			List<ImageBean> listbean = null;
			JSONObject more_info = null;
			// With more_info present but recr_imgs missing, the exception skips the image list,
			// yet moreBean still exists and gets its info and title below.
			try {
				more_info = jsonResult.getJSONObject("more_info");

				if (more_info != null) {
					moreBean = new More_infoBean();

					more_imgs = more_info.getJSONArray("recr_imgs");
					if (more_imgs != null) {
						int iSize = more_imgs.length();
						int[] more_imgs1 = new int[iSize];
						listbean = new ArrayList<ImageBean>();
						for (int i = 0; i < iSize; i++) {
							ImageBean imagbean = new ImageBean();

							String name = null;
							try {
								name = more_imgs.getJSONObject(i).getString(
										"name");
							} catch (Exception e) {
							}

							String url = null;
							try {
								url = more_imgs.getJSONObject(i).getString("url");
							} catch (Exception e) {
							}

							imagbean.setName(name);
							imagbean.setUrl(url);

							listbean.add(imagbean);

						}
						moreBean.setImageBean(listbean);
					}

				}

			} catch (Exception e) {

			}

			try {
				if (more_info != null) {

					String recr_info = null;
					try {
						recr_info = more_info.getString("recr_info");
					} catch (Exception e) {
					}
					moreBean.setRecr_info(recr_info);

					String recr_title = null;
					try {
						recr_title = more_info.getString("recr_title");
					} catch (Exception e) {
					}
					moreBean.setRecr_title(recr_title);

				}

			} catch (Exception e) {
			}
			
			// Without more_info, no MoreBean is set, so projectView shows nothing and getThumbnail
			// requests nothing.
			if(moreBean != null) {
				invent.setMoreBean(moreBean);
			}
			int[] workplace = null;

			try {
				JSONArray workplaceJson = null;
				workplaceJson = jsonResult.getJSONArray("workplace");
				if (workplaceJson != null) {
					int iSize = workplaceJson.length();
					workplace = new int[iSize];

					for (int i = 0; i < iSize; i++) {
						workplace[i] = workplaceJson.getInt(i);
					}
				}
			} catch (Exception e) {

			}
			invent.setWorkplace(workplace);

			String salary = null;
			try {
				salary = jsonResult.getString("salary");
			} catch (Exception e) {

			}
			invent.setSalary(salary);

			String collect_time = null;
			try {
				collect_time = jsonResult.getString("collect_time");
			} catch (Exception e) {

			}
			invent.setCollect_time(collect_time);

			// Missing fields inside the invitation object leave nulls, and its type defaults to 0,
			// which keeps the position-count text off the button.
			JSONObject invitationArray = null;
			InvitationBen iben = null;
			try {
				invitationArray = jsonResult.getJSONObject("invitation");

				if (invitationArray != null) {
					iben = new InvitationBen();

					String content = null;
					try {
						content = invitationArray.getString("content");
					} catch (Exception e) {
					}
					iben.setContent(content);

					String id3 = null;
					try {
						id3 = invitationArray.getString("id");
					} catch (Exception e) {
					}
					iben.setId(id3);

					String invitationtime = null;
					try {
						invitationtime = invitationArray
								.getString("invitationtime");
					} catch (Exception e) {
					}
					iben.setInvitationtime(invitationtime);

					String hrimgurl = null;
					try {
						hrimgurl = invitationArray.getString("hrimgurl");
					} catch (Exception e) {
					}
					iben.setHrimgurl(hrimgurl);

					String hrname = null;
					try {
						hrname = invitationArray.getString("hrname");
					} catch (Exception e) {
					}
					iben.setHrname(hrname);

					String hrpositionname = null;
					try {
						hrpositionname = invitationArray
								.getString("hrpositionname");
					} catch (Exception e) {
					}
					iben.setHrpositionname(hrpositionname);

					int type3 = 0;
					try {
						type3 = (Integer) invitationArray.get("type");
					} catch (Exception e) {
					}
					iben.setType(type3);

					invent.setInivitenBen(iben);
				}

			} catch (Exception e) {

			}

			try {
				JSONObject companyArray = jsonResult.getJSONObject("company");

				if (companyArray != null) {
					CompaneBen com1 = new CompaneBen();

					String id1 = null;
					try {
						id1 = companyArray.getString("id");
					} catch (Exception e) {
					}
					com1.setId(id1);

					String phone = null;
					try {
						phone = companyArray.getString("phone");
					} catch (Exception e) {
					}
					com1.setPhone(phone);

					String address = null;
					try {
						address = companyArray.getString("address");
					} catch (Exception e) {
					}
					com1.setAddress(address);

					String introduce = null;
					try {
						introduce = companyArray.getString("introduce");
					} catch (Exception e) {
					}
					com1.setIntroduce(introduce);

					String companyimgurl = null;
					try {
						companyimgurl = companyArray.getString("companyimgurl");
					} catch (Exception e) {
					}
					com1.setCompanyimgurl(companyimgurl);

					String companyname = null;
					try {
						companyname = companyArray.getString("companyname");
					} catch (Exception e) {
					}
					com1.setCompanyname(companyname);

					int positionnum = 0;
					try {
						positionnum = (Integer) companyArray.get("positionnum");
					} catch (Exception e) {
					}
					com1.setPositionnum(positionnum);

					try {
						JSONArray positions = companyArray
								.getJSONArray("positions");
						if (positions != null) {
							List<PostionBen> listCom = new ArrayList<PostionBen>();
							for (int i = 0; i < positions.length(); i++) {
								// Each entry is cast to JSONObject; an entry that is not an object
								// throws, and the outer catch then drops the whole positions list
								// for this company.
								JSONObject goodsInfo = (JSONObject) positions
										.opt(i);
								if (goodsInfo != null) {
									PostionBen pb = new PostionBen();

									String createtime1 = null;
									try {
										createtime1 = goodsInfo
												.getString("createtime");
									} catch (Exception e) {
									}
									pb.setCreatetime(createtime1);

									String id2 = null;
									try {
										id2 = goodsInfo.getString("id");
									} catch (Exception e) {
									}
									pb.setId(id2);

									String price = null;
									try {
										price = goodsInfo.getString("salary_txt");
									} catch (Exception e) {
									}
									pb.setSalary_txt(price);

									String positionname1 = null;
									try {
										positionname1 = goodsInfo
												.getString("positionname");
									} catch (Exception e) {
									}
									pb.setPositionname(positionname1);

									listCom.add(pb);
								}
							}
							com1.setListPostion(listCom);
						}

					} catch (Exception e) {
					}

					invent.setCompane(com1);
				}

			} catch (Exception e) {
			}

			// Returned even when every optional block failed, so the page still renders with empty
			// fields.
			return invent;

		} catch (JSONException e) {
		}

		return null;
	}

	private NetworkManager mNetworkManager;

	private void showWaitingDialog() {
		mWaitingDialog.show();
	}

	private void dismissWaitingDialog() {
		mWaitingDialog.close();
	}

	// A letter that could not be loaded offers to load it again
	private void showRetryMessage() {
		// Only offers the retry prompt while no letter is displayed; after a letter is shown,
		// failures only close the dialog.
		if (mContentRoot.getVisibility() != View.VISIBLE) {
			mMessage.setVisibility(View.VISIBLE);
		}
	}

	// 忽略对话框的中选择对话框的原因
	private void ignoreDailog() {
		// Project letters, type 3, are ignored right away with the current ingorReson. Other types
		// open IgnoreDialog. A listener result of 9 sends nothing, and any other value becomes the
		// reason code and is sent through isaccept(0).
		int inviteableType = inventBen.getType();

		if (inviteableType != 3) {
			IgnoreDialog dialog = new IgnoreDialog(this, inviteableType, inventBen, SOURCE_INVITE);
			dialog.setOnIgnoreListener(new IgnoreDialog.OnIgnoreListener() {
				@Override
				public void onIgnore(int type, int ignore_type,
						String ignore_id, String showName,
						int inviteletter_type) {
					if (inviteletter_type == 9) { // 本地忽略
						
					} else {
						ingorReson=inviteletter_type;
						isaccept(0);
					}

				}
			});
			dialog.show();
		} else {// 方案邀请没有忽略原因，直接忽略
			isaccept(0);
		}
	}

	/**
	 * Central dispatcher for network results. Every message it handles here is sent without an
	 * obj, so the String cast just yields null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int i = msg.what;
			String obj = (String) msg.obj;
			switch (i) {

			case MSG_GET_ANSWER_LIST_WAITING:
				showWaitingDialog();
				break;

			case MSG_GET_ANSWER_LIST_ERROR:
				dismissWaitingDialog();
				showRetryMessage();
				break;
			case MSG_GET_ANSWER_LIST_NULL:
				ToastFactory.getToast(InviteLatterPage.this,
						getString(R.string.network_null)).show();
				dismissWaitingDialog();
				showRetryMessage();
				break;

			case MSG_CONCERN_SUCCESS:
				dismissWaitingDialog();
				initView();
				break;
				
			// The toast text follows isacceptTemp, and the page finishes after either successful
			// action.
			case MSG_INVENT_SUCCESS:
				if(isacceptTemp == 1){
					Toast.makeText(InviteLatterPage.this, "成功接受该邀请", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(InviteLatterPage.this, "成功忽略该邀请", Toast.LENGTH_SHORT).show();
				}
				
				InviteLatterPage.this.finish();
				break;
			// The server's message wins when present; otherwise a fixed text for the attempted
			// action is shown, and the page stays open.
			case MSG_INVENT_FAILED:
				
				if(isacceptTemp == 1){
					if(null != failedStrMSG){
						Toast.makeText(InviteLatterPage.this, failedStrMSG, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(InviteLatterPage.this, "无法接受该邀请", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(null != failedStrMSG){
						Toast.makeText(InviteLatterPage.this, failedStrMSG, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(InviteLatterPage.this, "无法忽略该邀请", Toast.LENGTH_SHORT).show();
					}
				
				}
				
				
				break;
			// A successful delete closes the page after its toast; a failed one only shows a
			// toast.
			case MSG_DELETE_SUCCESS:

				Toast.makeText(InviteLatterPage.this, "删除邀请成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_DELETE_FAIL:

				Toast.makeText(InviteLatterPage.this, "删除邀请失败",
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_RECRUIT_CONTENT_LOAD_FINISH:
				getThumbnail();
				break;
				
			}
		}
	};

	/**
	 * Its fields hold what is serialized by JsonUtil.Object2Json into the param of the detail
	 * request.
	 */
	private class ReqInvent {
		String uid;
		String recordType;
		String invitationId;
	}

	/**
	 * Carries the processInvitation parameters; accept is 1 or 0, and ignoreReason is 0 for
	 * accepts.
	 */
	private class requestInventDeal {
		String uid;
		int ignoreReason;
		int accept;
		String otherReason;
		String processData;

		String recordType;
		String invitationId;
		
	}

	/**
	 * mid starts as an empty string, which makes deleteServer take the single-id branch.
	 */
	private class RequestDeleteMessage {
		String mid;

		public RequestDeleteMessage() {
			mid = "";
		}
	}
	/**
	 * Returns early when either list is empty. Otherwise it parses the index from the page and
	 * opens PicturePreviewPopup with that original URL and thumbnail path, then logs an analytics
	 * event; an index outside the lists throws.
	 */
	@Override
	public void showPicture(String osindex) {
		if(mImgsPath.size() == 0 || mThumbnailsPath.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, PicturePreviewPopup.class);
		intent.putExtra("image_url", mImgsPath.get(Integer.valueOf(osindex)));
		intent.putExtra("thumbnail_url",
				mThumbnailsPath.get(Integer.valueOf(osindex)));
		startActivity(intent);
		
		// Track 数据埋点
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0200B01", "0");

	}
}
