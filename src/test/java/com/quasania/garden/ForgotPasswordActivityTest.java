/*
 * Runs the forgot-password screen reached from the log-in screen: a known email gets the mailed
 * message and closes the screen on Ok, while an empty or unknown email gets its own message.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job A3: ask for a forgotten password from the log-in screen. */
public class ForgotPasswordActivityTest extends AppTestBase {

	private static ForgotPasswordActivity open() {
		launch(LoginActivity.class).findViewById(R.id.btnForgotPassword).performClick();
		return launch(nextStarted());
	}

	private static AlertDialog request(ForgotPasswordActivity screen, String email) {
		((EditText) screen.findViewById(R.id.etEmail)).setText(email);
		screen.findViewById(R.id.btnRequest).performClick();
		AlertDialog d = nextAlertDialog();
		// Clears the latest dialog so that the next request waits for a new one instead of
		// returning this one.
		ShadowAlertDialog.reset();
		return d;
	}

	private static String message(AlertDialog d) {
		d.dismiss();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void knownEmailIsToldPasswordWasMailed() {
		backend.addUser("Fay", "a3-fay@example.com", "secret1", 1);
		ForgotPasswordActivity screen = open();
		AlertDialog d = request(screen, "a3-fay@example.com");
		assertEquals(screen.getString(R.string.password_emailed_message),
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the work the Ok click posts to the main looper before checking that the screen
		// finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyAndUnknownEmailAreReported() {
		ForgotPasswordActivity screen = open();
		assertEquals(screen.getString(R.string.enter_email), message(request(screen, "")));
		// Each request clears its dialog before returning, so the second call waits for its own
		// answer.
		assertEquals(screen.getString(R.string.enter_valid_emailid), message(request(screen, "nobody@example.com")));
	}
}
