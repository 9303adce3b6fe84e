/*
 * Holds fields that describe the device and the app, and renders them, through toString, as one
 * tab-separated line ending in a newline. Ten columns are written in field order, from app name
 * through resolution. NULL stands in for empty values, so the column count stays fixed.
 */
package com.cytavo.analytics.bean;

import android.text.TextUtils;

/**
 * @ClassName: HeaderObj
 * @Description: TODO(启动对象集)
 * 
 */
public class HeaderObj {
	private String appName;
	private String appVersion;
	private String imei;
	private String osName;
	private String osVersion;
	private String market;
	private String httpVersion;
	private String manufacturer;
	private String product;
	private String resolution;

	/**
	 * Builds the line in a StringBuffer in this column order: appName, appVersion, imei, osName,
	 * osVersion, market, httpVersion, manufacturer, product, resolution.
	 */
	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();
		// appName is appended with no empty check, unlike the other nine fields. A null appName
		// writes the text null, and an empty one leaves the first column blank.
		builder.append(appName).append("\t");
		// Each remaining field follows the same rule: TextUtils.isEmpty covers both null and "",
		// and either case writes NULL.
		if (TextUtils.isEmpty(appVersion)) {
			builder.append("NULL");
		} else {
			builder.append(appVersion);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(imei)) {
			builder.append("NULL");
		} else {
			builder.append(imei);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(osName)) {
			builder.append("NULL");
		} else {
			builder.append(osName);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(osVersion)) {
			builder.append("NULL");
		} else {
			builder.append(osVersion);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(market)) {
			builder.append("NULL");
		} else {
			builder.append(market);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(httpVersion)) {
			builder.append("NULL");
		} else {
			builder.append(httpVersion);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(manufacturer)) {
			builder.append("NULL");
		} else {
			builder.append(manufacturer);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(product)) {
			builder.append("NULL");
		} else {
			builder.append(product);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(resolution)) {
			builder.append("NULL");
		} else {
			builder.append(resolution);
		}
		// The trailing newline makes each rendered header a complete line by itself. Values are
		// not escaped, so a tab inside a field adds a column.
		builder.append("\n");
		return builder.toString();
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getHttpVersion() {
		return httpVersion;
	}

	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

}
