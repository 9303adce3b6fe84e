/*
 * Declares three share callbacks; an implementer supplies each target's handler.
 */
package com.cytavo.campus.util;

/**
 * 微信，微博，短消息的分享监听器
 * 
 * 
 */
public interface ShareWithFriendsOnClickListener {
	public void onClickWeibo();
	public void onClickWeixin();
	public void onClickMsg();
}
