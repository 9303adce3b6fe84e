/*
 * Holds one forum topic's data and renders its creation time as a date string. The fields carry
 * ids, text, author details, reply info and a picture list. getFormatData converts createDate
 * through a Calendar in the default time zone into zero-padded year-month-day text.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 论坛数据
 *
 */
public class TopicInfo implements Serializable {

    private static final long   serialVersionUID = 8014165341816517544L;

    private String              cid;
    private String              pid;
    private String              title;
    private String              content;
    private int                 tagId;
    /**
     * A millisecond timestamp that getFormatData reads as epoch milliseconds; createDateStr is a
     * separate text field that nothing here derives from it.
     */
    private long                createDate;
    private String              createDateStr;
    private String              author;
    private String              authorId;
    private String              authorPicture;
    private long                replyDate;
    /**
     * Held as a String, not a number, so any arithmetic needs a parse by the caller.
     */
    private String              replyCount;

    /**
     * Also a String rather than a boolean.
     */
    private String              isTop;
    /**
     * Null until setPictureSrcs runs; its elements are the ImageInfo type nested in
     * EnterpriseInfo.
     */
    private ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs;

    public ArrayList<EnterpriseInfo.ImageInfo> getPictureSrcs() {
        return pictureSrcs;
    }

    public void setPictureSrcs(ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs) {
        this.pictureSrcs = pictureSrcs;
    }

    private long                lastReplyDate;
    /**
     * Its accessors are isWithAttachment and setWithAttachment; it starts false.
     */
    private boolean             isWithAttachment;

    public String getAuthorGender() {
        return authorGender;
    }

    public void setAuthorGender(String authorGender) {
        this.authorGender = authorGender;
    }

    /**
     * Declared after its accessors, which Java allows anywhere in the class body.
     */
    private String              authorGender;

    public boolean isWithAttachment() {
        return isWithAttachment;
    }

    public void setWithAttachment(boolean isWithAttachment) {
        this.isWithAttachment = isWithAttachment;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public long getLastReplyDate() {
        return lastReplyDate;
    }

    public void setLastReplyDate(long lastReplyDate) {
        this.lastReplyDate = lastReplyDate;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(long replyDate) {
        this.replyDate = replyDate;
    }

    public String getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTagId() {
        return tagId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorPicture() {
        return authorPicture;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorPicture(String authorPicture) {
        this.authorPicture = authorPicture;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * 得到时间串
     */
    public String getFormatData() {
        // Calendar.getInstance uses the default time zone and locale, so the same createDate can
        // format to different days on devices set to different zones.
        final Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTimeInMillis(createDate);
        final int m_year = m_calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1: a stored value of 2 becomes month 3.
        final int m_month = m_calendar.get(Calendar.MONTH) + 1;
        final int m_date = m_calendar.get(Calendar.DATE);
        String mYear = "" + m_year;
        String mMonth = "" + m_month;
        String mDate = "" + m_date;
        // Pads a single-digit month and day to two digits, e.g. month 3 to "03" and day 5 to "05";
        // the year is not padded.
        if (m_month < 10) {
            mMonth = "0" + m_month;
        }
        if (m_date < 10) {
            mDate = "0" + m_date;
        }
        // With createDate left at 0, this gives the epoch's calendar day in the local zone; being
        // a primitive long, createDate can never be null here.
        return mYear + "-" + mMonth + "-" + mDate;
    }

}
