/*
 * Shows a summary of the current timer and its zones, and uses a "valuesFreezed" flag in
 * SplashActivity.myPrefs to decide whether editing and schedule calculation are allowed. onCreate
 * inflates a header into the zone list, wires the click handlers and registers a receiver that
 * closes the screen on the "logout_action" broadcast, and onDestroy unregisters it. onResume
 * refills the header text from the DemoUserInfo singleton at index DemoLocation.timerId. Once the
 * flag reads "yes", edit taps show the purchase message and Calculate Schedule opens DemoSchedule
 * directly; before that, the handler's confirmation dialog is what sets the flag.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoTimerInfo;
import com.quasania.garden.model.demo.DemoUserInfo;
import com.quasania.garden.model.demo.DemoZoneInfo;

public class DemoSummaryScreen extends Activity {

	private ImageButton imgBtnCreateSchedule;
	private ImageButton imgBtnBack,imgBtnHelp;
	private ListView lvZones;

	private TextView tvTimerName,tvTimerZipCode,tvTimerPrograms,tvTimerStartTimes,tvTimerZones;
	/**
	 * Backs the zone rows; the list also holds summaryHeader at position 0, so each list position
	 * is one more than its zone index.
	 */
	private DemoCustomAdapterZone adapter;
	private int selectedZoneId;
	/**
	 * Copied from the first zone of the current timer on each Calculate Schedule tap; a value of 0
	 * counts as not chosen.
	 */
	private int selectedPlantId,selectedSoilId,selectedSprinklerId,selectedSunShadeId;
	private Intent newIntent;
	
	private RelativeLayout rlTimer,rlTimerFeatures;
	private ImageButton imgBtnPurchase;
	private MarqueeViewSingle marquee;
	
	private RelativeLayout summaryHeader;
    LayoutInflater lInflater;
    
    /**
     * Created and registered in onCreate, unregistered in onDestroy; the two calls must stay
     * paired, since unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver receiver;
    
    @Override
	protected void onDestroy() {
		
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_summary);
		// Any broadcast matching the logout action closes this screen, whatever extras it carries.
		receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				
			}
		};
		
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		lInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added as the list's first row; the timer and
		// timer-features tiles live inside it.
		summaryHeader = (RelativeLayout)lInflater.inflate(R.layout.summery_header, null);
		//Buttons
		imgBtnBack = (ImageButton)findViewById(R.id.imgBtnHeaderLeft);
		imgBtnCreateSchedule = (ImageButton)findViewById(R.id.imgBtnHeaderRight);
		
		//List View 
		lvZones = (ListView)findViewById(R.id.lvZones);
		// The header is added before setAdapter below, the order older platform releases require
		// for header views.
		lvZones.addHeaderView(summaryHeader);

		//text View
		tvTimerName = (TextView)findViewById(R.id.tvTimerName);
		tvTimerZipCode = (TextView) findViewById(R.id.tvZipCode);
		
		tvTimerPrograms = (TextView)findViewById(R.id.tvTimerPrograms);
		tvTimerStartTimes = (TextView)findViewById(R.id.tvTimerStartTimes);
		tvTimerZones = (TextView)findViewById(R.id.tvTimerZones);
		
		//Relative Layout
		rlTimer = (RelativeLayout)summaryHeader.findViewById(R.id.tempLayout);
		rlTimerFeatures = (RelativeLayout)summaryHeader.findViewById(R.id.tempLayout1);
		
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The help screen receives a video link and a page name as extras.
						Intent helpIntent = new Intent(DemoSummaryScreen.this, HelpAndVideo.class);
						helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7dC0UqTy_OQ");
						helpIntent.putExtra("webUrl", "Summary.htm");
						startActivity(helpIntent);


					}
				});

		adapter = new DemoCustomAdapterZone(this);
		lvZones.setAdapter(adapter);
		marquee = (MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText("Provides a review of your selections before Sprinkler Times creates a customized watering schedule. Tap \"Calculate Schedule\" to proceed.");
		marquee.startMarquee();
		DemoZoneInformation.shouldRefresh = true;
		
		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoSummaryScreen.this,RegisterActivity.class));
				
			}
		});
		
	
		
		imgBtnBack.setOnClickListener(new OnClickListener() { //Return the page
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		
		rlTimer.setOnClickListener(new OnClickListener() {		//For open the Timer Screen
			
			@Override
			public void onClick(View v) {
				// All three edit paths use the same check: prefs present and "valuesFreezed" equal
				// to "yes", ignoring case. A missing key reads as "", so editing stays allowed.
				if(SplashActivity.myPrefs!=null &&  SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){ 
					ShowMessage.getInstance().showPurchaseMessage(DemoSummaryScreen.this);
				}
				else{
				startActivity(new Intent(DemoSummaryScreen.this,DemoEditLocation.class));

				}
			}
		});
		
		rlTimerFeatures.setOnClickListener(new OnClickListener() {//For open the Timer Features Screen
			
			@Override
			public void onClick(View v) {
				if(SplashActivity.myPrefs!=null &&  SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){ 
					ShowMessage.getInstance().showPurchaseMessage(DemoSummaryScreen.this);
				}
				else{
				startActivity(new Intent(DemoSummaryScreen.this,DemoEditTimerFeatures.class));
				}
			}
		});
		
		lvZones.setOnItemClickListener(new OnItemClickListener() {  //For select the particular Zone

			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

				
				if(SplashActivity.myPrefs!=null &&  SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){ 
					ShowMessage.getInstance().showPurchaseMessage(DemoSummaryScreen.this);
				}
				else{
					// Position 0 is the header and does nothing here. Position 1 is the first
					// zone, and its index 1 - 1 = 0 goes to DemoEditZoneInfo.fromZone as a string.
					// Any later row, such as position 3 for the third zone, only posts message 3
					// to show the free-version notice.
					if(position ==1) {
						// Takes the adapter's id for that row, narrowed from long to int.
						selectedZoneId = (int) parent.getItemIdAtPosition(position);
						DemoEditZoneInfo.fromZone = ""+(position -1);

						newIntent = new Intent(DemoSummaryScreen.this, DemoEditZoneInfo.class);
						newIntent.putExtra("selectedZoneId", selectedZoneId);
						startActivity(newIntent);
					} else if(position >1){
						mHandler.sendEmptyMessage(3);
					}
				}
			}
		});

		imgBtnCreateSchedule.setOnClickListener(new OnClickListener() { //For show the calculated value in the Demo Screen

			@Override
			public void onClick(View v) {

				// Only zone 0 of the timer at DemoLocation.timerId is checked before a schedule
				// can be calculated.
				selectedPlantId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().getPlantTypeId();
				selectedSoilId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().getSoilTypeId();
				selectedSprinklerId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().getSprinklerTypeId();
				selectedSunShadeId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().getSunShadeTypeId();
			
				System.out.println("Plant id = "+selectedPlantId + " soil id = "+selectedSoilId + " sprinklerid = "+selectedSprinklerId 
						+" sun shade id  = "+selectedSunShadeId);
				// Example: plant 4, soil 0, sprinkler 2, sun shade 1 stops here with the
				// incomplete-info message, because soil is 0.
				if(selectedPlantId==0 || selectedSoilId==0 || selectedSprinklerId==0 || selectedSunShadeId==0)
				{
					ShowMessage.getInstance().showMessage(R.string.zone_feature_info_incomplete, DemoSummaryScreen.this);
				}
				else{

					// If not yet frozen, message 0 asks for confirmation first. If frozen, or if
					// prefs are null, the schedule opens straight away and nothing is stored.
					if(SplashActivity.myPrefs!=null && !SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){ 
					mHandler.sendEmptyMessage(0);
					}
					else{
						startActivity(new Intent(DemoSummaryScreen.this,DemoSchedule.class));

					}
				}
			}
		});
		// Gives the timer tile initial focus.
		rlTimer.requestFocus();
	}
	@Override
	protected void onResume() {

		System.out.println("Timer anme = "+ DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerName());
		// This runs on every resume, so the header shows the singleton's current values whenever a
		// screen launched from here returns.
		tvTimerName.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerName());
		tvTimerZipCode.setText("Zip Code "+ DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerZipCode());
		tvTimerPrograms.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfPrograms() + " Programs");
		tvTimerStartTimes.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfStartTimes() + " Start Times");
		tvTimerZones.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfZones() + " Zone");
		// Redraws the zone rows from the adapter's data for the same reason.
		adapter.notifyDataSetChanged();


		super.onResume();
	}
	/**
	 * Created as a field while the activity is built on the UI thread, so its messages run there.
	 * A what of 0 shows the freeze confirmation, 3 shows the free-version message, and any other
	 * code is ignored.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{

				// Confirm freezing the selections before calculating the schedule
				case 0:
				{
					AlertDialog.Builder diaBuilder = new AlertDialog.Builder(DemoSummaryScreen.this);
					diaBuilder.setTitle("Sprinkler Times");
					diaBuilder.setMessage("In this version selections cannot be changed upon tapping Calculate Schedule. Make any necessary changes to your zone before proceeding or tap Purchase to access 32 zones.");
					diaBuilder.setCancelable(false);
					// Back has no listener, so it only closes the dialog; the flag stays unset and
					// the selections remain editable.
					diaBuilder.setNegativeButton("Back", null);
					diaBuilder.setNeutralButton("Proceed", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// When prefs are null nothing is stored, but the schedule still opens
							// below.
							if(SplashActivity.myPrefs!=null){
							// Writing "yes" here makes every edit path on this screen show the
							// purchase message from now on. The values stored after it come from
							// timer 0 and its zone 0, each put committed separately.
							SplashActivity.myPrefs.edit().putString("valuesFreezed","yes").commit();
							SplashActivity.myPrefs.edit().putString("zoneName",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneTitle()).commit();
							SplashActivity.myPrefs.edit().putString("zipCode",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getTimerZipCode()).commit();
							SplashActivity.myPrefs.edit().putInt("plantId",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneSettings().getPlantTypeId()).commit();
							SplashActivity.myPrefs.edit().putInt("soilId",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneSettings().getSoilTypeId()).commit();
							SplashActivity.myPrefs.edit().putInt("sprinklerId",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneSettings().getSprinklerTypeId()).commit();
							SplashActivity.myPrefs.edit().putInt("sunShadeId",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneSettings().getSunShadeTypeId()).commit();
							SplashActivity.myPrefs.edit().putInt("numberOfPrograms",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getNumberOfPrograms()).commit();
							SplashActivity.myPrefs.edit().putInt("numberOfStartTimes",DemoUserInfo.getInstance().getArrTimerInfo().get(0).getNumberOfStartTimes()).commit();
							}
							startActivity(new Intent(DemoSummaryScreen.this,DemoSchedule.class));

						}
					});
					diaBuilder.show();
					break;
				}
				case 3:{

					// Reached only from taps on zone rows after the first.
					ShowMessage.getInstance().showMessage(R.string.free_version_defaulted,DemoSummaryScreen.this);
					break;
				}
			}
		};
	};


}
