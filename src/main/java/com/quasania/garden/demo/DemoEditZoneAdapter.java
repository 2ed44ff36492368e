/*
 * Supplies zone thumbnails with names for a list view. Each row shows the image cached under its
 * URL in the static DemoCopyZoneGalleryAdapter.bitmapCache, or a 100x100 default when it is
 * missing. An unselected frame is drawn over the image, or a selected frame for the row at
 * DemoEditZoneInfo.zoneSelected. Only position 0 is enabled. The constructor decodes and scales
 * the shared images once; getView reuses row views through Holder and keeps the current image in
 * the shared bitmap field.
 */
package com.quasania.garden.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.GardenImageLoader;
import com.quasania.garden.model.demo.DemoCopyZoneGalleryAdapter;

import java.util.ArrayList;

public class DemoEditZoneAdapter extends BaseAdapter {

	ArrayList<String> zoneImageUrls;
	ArrayList<String> zoneNames;
	Context context;
	LayoutInflater lInflater;
	boolean isMultiChoiceEnabled = false;
	/**
	 * Holds the image that getView most recently chose for a row. The loader callback also writes
	 * to it, so its value is shared across all rows.
	 */
	Bitmap bitmap = null;
	RelativeLayout.LayoutParams lParams;
	RelativeLayout.LayoutParams lParamsUnSelected;
	Bitmap defaultZoneImage;
	Paint rectPaint;
	Bitmap bmpSelected;
	Bitmap bmpChecked;
	private Bitmap bmpUnselected;

	public DemoEditZoneAdapter(Context con,
			ArrayList<String> zoneImageUrls,
			ArrayList<String> zoneNames) {
		this.zoneImageUrls = zoneImageUrls;
		this.zoneNames = zoneNames;
		this.context = con;

		// The default image and the two frames are scaled to 100x100, so overlay, which sizes its
		// result to the frame, covers the whole thumbnail.
		defaultZoneImage = CopyZoneAdapter.decodeRaw(con, R.drawable.default_zone);
		defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100,
				100, true);
		if (lInflater == null) {
			lInflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Selected or focused rows get 120x120; all other rows get 100x100.
		lParams = new RelativeLayout.LayoutParams(120, 120);
		lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);
		rectPaint = new Paint();
		rectPaint.setAlpha(100);
		bmpChecked = CopyZoneAdapter.decodeRaw(con, R.drawable.checked);
		bmpSelected = CopyZoneAdapter.decodeRaw(con, R.drawable.selected);
		bmpUnselected = CopyZoneAdapter.decodeRaw(con, R.drawable.unfocused);
		bmpUnselected = Bitmap.createScaledBitmap(bmpUnselected, 100, 100, true);
		bmpSelected = Bitmap.createScaledBitmap(bmpSelected, 100, 100, true);
	}

	public void setMultiChoiceEnabled(boolean isMultiChoiceEnabled) {
		this.isMultiChoiceEnabled = isMultiChoiceEnabled;
	}

	@Override
	public int getCount() {
		return zoneImageUrls.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Only the first zone can be picked; every other position reports itself as disabled to
		// the list.
		if (position == 0)
			return true;
		else
			return false;
	}

	@Override
	public Object getItem(int position) {
		return zoneImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = lInflater.inflate(R.layout.copy_zone_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.ivCopyZontItem);
			holder.tv = (TextView) convertView
					.findViewById(R.id.tvCopyZoneItem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null URL, or a URL with no cached image, falls back to the default image.
		final String imageUrl = zoneImageUrls.get(position);

		if (imageUrl != null && DemoCopyZoneGalleryAdapter.bitmapCache.get(imageUrl) != null)
			bitmap = DemoCopyZoneGalleryAdapter.bitmapCache.get(imageUrl);
		else
			bitmap = defaultZoneImage;

		// In this branch the callback scales the loaded image to 100x100 and caches it under the
		// URL. It does this only when the URL matches this row, ignoring case, and nothing is
		// cached for it yet, so a later getView finds the image in the cache.
		if (bitmap == null)
			GardenImageLoader.getInstance(context).setImage(imageUrl,
					holder.iv, true, null,
					new GardenImageLoader.OnBitmapCompleteListener() {
						@Override
						public void onBitmapComplete(final String url,
								final Bitmap bmp) {
							if (url.equalsIgnoreCase(imageUrl)
									&& !DemoCopyZoneGalleryAdapter.bitmapCache.containsKey(imageUrl)) {
								final Bitmap bitmap = Bitmap
										.createScaledBitmap(bmp, 100, 100, true);
								DemoCopyZoneGalleryAdapter.bitmapCache.put(imageUrl, bitmap);
								DemoEditZoneAdapter.this.bitmap = bitmap;
							}
						}
					});
		else
			holder.iv.setImageBitmap(overlay(bitmap, bmpUnselected));

		// For the row at DemoEditZoneInfo.zoneSelected, the selected overlay replaces the unselected
		// one drawn above.
		if (DemoEditZoneInfo.zoneSelected == position)
			holder.iv.setImageBitmap(overlay(bitmap, bmpSelected));

		// Both branches use FIT_XY; only the size changes with the row's selected or focused
		// state.
		if (convertView.isSelected() || convertView.isFocused()) {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParams);
		} else {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParamsUnSelected);
		}
		// zoneNames must have at least as many entries as zoneImageUrls, because getCount is taken
		// from the URL list.
		holder.tv.setText(zoneNames.get(position));

		return convertView;
	}

	static class Holder {
		ImageView iv;
		TextView tv;
	}

	/**
	 * Draws overlayBmp over bmp into a new bitmap the size of overlayBmp. If either one is null,
	 * bmp is returned unchanged.
	 */
	private Bitmap overlay(Bitmap bmp, Bitmap overlayBmp) {
		// The result has the overlay's size and bmp's config. Both images are drawn at the origin,
		// so any part of bmp beyond the overlay's bounds is cut off.
		if (bmp != null && overlayBmp != null) {
			Bitmap bmOverlay = Bitmap.createBitmap(overlayBmp.getWidth(),
					overlayBmp.getHeight(), bmp.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmp, new Matrix(), null);
			canvas.drawBitmap(overlayBmp, new Matrix(), null);
			return bmOverlay;
		}
		return bmp;
	}

	/**
	 * Returns a same-size copy drawn through rectPaint, whose alpha of 100 out of 255 makes the
	 * copy semi-transparent; a null bmp comes back as null.
	 */
	private Bitmap dullBitmap(Bitmap bmp) {
		if (bmp != null) {
			Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(),
					bmp.getHeight(), bmp.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmp, new Matrix(), rectPaint);
			return bmOverlay;
		}
		return bmp;
	}
}
