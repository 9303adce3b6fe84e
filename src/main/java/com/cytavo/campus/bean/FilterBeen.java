/*
 * Mutable filter choice. The condition name is fixed at construction, while the chosen value and
 * its id can change.
 */
package com.cytavo.campus.bean;

/**
 * 筛选条件：条件名（行业、城市…），选中的值和它的id
 */
public class FilterBeen {

	/** 条件名 */
	private String itemName;

	/** 选中的值 */
	private String returnName;

	/** 选中值的id */
	private String id;

	/**
	 * Leaves id null; use the three-argument constructor or setId when an id is known.
	 */
	public FilterBeen(String itemName, String returnName) {
		this.itemName = itemName;
		this.returnName = returnName;
	}

	public FilterBeen(String itemName, String returnName, String id) {
		this.itemName = itemName;
		this.returnName = returnName;
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getReturnName() {
		return returnName;
	}

	public void setReturnName(String returnName) {
		this.returnName = returnName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
