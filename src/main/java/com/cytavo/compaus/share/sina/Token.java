package com.cytavo.compaus.share.sina;

/**
 * A Weibo token read from the platform's answer text (name=value pairs joined by '&'): the value
 * of access_token, or of oauth_token at the request stage.
 */
public class Token {

	private String mToken;

	public Token(String response) {
		if (response == null) {
			return;
		}
		for (String pair : response.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty name are skipped.
			if (eq > 0) {
				String name = pair.substring(0, eq);
				if ("access_token".equals(name) || "oauth_token".equals(name)) {
					// The last access_token or oauth_token pair wins. The value is kept as sent,
					// without URL-decoding.
					mToken = pair.substring(eq + 1);
				}
			}
		}
	}

	public String getToken() {
		return mToken;
	}
}
