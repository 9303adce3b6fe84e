/*
 * Stand-in for the Sina Weibo SDK's Utility (no registry serves it). Only parseUrl is used: reading the
 * parameters of an authorisation callback URL, which only shapes data; it hands on to the Renren
 * stand-in's Util.parseUrl, which does that for real.
 */
package com.weibo.sdk.android.util;

import android.os.Bundle;

import com.renren.api.connect.android.Util;

public class Utility {

	private Utility() {
	}

	/**
	 * The name=value pairs of the URL's query and of its fragment, URL-decoded, as strings in a Bundle.
	 */
	public static Bundle parseUrl(String url) {
		return Util.parseUrl(url);
	}
}
