/*
 * Handles push registration callbacks and incoming messages for the app. A new registration id is
 * saved and handed to PushRegistrationService, which sends it to the server. A
 * SERVICE_NOT_AVAILABLE registration error schedules a RETRY broadcast with a doubling backoff,
 * and each message payload is shown in PushNotifier.
 */
package com.quasania.garden.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.quasania.garden.SplashActivity;

public class PushReceiver extends PushEndpoint {
	private static String registrationId = null;

	@Override
	public void onRegister(Context ctxt, Intent intent, String registrationId) {
		Log.w("PushDemoReceiver-onRegister", registrationId);
		PushReceiver.registrationId = registrationId;
		setRegistrationId(ctxt, registrationId);
		// commit() writes synchronously, so the id is stored before the service starts and reads
		// "registrationId" from its preferences.
		SplashActivity.myPrefs.edit()
				.putString("registrationId", registrationId).commit();
		Intent service = new Intent(ctxt, PushRegistrationService.class);
		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctxt.startService(service);
	}

	@Override
	public void onUnregister(Context ctxt, Intent intent) {
		Log.w("PushDemoReceiver-onUnregister", "got here!");
	}

	@Override
	public void onRegisterError(Context ctxt, Intent intent, String errorId) {
		Log.w("PushDemoReceiver-onRegisterError", errorId);
		
		clearRegistrationId(ctxt);
		"ACCOUNT_MISSING".equals(errorId);
		if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {
			// retry later using a simple exponential backoff
		
				long backoff = getBackoff(ctxt);
				Log.d("PushDemoReciever", "Scheduling registration retry, backoff = "
						+ backoff);
				Intent retryIntent = new Intent( "com.google.android.c2dm.intent.RETRY" );
				PendingIntent retryPIntent = PendingIntent.getBroadcast(ctxt,0, retryIntent, 0);
				
				AlarmManager am = (AlarmManager)
				ctxt.getSystemService(Context.ALARM_SERVICE);
				
				// ELAPSED_REALTIME counts from boot and does not wake the device. With a stored
				// backoff of 30000 ms, the RETRY fires 30 s from now and 60000 is saved for the
				// next failure.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);
				
				// Next retry should wait longer.
				backoff *= 2;
				setBackoff(ctxt, backoff);
			 }
		
	}

	@Override
	public void onMessage(Context ctxt, Intent message) {
		Log.w("PushDemoReceiver", message.getStringExtra("payload"));
		Intent dialogIntent = new Intent(ctxt, PushNotifier.class);
		dialogIntent.setAction(Intent.ACTION_MAIN);
		// A receiver context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("payload", message.getStringExtra("payload"));
		ctxt.startActivity(dialogIntent);
	}
}
