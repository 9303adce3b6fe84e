/*
 * First-level list item with its own id, the combined ids string, a name and its second-level
 * items.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 两级列表的一级项（城市、专业、行业…），sub为它的二级项
 */
public class ItemBean {

	private int id;

	/** 本项及其二级项的id，逗号分隔 */
	private String ids;

	private String name;

	private ArrayList<SubClass> sub;

	/**
	 * Created eagerly and never replaced, so getSubClass never returns null, unlike getSub, which
	 * stays null until setSub is called.
	 */
	private SubClass subClass = new SubClass();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SubClass> getSub() {
		return sub;
	}

	public void setSub(ArrayList<SubClass> sub) {
		this.sub = sub;
	}

	public SubClass getSubClass() {
		return subClass;
	}

}
