/*
 * Stand-in for com.google.android.maps.MapView of Google's maps add-on, which no registry serves.
 * Only what model/GetLocationActivity uses. It shows no map tiles: a plain background with the
 * overlays drawn over it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view with a centre, a zoom level and a list of overlays. A tap (a touch released where it
 * went down) becomes the GeoPoint under it, offered to the overlays from the top one down until
 * one handles it.
 */
public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final int touchSlop;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	/** Accepted and ignored: this stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** Accepted and ignored: this stand-in has no satellite images. */
	public void setSatellite(boolean on) {
	}

	/** Accepted and ignored: this stand-in has no traffic data. */
	public void setTraffic(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this))
						break;
				}
			}
			break;
		}
		return true;
	}
}
