/*
 * Exercises the timer location screens: a US zip code typed in, a Canadian province and city
 * picked from list dialogs, and a zip read off the map at a GPS fix, both on first setup and on
 * Edit Location. The geocoder shadow answers only the address placed with placeFix, so any other
 * point finds nothing. Failed saves must show the time-out message and leave the timer's stored
 * location as it was.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.GetLocationActivity;
import com.quasania.garden.model.UserInfo;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs C5 and C6: a timer's location by zip code, by Canadian province and city, or from the map. */
@Config(shadows = AppTestBase.AddressAtFix.class)
public class LocationTest extends TimerListTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void next(Activity a) {
		a.findViewById(R.id.imgBtnHeaderRight).performClick();
	}

	/** Picks an item from the list dialog the screen shows. */
	private static void pick(String item) {
		// Waits for a showing dialog that has a list, which tells a picker apart from a plain
		// message dialog.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		int i = 0;
		// Linear search by equals over the adapter's items; the item must be in the list.
		while (!item.equals(items.getItem(i)))
			i++;
		shadowOf(d).clickOnItem(i);
		// Waits until the click has closed the dialog, so the next step sees the screen under it.
		waitUntil(() -> !d.isShowing());
	}

	/** From a location screen, the map at the last GPS fix, whose address has this postal code (or none); then Done. */
	private void useMap(ActivityController<? extends Activity> from, String postalCode) {
		placeFix(38.8977, -77.0365, "Pennsylvania Avenue", postalCode);
		from.get().findViewById(R.id.btnCurrentLocation).performClick();
		GetLocationActivity map = this.<GetLocationActivity>follow(from).get();
		// The map's expected label: with no postal code it is the unable-to-find message,
		// otherwise the zip label, a space and the code, as in the label followed by " 20500".
		String shown = (postalCode == null) ? map.getString(R.string.unable_to_find_location_message)
				: map.getString(R.string.get_location_zip_code) + " " + postalCode;
		waitUntil(() -> shown.equals(text(map, R.id.tvZipCode)));
		next(map);
		// Back on the calling screen after Done, resumed as the system would.
		from.resume();
	}

	@Test
	public void usZipCode() throws Exception {
		signIn(1, 1);
		LocationScreen l = openTimer(timerList(1), 0).get();
		assertEquals(View.VISIBLE, l.findViewById(R.id.rlUS).getVisibility());
		EditText zip = (EditText) l.findViewById(R.id.etZipCode);
		// Six digits give the limits message, a lone space the empty-field message, and five
		// digits save and move on to the features screen.
		zip.setText("902101");
		next(l);
		dialogSaying(l.getString(R.string.enter_zip_code_with_limits));
		zip.setText(" ");
		next(l);
		dialogSaying(l.getString(R.string.enter_zip_code));
		zip.setText("90210");
		next(l);
		assertEquals(TimerFeatures.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("90210", saved().get(0).getLocation());
	}

	@Test
	public void zipEnteredAgainAfterAChangeIsSaved() throws Exception {
		signIn(1, 1);
		ActivityController<TimerScreen> list = timerList(1);
		LocationScreen first = openTimer(list, 0).get();
		((EditText) first.findViewById(R.id.etZipCode)).setText("90210");
		next(first);
		nextStarted();
		list.resume();
		// the timer opened again has 90210; the user changes it, comes back and enters 90210 again
		ActivityController<LocationScreen> l = openTimer(list, 0);
		EditText zip = (EditText) l.get().findViewById(R.id.etZipCode);
		zip.setText("10001");
		next(l.get());
		nextStarted();
		// Mimics returning from the features screen to this same screen instance without
		// rebuilding it.
		l.pause().resume();
		zip.setText("90210");
		next(l.get());
		nextStarted();
		// The second 90210 must be sent even though it matches what this timer held when it was
		// opened.
		assertEquals("90210", saved().get(0).getLocation());
	}

	@Test
	public void canadianProvinceAndCity() throws Exception {
		// Signing in with 2 rather than 1 as the second argument brings up the Canadian province
		// and city fields instead of the US zip field.
		signIn(1, 2);
		LocationScreen l = openTimer(timerList(1), 0).get();
		assertEquals(View.VISIBLE, l.findViewById(R.id.rlCanada).getVisibility());
		// A city asked for before a province, and Next with neither chosen, each get their own
		// message.
		l.findViewById(R.id.btnCity).performClick();
		dialogSaying(l.getString(R.string.select_state));
		next(l);
		dialogSaying(l.getString(R.string.select_state_or_city));
		l.findViewById(R.id.btnProvince).performClick();
		pick("Ontario");
		l.findViewById(R.id.btnCity).performClick();
		pick("Ottawa");
		next(l);
		assertEquals(TimerFeatures.class.getName(), nextStarted().getComponent().getClassName());
		TimerOE t = saved().get(0);
		assertEquals("Ontario, Ottawa", t.getStateName() + ", " + t.getCityName());
	}

	@Test
	public void failedCanadianSaveIsReported() {
		signIn(1, 2);
		openTimer(timerList(1), 0);
		// the summary screen opens Edit Location for the timer chosen in the list
		EditLocation e = this.<EditLocation>open(new Intent(app(), EditLocation.class)).get();
		e.findViewById(R.id.btnProvince).performClick();
		pick("Yukon");
		e.findViewById(R.id.btnCity).performClick();
		pick("Whitehorse");
		// Replaces the signed-in token, so the save fails with the time-out message.
		UserInfo.getInstance().setTokenId("stale-token");
		next(e);
		dialogSaying(e.getString(R.string.connection_time_out_message));
		// The failure must also take down any progress dialog and leave the timer's state name
		// unset.
		assertFalse(progressShowing());
		assertEquals(null, UserInfo.getInstance().getVecTimers().get(0).getStateName());
	}

	@Test
	public void failedZipSaveKeepsTheSavedZip() throws Exception {
		signIn(1, 1);
		LocationScreen l = openTimer(timerList(1), 0).get();
		((EditText) l.findViewById(R.id.etZipCode)).setText("90210");
		next(l);
		nextStarted();
		EditLocation e = this.<EditLocation>open(new Intent(app(), EditLocation.class)).get();
		((EditText) e.findViewById(R.id.etZipCode)).setText("10001");
		UserInfo.getInstance().setTokenId("stale-token");
		next(e);
		dialogSaying(e.getString(R.string.connection_time_out_message));
		// Leaves with the header's left button; the stored zip must still be the 90210 saved
		// before.
		e.findViewById(R.id.imgBtnHeaderLeft).performClick();
		assertEquals("90210", UserInfo.getInstance().getArrTimerInfo().get(0).getTimerZipCode());
	}

	@Test
	public void currentLocationFromMap() throws Exception {
		signIn(1, 1);
		ActivityController<LocationScreen> location = openTimer(timerList(1), 0);
		// a tapped point without an address gives no code, not the one of the point before; the map
		// left takes no more fixes
		placeFix(38.8977, -77.0365, "Pennsylvania Avenue", "20500");
		location.get().findViewById(R.id.btnCurrentLocation).performClick();
		ActivityController<GetLocationActivity> map = follow(location);
		waitUntil(() -> text(map.get(), R.id.tvZipCode).endsWith("20500"));
		View mapView = map.get().findViewById(R.id.mapView);
		// A tap at (5, 5) on the map picks a point the geocoder has no address for, so the label
		// turns to the unable-to-find message instead of keeping 20500.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		waitUntil(() -> map.get().getString(R.string.unable_to_find_location_message).equals(text(map.get(), R.id.tvZipCode)));
		next(map.get());
		// Once paused, the map must have dropped every location listener.
		map.pause();
		assertEquals(0, shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
		location.resume();
		assertEquals("", text(location.get(), R.id.etZipCode));
		// With no code from the map the zip field stays empty; with 20500 it is filled.
		useMap(location, null);
		assertEquals("", text(location.get(), R.id.etZipCode));
		useMap(location, "20500");
		assertEquals("20500", text(location.get(), R.id.etZipCode));

		// Edit Location takes a zip picked on the map as a change, and Save sends it
		ActivityController<EditLocation> edit = open(new Intent(app(), EditLocation.class));
		useMap(edit, "10001");
		assertEquals("10001", text(edit.get(), R.id.etZipCode));
		next(edit.get());
		// The save is done once the screen is finishing, so the backend's record can be read.
		waitUntil(edit.get()::isFinishing);
		assertEquals("10001", saved().get(0).getLocation());
	}
}
