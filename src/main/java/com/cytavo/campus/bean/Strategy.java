/*
 * Reply to the strategy request: the downloadable file's id, address, name and size, an HTML
 * introduction with the pictures it uses, plus the code and message inherited from ResponseBean.
 * The size is kept as a string, and every field except logo has only a getter.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 公司求职攻略（getStrategy）的返回
 */
public class Strategy extends ResponseBean {

	/** 攻略文件id */
	private String tipsId;

	/** 攻略文件（PDF）下载地址 */
	private String url;

	private String fileName;

	/** 文件大小（字节） */
	private String fileSize;

	/** 简介（HTML） */
	private String brief;

	/** 简介中的图片 */
	private ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs;

	/** 公司logo，由客户端设置 */
	private String logo;

	public String getTipsId() {
		return tipsId;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getBrief() {
		return brief;
	}

	public ArrayList<EnterpriseInfo.ImageInfo> getPictureSrcs() {
		return pictureSrcs;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
