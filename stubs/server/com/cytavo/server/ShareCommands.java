/*
 * Stand-in for the app's backend server (see CampusServer): announcing the app on a platform the user bound,
 * after a third-party sign-in with "share the app" ticked (shareAppInfo) and from the one-click share
 * (upgradeShareApp). The platform must still take the bound token (PlatformCommands), else the token has
 * expired; each announcement is kept on the user ("appShares": {platform, userId, time}).
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONObject;

public class ShareCommands {

	static final int CODE_SINA_EXPIRED = 118;
	static final int CODE_RENREN_EXPIRED = 119;
	static final int CODE_TENCENT_EXPIRED = 123;

	public static void register(CampusServer server) {
		server.command("shareAppInfo", ShareCommands::shareAppInfo);
		server.command("upgradeShareApp", ShareCommands::upgradeShareApp);
	}

	/** After a third-party sign-in: announces the app on the platform signed in with. */
	static Object shareAppInfo(CampusServer.Call call) {
		return announce(call, call.requireUser(), AccountCommands.platform(call));
	}

	/** The one-click share: on a bound platform, or on one just signed in to, whose token comes along (bound first). */
	static Object upgradeShareApp(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		String platform = AccountCommands.platform(call);
		if (!AccountCommands.empty(call.str("accessToken"))) {
			AccountCommands.bind(call, user, platform);
		}
		return announce(call, user, platform);
	}

	/** 110 when the user bound no account there; the platform's expired code when it no longer takes the token. */
	static Object announce(CampusServer.Call call, JSONObject user, String platform) {
		JSONObject bind = AccountCommands.binding(user, platform);
		if (bind == null) {
			throw new CampusServer.Failure(AccountCommands.CODE_NOT_BOUND, "尚未绑定该平台");
		}
		if (!PlatformCommands.knows(call.server(), platform, bind.getString("accessToken"))) {
			int code = PlatformCommands.SINA.equals(platform) ? CODE_SINA_EXPIRED
					: PlatformCommands.RENREN.equals(platform) ? CODE_RENREN_EXPIRED : CODE_TENCENT_EXPIRED;
			throw new CampusServer.Failure(code, "授权已过期，请重新登录");
		}
		JSONObject share = new JSONObject(true);
		share.put("platform", platform);
		share.put("userId", bind.getString("userId"));
		share.put("time", System.currentTimeMillis());
		CampusServer.userList(user, "appShares").add(share);
		return new JSONObject();
	}
}
