/*
 * Describes one row of the strategy_package table: a package index, its chapter list as a JSON
 * string and a read flag. getUserValues turns a record into ContentValues keyed by the column
 * constants here.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

/**
 * 更新离线阅读资源列表
 *
 */
public class PackageReadRecord {
	public static final String TABLE_NAME = "strategy_package";
	public static final String TABLE_COLUMN_PACKAGE_INDEX = "package_index";
	public static final String TABLE_COLUMN_CHAPTER_LIST = "chapter_list";
	public static final String TABLE_COLUMN_ALREADY_READ = "already_read";
	private int index;
	/**
	 * Kept as raw JSON text; nothing in this class parses or validates it.
	 */
	private String listJson;
	private boolean isRead;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getListJson() {
		return listJson;
	}

	public void setListJson(String listJson) {
		this.listJson = listJson;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Static method that takes the record as an argument, so passing null throws a
	 * NullPointerException. The read flag is stored as 1 or 0: a read record at index 3 gives
	 * package_index 3 and already_read 1. The table name is not part of the returned values.
	 */
	public static ContentValues getUserValues(
			PackageReadRecord packageReadRecord) {
		ContentValues values = new ContentValues();
		values.put(PackageReadRecord.TABLE_COLUMN_PACKAGE_INDEX,
				packageReadRecord.getIndex());
		values.put(PackageReadRecord.TABLE_COLUMN_CHAPTER_LIST,
				packageReadRecord.getListJson());
		if (packageReadRecord.isRead) {
			values.put(PackageReadRecord.TABLE_COLUMN_ALREADY_READ, 1);
		} else {
			values.put(PackageReadRecord.TABLE_COLUMN_ALREADY_READ, 0);
		}
		return values;
	}
}
