/*
 * Runs the demo from its summary through picking a zone's four types, Calculate and the monthly
 * schedule, then a percentage adjustment. Minutes are checked against values worked out by hand
 * from the backend's factors. After the test resetDemoState runs, and DemoSchedule.shouldRefresh
 * is cleared as well, since that helper does not cover it.
 */
package com.quasania.garden.demo;

import static com.quasania.garden.demo.DemoWalkTest.back;
import static com.quasania.garden.demo.DemoWalkTest.open;
import static com.quasania.garden.demo.DemoWalkTest.pickType;
import static com.quasania.garden.demo.DemoWalkTest.startDemo;
import static com.quasania.garden.demo.DemoWalkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.quasania.garden.AppTestBase;
import com.quasania.garden.R;
import com.quasania.garden.communication.ScheduleResultMonth;

/** Job E3: the demo schedule from the backend stand-in, its months and programs, and adjustments. */
public class DemoScheduleTest extends AppTestBase {

	@After
	public void resetDemo() {
		DemoWalkTest.resetDemoState();
		DemoSchedule.shouldRefresh = false;
	}

	/** Presses the dialog now showing. */
	private static AlertDialog press(int button) {
		// Waits for a showing dialog, so a closed one left from an earlier step is not pressed.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		waitUntil(() -> true);
		return d;
	}

	/**
	 * Reads the minutes of the first zone row for the month and program shown.
	 */
	private static String minutes(DemoSchedule s) {
		ListView list = (ListView) s.findViewById(R.id.lvSchedule);
		return text(list.getAdapter().getView(0, null, list), R.id.tvScheduleListZoneMinutes);
	}

	/** Month buttons until the month is shown (the schedule opens on the current month). */
	private static void showMonth(DemoSchedule s, String month) {
		// At most twelve presses cover every month; the check after the loop fails if the month
		// never appeared.
		for (int i = 0; i < 12 && !month.equals(text(s, R.id.tvScheduleMonth)); i++)
			s.findViewById(R.id.btScheduleNextMonth).performClick();
		assertEquals(month, text(s, R.id.tvScheduleMonth));
	}

	@Test
	public void calculateFreezesThenBrowseAndAdjust() {
		startDemo();
		// the zone's four types, picked by name on the zone screen the summary's zone row opens
		ActivityController<DemoSummaryScreen> summaryController = open(new Intent(app(), DemoSummaryScreen.class));
		DemoSummaryScreen summary = summaryController.get();
		ListView zones = (ListView) summary.findViewById(R.id.lvZones);
		// Position 1 is the first zone, because position 0 is the timer header row.
		zones.performItemClick(null, 1, zones.getItemIdAtPosition(1));
		ActivityController<DemoEditZoneInfo> ec = open(nextStarted());
		// Row positions 4, 2, 0 and 1 give the four names checked below.
		pickType(ec.get(), R.id.btnPlantType, 4);
		pickType(ec.get(), R.id.btnSoilType, 2);
		pickType(ec.get(), R.id.btnSprinklerType, 0);
		pickType(ec.get(), R.id.btnSunShadeType, 1);
		DemoEditZoneInfo zone = back(ec);
		assertEquals("Annual Flowers, Clay, Sprays, Partial Shade", text(zone, R.id.btnPlantType) + ", "
				+ text(zone, R.id.btnSoilType) + ", " + text(zone, R.id.btnSprinklerType) + ", " + text(zone, R.id.btnSunShadeType));
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		back(summaryController);
		summary.findViewById(R.id.imgBtnHeaderRight).performClick();
		// Calculate first asks to confirm that the choices will be frozen. The neutral button
		// accepts and stores valuesFreezed and the plant ID, which is 1 for Annual Flowers.
		AlertDialog confirm = press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
				.startsWith("In this version selections cannot be changed"));
		SharedPreferences prefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		assertEquals("yes", prefs.getString("valuesFreezed", ""));
		assertEquals(1, prefs.getInt("plantId", 0));

		ActivityController<DemoSchedule> sc = open(nextStarted());
		DemoSchedule s = sc.get();
		// The schedule opens with one dialog to dismiss, then shows the rain advice.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(nextDialogMessage().contains("If you are expecting Rain, turn your Timer to \"off\" mode."));

		String[] months = { "January", "February", "March", "April", "May", "June", "July", "August",
				"September", "October", "November", "December" };
		String now = months[new GregorianCalendar().get(Calendar.MONTH)];
		// The schedule starts on the current calendar month, whichever month it is when the test
		// runs.
		waitUntil(() -> now.equals(text(s, R.id.tvScheduleMonth)));
		// stand-in: Annual Flowers 25 min x Clay 0.8 x Sprays 1.0 x Partial Shade 0.75 x July's 1.0
		// over 4 start times = 3.75, so 4 min, program A only
		showMonth(s, "July");
		assertEquals("4", minutes(s));
		showMonth(s, "December");
		// Next from December wraps to January, and Previous goes back to December.
		s.findViewById(R.id.btScheduleNextMonth).performClick();
		assertEquals("January", text(s, R.id.tvScheduleMonth));
		s.findViewById(R.id.btSchedulePrevMonth).performClick();
		assertEquals("December", text(s, R.id.tvScheduleMonth));
		RadioGroup programs = (RadioGroup) s.findViewById(R.id.rgPrograms);
		// Only program A gets minutes, so B reads 0 in December; A is selected again before
		// adjusting.
		assertEquals(View.GONE, programs.getChildAt(2).getVisibility());
		programs.check(1);
		assertEquals("0", minutes(s));
		programs.check(0);

		s.findViewById(R.id.btScheduleAdjustment).performClick();
		DemoAdjustments adjustments = launch(nextStarted());
		assertEquals(adjustments.getString(R.string.adjustment_message), nextDialogMessage());
		ListView rows = (ListView) adjustments.findViewById(R.id.lvAdjustments);
		// Populating the list creates the row views, so the first row's percentage spinner can be
		// set; position 5 is stored as an adjustment of 50.
		shadowOf(rows).populateItems();
		((Spinner) rows.getChildAt(0).findViewById(R.id.spPercentage)).setSelection(5, false);
		waitUntil(() -> true);
		adjustments.findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(adjustments::isFinishing);
		assertEquals(50, prefs.getInt("adjustment", 0));

		// Keeping the old result lets the wait tell a reloaded schedule from the one already
		// shown.
		Vector<ScheduleResultMonth> before = s.result;
		back(sc);
		// reloaded: the new schedule's progress dialog is gone
		waitUntil(() -> s.result != before && !ShadowDialog.getLatestDialog().isShowing());
		// 3.75 x 150% = 5.6
		showMonth(s, "July");
		// 3.75 x 1.5 = 5.625 shows as 6, just as 3.75 showed as 4.
		assertEquals("6", minutes(s));
	}
}
