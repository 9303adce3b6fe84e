/*
 * Response bean pairing one SimpleJob with apply and favourite status codes and with counts of
 * strategy and topic items, each exposed through a plain getter and setter.
 */
package com.cytavo.campus.bean;

/**
 * 简化版职位信息
 * 首页推荐列表BEAN
 * 
 */
public class SimpleJobInfoList extends ResponseBean {

    private static final String TAG = SimpleJobInfoList.class.getSimpleName();

    /**
     * Null until setJob is called; the int fields below start at 0 when never set.
     */
    private SimpleJob           job;
    /** 职位申请状态 */
    private int                 applyStatus;
    /** 职位收藏状态 */
    private int                 favStatus;

    /** 求职攻略的个数 */
    private int                 strategyCount;

    /** 职位讨论的个数 */
    private int                 topicCount;

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getStrategyCount() {
        return strategyCount;
    }

    public void setStrategyCount(int strategyCount) {
        this.strategyCount = strategyCount;
    }

    public int getFavStatus() {
        return favStatus;
    }

    public void setFavStatus(int favStatus) {
        this.favStatus = favStatus;
    }

    /**
     * The status is a raw int code; no range is checked here, so any value passed to the setter is
     * kept.
     */
    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public SimpleJob getJob() {
        return job;
    }

    public void setJob(SimpleJob job) {
        this.job = job;
    }

}
