/*
 * Robolectric tests for the usage tracker's event and error logs, crash handling, the start-up and
 * About version checks, the UpdateService download and the log-in broadcast. Each test runs
 * against a CampusServer started from the tracker data. Around each test the JVM's default
 * uncaught-exception handler is replaced by one that records crashes in mCrashes, and restored
 * afterwards. Logs are checked both as files in the app's eventLog and errorLog folders and as
 * texts the server received on its upload paths. DevicePackageParser lets the package manager read
 * a real APK, so a downloaded file can be matched against the installed app's signatures.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.analytics.util.SettingSharedPreferences;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.service.UpdateService;
import com.cytavo.campus.ui.AboutUI;
import com.cytavo.server.CampusServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

/** The usage tracker's logs, crash reports, the version check and update download, app broadcasts. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TrackerJobsTest {

	/**
	 * Also read back by serveWithout, which writes a copy with one key removed.
	 */
	private static final String DATA = "src/test/resources/data/tracker.json";
	/**
	 * The download must reproduce this archive byte for byte, and its signatures are the ones the
	 * installed app is given in the forced-update test.
	 */
	private static final File APK = new File("src/test/resources/data/files/campus-2.1.apk");
	private static final String APK_URL = "http://campus.app.example/files/campus-2.1.apk";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private CampusServer mServer;
	private final Host mHost = new Host();
	/**
	 * The handler in place before the test, kept so stop can put it back.
	 */
	private Thread.UncaughtExceptionHandler mJvmHandler;
	/** What reached the system's crash handler (on a device it ends the process). */
	private final List<Throwable> mCrashes = new ArrayList<Throwable>();

	@Before
	public void serve() throws Exception {
		mServer = Host.serve(DATA);
		mJvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The app's crash handling is expected to pass each crash on to the default handler;
		// recording it here lets a test count what arrived instead of having the JVM print it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				mCrashes.add(e);
			}
		});
	}

	@After
	public void stop() {
		mServer.stop();
		// Restored so tests run later in the same JVM get the original handler back.
		Thread.setDefaultUncaughtExceptionHandler(mJvmHandler);
	}

	// ---- the device's part ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String string(int id) {
		return app().getString(id);
	}

	/**
	 * The device's package parser for an archive (Robolectric reads none): the package its manifest names and the
	 * certificates that signed it, verified as for a v1-signed APK; null for a file that is no such package.
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class DevicePackageParser extends ShadowApplicationPackageManager {
		/**
		 * Replaces the platform call the app uses to read a downloaded archive; flags are not
		 * used, and the result always comes from archive().
		 */
		@Override
		@Implementation
		protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
			return archive(new File(archiveFilePath));
		}
	}

	static PackageInfo archive(File apk) {
		try {
			// Opening with verify set to true makes JarFile check each entry's digest against the
			// archive's signature files as the entry is read.
			JarFile jar = new JarFile(apk, true);
			try {
				JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
				if (manifest == null) {
					return null;
				}
				// JarFile reports an entry's certificates only after the entry has been read to
				// its end, so the whole manifest is consumed before getCertificates is called.
				InputStream in = jar.getInputStream(manifest);
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1) {
					// read to the end: the entry's digest is checked against the signature
				}
				in.close();
				// The binary manifest is parsed through an AssetManager loaded with the archive.
				// The first start tag is <manifest>, which carries the package attribute.
				AssetManager assets = new AssetManager();
				XmlResourceParser parser = assets.openXmlResourceParser(assets.addAssetPath(apk.getPath()),
						"AndroidManifest.xml");
				while (parser.next() != XmlPullParser.START_TAG) {
					// to <manifest>
				}
				PackageInfo info = new PackageInfo();
				info.packageName = parser.getAttributeValue(null, "package");
				Certificate[] certificates = manifest.getCertificates();
				// An unsigned manifest yields null certificates and so an empty signature array.
				info.signatures = new Signature[certificates == null ? 0 : certificates.length];
				for (int i = 0; i < info.signatures.length; i++) {
					// Each certificate's encoded bytes become one Signature, the form PackageInfo
					// uses for signatures.
					info.signatures[i] = new Signature(certificates[i].getEncoded());
				}
				return info;
			} finally {
				jar.close();
			}
		} catch (Exception notAPackage) {
			return null;
		}
	}

	/** The app on this device was installed signed with these signatures. */
	private static void installedSignedWith(Signature[] signatures) {
		// Writes the signatures into Robolectric's record of the installed package, which the app
		// reads back through the package manager.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = signatures;
	}

	private static void network(NetworkInfo info) {
		// null makes the device report no active network.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** A crash in a thread of the app's process. */
	private void crash(final String message) throws InterruptedException {
		// The exception is left uncaught so it goes through the thread's uncaught-exception path.
		// join waits until that has finished, and settle then lets any work the crash handling
		// posted run.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		}, "resume-parser");
		thread.start();
		thread.join();
		mHost.settle();
	}

	/** The app's files in its eventLog or errorLog folder. */
	private static File[] logs(String folder) {
		File[] files = new File(app().getFilesDir(), folder).listFiles();
		// listFiles returns null when the folder does not exist yet, which is treated as no logs.
		return files == null ? new File[0] : files;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private List<String> received(String path) {
		// One text per upload at the path, in the order the server received them.
		List<String> texts = new ArrayList<String>();
		for (CampusServer.Upload upload : mServer.received(path)) {
			texts.add(upload.text());
		}
		return texts;
	}

	/** The first received text holding part, or null. */
	private String receivedWith(String path, String part) {
		for (String text : received(path)) {
			if (text.contains(part)) {
				return text;
			}
		}
		return null;
	}

	/** The showing dialog_alert window whose title is the text, or null. */
	private static Dialog alert(String title) {
		// Only dialogs that are still showing and have a dlg_title view are compared, so a
		// dismissed offer no longer counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView view = (TextView) dialog.findViewById(R.id.dlg_title);
			if (dialog.isShowing() && view != null && title.equals(view.getText().toString())) {
				return dialog;
			}
		}
		return null;
	}

	private static Dialog updateOffer() {
		return alert(string(R.string.update_done_dialog_title));
	}

	/** Starts the app as a new user, who is sent to the log-in screen; the version check runs 1.5 s in. */
	private void launchNewUser() {
		// next() takes the log-in screen, and 1500 ms then pass so the delayed version check runs.
		mHost.launch();
		mHost.next();
		mHost.pass(1500);
	}

	private void openAbout() {
		mHost.launchLoggedIn("wangfang@example.com", "fang2027");
		mHost.click("设置");
		mHost.click("关于我们");
		assertEquals(AboutUI.class, mHost.next().getClass());
	}

	/** The system starts the service the app asked for. */
	private static void runUpdateService(Intent intent) {
		// Builds the service with the intent and runs onCreate, then onStartCommand with flags 0
		// and start id 1.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private static Intent updateIntent(String url) {
		return new Intent(app(), UpdateService.class).putExtra("update_url", url);
	}

	/** Restarts the stand-in server on the data less one top-level key. */
	private void serveWithout(String key) throws IOException {
		mServer.stop();
		// OrderedField keeps the keys in their original order when the data is written back.
		JSONObject data = JSON.parseObject(read(new File(DATA)), Feature.OrderedField);
		data.remove(key);
		// Written under target so the checked-in data file stays unchanged.
		File file = new File("target/tracker-without-" + key + ".json");
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		mServer = Host.serve(file.getPath());
	}

	// ---- event log ----

	@Test
	public void appStartIsLoggedAndTheLogIsUploadedWhenTheNextScreenIsCreated() {
		mHost.launch();
		// The maximum log size, taken as 2 KB by the roll-over test, is already set when the first
		// screen starts.
		assertEquals(2, SettingSharedPreferences.getInstance(app()).getLogMaxSize());
		mHost.next();

		// The start event's code, with tabs on both sides, finds the upload that holds it among
		// all the log uploads.
		String log = receivedWith("/m/uploadLog", "\tS990400A01\t");
		assertNotNull(received("/m/uploadLog").toString(), log);
		String[] lines = log.split("\n");
		// The first line is a header holding the platform name; the events follow on later lines.
		assertTrue(lines[0], lines[0].contains("\tAndroid\t"));
		String[] event = null;
		for (String line : lines) {
			if (line.contains("\tS990400A01\t")) {
				event = line.split("\t");
			}
		}
		// Field 1 is the network type, field 2 is "0", field 3 is the event code, and field 4 ends
		// in "k".
		assertEquals("3G", event[1]);
		assertEquals("0", event[2]);
		assertEquals("S990400A01", event[3]);
		assertTrue(event[4].endsWith("k"));
		// A finished upload removes the log file and clears the file name stored in the tracker's
		// settings.
		assertEquals(0, logs("eventLog").length);
		assertEquals("", SettingSharedPreferences.getInstance(app()).getFileName());
	}

	@Test
	public void eventLogRollsOverAtTheServersSizeLimitAndOnANewDay() throws IOException {
		// Fetches the server's settings, including the 2 KB log limit, before any event is saved.
		DJAnalyticsTracker.updateOnlineConfig(app());
		mHost.settle();
		String[] param = { "41", "南湖电子2027届校园招聘", "广州,深圳" };
		int events = 0;
		// Parsed as (one file and shorter than 2 KB) or no event yet. The loop therefore saves at
		// least one event and stops once the file reaches 2 KB or a second file appears; the 100
		// cap catches a log that never grows.
		while (logs("eventLog").length == 1 && logs("eventLog")[0].length() < 2 * 1024 || events == 0) {
			DJAnalyticsTracker.onEvent(app(), "40001", "S030200E01", param);
			mHost.settle();
			assertTrue(++events < 100);
		}
		File full = logs("eventLog")[0];
		String fullText = read(full);
		// One header line plus one line per event gives events + 1 lines.
		assertEquals(events + 1, fullText.split("\n").length);
		// Parameters are joined with commas, and a comma inside a parameter is written as %4, so
		// "广州,深圳" becomes "广州%4深圳".
		assertTrue(fullText.endsWith("\t40001\tS030200E01\t41,南湖电子2027届校园招聘,广州%4深圳\n"));
		// Nothing is uploaded while the file is below the limit.
		assertTrue(received("/m/uploadLog").isEmpty());

		// The next event finds the file full. The file is uploaded unchanged, and a new file
		// starts with the same header line followed by this event.
		DJAnalyticsTracker.onEvent(app(), "40001", "S030200E02", "41");
		mHost.settle();
		assertEquals(1, received("/m/uploadLog").size());
		assertEquals(fullText, received("/m/uploadLog").get(0));
		assertEquals(1, logs("eventLog").length);
		String[] next = read(logs("eventLog")[0]).split("\n");
		assertEquals(2, next.length);
		assertEquals(fullText.split("\n")[0], next[0]);
		assertTrue(next[1].endsWith("\tS030200E02\t41"));

		// Moving the last record time back one day makes the next event count as a new day. The
		// current file, header plus E02, is uploaded, and E03 starts a fresh one with its null
		// parameter written as NULL.
		SettingSharedPreferences.getInstance(app()).setPreRecordTime(System.currentTimeMillis() - DAY);
		DJAnalyticsTracker.onEvent(app(), "40001", "S030200E03", (String) null);
		mHost.settle();
		assertEquals(2, received("/m/uploadLog").size());
		assertTrue(received("/m/uploadLog").get(1).endsWith("\tS030200E02\t41\n"));
		assertTrue(read(logs("eventLog")[0]).endsWith("\tS030200E03\tNULL\n"));
	}

	@Test
	public void anEventSavedWhileTheLogIsUploadedIsKept() throws Exception {
		DJAnalyticsTracker.updateOnlineConfig(app());
		mHost.settle();
		DJAnalyticsTracker.onEvent(app(), "40001", "S030200E01", "41");
		mHost.settle();
		assertEquals(1, logs("eventLog").length);

		// the upload is answered only after the next event has been saved
		mServer.stop();
		try (ServerSocket slow = new ServerSocket(80)) {
			// accept gives up after 10 s if no upload connects.
			slow.setSoTimeout(10000);
			DJAnalyticsTracker.onCreate(app());
			try (Socket upload = slow.accept()) {
				// This event is saved while the upload's request is still waiting for an answer.
				DJAnalyticsTracker.onEvent(app(), "40001", "S030200E02", "41");
				// The request is read until the peer closes or 500 ms pass without data. Only then
				// comes a 200 reply with an empty body, which ends the upload.
				upload.setSoTimeout(500);
				try {
					while (upload.getInputStream().read() != -1) {
					}
				} catch (SocketTimeoutException requestRead) {
				}
				upload.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
			}
		}
		// Restarted on port 80 so requests after this point reach the server again.
		mServer.start(80);
		mHost.settle();
		// The one file left ends with the event saved during the upload, so that event survives
		// the upload's clean-up.
		assertEquals(1, logs("eventLog").length);
		assertTrue(read(logs("eventLog")[0]).endsWith("\tS030200E02\t41\n"));
	}

	@Test
	public void logsMadeOfflineStayUntilAScreenIsCreatedOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online network info is kept so it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		network(null);
		mHost.launch();
		crash("简历附件读取失败");
		// Offline, the start event and the crash are both written to files, but nothing is
		// uploaded.
		assertEquals(1, logs("eventLog").length);
		assertEquals(1, logs("errorLog").length);
		assertTrue(received("/m/uploadLog").isEmpty());
		assertTrue(received("/m/uploadErrorLog").isEmpty());

		network(online);
		// Creating the next screen while online uploads both logs and empties both folders.
		mHost.next();
		assertNotNull(receivedWith("/m/uploadLog", "\tS990400A01\t"));
		assertNotNull(receivedWith("/m/uploadErrorLog", "简历附件读取失败"));
		assertEquals(0, logs("eventLog").length);
		assertEquals(0, logs("errorLog").length);
	}

	// ---- crashes ----

	@Test
	public void crashIsRecordedUploadedAndHandedToTheSystem() throws Exception {
		mHost.launch();
		crash("职位数据格式错误");

		// The report carries the exception's class and message.
		String report = receivedWith("/m/uploadErrorLog", "java.lang.IllegalStateException: 职位数据格式错误");
		assertNotNull(received("/m/uploadErrorLog").toString(), report);
		assertTrue(report.split("\n")[0].contains("\tAndroid\t"));
		// The crash was thrown from a runnable defined in this test class, so its stack trace has
		// a frame starting with this class's name.
		assertTrue(report.contains("at " + TrackerJobsTest.class.getName()));
		assertEquals(0, logs("errorLog").length);
		// Exactly one crash reaches the default handler after the app has recorded and uploaded
		// it.
		assertEquals(1, mCrashes.size());
		assertEquals("职位数据格式错误", mCrashes.get(0).getMessage());
	}

	// ---- version check ----

	@Test
	public void updateIsOfferedAfterTheStartAndLaterWaitsTwoDays() {
		launchNewUser();
		Dialog offer = updateOffer();
		assertNotNull(offer);
		// The offer's text is the update notes from the version data, and the left button is
		// update now.
		assertEquals("1. 宣讲会可一键加入日历\n2. 职位搜索支持按城市筛选\n3. 修复消息提醒不及时的问题",
				((TextView) offer.findViewById(R.id.dlg_message)).getText().toString());
		assertEquals(string(R.string.update_done_right_now), ((Button) offer.findViewById(R.id.left_btn)).getText());
		assertTrue(CounterController.getInstance().isHasNewVersion());

		mHost.click(offer.findViewById(R.id.right_btn)); // 以后再说
		assertFalse(offer.isShowing());
		mHost.closeAll();
		launchNewUser();
		// After later, the next start shows no offer.
		assertNull(updateOffer());

		// Three days back is past the two-day wait, so the following start offers the update
		// again.
		Preferences.getInstance(app()).saveLastNotifyTime(System.currentTimeMillis() - 3 * DAY);
		mHost.closeAll();
		launchNewUser();
		assertNotNull(updateOffer());
	}

	@Test
	public void aboutOffersTheUpdateEvenAfterLater() {
		// Later was chosen just now, so the start-up check stays quiet.
		Preferences.getInstance(app()).setNotifyLater(true);
		Preferences.getInstance(app()).saveLastNotifyTime(System.currentTimeMillis());
		openAbout();
		mHost.pass(1500);
		assertNull(updateOffer());

		// The About button checks regardless of later and shows the offer.
		mHost.click(mHost.top().findViewById(R.id.check_version_bt));
		assertNotNull(updateOffer());
	}

	@Test
	public void noUpdateIsSilentAtTheStartAndSaidBrieflyInAbout() throws Exception {
		// With no version key in the data there is no update, so neither an offer nor the
		// new-version flag appears.
		serveWithout("version");
		openAbout();
		mHost.pass(1500);
		assertNull(updateOffer());
		assertFalse(CounterController.getInstance().isHasNewVersion());

		mHost.click(mHost.top().findViewById(R.id.check_version_bt));
		// The no-update alert has no left button, and the check saves event S090301B02 with
		// parameter 1.
		Dialog none = alert(string(R.string.update_none_prompt));
		assertNotNull(none);
		assertEquals(View.GONE, none.findViewById(R.id.left_btn).getVisibility());
		String events = "";
		for (File log : logs("eventLog")) {
			events += read(log);
		}
		assertTrue(events.contains("\tS090301B02\t1\n"));
		// Waits 1.2 s of real time before letting posted work run; by then the alert has closed
		// itself.
		Thread.sleep(1200);
		mHost.settle();
		assertFalse(none.isShowing());
	}

	// ---- update download ----

	@Test
	@Config(shadows = DevicePackageParser.class)
	public void forcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		((JSONObject) mServer.value("version")).put("forceFlag", true);
		// The storage is mounted, and the installed app gets the same signatures as the APK, so
		// the downloaded file is accepted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installedSignedWith(archive(APK).signatures);
		launchNewUser();
		Dialog offer = updateOffer();
		// A forced update has no later button, and its left button reads OK.
		assertEquals(View.GONE, offer.findViewById(R.id.right_btn).getVisibility());
		Button ok = (Button) offer.findViewById(R.id.left_btn);
		assertEquals(string(R.string.exit_dialog_ok_btn), ok.getText().toString());

		mHost.click(ok);
		// Robolectric only records the service start, so the service is run by hand with the
		// recorded intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(APK_URL, service.getStringExtra("update_url"));
		runUpdateService(service);
		mHost.settle();

		// The download is saved as CampusApp.apk in the download folder and handed on in a VIEW
		// intent with the package-archive MIME type.
		File apk = new File(CacheConfig.DOWNLOAD_SD_PATH, "CampusApp.apk");
		Intent install = mHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(string(R.string.update_download_success), ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is left once the download has finished.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	@Config(shadows = DevicePackageParser.class)
	public void downloadRefusesAnEmptyAddressNoCardAndAnApkSignedByAnotherKey() {
		// An empty address is refused with the URL error toast.
		runUpdateService(updateIntent(""));
		mHost.settle();
		assertEquals(string(R.string.update_url_error), ShadowToast.getTextOfLatestToast());

		// The storage has not been set to mounted yet, so the card toast is shown.
		runUpdateService(updateIntent(APK_URL));
		mHost.settle();
		assertEquals(string(R.string.update_SDCard_disable), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The installed app is given a signature the APK does not carry, so the downloaded file
		// fails the check.
		installedSignedWith(new Signature[] { new Signature("3082017a30820123a003020102") });
		runUpdateService(updateIntent(APK_URL));
		mHost.settle();
		assertEquals(string(R.string.update_download_failed), ShadowToast.getTextOfLatestToast());
		// The rejected file is deleted, and no install intent is started.
		assertFalse(new File(CacheConfig.DOWNLOAD_SD_PATH, "CampusApp.apk").exists());
		assertNull(mHost.nextIntent());
	}

	// ---- broadcasts ----

	@Test
	public void logInIsBroadcastAndTheMenuShowsTheUser() {
		Activity main = mHost.launch();
		// The menu does not show the user's name before log-in.
		assertFalse(mHost.texts().contains("王芳"));
		Activity login = mHost.next();
		mHost.logIn(login, "wangfang@example.com", "fang2027");
		// Logging in closes the log-in screen and returns to the same main activity, which now
		// shows the user's name, so the log-in reached it.
		assertEquals(main, mHost.top());
		assertTrue(mHost.texts().contains("王芳"));
	}
}
