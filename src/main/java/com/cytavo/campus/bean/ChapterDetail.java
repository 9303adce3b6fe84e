/*
 * Response bean for one chapter's detail: its body as an HTML string plus a list of image entries
 * for that chapter, both null until set.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

public class ChapterDetail extends ResponseBean {

    private String htmlContent;
    private ArrayList<EnterpriseInfo.ImageInfo> strategyChapterImgList;

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public ArrayList<EnterpriseInfo.ImageInfo> getStrategyChapterImgList() {
        return strategyChapterImgList;
    }

    public void setStrategyChapterImgList(ArrayList<EnterpriseInfo.ImageInfo> strategyChapterImgList) {
        this.strategyChapterImgList = strategyChapterImgList;
    }
}
