/*
 * Plain data holder for one job posting: ids, company facts, dates, salary range, internship
 * details and status flags, each exposed through a getter and setter pair. No method here checks
 * or converts a value. Every field is stored exactly as given and stays at the Java default (0,
 * false or null) until set. Several facts are held twice in different forms, such as headCount and
 * headCountStr, and setting one never updates the other.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

public class JobBean implements Serializable {

	private String cid;

	private String city;

	/**
	 * createDate, endDate, startDate and updateDate are raw long values. startDateStr and
	 * updateDateStr are separate text fields, and no code here converts between the two forms.
	 */
	private long createDate;

	private boolean deleted;

	private String department;

	private String email;

	private long endDate;

	/**
	 * headCount and headCountStr are set independently, and nothing in this class keeps them in
	 * step.
	 */
	private int headCount;

	private String intro;

	private int isIntern;// 0 普通（全职）； 1 实习

	/**
	 * setKind accepts any int, so a value outside the 1 to 3 range listed in the comment is stored
	 * unchanged.
	 */
	private int kind;// 招聘类型 1 初级专业/职员；2 中级管理/中层干部；3 高级管理/高级经理

	private int status;// 禁用状态

	private boolean normal;// 正常招聘信息？

	private boolean stop;// 是否需要暂停发布

	private boolean reject;// 审核不通过

	private long seq;

	private String jid;

	private int positionExperience;

	private String corpName;// 公司名称

	private int validity;

	private String name;

	/**
	 * salary and salaryEnd are Strings, not numbers, so comparing or ordering salary ranges
	 * requires parsing outside this class.
	 */
	private String salary;

	private String salaryEnd;

	private String welfare;

	/**
	 * type and isIntern both distinguish full-time from internship posts, but they use different
	 * codes (1/2 here, 0/1 for isIntern) and are separate fields. Setting one does not change the
	 * other.
	 */
	private int type;// JobType 1全职招聘 2实习生招聘

	private long uid;

	private long updateDate;

	private String title;

	/**
	 * valid, expired, deleted, stop, reject and normal are independent booleans; no method
	 * combines them into a single status, so callers must check each flag they rely on.
	 */
	private boolean valid;

	//1紧急
	private int displayType;

	private boolean expired;

	private String positionIndustry;

	private String positionFunction;

	private long startDate;

	private boolean crawlJob;

	private boolean onlineApplyJob;

	private boolean c2CJob;

	/**
	 * A long stored as given; nothing in this class recomputes it as time passes.
	 */
	private long postMinutesRelateToCurrentTime;

	/**
	 * corpScale, corpQuality and corpRank are int codes kept as given; no mapping from code to
	 * text lives in this class.
	 */
	private int corpScale;

	private int corpQuality;

	private int corpRank;

	private String industry;

	/**
	 * setPostStatus does not check that the value lies within the three codes listed in the
	 * comment.
	 */
	private int postStatus;// 岗位投递状况 1从未发送过 2已经发送过，可操作 3发送过也操作过，已上传第三代简历或编辑第三代简历

	private String cvEng;

	private String corpad;

	private String projectTag;

	private String headCountStr;

	private String startDateStr;

	private String updateDateStr;

	private String profession;// 实习岗位类型

	/**
	 * internshipDays is counted in days per its comment. internshipPeriod has no stated unit and
	 * is a separate value that is never derived from internshipDays.
	 */
	private int internshipDays;// 实习时长，单位天

	private int internshipPeriod;

	private boolean weiZhaoPinJob;

	private int intentionValue;

	private boolean showByCorp;

	// 校招状态
	private int recruitType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNormal() {
		return normal;
	}

	public void setNormal(boolean normal) {
		this.normal = normal;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPositionFunction() {
		return positionFunction;
	}

	public void setPositionFunction(String positionFunction) {
		this.positionFunction = positionFunction;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getPositionExperience() {
		return positionExperience;
	}

	public void setPositionExperience(int positionExperience) {
		this.positionExperience = positionExperience;
	}

	public String getPositionIndustry() {
		return positionIndustry;
	}

	public void setPositionIndustry(String positionIndustry) {
		this.positionIndustry = positionIndustry;
	}

	public boolean isCrawlJob() {
		return crawlJob;
	}

	public void setCrawlJob(boolean crawlJob) {
		this.crawlJob = crawlJob;
	}

	public boolean isOnlineApplyJob() {
		return onlineApplyJob;
	}

	public void setOnlineApplyJob(boolean onlineApplyJob) {
		this.onlineApplyJob = onlineApplyJob;
	}

	public boolean isC2CJob() {
		return c2CJob;
	}

	public void setC2CJob(boolean c2cJob) {
		this.c2CJob = c2cJob;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getCorpScale() {
		return corpScale;
	}

	public void setCorpScale(int corpScale) {
		this.corpScale = corpScale;
	}

	public int getCorpQuality() {
		return corpQuality;
	}

	public void setCorpQuality(int corpQuality) {
		this.corpQuality = corpQuality;
	}

	public int getCorpRank() {
		return corpRank;
	}

	public void setCorpRank(int corpRank) {
		this.corpRank = corpRank;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Returns the raw int rather than a boolean, so callers compare it against 0 or 1 themselves.
	 */
	public int getIsIntern() {
		return isIntern;
	}

	public void setIsIntern(int isIntern) {
		this.isIntern = isIntern;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getHeadCount() {
		return headCount;
	}

	public void setHeadCount(int headCount) {
		this.headCount = headCount;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSalaryEnd() {
		return salaryEnd;
	}

	public void setSalaryEnd(String salaryEnd) {
		this.salaryEnd = salaryEnd;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public int getPostStatus() {
		return postStatus;
	}

	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}

	public String getCvEng() {
		return cvEng;
	}

	public void setCvEng(String cvEng) {
		this.cvEng = cvEng;
	}

	public String getCorpad() {
		return corpad;
	}

	public void setCorpad(String corpad) {
		this.corpad = corpad;
	}

	public String getProjectTag() {
		return projectTag;
	}

	public void setProjectTag(String projectTag) {
		this.projectTag = projectTag;
	}

	public int getInternshipDays() {
		return internshipDays;
	}

	public void setInternshipDays(int internshipDays) {
		this.internshipDays = internshipDays;
	}

	public int getInternshipPeriod() {
		return internshipPeriod;
	}

	public void setInternshipPeriod(int internshipPeriod) {
		this.internshipPeriod = internshipPeriod;
	}

	public int getIntentionValue() {
		return intentionValue;
	}

	public void setIntentionValue(int intentionValue) {
		this.intentionValue = intentionValue;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}

	public String getHeadCountStr() {
		return headCountStr;
	}

	public void setHeadCountStr(String headCountStr) {
		this.headCountStr = headCountStr;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}

	public String getUpdateDateStr() {
		return updateDateStr;
	}

	public void setUpdateDateStr(String updateDateStr) {
		this.updateDateStr = updateDateStr;
	}

	public long getPostMinutesRelateToCurrentTime() {
		return postMinutesRelateToCurrentTime;
	}

	public void setPostMinutesRelateToCurrentTime(long postMinutesRelateToCurrentTime) {
		this.postMinutesRelateToCurrentTime = postMinutesRelateToCurrentTime;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public int getRecruitType() {
		return recruitType;
	}

	public void setRecruitType(int recruitType) {
		this.recruitType = recruitType;
	}

	public boolean isWeiZhaoPinJob() {
		return weiZhaoPinJob;
	}

	public void setWeiZhaoPinJob(boolean weiZhaoPinJob) {
		this.weiZhaoPinJob = weiZhaoPinJob;
	}

	public boolean isShowByCorp() {
		return showByCorp;
	}

	public void setShowByCorp(boolean showByCorp) {
		this.showByCorp = showByCorp;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
}
