/*
 * Exercises the registration screen, which creates an account and buys a first timer through the
 * store in one step. openFilled opens the screen from the start screen and fills every field
 * validly for a fresh e-mail. refused then breaks one field at a time and refills the form after
 * each check. Other tests cover a server refusal followed by an unreachable server, an unpaid
 * purchase that still registers, a paid purchase that adds the timer before leaving, and a timer
 * add that fails after the account exists. Store observers are cleared before each test, and the
 * URL, paid flag and sprinkler types are restored after it.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.bill.sprinkler.BillingService;
import com.bill.sprinkler.ResponseHandler;
import com.quasania.garden.model.UserInfo;

/** Job B2: register an account and buy the first timer through the store. */
public class RegisterActivityTest extends AppTestBase {

	private static int users;
	private RegisterActivity reg;
	private String email;
	/**
	 * Taken when the test instance is built and put back after each test, because one test sets
	 * the singleton's types to null.
	 */
	private String[] types = UserInfo.getInstance().getSprinklerTypes();

	@Before
	public void dropStaleObservers() throws Exception {
		// screens other tests left resumed would hear this test's store answers
		Field observers = ResponseHandler.class.getDeclaredField("sObservers");
		// The static observer set is read by reflection, with a null target because the field is
		// static, and then emptied.
		observers.setAccessible(true);
		((Set<?>) observers.get(null)).clear();
	}

	@After
	public void tearDown() {
		BillingService.setPaidForTests(false);
		System.setProperty("garden.service.url", backend.baseUrl());
		UserInfo.getInstance().setSprinklerTypes(types);
		// reg is still null when a test fails before the screen opens.
		if (reg != null)
			ResponseHandler.unregister(reg.observer);
	}

	/** Opens the form from the start screen and fills it in correctly for a new e-mail. */
	private void openFilled() {
		launch(MainActivity.class).findViewById(R.id.imgBtnRegister).performClick();
		reg = launch(nextStarted());
		email = "b2-reg" + (++users) + "@my-garden.example";
		fill();
	}

	private void fill() {
		text(R.id.etName, "Rae");
		text(R.id.etEmail, email);
		text(R.id.etPassword, "secret1");
		text(R.id.etRetypePassword, "secret1");
		// Position 1 of each survey spinner counts as an answer; position 0 counts as unanswered,
		// as the survey check below relies on.
		for (int id : new int[] { R.id.spinner1, R.id.spinner2, R.id.spinner3 })
			((Spinner) reg.findViewById(id)).setSelection(1);
		((CheckBox) reg.findViewById(R.id.cb1)).setChecked(true);
		((CheckBox) reg.findViewById(R.id.cb2)).setChecked(true);
	}

	private void text(int id, String s) {
		((EditText) reg.findViewById(id)).setText(s);
	}

	private void purchase() {
		reg.findViewById(R.id.imgBtnHeaderRight).performClick();
	}

	/** Taps Purchase and checks the form is refused (no call starts) with this message among those shown. */
	private void refused(int message) {
		// Clearing the shown-dialog record first means only dialogs raised by this tap are
		// inspected.
		ShadowDialog.reset();
		purchase();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A progress dialog means validation passed and a call began, which a refused form
			// must never do.
			assertFalse("a call started", d instanceof ProgressDialog);
			shown.add(((TextView) d.findViewById(android.R.id.message)).getText().toString());
			d.dismiss();
		}
		// Several messages may show at once, so only this one is required among them, and the
		// whole list is printed on failure.
		assertTrue(shown.toString(), shown.contains(reg.getString(message)));
		// Refilling restores every field, so each following check breaks only the field it is
		// about.
		fill();
	}

	@Test
	public void formChecksRefuseTheForm() {
		openFilled();
		text(R.id.etName, "");
		refused(R.string.enter_name);
		text(R.id.etEmail, "");
		refused(R.string.enter_email);
		text(R.id.etEmail, "rae@example");
		refused(R.string.enter_valid_emailid);
		text(R.id.etPassword, "");
		refused(R.string.enter_password);
		// Five characters in both fields match each other, so only the length rule can refuse
		// them.
		text(R.id.etPassword, "abc12");
		text(R.id.etRetypePassword, "abc12");
		refused(R.string.enter_password_with_limits);
		text(R.id.etRetypePassword, "secret2");
		refused(R.string.retype_password_not_match);
		((Spinner) reg.findViewById(R.id.spinner2)).setSelection(0);
		refused(R.string.answer_survey_questions);
		((CheckBox) reg.findViewById(R.id.cb2)).setChecked(false);
		refused(R.string.accept_terms_and_conditions_message);
		((CheckBox) reg.findViewById(R.id.cb1)).setChecked(false);
		refused(R.string.purchasing_timer_required);
	}

	@Test
	public void callFailingAfterErrorReplyDoesNotRegister() throws Exception {
		openFilled();
		// Registering the same e-mail on the backend first makes the registration call come back
		// refused.
		backend.addUser("Rae", email, "secret1", 1);
		purchase();
		assertEquals("This e-mail is already registered", nextDialogMessage().trim());
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("garden.service.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		purchase();
		assertEquals(reg.getString(R.string.connection_time_out_message), nextDialogMessage());
		// The pause and looper idle give the failed call time to post any late result, which must
		// not start a screen or finish this one.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void unpaidRegistrationLandsOnWelcomeWithoutTimer() {
		openFilled();
		purchase();
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals(0, backend.timerCount(email));
		// The e-mail is saved to preferences even though no timer was bought.
		assertEquals(email, app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("emailId", null));
	}

	@Test
	public void paidRegistrationAddsTheTimer() {
		BillingService.setPaidForTests(true);
		UserInfo.getInstance().setSprinklerTypes(null); // a new user has not been on the welcome screen
		openFilled();
		purchase();
		AlertDialog done = nextAlertDialog();
		assertEquals(reg.getString(R.string.user_registered_successfully),
				((TextView) done.findViewById(android.R.id.message)).getText().toString());
		// Nothing may start yet: the screen has to add the timer and wait for the dialog's button
		// before moving on.
		assertNull("screen left before the timer was added", shadowOf(app()).getNextStartedActivity());
		assertEquals(1, backend.timerCount(email));
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedTimerAddIsNotReportedAsRegistered() throws Exception {
		BillingService.setPaidForTests(true);
		openFilled();
		purchase();
		// the account is created; the store's answer (on the main looper) still waits
		for (int i = 0; i < 500 && app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("tokenId", null) == null; i++)
			Thread.sleep(20);
		// The token is polled above for up to 500 × 20 ms, ten seconds; once it is stored, the
		// server is cut off so the timer add that follows the store's answer cannot reach it.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("garden.service.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Any message dialog here would be a success report; progress dialogs pass, even though
		// they extend AlertDialog.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof AlertDialog && !(d instanceof ProgressDialog));
		assertEquals(0, backend.timerCount(email));
	}
}
