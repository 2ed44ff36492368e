/*
 * Turns zone names and images into list rows for choosing copy targets, and owns the static bitmap
 * cache that the other zone adapters also read and fill. Each row shows a name and a 100x100
 * composite of the cached image. With multi-choice on, zones in CopyZone's destination list get a
 * check mark and the source zone is drawn faded. It also provides the raw-resource decoder that
 * all three adapters use.
 */
package com.quasania.garden.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.quasania.garden.CopyZone;
import com.quasania.garden.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CopyZoneAdapter extends BaseAdapter {

	/**
	 * Maps an image URL or a "Zone..." key to a 100x100 bitmap. Because it is static, entries
	 * outlive any one adapter and are shared by all three zone adapters.
	 */
	public static HashMap<String,Bitmap> bitmapCache= new HashMap<String,Bitmap>();
	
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
	private Bitmap bmpUnselected;
	Paint rectPaint;
	
	/**
	 * Recycles each non-null cached bitmap. The keys and their recycled bitmaps stay in the map
	 * afterwards.
	 */
	public static void recycleBitmapCache()
	{
		if(bitmapCache != null)
		{
			Iterator<String> itr = bitmapCache.keySet().iterator();
			while(itr.hasNext())
			{
				String url = itr.next();
				if(bitmapCache.get(url) != null)
				{
					bitmapCache.get(url).recycle();
				}
			}
			
		}
	}

	/**
	 * Decodes a drawable's raw stream, as the zone adapters do, and closes the stream.
	 */
	public static Bitmap decodeRaw(Context context, int id)
	{
		InputStream in = context.getResources().openRawResource(id);
		try {
			// The stream is closed whether decoding succeeds or throws; a failure to close is only
			// printed.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public CopyZoneAdapter(Context context, ArrayList<String> zoneImageUrls, ArrayList<String> zoneNames) {
		this.zoneImageUrls = zoneImageUrls;
		this.zoneNames = zoneNames;
		this.context = context;
        defaultZoneImage = decodeRaw(context, R.drawable.default_zone);
        defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100, 100, true);
		if (lInflater == null) {
			lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// Both sizes are 100x100, so unlike the other zone adapters, selection does not enlarge a
		// row here.
		lParams = new RelativeLayout.LayoutParams(100, 100);
		lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);
		
		rectPaint = new Paint();
		rectPaint.setAlpha(100);
		
		bmpChecked  = decodeRaw(context, R.drawable.checked);
		bmpUnselected = decodeRaw(context, R.drawable.unfocused);
		
		bmpUnselected = Bitmap.createScaledBitmap(bmpUnselected, 100, 100, true);
		bmpChecked = Bitmap.createScaledBitmap(bmpChecked, 100, 100, true);
		
	}
	
	public void setMultiChoiceEnabled(boolean isMultiChoiceEnabled)
	{
		this.isMultiChoiceEnabled = isMultiChoiceEnabled;
	}

	public int getCount() {
		// The row count follows zoneNames, while getView also indexes zoneImageUrls, so that list
		// must be at least as long.
		return zoneNames.size();
	}

	public Object getItem(int position) {
		return zoneNames.get(position);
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
        
        // Keys that start with "Zone" get this adapter's default image in the cache, so they never
        // reach the loader.
        if(imageUrl.startsWith("Zone")) {
            if(bitmapCache.get(imageUrl) == null) {
                bitmapCache.put(imageUrl, defaultZoneImage);
            }
        }

        bitmap = bitmapCache.get(imageUrl);
		
		
		if(bitmap == null)
		{
			GardenImageLoader.getInstance(context).setImage(imageUrl, holder.iv, true, null, new GardenImageLoader.OnBitmapCompleteListener() {
				@Override
				public void onBitmapComplete(String url, Bitmap bmp) {
					if(url.equalsIgnoreCase(imageUrl))
					{
						// Only the first result for a key is stored, scaled to 100x100 to match
						// the overlay canvases.
						if (!bitmapCache.containsKey(imageUrl)) {
							Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
							bitmapCache.put(imageUrl, bitmap);
							CopyZoneAdapter.this.bitmap = bitmap;
						}
					}
				}
			});
		}
		else
		{
			// Cached rows start with the unfocused frame; the multi-choice checks below may
			// overwrite it.
			holder.iv.setImageBitmap(overlay(bitmap,bmpUnselected));
		}
		
		// With multi-choice off, no check or fade is applied, and the source zone is not marked
		// either, unlike the from-zone adapter.
		if(isMultiChoiceEnabled)
		{
			if(CopyZone.destIDS.contains(""+position))
			{
				holder.iv.setImageBitmap(overlay(bitmap,bmpChecked));
			}
			// Runs after the check mark, so the source zone shows faded even if it is also in
			// destIDS.
			if(CopyZone.fromZone.equalsIgnoreCase(""+position))
			{
				holder.iv.setImageBitmap(dullBitmap(bitmap));
			}
		}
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
		// The container takes the check mark's 100x100 size, and rectPaint's alpha leaves the
		// image at about 39% opacity.
		Bitmap bmContainer = Bitmap.createBitmap(bmpChecked.getWidth(), bmpChecked.getHeight(), bmpChecked.getConfig());
		Canvas canvas = new Canvas(bmContainer);
		canvas.drawBitmap(bmp, new Matrix(), rectPaint);
		return bmContainer;
	}

	static class Holder {
		ImageView iv;
		TextView tv;
	}

}
