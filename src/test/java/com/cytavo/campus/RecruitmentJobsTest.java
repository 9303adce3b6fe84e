/*
 * Robolectric tests of the home banner, the same-school and same-major lists, a recruitment's
 * detail page, applying through its web address, and the links, mail addresses and pictures in its
 * content, all against a CampusServer loaded from recruitment.json. No WebView renders here, so
 * the helpers drive it by hand: pageLoaded fires the app's onPageFinished, tapLink asks the app's
 * WebViewClient whether to take a link, and script calls the page bridge through reflection.
 * banners polls until the slides arrive. Some tests log in through the Host, while openDetail
 * launches logged out and first consumes the log-in screen.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.bean.RecommendRecrBeen;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.ui.AdvertiseFromWebUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.NoticeActivity;
import com.cytavo.campus.ui.PicturePreviewPopup;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListView;
import com.cytavo.server.CampusServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home banner, the same-school / same-major recruitments, a recruitment's detail, applying through
 * its web address, the links and pictures inside its content. Accepting an invitation inside a recruitment's
 * detail has no start (README, "Jobs that stay without a start").
 */
@RunWith(AppTestRunner.class)
public class RecruitmentJobsTest {

	/**
	 * tapLink checks that this href appears in the detail page's HTML. It is also what the link
	 * notice and the browser intent must carry.
	 */
	private static final String LINK = "http://campus.app.example/files/guide_dongan.html";
	/**
	 * View ids of the two pull-to-refresh lists on the notice screen; rows() and pullDown take
	 * them.
	 */
	private static final int SAME_SCHOOL = R.id.campus_recruiting_same_school_list;
	private static final int SAME_MAJOR = R.id.campus_recruiting_same_professional_list;

	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve("src/test/resources/data/recruitment.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- the jobs ----

	@Test
	public void bannerSlidesOpenTheSameSchoolListAndAWebPage() {
		Activity main = mHost.launchLoggedIn("zhao@example.com", "zhao2027");
		// Waits for both slides, whose pictures are fetched one after another, before looking for
		// one by title.
		ViewPager pager = banners(main, 2);

		mHost.click(slide(pager, "2027届春季校园招聘汇总"));
		Activity web = mHost.next();
		assertTrue(web instanceof AdvertiseFromWebUI);
		assertTrue(mHost.texts().contains("2027届春季校园招聘汇总"));
		assertEquals("http://campus.app.example/files/spring_2027.html",
				shadowOf((WebView) web.findViewById(R.id.advertise_webview)).getLastLoadedUrl());
		// Back on the main screen, the same pager from main is shown again for the second slide.
		mHost.back();

		mHost.click(slide(pager, "同校同专业招聘"));
		assertTrue(mHost.next() instanceof NoticeActivity);
	}

	@Test
	public void sameSchoolAndSameMajorListsShowTheUsersRecruitmentsAndRefresh() {
		Activity main = mHost.launchLoggedIn("zhao@example.com", "zhao2027");
		mHost.click(slide(banners(main, 2), "同校同专业招聘"));
		Activity notice = mHost.next();
		// 同济大学, newest first
		assertEquals(Arrays.asList("北辰银行2027届管培生招聘", "东岸软件2027届校园招聘"), rows(notice, SAME_SCHOOL));

		// The record is only added to the server's list. The screen shows it only after the
		// pull-down below makes the app fetch again, and its createDate puts it first.
		JSONObject added = new JSONObject();
		added.put("id", "15");
		added.put("corpId", "3");
		added.put("title", "云帆物流2027届管培生招聘");
		added.put("places", "110000");
		added.put("schools", "同济大学");
		added.put("createDate", 1796500000000L);
		mServer.list("recruitments").add(added);
		// The refresh must replace the rows: the expected list holds the three titles once each,
		// newest first.
		pullDown(notice.findViewById(SAME_SCHOOL));
		assertEquals(Arrays.asList("云帆物流2027届管培生招聘", "北辰银行2027届管培生招聘", "东岸软件2027届校园招聘"),
				rows(notice, SAME_SCHOOL));

		// 软件工程 (80901)
		mHost.click("同专业");
		// These are the rows of the second list, shown once the 同专业 tab is picked.
		assertEquals(Arrays.asList("东岸软件2027届校园招聘", "东岸软件2027寒假实习生招聘"), rows(notice, SAME_MAJOR));
		mHost.click("东岸软件2027寒假实习生招聘");
		assertTrue(mHost.next() instanceof RecrDetailUI);
		assertTrue(mHost.texts().contains("东岸软件2027寒假实习生招聘"));
	}

	@Test
	public void detailShowsTheStagesCountsAndRelatedRecruitments() {
		Activity detail = openDetail("东岸软件2027届校园招聘");
		List<String> texts = mHost.texts();
		for (String shown : new String[] { "东岸软件2027届校园招聘", "网申进行中", "2027年01月15日截止", "上海,北京", "互联网/IT" }) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		assertEquals("2", ((TextView) detail.findViewById(R.id.discussiontv)).getText().toString());
		// pageData is the HTML handed to loadDataWithBaseURL, not a rendered page, so the stages
		// text is matched inside the markup.
		assertTrue(pageData(detail).contains("招聘岗位：后端开发、前端开发、测试开发。"));

		// The related recruitments are checked only after onPageFinished has been fired by hand.
		pageLoaded(detail);
		// the same company, or a city of it (北京); not 北辰银行 (nationwide, another company)
		assertTrue(mHost.texts().contains("东岸软件2027寒假实习生招聘"));
		assertTrue(mHost.texts().contains("云帆物流2027届储备干部招聘"));
		assertFalse(mHost.texts().contains("北辰银行2027届管培生招聘"));

		mHost.click("东岸软件2027寒假实习生招聘");
		Activity related = mHost.next();
		assertTrue(related instanceof RecrDetailUI);
		assertTrue(mHost.texts().contains("网申已结束"));
		assertTrue(pageData(related).contains("暂无招聘信息"));
	}

	@Test
	public void applyOpensTheWebAddressOrSaysThereIsNone() {
		Activity detail = openDetail("东岸软件2027届校园招聘");
		mHost.click(detail.findViewById(R.id.btLayout_applay));
		Activity web = mHost.next();
		assertTrue(web instanceof AdvertiseFromWebUI);
		assertTrue(mHost.texts().contains("东岸软件有限公司"));
		assertEquals("http://campus.app.example/files/apply_dongan.html",
				shadowOf((WebView) web.findViewById(R.id.advertise_webview)).getLastLoadedUrl());
		// Two backs leave the web screen and then the detail, returning to the home list for the
		// next row.
		mHost.back();
		mHost.back();

		// openRow rather than openDetail, because the app is already launched.
		detail = openRow("北辰银行2027届管培生招聘");
		mHost.click(detail.findViewById(R.id.btLayout_applay));
		assertEquals("该公司无网申地址", ShadowToast.getTextOfLatestToast());
		// A null next intent means no web screen was started for a company without an apply
		// address.
		assertNull(mHost.nextIntent());
	}

	@Test
	public void linkAndPhoneInContentAreSentToTheUserOpenedOrCalled() {
		// The user logs in, so the first dialog button sends the link to the message centre rather
		// than asking for a log-in as in userWhoHasNotLoggedInIsAskedToForTheLink.
		mHost.launchLoggedIn("zhao@example.com", "zhao2027");
		Activity detail = openRow("东岸软件2027届校园招聘");
		pageLoaded(detail);

		tapLink(detail, LINK);
		assertEquals("打开链接", linkDialogText(R.id.linking_out_title));
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_first_button));
		assertEquals("链接已发送到您的消息中心", ShadowToast.getTextOfLatestToast());
		// The server's linkNotices list records each link sent; exactly one means one tap sent one
		// notice.
		List<JSONObject> notices = mServer.list("linkNotices");
		assertEquals(1, notices.size());
		assertEquals("30001", notices.get(0).getString("uid"));
		assertEquals(LINK, notices.get(0).getString("purposeLink"));

		tapLink(detail, LINK);
		// The second button opens the link outside the app as an ACTION_VIEW intent.
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_second_button));
		Intent browser = mHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(LINK, browser.getDataString());

		tapLink(detail, "tel:021-60001234");
		// For a tel: link the dialog shows the number without its scheme, while the intent keeps
		// it.
		assertEquals("021-60001234", linkDialogText(R.id.linking_out_url));
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_first_button));
		assertEquals("tel:021-60001234", mHost.nextIntent().getDataString());
	}

	@Test
	public void emailAddressInContentIsMailedToTheUserWithinTheDailyLimit() {
		mHost.launchLoggedIn("zhao@example.com", "zhao2027");
		Activity detail = openRow("东岸软件2027届校园招聘");
		pageLoaded(detail);

		mailAddress(detail, "mailto:campus@dongan.example");
		assertEquals("已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
		// not an address: refused
		mailAddress(detail, "mailto:校招邮箱");
		assertEquals("发送失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// This second accepted mail reaches the limit, so the next request is refused.
		mailAddress(detail, "mailto:campus@dongan.example");
		// the data's emailLimit is 2 a day
		mailAddress(detail, "mailto:campus@dongan.example");
		assertEquals("今天发送的邮件已达上限，请明天再试", ShadowToast.getTextOfLatestToast());

		List<JSONObject> mails = mServer.list("emailRequests");
		// Only the two accepted sends are recorded. The non-address and the over-limit request add
		// nothing.
		assertEquals(2, mails.size());
		assertEquals("zhao@example.com", mails.get(0).getString("to"));
		assertEquals("campus@dongan.example", mails.get(0).getString("email"));
		assertEquals("11", mails.get(0).getString("recrId"));
	}

	@Test
	public void tappedPictureIsShownFullScreenAndSaved() {
		Activity detail = openDetail("东岸软件2027届校园招聘");
		pageLoaded(detail);
		// the page's script has been handed the picture's thumbnail from the server
		WebView web = (WebView) detail.findViewById(R.id.recr_detail_webview);
		// The failure message is the loaded URL itself, so a mismatch shows what the page was
		// actually given.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
				.startsWith("javascript:coverPicture2('0','http://campus.app.example/m/Compus?cmd=transferImg&param="));
		// only now: with storage, Robolectric's stand-in BitmapFactory "decodes" the thumbnail not yet cached
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Index "0" is the same one the page was given in coverPicture2('0', …), as the page's
		// script would pass it back on a tap.
		script(web, "local_obj", "getClickPicture", "0");
		Activity preview = mHost.next();
		assertTrue(preview instanceof PicturePreviewPopup);
		View save = preview.findViewById(R.id.btn_download);
		assertEquals(View.VISIBLE, save.getVisibility());
		mHost.click(save);
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		// The saved file lands in the preview's own download directory under the picture's file
		// name.
		assertTrue(new File(PicturePreviewPopup.getDownloadDir(preview), "office_dongan.png").isFile());
	}

	// ---- the rules and error paths they rest on ----

	@Test
	public void pictureThatIsGoneSaysSo() {
		Activity detail = openDetail("北辰银行2027届管培生招聘");
		pageLoaded(detail);
		script((WebView) detail.findViewById(R.id.recr_detail_webview), "local_obj", "getClickPicture", "0");
		assertTrue(mHost.next() instanceof PicturePreviewPopup);
		// The preview screen still opens, but the failed download is reported by a toast.
		assertEquals("图片下载出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailOfARecruitmentRemovedSinceTheListToastsTheServersMessage() {
		mHost.launch();
		// Consumes the log-in screen started by the logged-out launch, as openDetail does.
		mHost.nextIntent();
		// Removed after the home list has loaded, so the row is still there but the detail request
		// finds nothing.
		mServer.list("recruitments").remove(mServer.find("recruitments", "id", "11"));
		mHost.click("东岸软件2027届校园招聘");
		Activity detail = mHost.next();
		assertEquals("该招聘信息已过期或被删除", ShadowToast.getTextOfLatestToast());
		// The detail's main content stays hidden when the server refuses the recruitment.
		assertEquals(View.GONE, detail.findViewById(R.id.recr_detail_mian).getVisibility());
	}

	@Test
	public void userWhoHasNotLoggedInIsAskedToForTheLink() {
		// no log-in in this process: Utility.userinfor is null
		Activity detail = openDetail("东岸软件2027届校园招聘");
		pageLoaded(detail);
		tapLink(detail, LINK);
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_first_button));
		assertEquals(LoginUI.class.getName(), mHost.nextIntent().getComponent().getClassName());
		// Without a log-in nothing reaches the server: no link notice is kept.
		assertTrue(mServer.list("linkNotices").isEmpty());
	}

	// ---- the host's part: the device, the WebView ----

	/** Opens the detail of a row of the home list that a user who has not logged in sees. */
	private Activity openDetail(String title) {
		mHost.launch();
		// A launch without a stored session starts the log-in screen. Taking its intent here
		// leaves the next screen to be the detail.
		assertTrue(mHost.nextIntent().getComponent().getClassName().endsWith("LoginUI"));
		return openRow(title);
	}

	private Activity openRow(String title) {
		mHost.click(title);
		Activity detail = mHost.next();
		assertTrue(detail instanceof RecrDetailUI);
		return detail;
	}

	/** The home banner once its slides' pictures are in (they are fetched one after another). */
	private ViewPager banners(Activity main, int count) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.mviewPager);
		// Passes time in 200 ms steps for at most 20000 ms, that is at most 100 steps, then
		// asserts the count.
		for (int waited = 0; pager.getAdapter().getCount() < count && waited < 20000; waited += 200) {
			mHost.pass(200);
		}
		assertEquals(count, pager.getAdapter().getCount());
		return pager;
	}

	/** Swipes the banner to the slide with the title and returns it. */
	private View slide(ViewPager pager, String title) {
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// After setCurrentItem and settling, the pager has built the page views near the
			// current item. Only these are its children and can be searched by tag.
			pager.setCurrentItem(i);
			mHost.settle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				Object tag = pager.getChildAt(c).getTag();
				if (tag instanceof RecommendRecrBeen && title.equals(((RecommendRecrBeen) tag).getTitle())) {
					return pager.getChildAt(c);
				}
			}
		}
		// Reached only when no page's RecommendRecrBeen tag has the title.
		throw new AssertionError("no slide " + title);
	}

	/** Drags the pull-to-refresh list down far and lets go. */
	private void pullDown(View list) {
		long now = android.os.SystemClock.uptimeMillis();
		// The events are 20 ms apart at x = 50: DOWN at y 10, MOVEs to 40, 200 and 400, then UP at
		// 400. The 390 px drag is meant to pass the refresh threshold before release.
		int[] ys = { 10, 40, 200, 400, 400 };
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + i * 20, actions[i], 50, ys[i],
					0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets the refresh request and its list update finish before rows() is read.
		mHost.settle();
	}

	/** The titles of the rows of a pull-to-refresh list of recruitments. */
	private static List<String> rows(Activity screen, int id) {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// The refreshable ListView also holds header and footer items, so only RecruitingInfo
			// items are counted as rows.
			if (list.getItemAtPosition(i) instanceof RecruitingInfo) {
				titles.add(((RecruitingInfo) list.getItemAtPosition(i)).getTitle());
			}
		}
		return titles;
	}

	private static String pageData(Activity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.recr_detail_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** The WebView has rendered the page it was given. */
	private void pageLoaded(Activity detail) {
		WebView web = (WebView) detail.findViewById(R.id.recr_detail_webview);
		// The app's own WebViewClient gets onPageFinished, so whatever it does after the page
		// loads runs now.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		mHost.settle();
	}

	/** The user taps the page's link to href: the WebView hands it to its client, else follows it. */
	private void tapLink(Activity detail, String href) {
		WebView web = (WebView) detail.findViewById(R.id.recr_detail_webview);
		// The link must exist in the page's HTML first, so a test cannot tap an address the page
		// never shows.
		assertTrue(href, pageData(detail).contains("href=\"" + href + "\""));
		// As a WebView does, the client may take the URL. Only when it returns false is the URL
		// loaded by the view.
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
			web.loadUrl(href);
		}
		mHost.settle();
	}

	private void mailAddress(Activity detail, String mailto) {
		tapLink(detail, mailto);
		// The dialog shows the address without the "mailto:" prefix.
		assertEquals(mailto.substring("mailto:".length()), linkDialogText(R.id.linking_out_url));
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_first_button));
	}

	private static String linkDialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be showing, which catches a tap that opened no dialog.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The page's script calls window.name.method(arg): the WebView (API 17 and later, as the app targets) hands
	 * on only the calls to methods marked @JavascriptInterface.
	 */
	private void script(WebView web, String name, String method, String arg) {
		// Fails with a NullPointerException if the app registered no bridge under this name.
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		try {
			Method called = bridge.getClass().getMethod(method, String.class);
			// A method without @JavascriptInterface is skipped silently, as a WebView on API 17
			// and later would skip it.
			if (called.isAnnotationPresent(JavascriptInterface.class)) {
				called.invoke(bridge, arg);
			}
		} catch (ReflectiveOperationException e) {
			// A missing or failing bridge method fails the test as an assertion rather than an
			// unexpected exception.
			throw new AssertionError(e);
		}
		mHost.settle();
	}
}
