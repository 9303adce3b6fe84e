/*
 * Stand-in for the app's backend server (see CampusServer): job-hunting strategies (求职攻略). The packaged
 * guides of the strategy menu ("strategyPackages", by index) and the sections of a company's strategy
 * ("strategies", by corpId) with their contents, a company's strategy with its file (its strategy page), and
 * sending a company's strategy file to the user's mailbox (kept in "strategyEmails"). The company's profile with
 * its chapter list is getStrategyChapter in CompanyPageCommands; the strategy files themselves are served from the
 * files folder.
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StrategyCommands {

	/** Code of a getStrategy for a company that has no strategy. */
	static final int CODE_NO_STRATEGY = 702;

	public static void register(CampusServer server) {
		server.command("getApplyJobStrategyChapter", StrategyCommands::getApplyJobStrategyChapter);
		server.command("getApplyJobStrategyChapterContent", StrategyCommands::getApplyJobStrategyChapterContent);
		server.command("getStrategyChapterContent", StrategyCommands::getStrategyChapterContent);
		server.command("getStrategy", StrategyCommands::getStrategy);
		server.command("emailStrategy", StrategyCommands::emailStrategy);
	}

	/** The packaged guide of the request's index, or a failure. */
	private static JSONObject strategyPackage(CampusServer.Call call) {
		JSONObject found = call.server().find("strategyPackages", "index", call.str("index"));
		if (found == null) {
			throw new CampusServer.Failure(1, "攻略不存在");
		}
		return found;
	}

	/** The section of a chapter tree (at any depth) whose number is section, or null. */
	private static JSONObject find(JSONArray tree, int section) {
		for (JSONObject chapter : CampusServer.items(tree)) {
			JSONObject found = chapter.getIntValue("section") == section ? chapter
					: find(chapter.getJSONArray("childSections"), section);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The request's section of a chapter tree, or a failure. */
	private static JSONObject section(JSONArray tree, CampusServer.Call call) {
		JSONObject found = find(tree, call.integer("section", -1));
		if (found == null) {
			throw new CampusServer.Failure(1, "该章节不存在");
		}
		return found;
	}

	/** A section's content (ChapterDetail): its HTML and its pictures. */
	private static JSONObject content(JSONObject section) {
		JSONObject reply = new JSONObject(true);
		reply.put("htmlContent", section.getString("htmlContent"));
		JSONArray pictures = section.getJSONArray("strategyChapterImgList");
		reply.put("strategyChapterImgList", pictures == null ? new JSONArray() : pictures);
		return reply;
	}

	/** The chapters of a packaged guide (PackageChapterListBean), without their contents. */
	static Object getApplyJobStrategyChapter(CampusServer.Call call) {
		JSONObject reply = new JSONObject(true);
		reply.put("chapterInfo", CompanyPageCommands.chapters(strategyPackage(call).getJSONArray("chapterInfo")));
		return reply;
	}

	/** One section of a packaged guide. */
	static Object getApplyJobStrategyChapterContent(CampusServer.Call call) {
		JSONObject found = strategyPackage(call);
		return content(section(found.getJSONArray("chapterInfo"), call));
	}

	/** One section of the company corpId's strategy. */
	static Object getStrategyChapterContent(CampusServer.Call call) {
		JSONObject strategy = call.server().find("strategies", "corpId", call.str("corpId"));
		if (strategy == null) {
			throw new CampusServer.Failure(1, "该公司暂无求职攻略");
		}
		return content(section(strategy.getJSONArray("chapterInfo"), call));
	}

	/**
	 * The company corpId's strategy (Strategy): its file, named on the page by the strategy's name, the file's size,
	 * and its brief with the brief's pictures; 702 when the company has none.
	 */
	static Object getStrategy(CampusServer.Call call) {
		JSONObject strategy = call.server().find("strategies", "corpId", call.str("corpId"));
		if (strategy == null) {
			throw new CampusServer.Failure(CODE_NO_STRATEGY, "该公司暂无求职攻略");
		}
		JSONObject reply = new JSONObject(true);
		reply.put("tipsId", strategy.getString("tipsId"));
		reply.put("url", CompanyPageCommands.fileUrl(strategy));
		reply.put("fileName", strategy.getString("strategyName"));
		reply.put("fileSize", strategy.getLongValue("fileSize"));
		reply.put("brief", strategy.getString("brief"));
		JSONArray pictures = strategy.getJSONArray("pictureSrcs");
		reply.put("pictureSrcs", pictures == null ? new JSONArray() : pictures);
		return reply;
	}

	/**
	 * Sends the strategy tipsId to the mailbox email of the user uid (the session's user when the request has one):
	 * the strategy must exist and the address must be an e-mail address.
	 */
	static Object emailStrategy(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = CompanyPageCommands.userOf(call);
		if (user == null) {
			throw new CampusServer.Failure(CampusServer.CODE_LOGIN_EXPIRED, "登录状态失效，请重新登录");
		}
		JSONObject strategy = server.find("strategies", "tipsId", call.str("tipsId"));
		if (strategy == null) {
			throw new CampusServer.Failure(1, "攻略不存在");
		}
		String email = call.str("email");
		if (email == null || !email.trim().matches(ContentCommands.EMAIL)) {
			throw new CampusServer.Failure(1, "邮箱地址无效，请先在个人资料中填写邮箱");
		}
		JSONObject mail = new JSONObject(true);
		mail.put("uid", user.getString("uid"));
		mail.put("to", email.trim());
		mail.put("tipsId", strategy.getString("tipsId"));
		mail.put("corpName", call.str("corpName"));
		mail.put("url", CompanyPageCommands.fileUrl(strategy));
		mail.put("createDate", System.currentTimeMillis());
		server.list("strategyEmails").add(mail);
		return new JSONObject();
	}
}
