/*
 * Result holder filled by NetworkUitlity. A new instance has flag false and msg null, so an
 * untouched one reads as a failed request.
 */
package com.cytavo.analytics.bean;

/**
 * @ClassName: NetworkMessage
 * @Description: TODO(一次上传或请求的结果：flag 为服务器是否正常应答，msg 为应答正文)
 * 
 */
public class NetworkMessage {
	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
