/*
 * Stand-in for com.google.android.maps.GeoPoint of Google's maps add-on, which no registry serves.
 * Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

/** A point on the earth in microdegrees (degrees * 1E6). */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
