/*
 * Stand-in for the app's backend server (see CampusServer): message commands (notifications, invitations).
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class MessageCommands {

	public static void register(CampusServer server) {
		server.command("getPushMessageList", MessageCommands::getPushMessageList);
	}

	/** A message as a list row (MessageInfo), with its company's name and logo when it names a company. */
	static JSONObject listItem(CampusServer server, JSONObject message) {
		JSONObject item = new JSONObject(true);
		item.putAll(message);
		item.remove("uid");
		JSONObject corp = server.find("companies", "corpId", message.getString("corpId"));
		if (corp != null) {
			if (!item.containsKey("corpName")) {
				item.put("corpName", corp.getString("corpName"));
			}
			if (!item.containsKey("logoUrl")) {
				item.put("logoUrl", corp.getString("logo"));
			}
		}
		item.put("isRead", message.getBooleanValue("isRead"));
		return item;
	}

	/** The logged-in user's messages received after lastTime (ms), newest first, paged; none for no user. */
	static Object getPushMessageList(CampusServer.Call call) {
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.user != null) {
			long lastTime = call.number("lastTime", 0);
			for (JSONObject message : server.list("messages")) {
				if (call.user.getString("uid").equals(message.getString("uid"))
						&& message.getLongValue("receiveTime") > lastTime) {
					found.add(message);
				}
			}
		}
		Collections.sort(found, CampusServer.newestFirst("receiveTime"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : CampusServer.page(found, call)) {
			rows.add(listItem(server, message));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("messageList", CampusServer.array(rows));
		return reply;
	}
}
