/*
 * Contract for a source that keeps download observers and notifies them of a URL's bitmap.
 */
package com.quasania.garden.loaders;

import android.graphics.Bitmap;

public interface DownloadBitmap {
	
	public void registerObserver(DownloadBitmapObserver dbo);
	public void unRegisterObserver(DownloadBitmapObserver dbo);
	public void notifyObserver(String url, Bitmap bmp);
	
}
