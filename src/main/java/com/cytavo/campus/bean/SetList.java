/*
 * Response wrapper adding one list of PushBeen settings entries to ResponseBean; the list is null
 * until set.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 推送设置列表
 */
public class SetList extends ResponseBean {
    private ArrayList<PushBeen> setList;

    public ArrayList<PushBeen> getSetList() {
        return setList;
    }

    public void setSetList(ArrayList<PushBeen> setList) {
        this.setList = setList;
    }

}
