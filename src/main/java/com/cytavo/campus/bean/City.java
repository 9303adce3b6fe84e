/*
 * Mutable city entry for a grouped list. It holds id and name, the group name, a flag for whether
 * this row shows its group header and a location-finished flag. All of these stay 0, null or false
 * until set.
 */
package com.cytavo.campus.bean;

/**
 * 城市
 */
public class City {

	private int id;

	private String name;

	/** 分组名（首字母） */
	private String groupName;

	/** 是否显示分组头 */
	private boolean showGroup;

	/** 定位是否已完成 */
	private boolean location;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isShowGroup() {
		return showGroup;
	}

	public void setShowGroup(boolean showGroup) {
		this.showGroup = showGroup;
	}

	public boolean isLocation() {
		return location;
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

}
