/*
 * Drives the app's recruitment search through Host against a CampusServer that @Before loads from
 * search.json and @After stops, so each test starts from the same data. The search screen is
 * reached through openSearch, and the main screen's right panel through openRightPanel. Picks,
 * typed keywords and taps go through the small helpers near the end, and each assertion reads the
 * resulting screen back as an ordered list of known titles (recruitmentsShown) or as a view's
 * text. The helpers need the matching screen on top: pick and type need SearchHomeUI, pickInPanel
 * needs an open panel, and wheels needs the result page's tabs.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.FilterDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.ui.SearchHomeUI;
import com.cytavo.campus.widget.wheelview.WheelView;
import com.cytavo.server.CampusServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Searching recruitments by keyword and filters, from the home screen and the right panel. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SearchJobsTest {

	/**
	 * Only these titles are compared: recruitmentsShown keeps a visible text just when it equals
	 * one of them, so any other text on screen never enters an asserted list.
	 */
	private static final String XINGHE = "星河网络2027届校园招聘";
	private static final String XINGHE_WINTER = "星河网络2027寒假实习生招聘";
	private static final String SHENJIANG = "申江银行2027年校园招聘";
	private static final String HAIYUE = "海岳汽车2027届管理培训生招聘";
	private static final String NANYUE = "南粤电子2027届芯片工程师招聘";
	private static final String NANYUE_ZHUHAI = "南粤电子珠海研发中心2027届招聘";
	private static final String BEICHEN = "北辰证券2027届研究员招聘";
	private static final List<String> ALL = Arrays.asList(XINGHE, XINGHE_WINTER, SHENJIANG, HAIYUE, NANYUE,
			NANYUE_ZHUHAI, BEICHEN);

	/**
	 * Made again for every test in serve(); aFailedLoadMoreAsksForTheSamePageAgain stops it and
	 * starts it again mid-test, and stop() then stops it again after the test.
	 */
	private CampusServer mServer;
	/**
	 * A new Host for each test, because JUnit builds one instance of the class per test method;
	 * the helpers read the activity stack it tracks through top() and next().
	 */
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/search.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- searching by keyword ----

	@Test
	public void searchesRecruitmentsByKeywordAndCity() {
		openSearch();
		// Sets only the city row, to the province 上海 and its item 上海; the other two rows stay 不限,
		// which is why the summary below reads 不限+上海+不限, with the city in the middle of the three
		// parts.
		pick("城市", "上海", "上海");
		type(R.id.search_text, "2027届");
		mHost.click(view(R.id.btnSave));

		// Both the keyword and the city must match: of the titles containing 2027届, only these two
		// are listed for 上海.
		assertEquals(Arrays.asList(XINGHE, HAIYUE), recruitmentsShown());
		assertEquals("不限+上海+不限", text(R.id.showChoiseValue));

		mHost.click(HAIYUE);
		Activity detail = mHost.next();
		assertTrue(detail instanceof RecrDetailUI);
		// The detail screen receives the tapped row's recruitment as the serializable extra
		// "recr", and its id is the one from the data file.
		assertEquals("44", ((RecruitingInfo) detail.getIntent().getSerializableExtra("recr")).getId());
	}

	@Test
	public void blankKeywordStartsNoSearchAndAWholeProvinceIsOneFilter() {
		openSearch();
		type(R.id.search_text, "南粤");
		// The Enter key starts a search on its own, without the save button.
		pressEnter(R.id.search_text);
		assertEquals(Arrays.asList(NANYUE, NANYUE_ZHUHAI), recruitmentsShown());
		// only unlimited rows: the filter is left out
		assertEquals("高级搜索", text(R.id.showChoiseValue));

		mHost.click(view(R.id.btn_clear_contents));
		assertEquals("", text(R.id.search_text));
		// With the field now blank, Enter starts no new search, so the previous results stay on
		// screen.
		pressEnter(R.id.search_text);
		assertEquals(Arrays.asList(NANYUE, NANYUE_ZHUHAI), recruitmentsShown());

		mHost.click(view(R.id.showChoiseValue));
		// Picking a province with the item 不限 filters by the whole province.
		pick("城市", "广东", "不限");
		type(R.id.search_text, "");
		// A blank keyword with a filter still searches when the save button is used, unlike Enter
		// on a blank field.
		mHost.click(view(R.id.btnSave));
		assertEquals(Arrays.asList(XINGHE_WINTER, NANYUE, NANYUE_ZHUHAI), recruitmentsShown());
		assertEquals("不限+广东+不限", text(R.id.showChoiseValue));
	}

	@Test
	public void theLastThreeKeywordsAreOfferedNextTime() {
		openSearch();
		// 银行 is searched twice. Only the most recent use of a repeated keyword counts, so the
		// history goes 星河, 南粤, 银行, 汽车, and the last three, oldest first, are 南粤, 银行, 汽车.
		for (String keyWord : new String[] { "星河", "银行", "南粤", "银行", "汽车" }) {
			type(R.id.search_text, keyWord);
			pressEnter(R.id.search_text);
		}
		assertEquals(Arrays.asList(HAIYUE), recruitmentsShown());
		// Leaves the search screen, so that opening it again rebuilds the field and its
		// suggestions from the stored history.
		mHost.click(view(R.id.back_to_message));

		openSearch();
		ListAdapter offered = ((AutoCompleteTextView) view(R.id.search_text)).getAdapter();
		List<String> keyWords = new ArrayList<String>();
		for (int i = 0; i < offered.getCount(); i++) {
			keyWords.add(String.valueOf(offered.getItem(i)));
		}
		assertEquals(Arrays.asList("南粤", "银行", "汽车"), keyWords);
	}

	@Test
	public void aNewSearchAfterLoadingMoreReplacesTheList() {
		ListView list = searchMoreThanAPage();
		mHost.click("加载更多");
		// Rows are counted without the list's header and footer views. The data file has two 星河
		// titles and searchMoreThanAPage adds 30, so after one load more all 2 + 30 = 32 are
		// listed.
		assertEquals(32, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		type(R.id.search_text, "南粤");
		mHost.click(view(R.id.btnSave));
		// A new search replaces the longer list that load more built up, leaving only the new
		// keyword's 2 rows instead of adding them to the 32.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(Arrays.asList(NANYUE, NANYUE_ZHUHAI), recruitmentsShown());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		ListView list = searchMoreThanAPage();
		// With the server down, this load more fails.
		mServer.stop();
		mHost.click("加载更多");
		mServer.start(80);
		mHost.click("加载更多");
		// The retry fetches the page that failed, so the total is again 32. If the failed attempt
		// had moved on to the next page, the retry would skip rows and come up short.
		assertEquals(32, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void tappingTheResultListsHeaderOpensNothing() {
		openSearch();
		ListView list = (ListView) view(R.id.listSearch);
		// Position 0 is the list's header view, not a recruitment, so the click must leave
		// SearchHomeUI on top.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		mHost.settle();
		assertTrue(mHost.top() instanceof SearchHomeUI);
	}

	// ---- filters from the right panel ----

	@Test
	public void filtersFromTheRightPanel() {
		View panel = openRightPanel();
		pickInPanel(panel, "城市", "广东", "不限");
		pickInPanel(panel, "行业", "IT/通信/电子", "电子/半导体");
		// In the panel, the text 清空 is what the test taps to apply the rows picked above; the pass
		// lets the panel's animation run.
		mHost.click(shown(panel, "清空"));
		mHost.pass(500);
		assertEquals(Arrays.asList(NANYUE, NANYUE_ZHUHAI), recruitmentsShown());

		// a row opens the recruitment, and is shown as read afterwards
		int unread = titleColor(NANYUE_ZHUHAI);
		mHost.click(NANYUE_ZHUHAI);
		assertTrue(mHost.next() instanceof RecrDetailUI);
		mHost.back();
		assertTrue(mHost.top() instanceof CytavoMainActivity);
		// After coming back, the row that was not opened keeps the unread color and the opened one
		// has changed.
		assertEquals(unread, titleColor(NANYUE));
		assertFalse(unread == titleColor(NANYUE_ZHUHAI));
	}

	@Test
	public void allUnlimitedGoesHomeAndASavedFilterIsAppliedAgain() {
		View panel = openRightPanel();
		pickInPanel(panel, "城市", "广东", "深圳");
		mHost.click(shown(panel, "清空"));
		mHost.pass(500);
		assertEquals(Arrays.asList(XINGHE_WINTER, NANYUE), recruitmentsShown());

		// The panel closes after a filter is applied, so it is dragged open again before the next
		// pick.
		swipe(-1);
		// A null item taps only the group, since 不限 in this row has no items below it.
		pickInPanel(panel, "城市", "不限", null);
		mHost.click(shown(panel, "清空"));
		mHost.pass(500);
		// the home page, without the filter page's tabs
		assertTrue(mHost.texts().contains("校招"));
		assertFalse(mHost.texts().contains("行业"));
		assertFalse(recruitmentsShown().contains(NANYUE));

		swipe(-1);
		// The filter applied earlier is kept in the panel under its summary text, and tapping that
		// row applies it again.
		mHost.click(shown(panel, "不限+深圳+不限"));
		mHost.pass(500);
		assertEquals(Arrays.asList(XINGHE_WINTER, NANYUE), recruitmentsShown());
	}

	// ---- refining with the wheels ----

	@Test
	public void refinesTheFilteredListWithTheWheels() {
		View panel = openRightPanel();
		pickInPanel(panel, "城市", "上海", "上海");
		mHost.click(shown(panel, "清空"));
		mHost.pass(500);
		assertEquals(Arrays.asList(XINGHE, XINGHE_WINTER, SHENJIANG, HAIYUE), recruitmentsShown());

		// 广东, 全部
		wheels(R.id.tab_city, 5, 0);
		assertEquals("广东", text(R.id.tab_city_text));
		assertEquals(Arrays.asList(XINGHE_WINTER, NANYUE, NANYUE_ZHUHAI), recruitmentsShown());

		// 金融, 证券/投资: none in Guangdong
		wheels(R.id.tab_industry, 2, 2);
		assertEquals("证券/投资", text(R.id.tab_industry_text));
		// No recruitment matches both the province and the industry, so the empty tip replaces the
		// list.
		assertEquals(Arrays.<String> asList(), recruitmentsShown());
		assertEquals("没有找到符合条件的招聘信息", text(R.id.empty_tip));
	}

	// ---- steps ----

	/** Adds 30 recruitments with 星河 in the title, searches 星河 (a page and more) and scrolls to the footer. */
	private ListView searchMoreThanAPage() {
		for (int i = 0; i < 30; i++) {
			JSONObject added = new JSONObject();
			// Each added row gets its own id, and its title contains 星河, so the keyword search
			// matches all 30 of them on top of the data file's two.
			added.put("id", String.valueOf(100 + i));
			added.put("corpId", "1");
			added.put("title", "星河网络专场招聘" + i);
			added.put("createDate", 1796000000000L + i);
			// The rows go into the server's list before openSearch, so the first search already
			// sees them.
			mServer.list("recruitments").add(added);
		}
		openSearch();
		type(R.id.search_text, "星河");
		mHost.click(view(R.id.btnSave));
		ListView list = (ListView) view(R.id.listSearch);
		// Selecting the last position scrolls the footer into view, where the "加载更多" row can be
		// tapped.
		list.setSelection(list.getCount() - 1);
		mHost.settle();
		return list;
	}

	/** Logs in, then opens the search from the home screen's filter button. */
	private void openSearch() {
		// Launches and logs in only when the main screen is not already on top;
		// theLastThreeKeywordsAreOfferedNextTime calls this a second time after returning to the
		// main screen, reusing it.
		if (!(mHost.top() instanceof CytavoMainActivity)) {
			mHost.launchLoggedIn("zhou@example.com", "zhou2027");
		}
		mHost.click("筛选");
		assertTrue(mHost.next() instanceof SearchHomeUI);
	}

	/** In the search's advanced rows: the row, then the group and the item on FilterDetailUI. */
	private void pick(String row, String group, String item) {
		mHost.click(row);
		// Tapping a row on SearchHomeUI must start FilterDetailUI, whose two lists are looked up
		// below under its decor view.
		assertTrue(mHost.next() instanceof FilterDetailUI);
		View screen = mHost.top().getWindow().getDecorView();
		mHost.click(shown(screen.findViewById(R.id.filter_list_main), group));
		mHost.click(shown(screen.findViewById(R.id.filter_list_sub), item));
		// Tapping the item closes FilterDetailUI and returns to the search screen.
		assertTrue(mHost.top() instanceof SearchHomeUI);
	}

	/** Logs in, closes the left menu the main screen opens with, and swipes the right panel open. */
	private View openRightPanel() {
		mHost.launchLoggedIn("zhou@example.com", "zhou2027");
		// A tap closes the left menu that the main screen opens with; only then does the left drag
		// open the right panel.
		swipe(0);
		swipe(-1);
		View panel = view(R.id.right);
		assertTrue(panel.isShown());
		return panel;
	}

	/** In the right panel: the row, then the group and (when it has one) the item of FilterDetailFragment. */
	private void pickInPanel(View panel, String row, String group, String item) {
		mHost.click(shown(panel, row));
		// Gives the panel time to switch to the row's group and item lists before they are looked
		// up.
		mHost.pass(500);
		mHost.click(shown(panel.findViewById(R.id.filter_list_main), group));
		if (item != null) {
			mHost.click(shown(panel.findViewById(R.id.filter_list_sub), item));
		}
		mHost.pass(500);
	}

	/** Taps a filter tab of the result page, turns the two wheels and confirms. */
	private void wheels(int tab, int first, int second) {
		mHost.click(view(tab));
		// The tab's wheel dialog is the latest dialog shown; each wheel is set by index, and btnOk
		// confirms both choices.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.firstWheelView)).setCurrentItem(first);
		((WheelView) dialog.findViewById(R.id.secondWheelView)).setCurrentItem(second);
		mHost.click(dialog.findViewById(R.id.btnOk));
	}

	/**
	 * A finger on the main screen's content: a tap (direction 0, which closes an open side), or a drag to the
	 * left (-1) near the bottom of the screen.
	 */
	private void swipe(int direction) {
		Activity main = mHost.top();
		View content = main.findViewById(R.id.slide_layout);
		int[] at = new int[2];
		content.getLocationInWindow(at);
		// The finger starts 30 pixels above the content's bottom edge and 20 pixels left of its
		// right edge.
		float y = at[1] + content.getHeight() - 30;
		float x = at[0] + content.getWidth() - 20;
		long down = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// For a drag, ten moves 20 ms apart each step left by a twelfth of the width. For content
		// 360 pixels wide, x goes from 340 down to 40 in steps of 30. For a tap (direction 0) no
		// move is sent, and the finger lifts where it came down.
		for (int step = 1; direction != 0 && step <= 10; step++) {
			x -= content.getWidth() / 12f;
			main.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the sliding layout finish moving before the next step reads the screen.
		mHost.pass(600);
	}

	private View view(int id) {
		return mHost.top().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
		// Settles so that any listener reacting to the new text has run before the next step.
		mHost.settle();
	}

	private void pressEnter(int id) {
		View field = view(id);
		// Both the press and the release are sent, so a handler that reacts to either one sees the
		// Enter key.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		mHost.settle();
	}

	/** The recruitments of the data that the top screen shows, in its order. */
	private List<String> recruitmentsShown() {
		List<String> shown = new ArrayList<String>();
		// Host.texts() lists the screen's texts in screen order, so the result keeps the on-screen
		// order of the rows.
		for (String text : mHost.texts()) {
			if (ALL.contains(text)) {
				shown.add(text);
			}
		}
		return shown;
	}

	private int titleColor(String title) {
		// mHost.find locates the TextView that shows exactly this title.
		return ((TextView) mHost.find(title)).getCurrentTextColor();
	}

	/** The shown TextView under root with exactly the text. */
	private static View shown(View root, String text) {
		View found = Host.find(root, text);
		// Fails with the missing text and the root view named, rather than passing null on to a
		// click.
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" shown under " + root);
		}
		return found;
	}
}
