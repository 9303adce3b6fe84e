/*
 * Stand-in for the app's backend server (see CampusServer): account commands (users, their profiles and
 * avatars, log-in, registration by e-mail or by mobile with an SMS code, third-party accounts bound to a user).
 * The SMS gateway can't be had: the texts it would send are kept in the data's "smsOutbox".
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class AccountCommands {

	/** The profile keys a reply about a user carries (fields of the app's User). */
	static final String[] PROFILE = { "uid", "name", "email", "mobile", "avatar30", "avatar80", "gender", "livecity",
			"schoolName", "major", "majorName", "startDate", "degree", "signature", "profile", "emailIsValidate",
			"defaultEmail" };

	/** Where the app posts an avatar, and where the stand-in serves the avatars it keeps (?name=NAME). */
	static final String UPLOAD_USER_PIC = "/m/uploadUserPic";
	static final String USER_PIC = "/m/userPic";
	static final String HOST = "http://campus.app.example";

	/** The third-party platforms a user can bind: "0" Renren, "2" Sina Weibo, "4" Tencent Weibo. */
	static final String[] PLATFORMS = { "0", "2", "4" };

	static final int CODE_ACCOUNT_TAKEN = 107;
	static final int CODE_NOT_BOUND = 110;
	static final int CODE_EDU_INCOMPLETE = 505;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(CampusServer server) {
		server.command("findUserById", AccountCommands::findUserById);
		server.command("login", AccountCommands::login);
		server.command("checkAndLogin", AccountCommands::checkAndLogin);
		server.command("bindAndLogin", AccountCommands::bindAndLogin);
		server.command("checkAccount", AccountCommands::checkAccount);
		server.command("checkPhoneAccount", AccountCommands::checkPhoneAccount);
		server.command("sendVerifyMessage", AccountCommands::sendVerifyMessage);
		server.command("verifyMessageCode", AccountCommands::verifyMessageCode);
		server.command("register", AccountCommands::register);
		server.command("updateUserInfo", AccountCommands::updateUserInfo);
		server.command("getBindPlatForms", AccountCommands::getBindPlatForms);
		server.command("bindThirdPlatform", AccountCommands::bindThirdPlatform);
		server.command("unbind", AccountCommands::unbind);
		server.endpoint(UPLOAD_USER_PIC, AccountCommands::uploadUserPic);
		server.endpoint(USER_PIC, AccountCommands::userPic);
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
		JSONObject reply = profile(user);
		reply.put("bindPlatForms", platforms(user));
		return reply;
	}

	/** The user whose account (e-mail, or mobile for loginType "1") and password the request gives, else 101. */
	static JSONObject account(CampusServer.Call call) {
		String account = "1".equals(call.str("loginType")) ? call.str("mobile") : call.str("email");
		JSONObject user = call.server().userByAccount(account);
		if (user == null || !user.getString("password").equals(call.str("password"))) {
			throw new CampusServer.Failure(101, "账号或密码错误");
		}
		return user;
	}

	/** Checks the account and password; hands out a session t. */
	static Object login(CampusServer.Call call) {
		return loggedIn(call.server(), account(call));
	}

	/** The reply of a log-in: the profile, a new session t and the third-party accounts the user bound. */
	static JSONObject loggedIn(CampusServer server, JSONObject user) {
		JSONObject reply = profile(user);
		reply.put("t", server.openSession(user));
		reply.put("bindPlatformList", CampusServer.userList(user, "bindPlatformList"));
		reply.put("bindPlatForms", platforms(user));
		return reply;
	}

	/** The platforms the user bound, as "2,0"-style text. */
	static String platforms(JSONObject user) {
		StringBuilder platforms = new StringBuilder();
		for (JSONObject bind : CampusServer.items(CampusServer.userList(user, "bindPlatformList"))) {
			platforms.append(platforms.length() > 0 ? "," : "").append(bind.getString("bindPlatfrom"));
		}
		return platforms.toString();
	}

	static boolean empty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** The user's binding for platform, or null. */
	static JSONObject binding(JSONObject user, String platform) {
		for (JSONObject bind : CampusServer.items(CampusServer.userList(user, "bindPlatformList"))) {
			if (platform.equals(bind.getString("bindPlatfrom"))) {
				return bind;
			}
		}
		return null;
	}

	/** The user who bound the platform's account userId, or null. */
	static JSONObject boundUser(CampusServer server, String platform, String userId) {
		for (JSONObject user : server.list("users")) {
			JSONObject bind = binding(user, platform);
			if (bind != null && userId.equals(bind.getString("userId"))) {
				return user;
			}
		}
		return null;
	}

	static String platform(CampusServer.Call call) {
		String platform = call.str("platform");
		for (String known : PLATFORMS) {
			if (known.equals(platform)) {
				return platform;
			}
		}
		throw new CampusServer.Failure(1, "不支持的第三方平台");
	}

	/** Binds the platform's account to the user, in place of the one bound before on that platform. */
	static void bind(CampusServer.Call call, JSONObject user, String platform) {
		String userId = call.str("userId");
		String accessToken = call.str("accessToken");
		if (empty(userId) || empty(accessToken)) {
			throw new CampusServer.Failure(1, "第三方账号未授权");
		}
		JSONObject owner = boundUser(call.server(), platform, userId);
		if (owner != null && owner != user) {
			throw new CampusServer.Failure(1, "该第三方账号已关联其他账号");
		}
		JSONArray binds = CampusServer.userList(user, "bindPlatformList");
		binds.remove(binding(user, platform));
		JSONObject bind = new JSONObject(true);
		bind.put("bindPlatfrom", platform);
		bind.put("accessToken", accessToken);
		bind.put("userId", userId);
		if (!empty(call.str("tokenSecret"))) {
			bind.put("tokenSecret", call.str("tokenSecret"));
		}
		binds.add(bind);
	}

	/** After a third-party sign-in: logs in the user who bound that account; 110 when nobody did. */
	static Object checkAndLogin(CampusServer.Call call) {
		String platform = platform(call);
		String userId = call.str("userId");
		if (empty(userId)) {
			throw new CampusServer.Failure(1, "第三方账号未授权");
		}
		JSONObject user = boundUser(call.server(), platform, userId);
		if (user == null) {
			throw new CampusServer.Failure(CODE_NOT_BOUND, "该账号尚未关联校园招聘账号，请关联或注册");
		}
		return loggedIn(call.server(), user);
	}

	/** Checks the account (e-mail, or mobile for loginType "1") and password, binds the third-party account, logs in. */
	static Object bindAndLogin(CampusServer.Call call) {
		JSONObject user = account(call);
		bind(call, user, platform(call));
		return loggedIn(call.server(), user);
	}

	static Object checkAccount(CampusServer.Call call) {
		String email = call.str("email");
		if (empty(email)) {
			throw new CampusServer.Failure(1, "邮箱不能为空");
		}
		if (call.server().userByAccount(email.trim()) != null) {
			throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该邮箱已被注册");
		}
		return new JSONObject();
	}

	static Object checkPhoneAccount(CampusServer.Call call) {
		String mobile = call.str("mobile");
		if (empty(mobile)) {
			throw new CampusServer.Failure(1, "手机号不能为空");
		}
		if (call.server().userByAccount(mobile.trim()) != null) {
			throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该手机号已被注册");
		}
		return new JSONObject();
	}

	/**
	 * Sends a new 6-digit code to the phone: the stand-in keeps each text it sends in the data's "smsOutbox"
	 * ({phoneNumber, code, sendTime}), where the phone's owner reads it.
	 */
	static Object sendVerifyMessage(CampusServer.Call call) {
		String phone = call.str("phoneNumber");
		if (empty(phone)) {
			throw new CampusServer.Failure(1, "手机号不能为空");
		}
		if (call.server().userByAccount(phone.trim()) != null) {
			throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该手机号已被注册");
		}
		JSONObject sms = new JSONObject(true);
		sms.put("phoneNumber", phone.trim());
		sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		sms.put("sendTime", System.currentTimeMillis());
		call.server().list("smsOutbox").add(sms);
		return new JSONObject();
	}

	/** Whether code is the last one sent to phone. */
	static boolean isLastCode(CampusServer server, String phone, String code) {
		String last = null;
		for (JSONObject sms : server.list("smsOutbox")) {
			if (sms.getString("phoneNumber").equals(phone)) {
				last = sms.getString("code");
			}
		}
		return last != null && code != null && last.equals(code.trim());
	}

	static Object verifyMessageCode(CampusServer.Call call) {
		String phone = call.str("phoneNumber");
		if (empty(phone)) {
			throw new CampusServer.Failure(1, "手机号不能为空");
		}
		if (call.server().userByAccount(phone.trim()) != null) {
			throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该手机号已被注册");
		}
		if (!isLastCode(call.server(), phone.trim(), call.str("verifyCode"))) {
			throw new CampusServer.Failure(1, "验证码错误");
		}
		return new JSONObject();
	}

	/**
	 * A new account: by e-mail (registerType "0") or by mobile with the code sent to it (registerType "1"), with
	 * its password, name and education; logs the new user in.
	 */
	static Object register(CampusServer.Call call) {
		CampusServer server = call.server();
		JSONObject user = new JSONObject(true);
		String account;
		if ("1".equals(call.str("registerType"))) {
			account = empty(call.str("mobile")) ? call.str("phoneNumber") : call.str("mobile");
			if (empty(account) || !isLastCode(server, account.trim(), call.str("verifyCode"))) {
				throw new CampusServer.Failure(1, "验证码错误");
			}
			user.put("mobile", account.trim());
		} else {
			account = call.str("email");
			if (empty(account)) {
				throw new CampusServer.Failure(1, "邮箱不能为空");
			}
			user.put("email", account.trim());
		}
		if (server.userByAccount(account.trim()) != null) {
			throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该账号已被注册");
		}
		String password = call.str("password");
		if (password == null || password.length() < 6 || password.length() > 16) {
			throw new CampusServer.Failure(1, "密码应为6-16位");
		}
		if (empty(call.str("name"))) {
			throw new CampusServer.Failure(1, "姓名不能为空");
		}
		if (empty(call.str("schoolName")) || empty(call.str("majorName")) || call.integer("major", 0) == 0
				|| call.number("startDate", 0) == 0 || call.integer("degree", 0) == 0) {
			throw new CampusServer.Failure(CODE_EDU_INCOMPLETE, "请完善教育经历");
		}
		user.put("uid", String.valueOf(Math.max(10001, TopicCommands.nextId(server.list("users"), "uid"))));
		user.put("password", password);
		user.put("name", call.str("name").trim());
		user.put("gender", call.integer("gender", 0));
		user.put("schoolName", call.str("schoolName").trim());
		user.put("major", call.integer("major", 0));
		user.put("majorName", call.str("majorName").trim());
		user.put("startDate", call.number("startDate", 0));
		user.put("degree", call.integer("degree", 0));
		if (!empty(call.str("avatar30"))) {
			user.put("avatar30", call.str("avatar30"));
			user.put("avatar80", call.str("avatar30"));
		}
		server.list("users").add(user);
		return loggedIn(server, user);
	}

	/** Changes the logged-in user's profile: each text given, each number other than 0 (an unset number). */
	static Object updateUserInfo(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		if (!empty(call.str("uid")) && !call.str("uid").equals(user.getString("uid"))) {
			throw new CampusServer.Failure(1, "不能修改其他用户的资料");
		}
		for (String key : new String[] { "email", "mobile" }) {
			String account = call.str(key);
			if (!empty(account)) {
				JSONObject owner = call.server().userByAccount(account.trim());
				if (owner != null && owner != user) {
					throw new CampusServer.Failure(CODE_ACCOUNT_TAKEN, "该账号已被注册");
				}
				user.put(key, account.trim());
			}
		}
		// the profile may clear the phone number, unless the user logs in with it
		if (call.str("mobile") != null && empty(call.str("mobile")) && !empty(user.getString("email"))) {
			user.put("mobile", "");
		}
		for (String key : new String[] { "name", "schoolName", "majorName", "signature", "avatar30" }) {
			if (call.str(key) != null) {
				user.put(key, call.str(key));
			}
		}
		if (call.str("avatar30") != null) {
			user.put("avatar80", call.str("avatar30"));
		}
		for (String key : new String[] { "gender", "livecity", "major", "degree" }) {
			if (call.integer(key, 0) != 0) {
				user.put(key, call.integer(key, 0));
			}
		}
		if (call.number("startDate", 0) != 0) {
			user.put("startDate", call.number("startDate", 0));
		}
		return profile(user);
	}

	/** The platforms the user bound, as the list with their tokens and as "2,0"-style text. */
	static Object getBindPlatForms(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		JSONObject reply = new JSONObject(true);
		reply.put("bindPlatformList", CampusServer.userList(user, "bindPlatformList"));
		reply.put("bindPlatForms", platforms(user));
		return reply;
	}

	static Object bindThirdPlatform(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		bind(call, user, platform(call));
		return new JSONObject();
	}

	static Object unbind(CampusServer.Call call) {
		JSONObject user = call.requireUser();
		JSONObject bind = binding(user, platform(call));
		if (bind == null) {
			throw new CampusServer.Failure(1, "尚未绑定该平台");
		}
		CampusServer.userList(user, "bindPlatformList").remove(bind);
		return new JSONObject();
	}

	/** Keeps the posted picture (the file part, else the raw body) and answers the address it is served at. */
	static Object uploadUserPic(CampusServer.Call call) {
		if (call.files.isEmpty()) {
			throw new CampusServer.Failure(1, "没有收到图片");
		}
		CampusServer.Upload part = call.files.get(0);
		String name = "avatar_" + (call.server().received(UPLOAD_USER_PIC).size() + 1)
				+ (part.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		call.server().receive(new CampusServer.Upload(UPLOAD_USER_PIC, name, part.bytes));
		JSONObject reply = new JSONObject(true);
		reply.put("avatar30", HOST + USER_PIC + "?name=" + name);
		reply.put("avatar80", HOST + USER_PIC + "?name=" + name);
		return reply;
	}

	/** A picture kept by uploadUserPic. */
	static Object userPic(CampusServer.Call call) {
		for (CampusServer.Upload upload : call.server().received(UPLOAD_USER_PIC)) {
			if (upload.fileName.equals(call.fields.get("name"))) {
				return upload;
			}
		}
		throw new CampusServer.Failure(404, "没有这张图片");
	}
}
