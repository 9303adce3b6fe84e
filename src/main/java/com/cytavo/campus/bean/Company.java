/*
 * Invitation company entry that can write itself as JSON.
 */
package com.cytavo.campus.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 邀请函中的公司
 */
public class Company implements Serializable, JSONSerializable {

	private static final long serialVersionUID = -4318525167394530871L;

	private String name;

	/** 在招职位数 */
	private int positionNum;

	public String getName() {
		return name;
	}

	public int getPositionNum() {
		return positionNum;
	}

	@Override
	public JSONObject serialize() {
		JSONObject obj = new JSONObject();
		// companyname is left out when name is null, but positionnum is always written, so a null
		// name with 3 positions gives {"positionnum":3}.
		if (name != null) {
			obj.put("companyname", name);
		}
		obj.put("positionnum", positionNum);
		return obj;
	}

}
