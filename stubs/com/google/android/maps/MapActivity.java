/*
 * Stand-in for com.google.android.maps.MapActivity of Google's maps add-on, which no registry
 * serves. Only what model/GetLocationActivity uses.
 */
package com.google.android.maps;

import android.app.Activity;

/** An Activity that shows a MapView. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
