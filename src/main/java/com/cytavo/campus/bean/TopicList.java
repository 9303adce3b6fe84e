/*
 * Response wrapper that adds a list of TopicInfo items to ResponseBean; the getter returns the
 * same list object that was set, or null if none was.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 话题列表
 *
 */
public class TopicList extends ResponseBean {

    /** 数据list */
    private ArrayList<TopicInfo> topicList;

    /** 得到list */
    public ArrayList<TopicInfo> getTopicList() {
        return topicList;
    }

    /** 设置list */
    public void setTopicList(ArrayList<TopicInfo> topicList) {
        this.topicList = topicList;
    }

}
