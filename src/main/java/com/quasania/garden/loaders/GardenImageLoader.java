/*
 * Loads images by URL into ImageViews, first looking for a stored copy in a content-provider table
 * keyed by the URL's hashCode string and otherwise queuing a download. Requests are pushed onto
 * two static stacks, high and normal priority, and a single worker thread pops them, downloads
 * each to a temporary file, decodes a downsampled bitmap, stores it as PNG in the table and posts
 * it to a Handler. The handler passes the URL and bitmap to every registered observer and then to
 * the one shared completion listener. One instance is shared through getInstance, so the stacks,
 * the worker, the listener and the observer list are common to all callers.
 */
package com.quasania.garden.loaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.quasania.garden.R;
import com.quasania.garden.model.DataHandler.SaveDownloadBitmaps;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.http.util.ByteArrayBuffer;

public class GardenImageLoader implements DownloadBitmap{

	private Paint rectPaint;
	private HashMap<String, Bitmap> cache= new HashMap<String, Bitmap>();
	/**
	 * Observers added by setImage or registerObserver stay here until unRegisterObserver removes
	 * them, and each one is told of every finished download.
	 */
	private ArrayList<DownloadBitmapObserver> observerList= new ArrayList<DownloadBitmapObserver>();
	/**
	 * Shared instance returned by getInstance; setInstance can replace it.
	 */
	private static GardenImageLoader ref= null;
	/**
	 * Monitor held while loadImage pushes requests onto the stacks.
	 */
	Object lock= new Object();
	
	OnBitmapCompleteListener completeListener;
	boolean isSizeConstraint= false;
	/**
	 * Worker thread, created here but started only by the first loadImage call.
	 */
	ImageLoadRunnable ilRunnable= new ImageLoadRunnable();
	/**
	 * Built with the default constructor, so it delivers messages on the looper of the thread that
	 * constructs the loader.
	 */
	MyHandler handler= new MyHandler();
	
	File directory;
	
	Context context;
	
	
	
	/**
	 * Uses a named folder on external storage when it is mounted and otherwise the app's cache
	 * directory, creating it if needed; getBitmap writes its temporary download file there.
	 */
	private GardenImageLoader(Context context){
		this.context= context;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			directory= new File(Environment.getExternalStorageDirectory(), "iPinion");
		}else{
			directory= context.getCacheDir();
		}
		if(!directory.exists()){
			directory.mkdirs();
		}
		rectPaint= new Paint();
		rectPaint.setColor(Color.BLACK);
	}
	/**
	 * @return instance of ImageLoader
	 */
	public static GardenImageLoader getInstance(Context context){
		// Only the context passed on the first call is kept; contexts passed on later calls are
		// ignored.
		if(ref==null){
			ref= new GardenImageLoader(context);
		}
		return ref;
	}
	
	/**
	 * Passing null makes the next getInstance call build a new instance.
	 */
	public static void setInstance(GardenImageLoader instance){
		ref= instance;
	}

	/**
	 * The cache key is url.hashCode() as a decimal string, so "abc" (hash 96354) is looked up as
	 * "96354". On a miss with a view, the view is cleared and a download is queued with the view's
	 * current width and height. On a hit, the bitmap is shown, set as the view's tag and reported
	 * to the listener.
	 */
	public void setImage(String url, ImageView iv, boolean highPriority, String projectId, OnBitmapCompleteListener listener){
		if(url != null){
			// Replaces the shared listener, so the listener from the most recent call receives
			// every later completion, including downloads queued by earlier calls.
			this.completeListener= listener;
			
			Bitmap bmp= getBitmapFromDB(url.hashCode()+"");
			if(bmp== null){
				if(iv!= null){
					isSizeConstraint= true;
					iv.setBackgroundResource(0);
					iv.setImageBitmap(null);
					iv.setAnimation(null);
					
					downloadImageFromURL(url, highPriority, new Rect(0,0, iv.getWidth(), iv.getHeight()), projectId);
					// Each miss adds one more observer for this view and URL; nothing here removes
					// it.
					this.registerObserver(new DownloadObserver(context, iv, url));
				}
				else
					isSizeConstraint= false;
			}else{
				if(iv!=null){
					iv.setBackgroundResource(0);
					iv.setImageBitmap(null);
					iv.setAnimation(null);
					iv.setImageBitmap(bmp);
					iv.setTag(bmp);
					
					// On a hit the listener is called only when a view was given; with a null view
					// the call does nothing.
					if(completeListener!= null){
						completeListener.onBitmapComplete(url, bmp);
					}
				}
			}
		}
		else{
			// A null URL shows the default icon drawable.
			iv.setImageResource(R.drawable.icon);
		}
	}
	
	public void downloadImageFromURL(String url, boolean highPriority, Rect rectSize, String projectId){
		String[] urls= {url};
		loadImage(urls, highPriority, rectSize, projectId);
	}
	public void downloadImagesFromURLList(String[] urlList, boolean highPriority, Rect rectSize, String projectId){
		isSizeConstraint= false;
		loadImage(urlList, highPriority, rectSize, projectId);
	}
	
	/**
	 * Pushes one LoadImage per URL onto the chosen stack and starts the worker if it has not run
	 * yet.
	 */
	private void loadImage(String[] urlList, boolean highPriority, Rect rectSize, String projectId){

		// After stopThread has cleared the worker, a fresh thread is created here so queued work
		// can resume.
		if(ilRunnable== null)
			ilRunnable= new ImageLoadRunnable();
		
		if(!highPriority){
			synchronized(lock){
				for(String url: urlList){
					ImageStack.imageStackNormalPriority.push(new LoadImage(url, rectSize, projectId));
					lock.notifyAll();
				}
			}
		}else{
			synchronized (lock) {
				for(String url: urlList){
					ImageStack.imageStackHighPriority.push(new LoadImage(url, rectSize, projectId));
					if(ilRunnable.getState()== Thread.State.WAITING){
						lock.notifyAll();
					}
				}
			}
		}
		// Only a thread in the NEW state is started; a worker that has already finished is not
		// restarted here.
		if(ilRunnable!= null && ilRunnable.getState()== Thread.State.NEW)
			ilRunnable.start();
	}
	
	/**
	 * Queued requests stay in the static stacks, so the next loadImage call creates a new worker
	 * that serves them.
	 */
	public void stopThread(){
		if(ilRunnable!= null)
			ilRunnable.interrupt();
		ilRunnable= null;
	}
	
	class ImageLoadRunnable extends Thread{
		public void run(){
			// When both stacks are empty the worker sleeps 100 ms and polls again. Exceptions are
			// caught inside the loop so one bad URL does not end the worker; stopThread's interrupt
			// ends it.
			while(!isInterrupted()){
				try{
					LoadImage loadImage= null;
					// Every high-priority request is served before any normal one, and within each
					// stack the most recently pushed URL is taken first.
					if(!ImageStack.imageStackHighPriority.empty()){
						synchronized (ImageStack.imageStackHighPriority) {
							loadImage= ImageStack.imageStackHighPriority.pop();
						}
					}else if(!ImageStack.imageStackNormalPriority.empty()){
						synchronized (ImageStack.imageStackNormalPriority) {
							loadImage= ImageStack.imageStackNormalPriority.pop();
						}
					}else{
						sleep(100);
					}
					if(loadImage!=null){
						Bitmap bmp=getBitmap(loadImage);
						if(bmp!= null){
							// The bitmap is stored before it is posted, so a later setImage for
							// the same URL finds it in the table.
							saveBitmap(loadImage.url.hashCode()+"", bmp, loadImage.projectId);	
							Message msg= new Message();
							msg.obj= loadImage.url;
							// The bitmap travels with its URL in the message, so each message
							// delivers its own image.
							msg.getData().putParcelable("bmp", bmp);
							handler.sendMessage(msg);
						}
					}
				}
				catch (MalformedURLException e) {
				} catch (IOException e) {
				}
				catch (NullPointerException e) {
					// A null pointer during one request is logged and the loop moves on; malformed
					// URL and I/O errors above drop the request silently.
					e.printStackTrace();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt during the sleep ends the worker here.
					return;
				}
			}
		}
	}
	
	/**
	 * Static, so the queued requests are shared by every instance and outlive setInstance and
	 * stopThread.
	 */
	static class ImageStack{
		static Stack<LoadImage> imageStackNormalPriority= new Stack<LoadImage>();
		static Stack<LoadImage> imageStackHighPriority= new Stack<LoadImage>();
	}


	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a
	 * power-of-two sample size. Returns null when the file holds no decodable image.
	 */
	private Bitmap decodeFile(File f){
	    Bitmap b = null;
	    int IMAGE_MAX_SIZE= 70;
	    
	    FileInputStream fis = null;
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inTempStorage= new byte[16 * 1024];
	        options.inJustDecodeBounds = true;
	        
	        // A missing file is created empty, so decoding yields null instead of throwing
	        // FileNotFoundException.
	        if(!f.exists())
	        	f.createNewFile();
	        fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, options);
	        try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

	        int scale = 1;
	        
	        // Find the correct scale value. It should be the power of 2.	        
	        int width= options.outWidth;
	        int height= options.outHeight;
	        // Halves until either side would drop below 70. For 1000x600: 500x300 gives scale 2,
	        // 250x150 scale 4, 125x75 scale 8, then 62 < 70 stops, so the image decodes at about
	        // 125x75. With no decodable image the bounds are -1, so the loop stops at once with
	        // scale 1.
	        while (true) {
	            if (width/2  < IMAGE_MAX_SIZE || height/2 < IMAGE_MAX_SIZE) 
	                break;
	            width/=2;
	            height/=2;
	            
	            scale *=2;
	        }
	        
	        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	        decodeOptions.inTempStorage= new byte[16 * 1024];
	        decodeOptions.inSampleSize = scale;
	        fis= new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, decodeOptions);
	        if(fis!= null)
	        	fis.close();
	        fis= null;

	    } catch (FileNotFoundException e) {	    
	        e.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(fis!= null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	    return b;
	}
	
	/**
	 * Reads the whole response into memory one byte at a time and only then writes it to fileName,
	 * replacing any existing file. On an I/O error the error is logged and the file may be left
	 * absent or unchanged.
	 */
	public void downloadFromUrl(String imageURL, String fileName) {
		BufferedInputStream bufStream= null;
		ByteArrayBuffer baf= null;
		FileOutputStream fos= null;
		
	    try {
	        URL url = new URL(imageURL);
	        File file = new File(fileName);

	        long startTime = System.currentTimeMillis();
	        URLConnection ucon = url.openConnection();
	        /*
	         * Define InputStreams to read from the URLConnection.
	         */
	        InputStream is = ucon.getInputStream();
	        bufStream = new BufferedInputStream(is);

	        /*
	         * Read bytes to the Buffer until there is nothing more
	         * to read(-1).
	         */
	        baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bufStream.read()) != -1) {
	            baf.append((byte) current);
	        }
	        
	        // An existing file is removed and recreated before the new bytes are written.
	        if(file.exists()){
	        	file.delete();
	        	file.createNewFile();
	        }

	        fos = new FileOutputStream(file);
	        fos.write(baf.toByteArray());
	    } catch (IOException e) {
	        Log.d("The Zone", "Error: " + e);
	    }
	    finally{
	    	// Releases the buffer and closes both streams whether or not the download succeeded.
	    	if(baf!= null)
	    		baf.clear();
	    	try{
	    		if(fos!= null)
	    			fos.close();
	    		if(bufStream!= null)
	    			bufStream.close();
	    	}catch(IOException e){
	    		e.printStackTrace();
	    	}
	    }
	}
	

	/**
	 * Every download reuses the same temporary file name in the storage directory, and the file is
	 * deleted after decoding. In the code shown, only the worker thread calls this.
	 */
	public Bitmap getBitmap(LoadImage loadImage) throws MalformedURLException, IOException, NullPointerException{
		
		Bitmap bmp= null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		File file= new File(directory, "tempImg");
		downloadFromUrl(loadImage.url, file.getPath());
		// If the download failed, decodeFile creates an empty file and returns null, so the worker
		// posts nothing for this URL.
		bmp= decodeFile(file);
		file.delete();
		return bmp;
	}
	
	
	private Bitmap overlay(Bitmap bmp){
		Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getWidth(), bmp.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawRect(0,0,bmp.getWidth()+10, bmp.getHeight()+10, rectPaint);
		canvas.drawBitmap(bmp, new Matrix(), null);
		return bmOverlay;
	}
	
	/**
	 * Stores a PNG copy under hashKey, updating a row whose hash_code matches the key or inserting
	 * a new one; project_id is written only when one is given.
	 */
	private void saveBitmap(String hashKey, Bitmap bmp, String projectId){
		if(bmp!= null && hashKey!= null){
			ByteArrayOutputStream baos= new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			ContentValues values= new ContentValues();
			values.put("hash_code", hashKey);
			values.put("bitmap", baos.toByteArray());
			if(projectId!=null){
				values.put("project_id", projectId);
			}
			
			Cursor cursor= context.getContentResolver().query(SaveDownloadBitmaps.CONTENT_URI, null, "hash_code like '"+hashKey +"'", null, null);
			if(cursor!= null && cursor.getCount()>0){
				context.getContentResolver().update(SaveDownloadBitmaps.CONTENT_URI, values, "hash_code like '"+hashKey+"'", null);
			}else{
				context.getContentResolver().insert(SaveDownloadBitmaps.CONTENT_URI, values);
			}
			if(cursor!= null){
				cursor.deactivate();
				cursor.close();
			}
			values.clear();
			
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same URL-to-key derivation as setImage, so it removes the row stored for that URL.
	 */
	public void deleteFromDB(String url){
		context.getContentResolver().delete(SaveDownloadBitmaps.CONTENT_URI, "hash_code like '"+ url.hashCode() +"'", null);
	}
	
	/**
	 * Decodes the bitmap blob of the first matching row, or returns null when no row matches.
	 */
	private Bitmap getBitmapFromDB(String hashKey){
		Cursor cursor= context.getContentResolver().query(SaveDownloadBitmaps.CONTENT_URI, null, "hash_code like '"+hashKey+"'", null, null);
		Bitmap output=null;
		if(cursor!= null && cursor.getCount()>0){
			cursor.moveToFirst();
			byte[] bitmapData= cursor.getBlob(cursor.getColumnIndex("bitmap"));
			output= BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		}
		if(cursor!= null){
			cursor.deactivate();
			cursor.close();
		}
		return output;	
	}
	
	class MyHandler extends Handler{
		Bitmap bmp;
		ImageView iv;
		
		public MyHandler(){
			
		}
		public MyHandler(Bitmap bmp, ImageView iv){
			this.bmp= bmp;
			this.iv= iv;
		}
		public void setBitmap(Bitmap bmp){
			this.bmp= bmp;
		}
		public void setImageView(ImageView iv){
			this.iv= iv;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bmp= msg.getData().getParcelable("bmp");
			notifyObserver((String)msg.obj, bmp);
			if(completeListener!= null){
				completeListener.onBitmapComplete((String)msg.obj, bmp);
			}
		}
	}
	
	/**
	 * One queued download request, carrying the URL, the target size and the project id.
	 */
	class LoadImage{
		String url;
		Rect rect;
		String projectId;
		public LoadImage(String url, Rect rectSize, String projectId){
			this.url= url;
			rect= rectSize;
			this.projectId= projectId;
		}
	}
	
	/**
	 * Sets the bitmap on the view only when both are non-null.
	 */
	class ImageSetter implements Runnable{
		ImageView iv;
		Bitmap bmp;
		public ImageSetter(ImageView iv, Bitmap bmp){
			this.iv= iv;
			this.bmp= bmp;
		}
		@Override
		public void run() {
			if(iv!= null && bmp!=null)
				iv.setImageBitmap(bmp);
		}
	}
	
	public interface OnBitmapCompleteListener{
		public void onBitmapComplete(String url, Bitmap bmp);
	}
	
	@Override
	public void notifyObserver(String url,Bitmap bitmap){
		for(DownloadBitmapObserver observer : observerList){
			observer.bitmapDownloaded(url, bitmap);
		}
	}

	@Override
	public void registerObserver(DownloadBitmapObserver o) {
		observerList.add(o);
	}
	
	@Override
	public void unRegisterObserver(DownloadBitmapObserver o) {
		// Removes a single registration of this observer.
		observerList.remove(o);
	}
	
	/**
	 * Sets the same shared listener that setImage overwrites.
	 */
	public void setOnBitmapCompleteListener(OnBitmapCompleteListener listener){
		this.completeListener= listener;
	}
	
}
