/*
 * One job entry from a job list reply. Only uid and jid can be set, and the rest are read through
 * getters. city and positionIndustry may hold several ids joined by commas, so one entry can name
 * more than one city or industry, while positionFunction and salary each hold one id.
 */
package com.cytavo.campus.bean;

/**
 * 职位列表项（positionList的一项）
 */
public class SubPosition {

	private String uid;

	/** 职位id */
	private String jid;

	/** 职位名称 */
	private String name;

	private String corpName;

	private String corpLogo;

	/** 城市id，逗号分隔 */
	private String city;

	/** 行业id，逗号分隔 */
	private String positionIndustry;

	/** 职能id */
	private String positionFunction;

	/** 薪资id */
	private String salary;

	private long startDate;

	private long updateDate;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getCorpLogo() {
		return corpLogo;
	}

	public String getCity() {
		return city;
	}

	public String getPositionIndustry() {
		return positionIndustry;
	}

	public String getPositionFunction() {
		return positionFunction;
	}

	public String getSalary() {
		return salary;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

}
