/*
 * Response wrapper that adds a single list of CareerTalk entries to ResponseBean; the list stays
 * null until setSemiList is called.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 宣讲会列表
 */
public class SemiList extends ResponseBean {
    private ArrayList<CareerTalk> semiList;

    public ArrayList<CareerTalk> getSemiList() {
        return semiList;
    }

    public void setSemiList(ArrayList<CareerTalk> semiList) {
        this.semiList = semiList;
    }

}
