package com.quasania.garden.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map overlay showing a list of markers, all drawn with one marker image whose bottom centre sits
 * on the item's point.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable defaultMarker, Context ctx) {
		super(boundCenterBottom(defaultMarker));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	public void clearOverlay() {
		items.clear();
		populate();
	}
}
