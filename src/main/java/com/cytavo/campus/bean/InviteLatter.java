/*
 * Holds one invitation letter: the HR sender's image, name and position, a send time and the body
 * text. serialize turns it into a fastjson JSONObject with lowercase keys. It is both
 * Java-serializable and JSONSerializable, so Inviteable can nest it under its invitation key.
 */
package com.cytavo.campus.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class InviteLatter implements Serializable,JSONSerializable{
	private static final long serialVersionUID = 7736109253195176917L;
	
	private long id;
	private String hrImgUrl;
	private String hrName;
	private String hrPositionName;
	private long inviteTime;
	
	private String content;
	
	
	public void setId(long id){
		this.id=id;
	}
	
	public long getId(){
		return id;
	}
	
	public void setHrImgUrl(String hrImgUrl){
		this.hrImgUrl = hrImgUrl;
	}
	
	public String getHrImgUrl(){
		return hrImgUrl;
	}
	
	public void setHrName(String hrName){
		this.hrName = hrName;
	}
	
	public String getHrName(){
		return hrName;
	}
	
	public void setInviteTime(long inviteTime){
		this.inviteTime = inviteTime;
	}
	
	public long getInviteTime(){
		return inviteTime;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return content;
	}
	
	@Override
	public JSONObject serialize() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("id", id);
			if(hrImgUrl!=null)obj.put("hrimgurl", hrImgUrl);
			if(hrName!=null)obj.put("hrname", hrName);
			if(inviteTime!=0)obj.put("invitationtime", inviteTime);
			if(content!=null)obj.put("content", content);
			if(hrPositionName!=null)obj.put("hrpositionname",hrPositionName );
		} catch (Exception e) {
			
		}
		return obj;
	}
	
	/**
	 * @return the hrPositionName
	 */
	public String getHrPositionName() {
		return hrPositionName;
	}

	/**
	 * @param hrPositionName the hrPositionName to set
	 */
	public void setHrPositionName(String hrPositionName) {
		this.hrPositionName = hrPositionName;
	}
	
}
