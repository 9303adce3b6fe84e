package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.ui.AttentionCompanyUI;
import com.cytavo.campus.ui.AttentionGuideUI;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.CompanyChapterUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.server.CampusServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites of recruitments, positions and strategies, My Collect, the attention guide, the followed
 * companies and their feed; then the rules they rest on: a favourite kept both locally and on the server, per
 * user, and refused to a logged-out user without being taken as done.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h760dp", shadows = { HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class,
		HostTabs.RealActivityGroup.class, HostTabs.RealTabActivity.class, HostTabs.ChildActivities.class,
		HostTabs.ChildResults.class })
public class CollectJobsTest {

	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/collect.json");
		// Registered before any screen starts, so the app's first bind to the download service
		// already receives the service's binder.
		mHost.bindable(StragtegyDownloadService.class);
	}

	@After
	public void stop() {
		// the app's requests still on their way are answered before the server goes
		try {
			// In a finally, the server stops even when settling fails, so the next test can take
			// port 80 again.
			mHost.settle();
		} finally {
			mServer.stop();
		}
	}

	/** A recruitment favourited on its detail screen is kept on the server and listed in My Collect. */
	@Test
	public void favouriteRecruitmentShowsInMyCollect() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		mHost.click("东岸软件2027届校园招聘");
		assertTrue(mHost.next() instanceof RecrDetailUI);
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// User 20101 already kept "13", the recruitment in My Collect. The tapped one, "11", is
		// added after it, giving ["13","11"].
		assertEquals("[\"13\",\"11\"]", kept("20101", "favRecrs"));
		mHost.back();
		menu("收藏");
		// My Collect lists the old favourite and the new one together.
		shows("东岸软件2027届校园招聘", "南山汽车2027届工程师招聘");
	}

	/** A position favourited on its detail screen is listed in My Collect's position tab. */
	@Test
	public void favouritePositionShowsInMyCollect() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("职位");
		mHost.click("Java后端开发工程师");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"43\",\"41\"]", kept("20101", "favPositions"));
		mHost.back();
		menu("收藏");
		mHost.click("招聘职位");
		shows("Java后端开发工程师", "嵌入式软件工程师");
	}

	/** A company's strategy favourited on its chapter screen is listed in My Collect's strategy tab. */
	@Test
	public void favouriteStrategyShowsInMyCollect() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("职位");
		mHost.click("Java后端开发工程师");
		// The strategy button is on the position's detail screen, so that screen is opened first.
		mHost.next();
		mHost.click("攻略");
		assertTrue(mHost.next() instanceof CompanyChapterUI);
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"3\",\"1\"]", kept("20101", "favStrategies"));
		mHost.back();
		// Two backs: the chapter screen, then the position's detail screen.
		mHost.back();
		menu("收藏");
		mHost.click("求职攻略");
		shows("东岸软件求职攻略", "南山汽车求职攻略");
	}

	/** My Collect's three tabs list the user's favourites, each row opening its detail screen. */
	@Test
	public void myCollectOpensEachKindOfFavourite() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("收藏");
		mHost.click("南山汽车2027届工程师招聘");
		assertTrue(mHost.next() instanceof RecrDetailUI);
		// A favourite opened from My Collect offers 取消收藏, not 收藏.
		shows("取消收藏");
		mHost.back();
		mHost.click("招聘职位");
		mHost.click("嵌入式软件工程师");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
		mHost.back();
		mHost.click("求职攻略");
		mHost.click("南山汽车求职攻略");
		assertTrue(mHost.next() instanceof CompanyChapterUI);
		shows("网申与笔试");
	}

	/**
	 * A user who follows nobody is led from the empty feed to the guide, where the Follow button shows the
	 * companies checked; following them refreshes the feed.
	 */
	@Test
	public void attentionGuideFollowsTheCheckedCompanies() {
		mHost.launchLoggedIn("sunyue@example.com", "yue2027");
		menu("关注");
		shows("暂无关注的企业");
		mHost.click("去关注企业");
		assertTrue(mHost.next() instanceof AttentionGuideUI);
		assertEquals("北辰银行", mHost.texts().get(1));
		shows("跳过");
		mHost.click("北辰银行");
		mHost.click("西湖食品股份有限公司");
		mHost.click("南山汽车集团");
		// The second tap on 西湖食品 unchecks it, so 北辰银行 and 南山汽车 stay checked and the button reads
		// 关注(2).
		mHost.click("西湖食品股份有限公司");
		// 跳过 is offered only while nothing is checked.
		assertFalse(mHost.texts().contains("跳过"));
		mHost.click("关注(2)");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The server keeps the two checked companies for user 20102.
		assertEquals("[\"2\",\"3\"]", kept("20102", "follows"));
		// The feed now holds the newly followed company's recruitment.
		shows("北辰银行2027届管培生招聘");
	}

	/**
	 * The companies the user follows, the latest followed first, each opening the company's page with its
	 * strategy (a file the data names by its file name alone).
	 */
	@Test
	public void followedCompaniesOpenTheCompanyPage() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("关注");
		mHost.click("添加");
		assertTrue(mHost.next() instanceof AttentionCompanyUI);
		// Each row shows the name, then talks, recruitments and followers. 南山汽车集团 comes before
		// 东岸软件有限公司, latest followed first.
		assertEquals(Arrays.asList("南山汽车集团", "宣讲会(1)", "招聘(1)", "1人关注", "东岸软件有限公司"),
				mHost.texts().subList(2, 7));
		mHost.click("南山汽车集团");
		assertTrue(mHost.next() instanceof CompanyDetailUI);
		assertTrue(mHost.texts().containsAll(Arrays.asList("南山汽车集团攻略", "下载")));
	}

	/** The feed of the followed companies, each row opening what it tells of; an unknown kind is told. */
	@Test
	public void feedRowsOpenByTheirKind() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("关注");
		// Only companies this user follows feed the list, and 北辰银行 is not one of them.
		assertFalse(mHost.texts().contains("北辰银行"));
		mHost.click("南山汽车校园宣讲会（同济站）");
		assertTrue(mHost.next() instanceof CareerTalkDetailUI);
		mHost.back();
		mHost.click("Java后端开发工程师");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
		mHost.back();
		mHost.click("南山汽车更新了公司简介");
		assertEquals("神马！！返回类型有新发现？", ShadowToast.getTextOfLatestToast());
		// The unknown kind starts no screen and no outside app.
		assertNull(mHost.nextIntent());
	}

	/**
	 * Unfavouriting is kept in the local database and on the server, and My Collect, told by the detail screen,
	 * drops the row when it shows again.
	 */
	@Test
	public void unfavouriteIsKeptLocallyAndOnTheServer() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		menu("收藏");
		mHost.click("南山汽车2027届工程师招聘");
		mHost.next();
		mHost.click("取消收藏");
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", kept("20101", "favRecrs"));
		// isColect 0 is the local database's record of "not favourited".
		assertEquals(0, new DatabaseCenter(RuntimeEnvironment.getApplication()).getRecrColectControl()
				.queryItem("13").isColect);
		mHost.back();
		// Back in My Collect, the row is gone without a manual refresh.
		assertFalse(mHost.texts().contains("南山汽车2027届工程师招聘"));
	}

	/** Favourites are per user: after a log-out the next user sees none of the previous user's. */
	@Test
	public void logOutForgetsTheLocalFavourites() {
		mHost.launchLoggedIn("zhaolei@example.com", "lei2027");
		mHost.click("东岸软件2027届校园招聘");
		mHost.next();
		mHost.click("收藏");
		mHost.back();
		menu("设置");
		mHost.click("退出登录");
		// The log-out happens only on the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login(mHost.next(), "sunyue@example.com", "yue2027");
		mHost.click("东岸软件2027届校园招聘");
		mHost.next();
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The server list of user 20102 holds only "11". None of user 20101's favourites came
		// across.
		assertEquals("[\"11\"]", kept("20102", "favRecrs"));
	}

	/**
	 * A logged-out user's favourite recruitment is refused by the server and leads to the log-in screen, the
	 * recruitment still shown not favourited; once logged in, the same tap favourites it.
	 */
	@Test
	public void loggedOutRecruitmentFavouriteAsksToLogIn() {
		mHost.launchLoggedOut();
		mHost.click("东岸软件2027届校园招聘");
		mHost.next();
		login(refusedFavourite(), "zhaolei@example.com", "lei2027");
		// After log-in the recruitment screen is back on top, and a new tap is needed to favourite
		// it.
		assertTrue(mHost.top() instanceof RecrDetailUI);
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"13\",\"11\"]", kept("20101", "favRecrs"));
	}

	/** The same for a position and, opened from it, its company's strategy. */
	@Test
	public void loggedOutPositionAndStrategyFavouritesAskToLogIn() {
		mHost.launchLoggedOut();
		menu("职位");
		mHost.click("Java后端开发工程师");
		mHost.next();
		refusedFavourite();
		// Closes the log-in screen without logging in, so the position screen is on top again.
		mHost.back();
		mHost.click("攻略");
		mHost.next();
		login(refusedFavourite(), "zhaolei@example.com", "lei2027");
		assertTrue(mHost.top() instanceof CompanyChapterUI);
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		mHost.back();
		// This tap is on the position's detail screen, which is on top again after leaving the
		// chapter screen.
		mHost.click("收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[\"3\",\"1\"]", kept("20101", "favStrategies"));
		assertEquals("[\"43\",\"41\"]", kept("20101", "favPositions"));
	}

	/** Taps 收藏 on the top screen while logged out: it stays, and the log-in screen opens over it. */
	private Activity refusedFavourite() {
		mHost.click("收藏");
		assertEquals("登录状态失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// The button still reads 收藏, so the refused favourite was not shown as done.
		shows("收藏");
		return mHost.next();
	}

	/** Logs in on the log-in screen the app shows. */
	private void login(Activity login, String account, String password) {
		assertTrue(login instanceof LoginUI);
		mHost.logIn(login, account, password);
	}

	/** Asserts that the top screen shows each text. */
	private void shows(String... texts) {
		// The message lists every text on the screen, so a failure shows what was there instead.
		assertTrue(mHost.texts().toString(), mHost.texts().containsAll(Arrays.asList(texts)));
	}

	/** What the server keeps for the user under key, as JSON. */
	private String kept(String uid, String key) {
		return CampusServer.userList(mServer.user(uid), key).toJSONString();
	}

	/** Opens the left menu and taps its row. */
	private void menu(String row) {
		mHost.click("菜单");
		mHost.click(row);
	}
}
