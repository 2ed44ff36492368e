/*
 * Drives the log-in screen end to end: each test opens it from the start screen, types an e-mail
 * and password and taps the log-in button. A good log-in must start the welcome screen and store
 * the token and e-mail both in the "myPrefs" preferences and in the UserInfo singleton. Each bad
 * input must raise its own message dialog. A call to an unreachable server must report a time-out
 * and start no screen.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quasania.garden.model.UserInfo;

/** Job A2: log in with e-mail and password; the form's checks and the server's refusals. */
public class LoginActivityTest extends AppTestBase {

	/**
	 * Static so the counter survives JUnit's new instance per test, giving each test an e-mail the
	 * backend has not seen.
	 */
	private static int users;

	@After
	public void restoreServiceUrl() {
		// Runs after every test, even a failing one, so a service URL pointing at a closed port
		// never reaches the next test.
		System.setProperty("garden.service.url", backend.baseUrl());
	}

	/** Opens the log-in screen from the start screen. */
	private static LoginActivity open() {
		launch(MainActivity.class).findViewById(R.id.imgBtnLogin).performClick();
		return launch(nextStarted());
	}

	private static void attempt(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** The next message dialog (not the progress dialog). */
	private static String nextMessage() {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded here; otherwise the wait could
			// end on the spinner shown during the call, which has no message to read.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return nextDialogMessage();
	}

	@Test
	public void goodLoginOpensWelcomeWithTokenStored() {
		String email = "a2-login" + (++users) + "@my-garden.example"; // a hyphen in the domain is valid
		String token = backend.addUser("Lou", email, "secret1", 1);
		attempt(open(), email, "secret1");
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		SharedPreferences prefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		assertEquals(token, prefs.getString("tokenId", null));
		assertEquals(email, prefs.getString("emailId", null));
		assertEquals(token, UserInfo.getInstance().getTokenId());
	}

	@Test
	public void formAndServerErrorsAreReportedAndNeverLogIn() throws Exception {
		String email = "a2-login" + (++users) + "@example.com";
		backend.addUser("Lou", email, "secret1", 1);
		LoginActivity login = open();
		attempt(login, "", "secret1");
		assertEquals("Please enter Email.", nextMessage());
		attempt(login, email, "");
		assertEquals("Please enter Password.", nextMessage());
		attempt(login, "lou@example", "secret1");
		assertEquals("Please enter a valid EmailId.", nextMessage());
		attempt(login, email, "abc");
		assertEquals("Please enter password with at least 6 characters.", nextMessage());
		// A well-formed seven-character password passes every form check, so this attempt reaches
		// the server, and the server's refusal text is shown as given.
		attempt(login, email, "wrong12");
		assertEquals("Invalid e-mail or password", nextMessage());

		// a call that fails after an error reply must not take the old reply for a token
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Port 0 binds a free port, and closing the socket at the end of the block leaves
			// nothing listening there, so the next call fails to connect.
			System.setProperty("garden.service.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		attempt(login, email, "wrong12");
		assertEquals("Network connection has timed out.", nextMessage());
		// The pause lets the failed background call finish, and idling the main looper runs
		// whatever it posted, so a wrong screen change would show up in the next assertion.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
