/*
 * Response bean holding three lists (two of SubPositionBeen, one of SubPosition) plus three int
 * values named for paging; the lists are null and the ints 0 until their setters run.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 订阅列表BEAN
 *
 */
public class SubPositionList extends ResponseBean {

    /**
     * Kept as an int, not a boolean, so callers compare it with a numeric value.
     */
    private int                         hasMore;

    private int                         minFid;
    private int                         maxFid;
    /**
     * resumeApplyList and feedList share the element type SubPositionBeen but are set and read
     * separately.
     */
    private ArrayList<SubPositionBeen> resumeApplyList;
    private ArrayList<SubPositionBeen> feedList;
    private ArrayList<SubPosition>     positionList;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getMinFid() {
        return minFid;
    }

    public void setMinFid(int minFid) {
        this.minFid = minFid;
    }

    public int getMaxFid() {
        return maxFid;
    }

    public void setMaxFid(int maxFid) {
        this.maxFid = maxFid;
    }

    public ArrayList<SubPositionBeen> getResumeApplyList() {
        return resumeApplyList;
    }

    public void setResumeApplyList(ArrayList<SubPositionBeen> resumeApplyList) {
        this.resumeApplyList = resumeApplyList;
    }

    public ArrayList<SubPositionBeen> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<SubPositionBeen> feedList) {
        this.feedList = feedList;
    }

    public ArrayList<SubPosition> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<SubPosition> positionList) {
        this.positionList = positionList;
    }

}
