/*
 * Sets up a timer through the zone screen and then checks the summary that follows. The timer has
 * zip 10001, 2 programs and 2 zones, with a plant type picked for the first zone only. The test
 * then checks the summary's header texts and zone rows and the header taps that lead to the
 * location and features editors. A zone is edited and saved while the summary is paused, and after
 * resume its row shows the new sprinkler type.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job D4: the timer's summary, and editing its location, features or a zone from it. */
public class SummaryScreenTest extends ZonePathTestBase {

	@Test
	public void reviewSummaryAndEditFromIt() throws Exception {
		ActivityController<ZoneInformation> zones = openZones(signIn(1, 1), 0, "10001", 2, 2);
		pickType(zones, R.id.btnPlantType, 0);
		zones.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		ActivityController<SummaryScreen> c = start(nextStarted());
		SummaryScreen summary = c.get();
		assertEquals("Timer 1", text(summary, R.id.tvTimerName));
		assertEquals(summary.getString(R.string.zip_code_with_space) + " 10001", text(summary, R.id.tvZipCode));
		assertEquals("2 " + summary.getString(R.string.programs), text(summary, R.id.tvTimerPrograms));
		assertEquals("2 " + summary.getString(R.string.zones), text(summary, R.id.tvTimerZones));
		ListView lv = (ListView) summary.findViewById(R.id.lvZones);
		// Row 1 is the first zone, which got a plant type; row 2, the second zone, got none, so
		// its plant type block is hidden.
		assertEquals(summary.getString(R.string.grass_normal_water), text(row(lv, 1), R.id.tvPlantType));
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.rlPlantType).getVisibility());

		// The header row has two tap areas, one opening the location editor and one opening the
		// features editor.
		row(lv, 0).findViewById(R.id.tempLayout).performClick();
		assertEquals(EditLocation.class.getName(), nextStarted().getComponent().getClassName());
		row(lv, 0).findViewById(R.id.tempLayout1).performClick();
		assertEquals(EditTimerFeatures.class.getName(), nextStarted().getComponent().getClassName());

		// List position 2 is the second zone, so the editor receives zone id 1: the position less
		// the header row.
		lv.performItemClick(null, 2, lv.getItemIdAtPosition(2));
		Intent edit = nextStarted();
		assertEquals(1, edit.getIntExtra("selectedZoneId", -1));
		// Paused as the system would when the editor covers it; the resume below makes it show the
		// saved change.
		c.pause();
		ActivityController<EditZoneInfo> e = start(edit);
		pickType(e, R.id.btnSprinklerType, 0);
		// an emptied name gives the zone its default title; a key other than back keeps the screen
		e.get().findViewById(R.id.imgBtnEditZoneName).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		e.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(e.get().isFinishing());
		e.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(e.get()::isFinishing);
		// Index 1 is the edited second zone; its title is the default because the name was
		// emptied.
		assertEquals(5, (int) savedZones(0).get(1).getSprinklerID());
		assertEquals("Zone 2", savedZones(0).get(1).getZoneTitle());
		c.resume();
		// The row is built afresh after resume, so it shows the sprinkler type saved by the
		// editor.
		assertEquals(summary.getString(R.string.sprays), text(row(lv, 2), R.id.tvSprinklerType));
	}

	/** Row p of the summary list: 0 is the timer's header, then one row per zone. */
	private static View row(ListView lv, int p) {
		// Passing no view to reuse makes the adapter build a new row from its current data on each
		// call.
		return lv.getAdapter().getView(p, null, lv);
	}
}
