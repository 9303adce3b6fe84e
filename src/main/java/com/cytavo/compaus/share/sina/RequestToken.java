/*
 * A Token subtype whose constructor passes the raw response string straight to Token.
 */
package com.cytavo.compaus.share.sina;

public class RequestToken extends Token {
	public RequestToken(String response) {
		super(response);
	}
}
