/*
 * Stand-in for the app's backend server (see CampusServer): the feed (动态) of the companies a user follows.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class FeedCommands {

	public static void register(CampusServer server) {
		server.command("getNewFeedCount", FeedCommands::getNewFeedCount);
		server.command("getFeedList", FeedCommands::getFeedList);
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

	/**
	 * A feed item as a list row (SubPositionBeen): its company, and the title (a talk's place and time too) of
	 * what it tells of.
	 */
	static JSONObject listItem(CampusServer server, JSONObject feed) {
		JSONObject item = new JSONObject(true);
		item.putAll(feed);
		JSONObject corp = server.find("companies", "corpId", feed.getString("corpId"));
		if (corp != null) {
			item.put("corpName", corp.getString("corpName"));
			item.put("corpLogo", corp.getString("logo"));
		}
		String type = feed.getString("feedType");
		JSONObject source = null;
		if ("52".equals(type) || "53".equals(type)) {
			source = server.find("recruitments", "id", feed.getString("pid"));
		} else if ("54".equals(type) || "55".equals(type)) {
			source = server.find("careerTalks", "semiId", feed.getString("scheduleId"));
			if (source != null && !item.containsKey("place")) {
				item.put("place", source.getString("place"));
			}
			if (source != null && !item.containsKey("startDate")) {
				item.put("startDate", source.getLongValue("beginTime"));
			}
		} else if ("58".equals(type)) {
			source = server.find("positions", "jid", feed.getString("jid"));
			if (source != null && !item.containsKey("title")) {
				item.put("title", source.getString("name"));
			}
		}
		if (source != null && !item.containsKey("title")) {
			item.put("title", source.getString("title"));
		}
		return item;
	}

	/**
	 * The feed of the companies the logged-in user follows (none for no user), newest first: from the newest when
	 * fid is -1 or 0, else the items older than fid ("more"); limit (or pageSize) items at a time.
	 */
	static Object getFeedList(CampusServer.Call call) {
		CampusServer server = call.server();
		long fid = call.number("fid", -1);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.user != null) {
			for (JSONObject feed : server.list("feeds")) {
				if (CampusServer.has(call.user, "follows", feed.getString("corpId"))
						&& (fid <= 0 || feed.getLongValue("fid") < fid)) {
					found.add(feed);
				}
			}
		}
		Collections.sort(found, CampusServer.newestFirst("fid"));
		int limit = call.integer("limit", call.integer("pageSize", 30));
		limit = limit > 0 ? limit : 30;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject feed : found.subList(0, Math.min(limit, found.size()))) {
			rows.add(listItem(server, feed));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", found.size() > limit ? 1 : 0);
		reply.put("minFid", rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getLongValue("fid"));
		reply.put("maxFid", rows.isEmpty() ? 0 : rows.get(0).getLongValue("fid"));
		if (!rows.isEmpty()) {
			// an empty feed has no list: the app reads a missing feedList as "nothing followed" (AttentionPageFragment)
			reply.put("feedList", CampusServer.array(rows));
		}
		return reply;
	}
}
