/*
 * Tests buying more timers from the timer list. buyTen signs in a user with one timer, opens the
 * purchase screen from the add button and picks spinner position 5, which a paid purchase turns
 * into ten new timers, raising the backend count from 1 to 11. A tap while the store reports
 * nothing paid must add nothing. A stale token or a missing network must show the matching error
 * and leave the count at 1.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.bill.sprinkler.BillingService;
import com.quasania.garden.model.UserInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Job C3: buying more timers through the store, from the timer list. */
public class PurchaseTimerTest extends TimerListTestBase {

	/**
	 * Kept as a controller so the list can be resumed after the purchase screen finishes; resuming
	 * makes the list reload to the new count.
	 */
	private ActivityController<TimerScreen> list;

	/** The purchase screen opened from the list of a user with one timer, ten timers chosen. */
	private PurchaseTimer buyTen() {
		signIn(1, 1);
		list = timerList(1);
		list.get().findViewById(R.id.btnAddTimer).performClick();
		PurchaseTimer p = this.<PurchaseTimer>follow(list).get();
		((Spinner) p.findViewById(R.id.spQuantity)).setSelection(5);
		return p;
	}

	@Test
	public void buyTenTimers() {
		PurchaseTimer p = buyTen();
		p.findViewById(R.id.btnPurchase).performClick();
		waitUntil(() -> true);
		assertEquals(1, backend.timerCount(email));

		// From here the store reports the purchase as paid; the unpaid tap above had to leave the
		// count at 1.
		BillingService.setPaidForTests(true);
		p.findViewById(R.id.btnPurchase).performClick();
		AlertDialog done = dialogSaying(p.getString(R.string.timers_purchased_successfully));
		assertEquals(11, backend.timerCount(email));
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(p::isFinishing);
		list.resume();
		waitUntil(() -> rows(list.get()).getAdapter().getCount() == 11 && !progressShowing());
	}

	@Test
	public void failedPurchaseIsReported() {
		PurchaseTimer p = buyTen();
		BillingService.setPaidForTests(true);
		// The backend does not know this token, so the purchase call fails and the time-out
		// message must show without a progress dialog left open.
		UserInfo.getInstance().setTokenId("stale-token");
		p.findViewById(R.id.btnPurchase).performClick();
		dialogSaying(p.getString(R.string.connection_time_out_message));
		assertFalse(progressShowing());

		network(p, false);
		p.findViewById(R.id.btnPurchase).performClick();
		dialogSaying(p.getString(R.string.network_message));
		assertEquals(1, backend.timerCount(email));
		assertFalse(messages().contains(p.getString(R.string.timers_purchased_successfully)));
	}
}
