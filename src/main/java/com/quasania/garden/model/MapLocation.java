package com.quasania.garden.model;

import com.google.android.maps.GeoPoint;

/**
 * A named point on the map, used by GetLocationActivity to hit-test its marker.
 */
public class MapLocation {

	private final String name;
	private final String description;
	private final GeoPoint point;

	/** Latitude and longitude in microdegrees, e.g. 37422000 for 37.422. */
	public MapLocation(String name, String description, int latitudeE6, int longitudeE6) {
		this.name = name;
		this.description = description;
		point = new GeoPoint(latitudeE6, longitudeE6);
	}

	public GeoPoint getPoint() {
		return point;
	}
}
