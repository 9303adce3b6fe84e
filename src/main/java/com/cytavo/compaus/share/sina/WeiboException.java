package com.cytavo.compaus.share.sina;

/**
 * A Weibo request that failed: no answer, or an answer other than 200.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure, such as the I/O error when no answer came.
	 */
	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}
