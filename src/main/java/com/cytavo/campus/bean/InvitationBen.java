/*
 * Invitation message from an HR contact, holding an id, sending time, HR name, position and avatar
 * URL, body text and an int type, each through a plain getter and setter. InventBen holds one of
 * these in its inivitenBen field.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

public class InvitationBen implements Serializable {
    private String id;
    /**
     * 发出的时间
     * */
    private String invitationtime;
    private String hrname;
    /**
     * The HR contact's position title, set separately from hrname.
     */
    private String hrpositionname;
    /**
     * 头像的url
     * */
    private String hrimgurl;
    /**
     * 内容
     * */
    private String content;
    /**
     * Int code with no range check, which is 0 when never set.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitationtime() {
        return invitationtime;
    }

    public void setInvitationtime(String invitationtime) {
        this.invitationtime = invitationtime;
    }

    public String getHrimgurl() {
        return hrimgurl;
    }

    public void setHrimgurl(String hrimgurl) {
        this.hrimgurl = hrimgurl;
    }

    public String getHrname() {
        return hrname;
    }

    public void setHrname(String hrname) {
        this.hrname = hrname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHrpositionname() {
        return hrpositionname;
    }

    public void setHrpositionname(String hrpositionname) {
        this.hrpositionname = hrpositionname;
    }

}
