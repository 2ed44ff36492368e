/*
 * Feeds zone tiles, each an image and a name, to a list view for picking the zone to copy from
 * and, in multi-choice mode, the zones to copy to. Images come from the bitmap cache shared with
 * CopyZoneAdapter, or are requested from GardenImageLoader on a miss. Each drawn tile is a new
 * composite of the cached image with a frame, a check mark or a faded copy. Which state shows
 * depends on the static selections held in CopyZone, which are read again on every getView call.
 */
package com.quasania.garden.loaders;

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

import com.quasania.garden.CopyZone;
import com.quasania.garden.R;

import java.util.ArrayList;

public class CopyFromZoneAdapter extends BaseAdapter {

    /**
     * Sets getCount and is indexed by position together with zoneNames, so zoneNames must be at
     * least as long.
     */
    ArrayList<String> zoneImageUrls;
    ArrayList<String> zoneNames;
    LayoutInflater lInflater;
    Bitmap defaultZoneImage;
    RelativeLayout.LayoutParams lParams;
    RelativeLayout.LayoutParams lParamsUnSelected;
    Context context;
    boolean isMultiChoiceEnabled = false;
    /**
     * Holds the current row's image. getView resets it and reads it back, and a load callback may
     * also write it.
     */
    Bitmap bitmap = null;

    Bitmap bmpChecked;
    private Bitmap bmpUnselected;
    Bitmap bmpSelected;
    Paint rectPaint;

    public CopyFromZoneAdapter(Context context, ArrayList<String> zoneImageUrls, ArrayList<String> zoneNames) {
        this.zoneImageUrls = zoneImageUrls;
        this.zoneNames = zoneNames;
        this.context = context;
        defaultZoneImage = CopyZoneAdapter.decodeRaw(context, R.drawable.default_zone);
        defaultZoneImage = Bitmap.createScaledBitmap(defaultZoneImage, 100, 100, true);
        if (lInflater == null) {
            lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Selected or focused rows are laid out at 120x120; all others stay at 100x100.
        lParams = new RelativeLayout.LayoutParams(120, 120);
        lParamsUnSelected = new RelativeLayout.LayoutParams(100, 100);

        rectPaint = new Paint();
        // An alpha of 100 out of 255 draws the faded source zone at about 39% opacity.
        rectPaint.setAlpha(100);

        bmpChecked = CopyZoneAdapter.decodeRaw(context, R.drawable.checked);
        bmpSelected = CopyZoneAdapter.decodeRaw(context, R.drawable.selected);
        bmpUnselected = CopyZoneAdapter.decodeRaw(context, R.drawable.unfocused);

        bmpSelected = Bitmap.createScaledBitmap(bmpSelected, 100, 100, true);
        bmpUnselected = Bitmap.createScaledBitmap(bmpUnselected, 100, 100, true);
        // The check mark sizes the canvases of checked overlays and dimmed copies, like the 100x100
        // zone images.
        bmpChecked = Bitmap.createScaledBitmap(bmpChecked, 100, 100, true);

    }

    public void setMultiChoiceEnabled(boolean isMultiChoiceEnabled) {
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

        // Keys that start with "Zone" never go to the loader. The default image is put into the
        // shared cache under that key the first time it is seen.
        if (imageUrl.startsWith("Zone")) {
            if (CopyZoneAdapter.bitmapCache.get(imageUrl) == null) {
                CopyZoneAdapter.bitmapCache.put(imageUrl, defaultZoneImage);
            }
        }

        bitmap = CopyZoneAdapter.bitmapCache.get(imageUrl);

        if (bitmap == null) {
            // On a cache miss the loader gets this row's view. The listener then stores a 100x100
            // copy under the key, so later getView calls take the cached path.
            GardenImageLoader.getInstance(context).setImage(imageUrl, holder.iv, true, null,
                    new GardenImageLoader.OnBitmapCompleteListener() {
                @Override
                public void onBitmapComplete(String url, Bitmap bmp) {
                    // Checks, ignoring case, that the result belongs to this row's key. An
                    // existing cache entry is never replaced.
                    if (url.equalsIgnoreCase(imageUrl)) {
                        if (!CopyZoneAdapter.bitmapCache.containsKey(imageUrl)) {
                            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                            CopyZoneAdapter.bitmapCache.put(imageUrl, bitmap);
                            CopyFromZoneAdapter.this.bitmap = bitmap;
                        }
                    }
                }
            });
        } else {
            // Every cached image is drawn under the unfocused frame first; the state checks below
            // may replace it.
            holder.iv.setImageBitmap(overlay(bitmap, bmpUnselected));
        }

        // The last setImageBitmap call wins, so a position that is both a destination and the
        // source ends up faded. For example, with fromZone "2" and destIDS holding "2", row 2
        // shows the dimmed copy.
        if (isMultiChoiceEnabled) {
            // Positions are matched as decimal strings, so destIDS and fromZone must hold values
            // like "0" or "1".
            if (CopyZone.destIDS.contains("" + position)) {
                holder.iv.setImageBitmap(overlay(bitmap, bmpChecked));
            }
            if (CopyZone.fromZone.equalsIgnoreCase("" + position)) {
                holder.iv.setImageBitmap(dullBitmap(bitmap));
            }
        } else {
            if (CopyZone.fromZone.equalsIgnoreCase("" + position)) {
                holder.iv.setImageBitmap(overlay(bitmap, bmpSelected));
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

    private Bitmap overlay(Bitmap bmp, Bitmap overlayBmp) {
        if (bmp == null) {
            return bmp;
        }

        if (overlayBmp == null) {
            return bmp;
        }

        // The composite takes the overlay's size and both bitmaps are drawn at the origin. With
        // the 100x100 inputs used here, the frame lines up exactly with the image.
        Bitmap bmOverlay = Bitmap.createBitmap(overlayBmp.getWidth(), overlayBmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp, new Matrix(), null);
        canvas.drawBitmap(overlayBmp, new Matrix(), null);
        return bmOverlay;
    }

    private Bitmap dullBitmap(Bitmap bmp) {
        if (bmp == null) {
            return bmp;
        }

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
