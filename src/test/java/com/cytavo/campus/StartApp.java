package com.cytavo.campus;

import com.cytavo.server.CampusServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the stand-in server with the example data, has the host launch the app,
 * lets it settle, prints the visible screen's texts and writes target/start.png. With -Dstart.login=account:password
 * it first logs in through the log-in screen the app shows, then launches the app again with the stored session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CampusServer server = Host.serve(System.getProperty("start.data", "stubs/data/example.json"));
		try {
			Host host = new Host();
			String login = System.getProperty("start.login", "");
			// The value is split at its first colon, so a password may itself hold colons: "a:b:c"
			// gives account "a" and password "b:c".
			if (!login.contains(":")) {
				host.launch();
			} else {
				host.launchLoggedIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
				// Closing everything and launching again starts from the stored session, as a cold
				// start would.
				host.closeAll();
				host.launch();
			}
			host.pass(2000);
			// Only an empty start.login takes the next started screen. A value without a colon
			// launches plainly but skips this step.
			if (login.isEmpty()) {
				host.next();
			}
			System.out.println("== " + host.top().getClass().getName());
			for (String text : host.texts()) {
				System.out.println(text);
			}
			host.screenshot(new File("target/start.png"));
		} finally {
			server.stop();
		}
	}
}
