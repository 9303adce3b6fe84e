/*
 * Response carrying the count of new feed entries, kept as a String.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 动态入口相关信息
 */
public class FeedEntryBean extends ResponseBean implements Serializable{

	private static final long serialVersionUID = -2282513794333363513L;

    /**
     * 新的动态数
     */
	private String newFeedCount;

	/**
	 * Returns the raw String unparsed, which is null until set.
	 */
	public String getNewFeedCount() {
		return newFeedCount;
	}

	public void setNewFeedCount(String newFeedCount) {
		this.newFeedCount = newFeedCount;
	}
}
