/*
 * Base for Robolectric tests. Before each test it starts a StubServer on the shipped data and
 * routes the app's HTTP through it with proxy system properties. After each test it stops the
 * server and resets the session cookie and the three sign-in objects. Helpers start screens, read
 * the screen an activity opened and pump the main looper until a condition holds.
 */
package com.teldelio.crrecruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.login.LoginService;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.teldelio.crrecruit.utils.MyCookies;
import com.tencent.connect.auth.QQAuth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Each test gets its own stub server (the app reaches it through the proxy setting) and clean sign-in state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected StubServer server;

	@Before
	public void startServer() throws IOException {
		// Starts with the shipped data unchanged; a test calls serve again with its own edit.
		serve(data -> data);
	}

	/** (Re)starts the stub server on the shipped data as edited by the test. */
	protected void serve(UnaryOperator<String> edit) throws IOException {
		// Stopping first means a restart never leaves two servers running; this also resets the
		// session cookie and sign-in state.
		stopServer();
		Path data = Files.createTempFile("data", ".tsv");
		// The path is relative to the working directory; the edited text goes into a fresh
		// temporary file, so the shipped data stays as it is.
		Files.write(data, edit.apply(new String(Files.readAllBytes(Paths.get("stubs/server/data.tsv")),
				StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		// Port 0 is passed, and the port actually used is read back from server.port() for the
		// proxy setting.
		server = StubServer.start(0, data);
		// HttpURLConnection honours http.proxyHost and http.proxyPort, so the app's requests reach
		// the stub whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		// Resetting the cookie keeps one test's session out of the next test's Cookie header.
		MyCookies.PHPSESSID = null;
		LoginService.signedIn(null);
		SsoHandler.signedIn(null);
		QQAuth.signedIn(null);
	}

	/** Runs the main looper until the condition holds: the app's requests finish on their own threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s deadline; the condition is checked before each idle, so a condition that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling the main looper runs the Handler messages that request threads posted; the
			// short sleep gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, so onCreate's requests are
		// already started.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the activity asked to open, checked against the expected class. */
	protected static Intent opened(Activity activity, Class<? extends Activity> screen) {
		// Each call takes the next started intent off the queue, so successive calls match opens
		// in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
