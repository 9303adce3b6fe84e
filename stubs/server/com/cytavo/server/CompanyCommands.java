/*
 * Stand-in for the app's backend server (see CampusServer): company (corp) commands, the company lists and
 * following a company.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CompanyCommands {

	public static void register(CampusServer server) {
		server.command("getCorpList", CompanyCommands::getCorpList);
		server.command("followCorp", CompanyCommands::followCorp);
	}

	/** How many items of list name the company (by corpId). */
	static int countOf(CampusServer server, String list, String corpId) {
		int count = 0;
		for (JSONObject item : server.list(list)) {
			if (corpId != null && corpId.equals(item.getString("corpId"))) {
				count++;
			}
		}
		return count;
	}

	/** How many users follow the company. */
	static int concernNum(CampusServer server, String corpId) {
		int count = 0;
		for (JSONObject one : server.list("users")) {
			if (CampusServer.has(one, "follows", corpId)) {
				count++;
			}
		}
		return count;
	}

	/** A company as a list row (EnterpriseInfo), with its counts and the user's follow. */
	static JSONObject listItem(CampusServer server, JSONObject corp, JSONObject user) {
		String corpId = corp.getString("corpId");
		JSONObject item = new JSONObject(true);
		item.put("corpId", corpId);
		item.put("corpName", corp.getString("corpName"));
		item.put("logo", corp.getString("logo"));
		item.put("intro", corp.getString("intro"));
		item.put("city", corp.getString("city"));
		item.put("industry", corp.getString("industryName"));
		item.put("concernNum", concernNum(server, corpId));
		item.put("recrNum", countOf(server, "recruitments", corpId));
		item.put("semiNum", countOf(server, "careerTalks", corpId));
		item.put("isFollowed", CampusServer.has(user, "follows", corpId));
		return item;
	}

	/** Whether the company suits the school and major: a career talk at the school, or the major in its "majors". */
	static boolean suits(CampusServer server, JSONObject corp, String schoolName, String major) {
		if (major != null && CampusServer.idsHave(corp.getString("majors"), major)) {
			return true;
		}
		if (schoolName != null && schoolName.length() > 0) {
			for (JSONObject semi : server.list("careerTalks")) {
				if (corp.getString("corpId").equals(semi.getString("corpId"))
						&& schoolName.equals(semi.getString("schoolName"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * searchType 0: the companies recommended to a student (the attention guide): those that suit the school and
	 * major first, then the others, each part the most followed first. searchType 1: the companies whose name holds
	 * the keyword corpName (the company search). searchType 3: the companies the logged-in user follows, the latest
	 * followed first. Paged by pageNo/pageIndex and pageSize.
	 */
	static Object getCorpList(CampusServer.Call call) {
		final CampusServer server = call.server();
		int searchType = call.integer("searchType", 0);
		JSONObject user = CompanyPageCommands.userOf(call);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (searchType == 0) {
			final String schoolName = call.str("schoolName");
			final String major = call.str("major");
			found.addAll(server.list("companies"));
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					boolean sa = suits(server, a, schoolName, major);
					boolean sb = suits(server, b, schoolName, major);
					if (sa != sb) {
						return sa ? -1 : 1;
					}
					return Integer.compare(concernNum(server, b.getString("corpId")),
							concernNum(server, a.getString("corpId")));
				}
			});
		} else if (searchType == 1) {
			String keyWord = call.str("corpName");
			for (JSONObject corp : server.list("companies")) {
				if (keyWord != null && PositionCommands.contains(corp.getString("corpName"), keyWord.trim())) {
					found.add(corp);
				}
			}
		} else if (searchType == 3) {
			JSONArray follows = CampusServer.userList(call.requireUser(), "follows");
			for (int i = follows.size() - 1; i >= 0; i--) {
				JSONObject corp = server.find("companies", "corpId", follows.get(i));
				if (corp != null) {
					found.add(corp);
				}
			}
		} else {
			throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject corp : CampusServer.page(found, call)) {
			rows.add(listItem(server, corp, user));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("corpList", CampusServer.array(rows));
		return reply;
	}

	/** Follows (isFollowed true) or unfollows each company of followList for the logged-in user. */
	static Object followCorp(CampusServer.Call call) {
		return CollectCommands.fav(call, "follows", "followList", "corpId", "isFollowed", "companies", "corpId",
				"公司不存在");
	}
}
