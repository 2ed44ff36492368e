/*
 * Shows a spinning loading background on an ImageView from construction until a bitmap for the
 * watched url is delivered, then replaces the spinner with that bitmap; when no view was given,
 * each delivered bitmap is recycled.
 */
package com.quasania.garden.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quasania.garden.R;

public class DownloadObserver implements DownloadBitmapObserver {

    ImageView iv;
    Context context;
    String url;
    Animation rotateAnim;
    public DownloadObserver(Context ctxt, ImageView iv, String url) {
        this.context = ctxt;
        this.url = url;
        if(iv != null){
            this.iv = iv;
            rotateAnim = AnimationUtils.loadAnimation(ctxt, R.anim.rotate);
            iv.setBackgroundResource(R.drawable.loadingcircle);
            iv.setAnimation(rotateAnim);
        }
    }


    @Override
    public void bitmapDownloaded(String url, Bitmap bmp) {

        // The tag doubles as a filled marker: once set to the bitmap, later deliveries to the same
        // view are ignored; the url match ignores case.
        if(iv != null && iv.getTag() == null && bmp != null && this.url.equalsIgnoreCase(url)){

            iv.setAnimation(null);
            iv.setBackgroundResource(0);
            iv.setImageBitmap(bmp);
            iv.setTag(bmp);
        }else if(iv == null){
            // No view to show it in, so free the bitmap right away
            Log.v("Bitmap Recycling ", "Recycled Bitmap from "+url);
            bmp.recycle();
        }



    }
}
