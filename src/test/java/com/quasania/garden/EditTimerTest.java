/*
 * Drives the edit-timers screen: a drag reorders rows, a dialog renames one and the header button
 * saves; the second test saves once with the network off and once with a replaced token.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job C4: reordering and renaming timers from the timer list, and saving. */
public class EditTimerTest extends TimerListTestBase {

	private ActivityController<TimerScreen> list;

	/**
	 * Keeps the timer list controller in a field so a test can resume the list after the edit
	 * screen closes.
	 */
	private EditTimer editTimers() {
		signIn(3, 1);
		list = timerList(3);
		list.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		return this.<EditTimer>follow(list).get();
	}

	/** Drags a row by its grabber onto another row. */
	private static void drag(ListView lv, int from, int to) {
		// Waits until both rows are laid out as children; child indices equal adapter positions
		// only while the list shows its top.
		waitUntil(() -> lv.getChildCount() > Math.max(from, to));
		float y0 = (lv.getChildAt(from).getTop() + lv.getChildAt(from).getBottom()) / 2f;
		float y1 = (lv.getChildAt(to).getTop() + lv.getChildAt(to).getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		// An x of 5 keeps every touch at the rows' left edge, where the grabber is; the gesture
		// goes from the centre of row from to the centre of row to.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 5, y1, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5, y1, 0));
	}

	@Test
	public void reorderRenameAndSave() throws Exception {
		EditTimer e = editTimers();
		ListView lv = (ListView) e.findViewById(R.id.lvTimers);
		drag(lv, 0, 2);
		// A fresh view for position 0 from the adapter; its edit icon opens the rename dialog.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivEditTimer).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.etNewName)).setText("Front lawn");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !rename.isShowing());
		e.findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(e::isFinishing);

		List<String> titles = new ArrayList<String>();
		for (TimerOE t : saved())
			titles.add(t.getTimerTitle());
		// With rows Timer 1, 2, 3, dragging 0 to 2 gives Timer 2, 3, 1, and the rename turns Timer
		// 2 into Front lawn.
		assertEquals(Arrays.asList("Front lawn", "Timer 3", "Timer 1"), titles);
		list.resume();
		View first = rows(list.get()).getAdapter().getView(0, null, rows(list.get()));
		assertEquals("Front lawn", ((TextView) first.findViewById(R.id.tvTimerTitle)).getText().toString());
	}

	@Test
	public void failedSaveIsReported() {
		EditTimer e = editTimers();
		network(e, false);
		e.findViewById(R.id.imgBtnHeaderRight).performClick();
		dialogSaying(e.getString(R.string.network_message));

		network(e, true);
		// A token other than the one signIn stored, so the save gets the time-out message instead
		// of the network one.
		UserInfo.getInstance().setTokenId("stale-token");
		e.findViewById(R.id.imgBtnHeaderRight).performClick();
		dialogSaying(e.getString(R.string.connection_time_out_message));
		// the screen stays open under the dialog until its Ok
		assertFalse(e.isFinishing());
	}
}
