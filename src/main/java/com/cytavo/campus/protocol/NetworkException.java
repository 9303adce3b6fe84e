/*
 * Carries either a message, used for a non-200 status, or a wrapped I/O cause.
 */
package com.cytavo.campus.protocol;

/**
 * 网络请求失败（连接、读写出错或服务器返回非 200 状态）时抛出
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
