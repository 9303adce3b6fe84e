/*
 * Response bean holding the third-party platforms bound to an account; it exposes only a getter.
 */
package com.cytavo.campus.bean;

import java.util.List;

/**
 * 账号绑定的第三方平台信息
 */
public class AccountBean extends ResponseBean {

	/** 绑定平台集合 */
	private List<BindPlatformBean> bindPlatformList;

	public List<BindPlatformBean> getBindPlatformList() {
		return bindPlatformList;
	}

}
