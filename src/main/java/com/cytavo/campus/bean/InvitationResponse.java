/*
 * Response wrapper that adds one int count, postNum, to the shared ResponseBean fields.
 */
package com.cytavo.campus.bean;

public class InvitationResponse  extends ResponseBean{

    private int postNum;

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }
}
