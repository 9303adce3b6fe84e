/*
 * Stand-in for the app's backend server (see CampusServer): profile and settings commands (the signature, the
 * push settings a user keeps, the feedback users send). A user's push settings are kept in the user's "push"
 * ({tag: flag}); the feedback received in the data's "advices" ({uid, email, mobile_no, content, time}).
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ProfileCommands {

	/** The push categories: 1 career talks, 2 campus recruitment, 3 positions, 6 discussion replies. */
	static final String[] PUSH_TAGS = { "1", "2", "3", "6" };

	public static void register(CampusServer server) {
		server.command("editSignature", ProfileCommands::editSignature);
		server.command("pushGet", ProfileCommands::pushGet);
		server.command("pushSet", ProfileCommands::pushSet);
		server.command("comitAdvice", ProfileCommands::comitAdvice);
	}

	/** The logged-in user, who must be the one the request names by uid. */
	static JSONObject self(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		if (!AccountCommands.empty(call.str("uid")) && !call.str("uid").equals(user.getString("uid"))) {
			throw new CampusServer.Failure(1, "不能修改其他用户的设置");
		}
		return user;
	}

	static Object editSignature(CampusServer.Call call) {
		JSONObject user = self(call);
		String signature = call.str("signature");
		user.put("signature", signature == null ? "" : signature.trim());
		return AccountCommands.profile(user);
	}

	static boolean isPushTag(String tag) {
		for (String known : PUSH_TAGS) {
			if (known.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	/** The user's push settings, made when absent. */
	static JSONObject push(JSONObject user) {
		JSONObject push = user.getJSONObject("push");
		if (push == null) {
			push = new JSONObject(true);
			user.put("push", push);
		}
		return push;
	}

	/** The state of each push category asked for in tagList: on (1) until the user turns it off. */
	static Object pushGet(CampusServer.Call call) {
		JSONObject push = push(self(call));
		JSONArray tags = call.param.getJSONArray("tagList");
		JSONArray setList = new JSONArray();
		if (tags != null) {
			for (Object tag : tags) {
				String key = String.valueOf(tag);
				if (isPushTag(key)) {
					JSONObject item = new JSONObject(true);
					item.put("tag", Integer.parseInt(key));
					item.put("flag", push.containsKey(key) ? push.getIntValue(key) : 1);
					setList.add(item);
				}
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("setList", setList);
		return reply;
	}

	/** Turns push categories on (flag 1) or off (0), each item of setList {tag, flag}. */
	static Object pushSet(CampusServer.Call call) {
		JSONObject push = push(self(call));
		JSONArray setList = call.param.getJSONArray("setList");
		if (setList == null || setList.isEmpty()) {
			throw new CampusServer.Failure(1, "没有要修改的推送设置");
		}
		for (JSONObject item : CampusServer.items(setList)) {
			String tag = item.getString("tag");
			int flag = item.getIntValue("flag");
			if (!isPushTag(tag) || (flag != 0 && flag != 1)) {
				throw new CampusServer.Failure(1, "推送设置有误");
			}
		}
		for (JSONObject item : CampusServer.items(setList)) {
			push.put(item.getString("tag"), item.getIntValue("flag"));
		}
		return new JSONObject();
	}

	/** Keeps a user's feedback with the address to answer it at. */
	static Object comitAdvice(CampusServer.Call call) {
		JSONObject user = self(call);
		String content = call.str("content");
		if (AccountCommands.empty(content)) {
			throw new CampusServer.Failure(1, "反馈内容不能为空");
		}
		JSONObject advice = new JSONObject(true);
		advice.put("uid", user.getString("uid"));
		advice.put("email", call.str("email"));
		advice.put("mobile_no", call.str("mobile_no"));
		advice.put("content", content.trim());
		advice.put("time", System.currentTimeMillis());
		call.server().list("advices").add(advice);
		return new JSONObject();
	}
}
