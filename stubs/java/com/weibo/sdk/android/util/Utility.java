/*
 * Stand-in for the Sina Weibo SDK's Utility (no registry serves it). Only parseUrl is used: reading the
 * parameters of an authorisation callback URL, which only shapes data and is done for real.
 */
package com.weibo.sdk.android.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Utility {

	private Utility() {
	}

	/**
	 * The name=value pairs of the URL's query and of its fragment (where an OAuth 2 implicit grant
	 * puts access_token, expires_in and the like), URL-decoded, as strings in a Bundle.
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		if (url == null) {
			return values;
		}
		int hash = url.indexOf('#');
		String beforeFragment = hash < 0 ? url : url.substring(0, hash);
		int question = beforeFragment.indexOf('?');
		if (question >= 0) {
			decode(beforeFragment.substring(question + 1), values);
		}
		if (hash >= 0) {
			decode(url.substring(hash + 1), values);
		}
		return values;
	}

	private static void decode(String query, Bundle values) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				values.putString(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always there.
				throw new IllegalStateException(e);
			}
		}
	}
}
