package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.UserInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job C7: a timer's programs, start times, zones and watering restriction. */
public class TimerFeaturesTest extends TimerListTestBase {

	/** From the list, the first timer's zip code, then its features screen. */
	private TimerFeatures features() {
		signIn(1, 1);
		ActivityController<LocationScreen> location = openTimer(timerList(1), 0);
		((EditText) location.get().findViewById(R.id.etZipCode)).setText("90210");
		location.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		return this.<TimerFeatures>follow(location).get();
	}

	/** Chooses the count n in a spinner that lists 1, 2, 3... */
	private static void choose(Activity a, int spinner, int n) {
		((Spinner) a.findViewById(spinner)).setSelection(n - 1);
		waitUntil(() -> true);
	}

	private String savedFeatures() throws Exception {
		TimerOE t = saved().get(0);
		return t.getProgram() + " programs, " + t.getStartTime() + " start times, " + t.getZones().size() + " zones, "
				+ (t.getIsWaterRestrictionEnabled() ? "restricted to " + t.getWaterRestrictionValue() + " days" : "no restriction");
	}

	/** The session token is not written to the log by the save (logs are reset before it). */
	private void tokenNotLogged() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Garden Scheduler"))
			assertFalse(item.msg, item.msg.contains(token));
	}

	@Test
	public void featuresAreSaved() throws Exception {
		TimerFeatures f = features();
		choose(f, R.id.spPrograms, 3);
		choose(f, R.id.spStartTimes, 2);
		choose(f, R.id.spZones, 4);
		choose(f, R.id.spYes, 3);
		f.findViewById(R.id.cbYes).performClick();
		assertFalse(((CheckBox) f.findViewById(R.id.cbNo)).isChecked());
		ShadowLog.reset();
		f.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(ZoneInformation.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("3 programs, 2 start times, 4 zones, restricted to 3 days", savedFeatures());
		tokenNotLogged();
	}

	@Test
	public void oneDayWarningAndFailures() {
		TimerFeatures f = features();
		choose(f, R.id.spYes, 3);
		ShadowDialog.reset();
		choose(f, R.id.spYes, 1);
		dialogSaying(f.getString(R.string.one_day_validation_message));

		network(f, false);
		f.findViewById(R.id.imgBtnHeaderRight).performClick();
		dialogSaying(f.getString(R.string.network_message));
		network(f, true);
		choose(f, R.id.spZones, 3);
		UserInfo.getInstance().setTokenId("stale-token");
		f.findViewById(R.id.imgBtnHeaderRight).performClick();
		dialogSaying(f.getString(R.string.connection_time_out_message));
		assertFalse(progressShowing());
		// the timer keeps the one zone it has on the backend
		assertEquals(1, UserInfo.getInstance().getArrTimerInfo().get(0).getNumberOfZones());
	}

	@Test
	public void failedEditKeepsTheSavedFeatures() {
		signIn(1, 1);
		openTimer(timerList(1), 0);
		ActivityController<SummaryScreen> summary = open(new Intent(app(), SummaryScreen.class));
		summary.pause();
		EditTimerFeatures e = this.<EditTimerFeatures>open(new Intent(app(), EditTimerFeatures.class)).get();
		choose(e, R.id.spZones, 3);
		UserInfo.getInstance().setTokenId("stale-token");
		e.findViewById(R.id.imgBtnHeaderRight).performClick();
		dialogSaying(e.getString(R.string.connection_time_out_message));
		e.findViewById(R.id.imgBtnHeaderLeft).performClick();
		summary.resume();
		// the header and the timer's one saved zone, not three zones of which two don't exist
		assertEquals(2, ((ListView) summary.get().findViewById(R.id.lvZones)).getAdapter().getCount());
	}

	@Test
	public void editTimerFeatures() throws Exception {
		signIn(1, 1);
		openTimer(timerList(1), 0);
		// the summary screen opens Edit Timer Features for the timer chosen in the list
		EditTimerFeatures e = this.<EditTimerFeatures>open(new Intent(app(), EditTimerFeatures.class)).get();
		choose(e, R.id.spPrograms, 2);
		choose(e, R.id.spStartTimes, 3);
		choose(e, R.id.spZones, 2);
		choose(e, R.id.spYes, 5);
		e.findViewById(R.id.cbYes).performClick();
		ShadowLog.reset();
		e.findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(e::isFinishing);
		assertEquals("2 programs, 3 start times, 2 zones, restricted to 5 days", savedFeatures());
		tokenNotLogged();
	}
}
