package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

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

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J80-J85: sharing a recruitment, a position or a career talk to Sina / Tencent Weibo and Renren, to WeChat, by
 * SMS; the "share this app" box of the third-party sign-in; WeChat's registration broadcast. No platform here
 * authorises the app, the platforms' API hosts don't resolve and WeChat is not installed. J84 has no start.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShareJobsTest {

	private static final String DONGAN_RECR = "东岸软件2027届校园招聘";
	private static final String JAVA_POSITION = "Java后端开发工程师";
	private static final String PKU_TALK = "东岸软件2027届校园宣讲会（北大站）";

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
		assertEquals(screen, detail.getClass());
		return detail;
	}

	/** Taps the detail's share button, then the platform in the menu that slides up. */
	private void share(Activity detail, String platform) {
		mHost.click(detail.findViewById(detail instanceof CareerTalkDetailUI ? R.id.share : R.id.lay_share_select));
		mHost.click(platform);
	}

	/** The text handed to the SMS app after a share by SMS. */
	private String smsText(Activity detail) {
		share(detail, "短信");
		Intent sms = mHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		return sms.getStringExtra("sms_body");
	}

	// ---- J80 ----

	@Test
	public void boundSinaShareOfARecruitmentSendsItsTextAndTellsItFailed() {
		logInBound();
		Activity detail = open(DONGAN_RECR, RecrDetailUI.class);
		share(detail, "新浪微博");
		Activity editor = mHost.next();
		assertEquals(ShareActivity.class, editor.getClass());
		EditText text = (EditText) editor.findViewById(R.id.edit);
		assertEquals("校招季里东岸软件2027届校园招聘，挺不错的机会，推荐一下 ", text.getText().toString());

		mHost.click("发送");
		assertEquals("分享失败", toast());
		assertEquals(detail, mHost.top());
	}

	@Test
	public void tencentAndRenrenSharesOfAPositionUseTheBoundTokensAndFail() {
		logInBound();
		assertEquals("qq_liuchang_token,qq_liuchang_secret", stored("tencent_weibo"));
		mHost.click("职位");
		Activity detail = open(JAVA_POSITION, PramayPostionDetailUI.class);

		share(detail, "腾讯微博");
		Activity editor = mHost.next();
		assertEquals("校招季里Java后端开发工程师，挺不错的机会，推荐一下 ",
				((EditText) editor.findViewById(R.id.edit)).getText().toString());
		mHost.click("发送");
		assertEquals("分享失败", toast());

		ShadowToast.reset();
		share(detail, "人人网");
		assertEquals(ShareActivity.class, mHost.next().getClass());
		mHost.click("发送");
		assertEquals("分享失败", toast());
		assertEquals(detail, mHost.top());
	}

	@Test
	public void withoutATokenTheShareAsksForSignInAndARefusalSharesNothing() {
		mHost.launch();
		assertEquals(LoginUI.class.getName(), mHost.nextIntent().getComponent().getClassName());
		Activity detail = open(DONGAN_RECR, RecrDetailUI.class);

		// Tencent gives an app it has not authorised no request token: its page stays empty, the user goes back
		share(detail, "腾讯微博");
		assertEquals(WeiboAuthActivity.class, mHost.next().getClass());
		assertEquals(OauthWebviewUI.class, mHost.next().getClass());
		assertTrue(mHost.texts().contains("腾讯微博登录"));
		assertFalse("no share-app box here", mHost.texts().contains("登录后分享本应用给好友"));
		mHost.back();
		assertEquals(detail, mHost.top());

		// Renren sends the browser back with its refusal
		share(detail, "人人网");
		mHost.next();
		Activity page = mHost.next();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://graph.renren.com/oauth/authorize?"));
		shadowOf(web).getWebViewClient().onPageStarted(web,
				"http://graph.renren.com/oauth/login_success.html#error=unauthorized_client", null);
		mHost.pass(600);

		assertEquals(detail, mHost.top());
		assertNull(mHost.nextIntent());
		assertNull(stored("renren"));
		assertNull(stored("tencent_weibo"));
		assertNull(toast());
	}

	// ---- J81 ----

	@Test
	public void weChatSharesFindNoWeChat() {
		mHost.launch();
		mHost.nextIntent();
		Activity recr = open(DONGAN_RECR, RecrDetailUI.class);
		share(recr, "微信");
		assertEquals("请先安装微信并登陆", toast());
		ShadowToast.reset();
		share(recr, "朋友圈");
		assertEquals("请先安装微信并登陆", toast());
		assertNull(mHost.nextIntent());
		mHost.back();

		// the career talk hands its share to WeChat unchecked: WeChat's API level is 0, too old for Moments
		mHost.click("菜单");
		mHost.click("宣讲会");
		Activity talk = open(PKU_TALK, CareerTalkDetailUI.class);
		ShadowToast.reset();
		share(talk, "微信");
		assertNull(toast());
		share(talk, "朋友圈");
		assertEquals("微信版本低于4.2,不支持分享到朋友圈", toast());
		assertNull(mHost.nextIntent());
	}

	// ---- J82 ----

	@Test
	public void smsShareHandsEachItemsTextToTheSmsApp() {
		logInBound();
		Activity recr = open("北辰银行2027届管培生招聘", RecrDetailUI.class);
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

	// ---- J83 ----

	@Test
	public void theSignInPageOffersToShareTheAppAndARefusalSharesNothing() {
		mHost.launch();
		Activity login = mHost.next();
		mHost.click(login.findViewById(R.id.btnSina));
		Activity page = mHost.next();
		CheckBox shareApp = (CheckBox) page.findViewById(R.id.check_box_hare);
		assertTrue(shareApp.isShown());
		assertEquals("登录后分享本应用给好友", shareApp.getText().toString());
		assertTrue(shareApp.isChecked());

		WebView web = (WebView) page.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageStarted(web,
				"http://cytavo.com/?error_uri=%2Foauth2%2Fauthorize&error=unauthorized_client&error_code=21323", null);
		mHost.pass(600);
		assertEquals(login, mHost.top());
		Preferences prefs = Preferences.getInstance(app());
		assertFalse(prefs.isLogged());
		assertFalse(prefs.weiboHaveToShare());
		assertNull(stored("sina_weibo"));
	}

	// ---- J85 ----

	@Test
	public void weChatsRegistrationBroadcastReachesTheAppsReceiver() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
		assertEquals(1, receivers.size());
		assertTrue(receivers.get(0) instanceof AppRegister);

		app().sendBroadcast(refresh);
		mHost.settle();
	}
}
