/*
 * Stand-in for the app's backend server (see CampusServer): career-talk (宣讲会) commands.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class CareerTalkCommands {

	public static void register(CampusServer server) {
		server.command("getRecommendSemi", CareerTalkCommands::getRecommendSemi);
	}

	/** A career talk as a list row (CareerTalk): registrations counted over the users, past when it has ended. */
	static JSONObject listItem(CampusServer server, JSONObject semi, JSONObject user) {
		JSONObject corp = server.find("companies", "corpId", semi.getString("corpId"));
		int registerNum = 0;
		for (JSONObject one : server.list("users")) {
			if (CampusServer.has(one, "registrations", semi.getString("semiId"))) {
				registerNum++;
			}
		}
		JSONObject item = new JSONObject(true);
		item.put("semiId", semi.getString("semiId"));
		item.put("corpId", semi.getString("corpId"));
		item.put("corpName", corp == null ? null : corp.getString("corpName"));
		item.put("title", semi.getString("title"));
		item.put("logoUrl", corp == null ? null : corp.getString("logo"));
		item.put("beginTime", semi.getLongValue("beginTime"));
		item.put("endTime", semi.getLongValue("endTime"));
		item.put("place", semi.getString("place"));
		item.put("schoolName", semi.getString("schoolName"));
		item.put("city", semi.getString("city"));
		item.put("registerNum", registerNum);
		item.put("isRegistered", CampusServer.has(user, "registrations", semi.getString("semiId")));
		item.put("isPass", semi.getLongValue("endTime") < System.currentTimeMillis());
		return item;
	}

	/** The coming career talks of the city cityId, soonest first, paged. */
	static Object getRecommendSemi(CampusServer.Call call) {
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject semi : server.list("careerTalks")) {
			if (CampusServer.idsHave(semi.getString("city"), call.str("cityId"))
					&& semi.getLongValue("endTime") >= System.currentTimeMillis()) {
				found.add(semi);
			}
		}
		Collections.sort(found, Collections.reverseOrder(CampusServer.newestFirst("beginTime")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject semi : CampusServer.page(found, call)) {
			rows.add(listItem(server, semi, call.user));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("semiList", CampusServer.array(rows));
		return reply;
	}
}
