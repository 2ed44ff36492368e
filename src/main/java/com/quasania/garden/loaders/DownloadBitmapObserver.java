package com.quasania.garden.loaders;

import android.graphics.Bitmap;

/**
 * Implemented by anything that registers with a DownloadBitmap publisher.
 */
public interface DownloadBitmapObserver {
	
	/**
	 * Notifies that the bitmap for the given URL has been downloaded
	 * 
	 * @param url - The URL the bitmap was downloaded from
	 * @param bitmap - The Downloaded Bitmap
	 */
	public void bitmapDownloaded(String url, Bitmap bitmap);

}
