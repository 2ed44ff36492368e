/*
 * Lets the user copy one zone's settings onto several other zones of the timer at
 * LocationScreen.timerId. onCreate first runs getUrls to build zone image keys and names. The same
 * two lists feed a single-choice source gallery and a multi-choice destination gallery. The source
 * starts at the zoneId extra. The static fromZone string and destIDS list hold the current choices
 * as zone positions written as decimal strings. Save copies the source zone's settings into every
 * chosen destination. Cancel, save, back-key release and onDestroy all clear destIDS, so the
 * static list starts empty on the next visit.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.loaders.CopyFromZoneAdapter;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.GardenImageLoader;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.model.ZoneSettings;

import java.util.ArrayList;

/**
 * 
 * Handles the Copy Zones Screen consists of two Zones Gallery. First one (At Top) will consists of the source Zones (actually the selected Zone). Second one
 * (Down side)consists all the available Zones. 
 *
 */
public class CopyZone extends Activity {
	
	/*All the selected destination IDs */
	public static ArrayList<String> destIDS = new ArrayList<String>();
	
	/* Image URL's (If exits) */
	public static ArrayList<String> urls;
	
	/*All the Zone Names */
	public static ArrayList<String> zoneNames;	
	
	/*Source ID (selected  One) */
	public static String fromZone="";
	
	/*Source Gallery (On Top)*/
	Gallery galleryCopyFrom;
	
	/*Destination Gallery*/
	Gallery galleryCopyTo;
	
	/*Destination Zones Adapter */
	CopyZoneAdapter galleryAdapterTo;
	
	/*Source Zones Adapter */
	CopyFromZoneAdapter galleryAdapterFrom;
	
	/*Save (Right) and Cancel(Left)Button */
	private Button imgBtnSave, imgBtnCancel;

	/*Settings, Share and Feedback & Help Button */
	private ImageButton imgBtnSettings, imgBtnShareAndFeedback, imgBtnHelp;
		
	/*Copy From and Copy To Zone TextView */
	private TextView tvCopyFromZone, tvCopyToZone;
	
	/*Header TextView */
	private TextView tvHeaderTitle;
	
	/*Marque View */
	private MarqueeViewSingle marquee;
	
	/*Zone Settings */
	ZoneSettings settings;
	
	/*Broadcast receiver  : Logout*/
	private BroadcastReceiver receiver;
	
	/*Broadcast receiver : Reset Timer*/
	private BroadcastReceiver resetTimerReceiver;
	
	/*Top Selected Zone Id */
	private int selectedZoneId;
	
	/** Called when the activity is first created. */
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.copy_zone);
		// The launching intent must carry extras, or getExtras returns null and this throws.
		// getInt gives 0 when "zoneId" is absent. The value is used as a gallery position, so it
		// must lie within the zone list.
		selectedZoneId = getIntent().getExtras().getInt("zoneId");

		// On a "logout_action" broadcast the screen just closes. onDestroy unregisters this
		// receiver.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		// A "reset_timer_action" broadcast also closes the screen, because the zone data it shows
		// may no longer match.
		resetTimerReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		
		// getUrls must run before the adapters are built, since it assigns the static urls and
		// zoneNames lists they are given.
		getUrls();
		
		galleryAdapterFrom = new CopyFromZoneAdapter(this, urls, zoneNames);
		galleryAdapterTo = new CopyZoneAdapter(this, urls, zoneNames);
		// Only the destination gallery allows several zones to be picked at once.
		galleryAdapterTo.setMultiChoiceEnabled(true);
		galleryCopyFrom = (Gallery) findViewById(R.id.gallerySelectZoneFrom);
		galleryCopyTo = (Gallery) findViewById(R.id.gallerySelectZoneTo);
		imgBtnCancel = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button) findViewById(R.id.imgBtnHeaderRight);		
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvCopyFromZone = (TextView) findViewById(R.id.tvCopyFromZone);
		tvCopyToZone = (TextView) findViewById(R.id.tvCopyToZone);
		marquee = (MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextCopyZoneScreen);
		marquee.startMarquee();
		
		imgBtnHelp = (ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent helpIntent = new Intent(CopyZone.this, HelpAndVideo.class);
				// The language match ignores case. Any language other than Spanish falls back to
				// the default video and help page pair.
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=vXCorY29j8E&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_CopyZones.htm");
				} else {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7mi4PYVMxCU");
					helpIntent.putExtra("webUrl", "CopyZones.htm");
				}
				startActivity(helpIntent);
			}
		});
		
		// This assumes LocationScreen.timerId already indexes an existing timer. Otherwise get
		// throws before any listener is set.
		System.out.println("Total items = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().size());
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		
		imgBtnSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CopyZone.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CopyZone.this, ShareAndFeedback.class));
			}
		});
		galleryCopyFrom.setAdapter(galleryAdapterFrom);
		galleryCopyTo.setAdapter(galleryAdapterTo);
		// With fling callbacks off, item-selected events fire once the gallery settles rather than
		// for every item it passes.
		galleryCopyTo.setCallbackDuringFling(false);
		galleryCopyFrom.setCallbackDuringFling(false);
		/* When user clicks a from zone it becomes the new source zone and the destination selection is cleared*/
		galleryCopyFrom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Tapping the current source again does nothing. A new source clears the
				// destinations. For example, with destIDS ["2","4"], tapping position 4 sets
				// fromZone to "4" and empties destIDS, so zone 4 cannot be copied onto itself.
				if (!fromZone.equalsIgnoreCase(position + "")) {
					fromZone = position + "";
					destIDS.clear();
					galleryAdapterFrom.notifyDataSetChanged();
					refreshDestGallery();
				}
			}
		});
		// The source is seeded here, before the click listeners on the destination gallery are
		// attached. Both adapters are then refreshed so the initial source shows at once.
		galleryCopyFrom.setSelection(selectedZoneId);
		fromZone=selectedZoneId+"";
		galleryAdapterFrom.notifyDataSetChanged();
		refreshDestGallery();
		
		/* When user clicks the To Zones we will check whether it is there in the destination Ids or else it will add in that arrayList.
		 * eg. (2,4,5)suppose if user clicked 6 it will check for 6 whether it is there in the existing destination ids.If it exits it will remove from there else it will add there*/
		galleryCopyTo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the source position in the lower gallery leaves destIDS unchanged, but
				// the gallery is still refreshed.
				if (!fromZone.equalsIgnoreCase(position + "")) {
					if (destIDS.contains(position+""))
					{
						// The argument is a String, so remove(Object) runs and takes out the
						// matching entry, not an index.
						destIDS.remove(position+"");
					} else destIDS.add(position + "");
				}
				refreshDestGallery();
				Log.e("Garden Scheduler", "Selected "+destIDS);
			}
		});
		galleryCopyTo.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				refreshDestGallery();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		imgBtnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel throws away the pending selection before closing, so nothing is copied.
				destIDS.clear();
				refreshDestGallery();
				finish();
			}
		});
		imgBtnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				/*FOR ZoneInfo(Native) Part */
				for (String id : destIDS) {
					System.out.println("id = " + Integer.parseInt(id) + " from = " + Integer.parseInt(fromZone));
					// Each destination zone gets its own new ZoneSettings object, built by passing
					// the source settings to the constructor. The id strings came from position +
					// "", so parseInt always succeeds here.
					UserInfo
							.getInstance()
							.getArrTimerInfo()
							.get(LocationScreen.timerId)
							.getArrZoneInfo()
							.get(Integer.parseInt(id))
							.setZoneSettings(
									new ZoneSettings(
											UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(Integer.parseInt(fromZone))
													.getZoneSettings()));
					
					
					/*FOR ZoneOE Model (OE)Part */
					UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(Integer.parseInt(id))
					.setZoneSettings((UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(Integer.parseInt(fromZone))).getZoneSettings());
				}
				// The selection is cleared only after every destination has been written.
				destIDS.clear();
				refreshDestGallery();
				finish();
			}
		});
	}
	/**
	 * Only the destination adapter is notified here. The source adapter is notified directly where
	 * the source changes.
	 */
	private void refreshDestGallery() {
		galleryAdapterTo.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Texts and button images are reloaded from resources each time the screen comes back to
		// the front.
		refreshUI();
		refreshDestGallery();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the shared image loader's thread when this screen is destroyed.
		GardenImageLoader.getInstance(getApplicationContext()).stopThread();
		// These two calls pair with the two registerReceiver calls in onCreate. Each receiver is
		// registered exactly once, so each is unregistered once.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
		destIDS.clear();
		galleryAdapterTo.notifyDataSetChanged();
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// Only the release of the back key clears the selection. The event is still passed on, so
		// the default back handling that closes the screen still happens.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				destIDS.clear();
				refreshDestGallery();	
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/*
	 * Gets the urls if existing.
	 * */
	private ArrayList<String> getUrls()
	{
		// Fresh lists replace the static ones on each call, so entries from an earlier visit do
		// not pile up.
		urls=new ArrayList<String>();
		zoneNames=new ArrayList<String>();
		for (int i=0;i<UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().size();i++)
		{
			String image=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneImage();
			String url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneImageUrl();
			
			// When a zone has a stored image but no image URL, the image value becomes its URL. It
			// is also written back to the zone.
			if(image!=null&&url==null)
			{
				url=image;
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneImageUrl(image);
			}
			// When a zone has neither image nor URL, a one-based placeholder key is used, such as
			// "Zone 1" for index 0. That key is cached with a null bitmap.
			if (url==null)
			{
				url="Zone "+(i+1);
				CopyZoneAdapter.bitmapCache.put(url, null);
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneImageUrl(url);
			}
			urls.add(url);
			// Zone names are always rewritten as one-based labels, and any stored name is
			// overwritten.
			zoneNames.add("Zone "+(i+1));
			UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneName("Zone "+(i+1));
		}
		return urls;
	}
	
	/*Sets the header, button and label texts and the button images*/
	private void refreshUI()
	{
		// Called from onResume, which runs after onCreate has found every view used here.
		tvHeaderTitle.setText(R.string.copy_zone);	
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextCopyZoneScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvCopyFromZone.setText(R.string.copy_from);
		tvCopyToZone.setText(R.string.copy_to);
	}

}
