/*
 * Drives a company's page and its discussion end to end under Robolectric, through the Host
 * helper, against a CampusServer started from company.json before each test and stopped after it.
 * Navigation helpers reach the page the way a user does, from the menu's position list through a
 * position's company name. tab() reaches the child screen of whichever tab is current, which
 * relies on the HostTabs shadows named in @Config. Tests edit server data before logging in when
 * the first load must see it, then assert on screen texts, toasts and the server's stored users,
 * topics and answers.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.CompanyDiscussionDetailUI;
import com.cytavo.campus.ui.LaunchTopicUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.OtherPeopleProfileUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;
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
 * A company's page with its tabs (introduction, recruitments, discussion), following it, its topics and
 * their replies, publishing, other users' profiles, and the strategy message that opens the company's page.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = { HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class,
		HostTabs.RealActivityGroup.class, HostTabs.RealTabActivity.class, HostTabs.ChildActivities.class,
		HostTabs.ChildResults.class })
public class CompanyJobsTest {

	// Set anew in every @Before from the data file; tests edit its lists directly to set up a
	// case, and read them back to check what the app sent.
	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/company.json");
		// Registered before any screen is launched, so the service can be bound from the first
		// screen onward.
		mHost.bindable(StragtegyDownloadService.class);
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- the way there, as a user goes ----

	private void logIn() {
		// Every logged-in test checks server state under user 30001, the account these credentials
		// reach.
		mHost.launchLoggedIn("lin@example.com", "lin2027");
	}

	/** Logs in on the log-in screen that a gate opened. */
	private void logInOn(Activity login) {
		// In the gate tests, the action that opened the log-in screen (follow, reply, new topic)
		// goes on by itself after this, with no second tap.
		mHost.logIn(login, "lin@example.com", "lin2027");
	}

	/** Menu 职位 → the position → its company's page (公司主页). */
	private CompanyDetailUI openCompany() {
		mHost.click("职位");
		mHost.click("云存储后端开发工程师");
		Activity position = mHost.next();
		mHost.click(position.findViewById(R.id.company_name));
		// next() takes the screen the click started, so the cast fails at once if the company name
		// opens anything but the company page.
		return (CompanyDetailUI) mHost.next();
	}

	/** The company's page → its discussion tab → the topic. */
	private CompanyDiscussionDetailUI openTopic(String title) {
		openCompany();
		// The discussion tab must be current before the title is searched, since only the current
		// tab's screen holds its list.
		mHost.click("讨论");
		mHost.click(title);
		return (CompanyDiscussionDetailUI) mHost.next();
	}

	private Activity tab(CompanyDetailUI company) {
		// The tab host keeps each tab as a child activity; getCurrentActivity gives the selected
		// tab's, which is the introduction tab right after the page opens.
		return ((TabActivity) company).getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(Activity screen, int id) {
		// The pull-to-refresh wrapper holds the real ListView; its adapter also counts header and
		// footer rows, which the paging test subtracts.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private JSONObject user(String uid) {
		return mServer.user(uid);
	}

	private JSONObject topic(String pid) {
		return mServer.find("topics", "pid", pid);
	}

	/** The pop-up menu shown last. */
	private static View popupMenu() {
		// Read from the application's shadow, so it is whichever popup opened last, not one tied
		// to a screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Taps the field and types the text into it: the field takes the focus, which the screen's window then reports
	 * (Robolectric's activity reports only the focus the host gives it).
	 */
	private void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
		// Lets what the text change posted run, so enabled states and the focused field are
		// current before the next step.
		mHost.settle();
	}

	/** Scrolls the list to its end, where the "more" footer is. */
	private void scrollToEnd(ListView list) {
		// getCount includes the footer, so the last position is the "more" row itself; settling
		// lets the list lay it out for the click that follows.
		list.setSelection(list.getCount() - 1);
		mHost.settle();
	}

	// Builds the strings one past each limit (31, 141 and 1001 characters); n of zero gives an
	// empty string.
	private static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	// ---- the company page's jobs, one test each ----

	@Test
	public void companyPageFollowsAndUnfollowsTheCompany() {
		logIn();
		CompanyDetailUI company = openCompany();
		assertTrue(mHost.texts().contains("云帆科技有限公司"));
		assertTrue(mHost.texts().containsAll(Arrays.asList("企业简介", "招聘", "讨论")));

		// Following and unfollowing swap two views: the unfollow view shows after following and
		// the follow view after unfollowing, each checked together with the user's follows on the
		// server.
		mHost.click("关注");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CampusServer.has(user("30001"), "follows", "1"));
		assertTrue(company.findViewById(R.id.company_introduce_un_concern).isShown());

		mHost.click("取消关注");
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertFalse(CampusServer.has(user("30001"), "follows", "1"));
		assertTrue(company.findViewById(R.id.company_introduce_concern).isShown());
	}

	@Test
	public void introductionTabShowsTheCompanyAndItsStrategy() {
		logIn();
		CompanyDetailUI company = openCompany();
		Activity intro = tab(company);
		// The introduction arrives as HTML through loadDataWithBaseURL, so it is read from the
		// WebView shadow's last call rather than from screen texts.
		WebView content = (WebView) intro.findViewById(R.id.company_introduce_recruit_content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("云帆科技成立于2012年"));
		assertTrue(mHost.texts().contains("云帆科技有限公司攻略"));
		// the discussion tab counts the company's topics
		assertEquals("2", ((TextView) company.findViewById(R.id.discussion_count)).getText().toString());
	}

	@Test
	public void recruitmentTabListsTalksRecruitmentsAndPositions() {
		logIn();
		openCompany();
		mHost.click("招聘");
		// The tab merges the company's talks, recruitments and positions into one list; another
		// company's recruitment in the same data must not appear.
		assertTrue(mHost.texts().containsAll(Arrays.asList("云帆科技2027校园宣讲会（华师大站）",
				"云帆科技2027校园宣讲会（同济站）", "云帆科技2027届校园招聘", "云帆科技2027寒假实习生招聘", "云存储后端开发工程师",
				"数据分析实习生")));
		assertFalse(mHost.texts().contains("海川证券2027届管理培训生招聘"));

		mHost.click("数据分析实习生");
		Activity position = mHost.next();
		assertTrue(position instanceof PramayPostionDetailUI);
		// The position screen gets the position's id in the "recr" extra, 312 for this one in the
		// data.
		assertEquals("312", position.getIntent().getStringExtra("recr"));
		// Back returns to the company page on the recruitment tab, where the recruitment row is
		// tapped next.
		mHost.back();
		mHost.click("云帆科技2027届校园招聘");
		assertTrue(mHost.next() instanceof RecrDetailUI);
	}

	@Test
	public void discussionTabListsTopicsOfEachType() {
		// a topic with a picture marker but no script block is listed with its text
		topic("602").put("content", "<p>有拿到offer的同学分享一下吗？</p><!--picture_0-->");
		logIn();
		openCompany();
		mHost.click("讨论");
		assertTrue(mHost.texts().containsAll(Arrays.asList("云帆科技笔试考什么？", "应届生起薪大概多少")));
		assertTrue(mHost.texts().contains("有拿到offer的同学分享一下吗？"));
		assertFalse(mHost.texts().contains("海川证券群面经验"));

		mHost.click("全部");
		// The type filter offers only types that have topics; Host.find gives null for a label not
		// in the menu.
		View menu = popupMenu();
		assertNotNull(Host.find(menu, "笔试面试"));
		assertNull(Host.find(menu, "公司介绍")); // a type with no topics is not offered
		// Choosing a type reloads the list with that type's topics alone.
		mHost.click(Host.find(menu, "薪资福利"));
		assertTrue(mHost.texts().contains("应届生起薪大概多少"));
		assertFalse(mHost.texts().contains("云帆科技笔试考什么？"));
	}

	@Test
	public void topicShowsItsRepliesLatestFirst() {
		logIn();
		openTopic("云帆科技笔试考什么？");
		List<String> texts = mHost.texts();
		assertTrue(texts.contains("云帆科技笔试考什么？"));
		assertTrue(texts.contains("周宁"));
		// A reply to a reply carries a prefix naming whom it answers and sits above the older
		// answer, since replies are listed newest first.
		int reply = texts.indexOf("回复吴昊:谢谢！算法题难度如何？");
		assertTrue(reply > 0);
		assertTrue(texts.indexOf("还是两道算法题，加一道SQL。") > reply);
	}

	@Test
	public void replyToTheTopicAndToAReply() {
		logIn();
		CompanyDiscussionDetailUI detail = openTopic("云帆科技笔试考什么？");
		type(detail, R.id.user_reply_et, "笔试是线上还是线下？");
		mHost.click("发送");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// The topic had two answers, so the new one is third, at index 2, stored under the
		// logged-in user.
		JSONArray answers = topic("601").getJSONArray("answers");
		assertEquals(3, answers.size());
		assertEquals("30001", answers.getJSONObject(2).getString("uid"));
		assertTrue(mHost.texts().contains("笔试是线上还是线下？"));
		// replying follows the company
		assertTrue(CampusServer.has(user("30001"), "follows", "1"));

		// Tapping an answer prefills the field with a reply prefix for that answer's author; the
		// sent reply keeps the prefix and records the tapped answer's id, 701, as the one replied
		// to.
		mHost.click("还是两道算法题，加一道SQL。");
		EditText input = (EditText) detail.findViewById(R.id.user_reply_et);
		assertEquals("回复吴昊:", input.getText().toString());
		type(detail, R.id.user_reply_et, "回复吴昊:谢谢提醒");
		mHost.click("发送");
		// Fourth answer, index 3: the two from the data, then the first reply above.
		JSONObject answer = topic("601").getJSONArray("answers").getJSONObject(3);
		assertEquals("701", answer.getString("repliedId"));
		assertEquals("回复吴昊:谢谢提醒", answer.getString("content"));
	}

	@Test
	public void publishANewTopic() {
		logIn();
		openCompany();
		mHost.click("讨论");
		mHost.click("发起话题");
		LaunchTopicUI launch = (LaunchTopicUI) mHost.next();
		type(launch, R.id.layout_launch_topic_title_et, "云帆科技的群面怎么准备？");
		type(launch, R.id.layout_launch_topic_content, "下周参加群面，求经验。");
		mHost.click(launch.findViewById(R.id.launch_topic_menu));
		View menu = popupMenu();
		// The launch screen's type menu also leaves out the type with no topics; choosing the
		// written-test type stores tagId 1.
		assertNull(Host.find(menu, "公司介绍"));
		mHost.click(Host.find(menu, "笔试面试"));
		mHost.click(launch.findViewById(R.id.layout_launch_topic_launch));

		// New topics are appended, so the last element is the one just sent.
		JSONObject topic = mServer.list("topics").get(mServer.list("topics").size() - 1);
		assertEquals("云帆科技的群面怎么准备？", topic.getString("title"));
		assertEquals("30001", topic.getString("authorId"));
		assertEquals(1, topic.getIntValue("tagId"));
		assertTrue(CampusServer.has(user("30001"), "follows", "1"));
		// After publishing, the launch screen closes and the company page, back on top, lists the
		// new topic.
		assertTrue(mHost.top() instanceof CompanyDetailUI);
		assertTrue(mHost.texts().contains("云帆科技的群面怎么准备？"));
	}

	@Test
	public void authorAndRepliersProfilesOpenFromTheTopic() {
		logIn();
		CompanyDiscussionDetailUI detail = openTopic("云帆科技笔试考什么？");
		mHost.click(detail.findViewById(R.id.discussion_detail_author_pic));
		Activity profile = mHost.next();
		assertTrue(profile instanceof OtherPeopleProfileUI);
		assertTrue(mHost.texts().containsAll(Arrays.asList("周宁", "上海交通大学", "计算机科学与技术")));

		mHost.back();
		View row = mHost.find("还是两道算法题，加一道SQL。");
		// Walks up from the answer's text to the first ancestor holding an avatar, which is that
		// answer's row, so the avatar clicked belongs to this answer and not to another row.
		while (row.findViewById(R.id.answer_pic) == null) {
			row = (View) row.getParent();
		}
		mHost.click(row.findViewById(R.id.answer_pic));
		mHost.next();
		assertTrue(mHost.texts().containsAll(Arrays.asList("吴昊", "同济大学")));
	}

	@Test
	public void strategyMessageOpensTheCompanyPageWithItsStrategy() {
		logIn();
		mHost.click("消息");
		mHost.click("云帆科技求职攻略已更新");
		CompanyDetailUI company = (CompanyDetailUI) mHost.next();
		// the company's page shows the strategy and its PDF (read / download), the job of CompanyStrategyUI
		assertTrue(mHost.texts().contains("云帆科技有限公司攻略"));
		// btnRead is looked up in the current tab's screen, the introduction tab the page opens
		// on.
		assertTrue(tab(company).findViewById(R.id.btnRead).isShown());
		// Opening the message also marks it read on the server.
		assertTrue(mServer.find("messages", "id", "801").getBooleanValue("isRead"));
	}

	// ---- rules and error paths ----

	@Test
	public void followAsksToLogInAndACancelledLogInFollowsNothing() {
		mHost.launchLoggedOut();
		openCompany();
		mHost.click("关注");
		// The follow gate passes a tip saying why log-in is needed; going back cancels it, and the
		// page, its follow button and the server's follows stay as they were.
		Activity login = mHost.next();
		assertTrue(login instanceof LoginUI);
		assertEquals("登录后才能关注公司", login.getIntent().getStringExtra("tip"));
		mHost.back();
		assertTrue(mHost.top() instanceof CompanyDetailUI);
		assertFalse(CampusServer.has(user("30001"), "follows", "1"));
		assertTrue(mHost.top().findViewById(R.id.company_introduce_concern).isShown());

		// Tapping follow again and logging in this time completes the follow without a further
		// tap.
		mHost.click("关注");
		login = mHost.next();
		logInOn(login);
		assertTrue(CampusServer.has(user("30001"), "follows", "1"));
	}

	@Test
	public void replyTextMustBeOneTo140CharactersWithoutSensitiveWords() {
		logIn();
		CompanyDiscussionDetailUI detail = openTopic("云帆科技笔试考什么？");
		// Three spaces get the length message, so spaces alone do not count as content; 141
		// characters is one past the limit.
		type(detail, R.id.user_reply_et, "   ");
		mHost.click("发送");
		assertEquals("回复内容需在1到140字之间", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.user_reply_et, repeat("长", 141));
		mHost.click("发送");
		assertEquals("回复内容需在1到140字之间", ShadowToast.getTextOfLatestToast());
		// A text of valid length with a sensitive word gets its own message; after all three
		// refusals the topic still has its two answers.
		type(detail, R.id.user_reply_et, "有人能代考吗");
		mHost.click("发送");
		assertEquals("回复含有敏感词，请修改后再发送", ShadowToast.getTextOfLatestToast());
		assertEquals(2, topic("601").getJSONArray("answers").size());
	}

	@Test
	public void replyingLoggedOutAsksToLogInThenSends() {
		mHost.launchLoggedOut();
		CompanyDiscussionDetailUI detail = openTopic("云帆科技笔试考什么？");
		// Typed before the gate; after logging in it is sent as typed, becoming the third answer.
		type(detail, R.id.user_reply_et, "请问有机试吗？");
		mHost.click("发送");
		Activity login = mHost.next();
		assertEquals("登录后才能回复", login.getIntent().getStringExtra("tip"));
		logInOn(login);
		JSONArray answers = topic("601").getJSONArray("answers");
		assertEquals(3, answers.size());
		assertEquals("请问有机试吗？", answers.getJSONObject(2).getString("content"));
	}

	@Test
	public void launchingATopicLoggedOutAsksToLogInFirst() {
		mHost.launchLoggedOut();
		openCompany();
		mHost.click("讨论");
		mHost.click("发起话题");
		Activity login = mHost.next();
		assertTrue(login instanceof LoginUI);
		assertEquals("登录后才能发起话题", login.getIntent().getStringExtra("tip"));
		logInOn(login);
		// Logging in on the gate opens the launch screen that was asked for.
		assertTrue(mHost.next() instanceof LaunchTopicUI);
	}

	@Test
	public void launchNeedsATitleOfAtMost30AndABodyOfAtMost1000WithoutSensitiveWords() {
		logIn();
		openCompany();
		mHost.click("讨论");
		mHost.click("发起话题");
		LaunchTopicUI launch = (LaunchTopicUI) mHost.next();
		View button = launch.findViewById(R.id.layout_launch_topic_launch);
		// The launch button is rechecked on every change: a body without a title, a 31-character
		// title or a 1001-character body leave it disabled; a short title with a body of at most
		// 1000 enables it.
		type(launch, R.id.layout_launch_topic_content, "想了解一下加班情况。");
		assertFalse(button.isEnabled());
		type(launch, R.id.layout_launch_topic_title_et, repeat("题", 31));
		assertFalse(button.isEnabled());
		type(launch, R.id.layout_launch_topic_title_et, "加班多吗");
		assertTrue(button.isEnabled());
		type(launch, R.id.layout_launch_topic_content, repeat("长", 1001));
		assertFalse(button.isEnabled());

		// Sensitive words are checked only on tapping launch: the button is enabled, the toast
		// shows, no topic is added (still the data's three) and the screen stays.
		type(launch, R.id.layout_launch_topic_content, "有没有替考的渠道");
		mHost.click(button);
		assertEquals("亲，好像有违禁词╭(╯^╰)╮", ShadowToast.getTextOfLatestToast());
		assertEquals(3, mServer.list("topics").size());
		assertTrue(mHost.top() instanceof LaunchTopicUI);
	}

	@Test
	public void topicsAndRepliesComeOnePageAtATime() {
		// Adds 33 topics of this company, all of one type, and 33 answers to topic 602, so both
		// lists need two pages; the createDate offsets keep every timestamp distinct.
		for (int i = 0; i < 33; i++) {
			JSONObject topic = new JSONObject();
			topic.put("pid", String.valueOf(1000 + i));
			topic.put("corpId", "1");
			topic.put("tagId", 2);
			topic.put("title", "薪资讨论" + i);
			topic.put("content", "<p>第" + i + "帖</p>");
			topic.put("authorId", "30003");
			topic.put("createDate", 1796000000000L + i);
			mServer.list("topics").add(topic);
			JSONObject answer = new JSONObject();
			answer.put("commentId", String.valueOf(2000 + i));
			answer.put("uid", "30002");
			answer.put("content", "回答" + i);
			answer.put("createDate", 1796600000000L + i);
			topic("602").getJSONArray("answers").add(answer);
		}
		logIn();
		CompanyDetailUI company = openCompany();
		mHost.click("讨论");
		ListView topics = list(tab(company), R.id.discussion_list);
		// Only rows are counted: 30 on the first page once the list's header and footer views are
		// subtracted.
		assertEquals(30, topics.getAdapter().getCount() - topics.getHeaderViewsCount() - topics.getFooterViewsCount());
		scrollToEnd(topics);
		mHost.click("加载更多");
		// Loading more brings all 35 of the company's topics (2 from the data plus 33); no footer
		// is subtracted here, so the count holds only with the footer gone once everything is
		// loaded.
		assertEquals(35, topics.getAdapter().getCount() - topics.getHeaderViewsCount());
		// Back to the top so the row looked for next is within the laid-out part of the list.
		topics.setSelection(0);
		mHost.settle();

		mHost.click("应届生起薪大概多少");
		CompanyDiscussionDetailUI detail = (CompanyDiscussionDetailUI) mHost.next();
		ListView replies = list(detail, R.id.discussion_detail_answer_list);
		// Topic 602's answers are all the ones added above: 30 on the first page, all 33 after
		// loading more.
		assertEquals(30, replies.getAdapter().getCount() - replies.getHeaderViewsCount()
				- replies.getFooterViewsCount());
		scrollToEnd(replies);
		mHost.click("加载更多");
		assertEquals(33, replies.getAdapter().getCount() - replies.getHeaderViewsCount());
	}

	@Test
	public void emptyRecruitmentTabOffersToFollowTheCompany() {
		logIn();
		mHost.click("消息");
		// This message leads to the page of company 3, which has nothing recruiting.
		mHost.click("星舟教育科技有限公司开通了企业主页");
		CompanyDetailUI company = (CompanyDetailUI) mHost.next();
		mHost.click("招聘");
		View empty = tab(company).findViewById(R.id.company_recr_emptyview);
		assertTrue(empty.isShown());
		// The empty view itself acts as the follow button; tapping it follows company 3.
		mHost.click(empty);
		assertTrue(CampusServer.has(user("30001"), "follows", "3"));
	}
}
