package com.cytavo.compaus.share;

import com.cytavo.campus.util.LogUtil;
import com.cytavo.compaus.share.tencent.QArrayList;
import com.google.api.client.http.GenericUrl;
import com.google.common.collect.Maps;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the share text, and optionally a picture, to Sina Weibo, Tencent Weibo and Renren through
 * their open APIs with the token the user authorised. Each method returns the HTTP status of the
 * answer (200 = posted), or -1 when no answer came (no network, service unreachable).
 */
public class SocialPoster {

	static final String TAG = "SocialPoster";

	private static final String SINA_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	private static final String SINA_UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";
	private static final String QQ_ADD_URL = "https://open.t.qq.com/api/t/add";
	private static final String QQ_ADD_PIC_URL = "https://open.t.qq.com/api/t/add_pic";
	private static final String RENREN_FEED_URL = "https://api.renren.com/v2/feed/put";

	/**
	 * 新浪微博发文字
	 */
	public static int updateSinaStatus(String accessToken, String status) {
		HashMap<String, Object> data = Maps.newHashMap();
		data.put("access_token", accessToken);
		data.put("status", status);
		return NetworkUtils.executeHttpPostRequest(new GenericUrl(SINA_UPDATE_URL), data);
	}

	/**
	 * 新浪微博发文字和图片, the picture goes in the "pic" part
	 */
	public static int uploadSinaStatus(String accessToken, String status, String picPath) {
		HashMap<String, Object> data = Maps.newHashMap();
		data.put("access_token", accessToken);
		data.put("status", status);
		return NetworkUtils.executeHttpPostRequest(new GenericUrl(SINA_UPLOAD_URL), data, "pic", picPath);
	}

	/**
	 * 腾讯微博发文字 (OAuth 1.0a: signed with the token secret)
	 */
	public static int updateQQStatus(String token, String tokenSecret, String content) {
		// The URL signed must be the URL posted to, or the signature does not match.
		HashMap<String, Object> data = signQQRequest(QQ_ADD_URL, token, tokenSecret, content);
		if (data == null) {
			// A failed signing is reported as -1, the same as when no answer came.
			return -1;
		}
		return NetworkUtils.executeHttpPostRequest(new GenericUrl(QQ_ADD_URL), data);
	}

	/**
	 * 腾讯微博发文字和图片, the picture goes in the "pic" part
	 */
	public static int uploadQQStatus(String token, String tokenSecret, String content, String picPath) {
		HashMap<String, Object> data = signQQRequest(QQ_ADD_PIC_URL, token, tokenSecret, content);
		if (data == null) {
			return -1;
		}
		// The picture is not among the signed parameters; only the form fields are.
		return NetworkUtils.executeHttpPostRequest(new GenericUrl(QQ_ADD_PIC_URL), data, "pic", picPath);
	}

	/**
	 * 人人网发新鲜事
	 */
	public static int uploadRenrenFeedV2(String accessToken, String message) {
		HashMap<String, Object> data = Maps.newHashMap();
		data.put("access_token", accessToken);
		data.put("message", message);
		return NetworkUtils.executeHttpPostRequest(new GenericUrl(RENREN_FEED_URL), data);
	}

	/**
	 * The form fields of a Tencent Weibo post: the text, the OAuth parameters that carry the token,
	 * and their signature. Null when they could not be signed.
	 */
	private static HashMap<String, Object> signQQRequest(String url, String token, String tokenSecret,
			String content) {
		OAuth oauth = new OAuth(ShareConstants.QWEIBO_API_KEY, ShareConstants.QWEIBO_API_SECRET, null);
		oauth.setOauth_token(token);
		QArrayList params = new QArrayList();
		// format and content are signed together with the OAuth parameters, so none of them may
		// change after signing.
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("content", content));
		for (NameValuePair pair : oauth.getAccessParams()) {
			params.add(pair);
		}
		HashMap<String, Object> data = Maps.newHashMap();
		try {
			String signed = new OAuthClient().getOauthParams(url, "POST", oauth.getOauth_consumer_secret(),
					tokenSecret, params);
			// The signed string is split back into form fields. The names and values are decoded
			// so the map holds plain text.
			for (String pair : signed.split("&")) {
				// A pair without '=' gives -1 here. The substring below then throws, and the
				// method returns null.
				int eq = pair.indexOf('=');
				data.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "signQQRequest: " + e);
			return null;
		}
		return data;
	}
}
