/*
 * Common part of server replies, extended by reply types such as Strategy and TopicTypeList, which
 * add their own fields to code and message.
 */
package com.cytavo.campus.bean;

/**
 * 服务器返回的公共部分：code为0表示成功，message为提示信息
 */
public class ResponseBean {

	/** 状态码 */
	private int code;

	/** 提示信息 */
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
