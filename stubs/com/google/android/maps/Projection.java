/*
 * Stand-in for com.google.android.maps.Projection of Google's maps add-on, which no registry
 * serves. Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between points and the MapView's pixels. The map centre is the view's centre and
 * the scale is linear: 256 * 2^zoom pixels for 360 degrees, the same in both directions.
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerMicrodegree() {
		return 256.0 * Math.pow(2, mapView.zoom) / 360E6;
	}

	/** Writes the pixel of in into out (a new Point when out is null) and returns it. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double scale = pixelsPerMicrodegree();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale);
		return out;
	}

	/** The point shown at pixel (x, y); the inverse of toPixels. */
	GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerMicrodegree();
		int lon = (int) Math.round(mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale);
		int lat = (int) Math.round(mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale);
		return new GeoPoint(lat, lon);
	}
}
