/*
 * Stand-in for the app's backend server (see CampusServer): favourites (收藏) of recruitments, positions and
 * company strategies, kept per user ("favRecrs", "favPositions", "favStrategies"), and the My Collect lists.
 */
package com.cytavo.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CollectCommands {

	public static void register(CampusServer server) {
		server.command("favRecr", CollectCommands::favRecr);
		server.command("favPosition", CollectCommands::favPosition);
		server.command("favStrategy", CollectCommands::favStrategy);
		server.command("getFavRecrList", CollectCommands::getFavRecrList);
		server.command("getFavPositionList", CollectCommands::getFavPositionList);
		server.command("getFavStrategyList", CollectCommands::getFavStrategyList);
	}

	/** Puts id at the end of the user's list (on) or takes it out (off); ids compared as text. */
	static void keep(JSONArray list, String id, boolean on) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (String.valueOf(list.get(i)).equals(id)) {
				if (on) {
					return;
				}
				list.remove(i);
			}
		}
		if (on) {
			list.add(id);
		}
	}

	/**
	 * Sets the logged-in user's favourites (or follows) of one kind from the request's items: listKey names the
	 * items, idKey their id, which must name an item of dataList (by dataIdKey); the item's flagKey (isFav 1/0,
	 * isFollowed true/false) adds it or takes it out.
	 */
	static Object fav(CampusServer.Call call, String userKey, String listKey, String idKey, String flagKey,
			String dataList, String dataIdKey, String missing) {
		JSONArray favs = CampusServer.userList(call.requireUser(), userKey);
		List<JSONObject> items = CampusServer.items(call.param.getJSONArray(listKey));
		for (JSONObject item : items) {
			if (call.server().find(dataList, dataIdKey, item.getString(idKey)) == null) {
				throw new CampusServer.Failure(1, missing);
			}
		}
		for (JSONObject item : items) {
			keep(favs, item.getString(idKey), item.getBooleanValue(flagKey));
		}
		return new JSONObject();
	}

	static Object favRecr(CampusServer.Call call) {
		return fav(call, "favRecrs", "recrList", "recrId", "isFav", "recruitments", "id", "招聘信息不存在");
	}

	static Object favPosition(CampusServer.Call call) {
		return fav(call, "favPositions", "positionList", "positionId", "isFav", "positions", "jid", "职位不存在");
	}

	static Object favStrategy(CampusServer.Call call) {
		return fav(call, "favStrategies", "strategyList", "corpId", "isFav", "strategies", "corpId",
				"该公司暂无求职攻略");
	}

	/** The items of dataList that the user (none for no user) keeps under userKey, the latest kept first. */
	private static List<JSONObject> kept(CampusServer.Call call, String userKey, String dataList, String dataIdKey) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (call.user != null) {
			JSONArray favs = CampusServer.userList(call.user, userKey);
			for (int i = favs.size() - 1; i >= 0; i--) {
				JSONObject item = call.server().find(dataList, dataIdKey, favs.get(i));
				if (item != null) {
					found.add(item);
				}
			}
		}
		return found;
	}

	/** The logged-in user's favourite recruitments as list rows, paged. */
	static Object getFavRecrList(CampusServer.Call call) {
		return RecruitmentCommands.recrPage(call, kept(call, "favRecrs", "recruitments", "id"));
	}

	/** The logged-in user's favourite positions as list rows (SubPosition), paged. */
	static Object getFavPositionList(CampusServer.Call call) {
		List<JSONObject> found = kept(call, "favPositions", "positions", "jid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject position : CampusServer.page(found, call)) {
			rows.add(PositionCommands.listItem(call.server(), position));
		}
		JSONObject reply = new JSONObject(true);
		reply.put("hasMore", CampusServer.hasMore(found, call));
		reply.put("positionList", CampusServer.array(rows));
		return reply;
	}

	/** The logged-in user's favourite company strategies (RecruitingInfo rows), paged. */
	static Object getFavStrategyList(CampusServer.Call call) {
		List<JSONObject> found = kept(call, "favStrategies", "strategies", "corpId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject strategy : CampusServer.page(found, call)) {
			JSONObject corp = call.server().find("companies", "corpId", strategy.getString("corpId"));
			JSONObject row = new JSONObject(true);
			row.put("corpId", strategy.getString("corpId"));
			row.put("corpName", corp == null ? null : corp.getString("corpName"));
			row.put("strategyName", strategy.getString("strategyName"));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("strategyList", CampusServer.array(rows));
		return reply;
	}
}
