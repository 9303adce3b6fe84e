/*
 * Base class for things a user can be invited to; each subclass supplies getType, expected to be
 * one of the TYPE_ codes, and getTitle. It holds the shared state: id, company, expiry, state,
 * read flag, progress text and an optional InviteLatter. serialize flattens all of this into one
 * JSONObject. It nests the company and the letter through their own serialize calls and tags the
 * result with record_type from the subclass.
 */
package com.cytavo.campus.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public abstract class Inviteable implements Serializable,JSONSerializable {
	public static final int TYPE_POSITION =1;
	public static final int TYPE_SEMINAR=2;
	public static final int TYPE_PROJECT=3;
	
	public abstract int getType();
	public abstract String getTitle();
	
	private static final long serialVersionUID = -250480839346895700L;
	
	private String id;
	
	private Company company;
	
	private boolean expired;
	
	/**
	 * Starts at -1, so an object whose state was never set still writes -1 rather than 0 when
	 * serialized.
	 */
	private int state=-1;
	
	private InviteLatter inviteLatter;
	
	private boolean readed;
	
	private String progressMsg;
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		return id;
	}
	
	public void setCompany(Company company){
		this.company=company;
	}
	
	public Company getCompany(){
		return company;
	}
	
	public void setExpired(boolean expired){
		this.expired = expired;
	}
	
	public boolean isExpired(){
		return expired;
	}
	
	public void setState(int state){
		this.state=state;
	}
	
	public int getState(){
		return state;
	}
	
	public void setInviteLatter(InviteLatter inviteLatter){
		this.inviteLatter=inviteLatter;
	}
	
	public InviteLatter getInviteLatter(){
		return inviteLatter;
	}
	
	public void setReaded(boolean readed){
		this.readed=readed;
	}
	
	public boolean isReaded(){
		return readed;
	}
	
	public void setProgressMsg(String progressMsg){
		this.progressMsg = progressMsg;
	}
	
	public String getProgressMsg(){
		return progressMsg;
	}

	@Override
	public JSONObject serialize() {
		JSONObject obj=new JSONObject();
		obj.put("id", id);
		// expired is encoded as 1 for true and 2 for false, while readed below uses 1 and 0.
		// Readers of this JSON must keep the two encodings apart.
		obj.put("expired", expired?1:2);
		obj.put("state",state);
		obj.put("readed", readed?1:0);
		if(progressMsg!=null){
			obj.put("progressmsg", progressMsg);
		}
		// Company and letter keys are omitted entirely when null, rather than written as empty
		// objects.
		if(company!=null){
			obj.put("company", company.serialize());
		}
		if(inviteLatter!=null){
			obj.put("invitation", inviteLatter.serialize());
		}
		// record_type comes from the subclass, so each serialized record carries its own code, for
		// example 2 for a subclass returning TYPE_SEMINAR.
		obj.put("record_type", getType());
		return obj;
	}
}
