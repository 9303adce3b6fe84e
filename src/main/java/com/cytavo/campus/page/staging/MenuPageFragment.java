/*
 * Builds the side navigation menu as a list of ten fixed rows under a profile header, sends row
 * taps to the hosting main activity's fragments, and keeps the avatar, name and badges in step
 * with the server and with app-wide broadcasts. onActivityCreated finds the list, builds the
 * adapter and header through init, registers the broadcast receiver, and then asks for a version
 * check at most once every seven days. Network callbacks do not touch views; they post to mHandler
 * or mCheckHasNewVersionHandler, which do the UI work. onResume polls for new messages and, once
 * per process, for new followed feeds. Those results are saved to preferences and announced by a
 * refresh broadcast, which the receiver turns into adapter refreshes.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.MenuPageAdapter;
import com.cytavo.campus.bean.FeedEntryBean;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.bean.MessageList;
import com.cytavo.campus.bean.ResponseCheckVersion;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.menu.CountMenuItem;
import com.cytavo.campus.menu.Menu;
import com.cytavo.campus.menu.MenuFactory;
import com.cytavo.campus.menu.NewMenuItem;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.ExitApplicationDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.FailReason;
import com.cytavo.common.imageloader.core.assist.ImageLoadingListener;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yaochangwei.pulltorefreshlistview.widget.RoundedBitmapMaker;

/**
 * Handles two kinds of click: taps on the header title bar go through onClick, and taps on menu
 * rows go through onItemClick. The back key is always consumed by showing the exit dialog.
 */
public class MenuPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Analytics {

	/** log tag */
	private final static String TAG = MenuPageFragment.class.getSimpleName();

	public static final String INTENT_KEY_HAS_NEW_NOTIFICATION = "if_has_new_notification";

	/**
	 * Created in init with its new flag off, and marked as new by mCheckHasNewVersionHandler when
	 * the server reports a new version.
	 */
	private NewMenuItem checkVersionMenuItem;

	/**
	 * In the shown code this is only read under null checks in the broadcast receiver, so a logout
	 * or invite broadcast skips it while it is null.
	 */
	private NewMenuItem positionInviteMenuItem;

	/**
	 * Like positionInviteMenuItem, it is only touched under a null check on logout.
	 */
	private CountMenuItem notificationsMenuItem;

	private Preferences mPreferences;

	/**
	 * Handled only by mCheckHasNewVersionHandler, so its value needs to stay unique only within
	 * that handler, not among mHandler's codes.
	 */
	private static final int MSG_HAS_NEW_VERSION = 3;

	private ListView mMenuList;

	/** profile header */
	View mProfileHeader;

	/** search header view */
	View searchHeader;

	private DatabaseCenter mDatabaseCenter;

	private CounterController mCounterController;

	/** listview的adapter */
	private MenuPageAdapter mAdapter;

	// 头像图片文件名
	private String mAvatarImgName = "";

	/**
	 * Codes switched on by mHandler; each one pairs with a case there, so adding a code also means
	 * adding a case.
	 */
	private final int MSG_ID_SHOW_DIALOG = 2004;

	private final int MSG_ID_UPDATA_NAME = 2106;

	private final int MSG_ID_UPLOAD_AVATAR_FAILED = 2006;

	private final int MSG_ID_UPDATE_INFO_FAILED = 2008;

	private final int MSG_ID_DISMISS_DIALOG = 2007;

	private final int MSG_ID_FIND_USER_SUCCESS = 2010;

	private final int MSG_ID_FIND_USER_FAILED = 2011;

	private final int MSG_POLLING_SUCCESS = 2012;
	private final int MSG_POLLING_AttentionSUCCESS = 2013;

	private User mUser;

	private LoadingDialog mLoadingDialog;

	private String mAvatarImgPath;

	/** 用户id */
	private String mUid;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	ImageView menu_icon;
	TextView menu_title;
	LinearLayout titleBar;

	/**
	 * Cleared when the Messages row is tapped, and at that point Utility.isDeletMessage is set to
	 * true.
	 */
	public boolean isHasMessage = false;
	public boolean isHasAttentionMessage = false;

	/**
	 * Static, so every instance shares it. The getMessageIsHave callback fills it, and the
	 * MSG_POLLING_SUCCESS case reads it and then clears it.
	 */
	private static ArrayList<MessageInfo> mNotificationListDataFromServer;
	/**
	 * init handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the handler was built on. The network callbacks
			// route their work here instead of changing views directly.
			switch (msg.what) {
				case MSG_ID_SHOW_DIALOG:

					String message = (String) msg.obj;

					// A dialog is only created when none exists, so a second show request while
					// one is open is ignored along with its message text.
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog((Activity) mContext);
						mLoadingDialog.setMessage(message);

						mLoadingDialog.show();
					}
					break;

				case MSG_ID_DISMISS_DIALOG:

					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

						// The reference is nulled after closing so that the next show request
						// builds a fresh dialog.
						mLoadingDialog.close();
						mLoadingDialog = null;
					}
					break;

				case MSG_ID_UPLOAD_AVATAR_FAILED:

					String uploadError = (String) msg.obj;

					// An empty error text falls back to the generic upload-failure string;
					// otherwise the server or caller text is shown as is.
					if (TextUtil.isEmpty(uploadError)) {
						ToastFactory.getToast(mContext, getString(R.string.user_info_upload_error_toast)).show();
					} else {
						ToastFactory.getToast(mContext, uploadError).show();
					}
					break;
				case MSG_ID_UPDATE_INFO_FAILED:

					String updateError = (String) msg.obj;

					if (TextUtil.isEmpty(updateError)) {
						ToastFactory.getToast(mContext, getString(R.string.user_info_update_info_error_toast)).show();
					} else {
						ToastFactory.getToast(mContext, updateError).show();
					}
					break;

				case MSG_ID_FIND_USER_SUCCESS:

					mUser = (User) msg.obj;
					// Derives the cached avatar file name from the uid: uid "42" gives
					// "avatar_42.png", stored under CacheConfig.IMAGE_PATH.
					mAvatarImgName = "avatar_" + mUser.getUid() + ".png";
					mAvatarImgPath = CacheConfig.IMAGE_PATH + "/" + mAvatarImgName;

					loadUserInfo();
					break;

				case MSG_ID_FIND_USER_FAILED:
					// The failure paths send a string in msg.obj, but it is ignored here. The
					// header is drawn from whatever mUser already holds, which on a server error
					// code is the locally stored user.
					loadUserInfo();
					break;
				case MSG_POLLING_SUCCESS:
					// With, say, 3 new messages, the count 3 is saved, a refresh broadcast is
					// sent, and the list is cleared so that a second post of this code does not
					// save or broadcast again.
					if (mNotificationListDataFromServer != null && mNotificationListDataFromServer.size() > 0) {
						mPreferences.saveIsHasMessage(mNotificationListDataFromServer.size());
						Intent intent = new Intent("com.cytavo.campus.refresh.notifications.bubbles");
						mContext.sendBroadcast(intent);
						mNotificationListDataFromServer.clear();
					}
					break;

				case MSG_POLLING_AttentionSUCCESS:// 我关注的雇主信息
					mAdapter.notifyDataSetChanged();

					break;
				default:
					break;
			}

			// Runs after the switch for every code, including unknown ones.
			super.handleMessage(msg);
		}

	};

	/**
	 * Kept separate from mHandler and used only for the version-check result.
	 */
	private Handler mCheckHasNewVersionHandler = new Handler() {

		public void handleMessage(Message msg) {

			int what = msg.what;

			switch (what) {
				case MSG_HAS_NEW_VERSION:
					// Marks the menu item, redraws the list, and records the flag in the shared
					// CounterController so that other screens can read it.
					checkVersionMenuItem.setHasNew(true);
					mAdapter.notifyDataSetChanged();

					mCounterController.setHasNewVersion(true);
					break;
			}
		}
	};

	private static NetworkManager mNetworkManager;

	private String uid;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViews();

		init();

		registerBoradcastReceiver();
		Date today = new Date(System.currentTimeMillis());

		// Stored in a static field that getAttentionIsHave and getMessageIsHave use. They run from
		// onResume, which the fragment lifecycle calls after onActivityCreated.
		mNetworkManager = NetworkManager.getInstance(mContext);
		Date lastcheck = new Date(mPreferences.getLastSevenDaysCheck());

		// Whole days since the last check, truncated by integer division. A last check 6.9 days
		// ago gives 6, so no request is made; 7.2 days gives 7, which triggers one.
		long dur = (today.getTime() - lastcheck.getTime()) / (1000 * 60 * 60 * 24);// 眼前天数减去上次查询天数，大于等于7天，再次调用，否则不调用

		if (dur >= 7)// 大于等于7天
		{
			checkHasNewVersion();
			// The timestamp is saved as soon as the request is sent, whatever the response turns
			// out to be, so a failed check waits another seven days.
			mPreferences.setLastSevenDaysCheck(System.currentTimeMillis());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.layout_menu, container, false);

		return view;
	}

	private void findViews() {
		mMenuList = (ListView) findViewById(R.id.menu_list);
		// A divider height of zero removes the gaps between rows.
		mMenuList.setDividerHeight(0);

	}

	private void init() {

		// Fetches the user when Utility.t is not empty. iniPersonInfo below fetches again if the
		// preferences say the user is logged in, so one init can send two findUserById requests.
		if (!TextUtil.isEmpty(Utility.t)) {

			findUserById(CampusApp.getUId());
		}

		mPreferences = Preferences.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);

		mCounterController = CounterController.getInstance();

		// These ten rows, in this order, are the indexes 0 to 9 that onItemClick switches on.
		// Reordering or inserting a row means changing both places together.
		ArrayList<Menu> menuList = new ArrayList<Menu>();

		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_home_page)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_career_page)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_practice_page)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_lower_page)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_raiders_page)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_home_msg)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_home_follow)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_history_follow)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_home_favorite)));
		menuList.add(MenuFactory.createNormalMenuItem(getString(R.string.menu_home_set)));

		checkVersionMenuItem = MenuFactory.createNewMenuItem(getString(R.string.menu_check_version), false);

		mAdapter = new MenuPageAdapter(mContext, menuList, 0, mDatabaseCenter);

		// The header is built only on the first run, so the header fields stay bound to the first
		// inflated header.
		if (mProfileHeader == null) {
			// inflate the view
			mProfileHeader = getLayoutInflater().inflate(R.layout.layout_profile_header, mMenuList, false);
			titleBar = (LinearLayout) mProfileHeader.findViewById(R.id.menu_item_title);
			titleBar.setOnClickListener(this);
			menu_icon = (ImageView) mProfileHeader.findViewById(R.id.menu_iv_myhead);
			menu_title = (TextView) mProfileHeader.findViewById(R.id.menu_tv_myname);
			// add header view
			try {
				// The header is added as not selectable. It takes list position 0 and shifts every
				// menu row down by the header count.
				mMenuList.addHeaderView(mProfileHeader, null, false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The adapter is set after addHeaderView because older Android versions reject adding a
		// header once an adapter is set.
		mMenuList.setAdapter(mAdapter);
		mMenuList.setOnItemClickListener(this);
		mMenuList.setCacheColorHint(Color.TRANSPARENT);

		iniPersonInfo();

	}

	private void iniPersonInfo() {
		if (mPreferences.isLogged()) {// 已经登录、初始化头像、昵称
			// Replaces the DatabaseCenter created earlier in init with a new one before fetching
			// the user.
			mDatabaseCenter = new DatabaseCenter(mContext);

			findUserById(CampusApp.getUId());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row, which only shows a toast here.
		if (position == 0) {
			Toast.makeText(mContext, "start search", Toast.LENGTH_SHORT).show();
		} else {

			// Removes the header offset: with one header, tapping position 1 gives case 0 and
			// opens the home fragment.
			switch (position - mMenuList.getHeaderViewsCount()) {

				case 0:// "招聘信息"
					// Utility.menuChose holds the chosen row index so that other code can read the
					// current selection.
					Utility.menuChose = 0;

					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_HOME);
					break;

				case 1:// "求职信息"

					Utility.menuChose = 1;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_CAREER);

					break;

				case 2:// "实习招聘"

					Utility.menuChose = 2;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_PRACTICE);

					break;
				case 3:// "校招情报"

					Utility.menuChose = 3;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_PPOSTION);

					break;
				case 4:// "校招大乱斗"

					Utility.menuChose = 4;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_STRATY);

					break;
				case 5:// "消息"

					Utility.menuChose = 5;
					// Tapping Messages clears the local new-message flag, sets the delete flag,
					// and turns off the adapter's static new-notice marker so the badge goes away.
					if (isHasMessage) {
						Utility.isDeletMessage = true;
						isHasMessage = false;
					}
					Utility.isclickMessage = false;
					MenuPageAdapter.ishasNewNotic = false;// 点击之后消失
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_NOTIFICATION);

					break;
				case 6:// 我的关注
					Utility.menuChose = 6;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_ATTENTION);
					break;
				case 7:// "历史关注"

					Utility.menuChose = 7;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_SENDRECORD);

					break;
				case 8:// "我的收藏"

					Utility.menuChose = 8;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_COLLECT);

					break;

				case 9:// "设置中心"

					Utility.menuChose = 9;
					((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_SETTINGS);

					break;
			}

			// Passes the raw list position, which includes the header, rather than the adjusted
			// row index used in the switch.
			mAdapter.setSelectedIndex(position);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_item_title:
				showProfilePage();
				break;

			default:
				break;
		}
	}

	private void showProfilePage() {
		((CytavoMainActivity) getActivity()).switchToFragment(CytavoMainActivity.FRAGMENT_PROFILE);

	}

	@Override
	protected boolean onBackPressed() {
		// Returning true means the back press has been handled here, and the exit dialog decides
		// what happens next.
		ExitApplicationDialog.show((Activity) mContext);

		return true;
	}

	/**
	 * Sends the checkVersion command. Only a response code of 0 posts MSG_HAS_NEW_VERSION; every
	 * other outcome, including no network, leaves the menu unchanged.
	 */
	private void checkHasNewVersion() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "checkVersion"));
		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {

				ResponseCheckVersion response = JsonUtil.getResoonseCheckVersion(mContext, json);

				int code = response.getCode();

				if (code == 0) {
					mCheckHasNewVersionHandler.obtainMessage(MSG_HAS_NEW_VERSION, response).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void noNetwork() {

			}

			@Override
			public void networkException(NetworkException exception) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onActivityCreated, so the receiver lives as long as
		// the fragment.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Registers the receiver with the context for every action handled in onReceive. The home tab
	 * action is matched but does nothing.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");

		myIntentFilter.addAction("com.cytavo.campus.login.successfully");

		myIntentFilter.addAction("com.cytavo.campus.logout.successfully");

		myIntentFilter.addAction("com.cytavo.campus.home.tab");

		myIntentFilter.addAction("com.cytavo.campus.invite.tab");

		myIntentFilter.addAction("com.cytavo.campus.invite.tab");

		myIntentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles_cancel");

		myIntentFilter.addAction("com.cytavo.campus.invite.message_feed");

		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void refreshBubbles() {
		// Copies the stored notification count into Utility.noticshu, resets the stored count to
		// 0, and sets the counter's flag to match: a count of 0 clears it, and anything else sets
		// it.
		Utility.noticshu = mDatabaseCenter.getNotifyNum();  
		mDatabaseCenter.saveNotifyNum(0);// 查到消息数通知消息后，清0
		mAdapter.notifyDataSetChanged();
		if (Utility.noticshu == 0) {
			mCounterController.setHasNewNotification(false);
		} else {
			mCounterController.setHasNewNotification(true);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Moves any pending count from the database to preferences and then zeroes the
			// database count, so a later broadcast does not add the same messages again.
			if (action.equals("com.cytavo.campus.refresh.notifications.bubbles")) {// 轮询随时去刷新UI
				int shu = mDatabaseCenter.getNotifyNum();
				if (shu > 0) {
					mPreferences.saveIsHasMessage(shu);
					mDatabaseCenter.saveNotifyNum(0);
				}

				mAdapter.notifyDataSetChanged();

			} else if (action.equals("com.cytavo.campus.refresh.notifications.bubbles_cancel")) {

				mAdapter.notifyDataSetChanged();
			} else if (action.equals("com.cytavo.campus.invite.message_feed")) {
				mAdapter.notifyDataSetChanged();
			} else if (action.equals("com.cytavo.campus.login.successfully")) {

				// After login, init runs again. It builds a new adapter and fetches the user, and
				// the header guard prevents a duplicate header.
				init();
			} else if (action.equals("com.cytavo.campus.logout.successfully")) {

				// On logout, the notification and invite flags are cleared and the list is
				// redrawn, so no stale badges stay visible.
				mCounterController.setHasNewNotification(false);
				mCounterController.setHasNewPositionInvite(false);
				if (notificationsMenuItem != null) {
					notificationsMenuItem.setCount(0);
				}
				if (positionInviteMenuItem != null) {
					positionInviteMenuItem.setHasNew(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (action.equals("com.cytavo.campus.home.tab")) {

			} else if (action.equals("com.cytavo.campus.invite.tab")) {
				// Stamps the time the invite tab was opened before clearing the invite flag.
				mPreferences.setLastTwoDaysCheck(System.currentTimeMillis());

				if (positionInviteMenuItem != null) {
					positionInviteMenuItem.setHasNew(false);
				}

				mCounterController.setHasNewPositionInvite(false);

				mAdapter.notifyDataSetChanged();
			}
		}

	};

	/** 根据用户id查找用户信息 */
	private void findUserById(final String uid) {

		// Sends the findUserById command with a User that holds only the uid, serialized to JSON
		// as the param value.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cmd", "findUserById"));

		User user = new User();
		user.setUid(uid);

		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));

		LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(user));

		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {
				LogUtil.d(TAG, "findUserById launchProgress!!!");
				// The loading dialog is shown and dismissed through mHandler; cancelProgress posts
				// the dismiss.
				mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_loading)).sendToTarget();
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "findUserById interpret!!! json : " + json);

				User responseUser = JsonUtil.getUser(json);
				// On code 0, Utility.t is copied into the response when present, the user row is
				// updated locally, and the user is posted as a success. On any other code, the
				// locally stored user is used instead.
				if (responseUser.getCode() == 0) {
					if (!TextUtils.isEmpty(Utility.t)) {
						responseUser.setT(Utility.t);
					}

					mDatabaseCenter.getUserControl().update(responseUser, uid);

					mHandler.obtainMessage(MSG_ID_FIND_USER_SUCCESS, responseUser).sendToTarget();
				} else {
					mUser = mDatabaseCenter.getUserControl().query();

					mHandler.sendEmptyMessage(MSG_ID_FIND_USER_FAILED);
				}

			}

			@Override
			public void cancelProgress() {
				LogUtil.d(TAG, "findUserById cancelProgress!!!");
				mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
			}

			@Override
			public void noNetwork() {
				// The string passed here does not reach the user, because the handler's failure
				// case ignores msg.obj.
				mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_null)).sendToTarget();
			}

			@Override
			public void networkException(NetworkException exception) {
				mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_error)).sendToTarget();
			}
		});
	}

	/**
	 * update portrait
	 *
	 * @param bitmap
	 */
	public void updatePortrait(Bitmap bitmap) {
		// Exceptions are swallowed, so a call made before the header views exist does nothing.
		try {

			menu_icon.setImageBitmap(RoundedBitmapMaker.getRoundedBitmap(mContext, bitmap));
		} catch (Exception e) {
		}

	}

	public void updateInfo(String mName, int sexID) {
		// Only the name is shown, and any exception is swallowed as in updatePortrait.
		try {
			menu_title.setText(mName);
		} catch (Exception e) {
		}

	}

	/**
	 * Draws the header from mUser. When an avatar URL is present, it is loaded through ImageLoader
	 * with a placeholder chosen by gender and rounded once loaded. For gender values other than 1
	 * or 2, mOptions keeps whatever it held before. With no URL, a bundled male or female drawable
	 * is rounded and shown, and other gender values leave the icon unchanged.
	 */
	private void loadUserInfo() {

		if (mUser != null) {
			if (!TextUtil.isEmpty(mUser.getAvatar30())) {
				mImageLoader = ImageLoader.getInstance();
				if (mUser.getGender() == 1) {
					mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_male).cacheOnDisc()
							.imageScaleType(ImageScaleType.EXACT).build();
				} else if (mUser.getGender() == 2) {
					mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_female).cacheOnDisc()
							.imageScaleType(ImageScaleType.EXACT).build();
				}
				mImageLoader.displayImage(mUser.getAvatar30(), menu_icon, mOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted() {
					}

					@Override
					public void onLoadingFailed(FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(Bitmap loadedImage) {
						menu_icon.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, loadedImage));
					}

					@Override
					public void onLoadingCancelled() {
					}
				});
			} else {
				if (mUser.getGender() == 1) {
					menu_icon.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.icon_avatar_male)));
				} else if (mUser.getGender() == 2) {
					menu_icon.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.icon_avatar_female)));
				}
			}

			// The name is set whether or not an avatar is shown.
			menu_title.setText(mUser.getName());

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling runs only for a non-empty uid other than "0".
		if (!TextUtil.isEmpty(CampusApp.getUId()) && !CampusApp.getUId().equals("0")) {

			// The flag is static, so the followed-feed request is sent on the first resume of the
			// process only.
			if (Utility.isFirstToRquestMessage) {
				Utility.isFirstToRquestMessage = false;
				getAttentionIsHave();//第一次进来， 调一次新关注的接口
			}
			getMessageIsHave();//回到主界面，请求消息的个数
		}
	}

	/**
	 * Sends getNewFeedCount with the uid and the last largest feed id from preferences. A positive
	 * count is saved and announced with the bubbles refresh broadcast.
	 */
	private void getAttentionIsHave() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cmd", "getNewFeedCount"));

		RequestAttentionNotification request = new RequestAttentionNotification();
		request.uid = CampusApp.getUId();
		request.fid = mPreferences.getLastMaxFId();

		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				FeedEntryBean hasfeed = JsonUtil.getisHasNewFeed(mContext, json);
				if (hasfeed != null && hasfeed.getCode() == 0) {
					// A count of "5" saves 5 and sends the refresh broadcast. An empty count or a
					// count of 0 does neither.
					if (!TextUtil.isEmpty(hasfeed.getNewFeedCount()) && Integer.parseInt(hasfeed.getNewFeedCount()) > 0) {
						mPreferences.saveIsHasFeed(Integer.parseInt(hasfeed.getNewFeedCount()));
						Intent intent = new Intent("com.cytavo.campus.refresh.notifications.bubbles");
						mContext.sendBroadcast(intent);
					}

				}
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void noNetwork() {

			}

			@Override
			public void networkException(NetworkException exception) {

			}
		});
	}

	private void getMessageIsHave() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cmd", "getPushMessageList"));

		RequestPollingNotification request = new RequestPollingNotification();
		String last = mDatabaseCenter.getLastId();// 最后一条消息的id无效时，从0开始获取

		// A missing last id or "-1" falls back to "0", so the first page is fetched from the
		// start.
		if (last != null && !last.equals("-1")) {
			request.lastTime = last;
		} else {
			request.lastTime = "0";
		}

		request.uid = CampusApp.getUId();

		request.pageNo = 1;

		// Asks for the first page with up to 30 messages.
		request.pageSize = 30;

		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));

		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void launchProgress() {

			}

			@Override
			public void interpret(String json) {

				MessageList list = JsonUtil.getMessageListFromJson(json);
				if (list.getCode() == 0) {
					// The static list is filled here and read later on the handler's thread, which
					// saves its size and clears it.
					mNotificationListDataFromServer = list.getMessageList();
					mHandler.obtainMessage(MSG_POLLING_SUCCESS).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {

			}

			@Override
			public void noNetwork() {

			}

			@Override
			public void networkException(NetworkException exception) {

			}
		});
	}

	/**
	 * Request body for getPushMessageList, turned into the param JSON by JsonUtil.Object2Json.
	 */
	private static class RequestPollingNotification {

		String lastTime;

		String uid;

		int pageNo;

		int pageSize;
	}

	/**
	 * Request body for getNewFeedCount, serialized the same way.
	 */
	private static class RequestAttentionNotification {
		int fid;

		String uid;
	}
}
