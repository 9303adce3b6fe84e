/*
 * Robolectric tests that start the app against a CampusServer built from launch.json before each
 * test and stopped after it. The Host field launches the app, reads the texts on screen and
 * returns the next screen started. A fresh user gets the home list and then the log-in screen, and
 * a stored session restores the user. The last test leaves a bare database marked version 1 and
 * checks that launching still leaves a working history table.
 */
package com.cytavo.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cytavo.campus.db.CampusDBHelper;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.ui.GuideUI;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.server.CampusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher, with the home list from the server and the menus. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

	private CampusServer mServer;
	private final Host mHost = new Host();

	@Before
	public void serve() throws Exception {
		// Runs before every test, so each test starts from the unchanged data of launch.json.
		mServer = Host.serve("src/test/resources/data/launch.json");
	}

	@After
	public void stop() {
		mServer.stop();
	}

	@Test
	public void newUserSeesTheHomeListAndIsAskedToLogIn() {
		Activity main = mHost.launch();
		assertTrue(main instanceof CytavoMainActivity);
		assertTrue(mHost.texts().contains("北辰银行2027届管培生招聘"));
		assertTrue(mHost.texts().contains("东岸软件2027届校园招聘"));
		assertTrue(mHost.next() instanceof LoginUI);
	}

	@Test
	public void storedSessionOpensTheMainScreenWithTheUser() {
		// Logging in once stores the session; closing all screens makes the second launch depend
		// on that stored state alone.
		mHost.launchLoggedIn("chen@example.com", "chen2027");
		mHost.closeAll();

		mHost.launch();
		assertEquals(CytavoMainActivity.class, mHost.top().getClass());
		assertTrue(mHost.texts().contains("陈晨"));
		assertTrue(mHost.next() instanceof GuideUI);
	}

	@Test
	public void aDatabaseOfAnOldVersionGetsTheTablesAddedSince() {
		Context app = RuntimeEnvironment.getApplication();
		// openOrCreateDatabase on a file path fails when the databases directory does not exist,
		// so it is created first.
		app.getDatabasePath(CampusDBHelper.DB_NAME).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(CampusDBHelper.DB_NAME), null);
		// The file now has no tables and reports version 1; saveHistory returning true after
		// launch shows the launch opened it through CampusDBHelper and created the history table.
		old.setVersion(1);
		old.close();

		mHost.launch();
		assertTrue(new DatabaseCenter(app).saveHistory("银行"));
	}
}
