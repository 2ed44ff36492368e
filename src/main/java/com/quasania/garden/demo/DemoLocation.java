/*
 * Demo-mode screen for viewing and changing the zip code of one timer held in the shared
 * DemoUserInfo singleton, then moving on to DemoTimerFeatures. onCreate finds the timer, loads its
 * stored zip into the text field and keeps that value in zipCode. Next compares the field with
 * zipCode and reports bad input through mHandler message codes. A "valuesFreezed" preference equal
 * to "yes" blocks the location lookup and any zip change, showing the purchase message instead.
 * Other code can set the static shouldRefresh flag so that onResume reloads the stored zip.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.GetLocationActivity;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoTimerInfo;
import com.quasania.garden.model.demo.DemoUserInfo;

public class DemoLocation extends Activity 
{
	private EditText etZipCode;
	private String zipCode; 
	private Button btnCurrentLocation;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnNext;
	private ImageButton imgBtnPurchase,imgBtnHelp;
	private String newZipCode=null;  
	private ProgressDialog pDialog;
	private MarqueeViewSingle marquee;
	/**
	 * Set to the id of the first timer in the list, then used as an index into both
	 * getArrTimerInfo() and getVecTimers().
	 */
	public static int timerId;
	/**
	 * Read and cleared only in onResume, so each time it is set the stored zip is reloaded once.
	 */
	public static boolean shouldRefresh=false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver receiver;
	
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_location);

		// Close this screen when the user logs out
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Any broadcast with action "logout_action" finishes this activity.
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		imgBtnBack=(ImageButton)findViewById(R.id.imgBtnHeaderLeft);		
		imgBtnNext = (ImageButton)findViewById(R.id.imgBtnHeaderRight);
		etZipCode=(EditText)findViewById(R.id.etZipCode);
		btnCurrentLocation=(Button)findViewById(R.id.btnCurrentLocation);
		marquee=(MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText("Tap \"Use My Current Location\" to input your zip code (or input your zip code manually). This is used to tell Sprinkler Times your location and pull in 20 year historical weather data for your area. Tap \"Next\" to proceed.");
		marquee.startMarquee();
		imgBtnPurchase=(ImageButton)findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DemoLocation.this, RegisterActivity.class));
			}
		});
		imgBtnHelp=(ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent helpIntent=new Intent(DemoLocation.this,HelpAndVideo.class);
				helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gW6RF5QXSVY");
				helpIntent.putExtra("webUrl", "Location.htm");
				startActivity(helpIntent);
			}
		});
		pDialog= new ProgressDialog(this);
		pDialog.setTitle("Sprinkler Times");
		pDialog.setMessage("Processing...");		
		pDialog.setCancelable(false);
		if(DemoUserInfo.getInstance().getArrTimerInfo()!= null)
		{
			timerId=DemoUserInfo.getInstance().getArrTimerInfo().get(0).getTimerId();
			System.out.println("TimerId = "+timerId);
		}
		// When no zip is stored, zipCode stays null until the next check turns it into "", which
		// keeps the comparisons in the Next handler from failing on null.
		if(DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode() != null)
		{
			zipCode=DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode();
			etZipCode.setText(zipCode);
		}
		if(zipCode==null)
			zipCode="";
		btnCurrentLocation.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// Only a stored value of "yes", in any letter case, blocks the lookup; missing
				// prefs or any other value let it proceed.
				if(SplashActivity.myPrefs!=null && SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes"))
				{
					ShowMessage.getInstance().showPurchaseMessage(DemoLocation.this);
				}
				else
				{					
					startActivity(new Intent(DemoLocation.this, GetLocationActivity.class));
				}
			}
		});
		imgBtnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		imgBtnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Example with stored "12345": typing "54321" saves it and opens the features
				// screen; "123456" sends code 3; "   " sends code 5. The equality test is
				// case-insensitive and uses the untrimmed text, while the length tests use the
				// trimmed text.
				newZipCode=etZipCode.getText().toString();
				if(zipCode!= null && newZipCode != null && !zipCode.equalsIgnoreCase(newZipCode)  && (newZipCode.trim().length()>0) && (newZipCode.trim().length() <= 5)  )
				{
					if(SplashActivity.myPrefs!=null && SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes"))
					{
						ShowMessage.getInstance().showPurchaseMessage(DemoLocation.this);
					}
					else
					{
						// The same index updates both lists, so the timer info and the timer entry
						// carry the same zip.
						DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).setTimerZipCode(newZipCode);
						DemoUserInfo.getInstance().getVecTimers().get(timerId).setLocation(newZipCode);
						startActivity(new Intent(DemoLocation.this, DemoTimerFeatures.class));
					}
				}
				else if(newZipCode != null && newZipCode.trim().length() > 5)
				{
					mHandler.sendEmptyMessage(3);
				}
				else if(newZipCode == null || newZipCode.trim().length() < 1)
				{
					mHandler.sendEmptyMessage(5);
				}
				// A separate if, not part of the chain above. An unchanged zip of 1 to 5
				// characters opens the next screen without writing anything. A changed zip never
				// matches here, so in the frozen case only the purchase message appears.
				if(zipCode != null && newZipCode != null && zipCode.equalsIgnoreCase(newZipCode) && newZipCode.trim().length() <= 5 && newZipCode.trim().length() > 0 )
				{
					startActivity(new Intent(DemoLocation.this, DemoTimerFeatures.class));
				}
				System.out.println("Changed value = "+DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode());
			}
		}); 
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Code 0 puts the last loaded zip back and shows an error, and 1 shows
	 * newZipCode. Codes 3, 5 and 10 show messages, and 11 and 12 show or hide the shared progress
	 * dialog. Within this class only codes 3 and 5 are sent.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{  
			case 0:
				etZipCode.setText(zipCode);
				ShowMessage.getInstance().showMessage(R.string.unable_to_find_location_message,DemoLocation.this);
				break;

			case 1:
				etZipCode.setText(newZipCode);

				break;
			case 3:
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code_with_limits,DemoLocation.this);
				break;
			case 5: 
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code,DemoLocation.this);
				break;
			case 10: 
				ShowMessage.getInstance().showMessage(R.string.not_get_zip_location,DemoLocation.this);
				break;
			case 11: 
				ShowMessage.getInstance().showPDialog(DemoLocation.this, R.string.empty_string, null);
				break;
			case 12: 
				ShowMessage.getInstance().hidePDialog();
				break;
			}
		}
	};
	@Override
	protected void onResume() 
	{
		// Reloads from the same timerId index that onCreate used. The field is left untouched when
		// nothing is stored.
		if(shouldRefresh)
		{
			if(DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode() != null)
			{
				zipCode=DemoUserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode();
				etZipCode.setText(zipCode);
			}
			if(zipCode==null)
				zipCode="";
			
			shouldRefresh=false;
		}
		super.onResume();
	}
}
