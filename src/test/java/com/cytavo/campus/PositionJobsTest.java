package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.AdvertiseFromWebUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.FilterPracticeDetailUI;
import com.cytavo.campus.ui.InvitationUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.SearchPPostionUI;
import com.cytavo.campus.ui.SearchPracticeUI;
import com.cytavo.server.CampusServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Positions and internships, their detail, applying, the applied records and the two searches. */
@RunWith(AppTestRunner.class)
public class PositionJobsTest {

	private CampusServer mServer;
	private final Host mHost = new Host();

	/**
	 * A fresh server is served from the position fixture before every test, so applications and
	 * added positions never carry over from one test to the next.
	 */
	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/position.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	/** Logs in as the student 赵磊 and opens the left menu's row. */
	private void openMenu(String row) {
		// This account is user 30001 in the fixture, the uid the application checks below look up.
		mHost.launchLoggedIn("zhao@example.com", "zhao2027");
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		mHost.click(row);
	}

	/**
	 * Returns the application of user uid for position jid as the server keeps it, or null when
	 * there is none. Tests use that null to prove no application was made.
	 */
	private JSONObject application(String uid, String jid) {
		for (Object o : CampusServer.userList(mServer.user(uid), "applications")) {
			if (jid.equals(((JSONObject) o).getString("jid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The list the top screen shows (the one with the most rows). */
	private ListView shownList() {
		// A one-element array serves as the out-parameter of the recursion.
		ListView[] found = new ListView[1];
		findList(mHost.top().getWindow().getDecorView(), found);
		return found[0];
	}

	private static void findList(View view, ListView[] found) {
		// A hidden view hides its whole subtree, so nothing under it is searched.
		if (!view.isShown()) {
			return;
		}
		// Only strictly more rows replaces the current find, so among lists of equal length the
		// first in tree order wins.
		if (view instanceof ListView && (found[0] == null || ((ListView) view).getCount() > found[0].getCount())) {
			found[0] = (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findList(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Types the keyword into the search screen and taps its search button. */
	private void search(String keyWord) {
		((EditText) mHost.top().findViewById(R.id.search_text)).setText(keyWord);
		mHost.click(mHost.top().findViewById(R.id.btnSave));
	}

	/** Adds n full-time positions in Shanghai named name + i, newer than the others. */
	private void addPositions(String name, int n) {
		// The jids run from 501 to 500 + n, and updateDate rises with i, so the last position
		// added is the newest.
		for (int i = 1; i <= n; i++) {
			JSONObject position = JSONObject.parseObject("{\"corpId\": \"1\", \"city\": \"310000\", "
					+ "\"positionIndustry\": \"1\", \"positionFunction\": \"104\", \"salary\": \"4\", "
					+ "\"recruitType\": 1, \"endDate\": 2051222400000}");
			position.put("jid", String.valueOf(500 + i));
			position.put("name", name + i);
			position.put("updateDate", 1796700000000L + i);
			mServer.list("positions").add(position);
		}
	}

	private ListView searchList() {
		return (ListView) mHost.top().findViewById(R.id.listSearch);
	}

	/**
	 * This counts data rows only. The wrapped adapter leaves out the footer that
	 * ListView.getCount() includes.
	 */
	private int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void tapFooter(ListView list) {
		// The footer is the last item. Selecting it brings it on screen, so findViewById can reach
		// its laid-out view.
		list.setSelection(list.getCount() - 1);
		mHost.settle();
		mHost.click(list.findViewById(R.id.footer));
	}

	/** The campus positions of Shanghai (not Beijing, not internships); a row opens its detail. */
	@Test
	public void browseCampusPositionsOfShanghaiAndOpenOne() {
		openMenu("职位");
		List<String> texts = mHost.texts();
		assertTrue(texts.contains("Java后端开发工程师"));
		assertTrue(texts.contains("上海 | 8000-12000元 | 互联网/IT | 软件开发"));
		assertTrue(texts.contains("对公客户经理"));
		assertFalse("Beijing only", texts.contains("管理培训生"));
		assertFalse("an internship", texts.contains("软件测试实习生"));

		mHost.click("对公客户经理");
		Activity detail = mHost.next();
		assertTrue(detail instanceof PramayPostionDetailUI);
		// The detail receives the row's jid as the "recr" extra.
		assertEquals("404", detail.getIntent().getStringExtra("recr"));
		assertTrue(mHost.texts().contains("北辰银行"));
	}

	/** A position the server sends without a salary is listed as negotiable. */
	@Test
	public void positionWithoutASalaryIsListedAsNegotiable() {
		JSONObject position = JSONObject.parseObject("{\"jid\": \"599\", \"corpId\": \"1\", \"city\": \"310000\", "
				+ "\"positionIndustry\": \"1\", \"positionFunction\": \"104\", \"recruitType\": 1, "
				+ "\"name\": \"薪资面议工程师\", \"updateDate\": 1796700000000, \"endDate\": 2051222400000}");
		mServer.list("positions").add(position);
		openMenu("职位");
		assertTrue(mHost.texts().contains("薪资面议工程师"));
		// The rest of the line holds the dictionary names, so only its start is checked.
		boolean negotiable = false;
		for (String text : mHost.texts()) {
			negotiable |= text.startsWith("上海 | 面议 | ");
		}
		assertTrue(mHost.texts().toString(), negotiable);
	}

	/** The internships; a row opens its detail as an internship. */
	@Test
	public void browseInternshipsAndOpenOne() {
		openMenu("实习");
		List<String> texts = mHost.texts();
		assertTrue(texts.contains("软件测试实习生"));
		assertTrue(texts.contains("金融研究实习生"));
		assertTrue(texts.contains("汽车电子测试实习生"));
		assertFalse(texts.contains("Java后端开发工程师"));

		mHost.click("金融研究实习生");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
		texts = mHost.texts();
		assertTrue(texts.contains("实习信息"));
		assertTrue(texts.contains("实习生"));
		assertTrue(texts.contains("北京"));
	}

	/** The detail shows the dictionary names, the company and its counts; the company row opens it. */
	@Test
	public void positionDetailShowsTheDictionaryNamesAndTheCompanyCounts() {
		openMenu("职位");
		mHost.click("Java后端开发工程师");
		mHost.next();
		List<String> texts = mHost.texts();
		for (String shown : new String[] { "职位信息", "东岸软件有限公司", "互联网/IT", "软件开发", "上海", "8000-12000元",
				"私营·股份制企业", "云平台研发部", "应届毕业生", "8人", "申请职位" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		assertEquals("2", ((TextView) mHost.top().findViewById(R.id.discussiontv)).getText().toString());
		assertEquals("1", ((TextView) mHost.top().findViewById(R.id.strategytv)).getText().toString());

		mHost.click(mHost.top().findViewById(R.id.company_name));
		Intent company = mHost.nextIntent();
		assertEquals(CompanyDetailUI.class.getName(), company.getComponent().getClassName());
		assertEquals(0, company.getIntExtra("TYPE", -1));
	}

	/** Applying is kept, the button is disabled and My applications reloads with it. */
	@Test
	public void applyForAPositionAndSeeItInMyApplications() {
		openMenu("投递");
		assertFalse(mHost.texts().contains("Java后端开发工程师"));
		mHost.click("菜单");
		mHost.click("职位");
		mHost.click("Java后端开发工程师");
		Activity detail = mHost.next();
		mHost.click(detail.findViewById(R.id.btLayout_applay));

		assertEquals("职位申请成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(mHost.texts().contains("已投递"));
		assertFalse(detail.findViewById(R.id.btLayout_applay).isEnabled());
		// The server records the application with feedBack 0, and the disabled button keeps a
		// second tap from applying again.
		assertEquals(0, application("30001", "401").getIntValue("feedBack"));

		mHost.back();
		mHost.click("菜单");
		mHost.click("投递");
		mHost.click("Java后端开发工程师");
		// opened again, the position tells it is applied for: no second application
		detail = mHost.next();
		assertTrue(mHost.texts().contains("已投递"));
		assertFalse(detail.findViewById(R.id.btLayout_applay).isEnabled());
	}

	/** An ended position tells when it ended and offers no apply. */
	@Test
	public void endedPositionCannotBeAppliedFor() {
		openMenu("职位");
		mHost.click("嵌入式软件工程师");
		Activity detail = mHost.next();
		assertTrue(mHost.texts().contains("该职位已于2024-06-30结束"));
		// Both the apply row and the favourite row are hidden, not merely disabled.
		assertFalse(detail.findViewById(R.id.relay_applay).isShown());
		assertFalse(detail.findViewById(R.id.relay_colect).isShown());
	}

	/** Applying, code 508: the dialog keeps the position as a favourite, or opens the job site. */
	@Test
	public void incompleteResumeOffersToCompleteItOrToKeepThePosition() {
		// This logs in as user 30002, whose application the fixture answers with code 508.
		mHost.launchLoggedIn("sun@example.com", "sun2027");
		mHost.click("职位");
		mHost.click("Java后端开发工程师");
		Activity detail = mHost.next();

		mHost.click(detail.findViewById(R.id.btLayout_applay));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		mHost.click(dialog.findViewById(R.id.linking_out_second_button)); // 收藏并投递
		// Keeping the position as a favourite makes no application. The server holds the
		// favourite, company_introduce_un_concern is shown, and application(...) stays null.
		assertTrue(CampusServer.has(mServer.user("30002"), "favPositions", "401"));
		assertTrue(detail.findViewById(R.id.company_introduce_un_concern).isShown());
		assertNull(application("30002", "401"));

		mHost.click(detail.findViewById(R.id.btLayout_applay));
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_first_button)); // 完善简历
		Activity web = mHost.next();
		assertTrue(web instanceof AdvertiseFromWebUI);
		assertEquals("http://www.jobsite.example", web.getIntent().getStringExtra("url"));
	}

	/** Applying logged out: the expired session (code 13) brings the log-in screen. */
	@Test
	public void applyingLoggedOutAsksToLogIn() {
		mHost.launchLoggedOut();
		mHost.click("职位");
		mHost.click("Java后端开发工程师");
		Activity detail = mHost.next();
		mHost.click(detail.findViewById(R.id.btLayout_applay));
		assertTrue(mHost.next() instanceof LoginUI);
	}

	/** The applications latest first with the HR feedback; "notified" opens the invitation. */
	@Test
	public void myApplicationsShowTheHrFeedback() {
		openMenu("投递");
		List<String> texts = mHost.texts();
		// The feedback labels come from string resources, so these checks follow any rewording.
		assertTrue(texts.contains(mHost.top().getString(R.string.send_hr_read)));
		assertTrue(texts.contains(mHost.top().getString(R.string.send_not_pass)));
		assertTrue(texts.toString(), texts.indexOf("对公客户经理") < texts.indexOf("管理培训生"));
		assertTrue(texts.indexOf("管理培训生") < texts.indexOf("嵌入式软件工程师"));

		mHost.click(mHost.find(mHost.top().getString(R.string.send_notice)));
		Intent invitation = mHost.nextIntent();
		assertEquals(InvitationUI.class.getName(), invitation.getComponent().getClassName());
		// The notified row hands InvitationUI the position's jid as "mjid" and the user's uid as
		// "uid".
		assertEquals("404", invitation.getStringExtra("mjid"));
		assertEquals("30001", invitation.getStringExtra("uid"));
	}

	/** A keyword and a city picked in the filter picker. */
	@Test
	public void searchPositionsWithAKeywordAndACity() {
		openMenu("职位");
		mHost.click("筛选");
		assertTrue(mHost.next() instanceof SearchPPostionUI);

		mHost.click("城市");
		assertTrue(mHost.next() instanceof FilterPracticeDetailUI);
		mHost.click("上海");
		// The first row of the sub list confirms the city picked above and returns to the search
		// screen.
		mHost.click(((ListView) mHost.top().findViewById(R.id.filter_list_sub)).getChildAt(0));
		assertTrue(mHost.top() instanceof SearchPPostionUI);
		search("工程师");

		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("Java后端开发工程师"));
		assertTrue(texts.contains("嵌入式软件工程师"));
		assertFalse(texts.contains("移动产品经理"));
		// 数据开发工程师 matches the keyword, but the city filter drops it.
		assertFalse("in Beijing", texts.contains("数据开发工程师"));

		mHost.click("嵌入式软件工程师");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
	}

	/** A position group matches its types, filters combine, and they are kept for the next search. */
	@Test
	public void searchFiltersByPositionGroupAndSalaryAndKeepsThem() {
		openMenu("职位");
		mHost.click("筛选");
		mHost.next();
		mHost.click("职位");
		mHost.next();
		mHost.click("技术/产品");
		mHost.click("月薪");
		mHost.next();
		mHost.click("5000-8000元");
		// With filters set, the search button searches even with an empty keyword.
		search("");
		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("移动产品经理"));
		assertFalse("salary 8000-12000元", texts.contains("Java后端开发工程师"));
		assertFalse("管理/职能", texts.contains("管理培训生"));

		// Back, then filter again: the filter screen still shows both choices.
		mHost.back();
		mHost.click("筛选");
		mHost.next();
		texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("技术/产品"));
		assertTrue(texts.contains("5000-8000元"));
	}

	/** The Enter key searches only with a keyword. */
	@Test
	public void searchNeedsAKeywordForTheEnterKey() {
		openMenu("职位");
		mHost.click("筛选");
		mHost.next();
		View text = mHost.top().findViewById(R.id.search_text);
		((EditText) text).setText(" ");
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		mHost.settle();
		assertEquals(0, rows(searchList()));

		((EditText) text).setText("银行");
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		mHost.settle();
		assertTrue(mHost.texts().contains("对公客户经理"));
	}

	/** Position list paging: 30 a page, the footer while more follow. */
	@Test
	public void positionListLoadsTheNextPageFromTheFooter() {
		// The fixture lists 4 campus positions here (36 - 32). So 30 fill the first page, the
		// footer loads the other 6, and the footer then goes because nothing more follows.
		addPositions("测试开发工程师", 32);
		openMenu("职位");
		ListView list = shownList();
		assertEquals(30, rows(list));
		assertEquals(1, list.getFooterViewsCount());

		tapFooter(list);
		assertEquals(36, rows(list));
		assertEquals(0, list.getFooterViewsCount());
	}

	/** Search paging: a new search after "load more" replaces the list and closes its dialog. */
	@Test
	public void newSearchAfterLoadingMoreShowsOnlyItsResults() {
		// The 32 added positions plus 3 from the fixture match 工程师: a page of 30, then 5 more. The
		// next search must replace all 35 with its single row, not append to them.
		addPositions("测试开发工程师", 32);
		openMenu("职位");
		mHost.click("筛选");
		mHost.next();
		search("工程师");
		ListView list = searchList();
		assertEquals(30, rows(list));
		tapFooter(list);
		assertEquals(35, rows(list));

		search("产品");
		assertEquals(1, rows(list));
		assertTrue(mHost.texts().contains("移动产品经理"));
		// The loading dialog of the new search is closed as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Internships by keyword. */
	@Test
	public void searchPracticeByKeyword() {
		openMenu("实习");
		mHost.click("筛选");
		assertTrue(mHost.next() instanceof SearchPracticeUI);
		search("测试");
		List<String> texts = mHost.texts();
		assertTrue(texts.toString(), texts.contains("软件测试实习生"));
		assertTrue(texts.contains("汽车电子测试实习生"));
		assertFalse(texts.contains("金融研究实习生"));

		mHost.click("汽车电子测试实习生");
		assertTrue(mHost.next() instanceof PramayPostionDetailUI);
	}

	/** No search without a keyword; an empty result is told; the keyword is kept as history. */
	@Test
	public void practiceSearchNeedsAKeywordAndTellsWhenNothingIsFound() {
		openMenu("实习");
		mHost.click("筛选");
		mHost.next();
		// A blank keyword neither searches nor shows a toast.
		search(" ");
		assertEquals(0, rows(searchList()));
		assertEquals(0, ShadowToast.shownToastCount());

		search("会计");
		assertEquals(mHost.top().getString(R.string.data_null), ShadowToast.getTextOfLatestToast());
		mHost.back();
		mHost.click("筛选");
		mHost.next();
		// Only 会计 is kept as history; the blank keyword is not.
		assertEquals(1, new DatabaseCenter(mHost.top()).getHistoryPractice().size());
	}
}
