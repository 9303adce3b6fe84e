package com.cytavo.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.server.CampusServer;
import com.cytavo.server.PlatformCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the host's part for the app under Robolectric, as a device would: starts the launcher activity that the
 * manifest names, opens each screen the app starts, hands a finished screen's result back to the screen that
 * started it, and lets the app settle (background requests answered, the main looper idle). It creates nothing
 * that the app creates itself.
 */
public class Host {

	/**
	 * The stand-in server with the given data file, on port 80 where the hosts file points the app, and on 443
	 * for the platforms' open APIs, with the key of the JVM's trust store (pom.xml).
	 */
	public static CampusServer serve(String dataFile) throws IOException {
		// each test has a new server on the same port: no connection kept open to the last test's server
		System.setProperty("http.keepAlive", "false");
		return new CampusServer(new File(dataFile)).start(80).startHttps(443,
				new File(System.getProperty("javax.net.ssl.trustStore")), System.getProperty("javax.net.ssl.trustStorePassword"));
	}

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Activity parent;
		/** Paused and stopped under the screen it opened. */
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Activity parent) {
			this.controller = controller;
			this.intent = intent;
			this.parent = parent;
		}
	}

	private final List<Screen> mScreens = new ArrayList<Screen>();

	/** Starts the activity that the manifest names as launcher, as the home screen would. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// No parent: nothing is below the first screen.
		return open(intent, null);
	}

	/**
	 * Launches the app and logs in through the log-in screen it shows a new user, as a user would; returns
	 * the screen on top afterwards (the main screen when the account's profile is complete).
	 */
	public Activity launchLoggedIn(String account, String password) {
		launch();
		// The first screen a new user is taken to is the log-in screen.
		logIn(next(), account, password);
		return top();
	}

	/** Launches the app as a new user and closes the log-in screen it shows; returns the screen on top then. */
	public Activity launchLoggedOut() {
		launch();
		Activity login = next();
		if (!(login instanceof LoginUI)) {
			throw new AssertionError("no log-in screen at the start but " + login);
		}
		back();
		return top();
	}

	/** Logs in on a log-in screen (LoginUI) that the app opened, as a user types and taps. */
	public void logIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.edtAccount)).setText(account);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		click(login.findViewById(R.id.btnLogin));
	}

	/** Opens the screen that the app started last (null when it started none, or an outside app). */
	public Activity next() {
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue. An implicit intent, which goes to
		// an outside app, is dropped here and cannot be read by nextIntent afterwards.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		// The screen that started the new one is taken to be the one on top.
		return open(intent, top());
	}

	/** The intent of the screen or outside app that the app started last, without opening it. */
	public Intent nextIntent() {
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private Activity open(Intent intent, Activity parent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no screen " + intent.getComponent(), e);
		}
		Screen below = screenOf(parent);
		// The screen below is paused and stopped once, and the flag keeps it from being stopped
		// again.
		if (below != null && !below.stopped) {
			below.controller.pause().stop();
			below.stopped = true;
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// The screen is recorded before setup, so top() returns it while it is created. A screen
		// it starts or finishes at once is then handled against it.
		mScreens.add(new Screen(controller, intent, parent));
		controller.setup();
		settle();
		return controller.get();
	}

	private Screen screenOf(Activity activity) {
		for (Screen screen : mScreens) {
			if (screen.controller.get() == activity) {
				return screen;
			}
		}
		return null;
	}

	/** The screen on top, or null. */
	public Activity top() {
		return mScreens.isEmpty() ? null : mScreens.get(mScreens.size() - 1).controller.get();
	}

	/** Presses Back on the top screen. */
	public void back() {
		top().onBackPressed();
		settle();
	}

	/**
	 * Taps a view and lets the app settle. As on a device, a tap on a view that handles none goes to the nearest
	 * clickable view around it, or to the list row that holds it.
	 */
	public void click(View view) {
		// performClick answers false when the view has no click listener.
		if (!view.performClick() && !clickAround(view)) {
			throw new AssertionError("nothing handles a tap on " + view);
		}
		settle();
	}

	private static boolean clickAround(View view) {
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			// The tapped view itself was already tried, so only views around it count.
			if (row != view && row.isClickable()) {
				return row.performClick();
			}
			if (row.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
				// getPositionForView answers a negative position when the view is not a shown row;
				// then the tap is taken as unhandled.
				int position = list.getPositionForView(row);
				// the row is tapped whatever its listener answers (an expandable list's child listener may say false)
				return position >= 0 && (list.performItemClick(row, position, list.getItemIdAtPosition(position))
						|| list instanceof android.widget.ExpandableListView);
			}
		}
		return false;
	}

	/** Taps the view of the top screen that shows the text. */
	public void click(String text) {
		click(find(text));
	}

	/** The visible view of the top screen that shows exactly the text. */
	public View find(String text) {
		// Only the top screen's decor view is searched, not pop-ups or dialogs.
		View view = find(top().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + top().getClass().getSimpleName() + ": "
					+ texts());
		}
		return view;
	}

	/** The visible TextView under view that shows exactly the text, or null. */
	public static View find(View view, String text) {
		// A hidden view and everything under it are skipped.
		if (!view.isShown()) {
			return null;
		}
		// An exact match on the untrimmed text, unlike texts(), which trims.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts the top screen shows, in the order of its views. */
	public List<String> texts() {
		return texts(top().getWindow().getDecorView());
	}

	/** The texts shown under root (trimmed, blank ones left out), in the order of its views. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the top screen into a PNG file (needs the native graphics mode). */
	public void screenshot(File png) throws IOException {
		View decor = top().getWindow().getDecorView();
		// Before layout the decor view is 0 by 0, and createBitmap refuses a zero size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			// PNG is lossless and ignores the quality of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The page in the screen's WebView sends the browser to url (as after a sign-in on it): the WebView asks its
	 * client whether the app takes the address over, else starts loading it; then lets the app settle.
	 */
	public void redirect(Activity screen, String url) {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// When the client takes the address over, no page load starts.
		if (!client.shouldOverrideUrlLoading(web, url)) {
			client.onPageStarted(web, url, null);
		}
		settle();
	}

	/**
	 * The account signs in on the platform's page that the screen shows and lets the app in; the page then sends the
	 * browser on (PlatformCommands.signIn), and the app settles.
	 */
	public void signIn(CampusServer server, Activity screen, String account) {
		redirect(screen, PlatformCommands.signIn(server, page(screen), account));
		// 600 ms for the delayed work that follows the sign-in: six steps of 100 ms.
		pass(600);
	}

	/** The address the screen's WebView loaded last. */
	public static String page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Lets time pass on the main looper (delayed work runs), settling on the way. */
	public void pass(long millis) {
		// Time passes in steps of 100 ms, rounding up: pass(150) runs two steps, 200 ms.
		for (long passed = 0; passed < millis; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			waitForBackgroundWork();
		}
		settle();
	}

	/**
	 * Runs the main looper until the app's background work is done and nothing more is due, then closes the
	 * screens that finished, handing each one's result to the screen that started it.
	 */
	public void settle() {
		do {
			int quiet = 0;
			// At most 500 rounds. It stops once 3 rounds in a row find no background work, so each
			// settle takes at least 60 ms of sleep.
			for (int round = 0; round < 500 && quiet < 3; round++) {
				shadowOf(Looper.getMainLooper()).idle();
				boolean busy = waitForBackgroundWork();
				// Background work posts its results to the main looper, so the looper is idled
				// again after it.
				shadowOf(Looper.getMainLooper()).idle();
				quiet = busy ? 0 : quiet + 1;
				if (!busy) {
					// work just handed to a pool thread shows only once that thread runs: give it time to start
					sleep(20);
				}
			}
			// a screen that got a result may start new work
		} while (closeFinished());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits briefly while a thread other than this one runs the app's code, or its pools hold work; true if so. */
	private static boolean waitForBackgroundWork() {
		boolean busy = false;
		// At most 200 waits of 10 ms, about 2 s per call.
		for (int i = 0; i < 200 && (appCodeRunsInBackground() || appPoolsHoldWork()); i++) {
			busy = true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// The interrupt is restored, and the wait ends at once.
				return busy;
			}
		}
		return busy;
	}

	private static boolean appCodeRunsInBackground() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread thread = e.getKey();
			// A thread that is waiting or parked, such as an idle pool thread, runs no app code
			// now.
			if (thread == Thread.currentThread() || thread.getState() != Thread.State.RUNNABLE) {
				continue;
			}
			for (StackTraceElement frame : e.getValue()) {
				String cls = frame.getClassName();
				// Only the app's own frames count. The server, under com.cytavo.server, is left
				// out.
				if (cls.startsWith("com.cytavo.") && !cls.startsWith("com.cytavo.server.")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True while the app's request pool (NetworkManager) or AsyncTask's pool has a task queued for a thread or
	 * running: a queued request shows on no thread's stack, however long the machine keeps it waiting.
	 */
	private static boolean appPoolsHoldWork() {
		try {
			Field manager = NetworkManager.class.getDeclaredField("networkManager");
			Field pool = NetworkManager.class.getDeclaredField("mThreadPool");
			manager.setAccessible(true);
			pool.setAccessible(true);
			// networkManager stays null until the app first makes a request; until then only
			// AsyncTask's pool is checked.
			Object requests = manager.get(null) == null ? null : pool.get(manager.get(null));
			return holdsWork(requests) || holdsWork(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (ReflectiveOperationException e) {
			// A field missing or renamed fails the test rather than letting settle return before
			// requests are done.
			throw new AssertionError(e);
		}
	}

	private static boolean holdsWork(Object pool) {
		// The executor's active count is approximate, so an empty queue is checked as well.
		return pool instanceof ThreadPoolExecutor
				&& (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty());
	}

	/** Closes the finished screens; true if there was one. */
	private boolean closeFinished() {
		boolean closed = false;
		for (int i = mScreens.size() - 1; i >= 0; i--) {
			Screen screen = mScreens.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			closed = true;
			mScreens.remove(i);
			ShadowActivity shadow = shadowOf(activity);
			if (!screen.stopped) {
				screen.controller.pause().stop();
			}
			screen.controller.destroy();
			Screen below = screenOf(screen.parent);
			// A parent that is finishing too gets no result and is not resumed.
			if (below != null && !screen.parent.isFinishing()) {
				try {
					shadowOf(screen.parent).receiveResult(screen.intent, shadow.getResultCode(),
							shadow.getResultIntent());
				} catch (RuntimeException notForResult) {
					// started without a request code: nothing to hand back
				}
				below.controller.restart().resume();
				below.stopped = false;
			}
			// Lets the work posted by onActivityResult and the resume run before the next screen
			// is looked at.
			shadowOf(Looper.getMainLooper()).idle();
			// Handing a result back may finish other screens, so the scan starts again from the
			// top after each close.
			i = mScreens.size();
		}
		return closed;
	}

	/**
	 * Lets the app bind its own service cls as a device does (Robolectric hands a bound connection no binder):
	 * the service is created and the binder of its onBind is what the app's connections receive.
	 */
	public <T extends android.app.Service> T bindable(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		// One service instance is created, and every bind to its component gets the binder from
		// this single onBind.
		T service = Robolectric.setupService(cls);
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, cls),
				service.onBind(new Intent(app, cls)));
		return service;
	}

	/** Finishes every screen, as when the app's task is closed. */
	public void closeAll() {
		for (int i = mScreens.size() - 1; i >= 0; i--) {
			Activity activity = mScreens.get(i).controller.get();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Destroys them top down, each handing its result to the screen below while that screen is
		// still open.
		closeFinished();
	}
}
