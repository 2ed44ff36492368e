/*
 * Walks the demo from the start screen through location, timer features, zone types, rename, photo
 * and copy-zone to the summary, then edits location, features and a zone from the summary. Reverse
 * geocoding comes from AppTestBase's AddressAtFix shadow. The static helpers here are shared by
 * the other demo tests: resetting demo state, starting the demo, opening and bringing back
 * screens, reading text, picking a type and touching a view. The demo keeps its data in statics
 * such as DemoUserInfo and the gallery bitmap cache, and in the myPrefs preferences, so
 * resetDemoState must run after every test. Screens that stay open are held as ActivityController
 * so back can replay their return to the front.
 */
package com.quasania.garden.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quasania.garden.AppTestBase;
import com.quasania.garden.MainActivity;
import com.quasania.garden.R;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.model.GetLocationActivity;
import com.quasania.garden.model.demo.DemoCopyZoneGalleryAdapter;
import com.quasania.garden.model.demo.DemoUserInfo;

/** Jobs E1 and E2: walking the demo from the start screen, and editing it from its summary. */
@Config(shadows = AppTestBase.AddressAtFix.class)
public class DemoWalkTest extends AppTestBase {

	@After
	public void resetDemo() {
		resetDemoState();
	}

	static void resetDemoState() {
		// commit writes synchronously, so the next test starts from empty preferences.
		app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().clear().commit();
		// The welcome's Next sets from to 2; it and the other demo statics outlive each test.
		SplashActivity.from = 0;
		DemoUserInfo.setUserInfo(null);
		DemoLocation.timerId = 0;
		DemoLocation.shouldRefresh = false;
		DemoZoneInformation.shouldRefresh = false;
		DemoZoneInformation.zoneSelected = 0;
		DemoEditZoneInfo.fromZone = null;
		// The cache is keyed by zone title, such as Zone 1, so a photo cached in one test would
		// otherwise show in the next.
		DemoCopyZoneGalleryAdapter.bitmapCache.clear();
	}

	/** The start screen as the splash leaves it, then its lite button: the demo's welcome. */
	static DemoWelcomeActivity startDemo() {
		// The splash does not run here, so the preferences it would leave are set directly.
		SplashActivity.myPrefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		launch(MainActivity.class).findViewById(R.id.imgBtnLite).performClick();
		return launch(nextStarted());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, post-create, resume and visible. The controller is
			// returned so that back can later replay the screen's return.
			return Robolectric.buildActivity(c, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen comes back to the front when the one it opened closes. */
	static <T extends Activity> T back(ActivityController<T> c) {
		// Replays a covered screen coming back: pause and stop as another screen opens over it,
		// then restart, start and resume.
		T a = c.pause().stop().restart().start().resume().get();
		waitUntil(() -> true);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens a type list from its button, ticks the row's box and saves. */
	static void pickType(Activity from, int button, int row) {
		from.findViewById(button).performClick();
		DemoTypeScreen types = launch(nextStarted());
		ListView list = (ListView) types.findViewById(R.id.lvType);
		list.getAdapter().getView(row, null, list).findViewById(R.id.cbType).performClick();
		types.findViewById(R.id.imgBtnHeaderRight).performClick();
		// Saving a choice closes the type screen.
		assertTrue(types.isFinishing());
	}

	static void touch(View v) {
		// Only an ACTION_DOWN at (1, 1) is sent; the demo's spinners answer that touch alone with
		// the free-version dialog.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void walkFromCurrentLocationToSummary() {
		startDemo().findViewById(R.id.imgBtnHeaderRight).performClick();
		// The welcome's Next records 2 in SplashActivity.from.
		assertEquals(2, SplashActivity.from);
		ActivityController<DemoLocation> location = open(nextStarted());
		// A new demo timer starts with zip 94538.
		assertEquals("94538", text(location.get(), R.id.etZipCode));

		// current location: the last GPS fix, reverse-geocoded to its postal code
		placeFix(40.75, -73.99, "5th Avenue, New York", "10001");
		// placeFix sets a last GPS fix at these coordinates and the address the geocoder returns
		// there, with postal code 10001.
		location.get().findViewById(R.id.btnCurrentLocation).performClick();
		GetLocationActivity map = launch(nextStarted());
		String found = map.getString(R.string.get_location_zip_code) + " 10001";
		// The map shows the found code after its label and a space.
		waitUntil(() -> found.equals(text(map, R.id.tvZipCode)));
		map.findViewById(R.id.imgBtnHeaderRight).performClick();
		// Done returns the postal code, which the location screen shows once it comes back to the
		// front.
		assertEquals("10001", text(back(location), R.id.etZipCode));

		location.get().findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoTimerFeatures features = launch(nextStarted());
		((Spinner) features.findViewById(R.id.spPrograms)).setSelection(2);
		((Spinner) features.findViewById(R.id.spStartTimes)).setSelection(1);
		// Spinner positions are zero-based: position 2 is 3 programs and position 1 is 2 start
		// times, as the summary later shows.
		features.findViewById(R.id.imgBtnHeaderRight).performClick();
		ActivityController<DemoZoneInformation> zc = open(nextStarted());
		DemoZoneInformation zone = zc.get();

		pickType(zone, R.id.btnPlantType, 0);
		pickType(zone, R.id.btnSoilType, 1);
		pickType(zone, R.id.btnSprinklerType, 0);
		pickType(zone, R.id.btnSunShadeType, 0);
		// The zone screen is brought back to the front, and it then shows the four types just
		// picked.
		back(zc);
		assertEquals("Grass: Normal Water", text(zone, R.id.btnPlantType));
		assertEquals("Loam", text(zone, R.id.btnSoilType));
		assertEquals("Sprays", text(zone, R.id.btnSprinklerType));
		assertEquals("Full Sun", text(zone, R.id.btnSunShadeType));

		zone.findViewById(R.id.imgBtnEditZoneName).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.etNewName)).setText("Front Lawn");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals("Front Lawn", text(zone, R.id.tvZoneName));

		// photo: the camera's picture becomes the zone's image
		zone.findViewById(R.id.imgBtnCamera).performClick();
		assertEquals(View.VISIBLE, zone.findViewById(R.id.popup_window).getVisibility());
		zone.findViewById(R.id.btnCamera).performClick();
		Intent capture = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The tile image held before the photo is kept so the wait can tell when the cache entry
		// is replaced.
		Bitmap placeholder = DemoCopyZoneGalleryAdapter.bitmapCache.get("Zone 1");
		shadowOf(zone).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> DemoCopyZoneGalleryAdapter.bitmapCache.get("Zone 1") != placeholder);
		// The 300x200 picture is scaled to a height of 100 for the gallery.
		assertEquals(100, DemoCopyZoneGalleryAdapter.bitmapCache.get("Zone 1").getHeight());
		assertNotNull(DemoUserInfo.getInstance().getVecTimers().get(0).getZones().get(0).getZoneImage());
		// a picked image the media store holds no file for changes nothing
		pickFromGallery(zone, null);
		assertEquals(100, DemoCopyZoneGalleryAdapter.bitmapCache.get("Zone 1").getHeight());
		// Remove Image drops the zone's photo
		zone.findViewById(R.id.btnRemoveImage).performClick();
		// Remove Image clears the image stored on the demo's timer, not only the tile.
		assertNull(DemoUserInfo.getInstance().getVecTimers().get(0).getZones().get(0).getZoneImage());

		zone.findViewById(R.id.imgBtnCopyZone).performClick();
		Intent copy = nextStarted();
		// Copy Zone opens with the first zone's index, 0.
		assertEquals(0, copy.getIntExtra("zoneId", -1));
		launch(copy);
		assertTrue(nextDialogMessage().contains("the Copy Zones page allows you to copy one zone"));

		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoSummaryScreen summary = launch(nextStarted());
		assertEquals("Zip Code 10001", text(summary, R.id.tvZipCode));
		assertEquals("3 Programs", text(summary, R.id.tvTimerPrograms));
		assertEquals("2 Start Times", text(summary, R.id.tvTimerStartTimes));
		ListView zones = (ListView) summary.findViewById(R.id.lvZones);
		// Row 1 is the first zone, and its name line joins the default title and the new name.
		View row = zones.getAdapter().getView(1, null, zones);
		assertEquals("Zone 1 : Front Lawn", text(row, R.id.tvZoneName));
		assertEquals("Loam", text(row, R.id.tvSoilType));
	}

	@Test
	public void leavingTheWelcomeKeepsOneTimerWithOneZone() {
		// Leaving the welcome through its left button still leaves one timer with one zone in
		// DemoUserInfo.
		startDemo().findViewById(R.id.imgBtnHeaderLeft).performClick();
		assertEquals(1, DemoUserInfo.getInstance().getArrTimerInfo().size());
		assertEquals(1, DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().size());
	}

	@Test
	public void locationFeaturesAndSummaryRules() {
		startDemo().findViewById(R.id.btnSkip).performClick();
		ActivityController<DemoLocation> lc = open(nextStarted());
		DemoLocation location = lc.get();
		EditText zip = (EditText) location.findViewById(R.id.etZipCode);

		// no address at the fix: the map says so and Done keeps the zip
		location.findViewById(R.id.btnCurrentLocation).performClick();
		// No fix is placed in this test, so the map finds no address and Done leaves the zip at
		// 94538.
		GetLocationActivity map = launch(nextStarted());
		waitUntil(() -> map.getString(R.string.unable_to_find_location_message).equals(text(map, R.id.tvZipCode)));
		map.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals("94538", text(back(lc), R.id.etZipCode));

		// Six digits are refused with the length message and an empty field with the plain prompt;
		// a five-digit zip is stored as the timer's location.
		zip.setText("123456");
		location.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(location.getString(R.string.enter_zip_code_with_limits), nextDialogMessage());
		zip.setText("");
		location.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(location.getString(R.string.enter_zip_code), nextDialogMessage());
		zip.setText("30301");
		location.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals("30301", DemoUserInfo.getInstance().getVecTimers().get(0).getLocation());

		DemoTimerFeatures features = launch(nextStarted());
		// Even when not frozen, the demo refuses a change to the zone count.
		touch(features.findViewById(R.id.spZones));
		assertEquals(features.getString(R.string.free_version_limit), nextDialogMessage());

		// no types chosen yet: no schedule
		DemoSummaryScreen summary = launch(DemoSummaryScreen.class);
		// With no zone types chosen, the summary's Calculate shows the incomplete-zone message
		// instead of a schedule.
		summary.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(summary.getString(R.string.zone_feature_info_incomplete), nextDialogMessage());
	}

	@Test
	public void editLocationFeaturesAndZoneFromSummary() {
		startDemo();
		ActivityController<DemoSummaryScreen> sc = open(new Intent(app(), DemoSummaryScreen.class));
		DemoSummaryScreen summary = sc.get();
		ListView zones = (ListView) summary.findViewById(R.id.lvZones);
		// Row 0 is the timer header; its two parts open location editing and features editing.
		View header = zones.getAdapter().getView(0, null, zones);

		header.findViewById(R.id.tempLayout).performClick();
		DemoEditLocation editLocation = launch(nextStarted());
		EditText zip = (EditText) editLocation.findViewById(R.id.etZipCode);
		assertEquals("94538", zip.getText().toString());
		zip.setText("123456");
		editLocation.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(editLocation.getString(R.string.enter_zip_code_with_limits), nextDialogMessage());
		zip.setText("");
		editLocation.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(editLocation.getString(R.string.enter_zip_code), nextDialogMessage());
		zip.setText("30301");
		editLocation.findViewById(R.id.imgBtnHeaderRight).performClick();
		// A valid zip closes the edit screen, and the summary shows it on return.
		assertTrue(editLocation.isFinishing());
		assertEquals("Zip Code 30301", text(back(sc), R.id.tvZipCode));

		header.findViewById(R.id.tempLayout1).performClick();
		DemoEditTimerFeatures editFeatures = launch(nextStarted());
		touch(editFeatures.findViewById(R.id.spZones));
		assertEquals(editFeatures.getString(R.string.free_version_limit), nextDialogMessage());
		((Spinner) editFeatures.findViewById(R.id.spPrograms)).setSelection(3);
		((Spinner) editFeatures.findViewById(R.id.spStartTimes)).setSelection(5);
		// Positions 3 and 5 give 4 programs and 6 start times.
		editFeatures.findViewById(R.id.imgBtnHeaderRight).performClick();
		waitUntil(editFeatures::isFinishing);
		back(sc);
		assertEquals("4 Programs", text(summary, R.id.tvTimerPrograms));
		assertEquals("6 Start Times", text(summary, R.id.tvTimerStartTimes));

		zones.performItemClick(null, 1, zones.getItemIdAtPosition(1));
		Intent edit = nextStarted();
		assertEquals(0, edit.getIntExtra("selectedZoneId", -1));
		// fromZone holds the zone index as text.
		assertEquals("0", DemoEditZoneInfo.fromZone);
		ActivityController<DemoEditZoneInfo> ec = open(edit);
		DemoEditZoneInfo editZone = ec.get();
		// An unset soil type shows the select label with its padding and arrow.
		assertEquals("Select      >", text(editZone, R.id.btnSoilType));
		Gallery gallery = (Gallery) editZone.findViewById(R.id.gallery);
		assertEquals("Zone 1", text(gallery.getAdapter().getView(0, null, gallery), R.id.tvCopyZoneItem));
		pickType(editZone, R.id.btnSoilType, 2);
		assertEquals("Clay", text(back(ec), R.id.btnSoilType));
		editZone.findViewById(R.id.imgBtnHeaderRight).performClick();
		back(sc);
		// The saved soil type reaches the summary's zone row.
		assertEquals("Clay", text(zones.getAdapter().getView(1, null, zones), R.id.tvSoilType));
	}
}
