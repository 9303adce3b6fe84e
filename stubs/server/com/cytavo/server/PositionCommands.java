/*
 * Stand-in for the app's backend server (see CampusServer): position (职位) and internship (实习) commands: the
 * position and internship lists, the position search, a position's detail, applying for a position, and the
 * user's applied records with the HR feedback ("applications" of a user: {jid, feedBack, updateDate}).
 */
package com.cytavo.server;

import static com.cytavo.server.AccountCommands.empty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PositionCommands {

	/** recruitType of an internship; other positions are full-time campus positions. */
	static final int RECRUIT_TYPE_PRACTICE = 2;

	/** Reply code of postPosition when the user's résumé is not complete: the app offers to complete it. */
	static final int CODE_RESUME_INCOMPLETE = 508;

	public static void register(CampusServer server) {
		server.command("getSubscriptionPositionList", PositionCommands::getSubscriptionPositionList);
		server.command("searchPracticeList", PositionCommands::searchPracticeList);
		server.command("advancedSearch", PositionCommands::advancedSearch);
		server.command("getPositionDetail", PositionCommands::getPositionDetail);
		server.command("postPosition", PositionCommands::postPosition);
		server.command("getAppliedRecords", PositionCommands::getAppliedRecords);
	}

	/** A position as a list row (SubPosition; also read as a CareerTalk by a company's page). */
	static JSONObject listItem(CampusServer server, JSONObject position) {
		JSONObject corp = server.find("companies", "corpId", position.getString("corpId"));
		JSONObject item = new JSONObject(true);
		item.put("jid", position.getString("jid"));
		item.put("corpId", position.getString("corpId"));
		item.put("cid", position.getString("corpId"));
		item.put("name", position.getString("name"));
		item.put("corpName", corp == null ? null : corp.getString("corpName"));
		item.put("corpLogo", corp == null ? null : corp.getString("logo"));
		item.put("city", position.getString("city"));
		item.put("positionIndustry", position.getString("positionIndustry"));
		item.put("positionFunction", position.getString("positionFunction"));
		item.put("salary", position.getString("salary"));
		item.put("startDate", position.getLongValue("startDate"));
		item.put("updateDate", position.getLongValue("updateDate"));
		return item;
	}

	static boolean isPractice(JSONObject position) {
		return position.getIntValue("recruitType") == RECRUIT_TYPE_PRACTICE;
	}

	/** Whether the position has ended: its end date has passed. */
	static boolean expired(JSONObject position) {
		return position.getLongValue("endDate") < System.currentTimeMillis();
	}

	/** Whether the position is still published (a position written with "valid": false was taken down). */
	static boolean valid(JSONObject position) {
		return !Boolean.FALSE.equals(position.getBoolean("valid"));
	}

	/** The rows of the request's page of found (newest update first), with hasMore, under positionList. */
	static JSONObject positionPage(CampusServer.Call call, List<JSONObject> found) {
		Collections.sort(found, CampusServer.newestFirst("updateDate"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject position : CampusServer.page(found, call)) {
			rows.add(listItem(call.server(), position));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", CampusServer.hasMore(found, call));
		reply.put("positionList", CampusServer.array(rows));
		return reply;
	}

	/**
	 * searchType 0: the campus positions (not internships) in the city cityId (every city when none is sent).
	 * searchType 1: every position of the company corpId. Paged by pageNo/pageIndex and pageSize.
	 */
	static Object getSubscriptionPositionList(CampusServer.Call call) {
		int searchType = call.integer("searchType", 0);
		String cityId = call.str("cityId");
		String corpId = call.str("corpId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject position : call.server().list("positions")) {
			if (searchType == 0) {
				if (!isPractice(position) && (empty(cityId) || CampusServer.idsHave(position.getString("city"), cityId))) {
					found.add(position);
				}
			} else if (searchType == 1) {
				if (position.getString("corpId").equals(corpId)) {
					found.add(position);
				}
			} else {
				throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
			}
		}
		return positionPage(call, found);
	}

	/** The internships whose name or company holds keyWord (all when none is sent), paged by pageIndex. */
	static Object searchPracticeList(CampusServer.Call call) {
		String keyWord = call.str("keyWord");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject position : call.server().list("positions")) {
			if (isPractice(position) && (empty(keyWord) || hasKeyWord(call.server(), position, keyWord.trim()))) {
				found.add(position);
			}
		}
		return positionPage(call, found);
	}

	/**
	 * searchType 1, the position search: the positions whose name or company holds keyWord and that meet each
	 * filter sent (ids, comma-separated): city, industry, jobfuntion (a position type, or a group of them in the
	 * data's "positionTypes"), salary, degree (a position naming no degree meets every degree), jobType (1
	 * full-time, 2 internship, "0" either). Paged by pageIndex, with hasMore. searchType 0, the recruitment search,
	 * is answered by RecruitmentSearch.
	 */
	static Object advancedSearch(CampusServer.Call call) {
		int searchType = call.integer("searchType", 0);
		if (searchType == 0) {
			return RecruitmentSearch.advancedSearch(call);
		}
		if (searchType != 1) {
			throw new CampusServer.Failure(1, "不支持的查询类型: " + searchType);
		}
		CampusServer server = call.server();
		String keyWord = call.str("keyWord");
		String jobType = call.str("jobType");
		String functions = functionsOf(server, call.str("jobfuntion"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject position : server.list("positions")) {
			if ((empty(keyWord) || hasKeyWord(server, position, keyWord.trim()))
					&& meets(call.str("city"), position.getString("city"))
					&& meets(call.str("industry"), position.getString("positionIndustry"))
					&& meets(functions, position.getString("positionFunction"))
					&& meets(call.str("salary"), position.getString("salary"))
					&& (empty(position.getString("degree")) || meets(call.str("degree"), position.getString("degree")))
					&& (empty(jobType) || "0".equals(jobType)
							|| (isPractice(position) ? "2" : "1").equals(jobType))) {
				found.add(position);
			}
		}
		return positionPage(call, found);
	}

	/** The position types that ids name: each id itself and, for a group of "positionTypes", its members. */
	static String functionsOf(CampusServer server, String ids) {
		if (empty(ids)) {
			return ids;
		}
		StringBuilder all = new StringBuilder(ids);
		for (JSONObject group : server.list("positionTypes")) {
			if (CampusServer.idsHave(ids, group.getString("id"))) {
				for (Object member : group.getJSONArray("sub")) {
					all.append(',').append(member);
				}
			}
		}
		return all.toString();
	}

	/** No filter (none, "0" or "null" ask for any), or the filter's ids and the comma-separated values share one. */
	static boolean meets(String filter, String values) {
		if (empty(filter) || "0".equals(filter) || "null".equals(filter)) {
			return true;
		}
		if (values == null) {
			return false;
		}
		for (String id : filter.split(",")) {
			if (id.trim().length() > 0 && CampusServer.idsHave(values, id.trim())) {
				return true;
			}
		}
		return false;
	}

	static boolean hasKeyWord(CampusServer server, JSONObject position, String keyWord) {
		JSONObject corp = server.find("companies", "corpId", position.getString("corpId"));
		return contains(position.getString("name"), keyWord)
				|| (corp != null && contains(corp.getString("corpName"), keyWord));
	}

	static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part.toLowerCase());
	}

	/** The user's application for the position, or null. */
	static JSONObject applicationOf(JSONObject user, String jid) {
		if (user == null) {
			return null;
		}
		for (JSONObject application : CampusServer.items(CampusServer.userList(user, "applications"))) {
			if (jid.equals(application.getString("jid"))) {
				return application;
			}
		}
		return null;
	}

	/**
	 * A position's detail (job), with the user's applyStatus and favStatus and the counts of its company's
	 * strategies and discussion topics. "valid" is false for a position taken down, "expired" true once its
	 * end date has passed.
	 */
	static Object getPositionDetail(CampusServer.Call call) {
		CampusServer server = call.server();
		String jid = call.str("jid");
		JSONObject position = server.find("positions", "jid", jid);
		if (position == null) {
			throw new CampusServer.Failure(1, "职位不存在");
		}
		String corpId = position.getString("corpId");
		JSONObject corp = server.find("companies", "corpId", corpId);
		JSONObject job = new JSONObject(true);
		job.put("jid", position.getString("jid"));
		job.put("cid", corpId);
		job.put("corpName", corp == null ? null : corp.getString("corpName"));
		job.put("corpQuality", corp == null ? 0 : corp.getIntValue("corpQuality"));
		job.put("name", position.getString("name"));
		job.put("title", position.containsKey("title") ? position.getString("title") : position.getString("name"));
		job.put("city", position.getString("city"));
		job.put("positionIndustry", position.getString("positionIndustry"));
		job.put("positionFunction", position.getString("positionFunction"));
		job.put("salary", position.getString("salary"));
		job.put("positionExperience", position.getIntValue("positionExperience"));
		job.put("department", position.getString("department"));
		job.put("headCountStr", position.getString("headCountStr"));
		job.put("intro", position.getString("intro"));
		job.put("email", position.getString("email"));
		job.put("recruitType", position.getIntValue("recruitType"));
		job.put("startDate", position.getLongValue("startDate"));
		job.put("endDate", position.getLongValue("endDate"));
		job.put("updateDate", position.getLongValue("updateDate"));
		job.put("valid", valid(position));
		job.put("expired", expired(position));
		JSONObject reply = new JSONObject(true);
		reply.put("job", job);
		reply.put("applyStatus", applicationOf(call.user, jid) != null ? 1 : 0);
		reply.put("favStatus", CampusServer.has(call.user, "favPositions", jid) ? 1 : 0);
		reply.put("strategyCount", CompanyCommands.countOf(server, "strategies", corpId));
		reply.put("topicCount", CompanyCommands.countOf(server, "topics", corpId));
		return reply;
	}

	/**
	 * The logged-in user applies for the position jid: refused when the position is unknown, taken down or
	 * ended, or already applied for; code 508 when the user's résumé is not complete ("resumeComplete": false);
	 * else kept in the user's applications as sent (feedBack 0).
	 */
	static Object postPosition(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		String jid = call.str("jid");
		JSONObject position = call.server().find("positions", "jid", jid);
		if (position == null) {
			throw new CampusServer.Failure(1, "职位不存在");
		}
		if (!valid(position) || expired(position)) {
			throw new CampusServer.Failure(2, "该职位已结束招聘");
		}
		if (applicationOf(user, jid) != null) {
			throw new CampusServer.Failure(3, "您已申请过该职位");
		}
		if (Boolean.FALSE.equals(user.getBoolean("resumeComplete"))) {
			throw new CampusServer.Failure(CODE_RESUME_INCOMPLETE, "您的简历还不完整");
		}
		JSONObject application = new JSONObject(true);
		application.put("jid", jid);
		application.put("feedBack", 0);
		application.put("updateDate", System.currentTimeMillis());
		CampusServer.userList(user, "applications").add(application);
		return new JSONObject();
	}

	/** The logged-in user's applications (SubPositionBeen under resumeApplyList), latest first, paged, with hasMore. */
	static Object getAppliedRecords(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject application : CampusServer.items(CampusServer.userList(user, "applications"))) {
			if (server.find("positions", "jid", application.getString("jid")) != null) {
				found.add(application);
			}
		}
		Collections.sort(found, CampusServer.newestFirst("updateDate"));
		JSONArray rows = new JSONArray();
		for (JSONObject application : CampusServer.page(found, call)) {
			JSONObject position = server.find("positions", "jid", application.getString("jid"));
			JSONObject corp = server.find("companies", "corpId", position.getString("corpId"));
			JSONObject row = new JSONObject(true);
			row.put("uid", user.getString("uid"));
			row.put("jid", position.getString("jid"));
			row.put("jobName", position.getString("name"));
			row.put("corpId", position.getString("corpId"));
			row.put("corpName", corp == null ? null : corp.getString("corpName"));
			row.put("corpLogo", corp == null ? null : corp.getString("logo"));
			row.put("city", position.getString("city"));
			row.put("salary", position.getString("salary"));
			row.put("feedBack", application.getIntValue("feedBack"));
			row.put("updateDate", application.getLongValue("updateDate"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", CampusServer.hasMore(found, call));
		reply.put("resumeApplyList", rows);
		return reply;
	}
}
