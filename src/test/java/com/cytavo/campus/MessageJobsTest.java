/*
 * Checks the Messages feature under Robolectric against a CampusServer started from message.json
 * before each test: where each message type leads, read and delete state kept on the server, the
 * discussion-reply inbox, invitation and interview letters, the menu badges and the companion app
 * screen. runPollingService builds the app's polling service from the intent the app itself
 * started and waits until its first poll moves the stored cursor. leaveApp, called or not
 * beforehand, decides whether that poll posts notifications or pops dialogs up on the screen in
 * front. mPolling is set only by runPollingService, so @After destroys the service only when a
 * test ran it.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.page.DiscussPage;
import com.cytavo.campus.page.InviteLatterPage;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.service.NotificationsPollingService;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.CompanyDiscussionDetailUI;
import com.cytavo.campus.ui.InvitationUI;
import com.cytavo.campus.ui.MessageInvitationUI;
import com.cytavo.campus.ui.PositionInviteUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.server.CampusServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages and their screens, deleting them, the discussion-reply inbox, the polling service with its
 * notifications and pop-ups, the menu badges, invitation letters, HR interview letters, pushed position invitations
 * and the companion recruiting app.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageJobsTest {

	private CampusServer mServer;
	private final Host mHost = new Host();
	private ServiceController<NotificationsPollingService> mPolling;

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/message.json");
	}

	@After
	public void stop() {
		// Destroyed before the server stops, so polling ends while the server is still up.
		if (mPolling != null) {
			mPolling.destroy();
		}
		mServer.stop();
	}

	/** Logs in and opens the Messages page from the left menu. */
	private void openMessages() {
		mHost.launchLoggedIn("zhangwei@example.com", "zw2027");
		mHost.click("消息");
	}

	/**
	 * Runs the polling service that the app started, as the system would, until its first poll (on its own timer
	 * thread, at once) has brought new messages: it then moves the stored poll cursor.
	 */
	private void runPollingService() throws InterruptedException {
		// The app must already have asked to start the service; its own intent is reused so the
		// service gets the same extras.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		DatabaseCenter database = new DatabaseCenter(RuntimeEnvironment.getApplication());
		// Read before the service starts, so a change marks the end of the first poll.
		String cursor = database.getLastId();
		mPolling = Robolectric.buildService(NotificationsPollingService.class, started).create().startCommand(0, 1);
		// Waits at most 200 × 50 ms, ten seconds, settling the main looper each turn so UI work
		// the poll posts runs; if no new message arrives the loop just ends and the test's own
		// assertions fail.
		for (int i = 0; i < 200 && cursor.equals(database.getLastId()); i++) {
			Thread.sleep(50);
			mHost.settle();
		}
		// One more settle for what the poll posted after moving the cursor.
		mHost.settle();
	}

	/** Puts the app's process in the background, as when the user has left it. */
	private static void leaveApp() {
		Application app = RuntimeEnvironment.getApplication();
		// Stands for the app's only running process; with cached importance the app counts as not
		// in front, which is how the notification tests get status-bar notifications instead of
		// pop-ups.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification notification) {
		// Joins title and text with "|", the form the assertions use; a missing extra shows as
		// "null".
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** A message that reaches the user's server now. */
	private void receive(String id, String type, String title, String content, String corpId) {
		// Insertion-ordered; receiveTime is the current clock and the poll cursor is a receive
		// time (the grouped-notification test compares them), so a message received now is one the
		// next poll brings.
		JSONObject message = new JSONObject(true);
		message.put("id", id);
		message.put("uid", "30001");
		message.put("messageType", type);
		message.put("title", title);
		message.put("content", content);
		message.put("receiveTime", System.currentTimeMillis());
		message.put("isRead", false);
		message.put("corpId", corpId);
		message.put("sourceId", "6101");
		mServer.list("messages").add(message);
	}

	private JSONObject stored(String list, String key, String id) {
		// Returns null once the entry is gone, which the delete tests assert.
		return mServer.find(list, key, id);
	}

	/** The has-new dot of a left-menu row. */
	private View menuDot(String row) {
		// Climbs from the row's text to the first ancestor holding a has-new dot, so the dot found
		// is that row's and not another's.
		View view = mHost.find(row);
		while (view.findViewById(R.id.menu_has_new) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(R.id.menu_has_new);
	}

	// The user's own messages, each type opening its screen
	@Test
	public void messagesListTheUsersOwnAndEachTypeOpensItsScreen() {
		openMessages();
		// The list holds only this user's messages and not the discussion replies, which sit
		// behind the 消息通知 entry.
		List<String> texts = mHost.texts();
		assertTrue(texts.contains("消息通知"));
		assertTrue(texts.contains("云帆科技2027届校园招聘已开始网申。"));
		assertFalse(texts.contains("笔试主要考Java基础和算法。"));
		assertFalse(texts.contains("北辰银行2027届管培生招聘已开始网申。"));

		mHost.click("云帆科技2027届校园招聘已开始网申。");
		Intent recruitment = mHost.nextIntent();
		assertEquals(RecrDetailUI.class.getName(), recruitment.getComponent().getClassName());
		assertEquals("6101", recruitment.getStringExtra("sourceId"));
		// The status-bar id extra carries the message's own id, 7004, even when opened from the
		// list.
		assertEquals("7004", recruitment.getStringExtra("message_id_from_statusbar"));
		// Each route: row text, expected screen, and an extra with its value, or null for a screen
		// checked by class alone.
		String[][] routes = {
				{ "云帆科技交大站宣讲会12月15日14:00开始。", CareerTalkDetailUI.class.getName(), "semiId", "8101" },
				{ "本周有两家企业在你的学校举办宣讲会。", CompanyDetailUI.class.getName(), "corpId", "12" },
				{ "云帆科技面试攻略新增了技术面真题。", CompanyDetailUI.class.getName(), "corpId", "11" },
				{ "北辰银行2027届校园招聘笔试安排已发布。", RecrDetailUI.class.getName(), "sourceId", "6102" },
				{ "消息通知", DiscussPage.class.getName(), null, null },
				{ "云帆科技邀请你申请Android开发工程师。", InviteLatterPage.class.getName(), "inventId", "9101" },
				{ "华东电力集团邀请你参加交大站宣讲会。", InviteLatterPage.class.getName(), "recordtype", "2" },
				{ "你报名的云帆科技宣讲会将在明天14:00开始。", CareerTalkDetailUI.class.getName(), "semiId", "8101" },
				{ "你好，我们正在招聘软件测试工程师，欢迎投递简历。", MessageInvitationUI.class.getName(), "mjid", "5104" },
				{ "华东电力集团邀请你参加电气工程师面试。", InvitationUI.class.getName(), "mjid", "5102" },
				{ "请查看华东电力集团的面试安排。", InvitationUI.class.getName(), "mjid", "5102" } };
		for (String[] route : routes) {
			// Rows are clicked one after another with no back between, so nextIntent must leave
			// the list in front; the row text is the assertion message so a failure names its row.
			mHost.click(route[0]);
			Intent intent = mHost.nextIntent();
			assertEquals(route[0], route[1], intent.getComponent().getClassName());
			if (route[2] != null) {
				assertEquals(route[0], route[3], intent.getStringExtra(route[2]));
			}
		}
	}

	// The list marks the letters it opens read; a detail screen that marks one read refreshes the list
	@Test
	public void openedMessagesAreReadOnTheServerAndInTheList() {
		openMessages();
		// A pushed invitation is marked read as the list opens it; the strategy message stays
		// unread until its own row is opened.
		mHost.click("你好，我们正在招聘软件测试工程师，欢迎投递简历。");
		mHost.nextIntent();
		assertTrue(stored("messages", "id", "7012").getBooleanValue("isRead"));
		assertFalse(stored("messages", "id", "7003").getBooleanValue("isRead"));

		TextView strategy = (TextView) mHost.find("云帆科技面试攻略新增了技术面真题。");
		// The unread text colour is taken before opening; after back the refreshed row must show a
		// different one.
		int unread = strategy.getCurrentTextColor();
		mHost.click(strategy);
		assertTrue(mHost.next() instanceof CompanyDetailUI);
		mHost.back();
		assertTrue(stored("messages", "id", "7003").getBooleanValue("isRead"));
		strategy = (TextView) mHost.find("云帆科技面试攻略新增了技术面真题。");
		assertTrue(unread != strategy.getCurrentTextColor());
	}

	@Test
	public void deleteTickedMessagesOrFailForOnesGoneFromTheServer() {
		openMessages();
		// In edit mode the delete button stays disabled until a row is ticked, and tapping rows
		// ticks them instead of opening them.
		mHost.click("编辑");
		View delete = mHost.top().findViewById(R.id.message_notifications_delete);
		assertFalse(delete.isEnabled());
		mHost.click("云帆科技2027届校园招聘已开始网申。");
		mHost.click("北辰银行2027届校园招聘笔试安排已发布。");
		assertTrue(delete.isEnabled());
		mHost.click(delete);

		assertNull(stored("messages", "id", "7004"));
		assertNull(stored("messages", "id", "7005"));
		assertFalse(mHost.texts().contains("云帆科技2027届校园招聘已开始网申。"));
		assertTrue(mHost.texts().contains("云帆科技面试攻略新增了技术面真题。"));

		// one deleted on another device meanwhile
		mHost.click("编辑");
		mHost.click("云帆科技面试攻略新增了技术面真题。");
		// Removed on the server after ticking, as if deleted elsewhere; the delete then fails with
		// a toast and the row stays listed.
		mServer.list("messages").remove(stored("messages", "id", "7003"));
		mHost.click(mHost.top().findViewById(R.id.message_notifications_delete));
		assertEquals("删除失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.texts().contains("云帆科技面试攻略新增了技术面真题。"));
	}

	@Test
	public void readAndDeleteDiscussionReplies() {
		openMessages();
		// The bubble shows while unread discussion replies exist.
		View bubble = mHost.top().findViewById(R.id.hasMessageLayout);
		assertTrue(bubble.isShown());
		mHost.click("消息通知");
		assertTrue(mHost.next() instanceof DiscussPage);
		assertTrue(mHost.texts().contains("去年是两轮技术面加一轮HR面。"));

		// Opening a reply leads to its topic, by sourceId 4101, and marks that reply read.
		mHost.click("笔试主要考Java基础和算法。");
		Intent topic = mHost.nextIntent();
		assertEquals(CompanyDiscussionDetailUI.class.getName(), topic.getComponent().getClassName());
		assertEquals("4101", topic.getStringExtra("sourceId"));
		assertTrue(stored("messages", "id", "7006").getBooleanValue("isRead"));

		// A long press shows the delete control for that reply.
		mHost.find("去年是两轮技术面加一轮HR面。").performLongClick();
		mHost.click(mHost.top().findViewById(R.id.message_delete));
		assertNull(stored("messages", "id", "7007"));
		assertFalse(mHost.texts().contains("去年是两轮技术面加一轮HR面。"));

		// With one reply read and the other deleted, the Messages page hides the bubble.
		mHost.click(mHost.top().findViewById(R.id.back_to_message));
		assertFalse(mHost.top().findViewById(R.id.hasMessageLayout).isShown());
	}

	// In the background, new messages become status-bar notifications, grouped
	@Test
	public void pollingPostsGroupedNotifications() throws InterruptedException {
		mHost.launchLoggedIn("zhangwei@example.com", "zw2027");
		// In the background before polling, so new messages go to the status bar.
		leaveApp();
		runPollingService();

		List<String> posted = new ArrayList<String>();
		for (Notification notification : notifications()) {
			posted.add(text(notification));
		}
		// Five notifications: personalized and company messages each merged into one with their
		// counts, and the talk reminder, the pushed invitation and the interview invitation alone
		// with their own titles; the posted list is the failure message.
		assertEquals(posted.toString(), 5, posted.size());
		assertTrue(posted.contains("校园招聘|您有2条个性化消息"));
		assertTrue(posted.contains("校园招聘|您有3条企业消息"));
		assertTrue(posted.contains("宣讲会即将开始|你报名的云帆科技宣讲会将在明天14:00开始。"));
		assertTrue(posted.contains("王蕾|你好，我们正在招聘软件测试工程师，欢迎投递简历。"));
		assertTrue(posted.contains("面试邀请|华东电力集团邀请你参加电气工程师面试。"));
		// Afterwards the stored cursor is the receive time of message 7012, as a string.
		assertEquals(String.valueOf(stored("messages", "id", "7012").getLongValue("receiveTime")),
				new DatabaseCenter(RuntimeEnvironment.getApplication()).getLastId());
	}

	// While a screen is in front, new messages pop up on it instead
	@Test
	public void pollingPopsUpNewMessagesOnTheScreenInFront() throws InterruptedException {
		openMessages();
		mHost.click("消息通知");
		// A screen is in front and the app is not put in the background, so the two new messages
		// pop up instead of being posted.
		assertTrue(mHost.next() instanceof DiscussPage);
		receive("7201", "2", "你关注的华东电力集团发布了新招聘", "华东电力集团2027届校园招聘正式启动。", "12");
		receive("7202", "9", "周敏", "欢迎关注华东电力集团的校园招聘。", "12");
		runPollingService();

		assertTrue(notifications().isEmpty());
		// Texts are gathered from every dialog shown: a header, and each message as title and
		// content on two lines.
		List<String> shown = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown.addAll(Host.texts(dialog.getWindow().getDecorView()));
		}
		assertTrue(shown.toString(), shown.contains("您有一条新消息"));
		assertTrue(shown.toString(), shown.contains("你关注的华东电力集团发布了新招聘\n华东电力集团2027届校园招聘正式启动。"));
		assertTrue(shown.toString(), shown.contains("周敏\n欢迎关注华东电力集团的校园招聘。"));
	}

	@Test
	public void aMergedNotificationOpensTheMessages() throws Exception {
		openMessages();
		// Two messages of the same type, 4, so the poll merges them into a single notification.
		receive("7201", "4", "李婷回复了你", "还有一道系统设计题。", "11");
		receive("7202", "4", "赵强回复了你", "HR面会问职业规划。", "11");
		// Closes every screen, so the notification's intent has to start the app again.
		mHost.closeAll();
		leaveApp();
		runPollingService();

		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		assertEquals("校园招聘|您有2条个性化消息", text(posted.get(0)));
		// Sending the content intent opens the main screen on the Messages page, with its edit
		// button.
		posted.get(0).contentIntent.send();
		assertTrue(mHost.next() instanceof CytavoMainActivity);
		assertTrue(mHost.texts().contains("消息通知"));
		assertTrue(mHost.texts().contains("编辑"));
	}

	@Test
	public void menuBadgesShowNewMessagesAndFeedsUntilOpened() {
		mHost.launchLoggedIn("zhangwei@example.com", "zw2027");
		// Both dots show after login; opening Messages clears only its own.
		assertEquals(View.VISIBLE, menuDot("消息").getVisibility());
		assertEquals(View.VISIBLE, menuDot("关注").getVisibility());

		mHost.click("消息");
		assertEquals(View.GONE, menuDot("消息").getVisibility());
		assertEquals(View.VISIBLE, menuDot("关注").getVisibility());
	}

	@Test
	public void acceptAnInvitationLetter() {
		openMessages();
		mHost.click("云帆科技邀请你申请Android开发工程师。");
		Activity letter = mHost.next();
		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("王蕾"));
		assertTrue(texts.contains("云帆科技有限公司"));
		assertTrue(texts.contains("Android开发工程师"));
		assertTrue(texts.contains("10000-15000元/月"));
		assertTrue(texts.contains("上海，杭州"));

		// Accepting sets the invitation's state from 1 to 2 on the server, toasts and closes the
		// letter; reopened, it says it is accepted and hides accept.
		mHost.click(letter.findViewById(R.id.accept));
		assertEquals("成功接受该邀请", ShadowToast.getTextOfLatestToast());
		assertTrue(letter.isFinishing());
		assertEquals(2, stored("invitations", "invitationId", "9101").getIntValue("state"));

		mHost.click("云帆科技邀请你申请Android开发工程师。");
		letter = mHost.next();
		assertTrue(mHost.texts().contains("你已接受该邀请"));
		assertFalse(letter.findViewById(R.id.accept).isShown());
	}

	// Ignoring asks for a reason; cancelling sends nothing
	@Test
	public void ignoreAnInvitationLetterWithAReason() {
		openMessages();
		mHost.click("云帆科技邀请你申请Android开发工程师。");
		Activity letter = mHost.next();
		mHost.click(letter.findViewById(R.id.ignore));
		// The reasons dialog's views are clicked directly, then settle runs what the clicks
		// posted.
		Dialog reasons = ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.cancel).performClick();
		mHost.settle();
		assertFalse(letter.isFinishing());
		// Cancel sends nothing: the letter stays open and the state stays 1.
		assertEquals(1, stored("invitations", "invitationId", "9101").getIntValue("state"));

		mHost.click(letter.findViewById(R.id.ignore));
		// Choosing the salary reason ignores the invitation: state 3 with ignoreReason 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.salary).performClick();
		mHost.settle();
		assertEquals("成功忽略该邀请", ShadowToast.getTextOfLatestToast());
		assertEquals(3, stored("invitations", "invitationId", "9101").getIntValue("state"));
		assertEquals(1, stored("invitations", "invitationId", "9101").getIntValue("ignoreReason"));
	}

	// A project invitation has no reasons to choose from: ignoring sends at once
	@Test
	public void ignoreAProjectInvitationLetter() {
		// Message type 7 with invitation recordType 3 make this a project invitation; set before
		// login so the first load sees them.
		stored("messages", "id", "7008").put("messageType", "7");
		stored("invitations", "invitationId", "9101").put("recordType", "3");
		openMessages();
		mHost.click("云帆科技邀请你申请Android开发工程师。");
		mHost.click(mHost.next().findViewById(R.id.ignore));
		assertEquals("成功忽略该邀请", ShadowToast.getTextOfLatestToast());
		assertEquals(3, stored("invitations", "invitationId", "9101").getIntValue("state"));
	}

	@Test
	public void aLetterThatFailedToLoadIsLoadedAgainOnATap() throws Exception {
		openMessages();
		// Stopped before the letter opens so its load fails and the retry view shows; start(80)
		// brings the server back before the tap.
		mServer.stop();
		mHost.click("云帆科技邀请你申请Android开发工程师。");
		View retry = mHost.next().findViewById(R.id.message);
		assertTrue(retry.isShown());
		mServer.start(80);
		mHost.click(retry);
		assertTrue(mHost.texts().contains("王蕾"));
	}

	// An expired invitation can only be deleted
	@Test
	public void anExpiredInvitationIsDeleted() {
		openMessages();
		mHost.click("北辰银行邀请你申请管理培训生。");
		Activity letter = mHost.next();
		// An expired letter offers no accept, only delete.
		assertTrue(mHost.texts().contains("该邀请已过期"));
		assertFalse(letter.findViewById(R.id.accept).isShown());

		// Deleting removes message 7010 on the server and returns to the main screen, whose list
		// no longer has it.
		mHost.click(letter.findViewById(R.id.delete));
		assertEquals("删除邀请成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored("messages", "id", "7010"));
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		assertFalse(mHost.texts().contains("北辰银行邀请你申请管理培训生。"));
	}

	@Test
	public void acceptAnHrInterviewInvitation() {
		openMessages();
		mHost.click("华东电力集团邀请你参加电气工程师面试。");
		Activity letter = mHost.next();
		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("刘洋"));
		assertTrue(texts.contains("调度中心主任"));
		assertTrue(texts.contains("华东电力集团"));
		assertTrue(texts.contains("南京市鼓楼区中山北路200号5楼会议室"));
		assertTrue(texts.contains("025-80002222"));

		// Accepting stores state 2 on invitation 9104; the second message about the same interview
		// then shows it accepted.
		mHost.click(letter.findViewById(R.id.accept));
		assertEquals("成功接受该邀请", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored("invitations", "invitationId", "9104").getIntValue("state"));

		mHost.click("请查看华东电力集团的面试安排。");
		mHost.next();
		assertTrue(mHost.texts().contains("已接受"));
	}

	// An answer given elsewhere first is refused with the server's message
	@Test
	public void anHrInvitationAnsweredElsewhereIsRefused() {
		openMessages();
		mHost.click("华东电力集团邀请你参加电气工程师面试。");
		Activity letter = mHost.next();
		// Answered elsewhere after the letter loaded: the server refuses the ignore with its own
		// message, shown as the toast, and the state stays 2.
		stored("invitations", "invitationId", "9104").put("state", 2);
		mHost.click(letter.findViewById(R.id.ignore));
		assertEquals("你已处理过该面试邀请", ShadowToast.getTextOfLatestToast());
		assertEquals(2, stored("invitations", "invitationId", "9104").getIntValue("state"));
	}

	@Test
	public void readAPushedPositionInvitation() {
		openMessages();
		mHost.click("你好，我们正在招聘软件测试工程师，欢迎投递简历。");
		assertTrue(mHost.next() instanceof MessageInvitationUI);
		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("王蕾"));
		assertTrue(texts.contains("云帆科技有限公司"));
		assertTrue(texts.contains("软件测试工程师"));
		assertTrue(texts.contains("上海"));
		assertTrue(texts.contains("qa@yunfan.example"));
		// The greeting joins the user's real name and the message content with fixed spaces and a
		// line break.
		assertTrue(texts.contains("张伟  您好\n       你好，我们正在招聘软件测试工程师，欢迎投递简历。"));
	}

	@Test
	public void promoteTheRecruitingAppOrOpenIt() {
		mHost.launchLoggedIn("zhangwei@example.com", "zw2027");
		mHost.click("设置");
		mHost.click("应用推荐");
		Activity promote = mHost.next();
		assertTrue(promote instanceof PositionInviteUI);
		// The count is the user's waiting position invitations, two in the data.
		assertTrue(mHost.texts().contains("已有2个职位邀请在等您，快去看看吧"));

		// Without the companion app installed, the tap offers an upgrade dialog whose left button
		// opens the download page in a browser.
		mHost.click(promote.findViewById(R.id.invite_data));
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(upgrade.getWindow().getDecorView()).contains("版本升级"));
		upgrade.findViewById(R.id.left_btn).performClick();
		Intent browser = mHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://campus.app.example/s/JnEBRf", browser.getDataString());

		// Once a package of that name is installed, the same tap sends an intent with the
		// companion app's action, the user's id and real name.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.cytavo.positioninvite";
		installed.versionCode = 7;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		mHost.click(promote.findViewById(R.id.invite_data));
		Intent app = mHost.nextIntent();
		assertEquals("com.cytavo.positioninvite.appcontroller", app.getAction());
		assertEquals(30001L, app.getLongExtra("id", 0));
		assertEquals("张伟", app.getStringExtra("realname"));

		// closed, the screen is no longer told of new messages
		View handle = promote.findViewById(R.id.layout_share_app_back);
		// After closing, all four counter flags are set false for a known state; the background is
		// taken, the notification flag is toggled, and assertSame shows the closed screen's handle
		// was not redrawn for it.
		mHost.back();
		CounterController counter = CounterController.getInstance();
		counter.setHasNewPackage(false);
		counter.setHasNewPositionInvite(false);
		counter.setHasNewVersion(false);
		counter.setHasNewNotification(false);
		Drawable closedWith = handle.getBackground();
		counter.setHasNewNotification(true);
		counter.setHasNewNotification(false);
		assertSame(closedWith, handle.getBackground());
	}
}
