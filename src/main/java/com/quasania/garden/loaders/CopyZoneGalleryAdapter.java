/*
 * Turns zone names and images into gallery tiles, and highlights with the selected frame the zone
 * whose position equals ZoneInformation.zoneSelected. Images come from CopyZoneAdapter's shared
 * static cache. On a miss, GardenImageLoader fills it through a listener that stores a 100x100
 * copy. Every getView call builds a new composite bitmap and reads the highlight again.
 */
package com.quasania.garden.loaders;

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
import com.quasania.garden.ZoneInformation;

import java.util.ArrayList;

public class CopyZoneGalleryAdapter extends BaseAdapter {

	/**
	 * Sets getCount and is indexed in step with zoneNames, so both lists must cover the same
	 * positions.
	 */
	ArrayList<String> zoneImageUrls;
	ArrayList<String> zoneNames;
	LayoutInflater lInflater;
	Bitmap defaultZoneImage;
	RelativeLayout.LayoutParams lParams;
	RelativeLayout.LayoutParams lParamsUnSelected;
	Context context;
	boolean isMultiChoiceEnabled = false;
	Bitmap bitmap = null;
	
	Bitmap bmpChecked;
	Bitmap bmpSelected;
	private Bitmap bmpUnselected;
	Paint rectPaint;

	public CopyZoneGalleryAdapter(Context context, ArrayList<String> zoneImageUrls, ArrayList<String> zoneNames) {
		this.zoneImageUrls = zoneImageUrls;
		this.zoneNames = zoneNames;
		this.context = context;
        defaultZoneImage = CopyZoneAdapter.decodeRaw(context, R.drawable.default_zone);
        defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100, 100, true);
		if (lInflater == null) {
			lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Selected or focused tiles are laid out at 120x120, the rest at 100x100.
		lParams = new RelativeLayout.LayoutParams(120, 120);
		lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);
		
		rectPaint = new Paint();
		rectPaint.setAlpha(100);
		
		bmpChecked  = CopyZoneAdapter.decodeRaw(context, R.drawable.checked);
		bmpSelected = CopyZoneAdapter.decodeRaw(context, R.drawable.selected);
		bmpUnselected = CopyZoneAdapter.decodeRaw(context, R.drawable.unfocused);
		
		bmpUnselected = Bitmap.createScaledBitmap(bmpUnselected, 100, 100, true);
		// Both frames are scaled to 100x100, the size that overlay gives every composite, so each
		// frame lines up with the cached image.
		bmpSelected = Bitmap.createScaledBitmap(bmpSelected, 100, 100, true);
		
	}
	
	public void setMultiChoiceEnabled(boolean isMultiChoiceEnabled)
	{
		this.isMultiChoiceEnabled = isMultiChoiceEnabled;
	}

	public int getCount() {
		return zoneImageUrls.size();
	}

	public Object getItem(int position) {
		return zoneImageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		bitmap = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = lInflater.inflate(R.layout.copy_zone_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivCopyZontItem);
			holder.tv = (TextView) convertView.findViewById(R.id.tvCopyZoneItem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

        final String imageUrl = zoneImageUrls.get(position);
        
        // Keys that start with "Zone" get the default image in the shared cache and skip the
        // loader.
        if(imageUrl.startsWith("Zone")) {
            if(CopyZoneAdapter.bitmapCache.get(imageUrl) == null) {
                CopyZoneAdapter.bitmapCache.put(imageUrl, defaultZoneImage);
            }
        }

        Log.v("Adapter", "URL === " + imageUrl + " Bitmap " + bitmap);

        bitmap = CopyZoneAdapter.bitmapCache.get(imageUrl);
		
		
		// On a miss the row's view goes to the loader, and the listener fills the cache for later
		// calls.
		if(bitmap == null)
		{
			Log.v("Adapter", "URL === " + imageUrl + " Requesting Bitmap " );
			GardenImageLoader.getInstance(context).setImage(imageUrl, holder.iv, true, null, new GardenImageLoader.OnBitmapCompleteListener() {
				@Override
				public void onBitmapComplete(String url, Bitmap bmp) {
					Log.v("Adapter ", "Image URL " + imageUrl + " Got the url " + url);
					// Ignores results for another key, comparing without regard to case, and never
					// replaces an existing entry.
					if(url.equalsIgnoreCase(imageUrl))
					{
						if (!CopyZoneAdapter.bitmapCache.containsKey(imageUrl)) {
							Log.i("Adapter ", "Image URL " + imageUrl + " Got the url " + url);
							Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
							CopyZoneAdapter.bitmapCache.put(imageUrl, bitmap);
							CopyZoneGalleryAdapter.this.bitmap = bitmap;
						}
					}
				}
			});
		}
		else
		{
			holder.iv.setImageBitmap(overlay(bitmap,bmpUnselected));
		}
		
		// Runs after the unfocused frame is set, so the selected frame replaces it. For example,
		// with zoneSelected 4, only row 4 gets the selected frame.
		if (ZoneInformation.zoneSelected == position) {
			holder.iv.setImageBitmap(overlay(bitmap,bmpSelected));
		}
		// Selection and focus are read from the recycled row view itself, so the size follows that
		// view's state when getView runs.
		if (convertView.isSelected() || convertView.isFocused()) {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParams);
		} else {
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(lParamsUnSelected);
		}
		holder.tv.setText(zoneNames.get(position));
		return convertView;
	}
	
	private Bitmap overlay(Bitmap bmp,Bitmap overlayBmp)
	{
		if(bmp == null)
		{
			return bmp;
		}
		
		if(overlayBmp == null)
		{
			return bmp;
		}
			
		// The composite takes the overlay's size and draws both bitmaps at the origin, the image
		// first and the frame on top.
		Bitmap bmOverlay = Bitmap.createBitmap(overlayBmp.getWidth(), overlayBmp.getHeight(), bmp.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp, new Matrix(), null);
		canvas.drawBitmap(overlayBmp, new Matrix(), null);
		return bmOverlay;
	}

	private Bitmap dullBitmap(Bitmap bmp) {
		if(bmp == null)
		{
			return bmp;
		}
		Bitmap bmContainer = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
		Canvas canvas = new Canvas(bmContainer);
		canvas.drawBitmap(bmp, new Matrix(), rectPaint);
		return bmContainer;
	}

	static class Holder {
		ImageView iv;
		TextView tv;
	}

}
