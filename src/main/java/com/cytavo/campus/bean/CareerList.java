/*
 * Response bean wrapping a list of CareerTalk records, read and written through getCorpList and
 * setCorpList.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

public class CareerList extends ResponseBean {
    private ArrayList<CareerTalk> CareerList;

    public ArrayList<CareerTalk> getCorpList() {
        return CareerList;
    }

    public void setCorpList(ArrayList<CareerTalk> corpList) {
        this.CareerList = corpList;
    }
}
