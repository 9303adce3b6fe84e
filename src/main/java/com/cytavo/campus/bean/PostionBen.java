/*
 * Serializable position entry holding id, creation time, name and salary text, all as Strings. It
 * has setters only, so nothing in this class reads the values back.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 邀请函中公司的在招职位（company.positions的一项）
 */
public class PostionBen implements Serializable {

	private String id;

	private String createtime;

	private String positionname;

	private String salary_txt;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public void setSalary_txt(String salary_txt) {
		this.salary_txt = salary_txt;
	}

}
