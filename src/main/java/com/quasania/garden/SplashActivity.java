package com.quasania.garden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasania.garden.model.UserInfo;

/*
 * Activity to display the Splash screen
 * 
 */
public class SplashActivity extends Activity {

	private TextView tvSplash;

	// Counter limit after which the splash activity is switched off from the
	// screen
	protected int _splashTime = 5000;
	
	// Shared Preference holding the saved country id and email id
	public static SharedPreferences myPrefs;

	public static int from = 0;
	public static int showBillingServiceMessage = 0;

	// Email ID saved in the preferences
	private String emailId;

	// Waits out the splash counter; onDestroy interrupts it when the user leaves first
	private Thread splashThread;

	// Handler to display the version text once the splash counter reaches 2000
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the splash thread sends message 0 here instead of
			// touching tvSplash itself.
			switch (msg.what) {

			case 0:
				tvSplash.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No Title should be displayed
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set the layout for the Splash Activity
		setContentView(R.layout.splash);

		// Get the Shared Preference and set it
		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		tvSplash = (TextView) findViewById(R.id.tvSplash);
		tvSplash.setText("Version 2.60");

		// Thread Declaration which waits until the splash counter runs out and
		// directs to the appropriate activity as per the user status
		splashThread = new Thread() {

			@Override
			public void run() {
				int waited = 0;
				boolean left = false;

				try {
					// Each pass sleeps 50 ms but adds 100, so 5000 is reached after 50 passes,
					// about 2.5 s. The text appears after 20 passes, about 1 s, and message 0 is
					// resent on every later pass.
					while (waited < _splashTime) {
						sleep(50);
						waited += 100;
						if (waited >= 2000) {
							mHandler.sendEmptyMessage(0);
						}

					}

				} catch (InterruptedException e) {
					left = true;
				} finally {
					// Being in finally, this closes the splash; a wait interrupted because the user
					// left opens no next screen.
					finish();
					if (left)
						return;
					// A stored countryId of 0 counts as unset and leaves UserInfo unchanged.
					if (myPrefs.getInt("countryId", 0) != 0) {
						System.out.println("Country Id on Splash Screen"
								+ myPrefs.getInt("countryId", 0));
						UserInfo.getInstance().setCountryId(
								myPrefs.getInt("countryId", 0));
					}

					emailId = myPrefs.getString("emailId", "");

					// A missing or all-space email goes to the start screen; any other value goes
					// straight to the welcome screen.
					if (emailId == null || emailId.trim().length() <= 0) {
						startActivity(new Intent(SplashActivity.this,
								MainActivity.class));
					} else {
						startActivity(new Intent(SplashActivity.this,
								WelcomeActivity.class));
					}
				}
			}
		};

		splashThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashThread.interrupt();
	}
}
