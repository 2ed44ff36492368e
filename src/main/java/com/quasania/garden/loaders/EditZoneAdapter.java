/*
 * Feeds zone thumbnails and names to a list view, reading bitmaps from the shared
 * CopyZoneAdapter.bitmapCache keyed by url. Urls starting with "Zone" get the default image; other
 * misses are fetched through GardenImageLoader, whose callback caches a 100x100 copy. Cached
 * thumbnails are drawn under the unselected or selected frame by overlay, and rows are sized by
 * selection or focus. zoneImageUrls sets the count, and zoneNames is read at the same positions,
 * so it must be at least as long.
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

import com.quasania.garden.EditZoneInfo;
import com.quasania.garden.R;

import java.util.ArrayList;

public class EditZoneAdapter extends BaseAdapter {

    LayoutInflater lInflater;
    Context context;
    boolean isMultiChoiceEnabled = false;
    RelativeLayout.LayoutParams lParams, lParamsUnSelected;
    Paint rectPaint;
    private Bitmap bmpUnselected;
    Bitmap bmpSelected;
    Bitmap bmpChecked, defaultZoneImage;
    Bitmap bitmap = null;
    ArrayList<String> zoneNames;
    ArrayList<String> zoneImageUrls;

    /**
     * Frames and the default image are decoded once and scaled to 100x100, matching the cached
     * thumbnails, because overlay sizes its canvas to the frame; bmpChecked stays unscaled.
     */
    public EditZoneAdapter(Context context, ArrayList<String> zoneImageUrls, ArrayList<String> zoneNames) {
        this.zoneImageUrls = zoneImageUrls;
        this.zoneNames = zoneNames;
        this.context = context;

        defaultZoneImage = CopyZoneAdapter.decodeRaw(context, R.drawable.default_zone);
        defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100, 100, true);
        if (lInflater == null)
            lInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Selected or focused rows get 120x120; all others get 100x100.
        lParams = new RelativeLayout.LayoutParams(120, 120);
        lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);
        rectPaint = new Paint();
        // Alpha 100 out of 255 makes dullBitmap draw its copy at roughly 39% opacity.
        rectPaint.setAlpha(100);
        bmpChecked = CopyZoneAdapter.decodeRaw(context, R.drawable.checked);
        bmpSelected = CopyZoneAdapter.decodeRaw(context, R.drawable.selected);
        bmpUnselected = CopyZoneAdapter.decodeRaw(context, R.drawable.unfocused);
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
    public Object getItem(int position) {
        return zoneImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The field is shared across calls, so it is cleared before the cache lookup decides this
        // row's image.
        bitmap = null;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = lInflater.inflate(R.layout.copy_zone_item, null);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.ivCopyZontItem);
            holder.tv = (TextView) convertView
                    .findViewById(R.id.tvCopyZoneItem);
            convertView.setTag(holder);


        } else
            holder = (Holder) convertView.getTag();

        final String imageUrl = zoneImageUrls.get(position);
        // Zones without a picture of their own use the default image
        if(imageUrl.startsWith("Zone") && CopyZoneAdapter.bitmapCache.get(imageUrl) == null) {
            CopyZoneAdapter.bitmapCache.put(imageUrl, defaultZoneImage);
        }

        Log.v("Adapter", "URL === " + imageUrl + " Bitmap " + bitmap);
        bitmap = CopyZoneAdapter.bitmapCache.get(imageUrl);


        // On a miss the loader puts the image into holder.iv itself. The callback caches a scaled
        // copy only when the url matches case-insensitively and no entry exists yet, so the first
        // arrival wins. The frame is applied only on a later getView that finds it cached.
        if (bitmap == null) {
            Log.v("Adapter", "URL === " + imageUrl + " Requesting Bitmap ");

            GardenImageLoader.getInstance(context).setImage(imageUrl, holder.iv, true, null,new GardenImageLoader.OnBitmapCompleteListener() {

                @Override
                public void onBitmapComplete(String url, Bitmap bmp) {

                    Log.v("Adapter ", "Image URL " + imageUrl + " Got the url " + url);

                    if (url.equalsIgnoreCase(imageUrl)&& !CopyZoneAdapter.bitmapCache.containsKey(imageUrl)) {

                        Log.i("Adapter ", "Image URL " + imageUrl + " Got the url " + url);
                        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 100, 100,
                                true);
                        CopyZoneAdapter.bitmapCache.put(imageUrl, bitmap);
                        EditZoneAdapter.this.bitmap = bitmap;
                    }

                }
            });

        } else {
            holder.iv.setImageBitmap(overlay(bitmap, bmpUnselected));
        }

        // The selected zone replaces the unselected frame. If bitmap is still null, overlay
        // returns null and the image is cleared.
        if (EditZoneInfo.zoneSelected == position)
            holder.iv.setImageBitmap(overlay(bitmap, bmpSelected));

        // Both branches use FIT_XY, so only the layout size differs.
        if (convertView.isSelected()
                || convertView.isFocused()) {
            holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.iv.setLayoutParams(lParams);


        } else {

            holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.iv.setLayoutParams(lParamsUnSelected);
        }

        holder.tv.setText(zoneNames.get(position));
        return convertView;
    }

    /**
     * Returns bmp unchanged if either is null. Otherwise overlayBmp is drawn over bmp at the origin,
     * on a canvas sized to overlayBmp with bmp's config.
     */
    private Bitmap overlay(Bitmap bmp, Bitmap overlayBmp) {
        Bitmap bmOverlay = null;
        if (bmp == null || overlayBmp == null)
            return bmp;
        bmOverlay = Bitmap.createBitmap(overlayBmp.getWidth(), overlayBmp.getHeight(),
                bmp.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp, new Matrix(), null);
        canvas.drawBitmap(overlayBmp, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Returns null for null input; otherwise draws bmp onto a same-size canvas through rectPaint,
     * giving a faded copy.
     */
    private Bitmap dullBitmap(Bitmap bmp) {
        Bitmap bmOverlay = null;
        if (bmp == null)
            return bmp;
        bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp, new Matrix(), rectPaint);
        return bmOverlay;
    }

    /**
     * Kept in the row view's tag so recycled rows skip the findViewById lookups.
     */
    static class Holder {
        ImageView iv;
        TextView tv;

    }
}
