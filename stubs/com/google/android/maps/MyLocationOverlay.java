/*
 * Stand-in for com.google.android.maps.MyLocationOverlay of Google's maps add-on, which no
 * registry serves. Only what model/GetLocationActivity uses. Fixes come from the platform
 * LocationManager.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Overlay marking the device's position. enableMyLocation asks the GPS and network providers for
 * updates on the main thread; each fix becomes the current position and redraws the map.
 */
public class MyLocationOverlay extends Overlay {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Point pixel = new Point();
	/** The latest fix, or null before the first one. */
	private Location lastFix;
	/** Runnables waiting for the first fix. */
	private final ArrayList<Runnable> firstFixRunnables = new ArrayList<Runnable>();

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastFix = location;
			ArrayList<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
			for (Runnable r : waiting)
				r.run();
			mapView.invalidate();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		paint.setColor(Color.BLUE);
	}

	/** Accepted and ignored: this stand-in draws no compass. */
	public void enableCompass() {
	}

	/** Accepted and ignored: this stand-in draws no compass. */
	public void disableCompass() {
	}

	/** Stops taking fixes. */
	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/** Starts taking fixes, beginning with the providers' last known one. */
	public void enableMyLocation() {
		takeLastKnownFix();
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider))
				locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
		}
	}

	/**
	 * Runs r at once, on the calling thread, when a fix is already known (here or as a provider's
	 * last known location); otherwise on the main thread when the first fix arrives.
	 */
	public void runOnFirstFix(Runnable r) {
		takeLastKnownFix();
		if (lastFix != null)
			r.run();
		else
			firstFixRunnables.add(r);
	}

	/** The latest fix in microdegrees, or null before the first one. */
	public GeoPoint getMyLocation() {
		if (lastFix == null)
			return null;
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	/** Before the first fix, takes a provider's last known location as the current position. */
	private void takeLastKnownFix() {
		for (int i = 0; lastFix == null && i < PROVIDERS.length; i++) {
			if (locationManager.getAllProviders().contains(PROVIDERS[i]))
				lastFix = locationManager.getLastKnownLocation(PROVIDERS[i]);
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint p = getMyLocation();
		if (p == null)
			return;
		mapView.getProjection().toPixels(p, pixel);
		canvas.drawCircle(pixel.x, pixel.y, 8, paint);
	}
}
