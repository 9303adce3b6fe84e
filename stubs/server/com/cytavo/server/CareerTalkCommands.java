/*
 * Stand-in for the app's backend server (see CampusServer): career-talk (宣讲会) commands.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CareerTalkCommands {

	public static void register(CampusServer server) {
		server.command("getRecommendSemi", CareerTalkCommands::getRecommendSemi);
		server.command("getSemiList", CareerTalkCommands::getSemiList);
		server.command("getSemiListSameSchool", CareerTalkCommands::getSemiListSameSchool);
		server.command("getSemiDetail", CareerTalkCommands::getSemiDetail);
		server.command("semiRegister", CareerTalkCommands::semiRegister);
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
		item.put("isPass", isPass(semi));
		return item;
	}

	/** The coming career talks of the city cityId, soonest first, paged. */
	static Object getRecommendSemi(CampusServer.Call call) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject semi : call.server().list("careerTalks")) {
			if (CampusServer.idsHave(semi.getString("city"), call.str("cityId")) && !isPass(semi)) {
				found.add(semi);
			}
		}
		return semiList(call, found);
	}

	static boolean isPass(JSONObject semi) {
		return semi.getLongValue("endTime") < System.currentTimeMillis();
	}

	/** Coming talks first, soonest first, then the past ones, latest first. */
	static final Comparator<JSONObject> COMING_FIRST = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			if (isPass(a) != isPass(b)) {
				return isPass(a) ? 1 : -1;
			}
			int byBegin = Long.compare(a.getLongValue("beginTime"), b.getLongValue("beginTime"));
			return isPass(a) ? -byBegin : byBegin;
		}
	};

	/** The talks whose field key equals value (compared as text). */
	static List<JSONObject> talksWhere(CampusServer server, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject semi : server.list("careerTalks")) {
			if (value != null && value.length() > 0 && value.equals(semi.getString(key))) {
				found.add(semi);
			}
		}
		return found;
	}

	/** A page of talks as the reply of a list command (SemiList). */
	static JSONObject semiList(CampusServer.Call call, List<JSONObject> found) {
		Collections.sort(found, COMING_FIRST);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject semi : CampusServer.page(found, call)) {
			rows.add(listItem(call.server(), semi, call.user));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("semiList", CampusServer.array(rows));
		return reply;
	}

	/** searchType 2: the talks of the city cityId; searchType 3: the talks of the company corpId. */
	static Object getSemiList(CampusServer.Call call) {
		int searchType = call.integer("searchType", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (searchType == 2) {
			for (JSONObject semi : call.server().list("careerTalks")) {
				if (CampusServer.idsHave(semi.getString("city"), call.str("cityId"))) {
					found.add(semi);
				}
			}
		} else if (searchType == 3) {
			found = talksWhere(call.server(), "corpId", call.str("corpId"));
		} else {
			throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
		}
		return semiList(call, found);
	}

	/** The talks held at the school schoolName. */
	static Object getSemiListSameSchool(CampusServer.Call call) {
		return semiList(call, talksWhere(call.server(), "schoolName", call.str("schoolName")));
	}

	/**
	 * A talk with its text, pictures and the user's registration, the number of talks of its company and of its
	 * school, and the coming talks of its company as related talks.
	 */
	static Object getSemiDetail(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject semi = server.find("careerTalks", "semiId", call.str("semiId"));
		if (semi == null) {
			throw new CampusServer.Failure(1, "宣讲会不存在");
		}
		JSONObject reply = listItem(server, semi, call.user);
		reply.put("semiInfo", semi.getString("semiInfo"));
		JSONArray pictures = semi.getJSONArray("pictureSrcs");
		reply.put("pictureSrcs", pictures == null ? new JSONArray() : pictures);
		reply.put("applyUrl", semi.getString("applyUrl"));
		reply.put("isCooperated", semi.getBooleanValue("isCooperated"));
		List<JSONObject> sameCorp = talksWhere(server, "corpId", semi.getString("corpId"));
		reply.put("semiCountByCorp", sameCorp.size());
		reply.put("semiCountBySchool", talksWhere(server, "schoolName", semi.getString("schoolName")).size());
		Collections.sort(sameCorp, COMING_FIRST);
		List<JSONObject> related = new ArrayList<JSONObject>();
		for (JSONObject other : sameCorp) {
			if (!other.getString("semiId").equals(semi.getString("semiId")) && !isPass(other)) {
				JSONObject row = new JSONObject(true);
				row.put("semiId", other.getString("semiId"));
				row.put("corpId", other.getString("corpId"));
				row.put("title", other.getString("title"));
				row.put("beginTime", other.getLongValue("beginTime"));
				related.add(row);
			}
		}
		reply.put("semiList", CampusServer.array(related));
		return reply;
	}

	/**
	 * Registers the logged-in user for a coming talk, once; mobile "" (the one-tap registration) takes the
	 * mobile of the user's profile. The registration is kept with the mobile and name given.
	 */
	static Object semiRegister(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		JSONObject semi = call.server().find("careerTalks", "semiId", call.str("semiId"));
		if (semi == null) {
			throw new CampusServer.Failure(1, "宣讲会不存在");
		}
		String semiId = semi.getString("semiId");
		if (isPass(semi)) {
			throw new CampusServer.Failure(1, "宣讲会已结束，不能报名");
		}
		if (CampusServer.has(user, "registrations", semiId)) {
			throw new CampusServer.Failure(1, "已经报名了这场宣讲会");
		}
		String mobile = call.str("mobile");
		if (mobile == null || mobile.length() == 0) {
			mobile = user.getString("mobile");
		} else if (!mobile.matches("1\\d{10}")) {
			throw new CampusServer.Failure(1, "手机号格式不正确");
		}
		CampusServer.userList(user, "registrations").add(semiId);
		JSONObject registration = new JSONObject(true);
		registration.put("uid", user.getString("uid"));
		registration.put("semiId", semiId);
		registration.put("mobile", mobile);
		registration.put("userName", call.str("userName"));
		call.server().list("semiRegistrations").add(registration);
		return new JSONObject();
	}
}
