/*
 * Interview notice holding HR name, avatar URL, phone, address, an id and two long timestamps,
 * which serialize turns into a JSON object with lowercase keys.
 */
package com.cytavo.campus.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * JSONSerializable is met through serialize at the bottom of the class.
 */
public class InterView implements Serializable,JSONSerializable{
    private static final long serialVersionUID = -5473035216175856362L;
    private long id;
    private String hrImgUrl;
    private String hrName;
    private String phone;
    /**
     * Written by setInviteTime, whose name differs from the getter getInvitationTime.
     */
    private long invitationTime;
    private long interviewTime;
    private String address;


    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setHrImgUrl(String url) {
        this.hrImgUrl = url;
    }

    public String getHrImgUrl() {
        return this.hrImgUrl;
    }

    public void setHrName(String name) {
        this.hrName = name;
    }

    public String getHrName() {
        return this.hrName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setInviteTime(long time) {
        this.invitationTime = time;
    }

    public long getInvitationTime() {
        return this.invitationTime;
    }

    public void setInterviewTime(long time) {
        this.interviewTime = time;
    }

    public long getInterviewTime() {
        return this.interviewTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    @Override
    public JSONObject serialize() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            if (this.hrImgUrl != null)
                obj.put("hrimgurl", this.hrImgUrl);
            if (this.hrName != null)
                obj.put("hrname", this.hrName);
            if (this.phone != null)
                obj.put("phone", this.phone);
            obj.put("invitationtime", this.invitationTime);
            obj.put("interviewtime", this.interviewTime);
            if (this.address != null)
                obj.put("address", this.address);
        } catch (Exception e) {
        }
        return obj;
    }
}
