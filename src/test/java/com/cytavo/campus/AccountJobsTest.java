/*
 * Drives the app's account screens under Robolectric against a local CampusServer loaded from
 * account.json, then checks both what the screens show and what the server stored. Each test gets
 * a fresh server in serve and loses it in stop, and works through a Host that launches the app,
 * performs taps and reports the screen on top. Private helpers play the user's part: typing into
 * fields, pressing Back, answering alerts, tapping switches and pickers, and returning a gallery
 * picture. Assertions read the latest toast, the top screen's class, Preferences, the local user
 * table, the share_name preferences and the server's records.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.AccountBindUI;
import com.cytavo.campus.ui.AccountManageUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.OauthWebviewUI;
import com.cytavo.campus.ui.PhoneRegistUI;
import com.cytavo.campus.ui.RegisterBasicInfoUI;
import com.cytavo.campus.ui.RegisterEduExpUI;
import com.cytavo.campus.util.Utility;
import com.cytavo.server.CampusServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and account (log-in, registration, third-party sign-in, bound accounts, log-out, exit). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountJobsTest {

	/**
	 * Replaced before every test by serve, so no test sees another's registrations, bindings or
	 * sessions.
	 */
	private CampusServer mServer;
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own Host.
	 */
	private final Host mHost = new Host();

	/**
	 * Every test starts from the same users and bindings read from account.json.
	 */
	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/account.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- the device's part ----

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Null when no toast has been shown; the refused Sina sign-in relies on that.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Presses the device's Back key on the top screen. */
	private void pressBack() {
		Activity top = mHost.top();
		// Both the down and the up event are sent, since an Activity treats Back as pressed only
		// when a tracked down is followed by its up.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		mHost.settle();
	}

	/** The alert the top screen shows (a loading dialog may have come and gone after it). */
	private static AlertDialog alert() {
		// Newest dialogs come last in this list.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walking backwards and skipping closed dialogs and non-alerts finds the alert even when a
		// loading dialog was shown and dismissed after it.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		// Fails the test at the step that expected an alert.
		throw new AssertionError("no alert shown");
	}

	/** Taps a button of the alert shown. */
	private void clickDialog(int which) {
		mHost.click(alert().getButton(which));
	}

	/** Taps the OK button of the picker dialog shown last. */
	private void pickInDialog() {
		// The picker is the dialog the preceding tap just opened, so the latest dialog is the one
		// to confirm.
		Dialog dialog = ShadowDialog.getLatestDialog();
		mHost.click(dialog.findViewById(R.id.btnOk));
	}

	/** Taps a switch (a tap toggles it). */
	private void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at the view's centre: for a 200 by 80 view, at 100, 40.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up is stamped 50 ms after the down so the pair reads as one short tap rather than a
		// long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		mHost.settle();
	}

	/** The log-in screen the app shows a new user. */
	private Activity logInScreen() {
		// With nobody logged in, the first screen the launch brings up must be the log-in screen.
		mHost.launch();
		Activity login = mHost.next();
		assertEquals(LoginUI.class, login.getClass());
		return login;
	}

	/** Picks the avatar from the gallery: the gallery app hands back a picture. */
	private void pickAvatar(Activity edu) {
		mHost.click(edu.findViewById(R.id.imgAvatar));
		// Item 0 of the avatar dialog is the gallery choice; the app answers it with a chooser
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		mHost.settle();
		Intent gallery = mHost.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// A solid-colour 64 by 64 bitmap, returned in the "data" extra the way a gallery result
		// carries it.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(60, 120, 200));
		shadowOf(edu).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		mHost.settle();
	}

	/** Fills the education form the way a user does: the pickers keep their first choice. */
	private void fillEducation(Activity edu, String school, String majorName) {
		type(edu, R.id.edtSchool, school);
		// Each picker is opened and confirmed without moving it, so the form keeps the picker's
		// first choice for major type, start date and degree.
		mHost.click(edu.findViewById(R.id.edtSubjectType));
		pickInDialog();
		type(edu, R.id.edtSubjectName, majorName);
		mHost.click(edu.findViewById(R.id.edtTimeToSchool));
		pickInDialog();
		mHost.click(edu.findViewById(R.id.edtEducationalBg));
		pickInDialog();
	}

	/** Taps a radio button. */
	private void check(View radio) {
		// performClick fires the radio's click listener; settle then lets the resulting work run.
		radio.performClick();
		mHost.settle();
	}

	private static boolean loggedIn() {
		String uid = Preferences.getInstance(app()).getUId();
		// A uid of one character or less counts as logged out: "0" gives false, "20003" true.
		return uid != null && uid.length() > 1;
	}

	private JSONObject user(String account) {
		// Null when the server has no such account, which registration checks use to prove nothing
		// was created.
		return mServer.userByAccount(account);
	}

	// ---- log in ----

	@Test
	public void logInWithMobileNumberOpensTheMainScreen() {
		Activity login = logInScreen();
		mHost.logIn(login, "13800000003", "lina2027");

		// A log-in is proven three ways: the main screen is on top, its texts show the user's
		// name, and the uid and name are stored on the device.
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertTrue(mHost.texts().contains("李娜"));
		assertEquals("20003", Preferences.getInstance(app()).getUId());
		assertEquals("李娜", new DatabaseCenter(app()).getUserControl().query().getName());
	}

	@Test
	public void logInChecksTheInputThenTheServerAnswer() {
		Activity login = logInScreen();
		// The checks run in order: text without "@" is treated as a mobile number, so
		// "chen.example.com" fails the number format.
		mHost.logIn(login, "chen.example.com", "chen2027");
		assertEquals("手机号码格式不正确", toast());
		// With "@" it is treated as e-mail; "chen@example" lacks a domain dot and fails the
		// address check.
		mHost.logIn(login, "chen@example", "chen2027");
		assertEquals("请输入正确的邮箱地址", toast());
		// A valid address with the 4-character "chen" then fails the 6 to 16 character password
		// rule.
		mHost.logIn(login, "chen@example.com", "chen");
		assertEquals("密码长度为6-16位", toast());
		// Only input that passes every local check reaches the server, which refuses the wrong
		// password.
		mHost.logIn(login, "chen@example.com", "chen2028");
		assertEquals("账号或密码错误", toast());

		assertEquals(LoginUI.class, mHost.top().getClass());
		assertFalse(loggedIn());
	}

	// ---- register with e-mail ----

	@Test
	public void registerWithEmailLogsTheNewUserIn() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnRegister));
		Activity basic = mHost.next();
		type(basic, R.id.edtEmail, "zhaomin@example.com");
		type(basic, R.id.edtPassword, "zhao2027");
		// An e-mail address in the account field leads straight to the education form, with no SMS
		// step.
		mHost.click(basic.findViewById(R.id.btnNext));
		Activity edu = mHost.next();
		assertEquals(RegisterEduExpUI.class, edu.getClass());

		pickAvatar(edu);
		type(edu, R.id.edtName, "赵敏");
		check(edu.findViewById(R.id.radioBtnFemale));
		fillEducation(edu, "北京大学", "汉语言文学");
		mHost.click(edu.findViewById(R.id.btnSubmit));

		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertTrue(mHost.texts().contains("赵敏"));
		JSONObject user = user("zhaomin@example.com");
		assertEquals("zhao2027", user.getString("password"));
		assertEquals("北京大学", user.getString("schoolName"));
		// The female radio is stored as gender 2.
		assertEquals(2, user.getIntValue("gender"));
		assertEquals(1, mServer.received("/m/uploadUserPic").size());
		// The stored avatar30 path ends with the name of the one uploaded file, tying the profile
		// to that upload.
		assertTrue(user.getString("avatar30").endsWith(mServer.received("/m/uploadUserPic").get(0).fileName));
		assertEquals(user.getString("uid"), Preferences.getInstance(app()).getUId());
	}

	@Test
	public void registrationChecksTheAccountThenTheEducationForm() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnRegister));
		Activity basic = mHost.next();
		// The account screen checks the address format, then the password length, then whether the
		// server already has the account.
		type(basic, R.id.edtEmail, "zhaomin@example");
		type(basic, R.id.edtPassword, "zhao2027");
		mHost.click(basic.findViewById(R.id.btnNext));
		assertEquals("请输入正确的邮箱地址", toast());
		type(basic, R.id.edtEmail, "zhaomin@example.com");
		type(basic, R.id.edtPassword, "zhao");
		mHost.click(basic.findViewById(R.id.btnNext));
		assertEquals("密码长度为6-16位", toast());
		type(basic, R.id.edtEmail, "chen@example.com");
		type(basic, R.id.edtPassword, "zhao2027");
		mHost.click(basic.findViewById(R.id.btnNext));
		assertEquals("该账号已被注册", toast());
		assertEquals(RegisterBasicInfoUI.class, mHost.top().getClass());

		type(basic, R.id.edtEmail, "zhaomin@example.com");
		mHost.click(basic.findViewById(R.id.btnNext));
		Activity edu = mHost.next();
		// On the education form the checks run avatar, name, gender, then major type; each submit
		// below fixes one and meets the next.
		mHost.click(edu.findViewById(R.id.btnSubmit));
		assertEquals("请设置头像", toast());
		pickAvatar(edu);
		mHost.click(edu.findViewById(R.id.btnSubmit));
		assertEquals("请输入姓名", toast());
		type(edu, R.id.edtName, "赵敏");
		mHost.click(edu.findViewById(R.id.btnSubmit));
		assertEquals("请选择性别", toast());
		check(edu.findViewById(R.id.radioBtnFemale));
		// School and major name are typed but the major type picker is never opened, so that check
		// fails.
		type(edu, R.id.edtSchool, "北京大学");
		type(edu, R.id.edtSubjectName, "汉语言文学");
		mHost.click(edu.findViewById(R.id.btnSubmit));
		assertEquals("请选择专业类别", toast());

		assertEquals(RegisterEduExpUI.class, mHost.top().getClass());
		// No failed step may create the account on the server.
		assertNull(user("zhaomin@example.com"));
	}

	// ---- register with a mobile number and an SMS code ----

	private String lastCodeSentTo(String phone) {
		String code = null;
		// The whole outbox is scanned and the last match kept, so after a resend the newest code
		// wins; null when nothing was sent to that number.
		for (JSONObject sms : mServer.list("smsOutbox")) {
			if (phone.equals(sms.getString("phoneNumber"))) {
				code = sms.getString("code");
			}
		}
		return code;
	}

	/**
	 * A mobile number typed into the account field sends the flow to the SMS screen instead of the
	 * education form.
	 */
	private Activity phoneRegistration(String phone, String password) {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnRegister));
		Activity basic = mHost.next();
		type(basic, R.id.edtEmail, phone);
		type(basic, R.id.edtPassword, password);
		mHost.click(basic.findViewById(R.id.btnNext));
		return mHost.next();
	}

	@Test
	public void registerWithMobileAndSmsCodeLogsTheNewUserIn() {
		Activity sms = phoneRegistration("13900000005", "sun2027x");
		assertEquals(PhoneRegistUI.class, sms.getClass());
		assertEquals("13900000005", ((TextView) sms.findViewById(R.id.edtPhone)).getText().toString());
		// A code exists only after the request button is tapped, so it must come before reading
		// the outbox.
		mHost.click(sms.findViewById(R.id.regetBt));
		type(sms, R.id.edtReNum, lastCodeSentTo("13900000005"));
		mHost.click(sms.findViewById(R.id.btnNext));
		Activity edu = mHost.next();
		assertEquals(RegisterEduExpUI.class, edu.getClass());

		pickAvatar(edu);
		type(edu, R.id.edtName, "孙浩");
		check(edu.findViewById(R.id.radioBtnMale));
		fillEducation(edu, "浙江大学", "数学与应用数学");
		mHost.click(edu.findViewById(R.id.btnSubmit));

		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertTrue(mHost.texts().contains("孙浩"));
		JSONObject user = user("13900000005");
		assertEquals("sun2027x", user.getString("password"));
		assertEquals("浙江大学", user.getString("schoolName"));
	}

	@Test
	public void phoneRegistrationChecksTheNumberAndTheCode() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnRegister));
		Activity basic = mHost.next();
		// "1390000" has too few digits for a mobile number; 13700000002 is one the server already
		// holds.
		type(basic, R.id.edtEmail, "1390000");
		mHost.click(basic.findViewById(R.id.btnNext));
		assertEquals("手机号码格式不正确", toast());
		type(basic, R.id.edtEmail, "13700000002");
		mHost.click(basic.findViewById(R.id.btnNext));
		assertEquals("该手机号已被注册", toast());

		type(basic, R.id.edtEmail, "13900000005");
		type(basic, R.id.edtPassword, "sun2027x");
		mHost.click(basic.findViewById(R.id.btnNext));
		Activity sms = mHost.next();
		// Next with no code typed leaves the SMS screen in place.
		mHost.click(sms.findViewById(R.id.btnNext));
		assertEquals(PhoneRegistUI.class, mHost.top().getClass());
		mHost.click(sms.findViewById(R.id.regetBt));
		TextView reget = (TextView) sms.findViewById(R.id.regetBt);
		// Once a code is requested the button counts down in seconds and ignores taps.
		assertTrue(reget.getText().toString().endsWith("秒"));
		assertFalse(reget.isClickable());
		// Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
		// else "000000".
		type(sms, R.id.edtReNum, "000000".equals(lastCodeSentTo("13900000005")) ? "111111" : "000000");
		mHost.click(sms.findViewById(R.id.btnNext));
		assertEquals("验证码错误", toast());
		assertEquals(PhoneRegistUI.class, mHost.top().getClass());
		// After 30 seconds the countdown is over and the button can request a code again.
		mHost.pass(30000);
		assertEquals("重新获取验证码", reget.getText().toString());
		assertTrue(reget.isClickable());
	}

	// ---- complete the education profile ----

	@Test
	public void logInWithoutEducationAsksForItFirst() {
		Activity login = logInScreen();
		// This user has no education on record, so log-in stops at the education form with the
		// name already filled.
		mHost.logIn(login, "wanglei@example.com", "wang2027");
		Activity edu = mHost.next();
		assertEquals(RegisterEduExpUI.class, edu.getClass());
		assertEquals("王磊", ((TextView) edu.findViewById(R.id.edtName)).getText().toString());

		pickAvatar(edu);
		fillEducation(edu, "清华大学", "经济学");
		mHost.click(edu.findViewById(R.id.btnSubmit));

		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertTrue(mHost.texts().contains("王磊"));
		JSONObject user = user("wanglei@example.com");
		assertEquals("清华大学", user.getString("schoolName"));
		assertEquals("经济学", user.getString("majorName"));
		// The pickers' first choices are stored as positive major and degree ids and a positive
		// start date.
		assertTrue(user.getIntValue("major") > 0 && user.getIntValue("degree") > 0);
		assertTrue(user.getLongValue("startDate") > 0);
		assertEquals("20002", Preferences.getInstance(app()).getUId());
	}

	// ---- log in with Sina Weibo / Tencent Weibo / Renren ----

	@Test
	public void sinaSignInLogsTheBoundUserInAndARefusalDoesNot() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnSina));
		Activity oauth = mHost.next();
		assertEquals(OauthWebviewUI.class, oauth.getClass());
		assertTrue(mHost.texts().contains("新浪微博登录"));
		// The sign-in page is read from the web view; its address must carry the app's client id
		// and the URL-encoded redirect.
		String page = Host.page(oauth);
		assertTrue(page, page.startsWith("https://api.weibo.com/oauth2/authorize?client_id="));
		assertTrue(page, page.contains("redirect_uri=http%3A%2F%2Fcytavo.com"));

		// the user refuses the app on the page, which sends the browser back with the error
		mHost.redirect(oauth, "http://cytavo.com/?error_uri=%2Foauth2%2Fauthorize&error=access_denied&error_code=21330");
		// Lets 600 ms pass so the screen's delayed close has run before the checks.
		mHost.pass(600);
		assertEquals(LoginUI.class, mHost.top().getClass());
		assertFalse(loggedIn());
		assertNull(toast());

		mHost.click(login.findViewById(R.id.btnSina));
		// The second attempt signs in as a Weibo user bound to 20001 and stores the Sina token in
		// share_name.
		mHost.signIn(mServer, mHost.next(), "5811230001");
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		assertEquals("20001", Preferences.getInstance(app()).getUId());
		assertEquals("2.00weibo_chen_token", app().getSharedPreferences("share_name", 0).getString("sina_weibo", null));
	}

	@Test
	public void tencentSignInLogsTheBoundUserIn() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnTencent));
		Activity oauth = mHost.next();
		assertTrue(mHost.texts().contains("腾讯微博登录"));
		// Tencent's page is opened with a request token in oauth_token.
		assertTrue(Host.page(oauth).startsWith("http://open.t.qq.com/cgi-bin/authorize?oauth_token="));
		mHost.signIn(mServer, oauth, "lina_qq");
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		assertEquals("20003", Preferences.getInstance(app()).getUId());
		// The Tencent token and secret are stored together, joined by a comma.
		assertEquals("qq_lina_token,qq_lina_secret", app().getSharedPreferences("share_name", 0)
				.getString("tencent_weibo", null));
	}

	// ---- bind a third-party account to an app account ----

	@Test
	public void anUnboundRenrenAccountIsBoundToAnAppAccountAndLogsIn() {
		Activity login = logInScreen();
		mHost.click(login.findViewById(R.id.btnRenren));
		// This Renren user is bound to no app account, so the sign-in ends on the bind screen.
		mHost.signIn(mServer, mHost.next(), "600812099");
		assertEquals("该账号尚未关联校园招聘账号，请关联或注册", toast());
		Activity bind = mHost.next();
		assertEquals(AccountBindUI.class, bind.getClass());

		type(bind, R.id.edtAccount, "lina@example.com");
		type(bind, R.id.edtPassword, "lina2000");
		mHost.click(bind.findViewById(R.id.btnBind));
		assertEquals("账号或密码错误", toast());
		// A wrong password keeps the bind screen on top so the user can try again.
		assertEquals(bind, mHost.top());

		type(bind, R.id.edtPassword, "lina2027");
		mHost.click(bind.findViewById(R.id.btnBind));
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		assertEquals("20003", Preferences.getInstance(app()).getUId());
		// Index 1: the new Renren binding follows the one 李娜 already had, and its token is the one
		// saved on the device.
		JSONObject renren = CampusServer.items(user("lina@example.com").getJSONArray("bindPlatformList")).get(1);
		assertEquals("600812099", renren.getString("userId"));
		assertEquals(renren.getString("accessToken"), app().getSharedPreferences("share_name", 0)
				.getString("renren", null));
		// after a bind the app is always announced there
		assertEquals("0", user("lina@example.com").getJSONArray("appShares").getJSONObject(0).getString("platform"));
	}

	// ---- manage bound third-party accounts ----

	@Test
	public void accountManagementShowsTheBoundAccountsAndUnbindsOne() {
		mHost.launchLoggedIn("chen@example.com", "chen2027");
		mHost.click("设置");
		mHost.click("账号管理");
		Activity manage = mHost.next();
		assertEquals(AccountManageUI.class, manage.getClass());
		View sina = manage.findViewById(R.id.sina_bt);
		View tencent = manage.findViewById(R.id.tencen_bt);
		// chen starts with Sina and Renren bound and Tencent not.
		assertTrue(isOn(sina));
		assertTrue(isOn(manage.findViewById(R.id.renren_bt)));
		assertFalse(isOn(tencent));

		// Tapping a bound switch unbinds at once: the server keeps only the other binding and the
		// local Sina token becomes the empty string.
		tap(sina);
		assertEquals("解除绑定成功", toast());
		assertFalse(isOn(sina));
		List<JSONObject> binds = CampusServer.items(user("chen@example.com").getJSONArray("bindPlatformList"));
		assertEquals(1, binds.size());
		assertEquals("0", binds.get(0).getString("bindPlatfrom"));
		assertEquals("", app().getSharedPreferences("share_name", 0).getString("sina_weibo", null));

		// no Tencent token: its sign-in page opens, and the user backs out
		tap(tencent);
		// Tapping an unbound switch turns it on and opens the platform's auth screen, then its
		// sign-in page.
		assertTrue(isOn(tencent));
		assertEquals("com.cytavo.compaus.share.WeiboAuthActivity", mHost.next().getClass().getName());
		assertTrue(mHost.next() instanceof OauthWebviewUI);
		// Backing out of the sign-in page returns to the management screen with the switch off and
		// no binding added.
		pressBack();
		assertEquals(AccountManageUI.class, mHost.top().getClass());
		assertFalse(isOn(tencent));
		assertEquals(1, user("chen@example.com").getJSONArray("bindPlatformList").size());
	}

	private static boolean isOn(View slipButton) {
		try {
			// The switch keeps its state only in the private mChecked field, read here by
			// reflection; a missing field fails the test.
			java.lang.reflect.Field checked = slipButton.getClass().getDeclaredField("mChecked");
			checked.setAccessible(true);
			return checked.getBoolean(slipButton);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// ---- log out ----

	@Test
	public void logOutClearsTheSessionAndAnotherUserLogsIn() {
		mHost.launchLoggedIn("chen@example.com", "chen2027");
		// Kept before logging out so the old session can be closed on the server later.
		String session = Utility.t;
		mHost.click("设置");
		mHost.click("退出登录");
		assertEquals("确定要退出当前账号吗？",
				shadowOf(alert()).getMessage().toString());
		// Confirming the log-out opens the log-in screen and clears the uid, the local user row
		// and every saved platform token.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Activity login = mHost.next();
		assertEquals(LoginUI.class, login.getClass());
		assertFalse(loggedIn());
		assertNull(new DatabaseCenter(app()).getUserControl().query().getUid());
		assertTrue(app().getSharedPreferences("share_name", 0).getAll().isEmpty());

		// the old session ends on the server while nobody is logged in; the next user logs in
		mServer.closeSession(session);
		mHost.logIn(login, "13800000003", "lina2027");
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		// The menu is opened so the new user's name is among the texts.
		mHost.click("菜单");
		assertTrue(mHost.texts().toString(), mHost.texts().contains("李娜"));
		assertEquals("20003", Preferences.getInstance(app()).getUId());
	}

	// ---- be logged out when the session expires ----

	@Test
	public void anExpiredSessionLogsTheUserOut() {
		mHost.launchLoggedIn("chen@example.com", "chen2027");
		// The server no longer knows this session, so the next request the app makes finds it
		// expired.
		mServer.closeSession(Utility.t);
		mHost.click("设置");
		mHost.click("账号管理");
		// The management screen opens first; the failed request then puts the log-in screen over
		// it.
		assertEquals(AccountManageUI.class, mHost.next().getClass());
		Activity login = mHost.next();
		assertEquals(LoginUI.class, login.getClass());
		assertFalse(loggedIn());
		// The expiry clears the session token, the uid and the local user row.
		assertNull(Utility.t);
		assertNull(new DatabaseCenter(app()).getUserControl().query().getUid());

		mHost.logIn(login, "chen@example.com", "chen2027");
		// After logging in again the user is back on the management screen they were on, not the
		// main screen.
		assertEquals(AccountManageUI.class, mHost.top().getClass());
		assertEquals("20001", Preferences.getInstance(app()).getUId());
	}

	// ---- exit the app ----

	@Test
	public void backAsksBeforeExitingFromTheLogInAndTheMainScreen() {
		Activity login = logInScreen();
		// Back on the log-in screen asks before exiting; the negative button keeps the app open.
		pressBack();
		assertEquals("退出", shadowOf(alert()).getTitle().toString());
		assertEquals("确定要退出校园招聘吗？", shadowOf(alert()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(LoginUI.class, mHost.top().getClass());

		mHost.logIn(login, "chen@example.com", "chen2027");
		pressBack();
		assertEquals("确定要退出校园招聘吗？", shadowOf(alert()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming on the main screen closes every screen, so nothing is left on top.
		assertNull(mHost.top());
	}
}
