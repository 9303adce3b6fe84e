/*
 * Main screen built on a SlideLayout with a menu panel on the left, a filter panel on the right
 * and a content area that shows one of thirteen page fragments at a time. onCreate picks the slide
 * width from the screen width, schedules an update check, sends logged-out users to the login
 * screen, and adds the menu, filter and home fragments. It then opens either the notification page
 * or the menu. Pages are created on first use by reflection from MAIN_FRAGMENT_CLASS and kept in
 * mMainFragments. A switch hides the page at mLastFragmentIndex and shows the one at
 * mCurrentFragmentIndex. The search overlay and filter results share this index state, and the
 * back key closes search or asks whether to exit.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.MenuPageAdapter;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.service.NotificationsPollingService;
import com.cytavo.campus.ui.CareerTalkBaseUIFramgment;
import com.cytavo.campus.ui.GuideUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.util.CheckVersionUtil;
import com.cytavo.campus.util.MyApplication;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;

import java.io.File;

import yaochangwei.slideuipattern.widget.SlideLayout;

public class CytavoMainActivity extends FragmentActivity implements
		SlideLayout.OnSlideOpenOrCloseListener {
	/**
	 * Width in dp that the left menu opens to. onCreate overwrites it from the screen width and
	 * converts it to pixels with the display density.
	 */
	public static int SLIDE_DP = 210;

	/**
	 * Must equal the length of MAIN_FRAGMENT_CLASS, and the FRAGMENT_ indices 0 to 12 must stay
	 * inside it.
	 */
	static final int MAIN_FRAGMENT_COUNT = 13;

	public static final int FRAGMENT_HOME = 0;

	public static final int FRAGMENT_NOTIFICATION = 1;

	public static final int FRAGMENT_ATTENTION = 2;

	public static final int FRAGMENT_COLLECT = 3;

	public static final int FRAGMENT_SETTINGS = 4;

	public static final int FRAGMENT_PROFILE = 5;

	public static final int FRAGMENT_FILTER = 6;

	public static final int FRAGMENT_MENU = 7;
	public static final int FRAGMENT_CAREER = 8;
	public static final int FRAGMENT_PPOSTION = 9;
	public static final int FRAGMENT_SENDRECORD = 10;
	public static final int FRAGMENT_STRATY = 11;// 攻略
	public static final int FRAGMENT_PRACTICE = 12;

	public static final String POLLING_SERVICE_MESSAGE_OBJECT = "polling_service_message_object";// 传递轮询参数intent的名

	private Context mContext;

	/**
	 * Indexed by the FRAGMENT_ constants, so the order must match them. Each class needs a
	 * no-argument constructor for newInstance and must be a BaseFragment for the cast. Slot
	 * FRAGMENT_FILTER must hold FilterRecrUIFragment, because enterFilter casts it.
	 */
	static final Class<?>[] MAIN_FRAGMENT_CLASS = { HomePageFragment.class,
			NotificationPageFragment.class, AttentionPageFragment.class,
			MyCollectPageFragment.class, SetPageFragment.class,
			ProfilePageFragment.class, FilterRecrUIFragment.class,
			MenuPageFragment.class, CareerTalkBaseUIFramgment.class,
			PrimaryPositionPageFragment.class, SendRecordFragment.class,
			StragyFragment.class, PracticePageFragment.class };

	/**
	 * Page cache that stays null per slot until the page is first shown. Only FRAGMENT_HOME is
	 * filled in onCreate.
	 */
	BaseFragment mMainFragments[];

	/**
	 * Target page of the next switch.
	 */
	int mCurrentFragmentIndex = FRAGMENT_HOME;

	/**
	 * Page currently shown, which is the one hidden at the next switch.
	 */
	int mLastFragmentIndex = FRAGMENT_HOME;

	SlideLayout mSlideLayout;

	MenuPageFragment mLeftFragment;

	FilterPageFragment mRightFragment;

	Handler mHandler = new Handler();

	View mLeft;

	View mRight;

	View mRoot;

	private Handler mCheckHandler = new Handler();// 更新定时器

	private String mUid;

	private Preferences mPreferences;
	private DatabaseCenter mDatabaseCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragment state is not restored; the pages are rebuilt below.
		super.onCreate(null);
		setContentView(R.layout.activity_cytavo_main);

		MyApplication.getInstance().addActivity(this);
		mContext = this;

		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);

		Utility.isclickMessage = false;
		MenuPageAdapter.ishasNewNotic = false;
		mDatabaseCenter = new DatabaseCenter(mContext);
		Utility.isHasMessage = false;// 没有消息

		// 获取屏幕宽度
		if (Utility.systemWidth < 200) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			Utility.systemWidth = dm.widthPixels;
		}
		// Example: 720 px gives 250, 480 px gives 210, 320 px gives 160, and 240 px gives 100.
		if (Utility.systemWidth <= 240) {
			SLIDE_DP = 100;
		} else if (Utility.systemWidth > 240 && Utility.systemWidth < 480) {
			SLIDE_DP = 160;
		} else if (Utility.systemWidth >= 480 && Utility.systemWidth < 640) {
			SLIDE_DP = 210;
		} else {
			SLIDE_DP = 250;
		}

		// 检测版本更新
		mCheckHandler.postDelayed(mCheckForUpdatesRunnable, 1500);

		mPreferences = Preferences.getInstance(mContext);
		mUid = CampusApp.getUId();

		// 记录是否新增内容，0为无新增，1为有新增
		mPreferences.saveIsHasFeed(0);
		/**
		 * 记录进入app
		 */
		DJAnalyticsTracker.onEvent(mContext, mUid, "S990400A01", getFileSized());
		/**
		 * 用户登录判定
		 */
		if (!mUid.equals("0") && !mUid.equals("")) {
			gett();
			// 第一次进入主页，显示操作提示
			if (mPreferences.getFirstIntoHome()) {
				mPreferences.saveFirstIntoHome();
				startActivity(new Intent(mContext, GuideUI.class));
			}
		} else {
			// Setup still continues below, so the fragments exist when the user returns from
			// login.
			Intent LoginIntent = new Intent();
			LoginIntent.setClass(mContext, LoginUI.class);
			startActivity(LoginIntent);
		}
		// 版本记录 (表示已更新)
		mPreferences.saveVersion(CampusApp.mVersion);

		// Always null here, because super.onCreate receives null and no fragments are restored.
		if (mMainFragments == null) {
			mMainFragments = new BaseFragment[MAIN_FRAGMENT_COUNT];
			mLeftFragment = new MenuPageFragment();
			mMainFragments[FRAGMENT_HOME] = new HomePageFragment();
			mRightFragment = new FilterPageFragment();

			// All three go in one transaction, tagged with their class simple names.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.left, mLeftFragment,
							MenuPageFragment.class.getSimpleName())
					.add(R.id.right, mRightFragment,
							FilterPageFragment.class.getSimpleName())
					.add(R.id.content, mMainFragments[FRAGMENT_HOME],
							HomePageFragment.class.getSimpleName()).commit();
		}

		mSlideLayout = (SlideLayout) findViewById(R.id.slide_layout);
		// Example: density 2.0 with SLIDE_DP 250 gives 500 px, and the +0.5f rounds to nearest.
		int slideLength = (int) (getResources().getDisplayMetrics().density
				* SLIDE_DP + 0.5f);
		mSlideLayout.setMaxSlideRight(slideLength);
		mSlideLayout.setMaxSlideLeft(getResources().getDimensionPixelSize(
				R.dimen.main_right_len));
		mSlideLayout.setOnSlideOpenOrCloseListener(this);

		// Fails silently if the home slot is not a HomePageFragment.
		try {
			// Registers the home page as the slide layout's child scroll checker.
			mSlideLayout.setChildScrollChecker((HomePageFragment) mMainFragments[FRAGMENT_HOME]);
		} catch (Exception e) {
		}
		// 判断是否从通知栏进入
		String fromPush = mDatabaseCenter.getIsHavePush();
		// A stored push flag of "1" opens the notification page, and deletePush clears it so later
		// launches open the menu instead.
		if (!TextUtil.isEmpty(fromPush) && fromPush.equals("1")) {
			Utility.menuChose = 5;// 初始化 记录menu选中项
			switchToFragment(FRAGMENT_NOTIFICATION);
			mDatabaseCenter.deletePush();
		} else {
			showMenu();// 显示左边menu

		}

		mLeft = findViewById(R.id.left);
		mRight = findViewById(R.id.right);
		mRoot = findViewById(R.id.root);
		// The polling service starts only when the stored uid is longer than one character.
		if (mPreferences.getUId() != null && mPreferences.getUId().length() > 1) {// 已登录
			// 后台短信检测
			Intent intentserver = new Intent(mContext,
					NotificationsPollingService.class);
			mContext.startService(intentserver);// 每一次短信轮询服务
		}
	}

	/**
	 * Loads Utility.t from the stored user only if it is still empty. Any exception is discarded,
	 * so startup goes on without it.
	 */
	private void gett() {
		try {
			if (TextUtils.isEmpty(Utility.t)) {
				User u = mDatabaseCenter.getUserControl().query();
				if (u != null) {
					Utility.t = u.getT();
				}
			}

		} catch (Exception e) {
		}
	}

	public long fileSize = 0;

	/**
	 * Returns the cache directory size as formatted by setFileSizeK and also keeps the raw size in
	 * fileSize. It gives "0k" when no SD card is mounted, the size is zero, or formatting fails.
	 */
	private String getFileSized() {
		String filesized = "0k";
		if (Utility.isSDCardMounted()) {
			try {
				String mCacheDir = CacheConfig.CYTAVO_CAMPUS_ROOT_DIR_DJ;
				File mfileDir = new File(mCacheDir);
				try {
					fileSize = Utility.getInstance().getFileSize(mfileDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fileSize > 0) {
					filesized = Utility.getInstance().setFileSizeK(fileSize) + "";
				} else {
					filesized = "0k";
				}
			} catch (Exception e) {

			}
		}
		return filesized;
	}

	/**
	 * During a slide only the panel being revealed is visible, and both panels are hidden once a
	 * slide has closed.
	 */
	@Override
	public void onSlideRightOpenStart() {
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does not call super, so the activity is not finished here; it only makes the menu panel the
	 * visible one.
	 */
	@Override
	public void onBackPressed() {
		// 专门处理系统按键问题
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.INVISIBLE);
	}

	public void updateMenuProfilePortrait(Bitmap bitmap) {
		// A null bitmap, or a menu that has not been created yet, is ignored.
		if (bitmap != null && mLeftFragment != null) {
			mLeftFragment.updatePortrait(bitmap);
		}
	}

	public void updateMenuProfileInfo(String mName, int sexID) {
		// mName must be non-null. The update is skipped when the name is empty and sexID is zero
		// or less.
		if ((mName.length() > 0 || sexID > 0) && mLeftFragment != null) {
			mLeftFragment.updateInfo(mName, sexID);
		}
	}

	@Override
	public void onSlideRightCloseFinish() {
		mLeft.setVisibility(View.INVISIBLE);
		mRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSlideLeftOpenStart() {
		mLeft.setVisibility(View.INVISIBLE);
		mRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSlideLeftCloseFinish() {
		mLeft.setVisibility(View.INVISIBLE);
		mRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * Instantiates the class at mCurrentFragmentIndex, not an argument, and returns null if
	 * reflection fails.
	 */
	BaseFragment newFragment() {
		try {
			return (BaseFragment) MAIN_FRAGMENT_CLASS[mCurrentFragmentIndex]
					.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * While filter criteria are active (mBackToMain false), a request for home goes to the filter
	 * results page instead. The change itself happens when the slide layout runs SwitchFragment.
	 */
	public void switchToFragment(int index) {
		if (!mBackToMain && index == FRAGMENT_HOME) {
			index = FRAGMENT_FILTER;
		}
		mCurrentFragmentIndex = index;

		mSlideLayout.switchFragment(new SwitchFragment());
	}

	/**
	 * Left menu slide right
	 */
	public void showMenu() {
		// Hides the soft keyboard before the menu opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSlideLayout.getWindowToken(), 0);
		mSlideLayout.openToRight();
	}

	/**
	 * Right menu slide left
	 */
	public void showFilters() {
		mSlideLayout.openToLeft();
	}

	/**
	 * Becomes false when enterFilter gets any criterion, and true again when all three are null or
	 * "0".
	 */
	boolean mBackToMain = true;

	private Runnable mCheckForUpdatesRunnable = new Runnable() {
		@Override
		public void run() {
			CheckVersionUtil checkVersionUtil = new CheckVersionUtil(mContext,
					false, false);
			checkVersionUtil.checkVersion(false);
		}
	};

	/**
	 * 退出程序提示框
	 */
	private void showTips() {
		// The exit button calls MyApplication exit, finish and the tracker event, each in its own
		// try so one failure does not skip the rest. Cancel only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.exit_dialog_title))
				.setMessage(
						getResources().getString(R.string.exit_dialog_message))
				.setPositiveButton(
						getResources().getString(R.string.exit_dialog_ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									MyApplication.getInstance().exit();
								} catch (Exception e) {
								}
								try {
									finish();
								} catch (Exception e) {
								}
								try {
									DJAnalyticsTracker.onEvent(mContext, mUid,
											"S990100A02", "0");
								} catch (Exception e) {
								}
							}
						})
				.setNegativeButton(
						getResources().getString(
								R.string.exit_dialog_cancel_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while searching closes search. Otherwise the first back press opens the exit
		// dialog. Repeats and other keys go to the default handling, and true consumes the key.
		boolean result = true;
		if (mEneterSearch && keyCode == KeyEvent.KEYCODE_BACK) {
			exitSearchFragment();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 按手机的返回键
			showTips();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	SearchUIFragment mSearchUIFragment;

	boolean mEneterSearch = false;

	FilterRecrUIFragment mFilterRecrUIFragment;

	public void enterSearchFragment() {
		// Consumes touches on the search container while search is open and lets them through once
		// it has closed.
		findViewById(R.id.search_root).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						return mEneterSearch;
					}
				});
		// On the first visit the search fragment is created and added, and on later visits it is
		// shown again. Both transactions are delayed 150 ms, while the flag and the slide
		// animation change at once.
		if (mSearchUIFragment == null) {
			mSearchUIFragment = new SearchUIFragment();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.search_root, mSearchUIFragment,
									SearchUIFragment.class.getSimpleName())
							.commit();
				}
			}, 150);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getSupportFragmentManager().beginTransaction()
							.show(mSearchUIFragment).commit();
				}
			}, 150);

		}
		mEneterSearch = true;
		mSlideLayout.openToRightSmoothly();
	}

	/**
	 * Needs mSearchUIFragment to exist, which is true whenever mEneterSearch has been set by
	 * enterSearchFragment.
	 */
	public void exitSearchFragment() {
		mEneterSearch = false;

		getSupportFragmentManager().beginTransaction().hide(mSearchUIFragment)
				.commit();

		mSlideLayout.openToRight();
	}

	public void enterFilter(String city, String major, String industry) {
		Log.d("demo", "enter filter:" + industry + " " + city + " " + major);
		final String cityR = city;
		final String majorR = major;
		final String industryR = industry;

		// Example: city "0", major null and industry "3" leave this false and select
		// FRAGMENT_FILTER. All three null or "0" select home.
		boolean backToMain = false;
		if ((city == null || city.equals("0"))
				&& (major == null || major.equals("0"))
				&& (industry == null || industry.equals("0"))) {
			backToMain = true;
		}

		if (backToMain)
			mCurrentFragmentIndex = FRAGMENT_HOME;
		else
			mCurrentFragmentIndex = FRAGMENT_FILTER;

		mBackToMain = backToMain;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.hide(mMainFragments[mLastFragmentIndex]);
		// On first use the filter page is added to this transaction, and filter runs 300 ms later
		// instead of now.
		if (mMainFragments[mCurrentFragmentIndex] == null) {
			mMainFragments[mCurrentFragmentIndex] = newFragment();
			ft.add(R.id.content, mMainFragments[mCurrentFragmentIndex],
					MAIN_FRAGMENT_CLASS[mCurrentFragmentIndex].getSimpleName());
			mFilterRecrUIFragment = ((FilterRecrUIFragment) mMainFragments[mCurrentFragmentIndex]);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFilterRecrUIFragment.filter(cityR, majorR, industryR);
				}
			}, 300);
		} else {
			ft.show(mMainFragments[mCurrentFragmentIndex]);
			// Only the results page is filtered; showing home needs no call.
			if (!backToMain) {
				FilterRecrUIFragment f = ((FilterRecrUIFragment) mMainFragments[mCurrentFragmentIndex]);
				f.filter(cityR, majorR, industryR);
			}
		}
		// The slide panel closes before the commit. mLastFragmentIndex is updated so the next
		// switch hides this page.
		mSlideLayout.close();
		ft.commit();
		mLastFragmentIndex = mCurrentFragmentIndex;
	}

	/**
	 * Runnable handed to SlideLayout.switchFragment that swaps the content page by hiding the last
	 * page and adding or showing the current one. A reshown page gets onResume called directly,
	 * because hide and show do not run that lifecycle step. Any exception is discarded, leaving
	 * mLastFragmentIndex unchanged.
	 */
	final class SwitchFragment implements Runnable {

		@Override
		public void run() {
			try {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();// 开启一个Fragment事务
				ft.hide(mMainFragments[mLastFragmentIndex]);// 隐藏当前的fragment
				if (mMainFragments[mCurrentFragmentIndex] == null) {// 需要切换的是否为null
					mMainFragments[mCurrentFragmentIndex] = newFragment();
					ft.add(R.id.content,
							mMainFragments[mCurrentFragmentIndex],
							MAIN_FRAGMENT_CLASS[mCurrentFragmentIndex]
									.getSimpleName());// 往Activity添加一个Fragment
					ft.commit();// 提交修改
				} else {
					
					ft.show(mMainFragments[mCurrentFragmentIndex]);// 然后再根据应用需求和fragment的切换频率判断使用hidden()/show()还是attach()/detach()
					ft.commit();// 提交修改
					mMainFragments[mCurrentFragmentIndex].onResume();

				}
				mLastFragmentIndex = mCurrentFragmentIndex;
			} catch (Exception e) {
			}
		}
	}
}
