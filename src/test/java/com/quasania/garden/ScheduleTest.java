/*
 * Tests the schedule screen, reached through zone information and the summary, and the adjustments
 * screen opened from it. On opening, the schedule shows messages in dialogs, each answer() call
 * taking one. It then lists minutes per zone for the shown month and the checked program. shown()
 * reads those minutes from the list's adapter, and minutesA takes the expected value from the
 * backend's saved schedule. Month buttons wrap around the year, and a 50 % adjustment must scale
 * the minutes by 1.5 once the schedule screen resumes.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.ScheduleResult;
import com.quasania.garden.communication.ScheduleResultMonth;
import com.quasania.garden.model.UserInfo;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs D5 and D6: the watering schedule by month and program, and per-zone adjustments. */
public class ScheduleTest extends ZonePathTestBase {

	/**
	 * DateFormatSymbols.getMonths returns thirteen entries, so only the first twelve are kept;
	 * index 0 is January, matching Calendar.MONTH.
	 */
	private static final List<String> MONTHS = Arrays.asList(new DateFormatSymbols(Locale.US).getMonths())
			.subList(0, 12);

	@Test
	public void scheduleByMonthAndProgram() throws Exception {
		ActivityController<ZoneInformation> c = openZones(signIn(2, 1), 1, "90210", 2, 2);
		pickType(c, R.id.btnPlantType, 4);
		c.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		SummaryScreen summary = launch(nextStarted());
		summary.findViewById(R.id.imgBtnHeaderRight).performClick();
		Schedule schedule = launch(nextStarted());
		// the California message goes by the zip of the timer scheduled (the second), not the first's
		assertEquals(schedule.getString(R.string.schedule_screen_message_one), answer());
		assertEquals(schedule.getString(R.string.schedule_screen_message_two), answer());
		assertEquals(schedule.getString(R.string.schedule_screen_message_three), answer());

		int month = Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(MONTHS.get(month), text(schedule, R.id.tvScheduleMonth));
		// The saved schedule of the second timer (index 1), the one scheduled here, is fetched
		// straight from the service to compare with the screen; it holds one entry per month.
		Vector<ScheduleResultMonth> saved = new DCLSprinklerTimesService().GetSchedule(token,
				UserInfo.getInstance().getArrTimerInfo().get(1).getTimerId(), null);
		assertEquals(12, saved.size());
		// Two zones are listed: the first shows its program-A minutes and the second shows 0, e.g.
		// "12 0" when the backend computed 12.
		assertEquals(minutesA(saved, month) + " 0", shown(schedule));
		RadioGroup programs = (RadioGroup) schedule.findViewById(R.id.rgPrograms);
		// Only the buttons for the timer's programs are visible; the third one is gone here.
		assertEquals(View.GONE, programs.getChildAt(2).getVisibility());
		programs.check(1);
		assertEquals("0 0", shown(schedule));

		programs.check(0);
		schedule.findViewById(R.id.btScheduleNextMonth).performClick();
		// The month index wraps modulo 12, e.g. next from December (11) gives January (0).
		assertEquals(MONTHS.get((month + 1) % 12), text(schedule, R.id.tvScheduleMonth));
		assertEquals(minutesA(saved, (month + 1) % 12) + " 0", shown(schedule));
		schedule.findViewById(R.id.btSchedulePrevMonth).performClick();
		schedule.findViewById(R.id.btSchedulePrevMonth).performClick();
		// Two steps back from month + 1 land on month − 1, written as (month + 11) % 12 so January
		// (0) goes to December (11) without a negative index.
		assertEquals(MONTHS.get((month + 11) % 12), text(schedule, R.id.tvScheduleMonth));
	}

	@Test
	public void adjustmentChangesTheSchedule() {
		signIn(1, 1);
		ActivityController<ZoneInformation> zone = start(new Intent(app(), ZoneInformation.class));
		pickType(zone, R.id.btnPlantType, 4);
		zone.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		nextStarted();
		ActivityController<Schedule> c = start(new Intent(app(), Schedule.class));
		Schedule schedule = c.get();
		answer();
		answer();
		int before = Integer.parseInt(shown(schedule));
		schedule.findViewById(R.id.btScheduleAdjustment).performClick();
		// Pausing the schedule screen here is what lets its later resume reload the list the test
		// waits for.
		c.pause();
		Adjustments adjust = launch(nextStarted());
		assertEquals(adjust.getString(R.string.adjustment_message), answer());
		Spinner percent = (Spinner) ((ListView) adjust.findViewById(R.id.lvAdjustments)).getChildAt(0)
				.findViewById(R.id.spPercentage);
		assertEquals("0 %", percent.getSelectedItem());
		// Position 5 must be saved as 50 % on the backend; the list starts at "0 %".
		percent.setSelection(5);
		waitUntil(() -> true);
		adjust.findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(adjust::isFinishing);
		int zoneId = UserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneId();
		assertEquals(50, backend.adjustmentOf(zoneId));

		ListView lv = (ListView) schedule.findViewById(R.id.lvSchedule);
		// Holding the old adapter lets the wait detect when the resumed screen has built a new
		// list from the adjusted schedule.
		Object old = lv.getAdapter();
		c.resume();
		waitUntil(() -> lv.getAdapter() != old);
		// A 50 % increase is 1.5 times the earlier minutes, rounded, e.g. 13 becomes 19.5, rounded
		// to 20.
		assertEquals(Math.round(before * 1.5), Integer.parseInt(shown(schedule)));
	}

	@Test
	public void canadianTimerGetsNoCaliforniaMessage() {
		// Only two opening messages are expected for this timer; afterwards the latest dialog must
		// be closed and the screen still open.
		signIn(1, 2);
		Schedule schedule = launch(Schedule.class);
		assertEquals(schedule.getString(R.string.schedule_screen_message_one), answer());
		assertEquals(schedule.getString(R.string.schedule_screen_message_two), answer());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(schedule.isFinishing());
	}

	@Test
	public void programMissingFromTheMonthShowsNoZones() {
		signIn(1, 1);
		// the list still counts two programs; the backend's timer has one, so its months list only A
		UserInfo.getInstance().getArrTimerInfo().get(0).setNumberOfPrograms(2);
		Schedule schedule = launch(Schedule.class);
		answer();
		answer();
		assertEquals("0", shown(schedule));
		((RadioGroup) schedule.findViewById(R.id.rgPrograms)).check(1);
		// The checked program has no entry in the month, so the list has no rows and nothing is
		// joined.
		assertEquals("", shown(schedule));
	}

	/** The first zone's minutes in program A, as the backend computed them. */
	private static String minutesA(Vector<ScheduleResultMonth> months, int month) {
		return ((ScheduleResult) months.get(month).getProgramCollection().get(0)).getZones().get(0).getZoneMinutes();
	}

	/** The minutes the schedule list shows for each zone, in order. */
	private static String shown(Schedule schedule) {
		ListView lv = (ListView) schedule.findViewById(R.id.lvSchedule);
		// The adapter is set only once the schedule has loaded, so reading waits for it first.
		waitUntil(() -> lv.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		// Each row's view is built from the adapter rather than taken from the ListView, so rows
		// off screen are counted too; values are joined with single spaces, e.g. "12 0".
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(i == 0 ? "" : " ")
					.append(text(lv.getAdapter().getView(i, null, lv), R.id.tvScheduleListZoneMinutes));
		return sb.toString();
	}
}
