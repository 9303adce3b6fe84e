/*
 * Models one strategy download record and maps it to a database row. The constants name the table,
 * its columns and the download state codes, and the fields hold one row's values. getUserValues
 * packs those values into ContentValues for writing.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 下载实体类  与表结构对应
 * 
 *
 */
public class StrategyDownloaderBean implements Serializable {

	/**没有下载*/
	public final static int DOWNLOAD_NONE = -1;
	
	/**初始化*/
	public final static int DOWNLOAD_INIT = 1;
	/**开始下载*/
	public final static int DOWNLOAD_START = 2;
	/**暂停下载*/
	public final static int DOWNLOAD_PAUSE =  3;
	/**等待下载*/
	public final static int DOWNLOAD_WAIT =  0;
	/**下载成功*/
	public final static int DOWNLOAD_SUCCESS = 4;
	/**下载失败*/
	public final static int DOWNLOAD_FAILED = 5;
	/**已经阅读*/
	public final static int DOWNLOAD_ALREADY_READ = 6;
	/**
	 * 表字段名字
	 */
	/**表名**/
	public final static String TABLE_NAME = "strategy_download";
	/**id*/
	public final static String TABLE_COLUMN_ID = "id";
	/**话题ID*/
	public final static String TABLE_COLUMN_TOPIC_ID = "topic_id";
	/**文件名称*/
	public final static String  TABLE_COLUMN_FILE_NAME = "file_name";
	/**下载地址*/
	public final static String  TABLE_COLUMN_URL = "url";
	/**下载状态*/
	public final static String TABLE_COLUMN_DOWN_STATE = "down_state";
	/**文件大小*/
	public final static String TABLE_COLUMN_FILE_SIZE = "file_size";
	/**完成的大小*/
	public final static String TABLE_COLUMN_COMPLETE_SIZE = "complete_size";
	/**保存时间*/
	public final static String TABLE_COLUMN_SAVE_TIME = "save_time";
	/**文章第一张图，用作显示使用*/
	public final static String TABLE_COLUMN_LOGO = "logo";

	/**ID*/
	private int id;
	/**文件来源页*/
	private String page;
	/**来源ID*/
	private String topicId;
	/**文件名称*/
	private String fileName;
	/**文件下载地址**/
	private String url;
	/**第一张图片地址*/
	private String logo;
	/**下载状态*/
	private int downState = DOWNLOAD_WAIT;
	/**文件大小*/
	private long fileSize;
	/**文件已完成部分*/
	private long completeSize;
	/**存储时间*/
	private long saveTime;

	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public long getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Starts as DOWNLOAD_WAIT (0), not DOWNLOAD_NONE (-1) or DOWNLOAD_INIT (1); the state codes do
	 * not rise in lifecycle order, so compare against the named constants rather than by size.
	 */
	public int getDownState() {
		return downState;
	}
	/**
	 * No check is made that the value is one of the DOWNLOAD_ constants.
	 */
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * Starts at 0 along with fileSize; nothing here keeps it at or below fileSize.
	 */
	public long getCompleteSize() {
		return completeSize;
	}
	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}
	/**取得第一张图片地址**/
	public String getLogo() {
		return logo;
	}
	/**设定第一张图片地址**/
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * Builds the column-to-value map for the strategy_download table: eight columns are filled
	 * from the bean, while id and page are not put, so a row written from these values gets no id
	 * from this bean. Null strings are stored as null values, and the int and long fields go in
	 * boxed. Passing null throws NullPointerException at the first getter call.
	 */
	public static ContentValues getUserValues(StrategyDownloaderBean user) {
		// A fresh map on each call, so a caller may add more columns, such as the id, without
		// affecting other calls.
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMN_TOPIC_ID, user.getTopicId());
		values.put(TABLE_COLUMN_FILE_NAME, user.getFileName());
		values.put(TABLE_COLUMN_URL, user.getUrl());
		values.put(TABLE_COLUMN_DOWN_STATE, user.getDownState());
		values.put(TABLE_COLUMN_FILE_SIZE, user.getFileSize());
		values.put(TABLE_COLUMN_COMPLETE_SIZE, user.getCompleteSize());
		values.put(TABLE_COLUMN_SAVE_TIME, user.getSaveTime());
		values.put(TABLE_COLUMN_LOGO, user.getLogo());
		return values;
	}

}
