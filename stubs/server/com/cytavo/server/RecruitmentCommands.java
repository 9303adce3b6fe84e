/*
 * Stand-in for the app's backend server (see CampusServer): recruitment commands (campus recruitment notices
 * and the home banner).
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class RecruitmentCommands {

	public static void register(CampusServer server) {
		server.command("getRecrList", RecruitmentCommands::getRecrList);
		server.command("getRecommendRecr", RecruitmentCommands::getRecommendRecr);
	}

	/** A recruitment as a list row (RecruitingInfo), with the user's follow of its company. */
	static JSONObject listItem(CampusServer server, JSONObject recr, JSONObject user) {
		JSONObject corp = server.find("companies", "corpId", recr.getString("corpId"));
		JSONObject item = new JSONObject(true);
		item.put("id", recr.getString("id"));
		item.put("cid", recr.getString("corpId"));
		item.put("corpId", recr.getString("corpId"));
		item.put("corpName", corp == null ? null : corp.getString("corpName"));
		item.put("title", recr.getString("title"));
		item.put("logoUrl", recr.containsKey("logoUrl") ? recr.getString("logoUrl")
				: corp == null ? null : corp.getString("logo"));
		item.put("jobCitys", recr.getString("jobCitys"));
		item.put("industry", corp == null ? null : corp.getString("industryName"));
		item.put("scheduleBegin", recr.getLongValue("scheduleBegin"));
		item.put("scheduleEnd", recr.getLongValue("scheduleEnd"));
		item.put("isFollowed", CampusServer.has(user, "follows", recr.getString("corpId")));
		item.put("isRead", false);
		item.put("maxId", recr.getString("id"));
		return item;
	}

	/** Whether the comma-separated ids hold id; a recruitment naming no city is for every city. */
	static boolean inCity(String ids, String id) {
		return id == null || id.length() == 0 || ids == null || ids.length() == 0 || CampusServer.idsHave(ids, id);
	}

	/**
	 * searchType 0: the home list, the recruitments of the city cityId, newest first, paged by
	 * pageNo/pageIndex and pageSize (the load-more request's maxId always comes with the next pageNo).
	 */
	static Object getRecrList(CampusServer.Call call) {
		CampusServer server = call.server();
		int searchType = call.integer("searchType", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (searchType == 0) {
			for (JSONObject recr : server.list("recruitments")) {
				if (inCity(recr.getString("places"), call.str("cityId"))) {
					found.add(recr);
				}
			}
		} else {
			throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
		}
		Collections.sort(found, CampusServer.newestFirst("createDate"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject recr : CampusServer.page(found, call)) {
			rows.add(listItem(server, recr, call.user));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", CampusServer.hasMore(found, call));
		reply.put("recrList", CampusServer.array(rows));
		return reply;
	}

	/** The home banner's slides (RecommendRecrBeen under the key recrList), paged. */
	static Object getRecommendRecr(CampusServer.Call call) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject banner : CampusServer.page(call.server().list("banners"), call)) {
			JSONObject row = new JSONObject(true);
			row.put("imageUrl", banner.getString("imageUrl"));
			row.put("type", banner.getString("type"));
			row.put("title", banner.getString("title"));
			row.put("httpUrl", banner.getString("httpUrl"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("recrList", CampusServer.array(rows));
		return reply;
	}
}
