/*
 * Read-only recommendation entry with image URL, type, title and link; it has getters only and no
 * setters.
 */
package com.cytavo.campus.bean;

/**
 * 首页推荐（banner）项
 */
public class RecommendRecrBeen {

	private String imageUrl;

	/** "100" 表示用WebView打开httpUrl */
	private String type;

	private String title;

	private String httpUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

}
