/*
 * Edits the zip code of the demo timer that DemoLocation.timerId selects. onResume loads the
 * stored code into zipCode and the text field, and Save compares the field against it. A changed,
 * valid code is written into both the timer info and the timer vector of DemoUserInfo, and
 * DemoLocation.shouldRefresh is raised before the screen closes; an invalid entry instead posts a
 * message to mHandler that shows a validation notice. The current-location button opens
 * GetLocationActivity, and a "logout_action" broadcast closes the screen, with onDestroy
 * unregistering that receiver.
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
import com.quasania.garden.model.GetLocationActivity;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoUserInfo;

public class DemoEditLocation extends Activity {
	private ImageButton imgBtnCancel;
	private ImageButton imgBtnSave;
	private EditText etZipCode;
	private Button btnCurrentLocation;
	private ProgressDialog pDialog;
	private String zipCode;
	private MarqueeViewSingle marquee;
	private String newZipCode;
	private ImageButton imgBtnPurchase;
	private ImageButton imgBtnHelp;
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
		setContentView(R.layout.demo_edit_location);

		 receiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {
	               finish();
	            }

	        };

	        registerReceiver(receiver, new IntentFilter("logout_action"));

		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		btnCurrentLocation = (Button) findViewById(R.id.btnCurrentLocation);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("Tap \"Use My Current Location\" to automatically populate Zip Code or enter manually." +
				" Select \"Save\" to process");
		marquee.startMarquee();
		
		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoEditLocation.this, RegisterActivity.class));
				
			}
		});
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditLocation.this, HelpAndVideo.class);
				helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gW6RF5QXSVY");
				helpIntent.putExtra("webUrl", "Location.htm");
				startActivity(helpIntent);
				
			}
		});

		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Sprinkler Times");
		pDialog.setMessage("Processing...");
		pDialog.setCancelable(false);
		
		
		btnCurrentLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  
				startActivity(new Intent(DemoEditLocation.this, GetLocationActivity.class));
			
			}
		});

		imgBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			finish();
			}
		});
		imgBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				newZipCode = etZipCode.getText().toString();
				// A save needs a code that differs from the loaded one, ignoring case, and has 1
				// to 5 characters after trimming. The length test trims but the equality test does
				// not, so "12345 " counts as a change from "12345".
				if (zipCode != null  &&  newZipCode != null && !zipCode
						.equalsIgnoreCase(newZipCode) && newZipCode.trim().length() > 0 && newZipCode.trim().length() <= 5) {	
					// Both stores are updated so the timer's info and its entry in the timer
					// vector hold the same code. shouldRefresh is then raised for DemoLocation to
					// read.
					DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).setTimerZipCode(newZipCode);
					DemoUserInfo.getInstance().getVecTimers().get(DemoLocation.timerId).setLocation(newZipCode);
					DemoLocation.shouldRefresh = true;
					finish();
				} 
				else if(newZipCode != null && newZipCode.trim().length() > 5){
					mHandler.sendEmptyMessage(3);
				}
				else if(newZipCode == null || newZipCode.trim().length() < 1){
					mHandler.sendEmptyMessage(5);
				}
				// Runs after the chain above: an unchanged code of valid length closes the screen
				// without writing anything, e.g. "12345" loaded and saved again.
				if(zipCode != null && newZipCode != null && zipCode
						.equalsIgnoreCase(newZipCode) &&  newZipCode.trim().length() <= 5 && newZipCode.trim().length() > 0 )
				{
					finish();
				}
				
				System.out.println("Changed value = "+DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerZipCode());
				
			}
		});
		
	}
	@Override
	protected void onResume() {
		// zipCode is reloaded from the selected timer on every resume. Null becomes "", so the
		// save checks always compare against a string.
		if (DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerZipCode() != null) {
			zipCode = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getTimerZipCode();
			etZipCode.setText(zipCode);
		}
		if(zipCode == null)
		{
			zipCode = "";
		}
		super.onResume();
	}

Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				etZipCode.setText(zipCode);
				ShowMessage.getInstance().showMessage(R.string.location_not_found_message, DemoEditLocation.this);
				break;
			case 1:
				etZipCode.setText(newZipCode);
				break;
				
			// Messages 3 and 5 come from the Save button's length checks, and each shows its
			// matching string resource through ShowMessage.
			case 3:
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code_with_limits,DemoEditLocation.this);
				break;
			case 5:
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code,DemoEditLocation.this);
				break;
			case 10:
				ShowMessage.getInstance().showMessage(R.string.not_get_zip_location,DemoEditLocation.this);
				break;
			case 11:
				ShowMessage.getInstance().showPDialog(DemoEditLocation.this, R.string.empty_string, null);
				break;
			case 12:
				ShowMessage.getInstance().hidePDialog();
				break;

			}

		}

	};

}
