package com.cytavo.compaus.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavo.campus.ui.OauthWebviewUI;
import com.cytavo.campus.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Authorises Sina Weibo, Tencent Weibo or Renren before a share or a bind. It opens the platform's
 * authorisation page in OauthWebviewUI (the page of the third-party log-in, without its "share the
 * app" check box) and hands back what the platform answered.
 * In: PARAM_AUTH_SOURCE, 0 or none = Sina, 1 = Tencent, 2 = Renren.
 * Out: RESULT_OK with RESULT_TOKEN and RESULT_UID; for Tencent the token is "token,secret", the form
 * ShareActivity splits. RESULT_CANCELED when the user backs out or the platform gives no token.
 */
public class WeiboAuthActivity extends Activity {

	static final String TAG = "WeiboAuthActivity";

	public static final String PARAM_AUTH_SOURCE = "PARAM_AUTH_SOURCE";
	public static final String RESULT_TOKEN = "RESULT_TOKEN";
	public static final String RESULT_UID = "RESULT_UID";

	static final int SOURCE_SINA = 0;
	static final int SOURCE_TENCENT = 1;
	static final int SOURCE_RENREN = 2;

	/** OauthWebviewUI's "login_platform" numbers */
	private static final int PLATFORM_RENREN = 0;
	private static final int PLATFORM_SINA = 2;
	private static final int PLATFORM_TENCENT = 4;

	private static final int REQ_CODE_OAUTH = 1;

	private int mSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read again on every creation, so the source survives recreation.
		mSource = getIntent().getIntExtra(PARAM_AUTH_SOURCE, SOURCE_SINA);
		// A recreated activity does not open a second authorisation page and waits for the first
		// one's result.
		if (savedInstanceState == null) {
			int platform = PLATFORM_SINA;
			if (mSource == SOURCE_TENCENT) {
				platform = PLATFORM_TENCENT;
			} else if (mSource == SOURCE_RENREN) {
				platform = PLATFORM_RENREN;
			}
			Intent intent = new Intent(this, OauthWebviewUI.class);
			intent.putExtra("login_platform", platform);
			intent.putExtra("platform_is_show_check_box", false);
			startActivityForResult(intent, REQ_CODE_OAUTH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CODE_OAUTH) {
			return;
		}
		String token = null;
		String uid = null;
		// OauthWebviewUI hands back data only once the platform has called back.
		if (data != null) {
			if (mSource == SOURCE_TENCENT) {
				String accessToken = data.getStringExtra("access_token");
				String tokenSecret = data.getStringExtra("token_secret");
				if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenSecret)) {
					// Example: token "abc" and secret "xyz" give "abc,xyz".
					token = accessToken + "," + tokenSecret;
					// The access-token answer ends with the user's name, as LoginUI reads it.
					String msg = data.getStringExtra("openplatform_callback_values");
					// Group 2 is everything after the first "name=" that has at least one
					// character before it. Example: "a=1&name=bob" gives "bob".
					Matcher m = Pattern.compile("(.+?)name=(.+)").matcher(msg == null ? "" : msg);
					if (m.find()) {
						uid = m.group(2);
					}
				}
			} else {
				String url = data.getStringExtra("openplatform_callback_values");
				if (mSource == SOURCE_RENREN) {
					token = com.renren.api.connect.android.Util.parseUrl(url).getString("access_token");
					// 用户ID取自access token中最后一个"-"之后的部分
					if (!TextUtils.isEmpty(token)) {
						// Example: "x-123" gives "123". Without a '-', lastIndexOf is -1, so the
						// whole token is used.
						uid = token.substring(token.lastIndexOf("-") + 1);
					}
				} else {
					Bundle values = com.weibo.sdk.android.util.Utility.parseUrl(url);
					token = values.getString("access_token");
					uid = values.getString("uid");
				}
			}
		}
		LogUtil.d(TAG, "source " + mSource + " authorised: " + !TextUtils.isEmpty(token));
		// An empty token cancels even if a uid was found. With RESULT_OK, the uid may still be
		// null.
		if (TextUtils.isEmpty(token)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra(RESULT_TOKEN, token);
			result.putExtra(RESULT_UID, uid);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
