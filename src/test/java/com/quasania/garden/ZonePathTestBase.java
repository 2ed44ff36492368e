package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.model.UserInfo;

import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The way to a timer's zones shared by the zone and schedule tests: a registered user signed in
 * as the log-in screen leaves it, the welcome screen, the timer list, then a timer's location and
 * features up to its zones.
 */
abstract class ZonePathTestBase extends AppTestBase {

	protected String token;

	@After
	public void forgetUser() {
		UserInfo.setUserInfo(null);
		LocationScreen.timerId = 0;
		ZoneInformation.shouldRefresh = false;
		Schedule.shouldRefresh = false;
	}

	/** A new user with these timers, signed in; returns the loaded timer list. */
	protected TimerScreen signIn(int timers, int countryId) {
		token = signIn("d" + System.nanoTime() + "@example.com", timers, countryId);
		launch(WelcomeActivity.class).findViewById(R.id.imgBtnHeaderRight).performClick();
		TimerScreen list = launch(nextStarted());
		ListView lv = (ListView) list.findViewById(R.id.lvTimers);
		waitUntil(() -> lv.getAdapter().getCount() == timers);
		return list;
	}

	/** From the timer list: the timer's zip code (US), then its programs and zones, to its zones. */
	protected ActivityController<ZoneInformation> openZones(TimerScreen list, int timer, String zip, int programs,
			int zones) {
		ListView lv = (ListView) list.findViewById(R.id.lvTimers);
		lv.performItemClick(null, timer, timer);
		LocationScreen location = launch(nextStarted());
		((EditText) location.findViewById(R.id.etZipCode)).setText(zip);
		location.findViewById(R.id.imgBtnHeaderRight).performClick();
		TimerFeatures features = launch(nextStarted());
		((Spinner) features.findViewById(R.id.spPrograms)).setSelection(programs - 1);
		((Spinner) features.findViewById(R.id.spZones)).setSelection(zones - 1);
		features.findViewById(R.id.imgBtnHeaderRight).performClick();
		return start(nextStarted());
	}

	/** Waits for the app's next message dialog (not a progress dialog), presses Ok, returns its message. */
	protected static String answer() {
		AlertDialog d = nextAlertDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		Button b = d.getButton(AlertDialog.BUTTON_NEUTRAL);
		(b.getVisibility() == View.VISIBLE ? b : d.getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
		waitUntil(() -> true);
		return message;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a type list from the zone screen, ticks a row and saves, then is back on the zone screen. */
	protected static void pickType(ActivityController<? extends Activity> c, int button, int row) {
		c.get().findViewById(button).performClick();
		TypeScreen type = launch(nextStarted());
		ListView lv = (ListView) type.findViewById(R.id.lvType);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.cbType).performClick();
		type.findViewById(R.id.imgBtnHeaderRight).performClick();
		c.pause().resume();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The zones of the user's timer as the backend keeps them. */
	protected List<ZoneOE> savedZones(int timer) throws Exception {
		return new DCLSprinklerTimesService().GetTimers(token, token, "usertoken").get(timer).getZones();
	}
}
