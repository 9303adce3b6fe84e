/*
 * Contract for authorized requests: fetching a resource, posting key-value content, or posting
 * content with image files listed in picName. Each call takes the OAuth credentials and returns a
 * String, and shutdownConnection closes the connection.
 */
package com.cytavo.compaus.share.tencent;

import com.tencent.weibo.beans.OAuth;

import java.util.List;

import org.apache.http.NameValuePair;

public interface RequestAPI {

	public void shutdownConnection();

	/**
	 * 取用户信息等单一请求使用此方法
	 */
	public abstract String getResource(String url,
			List<NameValuePair> paramsList, OAuth oauth) throws Exception;

	/**
	 * 不带图片使用多组键值的Post请求
	 */
	public abstract String postContent(String url,
			List<NameValuePair> paramsList, OAuth oauth) throws Exception;

	/**
	 * 包含图片时，发送的Post请求
	 */
	public abstract String postFile(String url,
			List<NameValuePair> paramsList, List<NameValuePair> picName,
			OAuth oauth) throws Exception;

}
