package com.cytavo.compaus.share.sina;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The parameters of one Weibo request, in the order they are sent.
 */
public class WeiboParameters extends ArrayList<NameValuePair> {

	/**
	 * Being a list, it keeps duplicate names and their sending order.
	 */
	private static final long serialVersionUID = 1L;
}
