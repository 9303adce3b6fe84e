package com.cytavo.campus.bean;

/**
 * 新消息数（getNewMessageCount）的返回
 */
public class NewMessageCountResponse extends ResponseBean {

}
