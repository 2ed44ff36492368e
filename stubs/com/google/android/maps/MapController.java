/*
 * Stand-in for com.google.android.maps.MapController of Google's maps add-on, which no registry
 * serves. Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. animateTo jumps to the point at once. */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
