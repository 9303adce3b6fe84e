/*
 * Parameters for mailing a strategy file to the user: who asks, which file and company, the
 * address to send to and the user's name. The class has setters only, so no method here reads the
 * values back.
 */
package com.cytavo.campus.bean;

/**
 * 发送攻略到邮箱（emailStrategy）的请求参数
 */
public class StrategyEmail {

	private long uid;

	/** 攻略文件id */
	private String tipsId;

	private String corpName;

	/** 用户邮箱 */
	private String email;

	/** 攻略文件下载地址 */
	private String url;

	/** 用户名 */
	private String name;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setTipsId(String tipsId) {
		this.tipsId = tipsId;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

}
