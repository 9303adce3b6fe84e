/*
 * Settings screen fragment. It inflates layout_set and wires each row to onClick, which opens a
 * settings activity, starts a cache cleanup, shows the logout dialog or starts the polling
 * service. On start it shows a new-version badge when the installed version name differs from
 * CommonUtil.getCurVersion. On each resume it sets the new-message dot from preferences and
 * redisplays the cache size. The cleanup thread and the broadcast receiver change the UI only by
 * sending message codes to `handler`, which does the view work on its Looper. The static fileSize
 * holds the last computed cache size across instances.
 */
package com.cytavo.campus.page.staging;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.service.NotificationsPollingService;
import com.cytavo.campus.ui.AboutUI;
import com.cytavo.campus.ui.AccountManageUI;
import com.cytavo.campus.ui.FeedbackUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.PositionInviteUI;
import com.cytavo.campus.ui.PushNotificationUI;
import com.cytavo.campus.util.Utility;

import java.io.File;

public class SetPageFragment extends BaseFragment implements View.OnClickListener {

	private Button mBackButton;
	private RelativeLayout mPushRL;
	private RelativeLayout mAccountRL;
	private RelativeLayout mCleanRL;
	private RelativeLayout mAboutRL;
	private RelativeLayout mPinionRL;
	private RelativeLayout mChangeRL;
	private Preferences mPreferences;
	private DatabaseCenter mDatabaseCenter;
	private LinearLayout mOutLy;
	private Button mOutBt;
	private TextView mCleanTextView;
	private ImageView mHandleHasNew;
	private SetPageReceiver mReceiver;
	/**
	 * Message codes for `handler`. The first two come from the cleanup thread with the delete
	 * result. The last two hide or show the new-message dot mHandleHasNew.
	 */
	private static final int DEL_CACHE_SUCCESS = 1;
	private static final int DEL_CACHE_FAILED = 2;
	private static final int GONEICON_CACHE_FAILED = 3;
	private static final int VISIBLEIOCN_CACHE_FAILED = 4;
	private ImageView mNewVersionView;
	public static final String VERSIONCODE = "versionCode";
	/**
	 * Written by getFileSize and reset to 0 by `handler` after a successful delete. Being static,
	 * it keeps its value after this fragment is gone.
	 */
	public static long fileSize = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		// Runs before init because init writes to mNewVersionView, which findViews looks up.
		findViews();
		init();
		// The receiver is registered on mContext here and unregistered in onDestroyView.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_set, container, false);
	}

	@Override
	public void onDestroyView() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds views from layout_set, so it must run after onCreateView has inflated that layout.
	 * Every clickable view gets this fragment as its listener, so all taps go through the id
	 * switch in onClick.
	 */
	private void findViews() {
		mBackButton = (Button) findViewById(R.id.btn_more_back);
		mBackButton.setOnClickListener(this);
		mPushRL = (RelativeLayout) findViewById(R.id.layout_set_push);
		mPushRL.setOnClickListener(this);
		mAccountRL = (RelativeLayout) findViewById(R.id.layout_set_account);
		mAccountRL.setOnClickListener(this);
		mCleanRL = (RelativeLayout) findViewById(R.id.layout_set_clean);
		mCleanRL.setOnClickListener(this);
		mAboutRL = (RelativeLayout) findViewById(R.id.layout_set_about);
		mAboutRL.setOnClickListener(this);
		mCleanTextView = (TextView) findViewById(R.id.set_chean_tv);
		mPinionRL = (RelativeLayout) findViewById(R.id.layout_set_opinion);
		mPinionRL.setOnClickListener(this);
		mChangeRL = (RelativeLayout) findViewById(R.id.layout_set_pro);
		mChangeRL.setOnClickListener(this);
		mHandleHasNew = (ImageView) findViewById(R.id.about_handle_new);
		mNewVersionView = (ImageView) findViewById(R.id.set_new_iv);
		mOutLy = (LinearLayout) findViewById(R.id.set_out_lay);
		mOutLy.setOnClickListener(this);
		mOutBt = (Button) findViewById(R.id.set_out_bt);
		mOutBt.setOnClickListener(this);
		// Kept only as a local. Its tap is the pushTest case in onClick, which starts
		// NotificationsPollingService.
		Button pushTest = (Button) findViewById(R.id.pushTest);
		pushTest.setOnClickListener(this);
	}

	/**
	 * If the package lookup fails, versionName stays "". If getCurVersion returns empty, the badge
	 * keeps its layout visibility. Example: installed "2.1" and current "2.2" shows the badge;
	 * equal strings make it INVISIBLE.
	 */
	private void init() {
		mPreferences = Preferences.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		String versionName = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
			int versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = CommonUtil.getCurVersion(mContext);
		if (!TextUtils.isEmpty(version)) {
			if (!versionName.equals(version)) {
				mNewVersionView.setVisibility(View.VISIBLE);
			} else {
				mNewVersionView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B06",
				"0");
		// Both counters at 0 or below hide the dot; either one positive shows it. Going through
		// `handler` defers the change until after this callback returns.
		if (mPreferences.getIsHaveMessage() <= 0
				&& mPreferences.getIsHaveFeed() <= 0) {
			handler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		} else {
			handler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}
		// Recomputed on every resume, so the label reflects cache changes made while the screen
		// was away.
		getFileSize();
	}

	/**
	 * With no mounted SD card the label becomes "0k" and fileSize is left untouched. If the size
	 * call throws, fileSize keeps its previous value and that value is what gets displayed.
	 */
	private void getFileSize() {
		boolean sdCardExist1 = Utility.isSDCardMounted();
		if (!sdCardExist1) {
			mCleanTextView.setText("0k");
			return;
		} else {
			try {
				String path1 = CacheConfig.CYTAVO_CAMPUS_ROOT_DIR_DJ;
				File file1 = new File(path1);
				try {
					fileSize = Utility.getInstance().getFileSize(file1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Zero or a negative size is shown as "0k"; any positive size is formatted by
				// Utility.setFileSize.
				if (fileSize > 0) {
					mCleanTextView.setText(Utility.getInstance().setFileSize(
							fileSize));
				} else {
					mCleanTextView.setText("0k");
				}
			} catch (Exception e1) {
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Shared by the hardware back path and the in-screen back button. It opens the host
		// activity's menu instead of leaving.
		CytavoMainActivity activity = (CytavoMainActivity) getActivity();
		activity.showMenu();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Most cases start an activity and then log an
		// analytics event. The pro row starts its activity without logging.
		switch (v.getId()) {
		case R.id.btn_more_back: {
			onBackPressed();
		}
			break;
		case R.id.layout_set_push: {
			Intent pushIntent = new Intent();
			pushIntent.setClass(mContext, PushNotificationUI.class);
			startActivity(pushIntent);
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S090000B01", "0");
		}
			break;
		case R.id.layout_set_account: {
			Intent manageIntent = new Intent();
			manageIntent.setClass(mContext, AccountManageUI.class);
			startActivity(manageIntent);
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S090000B02", "0");
		}
			break;
		case R.id.layout_set_clean:
			// The event is logged right after the cleanup thread starts, before its result
			// arrives.
			clearlocalFile();
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S090000B03", "0");
			break;
		case R.id.layout_set_about: {
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(mContext, AboutUI.class);
			startActivity(aboutIntent);
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S090000B0", "0");
		}

			break;
		case R.id.layout_set_opinion: {
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(mContext, FeedbackUI.class);
			startActivity(feedbackIntent);
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S080300B01", "0");
		}
			break;
		case R.id.layout_set_pro: {
			Intent positionInviteIntent = new Intent();
			positionInviteIntent.setClass(mContext, PositionInviteUI.class);
			startActivity(positionInviteIntent);
		}
			break;

		// The logout layout and the logout button both lead to the same confirmation dialog.
		case R.id.set_out_lay:
			showLogoutDialog();
			break;
		case R.id.set_out_bt:
			showLogoutDialog();

			break;
		case R.id.pushTest:
			Intent intent = new Intent(mContext,
					NotificationsPollingService.class);
			mContext.startService(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the cache root on a new thread so file I/O stays off the UI thread. The boolean from
	 * delSDFile becomes DEL_CACHE_SUCCESS or DEL_CACHE_FAILED for `handler`, which alone updates
	 * the label and fileSize. Each tap starts another thread.
	 */
	private void clearlocalFile() {
		String path = CacheConfig.CYTAVO_CAMPUS_ROOT_DIR_DJ;
		final File file = new File(path);
		try {
			final Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean flag = Utility.getInstance().delSDFile(file);
					if (flag) {
						handler.sendEmptyMessage(DEL_CACHE_SUCCESS);
					} else {
						handler.sendEmptyMessage(DEL_CACHE_FAILED);
					}

				}
			});
			thread.start();
		} catch (Exception e1) {
		}
	}

	/**
	 * Only the positive button logs out. After logout, the saved tab index is reset to 0. Cancel
	 * just dismisses.
	 */
	private void showLogoutDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setMessage(R.string.exit_login_dialog_message);
		builder.setTitle(R.string.more_logout_title);
		builder.setPositiveButton(R.string.exit_dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DJAnalyticsTracker.onEvent(mContext,
								mPreferences.getUId(), "S980200B02", "0");
						logout();
						mPreferences.saveCurrentTabIndex(0);
					}
				});
		builder.setNegativeButton(R.string.exit_dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Clears the session in a fixed order. It resets preferences and the notify count, resets
	 * Utility's static flags, wipes the "share_name" preferences, then deletes the user,
	 * collection, follow and position data. Only then does it broadcast the logout action, open
	 * LoginUI and switch the host to the home fragment.
	 */
	private void logout() {
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200B02",
				"0");
		Utility.isExit = true;
		mDatabaseCenter.saveNotifyNum(0);
		mPreferences.saveLogin(false);
		mPreferences.saveUId("");
		mPreferences.saveIsHasFeed(0);
		mPreferences.saveIsHasMessage(0);
		// -1 is written as the last max F id rather than 0.
		mPreferences.saveLastMaxFId(-1);
		Utility.isFirstToRquestMessage = true;
		SharedPreferences sp = mContext.getSharedPreferences("share_name", 0);
		// commit() writes synchronously, so the cleared values are on disk before the login screen
		// starts.
		sp.edit().clear().commit();
		Utility.userinfor = null;
		Utility.t = null;
		Utility.isExtProf = true;
		Utility.isExtAttention = true;
		Utility.isExtSend = true;
		Utility.isExtColection = true;
		Utility.noticshu = 0;
		Utility.isExitOver = true;
		Utility.isExitMessageOver = true;
		mDatabaseCenter.getRecrColectControl().deleteAll();
		mDatabaseCenter.getStrategyColectControl().deleteAll();
		mDatabaseCenter.getGZControl().deleteAll();
		mDatabaseCenter.getUserControl().delete();
		mDatabaseCenter.deleteAllCollectionr();
		mDatabaseCenter.delPostion();
		// Sent after local data is cleared, so receivers of the logout action see the cleared
		// state.
		mContext.sendBroadcast(new Intent("com.cytavo.campus.logout.successfully"));
		Intent loginIntent = new Intent();
		loginIntent.setClass(mContext, LoginUI.class);
		startActivity(loginIntent);
		// Assumes the host activity is CytavoMainActivity; any other host throws
		// ClassCastException.
		CytavoMainActivity activity = (CytavoMainActivity) getActivity();
		activity.switchToFragment(CytavoMainActivity.FRAGMENT_HOME);
	}

	// 处理缓存清理结果及新消息提示图标的显示
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		// The try block catches exceptions from view or Toast calls so a bad message does not
		// crash the UI thread. They are printed instead.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case DEL_CACHE_SUCCESS:
					Toast.makeText(mContext, "清理完毕", Toast.LENGTH_SHORT).show();
					mCleanTextView.setText("0k");
					// Keeps the static size in step with the "0k" label until the next
					// getFileSize.
					fileSize = 0;
					break;
				case DEL_CACHE_FAILED:
					Toast.makeText(mContext, "清理失败", Toast.LENGTH_SHORT).show();
					break;
				case GONEICON_CACHE_FAILED:
					mHandleHasNew.setVisibility(View.GONE);
					break;
				case VISIBLEIOCN_CACHE_FAILED:
					mHandleHasNew.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Listens for the notifications-bubbles refresh action. It is created fresh on each
	 * onActivityCreated and released in onDestroyView.
	 */
	private void registerReceiver() {
		mReceiver = new SetPageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	public class SetPageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast can only show the dot; hiding it happens only in onResume, when both
			// preference counters are 0 or below.
			if (intent != null) {
				if (intent.getAction().equals(
						"com.cytavo.campus.refresh.notifications.bubbles")) {
					handler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
				}
			}
		}
	}
}
