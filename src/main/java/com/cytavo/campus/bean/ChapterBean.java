/*
 * Node of a chapter tree: a section number, a chapter name and a list of child chapters of the
 * same type, so a whole outline nests. It is Serializable.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 策略章节
 */
public class ChapterBean implements Serializable {

    private int section;

    private String chapterName;

    /**
     * Null until set, so code walking the tree must check before descending.
     */
    private ArrayList<ChapterBean> childSections;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public ArrayList<ChapterBean> getChildSections() {
        return childSections;
    }

    public void setChildSections(ArrayList<ChapterBean> childSections) {
        this.childSections = childSections;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
