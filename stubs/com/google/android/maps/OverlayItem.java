/*
 * Stand-in for com.google.android.maps.OverlayItem of Google's maps add-on, which no registry
 * serves. Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

/** One marker of an ItemizedOverlay. */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	GeoPoint getPoint() {
		return point;
	}
}
