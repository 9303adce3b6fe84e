/*
 * Stand-in for the app's backend server (see CampusServer): recruitment commands (campus recruitment notices
 * and the home banner).
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RecruitmentCommands {

	public static void register(CampusServer server) {
		server.command("getRecrList", RecruitmentCommands::getRecrList);
		server.command("getRecommendRecr", RecruitmentCommands::getRecommendRecr);
		server.command("getRecruitmentInfo", RecruitmentCommands::getRecruitmentInfo);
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

	/** The request's page of found, in its order, as list rows with hasMore (RecrList). */
	static JSONObject recrPage(CampusServer.Call call, List<JSONObject> found) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject recr : CampusServer.page(found, call)) {
			rows.add(listItem(call.server(), recr, call.user));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", CampusServer.hasMore(found, call));
		reply.put("recrList", CampusServer.array(rows));
		return reply;
	}

	/** Whether the comma-separated ids hold id; a recruitment naming no city is for every city. */
	static boolean inCity(String ids, String id) {
		return id == null || id.length() == 0 || ids == null || ids.length() == 0 || CampusServer.idsHave(ids, id);
	}

	/**
	 * searchType 0: the home list, the recruitments of the city cityId, newest first, paged by
	 * pageNo/pageIndex and pageSize (the load-more request's maxId always comes with the next pageNo);
	 * searchType 1 / 2: the same-school / same-major lists, the recruitments whose "schools" / "majors" name the
	 * user's schoolName / major.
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
		} else if (searchType == 1 || searchType == 2) {
			// same school / same major: the recruitments that name the user's school or major
			JSONObject user = CompanyPageCommands.userOf(call);
			String mine = user == null ? null : user.getString(searchType == 1 ? "schoolName" : "major");
			for (JSONObject recr : server.list("recruitments")) {
				String named = recr.getString(searchType == 1 ? "schools" : "majors");
				if (mine != null && mine.length() > 0 && named != null && CampusServer.idsHave(named, mine)) {
					found.add(recr);
				}
			}
		} else if (searchType == 4) {
			return RecruitmentSearch.filterRecr(call);
		} else {
			throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
		}
		Collections.sort(found, CampusServer.newestFirst("createDate"));
		return recrPage(call, found);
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

	/**
	 * A recruitment's detail (RecruitingInfo) for recrId: its content and pictures, its stages (projectList),
	 * the counts of its company, the user's follow of the company, favourite of the recruitment and of the
	 * company's strategy, and related recruitments (referList: others of its company or a city of it).
	 */
	static Object getRecruitmentInfo(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject recr = server.find("recruitments", "id", call.str("recrId"));
		if (recr == null) {
			throw new CampusServer.Failure(1, "该招聘信息已过期或被删除");
		}
		String corpId = recr.getString("corpId");
		JSONObject reply = listItem(server, recr, call.user);
		reply.remove("maxId");
		reply.remove("isRead");
		reply.put("content", recr.getString("content"));
		reply.put("recrImgSrcs", recr.containsKey("recrImgSrcs") ? recr.getJSONArray("recrImgSrcs") : new JSONArray());
		reply.put("applyUrl", recr.containsKey("applyUrl") ? recr.getString("applyUrl") : "");
		reply.put("projectList", recr.containsKey("projectList") ? recr.getJSONArray("projectList") : new JSONArray());
		reply.put("semiNum", CompanyCommands.countOf(server, "careerTalks", corpId));
		reply.put("topicCount", CompanyCommands.countOf(server, "topics", corpId));
		reply.put("strategyCount", CompanyCommands.countOf(server, "strategies", corpId));
		reply.put("isFav", CampusServer.has(call.user, "favStrategies", corpId) ? 1 : 0);
		reply.put("isColect", CampusServer.has(call.user, "favRecrs", recr.getString("id")) ? 1 : 0);
		List<JSONObject> related = new ArrayList<JSONObject>();
		for (JSONObject other : server.list("recruitments")) {
			if (other != recr && (corpId.equals(other.getString("corpId"))
					|| sharesCity(recr.getString("places"), other.getString("places")))) {
				related.add(other);
			}
		}
		Collections.sort(related, CampusServer.newestFirst("createDate"));
		JSONArray referList = new JSONArray();
		for (JSONObject other : related.subList(0, Math.min(REFER_SIZE, related.size()))) {
			JSONObject corp = server.find("companies", "corpId", other.getString("corpId"));
			JSONObject refer = new JSONObject(true);
			refer.put("id", other.getString("id"));
			refer.put("cid", other.getString("corpId"));
			refer.put("logo", corp == null ? null : corp.getString("logo"));
			refer.put("recrName", other.getString("title"));
			refer.put("industry", corp == null ? null : corp.getString("industryName"));
			refer.put("jobCitys", other.getString("jobCitys"));
			// the stage it has reached: the last reached one of its projectList
			refer.put("recrReached", false);
			for (JSONObject stage : CampusServer.items(other.getJSONArray("projectList"))) {
				if (stage.getBooleanValue("recrReached")) {
					refer.put("recrReached", true);
					refer.put("tag", stage.getString("tag"));
					refer.put("scheduleBegin", stage.getLongValue("scheduleBegin"));
					refer.put("scheduleEnd", stage.getLongValue("scheduleEnd"));
				}
			}
			referList.add(refer);
		}
		reply.put("referList", referList);
		return reply;
	}

	/** How many related recruitments a detail lists. */
	static final int REFER_SIZE = 5;

	/** Whether two comma-separated city id lists share a city. */
	static boolean sharesCity(String places, String others) {
		if (places == null || others == null) {
			return false;
		}
		for (String city : places.split(",")) {
			if (city.trim().length() > 0 && CampusServer.idsHave(others, city)) {
				return true;
			}
		}
		return false;
	}
}
