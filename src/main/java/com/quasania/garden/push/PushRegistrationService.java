package com.quasania.garden.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quasania.garden.communication.DCLSprinklerTimesService;

/**
 * Sends the stored email, password and registration id to the server, saves the reply as
 * "tokenId", then stops itself.
 */
public class PushRegistrationService extends Service {

	SharedPreferences prefs;
	String email;
	String password;
	String registrationId;
	
	// Stops the service once the registration has been sent to the server.
	 Handler mHandler = new Handler( ) {
		  @Override
		     public void handleMessage(Message msg) {
		         switch (msg.what) {
		         case 0:
		         {           	 
		             // now stop the service 
		             stopSelf();
		         }
		         break;
		         }
		     }
		      
	 };
	 
	 /**
	  * The server call runs off the main thread. Completion goes back through mHandler.
	  */
	 Thread registrationThread = new Thread() {
		 
		 @Override
			public void run() {
				
				super.run();
				try {
					System.out.println("PushregistrationService sending data to server");
					String reply = (new DCLSprinklerTimesService()).ValidateUser(email,password, registrationId);
					System.out.println("PushregistrationService started");
					// A reply starting with "#@error" reruns this body on a new thread after 10000 ms.
					// Any other reply is taken as the token.
					if (reply.startsWith("#@error")) {
						mHandler.removeCallbacks(this);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								new Thread(registrationThread).start();
							}
						},10000L);
					} 
					else {
						// store token in shared pref
						prefs.edit().putString("tokenId", reply).commit();
						mHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// a failed call or a null reply ends the service, as a stored token does
					mHandler.sendEmptyMessage(0);
				}
			}
			
			
	 };
	 	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	   }
	@Override
	public void onCreate() {
	
		super.onCreate();
		System.out.println("PushregistrationService started");
	
		prefs= (PushRegistrationService.this).getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Missing keys fall back to empty strings, which are sent as they are.
		email= prefs.getString("emailId", "");
	    password = prefs.getString("password", "");
	    registrationId = prefs.getString("registrationId", "");
	   	// A Thread starts only once, and onCreate runs once per service instance.
	   	registrationThread.start();
	  	}

}
