/*
 * Holder for one received comment or answer as parsed from a response: author and picture,
 * content, ids, a status code and message, and a creation time in milliseconds. Fields are plain
 * get/set pairs. The only logic, getFormattedTime, turns createDate into a year-month-day string.
 */
package com.cytavo.campus.bean;

import java.util.Calendar;

/**
 * 获取评论的真实信息
 * 
 */
public class ReceivedAnswerInfo {

	private String answerTo; // 回复对象
	private String author; // 发送者

	private String authorPicture;// 发送者图像
	private int code;// 状态码
	private String commentId;// 评论id
	private String content;// 回答内容
	/**
	 * Epoch milliseconds as read by getFormattedTime; it is 0 until set.
	 */
	private long createDate;// 时间

	private String message;// 消息
	private String repliedId;// 消息id
	private String topicId; // 主题id
	private String uid;// 用户id

	public String getAnswerTo() {
		return answerTo;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorPicture() {
		return authorPicture;
	}

	public int getCode() {
		return code;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getMessage() {
		return message;
	}

	public String getRepliedId() {
		return repliedId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getUid() {
		return uid;
	}

	public void setAnswerTo(String answerTo) {
		this.answerTo = answerTo;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorPicture(String authorPicture) {
		this.authorPicture = authorPicture;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRepliedId(String repliedId) {
		this.repliedId = repliedId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Calendar.getInstance() uses the device default time zone, so the same createDate can print a
	 * different day on devices set to other zones.
	 */
	public String getFormattedTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(createDate);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January comes back as 0 and the +1 turns it into 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String year_str = year + "";
		String month_str;
		String day_str;
		// Months and days below 10 get a leading zero, so month 3 and day 7 become 03 and 07. The
		// year is appended as is, with no padding.
		if (month < 10)
			month_str = "0" + month;
		else
			month_str = "" + month;
		if (day < 10)
			day_str = "0" + day;
		else
			day_str = "" + day;
		StringBuilder time = new StringBuilder();
		time.append(year_str);
		time.append("-");
		time.append(month_str);
		time.append("-");
		time.append(day_str);
		return time.toString();
	}

}
