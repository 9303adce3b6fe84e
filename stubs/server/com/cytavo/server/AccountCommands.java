/*
 * Stand-in for the app's backend server (see CampusServer): account commands (users, their profiles and
 * log-in).
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONObject;

public class AccountCommands {

	/** The profile keys a reply about a user carries (api.md §2.1 findUserById, §4 User). */
	static final String[] PROFILE = { "uid", "name", "email", "mobile", "avatar30", "avatar80", "gender", "livecity",
			"schoolName", "major", "majorName", "startDate", "degree", "signature", "profile", "emailIsValidate",
			"defaultEmail" };

	public static void register(CampusServer server) {
		server.command("findUserById", AccountCommands::findUserById);
		server.command("login", AccountCommands::login);
	}

	/** The user's profile as a reply's payload: no password, no token, nothing the user keeps. */
	static JSONObject profile(JSONObject user) {
		JSONObject reply = new JSONObject(true);
		for (String key : PROFILE) {
			if (user.containsKey(key)) {
				reply.put(key, user.get(key));
			}
		}
		return reply;
	}

	static Object findUserById(CampusServer.Call call) {
		JSONObject user = call.server().user(call.str("uid"));
		if (user == null) {
			throw new CampusServer.Failure(1, "用户不存在");
		}
		return profile(user);
	}

	/** Checks the account (e-mail, or mobile for loginType "1") and password; hands out a session t. */
	static Object login(CampusServer.Call call) {
		String account = "1".equals(call.str("loginType")) ? call.str("mobile") : call.str("email");
		JSONObject user = call.server().userByAccount(account);
		if (user == null || !user.getString("password").equals(call.str("password"))) {
			throw new CampusServer.Failure(101, "账号或密码错误");
		}
		JSONObject reply = profile(user);
		reply.put("t", call.server().openSession(user));
		reply.put("bindPlatformList", CampusServer.userList(user, "bindPlatformList"));
		return reply;
	}
}
