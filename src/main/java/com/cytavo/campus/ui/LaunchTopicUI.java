/*
 * Screen for writing a topic (title, content and type) about one company and posting it to the
 * server, then marking that company as followed. onCreate calls findViews before init because init
 * uses the edit texts found there; init reads the EnterpriseInfo from the "companyInfo" intent
 * extra, and later steps rely on it. The text watchers and the popup menu set the flags that
 * activateLaunchButton combines to enable the launch button. Network callbacks only post messages
 * to mHandler, and the UI changes happen in handleMessage on the thread that created the activity.
 */
package com.cytavo.campus.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.TopicTypeList.TopicType;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.DisplayUtil;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发起话题的界面
 */

public class LaunchTopicUI extends BaseActivity implements
		OnClickListener {
	static final String TAG = LaunchTopicUI.class.getSimpleName();

	/**
	 * Message codes that launch() and doFollowCorp() send to mHandler; each case in handleMessage
	 * handles one outcome.
	 */
	private static final int MSG_SHOW_WAIT_DIALOG = 0;
	private static final int MSG_REQUEST_SUCCESS = 2;
	private static final int MSG_REQUEST_FAIL = 3;
	private static final int NETWORK_ERROR = 4;
	private static final int NETWORK_NULL = 5;
	private static final int MSG_SENSITIVE_WORDS = 6;
	private static final int MSG_CONCERN_SUCCESS = 7;

	/**
	 * JsonUtil.Object2Json serialises this as the "param" of the followCorp request; the sub class
	 * is an inner class, so it must be created through an instance, as in item.new.
	 */
	public class FollowCorpItem {
		String uid;
		ArrayList<FollowCorpSubClass> followList;
	
	    public class FollowCorpSubClass {
	    	String corpId;
	    	boolean isFollowed;
	    }
	}

	/**
	 * Body of the pubTopic request, serialised by JsonUtil.Object2Json; CategoryID is always "0"
	 * in launch().
	 */
	private class HttpRequestCapsulation {
		String uid;
		String cid;
		String title;
		String content;
		String tagId;
		String CategoryID;
	}

	private EnterpriseInfo mCompanyInfo;
	private NetworkManager mNetworkManager;
	private LinearLayout mBackButton;

	private Button mLaunchButton;

	private TextView mTpyeTextView;

	private View mMenuButton;

	private Context mContext;

	/**
	 * Vertical popup position, computed once when the popup is first built and reused on later
	 * openings.
	 */
	private int mYoffset;
	private ViewGroup mTitle;
	private ViewGroup mTitleBelow;
	private PopupWindow mPopupWindow;

	/**
	 * Starts true and nothing here sets it false, so choosing a type never gates the launch
	 * button.
	 */
	private boolean isTypeActivated = true;

	private EditText mTitleEditText;

	private EditText mContentEditText;

	private TextView mCharacterNumTextView;

	private boolean isTitleActivated;

	private boolean isContentActivated;

	private InputMethodManager mInputMethodManager;

	private LinearLayout mLaunchingLL;

	// 发布类型id
	private int topicType = -1;

	private ImageView mTypeRiver;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages posted from network callbacks run here on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_WAIT_DIALOG:
				showLaunchingStatus();
				break;
			// setResult comes before back() so the result is set before finish(); doFollowCorp
			// runs asynchronously and its reply still reaches this handler after the screen
			// closes.
			case MSG_REQUEST_SUCCESS:
				doFollowCorp();
				setResult(Activity.RESULT_OK);
				back();
				DJAnalyticsTracker.onEvent(mContext, CampusApp
						.getUId(),"S060302B01", mCompanyInfo.getCorpId());
				break;
			// Each failure case hides the overlay that MSG_SHOW_WAIT_DIALOG showed, so the user
			// can edit and retry.
			case MSG_REQUEST_FAIL:
				ToastFactory.getToast(mContext, "发布失败").show();
				dismissLaunchingStatus();
				break;
			case NETWORK_ERROR:
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
				dismissLaunchingStatus();
				break;
			case NETWORK_NULL:
				ToastFactory.getToast(mContext, getString(R.string.network_null))
						.show();
				dismissLaunchingStatus();
				break;
			case MSG_SENSITIVE_WORDS:
				ToastFactory.getToast(mContext, "亲，好像有违禁词╭(╯^╰)╮").show();
				dismissLaunchingStatus();
				break;
			// Marks the company followed and broadcasts it with action "change_corp_status" and
			// the "corp" extra, so any registered receiver can update its copy.
			case MSG_CONCERN_SUCCESS:
				Intent intent = new Intent();
				intent.setAction("change_corp_status");
				mCompanyInfo.setFollowed(true);
				intent.putExtra("corp", mCompanyInfo);
				getApplicationContext().sendBroadcast(intent);
			default:
				break;
			}
		}

	};

	/**
	 * Sends a followCorp request whose follow list holds one entry, the current company with
	 * isFollowed true. Only a response code of 0 posts MSG_CONCERN_SUCCESS; network errors,
	 * missing network and other codes are ignored.
	 */
	private void doFollowCorp() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("cmd", "followCorp"));

		FollowCorpItem item = new FollowCorpItem();
		item.uid = CampusApp.getUId();

		ArrayList<FollowCorpItem.FollowCorpSubClass> followList = new ArrayList<FollowCorpItem.FollowCorpSubClass>();
        FollowCorpItem.FollowCorpSubClass sub = item.new FollowCorpSubClass();
        sub.corpId = mCompanyInfo.getCorpId();
        sub.isFollowed = true;
        followList.add(sub);
		item.followList = followList;
		
		String json = JsonUtil.Object2Json(item);
		nvps.add(new BasicNameValuePair("param", json.toString()));

		NetworkManager.getInstance(mContext).asyncPostRequest(
				"http://campus.app.example/m/Compus", nvps, null,
				new JSONInterpret() {

					@Override
					public void launchProgress() {

					}

					@Override
					public void interpret(String jsonStr) {
						ResponseBean resBean = JsonUtil.getResponse(jsonStr);
						int code = resBean.getCode();
						String message = resBean.getMessage();
						if (code == 0) {
							mHandler.obtainMessage(MSG_CONCERN_SUCCESS, message)
									.sendToTarget();

						}
					}

					@Override
					public void networkException(NetworkException e) {

					}

					@Override
					public void noNetwork() {

					}

					@Override
					public void cancelProgress() {

					}

				});
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册在线更新、闪退统计等功能
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_launch_topic);

		mContext = this;
		findViews();
		init();
	}

	private void findViews() {
		mTitle = (ViewGroup) findViewById(R.id.layout_launch_topic_title);
		mTitleBelow = (ViewGroup) findViewById(R.id.layout_launch_topic_title_below);
		mBackButton = (LinearLayout) findViewById(R.id.layout_launch_topic_back);
		mLaunchButton = (Button) findViewById(R.id.layout_launch_topic_launch);
		mTpyeTextView = (TextView) findViewById(R.id.layout_launch_topic_type);
		mMenuButton = findViewById(R.id.launch_topic_menu);
		mTypeRiver  = (ImageView) findViewById(R.id.topic_river);
		// 默认
		mLaunchButton.setEnabled(false);

		mBackButton.setOnClickListener(this);
		mLaunchButton.setOnClickListener(this);
		mMenuButton.setOnClickListener(this);

		mTitleEditText = (EditText) findViewById(R.id.layout_launch_topic_title_et);
		mContentEditText = (EditText) findViewById(R.id.layout_launch_topic_content);
		mCharacterNumTextView = (TextView) findViewById(R.id.layout_launch_topic_num);

		mLaunchingLL = (LinearLayout) findViewById(R.id.launch_topic_launching);
	}

	/**
	 * Builds the type menu popup once, lazily, and shows it under the title area; it returns
	 * without showing anything if the company's type list is null or empty.
	 */
	private void showTopicTypeMenu() {
		// 显示类型列表
		if (mCompanyInfo.getTypeList() != null) {
			int size = mCompanyInfo.getTypeList().size();

			if (0 == size)
				return;

			if (null == this.mPopupWindow) {
				LayoutInflater inflater = getLayoutInflater();

				// 创建布局
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ll.setBackgroundColor(0x00FFFFFF);

				// 动态添加菜单项
				List<TopicType> list = new ArrayList<TopicType>();
				// Keeps only types with a nonzero count whose name differs from the
				// company_discussion_introduce string; the popup can still open empty if every
				// type is filtered out.
				for (TopicType type : mCompanyInfo.getTypeList()) {
					if (type.getCount()!=0&&!type.getTypeName().equals(getString(R.string.company_discussion_introduce))) {
						list.add(type);
					}
				}

				for (int i = 0; i < list.size(); i++) {
					TopicType type = list.get(i);

					View v = inflater.inflate(R.layout.layout_launch_topic_popup_menu,
							null);
					// The first row gets the top background, the last the bottom one and the rest
					// the middle one; because i == 0 is tested first, a single row gets the top
					// background.
					if (i == 0) {
						v.setBackgroundResource(R.drawable.bg_company_discussion_menu_top_selector);
					} else if (i == list.size() - 1) {
						v.setBackgroundResource(R.drawable.bg_company_discussion_menu_bottom_selector);
					} else {
						v.setBackgroundResource(R.drawable.bg_company_discussion_menu_middle_selector);
					}
					// The type id is boxed into the tag and read back by
					// mPopupMenuItemOnClickListener to find the chosen type.
					v.setTag(type.getTypeId());

					TextView textView = (TextView) v
							.findViewById(R.id.launch_menu_tv);
					textView.setText(type.getTypeName());

					v.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					v.setOnClickListener(mPopupMenuItemOnClickListener);

					ll.addView(v);
				}
				
				mPopupWindow = new PopupWindow(ll,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				// A background drawable lets the focusable popup close on an outside touch or back
				// press; the dismiss listener then resets the arrow to the down icon.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						mTypeRiver.setBackgroundResource(R.drawable.icon_intro_down);
					}
				});
				
				mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				
				// The offset is the status bar height (top of the visible frame) plus both title
				// bars. For example, 50 + 60 + 40 gives 150, and the popup appears at y = 162 px
				// and x = 16 dp converted to pixels.
				Rect frame= new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				mYoffset = mTitle.getHeight() + statusBarHeight + mTitleBelow.getHeight() ;
			}
			//popupwindow出现改变箭头背景
			mTypeRiver.setBackgroundResource(R.drawable.icon_intro_up);
			mPopupWindow.showAtLocation(mTitle, Gravity.TOP|Gravity.LEFT,
					DisplayUtil.dip2px(mContext, 16), mYoffset+12);
		}
	}

	/**
	 * Only the menu item listener calls this, and that listener exists only after the popup is
	 * built, so mPopupWindow is set by then.
	 */
	private void dismissTopicTypeMenu() {
		if (this.mPopupWindow.isShowing()) {
			this.mPopupWindow.dismiss();
		}
		activateLaunchButton();
	}

	private void init() {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mCompanyInfo = (EnterpriseInfo) getIntent().getSerializableExtra(
				"companyInfo");

		mNetworkManager = NetworkManager.getInstance(mContext);

		mTitleEditText.requestFocus();
		mTitleEditText.addTextChangedListener(mTitleTextWatcher);
		// Shows the content counter with the current length, 0 at start, in the hint color before
		// any typing.
		mCharacterNumTextView.setText(TextUtil.setTextColor(mContext,
				getString(R.string.launch_topic_input_num,
						mContentEditText.getText().length()), getResources()
						.getColor(R.color.text_num_hint)));
		
		mContentEditText.addTextChangedListener(mContentTextWatcher);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// back
		case R.id.layout_launch_topic_back:
			back();
			break;
		case R.id.layout_launch_topic_launch:
			launch();
			break;
		// Hides the soft keyboard through the focused view's window token, then opens the type
		// menu.
		case R.id.launch_topic_menu:
			mInputMethodManager.hideSoftInputFromWindow(LaunchTopicUI.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			showTopicTypeMenu();
			break;
		default:
			break;
		}
	}

	private String getUid() {
		return CampusApp.getUId();
	}

	/**
	 * 激活发布按钮
	 */
	private void activateLaunchButton() {
		// All three flags must be true; any false flag disables the button and swaps in the
		// disabled background.
		if (isContentActivated && isTitleActivated && isTypeActivated) {
			mLaunchButton.setEnabled(true);
			mLaunchButton.setBackgroundResource(R.drawable.btn_launch_selector);
		} else {
			mLaunchButton.setEnabled(false);
			mLaunchButton
					.setBackgroundResource(R.drawable.btn_launch_topic_launch_disable);
		}
	}

	private TextWatcher mTitleTextWatcher = new TextWatcher() {
		
		int input_num;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The title is valid for 1 to 30 characters of untrimmed text, so 31 characters or an
			// empty field disables the button.
			input_num = s.toString().length();
			if (input_num > 0 && input_num <= 30) {
				isTitleActivated = true;
			} else {
				isTitleActivated = false;
			}
			activateLaunchButton();
		}
			
	};

	private TextWatcher mContentTextWatcher = new TextWatcher() {
		
		int input_num;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			input_num = s.toString().length();
			// Zero characters leaves content inactive with a hint-colored counter, 1 to 1000 makes
			// it active, and more turns the counter red and disables the button; for example, 1001
			// shows in red.
			if (input_num >= 0 && input_num <= 1000) {
				if (input_num == 0) {
					isContentActivated = false;
				}else {
					isContentActivated = true;
				}
				mCharacterNumTextView.setText(TextUtil.setTextColor(mContext,
						getString(R.string.launch_topic_input_num, input_num),
						getResources().getColor(R.color.text_num_hint)));

			} else {
				isContentActivated = false;
				mCharacterNumTextView.setText(TextUtil.setTextColor(mContext,
						getString(R.string.launch_topic_input_num, input_num),
						getResources().getColor(R.color.red)));

			}
			activateLaunchButton();
		}
			
	};

	private OnClickListener mPopupMenuItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();

			// Searches the full, unfiltered type list for the tagged id; if several types share an
			// id, the last one wins for both the label and topicType.
			for (TopicType type : mCompanyInfo.getTypeList()) {
				if (type.getTypeId() == tag) {
					mTpyeTextView.setText(type.getTypeName());
					topicType = type.getTypeId();
				}
			}
			dismissTopicTypeMenu();
		}
	};

	/**
	 * overridePendingTransition is called right after finish() so the close uses the slide-right
	 * animations.
	 */
	private void back() {
		finish();
		super.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Shows the sending overlay and hides the keyboard; the failure cases in mHandler hide the
	 * overlay again, and the success case closes the screen.
	 */
	private void showLaunchingStatus() {
		mLaunchingLL.setVisibility(View.VISIBLE);
		mInputMethodManager.hideSoftInputFromWindow(LaunchTopicUI.this
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void dismissLaunchingStatus() {
		mLaunchingLL.setVisibility(View.GONE);
	}

	/**
	 * Trims title and content before sending, while the watchers checked the untrimmed lengths.
	 * The server code picks the message: 0 is success, 704 means banned words and any other code
	 * is a plain failure.
	 */
	private void launch() {
		final String uid = getUid();
		final String corpId = mCompanyInfo.getCorpId();
		final String title = mTitleEditText.getText().toString().trim();
		final String content = mContentEditText.getText().toString().trim();
		final String tagId = String.valueOf(topicType);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("cmd", "pubTopic"));
		HttpRequestCapsulation httpRequestCapsulation = new HttpRequestCapsulation();
		httpRequestCapsulation.uid = uid;
		httpRequestCapsulation.cid = corpId;
		httpRequestCapsulation.title = title;
		httpRequestCapsulation.content = content;
		httpRequestCapsulation.tagId = tagId;
		httpRequestCapsulation.CategoryID = "0";
		String json = JsonUtil.Object2Json(httpRequestCapsulation);
		nvps.add(new BasicNameValuePair("param", json.toString()));
		mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus",
				nvps, null, new JSONInterpret() {

					// Runs when the request starts, and posts the wait message so the overlay
					// appears; cancelProgress does nothing here.
					@Override
					public void launchProgress() {
						mHandler.obtainMessage(MSG_SHOW_WAIT_DIALOG)
								.sendToTarget();
					}

					@Override
					public void interpret(String jsonStr) {
						ResponseBean resBean = JsonUtil.getResponse(jsonStr);
						if (resBean.getCode() == 0) {
							mHandler.obtainMessage(MSG_REQUEST_SUCCESS)
									.sendToTarget();
						} else if (resBean.getCode() == 704) {
							mHandler.obtainMessage(MSG_SENSITIVE_WORDS)
									.sendToTarget();
						}else {
							mHandler.obtainMessage(MSG_REQUEST_FAIL)
									.sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {

					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(NETWORK_ERROR).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(NETWORK_NULL).sendToTarget();
					}

				});
	}

}
