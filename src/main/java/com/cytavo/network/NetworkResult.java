/*
 * Carrier for the outcome of a network call: a string status code, an optional message and an
 * optional payload, set only through the constructors and read through getters.
 */
package com.cytavo.network;

public class NetworkResult {
	/**
	 * Every constructor overwrites this empty default; the no-argument one sets CODE_OK.
	 */
	private String code = "";
	private String message;
	private Object data;

	/**
	 * Codes 0 to 3 are single-digit transport-level outcomes; the six-digit codes below are
	 * business codes.
	 */
	public final static String CODE_OK = "0";
	public final static String CODE_NETERROR = "1";// 网络异常
	public final static String CODE_SERVERERROR = "2";// 服务器异常(服务器返回数据失败，比如返回的不是json字符串等情况)
	public final static String CODE_UNKNOWNERROR = "3";// 未知异常

	public final static String CODE_SYS_ERROR = "100001"; // 系统异常
	public final static String CODE_REGISTER_ERROR = "040101"; // 注册异常
	public final static String CODE_LOGIN_ERROR = "040201"; // 登录异常
	public final static String CODE_INVITE_CLOSED = "050101"; // 公司已关闭微招聘
	public final static String CODE_DICT_EXPIRED = "100003"; // 字典表过期
	public final static String CODE_ILLEGAL_USER = "040401"; // 非法用户
	/**
	 * Not listed in APP_ERRORS, so a lookup in that array does not match a session timeout.
	 */
	public final static String CODE_SESSION_TIMEOUT = "100002"; // 会话过期

	// 业务错误码
	public static final String[] APP_ERRORS = new String[] { CODE_SYS_ERROR,
			CODE_REGISTER_ERROR, CODE_LOGIN_ERROR, CODE_INVITE_CLOSED,
			CODE_DICT_EXPIRED, CODE_ILLEGAL_USER };

	/**
	 * A bare result counts as success, with null message and data.
	 */
	public NetworkResult() {
		code = CODE_OK;
	}

	public NetworkResult(String code) {
		this.code = code;
	}

	public NetworkResult(String code, String msg) {
		this.code = code;
		this.message = msg;
	}

	public NetworkResult(String code, String msg, Object data) {
		this.code = code;
		this.message = msg;
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

}
