package com.cytavo.compaus.share.sina;

/**
 * An error of the Weibo authorisation dialog, handed to WeiboDialogListener.onError.
 */
public class DialogError extends Exception {

	/**
	 * Fixed so serialised instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 1L;
}
