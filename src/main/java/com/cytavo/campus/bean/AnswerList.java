/*
 * Response bean for a topic's answers. It carries the answer list together with the topic's own
 * header data: content, title, creation date, author name and picture. It also holds the topic's
 * picture sources and attachments. Each accessor only reads or writes its field, and every field
 * stays null, or 0 for the date, until a setter fills it.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

public class AnswerList extends ResponseBean {

    private ArrayList<ReceivedAnswerInfo> answerList;

    private String  topicContent;
    
    private String  topicTile;
    
    /**
     * Kept as a long; 0 until set.
     */
    private long topicCreateDate;
    
    private String topicAuthorName;
    
    private String topicAuthorPic;
    
    /**
     * Reuses the ImageInfo type nested in EnterpriseInfo to describe each picture.
     */
    private ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs;
    
    private ArrayList<Attachment> attachmentList;

    public ArrayList<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getTopicAuthorName() {
        return topicAuthorName;
    }

    public void setTopicAuthorName(String topicAuthorName) {
        this.topicAuthorName = topicAuthorName;
    }

    public String getTopicAuthorPic() {
        return topicAuthorPic;
    }

    public void setTopicAuthorPic(String topicAuthorPic) {
        this.topicAuthorPic = topicAuthorPic;
    }

    public long getTopicCreateDate() {
        return topicCreateDate;
    }

    public void setTopicCreateDate(long topicCreateDate) {
        this.topicCreateDate = topicCreateDate;
    }

    public String getTopicTile() {
        return topicTile;
    }

    public void setTopicTile(String topicTile) {
        this.topicTile = topicTile;
    }

    public ArrayList<EnterpriseInfo.ImageInfo> getPictureSrcs() {
        return pictureSrcs;
    }

    public void setPictureSrcs(ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs) {
        this.pictureSrcs = pictureSrcs;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public ArrayList<ReceivedAnswerInfo> getAnswerList() {
        return answerList;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setAnswerList(ArrayList<ReceivedAnswerInfo> answerList) {
        this.answerList = answerList;
    }

}
