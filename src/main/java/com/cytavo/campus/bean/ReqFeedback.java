/*
 * Write-only request object for feedback. uid, email, mobile_no and content have setters but no
 * getters, so the class itself never reads them.
 */
package com.cytavo.campus.bean;

/**
 * 意见反馈的请求参数
 */
public class ReqFeedback {

	private String uid;

	private String email;

	private String mobile_no;

	private String content;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
