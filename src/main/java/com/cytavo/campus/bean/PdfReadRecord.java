/*
 * Describes one row of pdf_read_record, holding a topic id and the page reached. getUserValues
 * copies both into ContentValues under their column names.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

/**
 * 更新离线阅读资源列表
 * 
 */
public class PdfReadRecord {
	public static final String TABLE_NAME = "pdf_read_record";
	public static final String TABLE_COLUMN_TOPIC_ID = "topic_id";
	public static final String TABLE_COLUMN_PAGE = "page";
	private String topicId;
	/**
	 * Held as a String, so it is written as text rather than as a number, and a null page is put
	 * as a null value.
	 */
	private String page;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}


	/**
	 * Static method that takes the record as an argument, so passing null throws a
	 * NullPointerException; the table name is not included in the values.
	 */
	public static ContentValues getUserValues(PdfReadRecord pdfReadRecord) {
		ContentValues values = new ContentValues();
		values.put(PdfReadRecord.TABLE_COLUMN_TOPIC_ID,pdfReadRecord.getTopicId());
		values.put(PdfReadRecord.TABLE_COLUMN_PAGE,pdfReadRecord.getPage());
		return values;
	}
}
