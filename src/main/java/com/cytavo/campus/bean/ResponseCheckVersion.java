/*
 * Holds a version-check reply on top of ResponseBean's fields: the offered version number, a
 * download location, a feature description and whether the upgrade is forced.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 检查版本是否需要升级返回
 *
 */
public class ResponseCheckVersion extends ResponseBean implements Serializable{
	private static final long serialVersionUID = -2282513794333363513L;
	/**
	 * 版本号
	 */

	private String version_no;
	/**
	 * 下载地址
	 */
	private String url;
	/**
	 * 新特性
	 */
	private String new_feature;

	/**
	 *是否强制升级
	 */
	private boolean forceFlag;

	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	/**
	 * Static accessor that only returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNew_feature() {
		return new_feature;
	}

	public void setNew_feature(String new_feature) {
		this.new_feature = new_feature;
	}

	/**
	 * Reads false when the flag was never set, since a boolean field starts false.
	 */
	public boolean isForceFlag() {
		return forceFlag;
	}

	public void setForceFlag(boolean forceFlag) {
		this.forceFlag = forceFlag;
	}
}
