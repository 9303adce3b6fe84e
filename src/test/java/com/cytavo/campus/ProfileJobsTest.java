/*
 * Robolectric tests that drive the profile and settings screens as a user would, by logging in,
 * opening the menu, tapping, typing, picking and answering dialogs. Each test then checks the
 * screen texts, toasts, the local user database, Preferences and the records held by a
 * CampusServer. A fresh server is started from the profile data before every test and stopped
 * after it, so no test sees another's changes. The helpers under the device's part find and act on
 * views, and the helpers under the way there bring a test to a screen, so each test body is a run
 * of user steps followed by assertions.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.AboutUI;
import com.cytavo.campus.ui.DisclaimerUI;
import com.cytavo.campus.ui.FeedbackUI;
import com.cytavo.campus.ui.GuideUI;
import com.cytavo.campus.ui.HelpUI;
import com.cytavo.campus.ui.PushNotificationUI;
import com.cytavo.campus.ui.ServiceTermsUI;
import com.cytavo.campus.ui.SignatureUI;
import com.cytavo.campus.widget.wheelview.WheelView;
import com.cytavo.server.CampusServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile and settings (profile, avatar, signature, push settings, feedback, about, cache, first-run tip). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileJobsTest {

	private CampusServer mServer;
	/**
	 * Every launch, click, back and wait in these tests goes through this one Host, and top(),
	 * next() and nextIntent() read the screens and intents it has seen.
	 */
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		// A new server per test means records changed by a save or a submit in one test never
		// reach the next; user(), list() and received() read this server's current state.
		mServer = Host.serve("src/test/resources/data/profile.json");
	}

	@After
	public void stop() {
		// Runs after failed tests too, so the next test can start its own server on the same data.
		mServer.stop();
	}

	// ---- the device's part ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String toast() {
		// Only the newest toast is readable, so each check must follow right after the action that
		// shows it and before any other toast.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String string(int id) {
		return app().getString(id);
	}

	/** The view with the id on the top screen; in the profile's list, scrolled into sight. */
	private View view(int id) {
		// Looks on whichever activity is on top at the time of the call, so a test must already be
		// on the screen that holds the id.
		Activity top = mHost.top();
		ListView list = (ListView) top.findViewById(R.id.list);
		// Runs at most getCount() rounds. Each round first looks for a view that is both found and
		// shown, and only then scrolls the list to the next row and lets 100 ms pass so the list
		// can lay out that row. A view in row 3, for example, is found after rows 0 to 2 have been
		// selected.
		for (int row = 0; list != null && row < list.getCount(); row++) {
			View view = top.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
			list.setSelection(row);
			mHost.pass(100);
		}
		// Reached when the top screen has no list or no round found a shown view; here the view
		// only has to exist, not be visible.
		View view = top.findViewById(id);
		assertNotNull(view);
		return view;
	}

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
		// Lets the screen react to the new text, for example by enabling the feedback submit
		// button once content is typed.
		mHost.settle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a switch (a tap toggles it). */
	private void tap(View view) {
		// The down and up events carry the same start time, and the up comes 50 ms after the down.
		// They are dispatched at the view's centre through its own touch handling, as a finger
		// would send them.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		mHost.settle();
	}

	/** Turns the wheels of the two-level picker shown last to the rows, then taps OK. */
	private void pick(int first, int second) {
		// The picker must be the newest dialog, so this has to run right after the click that
		// opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.firstWheelView)).setCurrentItem(first);
		((WheelView) dialog.findViewById(R.id.secondWheelView)).setCurrentItem(second);
		// OK hands both wheel positions to the profile; the chosen rows are what end up in the
		// saved record.
		mHost.click(dialog.findViewById(R.id.btnOk));
	}

	/** Taps an item of the list dialog shown last (the avatar's source). */
	private void chooseItem(int which) {
		// Item 0 opens the gallery and item 1 the camera, as the avatar tests show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		mHost.settle();
	}

	/** An outside app (gallery, camera, crop) hands its picture back to the screen that asked for it. */
	private void handBack(Intent asked, Intent result) {
		// Robolectric matches asked against the intents the top screen started to find its request
		// code, so asked must be that very intent; the result always comes back as RESULT_OK.
		shadowOf(mHost.top()).receiveResult(asked, Activity.RESULT_OK, result);
		mHost.settle();
	}

	private static Intent picture(int color) {
		// A 120 by 120 picture of one colour, put under the "data" extra, the key a camera or crop
		// app uses to return a small bitmap.
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new Intent().putExtra("data", bitmap);
	}

	// ---- the way there, as a user goes ----

	private void logIn(String account, String password) {
		mHost.launchLoggedIn(account, password);
		// The main screen on top confirms the log-in went through before any test step runs.
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
	}

	/** The menu's header (the user's name) opens the profile. */
	private void openProfile() {
		// Tapping the menu header opens the profile; the signature label is checked because only
		// the profile shows it.
		mHost.click(mHost.top().findViewById(R.id.menu_item_title));
		assertTrue(mHost.texts().contains("个性签名"));
	}

	private Activity openSetting(String row) {
		// Clicks the row by its text and returns the activity that click started.
		mHost.click(row);
		return mHost.next();
	}

	private JSONObject user(String uid) {
		// Reads the record as the server holds it now, so it reflects every save made so far.
		return mServer.user(uid);
	}

	// ---- profile ----

	@Test
	public void profileIsShownThenEditedAndSaved() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		assertEquals("周婷", text(R.id.infonameView));
		assertEquals("想做有温度的产品", text(R.id.signature_et));
		assertEquals("复旦大学", text(R.id.schoolName));
		assertEquals("软件工程", text(R.id.infoSubjectName2));

		// The first click on btnSave turns the profile into edit mode; once editing, the same
		// button saves.
		mHost.click(view(R.id.btnSave));
		type(R.id.mname_text, "周婷婷");
		type(R.id.infoPhone, "15912345678");
		mHost.click(view(R.id.infoLocal));
		// Rows (0, 0) of the area picker; the save sends them as city code 110000, and the screen
		// then shows 北京.
		pick(0, 0);
		type(R.id.infoSchool, "同济大学");
		mHost.click(view(R.id.infoSubjectType));
		// Rows (3, 3) of the major picker, which the server stores as major 80901.
		pick(3, 3);
		mHost.click(view(R.id.btnSave));

		// The new name must appear in four places: the server record, the local database, the
		// profile and the menu. Checking all four shows that a successful save updates every copy.
		JSONObject saved = user("30001");
		assertEquals("周婷婷", saved.getString("name"));
		assertEquals("15912345678", saved.getString("mobile"));
		assertEquals(110000, saved.getIntValue("livecity"));
		assertEquals("同济大学", saved.getString("schoolName"));
		assertEquals(80901, saved.getIntValue("major"));
		// The signature was not touched in this edit and is still sent unchanged with the rest.
		assertEquals("想做有温度的产品", saved.getString("signature"));
		assertEquals("周婷婷", new DatabaseCenter(app()).getUserControl().query().getName());
		assertEquals("周婷婷", text(R.id.infonameView));
		assertEquals("北京", text(R.id.addressinfoLocal));
		assertEquals("同济大学", text(R.id.schoolName));
		assertEquals("周婷婷", ((TextView) mHost.top().findViewById(R.id.menu_tv_myname)).getText().toString());
	}

	@Test
	public void aProfileTheServerRefusesIsNotSavedHere() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		mHost.click(view(R.id.btnSave));
		type(R.id.mname_text, "周婷婷");
		// This number is the log-in of another account in the same data, so the server refuses the
		// save with its already-registered message.
		type(R.id.infoPhone, "15987654321");
		mHost.click(view(R.id.btnSave));

		assertEquals("该账号已被注册", toast());
		// After the refusal neither the server nor the local database holds the new name.
		assertEquals("周婷", user("30001").getString("name"));
		assertEquals("周婷", new DatabaseCenter(app()).getUserControl().query().getName());
	}

	@Test
	public void profileChecksItsFieldsAndAsksBeforeDroppingChanges() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		mHost.click(view(R.id.btnSave));

		// Each step restores the field the previous step broke, so exactly one rule fails at a
		// time and the toast that follows belongs to that rule.
		type(R.id.mname_text, "");
		mHost.click(view(R.id.btnSave));
		assertEquals(string(R.string.verify_name_toast), toast());
		type(R.id.mname_text, "周婷婷");
		type(R.id.infoSchool, "");
		mHost.click(view(R.id.btnSave));
		assertEquals(string(R.string.verify_school_toast), toast());
		type(R.id.infoSchool, "复旦大学");
		type(R.id.infoSubjectName, "");
		mHost.click(view(R.id.btnSave));
		assertEquals(string(R.string.verify_major_name_toast), toast());
		type(R.id.infoSubjectName, "软件工程");
		// A number that does not pass the app's phone check; later in this test an empty number is
		// accepted.
		type(R.id.infoPhone, "15412345678");
		mHost.click(view(R.id.btnSave));
		assertEquals(string(R.string.user_info_phone_error_toast), toast());
		// No failed check sent anything, so the server still holds the old name.
		assertEquals("周婷", user("30001").getString("name"));

		// Back with changes asks; cancel drops them
		mHost.click(view(R.id.btnBack));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// right_btn in the confirmation dialog discards the edits, and the fields go back to the
		// stored values.
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
		assertEquals("周婷", text(R.id.mname_text));
		assertEquals("13812345678", text(R.id.infoPhone));
		assertEquals("周婷", user("30001").getString("name"));

		// still editing: an empty phone number is allowed
		type(R.id.infoPhone, "");
		type(R.id.mname_text, "周婷婷");
		mHost.click(view(R.id.btnSave));
		assertEquals("周婷婷", user("30001").getString("name"));
		assertEquals("", user("30001").getString("mobile"));
	}

	// ---- avatar ----

	@Test
	public void avatarFromTheGalleryIsUploadedAndSaved() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		mHost.click(view(R.id.btnSave));
		mHost.click(view(R.id.image_portrait));
		// Item 0 starts a GET_CONTENT request for any image type.
		chooseItem(0);
		Intent gallery = mHost.nextIntent();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The picture is uploaded as soon as it comes back, before the profile is saved.
		handBack(gallery, picture(Color.rgb(200, 80, 120)));
		assertEquals(1, mServer.received("/m/uploadUserPic").size());

		mHost.click(view(R.id.btnSave));
		// The file name under which the server took the upload must end the avatar path, both on
		// the server and in the local user record.
		String name = mServer.received("/m/uploadUserPic").get(0).fileName;
		assertTrue(user("30001").getString("avatar30").endsWith(name));
		assertTrue(new DatabaseCenter(app()).getUserControl().query().getAvatar30().endsWith(name));
	}

	@Test
	public void aCameraPictureIsCroppedFirstAndAnUnreadableOneRefused() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		mHost.click(view(R.id.btnSave));
		mHost.click(view(R.id.image_portrait));
		// Item 1 starts a capture request, and its answer is checked for a picture first.
		chooseItem(1);
		Intent camera = mHost.nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An empty result carries no bitmap, so the app shows the cannot-read-picture toast and
		// nothing is uploaded.
		handBack(camera, new Intent());
		assertEquals(string(R.string.user_info_get_local_pic_error), toast());
		assertTrue(mServer.received("/m/uploadUserPic").isEmpty());

		// Still in edit mode from the first attempt, so the portrait can be tapped again directly.
		mHost.click(view(R.id.image_portrait));
		chooseItem(1);
		camera = mHost.nextIntent();
		handBack(camera, picture(Color.rgb(40, 160, 90)));
		// A readable camera picture is sent to crop first, and nothing is uploaded until the crop
		// result comes back.
		Intent crop = mHost.nextIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(mServer.received("/m/uploadUserPic").isEmpty());
		handBack(crop, picture(Color.rgb(40, 160, 90)));
		assertEquals(1, mServer.received("/m/uploadUserPic").size());
	}

	// ---- signature ----

	@Test
	public void signatureIsEditedInItsOwnScreen() {
		logIn("zhouting@example.com", "ting2027");
		openProfile();
		// Tapping the signature on the profile opens SignatureUI, which starts with the current
		// signature.
		mHost.click(view(R.id.signature_et));
		Activity signature = mHost.next();
		assertEquals(SignatureUI.class, signature.getClass());
		assertEquals("想做有温度的产品", text(R.id.signature_edit));
		type(R.id.signature_edit, "保持好奇，持续学习");
		mHost.click(view(R.id.btn_signature_save));

		// A successful save shows the success toast and closes SignatureUI and the profile,
		// leaving the main screen on top with the new signature shown.
		assertEquals(string(R.string.user_info_save_succuss), toast());
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertEquals("保持好奇，持续学习", user("30001").getString("signature"));
		assertEquals("保持好奇，持续学习", text(R.id.signature_etEditext));
	}

	// ---- push settings ----

	@Test
	public void pushSettingsAreReadFromTheServerAndKept() {
		logIn("zhouting@example.com", "ting2027");
		mHost.click("设置");
		Activity push = openSetting(string(R.string.push_setting_title));
		assertEquals(PushNotificationUI.class, push.getClass());
		Preferences prefs = Preferences.getInstance(app());
		// The four switches start as the server's push settings for this user, stored in
		// Preferences.
		assertTrue(prefs.careerIsChecked());
		assertFalse(prefs.schoolIsChecked());
		assertTrue(prefs.posionIsChecked());
		assertFalse(prefs.discussIsChecked());

		// These two taps turn school on and career off, and the server saves them under push keys
		// "2" and "1".
		tap(push.findViewById(R.id.school_bt));
		tap(push.findViewById(R.id.semi_bt));
		assertEquals(1, user("30001").getJSONObject("push").getIntValue("2"));
		assertEquals(0, user("30001").getJSONObject("push").getIntValue("1"));
		assertTrue(prefs.schoolIsChecked());
		assertFalse(prefs.careerIsChecked());

		mHost.back();
		// Reopening the screen keeps the tapped values, while the two untouched switches stay as
		// the server first gave them.
		push = openSetting(string(R.string.push_setting_title));
		assertFalse(prefs.careerIsChecked());
		assertTrue(prefs.schoolIsChecked());
		assertTrue(prefs.posionIsChecked());
		assertFalse(prefs.discussIsChecked());
	}

	// ---- feedback ----

	@Test
	public void feedbackIsKeptAsADraftThenSent() {
		logIn("15987654321", "gang2027");
		mHost.click("设置");
		Activity feedback = openSetting(string(R.string.feedback_title));
		assertEquals(FeedbackUI.class, feedback.getClass());
		// Submit stays disabled until content is typed.
		assertFalse(view(R.id.layout_feedback_submit).isEnabled());
		type(R.id.layout_feedback_content, "希望增加按城市订阅宣讲会的功能");
		assertTrue(view(R.id.layout_feedback_submit).isEnabled());
		// Leaving the screen keeps the typed text as a draft, and reopening shows it again.
		mHost.back();

		feedback = openSetting(string(R.string.feedback_title));
		assertEquals("希望增加按城市订阅宣讲会的功能", text(R.id.layout_feedback_content));
		mHost.click(view(R.id.layout_feedback_submit));
		assertEquals(string(R.string.feedback_msg_success), toast());
		assertTrue(feedback.isFinishing());
		// The data already holds one advice, so the new one is at index 1.
		List<JSONObject> advices = mServer.list("advices");
		assertEquals(2, advices.size());
		assertEquals("30003", advices.get(1).getString("uid"));
		assertEquals("希望增加按城市订阅宣讲会的功能", advices.get(1).getString("content"));
		// no e-mail: the mobile number is where the answer goes
		assertEquals("15987654321", advices.get(1).getString("email"));

		// After a successful send the draft is cleared, so the form opens empty.
		openSetting(string(R.string.feedback_title));
		assertEquals("", text(R.id.layout_feedback_content));
	}

	@Test
	public void blankFeedbackIsRefusedAndKeptAndTheSerialNumberShowsTheVersion() {
		logIn("liuyang@example.com", "yang2027");
		mHost.click("设置");
		Activity feedback = openSetting(string(R.string.feedback_title));
		// Content made only of spaces counts as blank.
		type(R.id.layout_feedback_content, "   ");
		mHost.click(view(R.id.layout_feedback_submit));
		// A blank submit shows the failure toast and closes the screen. Nothing is sent, and the
		// draft keeps the spaces exactly as typed.
		assertEquals(string(R.string.feedback_msg_failed), toast());
		assertTrue(feedback.isFinishing());
		assertEquals(1, mServer.list("advices").size());
		assertEquals("   ", Preferences.getInstance(app()).getFeedback());

		openSetting(string(R.string.feedback_title));
		// Typing the app's serial-number string as content makes the screen show a dialog with the
		// channel and the version instead.
		type(R.id.layout_feedback_content, string(R.string.app_serial_number));
		Dialog version = ShadowDialog.getLatestDialog();
		assertTrue(version.isShowing());
		TextView message = (TextView) version.findViewById(R.id.dlg_message);
		assertEquals(string(R.string.app_channel) + "official\n" + string(R.string.app_version) + "1.0",
				message.getText().toString());
	}

	// ---- about ----

	@Test
	public void aboutShowsTheVersionTheLinksHelpDisclaimerAndTerms() {
		logIn("liuyang@example.com", "yang2027");
		mHost.click("设置");
		Activity about = openSetting("关于我们");
		assertEquals(AboutUI.class, about.getClass());
		assertTrue(text(R.id.about_version_text).startsWith("V "));

		// The website and weibo rows each start an intent whose data is the page to open.
		mHost.click(view(R.id.layout_about_website));
		assertEquals("http://campus.app.example", mHost.nextIntent().getDataString());
		mHost.click(view(R.id.layout_about_weibo));
		assertEquals("http://weibo.com/cytavo", mHost.nextIntent().getDataString());

		mHost.click(string(R.string.about_welcome));
		Activity help = mHost.next();
		assertEquals(HelpUI.class, help.getClass());
		ViewPager pages = (ViewPager) help.findViewById(R.id.guidePages);
		// The help pager has four pages with one dot each, and the first dot is shown from the
		// start.
		assertEquals(4, pages.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) help.findViewById(R.id.viewGroup);
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isShown());
		// Pages 1 to 3 are switched to without animation, and each switch settles so the page
		// indicator and the start button can update.
		for (int page = 1; page < 4; page++) {
			pages.setCurrentItem(page, false);
			mHost.settle();
		}
		// The start button on the help screen returns to About.
		mHost.click(help.findViewById(R.id.guide_start_btn));
		assertEquals(AboutUI.class, mHost.top().getClass());

		mHost.click(string(R.string.about_disclaimer));
		assertEquals(DisclaimerUI.class, mHost.next().getClass());
		assertTrue(mHost.texts().contains(string(R.string.disclaimer_content)));
		mHost.back();
		// The terms screen closes with its own back button rather than system back, which also
		// returns to About.
		mHost.click(string(R.string.about_service));
		assertEquals(ServiceTermsUI.class, mHost.next().getClass());
		assertTrue(mHost.texts().contains(string(R.string.service_terms_content)));
		mHost.click(view(R.id.btn_service_terms_back));
		assertEquals(AboutUI.class, mHost.top().getClass());
	}

	// ---- cache ----

	@Test
	public void theCacheIsMeasuredAndCleared() throws IOException {
		// the storage holds what earlier tests of this process left there (the app's cache paths are fixed at
		// its first start): this device's cache is only the two files below
		delete(new File(CacheConfig.CYTAVO_CAMPUS_ROOT_DIR_DJ));
		// 3 KB in the image cache plus 7 KB in downloads gives the 10KB shown in settings; after
		// cleaning the label reads 0k.
		File image = new File(CacheConfig.IMAGE_PATH, "corp_logo.png");
		File pdf = new File(CacheConfig.DOWNLOAD_SD_PATH, "job_strategy/面试攻略.pdf");
		write(image, 3 * 1024);
		write(pdf, 7 * 1024);
		// Set before logging in, so the storage counts as mounted when settings measures the
		// cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		logIn("liuyang@example.com", "yang2027");
		mHost.click("设置");
		assertEquals("10KB", text(R.id.set_chean_tv));
		mHost.click(string(R.string.set_clean));
		assertEquals("清理完毕", toast());
		assertEquals("0k", text(R.id.set_chean_tv));
		assertFalse(image.exists());
		assertFalse(pdf.exists());
	}

	/**
	 * Recursive delete. listFiles gives null for a plain file or a missing path, which ends the
	 * recursion, and a failed delete is ignored.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	private static void write(File file, int size) throws IOException {
		// Creates any missing folders first. The file then gets size zero bytes, and the stream is
		// closed even if the write throws.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(new byte[size]);
		} finally {
			out.close();
		}
	}

	// ---- first-run tip ----

	@Test
	public void theTipIsShownOnceAtTheFirstStartWithAUser() {
		logIn("zhouting@example.com", "ting2027");
		// Closing everything makes the next launch a fresh start with a logged-in user.
		mHost.closeAll();

		mHost.launch();
		// The first such start shows GuideUI with the home tip, and tapping the tip leads on to
		// the main screen.
		Activity guide = mHost.next();
		assertEquals(GuideUI.class, guide.getClass());
		assertTrue(mHost.texts().contains(string(R.string.guide_home_tip)));
		mHost.click(guide.findViewById(R.id.home_tip));
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		mHost.closeAll();

		mHost.launch();
		// A second start opens no extra screen after the first, because the tip is shown only
		// once.
		assertNull(mHost.next());
	}
}
