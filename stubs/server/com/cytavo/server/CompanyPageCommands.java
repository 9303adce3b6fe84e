/*
 * Stand-in for the app's backend server (see CampusServer): the commands of a company's page, its profile with
 * the strategy's chapters (the introduction tab) and its recruitments (the recruitment tab). Following a company
 * is in CompanyCommands.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CompanyPageCommands {

	public static void register(CampusServer server) {
		server.command("getStrategyChapter", CompanyPageCommands::getStrategyChapter);
		server.command("getRecrByCorpId", CompanyPageCommands::getRecrByCorpId);
	}

	/** The company corpId, or a failure when there is none. */
	static JSONObject company(CampusServer server, String corpId) {
		JSONObject corp = server.find("companies", "corpId", corpId);
		if (corp == null) {
			throw new CampusServer.Failure(1, "公司不存在");
		}
		return corp;
	}

	/** The user of the session, else the user uid names (the request carries no session when logged out). */
	static JSONObject userOf(CampusServer.Call call) {
		return call.user != null ? call.user : call.server().user(call.str("uid"));
	}

	/** A chapter tree (ChapterBean) without the chapters' contents. */
	static JSONArray chapters(JSONArray tree) {
		JSONArray result = new JSONArray();
		for (JSONObject chapter : CampusServer.items(tree)) {
			JSONObject item = new JSONObject(true);
			item.put("section", chapter.getIntValue("section"));
			item.put("chapterName", chapter.getString("chapterName"));
			item.put("childSections", chapters(chapter.getJSONArray("childSections")));
			result.add(item);
		}
		return result;
	}

	/**
	 * The address of the strategy's file: its url, else the file its fileName names in the files folder ("" for no
	 * strategy or file).
	 */
	static String fileUrl(JSONObject strategy) {
		String url = strategy == null ? null : strategy.getString("url");
		String fileName = strategy == null ? null : strategy.getString("fileName");
		return url != null ? url : fileName != null ? AccountCommands.HOST + "/files/" + fileName : "";
	}

	/**
	 * The company's profile (EnterpriseInfo): its introduction and pictures, its counts, the user's follow and
	 * favourite, and its strategy (file and chapters; an empty download URL and no chapters when it has none).
	 */
	static Object getStrategyChapter(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject corp = company(server, call.str("corpId"));
		String corpId = corp.getString("corpId");
		JSONObject user = userOf(call);
		JSONObject strategy = server.find("strategies", "corpId", corpId);
		JSONObject reply = new JSONObject(true);
		reply.put("corpId", corpId);
		reply.put("corpName", corp.getString("corpName"));
		reply.put("logo", corp.getString("logo"));
		reply.put("city", corp.getString("city"));
		reply.put("industryName", corp.getString("industryName"));
		reply.put("intro", corp.getString("intro"));
		reply.put("corpImgSrcs", corp.containsKey("corpImgSrcs") ? corp.getJSONArray("corpImgSrcs") : new JSONArray());
		reply.put("concernNum", CompanyCommands.concernNum(server, corpId));
		reply.put("recrNum", CompanyCommands.countOf(server, "recruitments", corpId));
		reply.put("semiNum", CompanyCommands.countOf(server, "careerTalks", corpId));
		reply.put("topicNum", CompanyCommands.countOf(server, "topics", corpId));
		reply.put("isFollowed", CampusServer.has(user, "follows", corpId));
		reply.put("isFav", CampusServer.has(user, "favStrategies", corpId) ? 1 : 0);
		reply.put("tipsId", strategy == null ? null : strategy.getString("tipsId"));
		reply.put("downloadUrl", fileUrl(strategy));
		reply.put("fileSize", strategy == null ? 0 : strategy.getLongValue("fileSize"));
		reply.put("strategyName", strategy == null ? null : strategy.getString("strategyName"));
		reply.put("chapterInfo", chapters(strategy == null ? null : strategy.getJSONArray("chapterInfo")));
		return reply;
	}

	/** The company's recruitments, newest first, as rows of its recruitment tab (read as CareerTalk). */
	static Object getRecrByCorpId(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject corp = company(server, call.str("corpId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject recr : server.list("recruitments")) {
			if (corp.getString("corpId").equals(recr.getString("corpId"))) {
				found.add(recr);
			}
		}
		Collections.sort(found, CampusServer.newestFirst("createDate"));
		JSONArray rows = new JSONArray();
		for (JSONObject recr : found) {
			JSONObject row = new JSONObject(true);
			row.put("id", recr.getString("id"));
			row.put("cid", recr.getString("corpId"));
			row.put("corpId", recr.getString("corpId"));
			row.put("corpName", corp.getString("corpName"));
			row.put("recrName", recr.getString("title"));
			row.put("scheduleBegin", recr.getLongValue("scheduleBegin"));
			row.put("scheduleEnd", recr.getLongValue("scheduleEnd"));
			row.put("places", recr.getString("places"));
			row.put("name", recr.getString("jobCitys"));
			row.put("applyUrl", recr.getString("applyUrl"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("recrInfo", rows);
		return reply;
	}
}
