/*
 * One item shared by two lists, a followed company's feed and the user's application records. It
 * carries ids for a job, a recruitment notice and a talk, company and place details, the feed type
 * and the HR feedback status. Only uid and jid have setters, and everything else is read through
 * getters.
 */
package com.cytavo.campus.bean;

/**
 * 关注公司的动态（feedList）及职位申请记录（resumeApplyList）的一项
 */
public class SubPositionBeen {

	private String uid;

	/** 职位id */
	private String jid;

	/** 职位名称（申请记录） */
	private String jobName;

	/** 动态类型：52、53 招聘信息，54、55 宣讲会，58 职位 */
	private String feedType;

	/** 招聘信息id */
	private String pid;

	/** 宣讲会id */
	private String scheduleId;

	private String title;

	private String corpId;

	private String corpName;

	private String corpLogo;

	/** 城市id */
	private String city;

	private String place;

	private String salary;

	private String industry;

	private String jobClass;

	/** HR处理状态：0已投递，1已查看，2已收藏，3不合适，4已通知 */
	private int feedBack;

	private long createDate;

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

	public String getJobName() {
		return jobName;
	}

	/**
	 * The type code is returned as text, so a check must compare against strings such as "52", not
	 * against numbers.
	 */
	public String getFeedType() {
		return feedType;
	}

	public String getPid() {
		return pid;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public String getTitle() {
		return title;
	}

	public String getCorpId() {
		return corpId;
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

	public String getPlace() {
		return place;
	}

	public String getSalary() {
		return salary;
	}

	public String getIndustry() {
		return industry;
	}

	public String getJobClass() {
		return jobClass;
	}

	/**
	 * HR status as an int, one of the five codes listed on the field.
	 */
	public int getFeedBack() {
		return feedBack;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

}
