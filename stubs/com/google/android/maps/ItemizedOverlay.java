/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of Google's maps add-on, which no registry
 * serves. Only what model/MyItemizedOverlay and model/GetLocationActivity use.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Overlay of markers. A subclass supplies the items through size and createItem and calls
 * populate whenever they change; each item is drawn with the default marker at its point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Point pixel = new Point();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the point drawn at. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again from createItem. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
