/*
 * Response wrapper holding a list of EnterpriseInfo entries, stored and returned as the same
 * ArrayList reference.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 企业列表实体类;
 * 包含企业列表;
 *
 */
public class CorpList extends ResponseBean {
    private ArrayList<EnterpriseInfo> corpList;

    public ArrayList<EnterpriseInfo> getCorpList() {
        return corpList;
    }

    public void setCorpList(ArrayList<EnterpriseInfo> corpList) {
        this.corpList = corpList;
    }
}
