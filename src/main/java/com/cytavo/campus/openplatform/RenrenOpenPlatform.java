package com.cytavo.campus.openplatform;

import android.net.Uri;

/**
 * 人人网: builds the OAuth 2 authorisation page. After the user agrees, the page goes to
 * REDIRECT_URI with access_token and expires_in (OauthWebviewUI catches it, LoginUI reads it).
 */
public class RenrenOpenPlatform {

	/** The app key is a placeholder that has to be replaced before Renren accepts the app. */
	static final String APP_KEY = "YOUR_RENREN_APP_KEY";
	static final String REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";
	static final String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";
	/** Asked for always: the shares post news feeds. */
	static final String DEFAULT_SCOPE = "publish_feed";

	/**
	 * @param scopes unused: the callers ask for no permissions beyond DEFAULT_SCOPE
	 */
	public String generateUrl(String[] scopes) {
		// response_type=token makes the redirect carry access_token directly, with no step to
		// exchange a code. Uri.Builder encodes each value, so REDIRECT_URI is passed unescaped.
		return Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", APP_KEY)
				.appendQueryParameter("redirect_uri", REDIRECT_URI)
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("display", "touch")
				.appendQueryParameter("scope", DEFAULT_SCOPE)
				.build().toString();
	}
}
