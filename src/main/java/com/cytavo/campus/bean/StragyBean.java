/*
 * One entry in a strategy list, pairing the strategy number with its name, both kept as strings.
 */
package com.cytavo.campus.bean;

/**
 * 求职攻略列表项：index 攻略编号，name 名称
 */
public class StragyBean {

	private String index;

	private String name;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
