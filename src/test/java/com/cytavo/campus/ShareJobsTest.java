/*
 * Tests sharing from detail screens and the third-party sign-in, with a CampusServer loaded from
 * share.json for each test. Each test logs in or launches, opens a list row with open, and taps a
 * share target with share; the editor's send passes the text on. The outcome is read back from the
 * server's "platformPosts" list, the latest toast, the "share_name" preferences, the next started
 * intent, or the requests recorded by WXAPIFactory. The helpers rely on this order: share needs
 * the detail on top, and send needs the ShareActivity that share started.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.OauthWebviewUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.compaus.share.ShareActivity;
import com.cytavo.compaus.share.WeiboAuthActivity;
import com.cytavo.compaus.share.weixin.AppRegister;
import com.cytavo.server.CampusServer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a recruitment, a position or a career talk to Sina / Tencent Weibo and Renren (their stand-in,
 * PlatformCommands), to WeChat (the SDK's stand-in), by SMS; the "share this app" box of the third-party sign-in;
 * WeChat's registration broadcast. The share prompt (UpdatedShareDialog) has no start (README, "Jobs that stay
 * without a start").
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShareJobsTest {

	private static final String DONGAN_RECR = "东岸软件2027届校园招聘";
	private static final String JAVA_POSITION = "Java后端开发工程师";
	private static final String PKU_TALK = "东岸软件2027届校园宣讲会（北大站）";

	/**
	 * Made again in serve() for each test and stopped in stop().
	 */
	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/share.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- the device's part ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the result is null when the key was never stored, which the
	 * Renren refusal below relies on.
	 */
	private static String stored(String key) {
		return app().getSharedPreferences("share_name", 0).getString(key, null);
	}

	/** 刘畅, whose Sina, Tencent Weibo and Renren accounts the server has bound, logs in. */
	private void logInBound() {
		mHost.launchLoggedIn("liuchang@example.com", "chang2027");
		assertTrue(mHost.top() instanceof CytavoMainActivity);
	}

	/** Opens a row of the list shown and returns its detail. */
	private Activity open(String row, Class<? extends Activity> screen) {
		mHost.click(row);
		Activity detail = mHost.next();
		// An exact class match, so a subclass of the expected screen would fail.
		assertEquals(screen, detail.getClass());
		return detail;
	}

	/** Taps the detail's share button, then the platform in the menu that slides up. */
	private void share(Activity detail, String platform) {
		// Career-talk details have a different share button id from recruitment and position
		// details.
		mHost.click(detail.findViewById(detail instanceof CareerTalkDetailUI ? R.id.share : R.id.lay_share_select));
		mHost.click(platform);
	}

	/** The text handed to the SMS app after a share by SMS. */
	private String smsText(Activity detail) {
		share(detail, "短信");
		Intent sms = mHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS app is reached through ACTION_VIEW with the MIME type of the SMS composer, and
		// the text travels in the "sms_body" extra.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		return sms.getStringExtra("sms_body");
	}

	/** The posts the platforms took, oldest first. */
	private List<JSONObject> posts() {
		// Posts appear in the order they arrived, so index 0 is the first share of the test.
		return mServer.list("platformPosts");
	}

	private void assertPosted(int index, String platform, String token, String text) {
		JSONObject post = posts().get(index);
		assertEquals(platform, post.getString("platform"));
		assertEquals(token, post.getString("token"));
		assertEquals(text, post.getString("text"));
	}

	/** Taps the editor's send button: its text goes to the platform. */
	private String send(Activity editor) {
		assertEquals(ShareActivity.class, editor.getClass());
		// The text is read before the tap, because sending closes the editor and the detail comes
		// back on top.
		String text = ((EditText) editor.findViewById(R.id.edit)).getText().toString();
		// Cleared so that toast() afterwards can only report this send's result.
		ShadowToast.reset();
		mHost.click("发送");
		return text;
	}

	// ---- sharing to Sina / Tencent Weibo and Renren ----

	@Test
	public void boundSharesReachEachPlatformWithTheEditorsText() {
		logInBound();
		Activity detail = open(DONGAN_RECR, RecrDetailUI.class);
		share(detail, "新浪微博");
		Activity editor = mHost.next();
		EditText text = (EditText) editor.findViewById(R.id.edit);
		// The editor starts with the prefilled sentence, including its trailing space, and the
		// user can add to it before sending.
		assertEquals("校招季里东岸软件2027届校园招聘，挺不错的机会，推荐一下 ", text.getText().toString());
		text.append("#校招#");
		assertEquals("校招季里东岸软件2027届校园招聘，挺不错的机会，推荐一下 #校招#", send(editor));
		assertEquals("分享成功", toast());
		assertEquals(detail, mHost.top());
		// The post carries the token of the account bound on the server and the edited text, not
		// the prefilled one.
		assertPosted(0, "2", "2.00weibo_liuchang_token", "校招季里东岸软件2027届校园招聘，挺不错的机会，推荐一下 #校招#");
		mHost.back();

		mHost.click("菜单");
		mHost.click("职位");
		detail = open(JAVA_POSITION, PramayPostionDetailUI.class);
		share(detail, "腾讯微博");
		assertEquals("校招季里Java后端开发工程师，挺不错的机会，推荐一下 ", send(mHost.next()));
		assertEquals("分享成功", toast());
		assertPosted(1, "4", "qq_liuchang_token", "校招季里Java后端开发工程师，挺不错的机会，推荐一下 ");

		share(detail, "人人网");
		send(mHost.next());
		assertEquals("分享成功", toast());
		// The third post of the test, so it sits at index 2 after the Sina and Tencent posts.
		assertPosted(2, "0", "235301|6.renren_liuchang_token-600812021", "校招季里Java后端开发工程师，挺不错的机会，推荐一下 ");
		assertEquals(detail, mHost.top());
	}

	@Test
	public void withoutATokenTheShareSignsInFirstAndAnUnknownTokenIsRefused() {
		mHost.launch();
		// Without a session the launch asks for LoginUI; the test checks that intent and carries
		// on with the list on screen.
		assertEquals(LoginUI.class.getName(), mHost.nextIntent().getComponent().getClassName());
		Activity detail = open(DONGAN_RECR, RecrDetailUI.class);

		// Tencent's page signs the user in, then the share goes on with the new token
		share(detail, "腾讯微博");
		assertEquals(WeiboAuthActivity.class, mHost.next().getClass());
		Activity page = mHost.next();
		assertEquals(OauthWebviewUI.class, page.getClass());
		// Unlike the sign-in started from the log-in screen, the sign-in started by a share has no
		// share-app box.
		assertFalse("no share-app box here", mHost.texts().contains("登录后分享本应用给好友"));
		mHost.signIn(mServer, page, "liuchang_qq");
		String text = send(mHost.next());
		assertEquals("分享成功", toast());
		assertEquals("liuchang_qq", stored("tencent_weibo_uid"));
		// The stored tencent_weibo value holds the new token as its first comma-separated field,
		// and that token is the one the post used.
		assertPosted(0, "4", stored("tencent_weibo").split(",")[0], text);

		// Renren: the user refuses the app on the page, nothing is kept
		share(detail, "人人网");
		mHost.next();
		page = mHost.next();
		assertTrue(Host.page(page).startsWith("https://graph.renren.com/oauth/authorize?"));
		// Redirecting with error=access_denied ends the sign-in without a token: the detail is
		// back on top, no editor starts, and nothing is stored under "renren".
		mHost.redirect(page, "http://graph.renren.com/oauth/login_success.html#error=access_denied");
		mHost.pass(600);
		assertEquals(detail, mHost.top());
		assertNull(mHost.nextIntent());
		assertNull(stored("renren"));

		// a token that Renren no longer knows (revoked) is refused
		share(detail, "人人网");
		mHost.next();
		mHost.redirect(mHost.next(),
				"http://graph.renren.com/oauth/login_success.html#access_token=revoked-600812021&expires_in=86400");
		mHost.pass(600);
		send(mHost.next());
		assertEquals("分享失败", toast());
		assertEquals(detail, mHost.top());
		// Only the Tencent post from earlier in this test was taken; the refused Renren share
		// added none.
		assertEquals(1, posts().size());
	}

	// ---- WeChat ----

	@Test
	public void weChatSharesSendTheMessageToFriendsAndMoments() {
		List<BaseReq> sent = WXAPIFactory.sentRequests();
		// Cleared before the test starts, so the indexes below count only this test's requests.
		sent.clear();
		mHost.launch();
		mHost.nextIntent();
		Activity recr = open(DONGAN_RECR, RecrDetailUI.class);
		share(recr, "微信");
		// Without the WeChat package installed, the share stops at a toast and sends no request.
		assertEquals("请先安装微信并登陆", toast());
		assertTrue(sent.isEmpty());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registers a package with WeChat's package name, which lets the next shares reach
		// WXAPIFactory.
		shadowOf(app().getPackageManager()).installPackage(weChat);
		share(recr, "微信");
		share(recr, "朋友圈");
		assertEquals(2, sent.size());
		String text = "校招季里东岸软件2027届校园招聘，挺不错的机会，推荐一下 ";
		SendMessageToWX.Req friends = (SendMessageToWX.Req) sent.get(0);
		// The 微信 target sends to a chat session, with the share sentence as the description and a
		// thumbnail image.
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals(text, friends.message.description);
		assertTrue(friends.message.thumbData.length > 0);
		assertEquals("http://m.jobapp.example/project/11", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(1);
		// The 朋友圈 target sends to the timeline, and there the sentence is the message title.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(text, moments.message.title);
		// WeChat shares go through the SDK's requests, not through an intent.
		assertNull(mHost.nextIntent());
	}

	// ---- SMS ----

	@Test
	public void smsShareHandsEachItemsTextToTheSmsApp() {
		logInBound();
		Activity recr = open("北辰银行2027届管培生招聘", RecrDetailUI.class);
		// Every kind of item uses the same sentence around its own title, as the three texts below
		// show.
		assertEquals("校招季里北辰银行2027届管培生招聘，挺不错的机会，推荐一下 ", smsText(recr));
		mHost.back();

		mHost.click("菜单");
		mHost.click("职位");
		Activity position = open("对公客户经理", PramayPostionDetailUI.class);
		assertEquals("校招季里对公客户经理，挺不错的机会，推荐一下 ", smsText(position));
		mHost.back();

		mHost.click("菜单");
		mHost.click("宣讲会");
		Activity talk = open(PKU_TALK, CareerTalkDetailUI.class);
		assertEquals("校招季里东岸软件2027届校园宣讲会（北大站），挺不错的机会，推荐一下 ", smsText(talk));
	}

	// ---- the "share this app" box of the third-party sign-in ----

	@Test
	public void theSignInPageAnnouncesTheAppOnce() {
		mHost.launch();
		Activity login = mHost.next();
		mHost.click(login.findViewById(R.id.btnSina));
		Activity page = mHost.next();
		CheckBox shareApp = (CheckBox) page.findViewById(R.id.check_box_hare);
		// The box is visible on the Sina sign-in page and already checked when the page opens.
		assertTrue(shareApp.isShown());
		assertEquals("登录后分享本应用给好友", shareApp.getText().toString());
		assertTrue(shareApp.isChecked());

		mHost.signIn(mServer, page, "5811230021");
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		Preferences prefs = Preferences.getInstance(app());
		assertTrue(prefs.isLogged());
		// With the box checked, a successful sign-in leaves the logged-in flag and the weibo share
		// flag set in Preferences.
		assertTrue(prefs.weiboHaveToShare());
		JSONArray shares = mServer.user("50001").getJSONArray("appShares");
		// The sign-in records exactly one app share on the server for this user, for the Sina
		// platform and the signed-in Sina user id.
		assertEquals(1, shares.size());
		assertEquals("2", shares.getJSONObject(0).getString("platform"));
		assertEquals("5811230021", shares.getJSONObject(0).getString("userId"));

		// after a log-out, the next Sina sign-in leaves the app announced once
		mHost.click("设置");
		mHost.click("退出登录");
		// Confirms the log-out dialog with its positive button, which brings up the log-in screen
		// used next.
		mHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		mHost.click(mHost.next().findViewById(R.id.btnSina));
		page = mHost.next();
		mHost.signIn(mServer, page, "5811230021");
		assertTrue(prefs.isLogged());
		// Signing in again with the same Sina account adds no second app share.
		assertEquals(1, shares.size());
	}

	// ---- WeChat's registration broadcast ----

	@Test
	public void weChatsRegistrationBroadcastReachesTheAppsReceiver() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Asks the application which receivers match WeChat's refresh action; exactly one must
		// match, and it must be AppRegister.
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof AppRegister);

		// Sending the broadcast and settling runs AppRegister; the test passes as long as nothing
		// is thrown.
		app().sendBroadcast(refresh);
		mHost.settle();
	}
}
