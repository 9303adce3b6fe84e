/*
 * Persists the app's runtime settings and flags as key/value pairs in one private
 * SharedPreferences file named by PREFERENCE_CAMPUS. Callers get the single instance from
 * getInstance, whose constructor opens the file through doLoadPrefs. Each getter reads one key, or
 * two for the paired selections, and returns a fixed default when the key is absent. Each setter
 * opens an editor, puts its value or values and calls commit, which writes synchronously before
 * returning. Every accessor reopens the file if mPrefs is null, so none of them depends on call
 * order beyond getInstance.
 */
package com.cytavo.campus.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavo.campus.common.Constants;

public class Preferences {
	/**
	 * Key for the long timestamp read and written by getLastTwoDaysCheck and setLastTwoDaysCheck.
	 */
	private static final String CHECK_HAS_CHECKED_PISITION_INVITE = "2_days_has_new_pisition";
	/**
	 * Key for the long timestamp read and written by getLastSevenDaysCheck and
	 * setLastSevenDaysCheck.
	 */
	private static final String CHECK_HAS_NEW_SEVEN_DAYS = "seven_days_has_new_version";
	
	private static final String NOTIFY_LATER = "notify_later";
	
	private static final String LAST_NOTIFY_TIME = "last_notify_time";
	
	/**
	 * Public keys can also be named outside this class. Inside it, UID is read only through
	 * getUId, which defaults to the string "0".
	 */
	public static final String UID = "uid";
	
	/**
	 * Running flag and the last not-running time are stored separately, as a boolean and a long,
	 * and are updated by separate commits.
	 */
	public static final String APP_IS_RUNNING = "app_is_running";
	public static final String LAST_TIME_NOT_RUNNING = "last_time_not_running";
	
	public static final String RELATIVE_APP_NAME = "relative_app_name";
	public static final String RELATIVE_APP_LOGO = "relative_app_logo";
	public static final String REQUEST_RELATIVE_APP_RESULT = "request_relative_app_result";
	
	/**
	 * Stored under the literal "tabhost_index". Renaming the literal would make stored tab indexes
	 * unreachable and fall back to 0.
	 */
	public static final String WHICH_TAB = "tabhost_index";
	
	public static final String SHARE_DOC_CONTENT = "share_doc_content";
	public static final String SHARE_DOC_URL = "share_doc_url";

	/**
	 * Holds an int. getUserGuideVersion returns 0 until saveUserGuideVersion has run.
	 */
	public static final String USER_GUIDE_VERSION_KEY = "user_guide_version";

	/** 存放各种程序运行时变量 */
	public static final String PREFERENCE_CAMPUS = "AndroidCampusPrefs";
	
	/**
	 * Holds the only instance. It is created by the first getInstance call and reused after that.
	 */
	private static Preferences mInstance;

	/**
	 * Handle to the shared file. It is assigned in the constructor through doLoadPrefs, and each
	 * accessor reassigns it if it is null.
	 */
	private SharedPreferences mPrefs;

	/**
	 * The private keys below are the literal names under which values are stored. Changing any of
	 * them leaves earlier saved values in place but unreadable, so the getter returns its default.
	 */
	private final String FIRST_RUN = "first_run";
	private final String LOGIN_STATE = "login_state";
	private final String LAST_OPEN_NOTIFY_TIME = "last_open_notify_time";
	private final String HAS_NEW_NOTIFY = "has_new_notify";
	/**
	 * Key for the saved version string. getLastSaveVersion returns "" until saveVersion is called.
	 */
	private final String LAST_SAVE_VERSION = "current_version";
	
	private final String SHOW_ATTENTION_GUIDE = "show_attention_guide";
	
	/**
	 * Each selection group uses two int keys, first and second, saved in one commit and read back
	 * as a two-element array.
	 */
	private final String SELECT_INDUSTRY_FIRST = "industry_first";
	private final String SELECT_INDUSTRY_SECOND = "industry_second";

	private final String SELECT_CITY_FIRST = "city_first";
	private final String SELECT_CITY_SECOND = "city_second";
	private final String SELECT_MAJOR_FIRST = "major_first";
	private final String SELECT_MAJOR_SECOND = "major_second";
	
	private final String FEEDBACK = "feedback";
	
	private final String SELECT_CITY_NAME = "select_city_name";
	private final String SELECT_CITY_ID = "select_city_id";
	
	private final String WEIBO_HAVE_TO_SHARE = "weibo_have_to_share";
	private final String TENCENT_HAVE_TO_SHARE = "tencent_have_to_share";
	private final String RENREN_HAVE_TO_SHARED = "renren_have_to_share";
	
	private final String LAST_OPEN_PLATFORM = "last_open_platform";
	
	private final String HAS_CLICKED_PACKAGE = "has_clicked_package";

/**引导图**/
	private final String FIRST_INTO_RECR_DETAIL="recr_detail";
	private final String FIRST_INTO_HOME_PAGE="home";
	
	/**
	 * Unread message count as an int, default 0.
	 */
	private final String MESSAGE_ISNOT_READ="message_noread";//消息未读数量
	private final String MESSAGE_ISHAVE = "message_ishave";//消息未读信息
	
	/**动态*/
	private final String MESSAGE_ISFEEDHAVE="message_isfeedhave";//动态未读数量
	
	/**
	 * Stored as an int with default -1, unlike the 0 defaults of the neighbouring message counts.
	 */
	private final String MESSAGE_ISHasAttention="message_isHasAttention";//关注的最大FId 
	/**
	 * The Context passed to the first getInstance call. It is kept for the life of the singleton
	 * and used only to open the preferences file.
	 */
	private Context mContext;

	/**
	 * Private, so instances are created only through getInstance. The file is opened at once, so
	 * mPrefs is set before any accessor runs.
	 */
	private Preferences(Context context) {

		mContext = context;

		doLoadPrefs();
	}
	
/**引导页**/
	 public boolean getFirstIntoRecr(){
	        // Defaults to true when the key is absent. It reads false only after
	        // saveFirstIntoRecr, and reads true again after cleanPrefs removes the key.
	        if (mPrefs == null) {
	            mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
	                    Context.MODE_PRIVATE);
	        }
	        return mPrefs.getBoolean(FIRST_INTO_RECR_DETAIL, true);
	    }

	/**
	 * Writes false only. No method here sets this flag back to true, apart from cleanPrefs
	 * clearing it.
	 */
	public void saveFirstIntoRecr() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putBoolean(FIRST_INTO_RECR_DETAIL, false);
		// commit writes to disk before returning and returns a success boolean, which this method
		// does not use.
		prefEditor.commit();
	}
	    
	 /**
	  * Same pattern as getFirstIntoRecr, but under the home-page key: true until saveFirstIntoHome
	  * has run.
	  */
	 public boolean getFirstIntoHome(){
	        if (mPrefs == null) {
	            mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
	                    Context.MODE_PRIVATE);
	        }
	        return mPrefs.getBoolean(FIRST_INTO_HOME_PAGE, true);
	    }
	    
	 public void saveFirstIntoHome() {
			if (mPrefs == null) {
				mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor prefEditor = mPrefs.edit();

			prefEditor.putBoolean(FIRST_INTO_HOME_PAGE, false);
			prefEditor.commit();
		}
	    
/**  end**/

	public static Preferences getInstance(Context context) {

		// Lazy creation. A Context passed on any later call is ignored, because mInstance is
		// already set.
		if (mInstance == null) {
			mInstance = new Preferences(context);
		}

		return mInstance;
	}

	/**
	 * 载入配置信息
	 */
	public void doLoadPrefs() {
		// Reassigns mPrefs to the handle for the same file name. Calling it again does not change
		// which file is used.
		mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
				Context.MODE_PRIVATE);
	}

	/**
	 * 清空preference内容
	 */
	public void cleanPrefs() {
		// Reopens the file if mPrefs is null, using the same name and mode as doLoadPrefs.
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();
		// clear removes every key in the file, including those of the other getters. After this
		// commit, getFirstRun returns true, isLogged false and getUId "0".
		prefEditor.clear();
		prefEditor.commit();
	}

	public boolean getFirstRun() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to true, so a fresh install reports its first run until saveFirstRun stores
		// false.
		return mPrefs.getBoolean(FIRST_RUN, true);
	}

	public void saveFirstRun() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putBoolean(FIRST_RUN, false);
		prefEditor.commit();
	}

	public boolean isLogged() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to false, so an absent key reads as logged out.
		return mPrefs.getBoolean(LOGIN_STATE, false);
	}

	public void saveLogin(boolean isLogged) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the given flag as is, so the same method both sets and clears the login state.
		prefEditor.putBoolean(LOGIN_STATE, isLogged);
		prefEditor.commit();
	}

	public void saveLastOpenNotifyTime(long time) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Saved as a long. getTime4LastOpenNotify returns 0 until this has been called once.
		prefEditor.putLong(LAST_OPEN_NOTIFY_TIME, time);
		prefEditor.commit();
	}

	public long getTime4LastOpenNotify() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		return mPrefs.getLong(LAST_OPEN_NOTIFY_TIME, 0);
	}

	public boolean hasNewNotify() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to false. setNotifyFlag sets and clears it.
		return mPrefs.getBoolean(HAS_NEW_NOTIFY, false);
	}

	public void setNotifyFlag(boolean has) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putBoolean(HAS_NEW_NOTIFY, has);
		prefEditor.commit();
	}

	public void saveVersion(String version) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the given string under the current_version key. A null here removes the key on
		// commit, and getLastSaveVersion then returns "".
		prefEditor.putString(LAST_SAVE_VERSION, version);
		prefEditor.commit();
	}

	public String getLastSaveVersion() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Returns "" rather than null when no version has been saved.
		return mPrefs.getString(LAST_SAVE_VERSION, "");
	}
	
	private boolean showAttentionGuide() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to true, so the guide reads as due until setShowAttentionGuide(false) is
		// stored.
		return mPrefs.getBoolean(SHOW_ATTENTION_GUIDE, true);
	}
	
	private void setShowAttentionGuide(boolean has) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putBoolean(SHOW_ATTENTION_GUIDE, has);
		prefEditor.commit();
	}
	
	public void saveCitySelect(int first, int second) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Both indexes go into one editor and one commit, so the two keys are saved together. For
		// example, saveCitySelect(3, 5) followed by getCitySelect() gives {3, 5}.
		prefEditor.putInt(SELECT_CITY_FIRST, first);
		prefEditor.putInt(SELECT_CITY_SECOND, second);
		prefEditor.commit();
	}

	public int[] getCitySelect() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		// A new array is built on each call, so changing the returned array does not change the
		// stored values.
		int position[] = new int[2];

		// Each index defaults to -1 on its own. A file with no city selection yields {-1, -1}.
		position[0] = mPrefs.getInt(SELECT_CITY_FIRST, -1);
		position[1] = mPrefs.getInt(SELECT_CITY_SECOND, -1);

		return position;
	}
	
	public void saveMajorSelect(int first, int second) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putInt(SELECT_MAJOR_FIRST, first);
		prefEditor.putInt(SELECT_MAJOR_SECOND, second);
		prefEditor.commit();
	}

	public int[] getMajorSelect() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		int position[] = new int[2];

		// Same two-key layout as the city selection, with -1 for any index not stored.
		position[0] = mPrefs.getInt(SELECT_MAJOR_FIRST, -1);
		position[1] = mPrefs.getInt(SELECT_MAJOR_SECOND, -1);

		return position;
	}
	
	public void saveIndustrySelect(int first, int second) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putInt(SELECT_INDUSTRY_FIRST, first);
		prefEditor.putInt(SELECT_INDUSTRY_SECOND, second);
		prefEditor.commit();
	}

	public int[] getIndustrySelect() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		int position[] = new int[2];

		// Same two-key layout again, under the industry keys, with -1 when absent.
		position[0] = mPrefs.getInt(SELECT_INDUSTRY_FIRST, -1);
		position[1] = mPrefs.getInt(SELECT_INDUSTRY_SECOND, -1);

		return position;
	}
	
	public void setFeedback(String content) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the feedback text as given, replacing any earlier text.
		prefEditor.putString(FEEDBACK, content);
		prefEditor.commit();
	}
	
	public String getFeedback() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to null, unlike the other string getters here, which default to "". Callers
		// must allow for null.
		return mPrefs.getString(FEEDBACK, null);
	}
	
	public String getSelectCityName() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Defaults to "" when no city name is saved. The name and the id are kept in separate keys
		// and saved by separate methods.
		return mPrefs.getString(SELECT_CITY_NAME, "");
	}
	
	public String getSelectCityID() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to "". The id is a string, separate from the int indexes saved by
		// saveCitySelect.
		return mPrefs.getString(SELECT_CITY_ID, "");
	}
	
	/**
	 * 保存选择城市的名称
	 */
	public void saveSelectCityName(String cityName){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Written alone, so the name and id can differ if only one of saveSelectCityName and
		// saveSelectCityID is called.
		prefEditor.putString(SELECT_CITY_NAME, cityName);
		prefEditor.commit();
	}
	
	/**
	 * 保存选择城市的id
	 */
	public void saveSelectCityID(String cityId){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putString(SELECT_CITY_ID, cityId);
		prefEditor.commit();
	}

	
	public void setNotifyLater(boolean flag) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the flag under NOTIFY_LATER. getNotifyLater reads it back with default false.
		prefEditor.putBoolean(NOTIFY_LATER, flag);
		prefEditor.commit();
	}
	
	public void setHasShownTwoDaysLater(boolean flag){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// The key is a literal here rather than a field, and must match the literal in
		// hasShownTwoDaysLater exactly for the two to share a value.
		prefEditor.putBoolean("has_shown_two_days_later", flag);
		prefEditor.commit();
	}
	
	public boolean hasShownTwoDaysLater(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to false until setHasShownTwoDaysLater(true) is stored.
		return mPrefs.getBoolean("has_shown_two_days_later",false);
	}
	
	public boolean getNotifyLater() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		return mPrefs.getBoolean(NOTIFY_LATER, false);
	}
	
	public void saveLastNotifyTime(long time) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Kept under LAST_NOTIFY_TIME, a key separate from LAST_OPEN_NOTIFY_TIME, so the two
		// timestamps never overwrite each other.
		prefEditor.putLong(LAST_NOTIFY_TIME, time);
		prefEditor.commit();
	}
	
	public long getLastNotifyTime(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Returns 0 when never saved. For a caller measuring time since the last notify, now minus
		// 0 equals the full current time.
		return mPrefs.getLong(LAST_NOTIFY_TIME, 0);
	}

	public void saveAppisRunning(boolean flag) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stored in the file, so the flag keeps its last written value across process restarts
		// until it is written again or cleared.
		prefEditor.putBoolean(APP_IS_RUNNING, flag);
		prefEditor.commit();
	}
	
	public boolean getAppIsRunning(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to false when the key is absent.
		return mPrefs.getBoolean(APP_IS_RUNNING, false);
	}

	public void saveLastNotRunningTime(long time) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Long timestamp, default 0 in getLastNotRunningTime.
		prefEditor.putLong(LAST_TIME_NOT_RUNNING, time);
		prefEditor.commit();
	}
	
	public long getLastNotRunningTime(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		return mPrefs.getLong(LAST_TIME_NOT_RUNNING, 0);
	}
	
	public void saveRelativeAppName(String name){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stored under the public RELATIVE_APP_NAME key. getRelativeAppName defaults to "".
		prefEditor.putString(RELATIVE_APP_NAME, name);
		prefEditor.commit();
	}
	
	public String getRelativeAppName(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		return mPrefs.getString(RELATIVE_APP_NAME, "");
	}
	
	public void saveRelativeAppLogo(String logo){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// The logo is stored as a string under RELATIVE_APP_LOGO, with default "".
		prefEditor.putString(RELATIVE_APP_LOGO, logo);
		prefEditor.commit();
	}
	
	public String getRelativeAppLogo(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		return mPrefs.getString(RELATIVE_APP_LOGO, "");
	}
	
	public void saveUId(String uid){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stored as a string, under the public UID key.
		prefEditor.putString(UID, uid);
		prefEditor.commit();
	}
	
	public String getUId(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to the string "0", not "", when no id is saved or after cleanPrefs.
		return mPrefs.getString(UID, "0");
	}
	
	public void saveCurrentTabIndex(int index){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stored as an int under WHICH_TAB.
		prefEditor.putInt(WHICH_TAB, index);
		prefEditor.commit();
	}
	
	public int getCurrentTabIndex(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Defaults to index 0 when no tab has been saved.
		return mPrefs.getInt(WHICH_TAB, 0);
	}
	
	public void saveRequestRelativeAppResult(boolean result){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// The result is kept as a boolean, so only success or failure is stored.
		prefEditor.putBoolean(REQUEST_RELATIVE_APP_RESULT, result);
		prefEditor.commit();
	}
	
	public boolean getRequestRelativeAppResult(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Defaults to false when no result is stored.
		return mPrefs.getBoolean(REQUEST_RELATIVE_APP_RESULT, false);
	}

	/**
	 * 上次本地存储的的user guide的版本
	 * @param version
	 */
	public void saveUserGuideVersion(int version) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		// Stored under the public USER_GUIDE_VERSION_KEY as an int.
		prefEditor.putInt(USER_GUIDE_VERSION_KEY, version);
		prefEditor.commit();
	}

	/**
	 * 获取最后一次用户保存的userguide的版本
	 * @return
	 */
	public int getUserGuideVersion() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		// Returns 0 when nothing is saved, so any saved version above 0 compares as newer than the
		// default.
		return mPrefs.getInt(USER_GUIDE_VERSION_KEY, 0);
	}

	public void saveShareDocContent(String shareDocContont) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		// Content and URL go into separate keys with separate commits, so one can be updated
		// without the other.
		prefEditor.putString(SHARE_DOC_CONTENT, shareDocContont);
		prefEditor.commit();
	}
	
	public String getShareDocContent() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		
		// Defaults to "".
		return mPrefs.getString(SHARE_DOC_CONTENT, "");
	}

	public void saveShareDocUrl(String shareDocUrl) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putString(SHARE_DOC_URL, shareDocUrl);
		prefEditor.commit();
	}
	
	public String getshareDocUrl() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		
		// Defaults to "", like the content.
		return mPrefs.getString(SHARE_DOC_URL, "");
	}

	public boolean weiboHaveToShare() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Each sharing platform has its own boolean key, default false.
		return mPrefs.getBoolean(WEIBO_HAVE_TO_SHARE, false);
	}

	public void setWeiboHaveToShare(boolean has) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the flag as given, so the same setter both sets and clears it.
		prefEditor.putBoolean(WEIBO_HAVE_TO_SHARE, has);
		prefEditor.commit();
	}
	
	public boolean tencentHaveToShare() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Independent of the other two platform flags.
		return mPrefs.getBoolean(TENCENT_HAVE_TO_SHARE, false);
	}

	public void setTencentHaveToShare(boolean has) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		prefEditor.putBoolean(TENCENT_HAVE_TO_SHARE, has);
		prefEditor.commit();
	}
	
	public boolean renrenHaveToShare() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Reads the RENREN_HAVE_TO_SHARED key, whose stored name is "renren_have_to_share".
		return mPrefs.getBoolean(RENREN_HAVE_TO_SHARED, false);
	}

	public void setRenrenHaveToShare(boolean has) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Writes under the same key that renrenHaveToShare reads.
		prefEditor.putBoolean(RENREN_HAVE_TO_SHARED, has);
		prefEditor.commit();
	}
	
	public void saveLastOpenPlatform(int platform){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the platform as an int code.
		prefEditor.putInt(LAST_OPEN_PLATFORM, platform);
		prefEditor.commit();
	}
	
	public int getLastOpenPlatform(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Falls back to Constants.OPEN_PLATFORM_NONE when no platform has been saved.
		return mPrefs.getInt(LAST_OPEN_PLATFORM, Constants.OPEN_PLATFORM_NONE);
	}
	
	public boolean hasClickedPackages(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to false until setHasClickedPackages stores a value.
		return mPrefs.getBoolean(HAS_CLICKED_PACKAGE, false);
	}
	
	public void setHasClickedPackages(boolean has){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stores the flag as given, so it can be reset to false as well as set.
		prefEditor.putBoolean(HAS_CLICKED_PACKAGE, has);
		prefEditor.commit();
	}

	public long getLastSevenDaysCheck(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Returns 0 when no check time is stored. For a caller comparing elapsed time, now minus 0
		// is as large as the current time itself.
		return mPrefs.getLong(CHECK_HAS_NEW_SEVEN_DAYS, 0);
	}
	
	public void setLastSevenDaysCheck(long time){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		
		// Overwrites the previous check time. Only the latest value is kept.
		prefEditor.putLong(CHECK_HAS_NEW_SEVEN_DAYS, time);
		prefEditor.commit();
	}
	
	public long getLastTwoDaysCheck(){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Reads the long under CHECK_HAS_CHECKED_PISITION_INVITE, default 0, separate from the
		// seven-days key.
		return mPrefs.getLong(CHECK_HAS_CHECKED_PISITION_INVITE, 0);
	}
	
	public void setLastTwoDaysCheck(long time){
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		
		// Writes under the same key that getLastTwoDaysCheck reads.
		prefEditor.putLong(CHECK_HAS_CHECKED_PISITION_INVITE, time);
		prefEditor.commit();
	}
	
	public void saveMessageIsNotRead(int shu) {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Replaces the stored count. It does not add to the previous value.
		prefEditor.putInt(MESSAGE_ISNOT_READ, shu);
		prefEditor.commit();
	}

	public int getMessageIsNotRead() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to 0 unread.
		return mPrefs.getInt(MESSAGE_ISNOT_READ,0);
	}

	public void saveLastMaxFId(int shu) {// 关注的最大FID
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Stored under the MESSAGE_ISHasAttention key.
		prefEditor.putInt(MESSAGE_ISHasAttention, shu);
		prefEditor.commit();
	}

	public int getLastMaxFId() {
		if (mPrefs == null) {
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}

		// Defaults to -1, so a caller can tell "never saved" apart from a saved 0.
		return mPrefs.getInt(MESSAGE_ISHasAttention,-1);
	}
	
	public void saveIsHasMessage(int shu){
		if(mPrefs == null){
			mPrefs= mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Int under MESSAGE_ISHAVE, replaced on each call.
		prefEditor.putInt(MESSAGE_ISHAVE, shu);
		prefEditor.commit();
	}
	
	public int getIsHaveMessage(){
		if(mPrefs == null){
			mPrefs= mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Defaults to 0.
		return mPrefs.getInt(MESSAGE_ISHAVE,0);
	}

	public void saveIsHasFeed(int shu){
		if(mPrefs == null){
			mPrefs= mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor prefEditor = mPrefs.edit();

		// Int under MESSAGE_ISFEEDHAVE, replaced on each call.
		prefEditor.putInt(MESSAGE_ISFEEDHAVE, shu);
		prefEditor.commit();
	}
	
	public int getIsHaveFeed(){
		if(mPrefs == null){
			mPrefs= mContext.getSharedPreferences(PREFERENCE_CAMPUS,
					Context.MODE_PRIVATE);
		}
		
		// Defaults to 0.
		return mPrefs.getInt(MESSAGE_ISFEEDHAVE,0);
	}
	
	/**
	 * 职场资讯是否被勾选
	 * @return
	 */
	public boolean careerIsChecked(){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		// The key is the literal "career", shared only with setcareerIsChecked. It defaults to
		// false, unchecked.
		return mPrefs.getBoolean("career", false);
	}
	
	/**
	 * 设置职场资讯是否被勾选
	 */
	public void setcareerIsChecked(boolean has){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor prefEditor=mPrefs.edit();
		// Writes the same literal key that careerIsChecked reads.
		prefEditor.putBoolean("career", has);
		prefEditor.commit();
	}
	
	/**
	 * 校园招聘是否被勾选
	 * @return
	 */
	public boolean schoolIsChecked(){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		// Literal key "school", default false.
		return mPrefs.getBoolean("school", false);
	}
	
	/**
	 * 设置校园招聘是否被勾选
	 */
	public void setschoolIsChecked(boolean has){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor prefEditor=mPrefs.edit();
		// Must keep the same literal as schoolIsChecked.
		prefEditor.putBoolean("school", has);
		prefEditor.commit();
	}
	/**
	 * 变为职位是否被勾选
	 * @return
	 */
	public boolean posionIsChecked(){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		// Literal key "posion", default false.
		return mPrefs.getBoolean("posion", false);
	}
	
	/**
	 * 设置职位是否被勾选
	 */
	public void setposionIsChecked(boolean has){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor prefEditor=mPrefs.edit();
		// Must keep the same literal as posionIsChecked.
		prefEditor.putBoolean("posion", has);
		prefEditor.commit();
	}
	/**
	 * 变为热点话题是否被勾选
	 * @return
	 */
	public boolean discussIsChecked(){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		// Literal key "discuss", default false.
		return mPrefs.getBoolean("discuss", false);
	}
	
	/**
	 * 设置热点话题是否被勾选
	 */
	public void setdiscussIsChecked(boolean has){
		if(mPrefs==null){
			mPrefs=mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor prefEditor=mPrefs.edit();
		// Must keep the same literal as discussIsChecked.
		prefEditor.putBoolean("discuss", has);
		prefEditor.commit();
	}
	
	/**
	 * ->推送点进swith是不是 第一次
	 * @return
	 */
	public boolean isFristEnterToPush(){
		if(mPrefs==null){
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		// Defaults to false, so this reads false until setisFristEnterToPush stores a value.
		return mPrefs.getBoolean("pushFirst", false);
	}
	
	/**
	 * 设置推送点进switch是不是第一次
	 * @param has
	 */
	public void setisFristEnterToPush(boolean has){
		if(mPrefs==null){
			mPrefs = mContext.getSharedPreferences(PREFERENCE_CAMPUS, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor prefEditor=mPrefs.edit();
		// Writes the literal "pushFirst" key, which isFristEnterToPush reads back.
		prefEditor.putBoolean("pushFirst", has);
		prefEditor.commit();
	}
}
