/*
 * Stand-in for the app's backend server (see CampusServer): the app-wide commands sent at launch, the version
 * check and the usage tracker's online config, and the tracker's log uploads.
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONObject;

public class AppCommands {

	public static void register(CampusServer server) {
		server.command("checkVersion", AppCommands::checkVersion);
		server.command("getLogMaxSize", AppCommands::getLogMaxSize);
		server.endpoint("/m/uploadLog", AppCommands::receiveLog);
		server.endpoint("/m/uploadErrorLog", AppCommands::receiveLog);
	}

	/**
	 * The app sends no version of its own: the data's "version" is the release to offer. Code 0 with it when
	 * there is one (an update exists), 800 when the data has none.
	 */
	static Object checkVersion(CampusServer.Call call) {
		JSONObject version = (JSONObject) call.server().value("version");
		if (version == null) {
			throw new CampusServer.Failure(800, "当前已是最新版本");
		}
		JSONObject reply = new JSONObject(true);
		reply.put("version_no", version.getString("version_no"));
		reply.put("url", version.getString("url"));
		reply.put("new_feature", version.getString("new_feature"));
		reply.put("forceFlag", version.getBooleanValue("forceFlag"));
		return reply;
	}

	/** The tracker's largest log file, in KB: the data's "logMaxSize". */
	static Object getLogMaxSize(CampusServer.Call call) {
		Object size = call.server().value("logMaxSize");
		if (size == null) {
			throw new CampusServer.Failure(1, "未设置日志大小");
		}
		JSONObject reply = new JSONObject(true);
		reply.put("logMaxSize", Long.parseLong(String.valueOf(size)));
		return reply;
	}

	/** Keeps every file (or raw body) posted, readable by tests through CampusServer.received(path). */
	static Object receiveLog(CampusServer.Call call) {
		if (call.files.isEmpty()) {
			throw new CampusServer.Failure(1, "没有收到日志文件");
		}
		for (CampusServer.Upload upload : call.files) {
			call.server().receive(upload);
		}
		return new JSONObject();
	}
}
