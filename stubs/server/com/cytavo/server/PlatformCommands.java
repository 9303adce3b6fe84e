/*
 * Stand-in for the open APIs of Sina Weibo (api.weibo.com), Tencent Weibo (open.t.qq.com) and Renren
 * (api.renren.com) that the app calls, which can't be had here: CampusServer answers them over HTTPS (startHttps,
 * with the certificate of stubs/platforms.p12 for these hosts) from the same data. It hands out Tencent's OAuth
 * 1.0a request and access tokens, and the tokens of a sign-in on the platforms' pages (signIn). It takes a post
 * only with a token it knows (one it issued, or one a user of the data bound in "bindPlatformList") and keeps it
 * in the data's "platformPosts" ({platform, token, text, picSize}); another token gets 401, as from a platform.
 * The platforms are numbered as the app's server numbers them: "2" Sina Weibo, "4" Tencent Weibo, "0" Renren.
 */
package com.cytavo.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformCommands {

	static final String SINA = "2";
	static final String TENCENT = "4";
	static final String RENREN = "0";

	public static void register(CampusServer server) {
		server.endpoint("https://api.weibo.com/2/statuses/update.json", call -> post(call, SINA, "access_token", "status"));
		server.endpoint("https://api.weibo.com/2/statuses/upload.json", call -> post(call, SINA, "access_token", "status"));
		server.endpoint("https://open.t.qq.com/api/t/add", call -> post(call, TENCENT, "oauth_token", "content"));
		server.endpoint("https://open.t.qq.com/api/t/add_pic", call -> post(call, TENCENT, "oauth_token", "content"));
		server.endpoint("https://api.renren.com/v2/feed/put", call -> post(call, RENREN, "access_token", "message"));
		server.endpoint("https://open.t.qq.com/cgi-bin/request_token", PlatformCommands::requestToken);
		server.endpoint("https://open.t.qq.com/cgi-bin/access_token", PlatformCommands::accessToken);
	}

	static CampusServer.Reply json(int status, JSONObject body) {
		return new CampusServer.Reply(status, "application/json;charset=UTF-8", body.toJSONString());
	}

	static CampusServer.Reply text(int status, String body) {
		return new CampusServer.Reply(status, "text/plain;charset=UTF-8", body);
	}

	static CampusServer.Reply refusal(int status, String error) {
		JSONObject body = new JSONObject(true);
		body.put("error_code", status);
		body.put("error", error);
		return json(status, body);
	}

	/** A new token of kind "request" or "access" for the platform, kept in the data's "platformTokens". */
	static JSONObject issue(CampusServer server, String platform, String kind, String suffix) {
		JSONObject token = new JSONObject(true);
		token.put("platform", platform);
		token.put("kind", kind);
		token.put("token", UUID.randomUUID().toString().replace("-", "") + suffix);
		token.put("secret", UUID.randomUUID().toString().replace("-", ""));
		server.list("platformTokens").add(token);
		return token;
	}

	/** The token of that kind the platform issued, or null. */
	static JSONObject issued(CampusServer server, String platform, String kind, String token) {
		for (JSONObject issued : server.list("platformTokens")) {
			if (issued.getString("platform").equals(platform) && issued.getString("kind").equals(kind)
					&& issued.getString("token").equals(token)) {
				return issued;
			}
		}
		return null;
	}

	/** Whether the platform takes posts with the access token: one it issued, or one bound to a user of the data. */
	static boolean knows(CampusServer server, String platform, String token) {
		if (AccountCommands.empty(token)) {
			return false;
		} else if (issued(server, platform, "access", token) != null) {
			return true;
		}
		for (JSONObject user : server.list("users")) {
			JSONObject bind = AccountCommands.binding(user, platform);
			if (bind != null && token.equals(bind.getString("accessToken"))) {
				return true;
			}
		}
		return false;
	}

	/** A post of text (and the picture of a multipart post) with the access token in tokenField. */
	static Object post(CampusServer.Call call, String platform, String tokenField, String textField) {
		String token = call.fields.get(tokenField);
		if (!knows(call.server(), platform, token)) {
			return refusal(401, "invalid_access_token");
		}
		String text = call.fields.get(textField);
		if (AccountCommands.empty(text)) {
			return refusal(400, "content is empty");
		}
		List<JSONObject> posts = call.server().list("platformPosts");
		JSONObject post = new JSONObject(true);
		post.put("platform", platform);
		post.put("token", token);
		post.put("text", text);
		post.put("picSize", call.files.isEmpty() ? 0 : call.files.get(0).bytes.length);
		posts.add(post);
		JSONObject reply = new JSONObject(true);
		reply.put("id", posts.size());
		reply.put("text", text);
		return json(200, reply);
	}

	/** Tencent's first OAuth 1.0a step: a request token for the app, which names where its page returns. */
	static Object requestToken(CampusServer.Call call) {
		String callback = call.fields.get("oauth_callback");
		// Only the presence of the consumer key, callback and signature is checked here, and the
		// signature is never verified, unlike an OAuth 1.0a provider such as Tencent's, which
		// refuses a request whose signature does not match.
		if (AccountCommands.empty(call.fields.get("oauth_consumer_key")) || AccountCommands.empty(callback)
				|| AccountCommands.empty(call.fields.get("oauth_signature"))) {
			return text(401, "error=missing oauth parameters");
		}
		JSONObject token = issue(call.server(), TENCENT, "request", "");
		token.put("callback", callback);
		return text(200, "oauth_token=" + token.getString("token") + "&oauth_token_secret=" + token.getString("secret")
				+ "&oauth_callback_confirmed=true");
	}

	/** Tencent's last step: the request token that the user let in, with its verifier, for an access token. */
	static Object accessToken(CampusServer.Call call) {
		// Neither the signature nor the consumer key is checked for the access token either, where
		// an OAuth 1.0a provider verifies both.
		JSONObject request = issued(call.server(), TENCENT, "request", call.fields.get("oauth_token"));
		String verifier = request == null ? null : request.getString("verifier");
		if (verifier == null || !verifier.equals(call.fields.get("oauth_verifier"))) {
			return text(401, "error=invalid oauth_token or oauth_verifier");
		}
		call.server().list("platformTokens").remove(request);
		JSONObject access = issue(call.server(), TENCENT, "access", "");
		access.put("account", request.getString("account"));
		return text(200, "oauth_token=" + access.getString("token") + "&oauth_token_secret="
				+ access.getString("secret") + "&name=" + access.getString("account"));
	}

	/**
	 * The platform's sign-in page at the address page (the one the app's WebView opens), where account signs in
	 * and lets the app in. Returns the address the page then sends the browser to: the app's redirect_uri with an
	 * access token (Sina, Renren), or the callback of Tencent's request token with its verifier.
	 */
	public static String signIn(CampusServer server, String page, String account) {
		URI uri = URI.create(page);
		Map<String, String> query = new HashMap<String, String>();
		try {
			CampusServer.parseForm(uri.getRawQuery(), query);
		} catch (IOException e) {
			throw new IllegalArgumentException(page, e);
		}
		synchronized (server) {
			if ("open.t.qq.com".equals(uri.getHost())) {
				JSONObject request = issued(server, TENCENT, "request", query.get("oauth_token"));
				if (request == null) {
					throw new IllegalArgumentException("no request token: " + page);
				}
				request.put("account", account);
				request.put("verifier", UUID.randomUUID().toString().substring(0, 6));
				return request.getString("callback") + "?oauth_token=" + request.getString("token")
						+ "&oauth_verifier=" + request.getString("verifier");
			}
			boolean sina = "api.weibo.com".equals(uri.getHost());
			if (!sina && !"graph.renren.com".equals(uri.getHost())) {
				throw new IllegalArgumentException("no sign-in page: " + page);
			}
			// a Renren token ends with "-" and the account
			JSONObject token = issue(server, sina ? SINA : RENREN, "access", sina ? "" : "-" + account);
			token.put("account", account);
			return query.get("redirect_uri") + "#access_token=" + token.getString("token") + "&expires_in=86400"
					+ (sina ? "&uid=" + account : "");
		}
	}
}
