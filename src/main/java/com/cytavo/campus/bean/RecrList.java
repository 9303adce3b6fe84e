/*
 * Response bean for a page of RecruitingInfo items. hasMore is an int flag kept as received, and
 * recrList stays null until set.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 招聘信息列表
 *
 */

public class RecrList extends ResponseBean {

	private int hasMore;
	private ArrayList<RecruitingInfo> recrList;

	public int getHasMore() {
		return hasMore;
	}

	public void setHasMore(int hasMore) {
		this.hasMore = hasMore;
	}

	public ArrayList<RecruitingInfo> getRecrList() {
		return recrList;
	}

	public void setRecrList(ArrayList<RecruitingInfo> recrList) {
		this.recrList = recrList;
	}

}
