/*
 * Response bean holding a list of ChapterBean entries in chapterInfo; the list stays null until it
 * is set, and the class is also marked Serializable.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageChapterListBean extends ResponseBean implements Serializable{
	private ArrayList<ChapterBean> chapterInfo;

	public ArrayList<ChapterBean> getChapterInfo() {
		return chapterInfo;
	}

	public void setChapterInfo(ArrayList<ChapterBean> chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	
}
