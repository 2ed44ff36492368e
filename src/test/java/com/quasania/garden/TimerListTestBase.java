package com.quasania.garden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.widget.ListView;

import com.bill.sprinkler.BillingService;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The timer list of a registered user, signed in as the log-in and welcome screens leave it, and
 * the screens the user opens from it (jobs C1 to C7). Every screen opened here is paused and
 * destroyed after the test, so no purchase observer outlives it.
 */
abstract class TimerListTestBase extends AppTestBase {

	protected String email, token;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// a screen the test closed itself
			}
		}
		BillingService.setPaidForTests(false);
		UserInfo.setUserInfo(null);
		LocationScreen.timerId = 0;
		LocationScreen.shouldRefresh = false;
		TimerScreen.shouldRefresh = false;
		SplashActivity.from = 0;
	}

	/** A new user with these timers on the backend, signed in. */
	protected void signIn(int timers, int countryId) {
		email = "c" + System.nanoTime() + "@example.com";
		token = signIn(email, timers, countryId);
	}

	/** Goes from the welcome screen to the timer list and waits until it shows its rows. */
	protected ActivityController<TimerScreen> timerList(int rows) {
		ActivityController<WelcomeActivity> welcome = open(new Intent(app(), WelcomeActivity.class));
		welcome.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		ActivityController<TimerScreen> list = follow(welcome);
		waitUntil(() -> rows(list.get()).getAdapter().getCount() == rows && !progressShowing());
		return list;
	}

	protected static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.lvTimers);
	}

	/** Taps a timer of the list that is not expiring, and opens its location screen. */
	protected ActivityController<LocationScreen> openTimer(ActivityController<TimerScreen> list, int row) {
		rows(list.get()).performItemClick(null, row, row);
		return follow(list);
	}

	/** Opens the screen the intent names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			screens.add(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the next screen the app starts, pausing the one below as the system does. */
	protected <T extends Activity> ActivityController<T> follow(ActivityController<?> from) {
		Intent next = nextStarted();
		from.pause();
		return open(next);
	}

	/** Waits for a shown alert dialog with this message and returns it. */
	protected static AlertDialog dialogSaying(String message) {
		final AlertDialog[] found = new AlertDialog[1];
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The messages of all alert dialogs shown so far in this test, progress dialogs left out. */
	protected static List<String> messages() {
		List<String> list = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				list.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		}
		return list;
	}

	protected static boolean progressShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		}
		return false;
	}

	protected static void network(Activity a, boolean on) {
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED)
				: null);
	}

	/** The user's timers as the backend keeps them, in their order. */
	protected List<TimerOE> saved() throws Exception {
		return new DCLSprinklerTimesService().GetTimers(token, token, "usertoken");
	}
}
