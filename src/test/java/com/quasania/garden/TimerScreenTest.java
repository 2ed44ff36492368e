/*
 * Signs in a user with three timers and sets the backend's days left for timers 2 and 3, then
 * checks the list's expiry marks and what tapping each row does. A timer that is not expiring
 * opens its location screen. The expiring one offers renewal or later, and the expired one asks
 * for renewal. BillingService's test flag makes the store purchase succeed, and a stale token
 * makes the backend refuse the renewal.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bill.sprinkler.BillingService;
import com.quasania.garden.model.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs C1 and C2: the timer list with its expiry marks, opening a timer and renewing it. */
public class TimerScreenTest extends TimerListTestBase {

	/** Timer 1 runs a year, timer 2 expires in 10 days, timer 3 expired 2 days ago. */
	private ActivityController<TimerScreen> listWithExpiringTimers() {
		signIn(3, 1);
		// Timer numbers here count from 1, while list rows and saved() indexes count from 0.
		backend.setDaysLeft(email, 2, 10);
		backend.setDaysLeft(email, 3, -2);
		return timerList(3);
	}

	private static String row(ListView lv, int i) {
		View row = lv.getAdapter().getView(i, null, lv);
		// Joins the title and the visible marks, for example "Timer 2 expiring" or "Timer 3
		// expired".
		return ((TextView) row.findViewById(R.id.tvTimerTitle)).getText()
				+ (row.findViewById(R.id.ivIsExpiring).getVisibility() == View.VISIBLE ? " expiring" : "")
				+ (row.findViewById(R.id.ivExpired).getVisibility() == View.VISIBLE ? " expired" : "");
	}

	private static AlertDialog tap(ActivityController<TimerScreen> list, int i, String message) {
		// The row position doubles as the item id.
		rows(list.get()).performItemClick(null, i, i);
		return dialogSaying(message);
	}

	@Test
	public void listShowsExpiryMarks() {
		ListView lv = rows(listWithExpiringTimers().get());
		assertEquals(Arrays.asList("Timer 1", "Timer 2 expiring", "Timer 3 expired"),
				Arrays.asList(row(lv, 0), row(lv, 1), row(lv, 2)));
	}

	@Test
	public void renewThroughStore() throws Exception {
		ActivityController<TimerScreen> list = listWithExpiringTimers();
		tap(list, 1, "Your timer is going to expire in 10 days").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		// saved() reads the backend, and index 1 is Timer 2.
		assertEquals("10", saved().get(1).getTimerDescription());

		// Without this flag the purchase is not completed as paid.
		BillingService.setPaidForTests(true);
		tap(list, 2, "Your timer has expired").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogSaying(list.get().getString(R.string.timer_upgraded));
		ListView lv = rows(list.get());
		// The renewal is done once the expired mark is gone and no progress dialog is showing;
		// only then is the backend read.
		waitUntil(() -> row(lv, 2).equals("Timer 3") && !progressShowing());
		assertEquals("999", saved().get(2).getTimerDescription());
	}

	@Test
	public void openTimerOrRenewLater() {
		ActivityController<TimerScreen> list = listWithExpiringTimers();
		// Row 0 opens straight away, with the timer's row index as selectedTimerId.
		assertEquals(0, openTimer(list, 0).get().getIntent().getIntExtra("selectedTimerId", -1));
		// follow paused the list, so it is resumed before it takes the next tap.
		list.resume();
		// Choosing later still opens the expiring timer, as the next line checks.
		tap(list, 1, "Your timer is going to expire in 10 days").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, follow(list).get().getIntent().getIntExtra("selectedTimerId", -1));
		list.resume();

		// a renewal the backend refuses is reported
		BillingService.setPaidForTests(true);
		UserInfo.getInstance().setTokenId("stale-token");
		tap(list, 2, "Your timer has expired").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogSaying(list.get().getString(R.string.problem_in_upgrading_timer_message));
	}
}
