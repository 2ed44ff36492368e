/*
 * Shows a received push payload in a dialog layout and lets the user act on it. The text comes
 * from the launching intent's "payload" extra; OK opens SplashActivity and closes this screen,
 * while Cancel only closes it.
 */
package com.quasania.garden.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.SplashActivity;

public class PushNotifier extends Activity {

	Button btOK;
	Button btCancel;
	TextView tvMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notifier_dialog);
		
		// Expects the launching intent to carry extras holding a "payload" string, as
		// PushReceiver.onMessage supplies.
		String message =getIntent().getExtras().getString("payload");
		tvMessage = (TextView) findViewById(R.id.tvPushMessage);
		tvMessage.setText(message);
		btOK = (Button)findViewById(R.id.btPushOK);
		btCancel = (Button)findViewById(R.id.btPushCancel);
		  btOK.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	  startActivity(new Intent(PushNotifier.this, SplashActivity.class));
			    	  finish();
			     }
		  });
		  
		  btCancel.setOnClickListener(new View.OnClickListener() {
			     @Override
			     public void onClick(View v) {
			    	  finish();
			     }
		  });
	
		}
	}
