package com.cytavo.campus.common;

/**
 * Shared string codes for analytics fields. Values are reused across groups, so "2" can mean a
 * seminar list, attention, GPS selection or a share success. A code only has meaning together with
 * the field and group it is sent under, and a value cannot be used to tell groups apart.
 */
public interface Analytics {

	/**
	 * Intent extra key that carries one of the source codes below. The receiver has to read it
	 * against the group the sender chose.
	 */
	public static final String INTENT_KEY_FROM = "from";

	/**
	 * 消息队列start--------------------------------
	 */

	/** 消息队列来自：招聘 */
	public static final String FROM_RECR = "7";

	/** 消息 消息队列来自：招聘——信息流、工种、校园公告 */
	public static final String RECR_FILTER_TYPE_NEWS = "1";
	/** 消息 消息队列来自：招聘——按学校 */
	public static final String RECR_FILTER_TYPE_SCHOOL = "2";

	/** 消息 消息队列来自：招聘——按工种行业 */
	public static final String RECR_FILTER_TYPE_MAJOR = "3";

	/** 消息 消息队列来自：招聘列表页 */
	public static final String FROM_RECR_LIST = "1";
	/** 消息 消息队列来自：招聘搜索页 */
	public static final String FROM_RECR_SEARCH = "2";
	/** 消息队列来自：招聘详情页 */
	public static final String FROM_RECR_DETAIL = "5";

	/** 消息 队列来自 ：宣讲会 */
	public static final String FROM_SEMI_LIST = "2";
	/** 消息 队列来自 ：宣讲会（宣讲会详情页 */
	public static final String FROM_SEMI_DETAIL = "5";
	/** 消息 队列来自 ：宣讲会（按城市 */
	public static final String SEMI_FILTER_TYPE_CITY = "2";
	/** 消息 队列来自 ：宣讲会（按学校 */
	public static final String SEMI_FILTER_TYPE_SCHOOL = "1";
	/** 消息队列来自 ：关注 */
	public static final String FROM_ATTENTION = "2";
	/** 消息 队列来自 ：关注（关注列表页 */
	public static final String FROM_ATTENTION_LIST = "4";
	/** 消息 消息队列来自：关注（关注搜索页 */
	public static final String FROM_ATTENTION_SEARCH = "5";
	/** 消息 消息队列来自 ：消息（消息列表页 */
	public static final String FROM_NOTIFICATION_LIST = "6";
	/** 消息 消息队列来自 ：通知栏消息 */
	public static final String FROM_NOTIFICATION = "3";
	/**
	 * 消息队列end--------------------------------
	 */

	/** 选择城市来源 ：GPS定位 */
	public static final String SELECT_CITY_BY_GPS = "2";
	/** 选择城市来源 ：用户选择 */
	public static final String SELECT_CITY_BY_USER = "1";

	/** 分享来源 ：取消 */
	public static final String SHARE_FROM_MORE_CANCEL = "1";
	/** 分享来源 ：成功 */
	public static final String SHARE_FROM_MORE_SUCCESS = "2";
	/** 分享来源 ：失败 */
	public static final String SHARE_FROM_MORE_FAILED = "3";
	/** 分享来源 ：进入msg */
	public static final String SHARE_FROM_MORE_INTO_MSG = "4";

	/** 人人登陆 */
	public static final String OPEN_PLATFORM_RENREN = "1";
	/** 新浪登陆 */
	public static final String OPEN_PLATFORM_SINA = "2";
	/** 腾讯登陆 */
	public static final String OPEN_PLATFORM_TENCENT = "3";

	/** 登录：帮助 */
	public static final String UI_HELP = "1";
	/** 登录：招聘 */
	public static final String UI_RECR = "2";
	/** 登录：宣讲会 */
	public static final String UI_SEMI = "3";
	/** 登录：关注 */
	public static final String UI_ATTENTION = "4";
	/** 登录：提醒消息 */
	public static final String UI_NOTIFICATION = "5";
	/** 登录：更多 */
	public static final String UI_MORE = "6";

	/** 移动网络 */
	public static final String NETWORK_TYPE_MOBILE = "1";
	/** WiFi网络 */
	public static final String NETWORK_TYPE_WIFI = "2";

	/** res 1成功 */
	public static final String LOGIN_SUCCESS = "1";
	/** res 2失败 */
	public static final String LOGIN_FAILED = "2";
	/** res 0失败 */
	public static final String COLECT_FAILED = "0";

	/** way 1跳转大街 */
	public static final String HREF_TO_CYTAVO = "1";
	/** way 2继续浏览 */
	public static final String HREF_CONTINUE_VISIT = "2";

	/** from 登录 */
	public static final String FROM_LOGIN = "1";
	/** from 公司详情 */
	public static final String FROM_COMPANY_DETAIL = "1";
	/** from 在线招聘 */
	public static final String FROM_COMPANY_RECR = "4";
	/** from 来源通知 */
	public static final String FROM_NOTIFY = "3";
	/** from 来源PUSH */
	public static final String FROM_PUSH = "4";

	/** 职场攻略 状态 等待下载 */
	public static final String STRATEGY_DOWNLOAD_WAIT = "1";
	/** 职场攻略 状态 正在下载 */
	public static final String STRATEGY_DOWNLOADING = "2";
	/** 职场攻略 状态 下载暂停 */
	public static final String STRATEGY_DOWNLOAD_PAUSE = "3";
	/** 职场攻略 状态 下载成功 */
	public static final String STRATEGY_DOWNLOAD_SUCCESS = "4";
	/** 职场攻略 状态 下载失败 */
	public static final String STRATEGY_DOWNLOAD_FAILED = "5";

}
