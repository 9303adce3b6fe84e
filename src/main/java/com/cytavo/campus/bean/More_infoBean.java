/*
 * Serializable project introduction for an invitation, with a title, an info text and a list of
 * images, all settable.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请函的项目介绍（more_info）
 */
public class More_infoBean implements Serializable {

	/** 介绍图片（recr_imgs） */
	private List<ImageBean> imageBean;

	/**
	 * recr_info and recr_title keep their underscore names in both fields and accessors.
	 */
	private String recr_info;

	private String recr_title;

	public List<ImageBean> getImageBean() {
		return imageBean;
	}

	public void setImageBean(List<ImageBean> imageBean) {
		this.imageBean = imageBean;
	}

	public String getRecr_info() {
		return recr_info;
	}

	public void setRecr_info(String recr_info) {
		this.recr_info = recr_info;
	}

	public String getRecr_title() {
		return recr_title;
	}

	public void setRecr_title(String recr_title) {
		this.recr_title = recr_title;
	}

}
