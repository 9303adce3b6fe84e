/*
 * Read-only record of one bound platform with token fields like BindBean's. It has getters only,
 * and the platform code is a String.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 已绑定的第三方平台（bindPlatformList的一项）
 */
public class BindPlatformBean implements Serializable {

	/** 平台（"0"人人，"2"新浪，"4"腾讯） */
	private String bindPlatfrom;

	private String accessToken;

	private String userId;

	private String tokenSecret;

	public String getBindPlatfrom() {
		return bindPlatfrom;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

}
