package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.ui.CareerListUI;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.CareerTalkRegistrationUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.SelectCityNewUI;
import com.cytavo.server.CampusServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The career talks (宣讲会) of a city, a talk's detail, registering for it (one tap, or the form with the
 * phone), a company's and a school's talks; reached from the left menu's 宣讲会 row. Accepting an invitation
 * inside a talk's detail and the talk reminder have no start (README, "Jobs that stay without a start").
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CareerTalkJobsTest {

	private static final String TSINGHUA_BEICHEN = "北辰银行2027届校园招聘宣讲会（清华站）"; // 301, with the form
	private static final String PKU_DONGAN = "东岸软件2027届校园宣讲会（北大站）"; // 302, one tap
	private static final String BEIHANG_PAST = "北辰银行2025届校园宣讲会（北航站）"; // 303, past
	private static final String TONGJI_DONGAN = "东岸软件2027届校园宣讲会（同济站）"; // 304, Shanghai
	private static final String FUDAN_BEICHEN = "北辰银行2027届校园宣讲会（复旦站）"; // 305, Shanghai, registered
	private static final String TSINGHUA_QINGHE = "青禾食品2027届管培生宣讲会（清华站）"; // 306
	private static final String RUC_UNDECIDED = "青禾食品2027届校园宣讲会（人大站）"; // 307, time undecided

	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/careertalk.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	/** 刘洋 logs in and opens the menu's 宣讲会 list (北京 at first). */
	private void openTalks() {
		mHost.launchLoggedIn("liuyang@example.com", "yang2027");
		mHost.click("宣讲会");
	}

	private Activity openTalk(String title) {
		mHost.click(title);
		Activity detail = mHost.next();
		assertTrue(detail instanceof CareerTalkDetailUI);
		return detail;
	}

	private void chooseCity(String current, String city) {
		mHost.click(current);
		assertTrue(mHost.next() instanceof SelectCityNewUI);
		mHost.click(city);
	}

	private List<JSONObject> registrations() {
		return mServer.list("semiRegistrations");
	}

	private boolean follows(String corpId) {
		return CampusServer.has(mServer.user("30001"), "follows", corpId);
	}

	/** The talks of 北京, coming ones first; the city picker changes the list only when a city is chosen. */
	@Test
	public void browsesTheTalksOfTheChosenCity() {
		openTalks();
		List<String> texts = mHost.texts();
		assertTrue(texts.containsAll(Arrays.asList(TSINGHUA_BEICHEN, PKU_DONGAN, TSINGHUA_QINGHE, RUC_UNDECIDED)));
		assertTrue(texts.indexOf(BEIHANG_PAST) > texts.indexOf(RUC_UNDECIDED));
		assertFalse(texts.contains(TONGJI_DONGAN));

		// the location row without a city, then Back: still 北京
		mHost.click("北京");
		Activity picker = mHost.next();
		mHost.click("定位失败");
		assertSame(picker, mHost.top());
		mHost.back();
		assertTrue(mHost.texts().contains(TSINGHUA_BEICHEN));

		chooseCity("北京", "上海");
		texts = mHost.texts();
		assertTrue(texts.contains("上海"));
		assertTrue(texts.containsAll(Arrays.asList(TONGJI_DONGAN, FUDAN_BEICHEN, "已报名")));
		assertFalse(texts.contains(TSINGHUA_BEICHEN));
	}

	/** A talk's detail with its registrations and the counts of its company's and its school's talks. */
	@Test
	public void showsATalksDetail() {
		openTalks();
		openTalk(TSINGHUA_BEICHEN);
		List<String> texts = mHost.texts();
		assertTrue(texts.containsAll(Arrays.asList(TSINGHUA_BEICHEN, "清华大学大礼堂", "1人报名", "我要报名")));
		assertEquals("3", texts.get(texts.indexOf("公司宣讲会") + 1));
		assertEquals("2", texts.get(texts.indexOf("学校宣讲会") + 1));

		// a talk whose time is not fixed yet
		mHost.back();
		openTalk(RUC_UNDECIDED);
		assertTrue(((TextView) mHost.top().findViewById(R.id.career_talk_detail_time)).getText()
				.toString().startsWith("待定"));
	}

	/** A detail that fails to load offers to load it again. */
	@Test
	public void aDetailThatFailedToLoadIsLoadedAgainOnATap() throws Exception {
		openTalks();
		mServer.stop();
		View retry = openTalk(TSINGHUA_BEICHEN).findViewById(R.id.network_error_detail);
		assertTrue(retry.isShown());
		mServer.start(80);
		mHost.click(retry);
		assertFalse(retry.isShown());
		assertTrue(mHost.texts().contains("清华大学大礼堂"));
	}

	/** Registering with one tap: kept with the profile's mobile; the company is followed and its followers are told. */
	@Test
	public void registersWithOneTap() {
		openTalks();
		Activity detail = openTalk(PKU_DONGAN);
		mHost.click("我要报名");

		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.texts().containsAll(Arrays.asList("已报名", "1人报名")));
		assertFalse(detail.findViewById(R.id.career_talk_registration).isEnabled());
		assertEquals(1, registrations().size());
		assertEquals("302", registrations().get(0).getString("semiId"));
		assertEquals("13600000003", registrations().get(0).getString("mobile"));
		assertTrue(follows("1"));
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("change_corp_status".equals(sent.getAction())) {
				told = "1".equals(((EnterpriseInfo) sent.getSerializableExtra("corp")).getCorpId());
			}
		}
		assertTrue(told);
	}

	/** Registering through the form: the phone is checked before it is sent; afterwards the detail reloads. */
	@Test
	public void registersThroughTheFormWithACheckedPhone() {
		openTalks();
		openTalk(TSINGHUA_BEICHEN);
		mHost.click("我要报名");
		Activity form = mHost.next();
		assertTrue(form instanceof CareerTalkRegistrationUI);
		EditText phone = (EditText) form.findViewById(R.id.career_talk_registration_edit);
		View complete = form.findViewById(R.id.career_talk_registration_complete);
		assertEquals("13600000003", phone.getText().toString());

		phone.setText("");
		assertFalse(complete.isEnabled());
		phone.setText("1390012");
		mHost.click(complete);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertSame(form, mHost.top());
		assertTrue(registrations().isEmpty());

		phone.setText("13912345678");
		mHost.click(complete);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.top() instanceof CareerTalkDetailUI);
		assertTrue(mHost.texts().containsAll(Arrays.asList("已报名", "2人报名")));
		assertEquals("13912345678", registrations().get(0).getString("mobile"));
		assertTrue(follows("2"));
	}

	/** A past talk and a registered one offer no registration. */
	@Test
	public void pastAndRegisteredTalksCannotBeRegistered() {
		openTalks();
		Activity past = openTalk(BEIHANG_PAST);
		assertTrue(mHost.texts().contains("报名已截止"));
		assertFalse(past.findViewById(R.id.career_talk_registration).isEnabled());
		mHost.back();

		chooseCity("北京", "上海");
		Activity registered = openTalk(FUDAN_BEICHEN);
		assertTrue(mHost.texts().contains("已报名"));
		assertFalse(registered.findViewById(R.id.career_talk_registration).isEnabled());
	}

	/** A talk registered meanwhile (on another device) is refused; nothing changes, the form closes. */
	@Test
	public void aRefusedRegistrationChangesNothing() {
		openTalks();
		openTalk(PKU_DONGAN);
		CampusServer.userList(mServer.user("30001"), "registrations").add("302");
		mHost.click("我要报名");
		assertEquals("报名失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.texts().containsAll(Arrays.asList("我要报名", "0人报名")));
		mHost.back();

		Activity detail = openTalk(TSINGHUA_BEICHEN);
		CampusServer.userList(mServer.user("30001"), "registrations").add("301");
		mHost.click("我要报名");
		mHost.next();
		mHost.click(mHost.top().findViewById(R.id.career_talk_registration_complete));
		assertEquals("报名失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertSame(detail, mHost.top());
		assertTrue(mHost.texts().contains("我要报名"));
		assertTrue(registrations().isEmpty());
		assertFalse(follows("1") || follows("2"));
	}

	/** A logged-out user is sent to log in by a registration and by the empty list's follow button. */
	@Test
	public void loggedOutUserIsAskedToLogIn() {
		mHost.launchLoggedOut();
		mHost.click("宣讲会");
		openTalk(PKU_DONGAN);
		mHost.click("我要报名");
		assertEquals(LoginUI.class.getName(), mHost.nextIntent().getComponent().getClassName());
		assertTrue(registrations().isEmpty());
		mHost.back();

		chooseCity("北京", "天津");
		assertTrue(mHost.texts().contains("暂无数据"));
		mHost.click("关注该企业");
		assertEquals(LoginUI.class.getName(), mHost.nextIntent().getComponent().getClassName());
	}

	/** The company's talks (past ones last) and the school's talks, each opening its detail. */
	@Test
	public void listsTheCompanysAndTheSchoolsTalks() {
		openTalks();
		openTalk(TSINGHUA_BEICHEN);
		mHost.click("公司宣讲会");
		assertTrue(mHost.next() instanceof CareerListUI);
		List<String> texts = mHost.texts();
		assertTrue(texts.containsAll(Arrays.asList(TSINGHUA_BEICHEN, FUDAN_BEICHEN)));
		assertTrue(texts.indexOf(BEIHANG_PAST) > texts.indexOf(FUDAN_BEICHEN));
		assertFalse(texts.contains(PKU_DONGAN));
		openTalk(FUDAN_BEICHEN);
		assertTrue(mHost.texts().contains("复旦大学光华楼东辅楼102"));
		mHost.back();
		mHost.back();

		mHost.click("学校宣讲会");
		assertTrue(mHost.next() instanceof CareerListUI);
		texts = mHost.texts();
		assertTrue(texts.containsAll(Arrays.asList("学校宣讲会", TSINGHUA_BEICHEN, TSINGHUA_QINGHE)));
		assertFalse(texts.contains(FUDAN_BEICHEN));
	}
}
