/*
 * Shows one framed image tile and one name per zone in a gallery, reading from parallel lists of
 * image URLs and names. getView looks the bitmap up in a static cache. Entries starting with
 * "Zone" are seeded with a scaled default image. Other misses go to GardenImageLoader, whose
 * listener stores a 100x100 copy in the cache. Cached images are drawn under an unfocused frame.
 * The row matching DemoZoneInformation.zoneSelected gets the selected frame instead, and rows are
 * sized 120 or 100 pixels by selection or focus.
 */
package com.quasania.garden.model.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.demo.DemoZoneInformation;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.GardenImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DemoCopyZoneGalleryAdapter extends BaseAdapter {

	ArrayList<String> zoneImageUrls;
	ArrayList<String> zoneNames;
	LayoutInflater lInflater;
	RelativeLayout.LayoutParams lParams;
	RelativeLayout.LayoutParams lParamsUnSelected;
	Bitmap bmpChecked;
	Bitmap bmpSelected;
	private Bitmap bmpUnselected;
	boolean isMultiChoiceEnabled = false;
	Paint rectPaint;
	Context context;
	/**
	 * Keyed by image URL, and static, so every adapter instance and any other class share it;
	 * nothing in this class removes entries.
	 */
	public static HashMap<String, Bitmap> bitmapCache=new HashMap<String, Bitmap>();
	Bitmap defaultZoneImage;
	/**
	 * Reset at the start of each getView, then holds that row's cache hit; the load listener also
	 * writes it, so it holds whichever happened last.
	 */
	Bitmap bitmap=null;
	public DemoCopyZoneGalleryAdapter(Context context,
			ArrayList<String> zoneImageUrls,ArrayList<String>zoneNames) {
		super();

		this.zoneImageUrls = zoneImageUrls;
		this.zoneNames=zoneNames;
		this.context=context;
		defaultZoneImage=CopyZoneAdapter.decodeRaw(context, R.drawable.default_zone);
		defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100, 100, true);
		if (lInflater == null)
			lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 120x120 for a selected or focused row, 100x100 otherwise; each instance is shared by all
		// rows' ImageViews.
		lParams = new RelativeLayout.LayoutParams(120, 120);
		lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);
		rectPaint = new Paint();
		rectPaint.setAlpha(100);

		bmpChecked = CopyZoneAdapter.decodeRaw(context, R.drawable.checked);
		bmpSelected = CopyZoneAdapter.decodeRaw(context, R.drawable.selected);
		bmpUnselected = CopyZoneAdapter.decodeRaw(context, R.drawable.unfocused);
		
		// Both frames are scaled to 100x100, so overlay produces tiles of that size.
		bmpUnselected = Bitmap.createScaledBitmap(bmpUnselected, 100, 100,
				true);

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
	public Object getItem(int position) {
		return zoneImageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position == 0) {
			return true;
		}
		return false;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		bitmap=null;
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = lInflater.inflate(R.layout.copy_zone_item, null);
			holder.iv = (ImageView) view.findViewById(R.id.ivCopyZontItem);
			holder.tv = (TextView) view.findViewById(R.id.tvCopyZoneItem);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Load the zone images
		final String imageUrl = zoneImageUrls.get(position);
		/**
		 * Put the default zone image in the bitmap cache for entries
		 * starting with "Zone".
		 **/
		if (imageUrl.startsWith("Zone") && bitmapCache.get(imageUrl) == null) {
			bitmapCache.put(imageUrl, defaultZoneImage);
		}
		Log.v("Adapter", "URL === " + imageUrl + " Bitmap " + bitmap);
		// Any hit, including the seeded default, skips the loader and is framed with the unfocused
		// overlay.
		bitmap = bitmapCache.get(imageUrl);
		if (bitmap == null) {
			// On a miss the loader is handed holder.iv, and the listener only caches a scaled copy
			// for a case-insensitive URL match not yet cached, so the framed tile appears on a
			// later getView of this row.
			GardenImageLoader.getInstance(context).setImage(imageUrl,
					holder.iv, true, null,
					new GardenImageLoader.OnBitmapCompleteListener() {

						@Override
						public void onBitmapComplete(String url, Bitmap bmp) {
							if (url.equalsIgnoreCase(imageUrl)) {
								if (!bitmapCache.containsKey(imageUrl)) {
									Bitmap bitmap=Bitmap.createScaledBitmap(bmp, 100, 100, true);
									bitmapCache.put(imageUrl,bitmap);
									DemoCopyZoneGalleryAdapter.this.bitmap = bitmap;
								}
							}
						}
					});
		} else {
			holder.iv.setImageBitmap(overlay(bitmap, bmpUnselected));
		}
		// Replaces the unfocused frame set above with the selected frame for the chosen zone.
		if(DemoZoneInformation.zoneSelected == position) {
			holder.iv.setImageBitmap(overlay(bitmap, bmpSelected));
		}
		
		if (view.isSelected() || view.isFocused()) {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParams);
		} else {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParamsUnSelected);
		}
		holder.tv.setText(zoneNames.get(position));
		return view;
	}

	/**
	 * Creates a canvas the size of overlayBmp in bmp's pixel config and draws bmp, then
	 * overlayBmp, at the top-left, so a larger bmp is cropped: a 100x100 image under a 100x100
	 * frame gives a 100x100 tile. If either bitmap is null, bmp is returned unchanged.
	 */
	private Bitmap overlay(Bitmap bmp, Bitmap overlayBmp) {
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
	 * Returns a same-sized copy drawn through rectPaint, whose alpha of 100 out of 255 leaves the
	 * pixels at about 39% opacity; null is returned unchanged.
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

	/**
	 * Kept in each row's tag so recycled rows skip findViewById.
	 */
	static class Holder {
		ImageView iv;
		TextView tv;

	}
}
