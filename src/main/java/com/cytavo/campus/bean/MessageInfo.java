/*
 * Represents one row of the local message table and moves it between memory and the database.
 * Setters fill the fields, getFormatTime renders the receive time as month-day, and
 * toContentValues maps the stored fields to the column names in the nested MessageMeta. The owning
 * user id is not held in a field; it is read from CampusApp when the values are built. isSelected
 * and jid are never written to ContentValues. MessageMeta also lists the int message type codes.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

import com.cytavo.campus.CampusApp;

import java.io.Serializable;
import java.util.Calendar;

/*
 * 消息表中的实体
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1457678061125655038L;
	private String id;
	private String logoUrl;
	private String title;
	private String content;
	/**
	 * Treated as milliseconds by Calendar.setTimeInMillis in getFormatTime, and written unchanged
	 * to the receive time column.
	 */
	private long receiveTime;
	/**
	 * Held as a String, although MessageMeta's type codes are ints, so comparing the two requires
	 * a conversion.
	 */
	private String messageType;
	private boolean isRead;
	private String corpId;
	private String corpName;
	private String avatar30;//头像
	private String sourceContent;//old content
	private String invitationId;
	private String sourceId;
	private String multiFlag;//多企业标识
	private String jid;
	
	/**
	 * Selection flag that starts false; toContentValues does not save it, so it is lost when a row
	 * is reloaded from the table.
	 */
	private boolean isSelected=false;
	
	
	
	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getAvatar30() {
		return avatar30;
	}

	public void setAvatar30(String avatar30) {
		this.avatar30 = avatar30;
	}

	public String getMultiFlag() {
		return multiFlag;
	}

	public void setMultiFlag(String multiFlag) {
		this.multiFlag = multiFlag;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getId() {
		return id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public String getMessageType() {
		return messageType;
	}

	public boolean isRead() {
		return isRead;
	}

	public String getCorpId() {
		return corpId;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}
	
	/**
	 * Calendar.MONTH counts from zero, hence the +1. Day and month are not zero-padded and the
	 * year is dropped, so a receive time on 5 March gives "3-5" and one on 12 November gives
	 * "11-12". Calendar.getInstance uses the device's default time zone, so the same receiveTime
	 * can print a different day under another zone setting.
	 */
	public String getFormatTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(receiveTime);
		int month = calendar.get(Calendar.MONTH )+1;
		int day = calendar.get(Calendar.DATE );
		StringBuilder sb = new StringBuilder();
		sb.append(month).append("-").append(day);
		return sb.toString();
	}

	/**
	 * Builds the column map for one message row, keyed by the MessageMeta column names. isRead is
	 * stored as 1 or 0, and null string fields are put as null values. The uid column is read from
	 * CampusApp.getUId() at call time, so the row belongs to whichever user is current when this
	 * runs.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_UID, CampusApp.getUId());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_ID, getId());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_PIC, getLogoUrl());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_TITLE,getTitle());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_CONTENT, getContent());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_RECEIVE_TIME,getReceiveTime());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_TPYE, getMessageType());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_ISREAD, isRead()?1:0);
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_CORP_ID, getCorpId());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_CORP_NAME, getCorpName());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_AVATAR30, getAvatar30());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_SOURECONTENT, getSourceContent());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_SOURCE_ID, getSourceId());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_INVITATION_ID, getInvitationId());
		values.put(MessageMeta.TABLE_COLUMN_MESSAGE_MULTI_FLAG, getMultiFlag());
		return values;
	}

	/**
	 * These strings are the column keys that toContentValues writes. The one for source content is
	 * mixed case, message_sourceContent, unlike the rest, which are all lower case.
	 */
	public static class MessageMeta {
		/**
		 * 与用户相关的信息
		 */
		public static final String TABLE_COLUMN_MESSAGE_UID = "message_uid";
		
		public static final String TABLE_COLUMN_MESSAGE_ID = "message_id";

		public static final String TABLE_COLUMN_MESSAGE_PIC = "message_pic";

		public static final String TABLE_COLUMN_MESSAGE_TITLE = "message_title";

		public static final String TABLE_COLUMN_MESSAGE_CONTENT = "message_content";

		public static final String TABLE_COLUMN_MESSAGE_RECEIVE_TIME = "message_receive_time";

		public static final String TABLE_COLUMN_MESSAGE_TPYE = "message_type";

		public static final String TABLE_COLUMN_MESSAGE_ISREAD = "message_isread";

		public static final String TABLE_COLUMN_MESSAGE_CORP_ID = "message_corp_id";

		public static final String TABLE_COLUMN_MESSAGE_CORP_NAME = "message_corp_name";

		public static final String TABLE_COLUMN_MESSAGE_AVATAR30 = "message_avatar30";
		
		public static final String TABLE_COLUMN_MESSAGE_SOURECONTENT = "message_sourceContent";
		
		public static final String TABLE_COLUMN_MESSAGE_SOURCE_ID ="message_source_id";
		
		public static final String TABLE_COLUMN_MESSAGE_INVITATION_ID ="message_invitation_id";
		
		public static final String TABLE_COLUMN_MESSAGE_MULTI_FLAG = "message_multi_flag";

		/**
		 * 消息类型
		 */
		public static final int MESSAGE_TYPE_RELEASE_CAREER_TALK = 0;

		public static final int MESSAGE_TYPE_RELEASE_STRATEGY = 1;

		public static final int MESSAGE_TYPE_SCHOOL_RECRUIT_INFORMATION_RELEASE_UPDATE = 2;

		public static final int MESSAGE_TYPE_RECRUITMENT_PROGRESS_STATUS = 3;

		public static final int MESSAGE_TYPE_DISCUSSION_REPLY = 4;
		
		public static final int MESSAGE_TYPE_POSITION_INVITED = 5;

		public static final int MESSAGE_TYPE_CAREER_TALK_INVITED = 6;

		public static final int MESSAGE_TYPE_PROJECT_INVITED = 7;

		public static final int MESSAGE_TYPE_CAREER_TALK_APPLY_REMIND = 8;

		public static final int MESSAGE_TYPE_LATEST_RECR_INFORMATION = 9;

		public static final int MESSAGE_TYPE_LATEST_CAREER_INFOMATION = 10;
	}
}
