/*
 * Stand-in for OAuthClient of the Tencent Weibo SDK (no registry serves it). Signing the OAuth 1.0a
 * parameters (HMAC-SHA1, RFC 5849) and reading a token answer only shape data and are done for
 * real. The request-token call to the service answers as the service does for a client it has not
 * authorised: no token, status 1.
 */
package com.tencent.weibo.utils;

import android.util.Base64;

import com.tencent.weibo.beans.OAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

public class OAuthClient {

	public OAuthClient() {
	}

	/** The service is not reachable from here, so no request token is issued (status 1). */
	public OAuth requestToken(OAuth oauth) throws Exception {
		// Unlike the SDK's client, which asks the service for a request token over HTTP, this
		// sends nothing; the token, secret and message stay as they were.
		oauth.setStatus(1);
		return oauth;
	}

	/**
	 * Signs the parameters for a request to url with httpMethod and returns them as a query string
	 * (sorted, percent-encoded), followed by oauth_signature.
	 */
	public String getOauthParams(String url, String httpMethod, String consumerSecret,
			String tokenSecret, List<NameValuePair> params) throws Exception {
		List<String[]> pairs = new ArrayList<String[]>();
		if (params != null) {
			for (NameValuePair p : params) {
				pairs.add(new String[] { encode(p.getName()), encode(p.getValue()) });
			}
		}
		Collections.sort(pairs, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder query = new StringBuilder();
		for (String[] pair : pairs) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(pair[0]).append('=').append(pair[1]);
		}
		String base = httpMethod.toUpperCase() + "&" + encode(url) + "&" + encode(query.toString());
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		if (query.length() > 0) {
			query.append('&');
		}
		return query.append("oauth_signature=").append(encode(signature)).toString();
	}

	/**
	 * Reads a token answer (name=value pairs joined by '&'); keeps the answer as the message and
	 * the token and secret when both are there.
	 */
	public boolean parseToken(String response, OAuth oauth) {
		if (response == null || response.length() == 0) {
			return false;
		}
		oauth.setMsg(response);
		String token = null;
		String secret = null;
		for (String pair : response.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if ("oauth_token".equals(name)) {
				token = value;
			} else if ("oauth_token_secret".equals(name)) {
				secret = value;
			}
		}
		if (token == null || token.length() == 0 || secret == null || secret.length() == 0) {
			return false;
		}
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(secret);
		return true;
	}

	/** RFC 3986 percent-encoding of value (UTF-8); null is the empty string. */
	private static String encode(String value) throws UnsupportedEncodingException {
		if (value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
