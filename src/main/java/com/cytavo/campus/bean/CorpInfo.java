/*
 * Response wrapper that carries a single EnterpriseInfo alongside the shared ResponseBean fields.
 */
package com.cytavo.campus.bean;

/**
 * 企业信息实体类;
 * 包含企业信息实体;
 *
 */
public class CorpInfo extends ResponseBean {
    private EnterpriseInfo corpInfo;

    public EnterpriseInfo getCorpInfo() {
        return corpInfo;
    }

    public void setCorpInfo(EnterpriseInfo corpInfo) {
        this.corpInfo = corpInfo;
    }
}
