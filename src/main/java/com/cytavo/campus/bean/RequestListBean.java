/*
 * Shared parameter object for list requests. It covers paging, search type, city, filter id lists,
 * company, club and school names, and two paging cursors. Callers set only the fields their
 * request uses; unset ints stay 0 and unset Strings stay null.
 */
package com.cytavo.campus.bean;

/**
 * 列表查询的请求参数
 */
public class RequestListBean {

	private String uid;

	/** 页码 */
	private int pageNo;

	/** 页码（部分接口使用） */
	private int pageIndex;

	/** 每页条数 */
	private int pageSize;

	/** 查询类型 */
	private int searchType;

	/**
	 * From searchType on, only the three id-list filters have getters; every other field can be
	 * set but not read here.
	 */
	private int searchIndex;

	/**
	 * cityId and cityName name a single city, separate from the cityIds filter list.
	 */
	private String cityId;

	private String cityName;

	/** 筛选条件：城市id，逗号分隔 */
	private String cityIds;

	/** 筛选条件：专业id，逗号分隔 */
	private String majorIds;

	/** 筛选条件：行业id，逗号分隔 */
	private String industryIds;

	private String corpId;

	private String corpName;

	private String clubName;

	private String schoolName;

	/** 首页列表翻页的游标 */
	private String maxId;

	/** 动态翻页的游标 */
	private int fid;

	private int limit;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * pageNo and pageIndex are separate fields, so setting one does not change the other.
	 */
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityIds() {
		return cityIds;
	}

	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
	}

	public String getMajorIds() {
		return majorIds;
	}

	public void setMajorIds(String majorIds) {
		this.majorIds = majorIds;
	}

	public String getIndustryIds() {
		return industryIds;
	}

	public void setIndustryIds(String industryIds) {
		this.industryIds = industryIds;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
