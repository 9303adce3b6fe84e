/*
 * Stand-in for the OAuth bean of the Tencent Weibo SDK (no registry serves it): the OAuth 1.0a
 * state of one authorisation (consumer key and secret, callback, token, token secret, verifier,
 * the service's last answer) and the protocol parameters of the request-token and access-token
 * steps. It only holds and shapes data; it reaches no service.
 */
package com.tencent.weibo.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OAuth {

	private static final Random RANDOM = new Random();

	private final String oauth_consumer_key;
	private final String oauth_consumer_secret;
	private final String oauth_callback;
	private String oauth_token;
	private String oauth_token_secret;
	private String oauth_verifier;
	private String msg;
	/** 0 while nothing went wrong; the caller sets its own failure codes. */
	private int status;

	public OAuth(String consumerKey, String consumerSecret, String callbackUrl) {
		this.oauth_consumer_key = consumerKey;
		this.oauth_consumer_secret = consumerSecret;
		this.oauth_callback = callbackUrl;
	}

	/** Protocol parameters of the request-token step. */
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = commonParams();
		add(params, "oauth_callback", oauth_callback);
		return params;
	}

	/** Protocol parameters of the access-token step: the request token and its verifier. */
	public List<NameValuePair> getAccessParams() {
		List<NameValuePair> params = commonParams();
		add(params, "oauth_token", oauth_token);
		add(params, "oauth_verifier", oauth_verifier);
		return params;
	}

	private List<NameValuePair> commonParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		add(params, "oauth_consumer_key", oauth_consumer_key);
		add(params, "oauth_signature_method", "HMAC-SHA1");
		add(params, "oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		add(params, "oauth_nonce", String.valueOf(Math.abs(RANDOM.nextLong())));
		add(params, "oauth_version", "1.0");
		return params;
	}

	private static void add(List<NameValuePair> params, String name, String value) {
		if (value != null && value.length() > 0) {
			params.add(new BasicNameValuePair(name, value));
		}
	}

	public String getOauth_consumer_secret() {
		return oauth_consumer_secret;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getOauth_verifier() {
		return oauth_verifier;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	/** The service's last answer, as text. */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
