/*
 * Response wrapper holding two CareerTalk lists, one under positionList and one under recrInfo,
 * each passed through its getter and setter by reference.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

public class CompanyRecrInfoList extends ResponseBean {
    @SuppressWarnings("unused")
	private static final String TAG = CompanyRecrInfoList.class.getSimpleName();
    private ArrayList<CareerTalk> positionList;
    /**
     * Has the same element type as positionList, so the two lists are told apart only by field
     * name.
     */
    private ArrayList<CareerTalk> recrInfo;

    public ArrayList<CareerTalk> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<CareerTalk> positionList) {
        this.positionList = positionList;
    }

    public ArrayList<CareerTalk> getRecrInfo() {
        return recrInfo;
    }

    public void setRecrInfo(ArrayList<CareerTalk> recrInfo) {
        this.recrInfo = recrInfo;
    }
}
