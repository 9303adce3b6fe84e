/*
 * Response wrapper that adds one list of RecruitingInfo items to ResponseBean; the list is null
 * until setStrategyList is called.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 求职攻略列表
 */
public class StrategyList extends ResponseBean {

    private ArrayList<RecruitingInfo> strategyList;

    public ArrayList<RecruitingInfo> getStrategyList() {
        return strategyList;
    }

    public void setStrategyList(ArrayList<RecruitingInfo> strategyList) {
        this.strategyList = strategyList;
    }

}
