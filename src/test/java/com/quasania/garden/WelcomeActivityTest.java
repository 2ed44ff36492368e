/*
 * Logs users in and chooses the language at spinner position 1, then checks that the label matches
 * the values-es string, that the next visit restores it, and that the help page and its video
 * follow it. Other tests cover an unknown stored token and a country lookup against a server that
 * never answers. After each test the static user is cleared and the default locale is set back to
 * US, since the language choice can change it.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.NonLeakingWebView;
import com.quasania.garden.model.UserInfo;

/** Jobs B3 (welcome: load the user, choose the language, go on) and B8 (help and its video). */
public class WelcomeActivityTest extends AppTestBase {
	/**
	 * Static, so each log-in in the class uses a new address.
	 */
	private static int n;

	@After
	public void resetUser() {
		UserInfo.setUserInfo(null);
		Locale.setDefault(Locale.US);
	}

	/** The text as values-es has it. */
	private static String spanish(int id) {
		// Works on a copy, so the app's own configuration keeps its locale.
		Configuration c = new Configuration(app().getResources().getConfiguration());
		c.setLocale(new Locale("es"));
		return app().createConfigurationContext(c).getString(id);
	}

	private static void chooseSpanish(WelcomeActivity welcome) {
		TextView label = (TextView) welcome.findViewById(R.id.tvSelectLanguage);
		((Spinner) welcome.findViewById(R.id.spLanguage)).setSelection(1);
		// The label changes only after the selection has been handled, so the test waits for the
		// Spanish text instead of asserting at once.
		waitUntil(() -> label.getText().toString().equals(spanish(R.string.select_language)));
	}

	@Test
	public void chooseSpanishGoOnAndComeBackInSpanish() {
		WelcomeActivity welcome = logIn("welcome" + (++n) + "@example.com");
		chooseSpanish(welcome);
		welcome.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(TimerScreen.class.getName(), nextStarted().getComponent().getClassName());

		// the next visit loads the user (GetUser) and with it the saved language
		WelcomeActivity again = launch(WelcomeActivity.class);
		Spinner spinner = (Spinner) again.findViewById(R.id.spLanguage);
		TextView label = (TextView) again.findViewById(R.id.tvSelectLanguage);
		// Both must hold: the restored spinner position and the label already switched to Spanish.
		waitUntil(() -> spinner.getSelectedItemPosition() == 1
				&& label.getText().toString().equals(spanish(R.string.select_language)));
	}

	@Test
	public void unknownTokenReportsDifficultyAndClosesScreen() {
		// The welcome screen reads this static preferences object; the stored token is one the
		// backend does not know.
		SplashActivity.myPrefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SplashActivity.myPrefs.edit().putString("emailId", "gone@example.com").putString("tokenId", "1-Gone|999-2").commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.difficulty_message), shadowOf(d).getMessage().toString());
		// Pressing the dialog's only button is what lets the screen finish.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(welcome::isFinishing);
	}

	@Test
	public void resumeDoesNotWaitForTheCountryLookup() throws Exception {
		SplashActivity.myPrefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SplashActivity.myPrefs.edit().putString("emailId", "slow@example.com").putString("tokenId", "1-Slow|998-2").commit();
		UserInfo.getInstance().setCountryId(0);
		WelcomeActivity welcome;
		// The socket listens but never accepts, so a connection can be queued while no request is
		// ever answered; the call hangs until it times out.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("garden.service.url", "http://127.0.0.1:" + silent.getLocalPort());
			long start = System.currentTimeMillis();
			welcome = launch(WelcomeActivity.class); // country id still unset: the screen asks the server for it
			// Launch has to return well before the request could finish, so resume must not block
			// on the lookup.
			assertTrue("the screen waited for the server", System.currentTimeMillis() - start < 30000);
		} finally {
			// In finally, so the real backend url comes back even if the timing check fails.
			System.setProperty("garden.service.url", backend.baseUrl());
		}
		// The lookup that never gets an answer still ends up reported as a difficulty.
		assertEquals(welcome.getString(R.string.difficulty_message), nextDialogMessage());
	}

	@Test
	public void helpShowsSpanishPageAndHandsVideoToViewer() throws Exception {
		WelcomeActivity welcome = logIn("welcome" + (++n) + "@example.com");
		chooseSpanish(welcome);
		welcome.findViewById(R.id.imgBtnHelp).performClick();
		Intent help = nextStarted();
		HelpAndVideo page = launch(help);
		NonLeakingWebView web = (NonLeakingWebView) page.findViewById(R.id.webView);
		// In Spanish the help page is the sp_-prefixed file under the assets folder.
		assertEquals("file:///android_asset/sp_Welcome.htm", shadowOf(web).getLastLoadedUrl());
		// open throws if the asset is absent, so this proves the loaded page exists.
		page.getAssets().open("sp_Welcome.htm").close();

		page.findViewById(R.id.imgBtnPlay).performClick();
		Intent video = nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// The play button hands the help intent's videoUrl extra to an outside viewer as
		// ACTION_VIEW data.
		assertEquals(help.getStringExtra("videoUrl"), video.getDataString());
	}
}
