/*
 * Holds one analytics event and renders it, through toString, as a single tab-separated log line;
 * the setters fill in the fields before rendering. Empty text fields get placeholders, so every
 * line has five columns.
 */
package com.cytavo.analytics.bean;

import android.text.TextUtils;

/**
 * @ClassName: EventObj
 * @Description: TODO(事件对象集)
 * 
 */
public class EventObj {
	private long timeMillis;
	private String network;
	private String uid;
	private String eventId;
	private String eventParam;

	/**
	 * Columns are time, network, uid, event id and event param. TextUtils.isEmpty treats null and
	 * "" alike: an empty uid becomes 0 and other empty fields become NULL. Example: 1000, WIFI,
	 * null uid, open, "" gives "1000\tWIFI\t0\topen\tNULL\n". Values are not escaped here, so a
	 * tab or newline inside one shifts the columns.
	 */
	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();
		builder.append(timeMillis).append("\t");
		if (TextUtils.isEmpty(network)) {
			builder.append("NULL");
		} else {
			builder.append(network);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(uid)) {
			builder.append('0');
		} else {
			builder.append(uid);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(eventId)) {
			builder.append("NULL");
		} else {
			builder.append(eventId);
		}
		builder.append("\t");
		if (TextUtils.isEmpty(eventParam)) {
			builder.append("NULL");
		} else {
			builder.append(eventParam);
		}
		builder.append("\n");
		return builder.toString();
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventParam() {
		return eventParam;
	}

	public void setEventParam(String eventParam) {
		this.eventParam = eventParam;
	}

}
