/*
 * Plain holder for the fields of an answer being posted: user, topic, title, body text and the
 * answer it replies to. Every field is a String that starts null, and nothing is validated or
 * derived.
 */
package com.cytavo.campus.bean;

/**
 * 发送回答的真实信息
 * 
 */
public class PublishAnswerInfo {

	private String uid; // 用户id
	private String topicId; // 主题id
	/**
	 * Getter and setter keep this spelling, answerTitlel.
	 */
	private String answerTitlel;// 主题
	private String content; // 内容
	private String answerTo;// 回答id

	public String getUid() {
		return uid;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getAnswerTitlel() {
		return answerTitlel;
	}

	public String getContent() {
		return content;
	}

	public String getAnswerTo() {
		return answerTo;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setAnswerTitlel(String answerTitlel) {
		this.answerTitlel = answerTitlel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAnswerTo(String answerTo) {
		this.answerTo = answerTo;
	}

}
