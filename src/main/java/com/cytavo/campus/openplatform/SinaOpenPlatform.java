package com.cytavo.campus.openplatform;

import android.net.Uri;

/**
 * 新浪微博: builds the OAuth 2 authorisation page. After the user agrees, the page goes to
 * REDIRECT_URI with access_token, expires_in and uid (OauthWebviewUI catches it, LoginUI reads it).
 */
public class SinaOpenPlatform {

	/** The app key is a placeholder that has to be replaced before Sina accepts the app. */
	static final String APP_KEY = "YOUR_SINA_APP_KEY";
	static final String REDIRECT_URI = "http://cytavo.com";
	static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";

	/**
	 * @param scopes unused: the callers ask for no permissions beyond the default ones
	 */
	public String generateUrl(String[] scopes) {
		// The same token flow as Renren, but with no scope parameter. Under OAuth 2, redirect_uri
		// has to match the one registered for APP_KEY, or the page is refused.
		return Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", APP_KEY)
				.appendQueryParameter("redirect_uri", REDIRECT_URI)
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("display", "mobile")
				.build().toString();
	}
}
