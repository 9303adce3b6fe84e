/*
 * Tests the strategy packages of the 攻略 row, a company's strategy chapters and its PDF download,
 * with a CampusServer loaded from strategy.json for each test. Downloads run in
 * StragtegyDownloadService, which @Before binds through Host. Intents the app starts with
 * startService are handed to it by runStartedDownloads, and its thread pool carries out the
 * transfer. Results are read back from the company page's strategy button, toasts, the app's
 * database tables through DatabaseCenter, the files under CacheConfig.STRATEGY_PATH and the
 * server's lists. The Config shadows let CompanyDetailUI's TabActivity run its tab activities,
 * which tab() and strategyButton() read.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.bean.PackageReadRecord;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.ui.ChapterDetailUI;
import com.cytavo.campus.ui.CompanyChapterUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.ui.PackageDetailsUI;
import com.cytavo.server.CampusServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ebookdroid.ui.viewer.ViewerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The job-hunting strategy packages of the left menu's 攻略 row and their sections, a company's strategy
 * chapters, downloading its PDF in the background and reading it, and getting it by e-mail. The download list
 * has no start (README, "Jobs that stay without a start").
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = { HostTabs.RealTabHost.class, HostTabs.RealTabSpec.class,
		HostTabs.RealTabActivity.class, HostTabs.RealActivityGroup.class, HostTabs.ChildActivities.class,
		HostTabs.ChildResults.class })
public class StrategyJobsTest {

	private static final String DATA = "src/test/resources/data/strategy.json";
	// The file the server offers for the download; downloaded copies are compared with it byte for
	// byte.
	private static final File PDF = new File("src/test/resources/data/files/strategy_xingchen.pdf");

	private CampusServer mServer;
	private final Host mHost = new Host();
	// Bound anew for each test in serve(); runStartedDownloads and the break-point test call it
	// directly.
	private StragtegyDownloadService mService;

	@Before
	public void serve() throws Exception {
		mServer = Host.serve(DATA);
		mService = mHost.bindable(StragtegyDownloadService.class);
		// External storage starts out mounted for every test;
		// downloadAsksToLogInAndNeedsStorageAndNetwork removes it to reach the storage error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		mServer.stop();
	}

	// ---- the way there, as a user goes ----

	private void logIn() {
		mHost.launchLoggedIn("chenyu@example.com", "yu2027");
	}

	/** Menu 职位 → the position → its company's page, on its introduction tab. */
	private CompanyDetailUI openCompany(String position) {
		mHost.click("职位");
		mHost.click(position);
		Activity detail = mHost.next();
		mHost.click(detail.findViewById(R.id.company_name));
		return (CompanyDetailUI) mHost.next();
	}

	private static Activity tab(CompanyDetailUI company) {
		// The activity of the tab being shown, which holds the strategy button.
		return ((TabActivity) company).getLocalActivityManager().getCurrentActivity();
	}

	/** The strategy button of the company's introduction tab (下载 / 下载中 / 继续下载 / 阅读). */
	private String strategyButton(CompanyDetailUI company) {
		return ((TextView) tab(company).findViewById(R.id.textStrategyControl)).getText().toString();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network at all; any other type becomes a connected
		// network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The service takes the downloads the app started (as the system delivers startService), and they run. */
	private void runStartedDownloads() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Takes every started service from the queue. Only intents for StragtegyDownloadService
		// are passed on, with start id 1; any others are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (StragtegyDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				mService.onStartCommand(intent, 0, 1);
			}
		}
		// Lets the UI handle what the downloads posted, such as the button text and the toasts,
		// before the test reads it.
		mHost.settle();
	}

	private static File downloaded(String name) {
		return new File(CacheConfig.STRATEGY_PATH, name);
	}

	private static StrategyDownloaderBean downloadRecord(String topicId) {
		// Returns null when no download record exists for the topic, as the e-mail and no-network
		// cases expect.
		return new DatabaseCenter(RuntimeEnvironment.getApplication()).getDownloadDBControl().queryItem(topicId);
	}

	/** Drags the chapter's text up (next section) or down (previous section) far and lets go. */
	private void pull(Activity chapter, boolean up) {
		View list = chapter.findViewById(R.id.chapter_detail_content);
		long now = android.os.SystemClock.uptimeMillis();
		// Dragging up moves the finger from y 600 to 200, and dragging down moves it from 10 to
		// 400. The last move and the release sit at the same y, so the release adds no further
		// movement.
		int[] ys = up ? new int[] { 600, 570, 400, 200, 200 } : new int[] { 10, 40, 200, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events are 20 ms apart at a fixed x of 50; each is recycled once it has been
			// dispatched.
			MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], 50, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		mHost.settle();
	}

	private static boolean packageRead(int index) {
		PackageReadRecord record = new PackageReadRecord();
		record.setIndex(index);
		ArrayList<PackageReadRecord> records = new ArrayList<PackageReadRecord>(Arrays.asList(record));
		// addIsRead sets each record's read flag from the local package table, and the returned
		// flag is that answer for the given index.
		new DatabaseCenter(RuntimeEnvironment.getApplication()).getLocalPackageControl().addIsRead(records);
		return record.isRead();
	}

	private static String readingProgress(String corpId, String uid) {
		// The read progress is kept as a string percentage for each company and user.
		return new DatabaseCenter(RuntimeEnvironment.getApplication()).getStrategyRecordControl()
				.queryItem(corpId, uid).getReadSize();
	}

	// ---- the strategy jobs ----

	@Test
	public void jobHuntingPackageIsReadSectionBySection() {
		mHost.launchLoggedOut();
		mHost.click("攻略");
		// The 攻略 row opens the packages without a log-in.
		assertTrue(mHost.texts().containsAll(Arrays.asList("职业规划", "简历", "面试", "海归求职")));

		mHost.click("简历");
		Activity pkg = mHost.next();
		assertTrue(pkg instanceof PackageDetailsUI);
		assertTrue(mHost.texts().containsAll(Arrays.asList("简历", "简历写作", "简历结构", "量化成果", "投递之前")));

		mHost.click("量化成果");
		Activity chapter = mHost.next();
		assertTrue(chapter instanceof ChapterDetailUI);
		assertTrue(mHost.texts().contains("用数字写成果：将报表耗时从两天缩短到两小时。"));

		pull(chapter, true);
		assertTrue(mHost.texts().containsAll(Arrays.asList("投递之前", "检查联系方式、文件名与PDF格式。")));
		// After the last section there is nothing further, so pulling up again shows the
		// empty-section toast instead of moving.
		pull(chapter, true);
		assertEquals("该章节暂无内容", ShadowToast.getTextOfLatestToast());
		// Pulling down from the last section goes back to the previous one, 量化成果 under 简历写作.
		pull(chapter, false);
		assertTrue(mHost.texts().containsAll(Arrays.asList("简历写作", "用数字写成果：将报表耗时从两天缩短到两小时。")));

		assertFalse(packageRead(449));
		mHost.back();
		// The read mark for index 449 is written only when the package screen is left, so it reads
		// false before the back and true after it.
		assertTrue(packageRead(449));
		assertFalse(packageRead(648));
	}

	@Test
	public void companyStrategyChaptersCountTheReadingProgress() {
		logIn();
		openCompany("数据平台开发工程师");
		mHost.click("星辰数据科技有限公司攻略");
		assertTrue(mHost.next() instanceof CompanyChapterUI);
		assertTrue(mHost.texts().containsAll(Arrays.asList("公司概况", "发展历程", "业务与部门", "笔试面试")));

		mHost.click("业务与部门");
		Activity chapter = mHost.next();
		assertTrue(mHost.texts().contains("数据平台部、算法部与交付中心三大部门。"));
		// one of the strategy's four sections read
		assertEquals("25.0", readingProgress("1", "40001"));

		pull(chapter, true);
		assertTrue(mHost.texts().containsAll(Arrays.asList("笔试面试", "笔试含SQL题三道和编程题一道。")));
		// A second section makes 2 / 4 × 100 = 50.0.
		assertEquals("50.0", readingProgress("1", "40001"));
		// a section read before counts once
		pull(chapter, false);
		assertTrue(mHost.texts().contains("数据平台部、算法部与交付中心三大部门。"));
		// Returning to a section that was already counted leaves the progress at 50.0.
		assertEquals("50.0", readingProgress("1", "40001"));
	}

	@Test
	public void strategyPdfIsDownloadedOnWifiAndOpensInTheReader() throws IOException {
		network(ConnectivityManager.TYPE_WIFI);
		logIn();
		CompanyDetailUI company = openCompany("数据平台开发工程师");
		assertEquals("下载", strategyButton(company));

		mHost.click("下载");
		// On Wi-Fi the download starts at once, without the size dialog, and the button switches
		// to 下载中 before the service has run.
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		assertEquals("下载中", strategyButton(company));
		// downloading follows the company, and the page's button shows it followed
		assertTrue(CampusServer.has(mServer.user("40001"), "follows", "1"));
		assertTrue(company.findViewById(R.id.company_introduce_un_concern).isShown());

		runStartedDownloads();
		assertEquals("星辰数据求职攻略 下载完成", ShadowToast.getTextOfLatestToast());
		assertEquals("阅读", strategyButton(company));
		// The saved file must be byte-identical to the one the server offers.
		assertArrayEquals(Files.readAllBytes(PDF.toPath()), Files.readAllBytes(downloaded("strategy_xingchen.pdf").toPath()));
		assertEquals(StrategyDownloaderBean.DOWNLOAD_SUCCESS, downloadRecord("701").getDownState());

		mHost.click("阅读");
		assertTrue(mHost.next() instanceof ViewerActivity);
		String shown = String.join("\n", mHost.texts());
		// The reader screen is checked for the strategy's name, the file name and the file's size
		// in bytes.
		assertTrue(shown, shown.contains("星辰数据求职攻略") && shown.contains("strategy_xingchen.pdf")
				&& shown.contains(PDF.length() + " bytes"));
	}

	@Test
	public void onAMobileNetworkTheStrategyIsSentByEmail() {
		// No Wi-Fi is set here, so the download button shows the size dialog instead of starting a
		// download.
		logIn();
		openCompany("数据平台开发工程师");
		mHost.click("下载");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("文件大小29.72KB，确定下载吗？",
				((TextView) dialog.findViewById(R.id.linking_out_message)).getText().toString());

		// The dialog's second button sends the strategy by e-mail instead of downloading it.
		mHost.click(dialog.findViewById(R.id.linking_out_second_button));
		assertEquals("已发送到邮箱chenyu@example.com", ShadowToast.getTextOfLatestToast());
		List<JSONObject> mails = mServer.list("strategyEmails");
		assertEquals(1, mails.size());
		assertEquals("chenyu@example.com", mails.get(0).getString("to"));
		assertEquals("701", mails.get(0).getString("tipsId"));
		// The e-mail path creates no download record.
		assertNull(downloadRecord("701"));
	}

	// ---- rules and error paths ----

	@Test
	public void downloadAsksToLogInAndNeedsStorageAndNetwork() {
		mHost.launchLoggedOut();
		CompanyDetailUI company = openCompany("数据平台开发工程师");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		mHost.click("下载");
		// Logged out, the download first asks for a log-in, and the log-in screen is started with
		// the strategy tip.
		Activity login = mHost.next();
		assertTrue(login instanceof LoginUI);
		assertEquals("攻略轻松下载", login.getIntent().getStringExtra("tip"));
		mHost.logIn(login, "chenyu@example.com", "yu2027");
		// back on the company's page, the download is tried again
		assertEquals("SD卡不可用，无法下载", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(-1);
		mHost.click("下载");
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Without a network the download never starts: the button still reads 下载 and no record
		// exists.
		assertEquals("下载", strategyButton(company));
		assertNull(downloadRecord("701"));
	}

	@Test
	public void packageChaptersAreKeptForTheNextVisitAndOthersRetryWhenTheServerIsBack() throws IOException {
		mHost.launchLoggedOut();
		mHost.click("攻略");
		mHost.click("简历");
		mHost.next();
		mHost.back();
		// From here on, network requests fail: 简历 was fetched once while the server was running,
		// and 面试 never was.
		mServer.stop();

		// 简历 was fetched once and is kept; 面试 was not
		mHost.click("简历");
		mHost.next();
		assertTrue(mHost.texts().containsAll(Arrays.asList("简历写作", "简历结构")));
		mHost.back();
		mHost.click("面试");
		Activity pkg = mHost.next();
		// The package that was never fetched reports the failure in a toast and shows none of its
		// sections.
		assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(mHost.texts().contains("面试准备"));

		// The new server is assigned to mServer so that stop() shuts down this one after the test.
		mServer = Host.serve(DATA);
		// The reload button on the failed package fetches again, and the sections appear.
		mHost.click(pkg.findViewById(R.id.text_reloading));
		assertTrue(mHost.texts().containsAll(Arrays.asList("面试准备", "常见问题")));
	}

	@Test
	public void strategyEmailNeedsTheUsersAddress() {
		mHost.launchLoggedIn("13800000022", "lei2027");
		openCompany("数据平台开发工程师");
		mHost.click("下载");
		mHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.linking_out_second_button));
		// This account's profile has no e-mail address, so sending is refused before any e-mail
		// reaches the server.
		assertEquals("邮箱地址无效，请先在个人资料中填写邮箱", ShadowToast.getTextOfLatestToast());
		assertTrue(mServer.list("strategyEmails").isEmpty());
	}

	@Test
	public void downloadPausedByANetworkChangeResumesFromItsBreakPoint() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		logIn();
		CompanyDetailUI company = openCompany("数据平台开发工程师");
		// the network goes when the first bytes have come; the download waits there until the app has paused it
		final Application app = RuntimeEnvironment.getApplication();
		// Runs on the first "strategy_downloading" broadcast. It takes the network away, announces
		// the change, and then waits up to 1000 × 10 ms = 10 s until the service has no downloader
		// left for topic 701, so the download is paused before it can continue.
		BroadcastReceiver networkGoes = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				network(-1);
				app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				try {
					for (int i = 0; i < 1000 && mService.getFileDownloader("701") != null; i++) {
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		// The handler's sendMessageAtTime calls dispatchMessage directly, so the receiver runs on
		// the download's own thread right when the first progress broadcast is sent, before more
		// bytes arrive.
		app.registerReceiver(networkGoes, new IntentFilter("strategy_downloading"), null,
				new Handler(Looper.getMainLooper()) {
					@Override
					public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
						// delivered at once on the sending thread, the download's
						dispatchMessage(msg);
						return true;
					}
				});
		mHost.click("下载");
		runStartedDownloads();
		// Unregistered, so the resumed download below is not interrupted again.
		app.unregisterReceiver(networkGoes);
		// the pool's one thread is free again once the paused download has stopped
		mService.getThreadPool().submit(() -> { }).get();
		assertEquals("继续下载", strategyButton(company));
		StrategyDownloaderBean paused = downloadRecord("701");
		assertEquals(StrategyDownloaderBean.DOWNLOAD_PAUSE, paused.getDownState());
		long breakPoint = paused.getCompleteSize();
		File file = downloaded("strategy_xingchen.pdf");
		// The break point lies strictly inside the file, and the partial file holds exactly the
		// bytes recorded as complete.
		assertTrue(breakPoint > 0 && breakPoint < PDF.length());
		assertEquals(breakPoint, file.length());

		// the bytes before the break point are kept, not fetched again: mark them to tell
		byte[] kept = new byte[(int) breakPoint];
		// The kept prefix is overwritten with zeros. If the resumed download fetched from the
		// start again, those bytes would come back as the real PDF bytes and the comparison below
		// would fail.
		Files.write(file.toPath(), kept);
		network(ConnectivityManager.TYPE_WIFI);
		mHost.click("继续下载");
		mService.getThreadPool().submit(() -> { }).get();
		mHost.settle();
		assertEquals("阅读", strategyButton(company));
		byte[] expected = Files.readAllBytes(PDF.toPath());
		// The expected file is the PDF with its first breakPoint bytes replaced by the zeros,
		// which matches only if downloading resumed at the break point.
		System.arraycopy(kept, 0, expected, 0, kept.length);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
		assertEquals(StrategyDownloaderBean.DOWNLOAD_SUCCESS, downloadRecord("701").getDownState());
	}

	@Test
	public void failedDownloadIsReportedAndCanBeTriedAgain() {
		network(ConnectivityManager.TYPE_WIFI);
		logIn();
		// the server has no file for this company's strategy
		openCompany("储能系统工程师");
		mHost.click("下载");
		runStartedDownloads();
		// The failed download is recorded as DOWNLOAD_FAILED, one failure broadcast is sent, and
		// no file is left behind.
		assertEquals(StrategyDownloaderBean.DOWNLOAD_FAILED, downloadRecord("702").getDownState());
		assertEquals(1, failures());
		assertFalse(downloaded("strategy_dongyue.pdf").exists());

		// the company's page offers it again, and the service tries it again
		mHost.back();
		CompanyDetailUI company = reopenCompany();
		// After a failure the company page offers 下载 again instead of 继续下载 or 阅读.
		assertEquals("下载", strategyButton(company));
		mHost.click("下载");
		runStartedDownloads();
		// failures() counts every failure broadcast of the test so far, so a second failed attempt
		// brings the count to 2.
		assertEquals(2, failures());
		assertEquals(StrategyDownloaderBean.DOWNLOAD_FAILED, downloadRecord("702").getDownState());
	}

	private static long failures() {
		// The shadow application records every intent broadcast during the test, so the count
		// covers all earlier attempts too.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "strategy_downloading_failed".equals(i.getAction())).count();
	}

	@Test
	public void strategyClearedFromStorageIsDownloadedAgain() {
		network(ConnectivityManager.TYPE_WIFI);
		logIn();
		CompanyDetailUI company = openCompany("数据平台开发工程师");
		mHost.click("下载");
		runStartedDownloads();
		assertEquals("阅读", strategyButton(company));

		// 设置 → 清除缓存 removes the downloaded files
		mHost.back();
		mHost.back();
		mHost.click("菜单");
		mHost.click("设置");
		mHost.click("清除缓存");
		// 清除缓存 in the settings deletes the downloaded PDF.
		assertFalse(downloaded("strategy_xingchen.pdf").exists());

		mHost.click("菜单");
		company = openCompany("数据平台开发工程师");
		// With the file gone, the company page offers 下载 again, and a fresh download writes the
		// full file.
		assertEquals("下载", strategyButton(company));
		mHost.click("下载");
		runStartedDownloads();
		assertEquals("阅读", strategyButton(company));
		assertEquals(PDF.length(), downloaded("strategy_xingchen.pdf").length());
	}

	/** The position's screen is still below: its company link opens the company's page again. */
	private CompanyDetailUI reopenCompany() {
		// After the back from the company page, the position's detail is on top again, so its
		// company link is tapped once more.
		mHost.click(mHost.top().findViewById(R.id.company_name));
		return (CompanyDetailUI) mHost.next();
	}
}
