/*
 * Response bean carrying a list of MessageInfo entries; the list stays null until setMessageList
 * is called.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

public class MessageList extends ResponseBean
{
	private ArrayList<MessageInfo> messageList;

	public ArrayList<MessageInfo> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<MessageInfo> messageList) {
		this.messageList = messageList;
	}
	
	
}
