/*
 * A NameValuePair list whose add stores a pair only if QStrOperate.hasValue accepts its value;
 * otherwise it returns false and stores nothing.
 */
package com.cytavo.compaus.share.tencent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class QArrayList extends ArrayList<NameValuePair> {


	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(NameValuePair object) {
		if (QStrOperate.hasValue(object.getValue())) {
			return super.add(object);
		}
		return false;
	}
}
