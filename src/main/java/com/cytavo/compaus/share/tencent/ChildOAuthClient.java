/*
 * Replaces the library's token calls with GET requests to the open.t.qq.com OAuth endpoints, sent
 * through QHttpClient. Each call signs the URL with getOauthParams, parses the reply into the same
 * OAuth object, and records a parse failure as a status code. Call requestToken first, then
 * accessToken after the user authorizes.
 */
package com.cytavo.compaus.share.tencent;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

public class ChildOAuthClient extends OAuthClient {

	public static final int CONNECTION_TIMEOUT = 5000;

	@Override
	public OAuth requestToken(OAuth oauth) throws Exception {
		
		QHttpClient ht = new QHttpClient();
		String requestUrl = "https://open.t.qq.com/cgi-bin/request_token";
		// No token secret exists yet, so the request is signed with an empty one.
		String src = getOauthParams(requestUrl, "GET", oauth.getOauth_consumer_secret(),
				"", oauth.getParams());
		String result = ht.httpGet(requestUrl, src);

		if (!parseToken(result, oauth)) {
			oauth.setStatus(1);
		}
		return oauth;
	}
	
	/** 
	 * 请在用户授权完成后进行此操作 
	 */
	public OAuth accessToken(OAuth oauth) throws Exception
	{
		QHttpClient ht = new QHttpClient();
		
		String reqUrl = "https://open.t.qq.com/cgi-bin/access_token";
		
		String src = getOauthParams(reqUrl, "GET", 
					oauth.getOauth_consumer_secret(), oauth.getOauth_token_secret(),
					oauth.getAccessParams());
		String rultString = ht.httpGet(reqUrl, src);
		
		if(! parseToken(rultString, oauth)){
			// A failed parse here sets status 3, which differs from the 1 that requestToken sets.
			oauth.setStatus(3);
		}
		
		return oauth;
	}

}
