/*
 * Covers the settings screen and the user-settings form it opens. openSettings logs a fresh user
 * in, opens settings from the welcome screen, and waits until the language sent on opening reaches
 * the backend and its progress dialog closes. backendUser then reads the stored user straight from
 * the service, so tests compare what the screens did with what the server holds. Tests change the
 * language and country, log out, edit the user's details and check them across a new start, and
 * walk through the form's refusals. After each test the UserInfo singleton is cleared and the
 * default locale set back to US English.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.UserOE;
import com.quasania.garden.model.UserInfo;

/** Jobs B4 to B7: the settings screen's language, country, user settings and log-out. */
public class SettingsTest extends AppTestBase {
	/**
	 * Counts users across tests so each e-mail is new; the edit tests reuse it to keep their new
	 * e-mails unique too.
	 */
	private static int n;
	private WelcomeActivity welcome;
	private String email;

	@After
	public void resetUser() {
		// Clearing the singleton keeps one test's signed-in state from carrying into the next.
		UserInfo.setUserInfo(null);
		Locale.setDefault(Locale.US);
	}

	/** Registers a user, logs in on the log-in screen and opens settings from the welcome screen. */
	private Settings openSettings() {
		email = "settings" + (++n) + "@example.com";
		welcome = logIn(email);
		welcome.findViewById(R.id.imgBtnSettings).performClick();
		Settings settings = launch(nextStarted());
		// opening the screen sends the shown language (UpdateUsers) under a progress dialog
		waitUntil(() -> "English".equals(backendUser().getLanguageSelected()) && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return settings;
	}

	private static UserOE backendUser() {
		try {
			// Takes the first user the service returns for the current token.
			return new DCLSprinklerTimesService().GetUser(UserInfo.getInstance().getTokenId()).get(0);
		} catch (Exception e) {
			// Wrapping the checked exception lets lambdas passed to waitUntil call this helper;
			// any service error fails the test.
			throw new AssertionError(e);
		}
	}

	private static void ok() {
		// Confirms the latest dialog with its positive button, then gives the screen a turn to act
		// on it.
		nextAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}

	@Test
	public void changeLanguageToSpanish() {
		Settings settings = openSettings();
		((Spinner) settings.findViewById(R.id.spLanguage)).setSelection(1);
		// A copy of the app's configuration set to Spanish resolves the expected label from the
		// Spanish resources, so the text is not written into the test.
		Configuration es = new Configuration(app().getResources().getConfiguration());
		es.setLocale(new Locale("es"));
		String spanish = app().createConfigurationContext(es).getString(R.string.select_language);
		TextView label = (TextView) settings.findViewById(R.id.tvSelectLanguage);
		waitUntil(() -> label.getText().toString().equals(spanish));
		// Choosing position 1 must also send this language name to the backend.
		waitUntil(() -> "Spanish (Mexico)".equals(backendUser().getLanguageSelected()));
	}

	@Test
	public void changeCountryResetsTimers() throws Exception {
		Settings settings = openSettings();
		settings.findViewById(R.id.btnChangeCountry).performClick();
		assertEquals(settings.getString(R.string.changing_country_message), shadowOf(nextAlertDialog()).getMessage().toString());
		// Confirming the warning reveals the country picker; choosing position 1 must store
		// country 2 on the server and in preferences, broadcast the timer reset and move to the
		// timer list.
		ok();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlMyCountry).getVisibility());
		((Spinner) settings.findViewById(R.id.spCountry)).setSelection(1);
		assertEquals(TimerScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("2", new DCLSprinklerTimesService().GetCountryID(UserInfo.getInstance().getTokenId()));
		assertEquals(2, app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("countryId", 0));
		// The reset broadcast may come after the screen change, so the test waits for it.
		waitUntil(() -> shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "reset_timer_action".equals(i.getAction())));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logOutClosesOpenScreensAndOpensLogIn() {
		Settings settings = openSettings();
		settings.findViewById(R.id.btnLogout).performClick();
		assertEquals(settings.getString(R.string.logout_message), shadowOf(nextAlertDialog()).getMessage().toString());
		// The welcome screen is already finishing while the question shows, before it is
		// confirmed.
		assertTrue(welcome.isFinishing());
		ok();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// After log-out the stored token is an empty string rather than a removed key.
		assertEquals("", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("tokenId", null));
	}

	private UserSettings openUserSettings() {
		openSettings().findViewById(R.id.btnUserSettings).performClick();
		return launch(nextStarted());
	}

	private static void fill(UserSettings u, String name, String email, String password, String retype) {
		((EditText) u.findViewById(R.id.etName)).setText(name);
		((EditText) u.findViewById(R.id.etEmail)).setText(email);
		((EditText) u.findViewById(R.id.etPassword)).setText(password);
		((EditText) u.findViewById(R.id.etRetypePassword)).setText(retype);
		// Every fill also taps save, so each call submits the form once.
		u.findViewById(R.id.imgBtnHeaderRight).performClick();
	}

	@Test
	public void editNameEmailAndPassword() throws Exception {
		UserSettings u = openUserSettings();
		// The form opens showing the name the account was created with.
		assertEquals("Ann", ((EditText) u.findViewById(R.id.etName)).getText().toString());
		String newEmail = "renamed" + n + "@my-garden.example";
		fill(u, "Annie", newEmail, "secret2", "secret2");
		AlertDialog saved = nextAlertDialog();
		assertEquals(u.getString(R.string.user_settings_saved_successfully), shadowOf(saved).getMessage().toString());
		saved.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(u::isFinishing);
		// Validating with the new e-mail and password must return the current token, so the edit
		// changed the same account rather than creating another.
		assertEquals(UserInfo.getInstance().getTokenId(), new DCLSprinklerTimesService().ValidateUser(newEmail, "secret2", null));
		assertEquals("Annie", backendUser().getUserName());
	}

	@Test
	public void changedEmailSurvivesNewStart() {
		UserSettings u = openUserSettings();
		String newEmail = "moved" + n + "@example.com";
		fill(u, "Ann", newEmail, "secret2", "secret2");
		nextAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The new password is written to preferences along with the change.
		assertEquals("secret2", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("password", null));

		// a new start while signed in: splash, welcome (which sends the stored e-mail back), Next
		UserInfo.setUserInfo(null);
		launch(SplashActivity.class);
		WelcomeActivity restarted = launch(nextStarted());
		restarted.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(TimerScreen.class.getName(), nextStarted().getComponent().getClassName());
		// The backend must still hold the new e-mail after the welcome screen sends the stored one
		// back.
		assertEquals(newEmail, backendUser().getEmail());

		restarted.findViewById(R.id.imgBtnSettings).performClick();
		launch(nextStarted()).findViewById(R.id.btnUserSettings).performClick();
		UserSettings form = launch(nextStarted());
		assertEquals("Ann", ((EditText) form.findViewById(R.id.etName)).getText().toString());
	}

	@Test
	public void formChecksAndServerRefusal() {
		UserSettings u = openUserSettings();
		// Each call breaks one rule and expects its message; the form stays open between calls, so
		// the same screen is reused.
		fill(u, "Ann", email, "abc", "abc");
		assertEquals(u.getString(R.string.enter_password_with_limits), nextDialogMessage());
		fill(u, "Ann", email, "secret1", "secret2");
		assertEquals(u.getString(R.string.retype_password_not_match), nextDialogMessage());
		fill(u, "Ann", "ann@", "secret1", "secret1");
		assertEquals(u.getString(R.string.enter_valid_emailid), nextDialogMessage());
		fill(u, "", email, "secret1", "secret1");
		assertEquals(u.getString(R.string.enter_name), nextDialogMessage());

		String taken = "taken" + n + "@example.com";
		backend.addUser("Bob", taken, "secret1", 1);
		fill(u, "Ann", taken, "secret1", "secret1");
		// The server refuses an e-mail owned by another account, and the user's stored e-mail
		// stays unchanged.
		assertEquals("This e-mail is used by another account", nextDialogMessage());
		assertEquals(email, backendUser().getEmail());

		// With no active network the form must report the network message instead of saving.
		shadowOf((ConnectivityManager) u.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(u, "Ann", email, "secret1", "secret1");
		assertEquals(u.getString(R.string.network_message), nextDialogMessage());
	}
}
