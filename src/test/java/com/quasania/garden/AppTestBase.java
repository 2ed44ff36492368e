package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

/**
 * Shared ground for the screen tests: the backend stand-in on loopback with the app's
 * service setting pointed at it, and the host's part of running screens (waiting for the
 * app's worker threads, idling the main looper, following started activities).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendStandIn backend;

	@BeforeClass
	public static void startBackend() {
		if (backend == null) {
			backend = BackendStandIn.start(0);
		}
		System.setProperty("garden.service.url", backend.baseUrl());
		System.setProperty("garden.social.url", backend.baseUrl());
	}

	/**
	 * The geocoder answers the one address placed at the fed location; a test names it in
	 * {@code @Config(shadows = ...)} (the app makes a new Geocoder for each lookup).
	 */
	@Implements(Geocoder.class)
	public static class AddressAtFix {
		public static Address address;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			List<Address> found = new ArrayList<Address>();
			if (address != null && address.getLatitude() == lat && address.getLongitude() == lon)
				found.add(address);
			return found;
		}
	}

	/** The device's last GPS fix at this place, and the one address the geocoder finds there. */
	protected static void placeFix(double lat, double lon, String addressLine, String postalCode) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		AddressAtFix.address = new Address(Locale.US);
		AddressAtFix.address.setLatitude(lat);
		AddressAtFix.address.setLongitude(lon);
		AddressAtFix.address.setAddressLine(0, addressLine);
		AddressAtFix.address.setPostalCode(postalCode);
	}

	@After
	public void clearStatics() {
		SplashActivity.myPrefs = null;
		AddressAtFix.address = null;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new user on the backend with these timers, signed in as the log-in screen leaves it (prefs
	 * and UserInfo); returns the token.
	 */
	protected static String signIn(String email, int timers, int countryId) {
		String token = backend.addUser("Ann", email, "secret1", countryId);
		backend.addTimers(email, timers);
		SplashActivity.myPrefs = app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SplashActivity.myPrefs.edit().putString("emailId", email).putString("tokenId", token).commit();
		UserInfo.setUserInfo(null);
		UserInfo.getInstance().setTokenId(token);
		UserInfo.getInstance().setCountryId(countryId);
		return token;
	}

	/** A new user on the backend, logged in on the log-in screen; returns the welcome screen it opens. */
	protected static WelcomeActivity logIn(String email) {
		backend.addUser("Ann", email, "secret1", 1);
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		return launch(nextStarted());
	}

	/** Idles the main looper until the condition holds, giving worker threads time to post. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent nextStarted() {
		final Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Launches the activity the intent names, as the system does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T launch(Class<T> c) {
		return launch(new Intent(app(), c));
	}

	/** Waits for the next alert dialog the app shows, past any progress dialog, and returns it. */
	protected static AlertDialog nextAlertDialog() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the next alert dialog the app shows and returns its message. */
	protected static String nextDialogMessage() {
		AlertDialog d = nextAlertDialog();
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.dismiss();
		ShadowDialog.reset();
		return message;
	}

	/** Picks a picture in the zone screen's gallery; the media store has it at path (null: no file). */
	protected static void pickFromGallery(Activity zone, String path) {
		MediaStandIn.path = path;
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		zone.findViewById(R.id.imgBtnCamera).performClick();
		zone.findViewById(R.id.btnGallery).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(zone).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/** The device's media store: every picture it is asked about is the file at path. */
	public static class MediaStandIn extends ContentProvider {
		public static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
