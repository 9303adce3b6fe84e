/*
 * Carries one user's uid plus a list of companies, each paired with a follow flag, as a request
 * body; the outer class holds the list and the nested static class holds one company entry.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 关注公司请求参数实体类
 */
public class RequestFollowCorp {

    private String                   uid;
    /**
     * Null until setFollowList is called; the getter hands back this same list object, so changes
     * made through it show up here.
     */
    private ArrayList<FollowCorpBean> followList;

    /**
     * @return 用户uid
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return 关注公司集合
     */
    public ArrayList<FollowCorpBean> getFollowList() {
        return followList;
    }

    public void setFollowList(ArrayList<FollowCorpBean> followList) {
        this.followList = followList;
    }

    /**
     * 关注公司实体类
     */
    public static class FollowCorpBean {
        /**
         * 公司ID
         */
        private String corpId;

        /**
         * 是否关注
         */
        private boolean isFollowed;

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public boolean isFollowed() {
            return isFollowed;
        }

        public void setFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }

    }
}
