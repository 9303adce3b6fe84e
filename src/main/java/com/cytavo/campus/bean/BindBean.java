/*
 * Serializable holder of one third-party authorization together with the local account the user
 * typed.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 第三方平台授权信息，绑定账号登录（bindAndLogin）时作为参数发送
 */
public class BindBean implements Serializable {

	/** 第三方平台用户id */
	private String userId;

	/** 平台（0人人，2新浪，4腾讯） */
	private int platform;

	private String accessToken;

	/**
	 * Kept as a String and never parsed into a number or date here.
	 */
	private String expires_in;

	private String tokenSecret;

	private String verifier;

	/** 输入的账号（邮箱或手机） */
	private String email;

	/**
	 * email, mobile, loginType and password have setters only; nothing in this class reads them
	 * back.
	 */
	private String mobile;

	/** 登录类型（0邮箱，1手机） */
	private String loginType;

	private String password;

	/** 提示信息 */
	private String message;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Platform code as an int, while BindPlatformBean keeps the same codes as Strings.
	 */
	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getVerifier() {
		return verifier;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * message can be both set and read, unlike the credential fields above.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
