/*
 * Request parameters for advanced search: paging values, a search type choosing between
 * recruitment notices and jobs, and text filters for keyword, place, major, industry, job kind,
 * function, pay and degree. Only pageIndex has a getter, and no method of the class reads any
 * other field back.
 */
package com.cytavo.campus.bean;

/**
 * 高级搜索（advancedSearch）的请求参数
 */
public class RequestSearchBean {

	private String uid;

	/**
	 * Page number of the wanted results, the one field that can be read back as well as set.
	 */
	private int pageIndex;

	private int pageSize;

	/** 0 招聘信息，1 职位 */
	private int searchType;

	/** 关键字 */
	private String keyWord;

	private String city;

	private String major;

	private String industry;

	/** 职位类型 */
	private String jobType;

	/** 职能 */
	private String jobfuntion;

	private String salary;

	private String degree;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setJobfuntion(String jobfuntion) {
		this.jobfuntion = jobfuntion;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

}
