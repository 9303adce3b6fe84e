/*
 * Stand-in for the app's backend server (see CampusServer): the recruitment search and filter, which two
 * commands hand on here: getRecrList searchType 4 (RecruitmentCommands) and advancedSearch searchType 0
 * (PositionCommands, which answers the position search under the same cmd).
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class RecruitmentSearch {

	/** A recruitment naming no city is for every city, one naming no major for every major. */
	static boolean matches(CampusServer server, JSONObject recr, String keyWord, String cityIds, String majorIds,
			String industryIds) {
		String places = recr.getString("places");
		String majors = recr.getString("majors");
		JSONObject corp = server.find("companies", "corpId", recr.getString("corpId"));
		if (!(places == null || places.length() == 0 || PositionCommands.meets(cityIds, places))) {
			return false;
		}
		if (!(majors == null || majors.length() == 0 || PositionCommands.meets(majorIds, majors))) {
			return false;
		}
		if (!PositionCommands.meets(industryIds, corp == null ? null : corp.getString("industry"))) {
			return false;
		}
		return AccountCommands.empty(keyWord) || PositionCommands.contains(recr.getString("title"), keyWord.trim())
				|| (corp != null && PositionCommands.contains(corp.getString("corpName"), keyWord.trim()));
	}

	/** The recruitments that match, newest first, as one page of RecrList {hasMore, recrList}. */
	static JSONObject recrPage(CampusServer.Call call, String keyWord, String cityIds, String majorIds,
			String industryIds) {
		CampusServer server = call.server();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject recr : server.list("recruitments")) {
			if (matches(server, recr, keyWord, cityIds, majorIds, industryIds)) {
				found.add(recr);
			}
		}
		Collections.sort(found, CampusServer.newestFirst("createDate"));
		return RecruitmentCommands.recrPage(call, found);
	}

	/**
	 * getRecrList searchType 4: the filter (cityIds, majorIds, industryIds, comma-separated) of the filter pages,
	 * or the company keyword (corpName, also sent as clubName) of the quick search.
	 */
	static JSONObject filterRecr(CampusServer.Call call) {
		String keyWord = call.str("corpName") != null ? call.str("corpName") : call.str("clubName");
		return recrPage(call, keyWord, call.str("cityIds"), call.str("majorIds"), call.str("industryIds"));
	}

	/**
	 * advancedSearch searchType 0: recruitments by keyWord (title or company name) and the advanced filter city, major,
	 * industry (ids, comma-separated for a whole group), paged by pageIndex and pageSize.
	 */
	static JSONObject advancedSearch(CampusServer.Call call) {
		return recrPage(call, call.str("keyWord"), call.str("city"), call.str("major"), call.str("industry"));
	}
}
