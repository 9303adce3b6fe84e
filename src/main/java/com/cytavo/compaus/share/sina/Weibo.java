/*
 * Builds a form-encoded Sina Weibo API call from the given parameters plus the token's
 * access_token. It sends the call over HttpURLConnection, in the query string for GET or in the
 * body for POST, and returns the answer text for status 200. A non-200 answer or an I/O failure
 * becomes a WeiboException.
 */
package com.cytavo.compaus.share.sina;

import android.content.Context;

import com.cytavo.campus.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends requests to the Sina Weibo open API with an access token.
 */
public class Weibo {

	static final String TAG = "Weibo";

	/**
	 * Both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 5000;

	/** The authorised user's token; null while none is set. */
	private Token mAccessToken;

	public Token getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Sends params and the token to url with httpMethod ("GET" or "POST") and returns the answer
	 * text; throws WeiboException when no answer came or the answer is not 200.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			Token token) throws WeiboException {
		List<NameValuePair> all = new ArrayList<NameValuePair>();
		if (params != null) {
			all.addAll(params);
		}
		// A null token, or one with no token value, sends the request without access_token.
		if (token != null && token.getToken() != null) {
			all.add(new BasicNameValuePair("access_token", token.getToken()));
		}
		String query = URLEncodedUtils.format(all, "UTF-8");
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		HttpURLConnection conn = null;
		try {
			// For POST, or when there are no parameters, the URL is used unchanged. Otherwise the
			// encoded pairs are appended, for example "?a=1&access_token=t".
			conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query)
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// An error status is read from the error stream, which can be null; read turns null
			// into "".
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			String response = read(in);
			if (code != HttpURLConnection.HTTP_OK) {
				// The message holds the status and the error body, for example "400 " followed by
				// the answer text.
				throw new WeiboException(code + " " + response);
			}
			return response;
		} catch (IOException e) {
			LogUtil.e(TAG, "request " + url + ": " + e);
			// Timeouts and connection failures arrive here and are rethrown as WeiboException with
			// the original cause attached.
			throw new WeiboException(String.valueOf(e), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The whole answer is collected as bytes and decoded as UTF-8 once, so multibyte
		// characters split across 4096-byte reads are decoded correctly.
		return out.toString("UTF-8");
	}
}
