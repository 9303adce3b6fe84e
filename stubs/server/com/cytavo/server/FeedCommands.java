/*
 * Stand-in for the app's backend server (see CampusServer): the feed (动态) of the companies a user follows.
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONObject;

public class FeedCommands {

	public static void register(CampusServer server) {
		server.command("getNewFeedCount", FeedCommands::getNewFeedCount);
	}

	/** How many feed items of the companies the logged-in user follows are newer than fid (-1: all). */
	static Object getNewFeedCount(CampusServer.Call call) {
		int count = 0;
		if (call.user != null) {
			long fid = call.number("fid", -1);
			for (JSONObject feed : call.server().list("feeds")) {
				if (CampusServer.has(call.user, "follows", feed.getString("corpId")) && feed.getLongValue("fid") > fid) {
					count++;
				}
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("newFeedCount", String.valueOf(count));
		return reply;
	}
}
