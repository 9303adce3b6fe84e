/*
 * Sends a GET, adding "?" and the query string only when that string has non-blank text, and
 * returns the whole body decoded as UTF-8, or null for any status other than 200.
 */
package com.cytavo.compaus.share.tencent;

import com.cytavo.campus.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the Tencent Weibo OAuth steps.
 */
public class QHttpClient {

	static final String TAG = "QHttpClient";

	/**
	 * GET url?queryString; returns the answer text, or null when the answer is not 200.
	 */
	public String httpGet(String url, String queryString) throws Exception {
		String fullUrl = QStrOperate.hasValue(queryString) ? url + "?" + queryString : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		conn.setConnectTimeout(ChildOAuthClient.CONNECTION_TIMEOUT);
		conn.setReadTimeout(ChildOAuthClient.CONNECTION_TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "httpGet " + url + ": " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads 4096-byte chunks until read returns -1, so a body of any length is collected
			// before it is decoded.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on every exit, including the early null return.
			conn.disconnect();
		}
	}
}
