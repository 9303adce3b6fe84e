/*
 * Mutable push setting with an int tag and flag; nothing here checks the values against the listed
 * codes.
 */
package com.cytavo.campus.bean;

/**
 * 推送设置项：tag 推送类型（1宣讲会，2校园招聘，3职位，6讨论回复），flag 1开 0关
 */
public class PushBeen {

	private int tag;

	private int flag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
