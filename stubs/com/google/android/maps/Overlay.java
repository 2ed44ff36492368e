/*
 * Stand-in for com.google.android.maps.Overlay of Google's maps add-on, which no registry serves.
 * Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may answer taps on it. */
public abstract class Overlay {

	/** Draws this overlay; MapView calls it from onDraw. Draws nothing here. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when this overlay handled the tap, which then reaches no overlay below. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
