/*
 * Lets the user pick a point on a map and read back its postal code. onCreate places a single
 * marker at the last known GPS position, or at 0,0 if there is none, and starts a background
 * lookup. Tapping elsewhere moves the marker and looks up again. getAddress runs off the UI
 * thread: it reverse-geocodes the point, fills the zipCode and addressText fields and posts codes
 * to mHandler, which updates the label and shows the address on the main thread. The Done button
 * writes the last zipCode found into the timer selected by SplashActivity.from.
 */
package com.quasania.garden.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quasania.garden.LocationScreen;
import com.quasania.garden.R;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.demo.DemoLocation;
import com.quasania.garden.model.demo.DemoUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GetLocationActivity extends MapActivity {
	private MapView mapView;
	private MapController mapController;

	private Button imgBtnCancel, imgBtnDone;
	private MapLocation selectedMapLocation;
	MyItemizedOverlay itemizedOverlay;
	private ArrayList<MapLocation> mapLocations;
	private List<Overlay> overlays;
	public static Drawable marker;
	private Bitmap bubbleIcon, shadowIcon;
	private TextView tvZipCode;
	private String zipCode;
	private LocationManager locationManager;
	private ProgressDialog pDialog;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Created on the UI thread, so the background lookups post codes here to touch views: 0 shows
	 * the postal code, 1 shows the not-found message and 3 toasts the address.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("ZipCode = " + zipCode);
				tvZipCode.setText(getResources().getString(R.string.get_location_zip_code) + " " + zipCode);
				break;
			case 1:
				tvZipCode.setText(R.string.unable_to_find_location_message);
				break;
			case 3:
				if (addressText != null)
					Toast.makeText(GetLocationActivity.this, addressText, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
	private Location recentLoc;
	/**
	 * The current marker position in degrees. It stays 0.0, 0.0 when no GPS fix is known, and map
	 * taps change it.
	 */
	private double latPoint = 0.0, lngPoint = 0.0;
	private List<Address> myList = null;
	private Geocoder geocoder;
	String addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_layout);

		imgBtnCancel = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnDone = (Button) findViewById(R.id.imgBtnHeaderRight);
		tvZipCode = (TextView) findViewById(R.id.tvZipCode);
		mapView = (MapView) findViewById(R.id.mapView);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Fetching Current Location...");
		// Returns null when the GPS provider has no fix yet, which leaves the point at 0,0.
		recentLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (recentLoc != null) {
			latPoint = recentLoc.getLatitude();
			lngPoint = recentLoc.getLongitude();
		}
		geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		pDialog.show();
		// Geocoding can block on the network, so it runs on its own thread while the dialog is
		// shown.
		new Thread() {
			public void run() {
				getAddress(latPoint, lngPoint);
				pDialog.dismiss();
			};
		}.start();

		mapController = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(true);
		mapView.setTraffic(true);
		mapController.setZoom(17);
		overlays = mapView.getOverlays();
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		overlays.add(myLocationOverlay);

		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();

		// When the overlay gets its first fix, the map centres on it, but the marker stays at the
		// last-known point.
		myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				mapController.setZoom(17);
				mapController.animateTo(myLocationOverlay.getMyLocation());
			}
		});

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		marker = getResources().getDrawable(R.drawable.bubble);
		// The bubble's pixel size sets the tap target used by getHitMapLocation.
		bubbleIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.bubble);
		shadowIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.shadow);

		itemizedOverlay = new MyItemizedOverlay(marker, this) {
			@Override
			public boolean onTap(final GeoPoint p, MapView mapView) {
				// Non-null only when the tap falls on the bubble of the current marker.
				selectedMapLocation = getHitMapLocation(mapView, p);
				if (selectedMapLocation != null) {
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@Tapped on balloon");
					pDialog.show();
					new Thread() {
						public void run() {
							// The map stores microdegrees, so 37422006 / 1E6 gives 37.422006. A
							// tap on the bubble looks up the same point again without moving it.
							getAddress(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
							super.run();
							pDialog.dismiss();
						}
					}.start();
				} else {
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@Tapped on map");

					// A tap off the bubble moves the point there and replaces the only marker.
					latPoint = p.getLatitudeE6() / 1E6;
					lngPoint = p.getLongitudeE6() / 1E6;
					itemizedOverlay.clearOverlay();
					itemizedOverlay.addOverlay(new OverlayItem(p, "Title", "Description"));
					pDialog.show();
					new Thread() {
						public void run() {
							getAddress(latPoint, lngPoint);
							super.run();
							pDialog.dismiss();
						}
					}.start();

					mapView.invalidate();
				}
				return super.onTap(p, mapView);
			}
		};
		overlays.add(itemizedOverlay);

		// Degrees to microdegrees: 37.422006 * 1E6 gives 37422006; with no fix, the marker sits at
		// 0,0.
		GeoPoint p = new GeoPoint((int) (latPoint * 1E6), (int) (lngPoint * 1E6));

		itemizedOverlay.addOverlay(new OverlayItem(p, "Title", "Description"));
		mapView.invalidate();

		imgBtnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		imgBtnDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A code is saved only if it is not blank: to the user's timer when SplashActivity.from
				// is 1, to the demo timer when it is 2. Otherwise the screen just closes.
				if (zipCode != null && zipCode.trim().length() > 0) {
					if (SplashActivity.from == 1) {
						// The one index timerId selects the entry in both the timer info list and
						// the timer vector.
						LocationScreen.shouldRefresh = true;
						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setTimerZipCode(zipCode);
						UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setLocation(zipCode);

					} else if (SplashActivity.from == 2) {
						DemoLocation.shouldRefresh = true;
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).setTimerZipCode(zipCode);
						DemoUserInfo.getInstance().getVecTimers().get(DemoLocation.timerId).setLocation(zipCode);
					}

				}
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GPS and compass stop while the screen is not shown, and start again in onResume.
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	/**
	 * gets the selected MapLocation from map view
	 * 
	 * @param mapView
	 * @param tapPoint
	 * @return selected MapLocation
	 */
	private MapLocation getHitMapLocation(MapView mapView, GeoPoint tapPoint) {
		// Track which MapLocation was hit...if any
		MapLocation hitMapLocation = null;
		// The target is a rectangle as wide and tall as the bubble, with its bottom edge centred
		// on the marker's pixel. For a 40x60 bubble at pixel (100,200), it spans x 80 to 120 and y
		// 140 to 200.
		RectF hitTestRect = new RectF();
		Point screenCoords = new Point();
		Iterator<MapLocation> iterator = getMapLocations().iterator();
		while (iterator.hasNext()) {
			MapLocation testLocation = iterator.next();
			mapView.getProjection().toPixels(testLocation.getPoint(), screenCoords);
			hitTestRect.set(-bubbleIcon.getWidth() / 2, -bubbleIcon.getHeight(), bubbleIcon.getWidth() / 2, 0);
			hitTestRect.offset(screenCoords.x, screenCoords.y);
			// screenCoords is reused for the tap after the rectangle has been offset.
			mapView.getProjection().toPixels(tapPoint, screenCoords);
			if (hitTestRect.contains(screenCoords.x, screenCoords.y)) {
				hitMapLocation = testLocation;
				break;
			}
		}
		return hitMapLocation;
	}

	/**
	 * returns mapLocations
	 * 
	 * @return
	 */
	public List<MapLocation> getMapLocations() {
		// The list is rebuilt on each call from latPoint and lngPoint, so the hit test covers only
		// the current marker.
		mapLocations = new ArrayList<MapLocation>();
		if (mapLocations != null) {
			mapLocations.add(new MapLocation("Title", "Description", (int) (latPoint * 1E6), (int) (lngPoint * 1E6)));
		}
		return mapLocations;
	}

	/**
	 * 
	 * fetches address (city, country, street, etc.) from latitude and longitude
	 * 
	 * @param lat
	 *            latitude of current location
	 * @param lon
	 *            longitude of current location
	 * @return address
	 */
	private String getAddress(double lat, double lon) {

		// Reset on each call, so a point without an address keeps no code from the point before.
		// The return value and message 3 both read addressText.
		addressText = "";
		zipCode = null;
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		try {
			// Asks for at most one result; a failing geocoder service throws, and the catch below
			// posts code 1.
			List<Address> addresses = geoCoder.getFromLocation(lat, lon, 1);
			if (addresses.size() > 0) {
				// getMaxAddressLineIndex is inclusive and is -1 for an address without lines, in
				// which case the loop does not run.
				for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {

					addressText += addresses.get(0).getAddressLine(i) + "\n";
					// Read from the same first address on each pass, so the value does not change
					// within the loop.
					zipCode = addresses.get(0).getPostalCode();

				}
				// A null or blank postal code counts as not found.
				if (zipCode != null && zipCode.trim().length() > 0)
					mHandler.sendEmptyMessage(0);
				else
					mHandler.sendEmptyMessage(1);

			} else
				mHandler.sendEmptyMessage(1);
			// Posted after code 0 or 1, so the address toast follows the label update.
			mHandler.sendEmptyMessage(3);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}

		return addressText;
	}

}
