/*
 * Holds shared fixed values that separate screens and components use to agree with each other:
 * Intent extra keys, broadcast action strings, open-platform, gender, touch and refresh codes,
 * content package ids and thumbnail sizes. A sender and its receiver must use the same constant,
 * since extras and actions are matched by exact, case-sensitive string equality and the int codes
 * by value. Most members are final, but noEndTimeStatic is a public static that any code can
 * change.
 */
package com.cytavo.campus.common;

public class Constants {

	/**
	 * Platform codes are ints that are not consecutive (-1, 0, 1, 2, 4), so a loop over a range or
	 * an array indexed by them would meet a gap at 3. They differ from the String codes in
	 * Analytics, where RENREN is "1" rather than 0, so never pass one where the other is expected.
	 */
	public static final int OPEN_PLATFORM_NONE = -1;
	public static final int OPEN_PLATFORM_WEIXIN = 1;
	public static final int OPEN_PLATFORM_RENREN = 0;
	public static final int OPEN_PLATFORM_SINA = 2;
	public static final int OPEN_PLATFORM_TENCENT = 4;
	/**
	 * Kept as a String rather than a number, so callers must parse it, for example with
	 * Long.parseLong, before any numeric comparison; being non-final, any code can overwrite it
	 * for the whole process.
	 */
	public static String noEndTimeStatic = "2145888000000";
	/**
	 * 大街需要的intent key
	 */
	public static final String INTENT_KEY_LOGIN_TIP = "tip";
	/**
	 * Only the key text travels in the Intent, so renaming a constant is harmless, but changing
	 * its string breaks any sender or receiver still using the old text.
	 */
	public static final String INTENT_KEY_LOGIN_FROM = "register_from";
	public static final String INTENT_KEY_OPENPLATFORM_CALLBACK_VALUES = "openplatform_callback_values";
	public static final String INTENT_KEY_PLATFORM_IS_SHOW_CHECK_BOX = "platform_is_show_check_box";

	public static final String INTENT_KEY_CITY_ID = "city_id";
	public static final String INTENT_KEY_UPDATE_URL = "update_url";
	public static final String INTENT_KEY_CORP_ID = "corpId";
	public static final String INTENT_KEY_CORP_NAME = "corpName";

	public static final String INTENT_KEY_LOGIN_USER = "login_user";
	public static final String INTENT_KEY_REG_UID = "reg_uid";
	public static final String INTENT_KEY_REG_USER = "reg_user";
	public static final String INTENT_KEY_FROM_LOGIN_UI = "is_from_login_ui";
	public static final String INTENT_KEY_LOGIN_TRIGGER = "login_trigger";
	public static final String INTENT_KEY_PDF_PAGE_SIZE = "PageSize";
	/**
	 * The key sent is "city", distinct from "city_id" and "city_name", so all three extras can sit
	 * in one Intent without clashing.
	 */
	public static final String INTENT_KEY_CLASS = "city";
	public static final String INTENT_KEY_CITY_NAME = "city_name";
	public static final String INTENT_KEY_COMPANY = "company";
	public static final String INTENT_KEY_CORP = "corp";
	public static final String INTENT_KEY_RECR = "recr";
	public static final String INTENT_KEY_SEMI = "semi";
	public static final String INTENT_KEY_FAV = "fav";
	public static final String INTENT_KEY_FROM_RECR = "from_recr";
	public static final String INTENT_KEY_FROM_NOTIFICATION = "from_notification";

	public static final String INTENT_KEY_RECR_LIST = "recr_list";
	public static final String INTENT_KEY_IS_PASSED = "isPassed";

	public static final String INTENT_KEY_PACKAGE_READ_FLAG = "read_flag";
	public static final String INTENT_KEY_PACKAGE_POSITION = "package_position";
	public static final String INTENT_KEY_FROM_CORP = "from_corp";
	public static final String INTENT_KEY_TO_CHAPTER_DETAIL_CROP_ID = "to_chapter_detail_corp_id";
	public static final String INTENT_KEY_PACKAGE_INDEX = "package_index";

	public static final String INTENT_KEY_STRATEGY = "strategy";
	public static final String INTENT_KEY_CHAPTER_ITEM_GROUP_POS = "chapter_group_pos";
	public static final String INTENT_KEY_CHAPTER_ITEM_CHILD_POS = "chapter_child_pos";
	/**
	 * The key text is "chpater_list", so refer to it only through this constant; a hand-typed
	 * "chapter_list" would not match.
	 */
	public static final String INTENT_KEY_CHAPTER_LIST = "chpater_list";
	public static final String INTENT_KEY_SEMI_REGISTER = "semi_register";
	public static final String INTENT_KEY_SEMI_ID = "semiId";

	public static final String FROMCOLECT = "from_colect";
	public static final String INTENT_KEY_INVITE_ID = "invitationId";

	public static final String INTENT_KEY_LOGO_URL = "logoUrl";
	public static final String INTENT_KEY_NOTIFY_TYPE = "notifyType";// 推送通知类型
	public static final String INTENT_KEY_HAS_INSTALLED_ANOTHER_APPLICATION = "hasInstalledAnotherApp";// 是否已经安装了另一端的app，true是，false否
	public static final String INTENT_KEY_SOURCE_ID = "sourceId";// 指定软文ID
	public static final String INTENT_KEY_FROM_SHARE_APPLICATION = "from_share_application";
	public static final String INTENT_KEY_SCHOOLNAME = "schoolName";
	public static final String INTENT_KEY_SHOW_CANCEL_BTN = "show_cancel_btn";
	public static final String INTENT_KEY_TOPIC_ID = "topic_id";
	public static final String INTENT_KEY_SUBJECT_TYPE = "subject_type";
	public static final String INTENT_KEY_BIND_BEAN = "bind_bean";
	public static final String INTENT_KEY_NEED_COMPLETE_EDU_EXP = "need_complete_edu_exp";
	public static final String INTENT_KEY_FROM_STATUS_BAR = "from_statusbar";
	public static final String INTENT_KEY_FROM_STATUS_BAR_MERGE = "from_statusbar_merge";
	public static final String INTENT_KEY_MESSAGE_ID = "message_id_from_statusbar";
	public static final String INTENT_KEY_FROM_CRAEER_TALK_REMAIND = "from_career_talk_remind";

	public static final String INTENT_KEY_COMPANY_TO_STRATEGY = "company_to_strategy";

	public static final String INTENT_KEY_COMPLETE_SIZE = "complete_size";
	public static final String INTENT_KEY_IMAGE_URL = "image_url";
	public static final String INTENT_KEY_THUMBNAIL_URL = "thumbnail_url";

	public static final String INTENT_KEY_OPENPLATFORM_SHARE_APP_INFO_FLAG = "openplatform_share_app_info_flag";

	/**
	 * Some actions are bare words and others carry the package prefix, so an IntentFilter must
	 * list each exact string; no shared prefix covers them all.
	 */
	public static final String ACTION_TYPE_REFRESH_FAV_STATUS = "change_fav_status";
	public static final String ACTION_TYPE_REFRESH_CORP_STATUS = "change_corp_status";

	public static final String ACTION_TYPE_REFRESH_SEMI_STATUS = "change_semi_status";
	public static final String ACTION_TYPE_CHANGE_USERNAME = "com.cytavo.campus.change.user";

	// 将要下载
	public static final String ACTION_TYPE_STRATEGY_DOWNLOAD_BEGAN = "strategy_downloading_began";
	// 下载失败
	public static final String ACTION_TYPE_STRATEGY_DOWNLOAD_FAILED = "strategy_downloading_failed";
	// 正在下载
	public static final String ACTION_TYPE_STRATEGY_DOWNLOADING = "strategy_downloading";
	// 下载完成
	public static final String ACTION_TYPE_STRATEGY_DOWNLOAD_FINISH = "strategy_downloading_finish";

	public static final String INTENT_HOME_TAB = "com.cytavo.campus.home.tab";
	public static final String INTENT_INVITE_TAB = "com.cytavo.campus.invite.tab";
	public static final String INTENT_INVITE_TAB_FEED_CANCEL = "com.cytavo.campus.invite.message_feed";
	public static final String INTENT_INVITE_TAB_MESSAGE_CANCEL = "com.cytavo.campus.invite.message_cancle";

	/**
	 * These keys are the short words "title" and "url", so an Intent carrying a banner should not
	 * reuse those names for other extras.
	 */
	public static final String INTENT_BANNER_TITLE = "title";
	public static final String INTENT_BANNER_URL = "url";

	public static final String ACTION_CHAGE_HOME_PAGE_TAB = "com.cytavo.campus.change.homepage.tab";
	/** 修改对象的关注状态Action */
	public static final String ACTION_TYPE_CHANGE_ATTENTION = "change_attention";
	/** 修改对象的收藏状态Action */
	public static final String ACTION_TYPE_CHANGE_ATTENTION_COLECTION = "change_attention_Colection";
	/** 修改企业的收藏状态Action */
	public static final String ACTION_TYPE_CHANGE_CAREER_COLECTION = "change_career_Colection";
	/** 修改职位的收藏状态Action */
	public static final String ACTION_TYPE_CHANGE_POSITION_COLECTION = "change_position_Colection";
	/** 修改职位的报名状态Action */
	public static final String ACTION_TYPE_CHANGE_POSITION_SEND = "change_position_Send";
	/** 更换专业 */
	public static final String ACTION_TYPE_CHANGE_MAJOR = "change_major";
	/** 更换学校 */
	public static final String ACTION_TYPE_CHANGE_SCHOOL = "change_school";

	public static final String ACTION_POP_WINDOW = "com.cytavo.campus.pop.window";
	public static final String REFRESH_BUBBLES_ACTION_NAME = "com.cytavo.campus.refresh.notifications.bubbles";
	public static final String REFRESH_BUBBLES_ACTION_NAME_CANCLE = "com.cytavo.campus.refresh.notifications.bubbles_cancel";

	public static final String ACTION_REFRESH_LIST = "com.cytavo.campus.company.career.talk.ui";
	public static final String ACTION_REFRESH_NOTIFICATIONS = "com.cytavo.campus.refresh.notifications";
	/** 广播未读消息的个数刷新提示UI */
	public static final String ACTION_REFRESH_READ_NOTIFICATIONS = "com.cytavo.campus.refresh.read.notifications";

	/**
	 * Login and logout are separate actions, so a receiver that wants both must add both to its
	 * IntentFilter.
	 */
	public static final String ACTION_LOGIN_SUCCESSFULLY = "com.cytavo.campus.login.successfully";
	public static final String ACTION_LOGOUT_SUCCESSFULLY = "com.cytavo.campus.logout.successfully";

	public static final String ACTION_REFRESH_READ_NOTIFICATIONS_CHANGE = "com.cytavo.campus.refresh.read.notifications_changeMessageSize";
	/* 更新通知栏id */
	public static final int UPDATE_NOTIFICATION_ID = 1001;
	/* Gender选项卡参数值male/female */
	public static final int MALE = 1;
	/**
	 * With MALE at 1 and FEMALE at 2, an int left at its default 0 matches neither code.
	 */
	public static final int FEMALE = 2;
	/* 触摸模式参数值 */
	public static final int NONE = 0;
	/**
	 * A mode field left at the int default 0 reads as NONE.
	 */
	public static final int ZOOM = 1;
	public static final int DRAG = 2;

	/**
	 * Both texts are mixed-case or short words, and matching is case-sensitive, so copy them only
	 * through these constants.
	 */
	public static final String PACKAGE_DELET_MESSAGE = "delet_Message_notic";
	public static final String SUBPOSITION_APPLY = "apply";

	// ///////////package////////////////////////////////
	public static final int PACKAGE_INDEX_WRITTEN_TEST = 96;
	/**
	 * Package ids are fixed ints that do not ascend in declaration order (662 follows 691, 843
	 * follows 998), so treat them as distinct values, not as a sorted range.
	 */
	public static final int PACKAGE_INDEX_RETURNEES_PROJECT = 338;
	public static final int PACKAGE_INDEX_PERSON_ACCOUNT = 380;
	public static final int PACKAGE_INDEX_RESUME = 449;
	public static final int PACKAGE_INDEX_EMPLOYMENT_AGREEMENT = 520;
	public static final int PACKAGE_INDEX_JOB_HUNTING_TRAPS = 541;
	public static final int PACKAGE_INDEX_INTERVIEW = 648;
	public static final int PACKAGE_INDEX_COVER_LETTER = 678;
	public static final int PACKAGE_INDEX_JOB_SEARCH_ETIQUETTE = 680;
	public static final int PACKAGE_INDEX_SIGN_CONTRACT = 691;
	public static final int PACKAGE_INDEX_APPLY_FROM_PERSON = 662;
	public static final int PACKAGE_INDEX_SALARY = 889;
	public static final int PACKAGE_INDEX_CAREER_PLANNING = 998;
	public static final int PACKAGE_INDEX_APPLY_ONLINE = 843;

	/* 下拉刷新参数 */
	public static final int REFRESH = 0;
	/**
	 * Refresh modes 0, 1 and 2 overlap numerically with the touch and gender codes, so compare a
	 * value only against the group it came from.
	 */
	public static final int PULL_DOWN_TO_REFRESH = 1;
	public static final int PULL_UP_TO_REFRESH = 2;
	/* 预览图尺寸 */
	public static final int THUMBNAIL_HEIGHT = 98;
	/**
	 * Width 135 against height 98 gives a ratio of about 1.38; HEIGHT is declared first, so keep
	 * the argument order straight when passing both.
	 */
	public static final int THUMBNAIL_WIDTH = 135;

}
