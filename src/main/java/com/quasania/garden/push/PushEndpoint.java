package com.quasania.garden.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quasania.garden.SplashActivity;

/**
 * Receiver side of the cloud-to-device push protocol (the com.google.android.c2dm intents).
 * register asks the platform's push service for a registration id; onReceive turns the
 * service's broadcasts into the callbacks below. The registration id, the sender and the retry
 * back-off are kept in this class's own preferences.
 */
public abstract class PushEndpoint extends BroadcastReceiver {
	private static final String TAG = "PushEndpoint";

	private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ACTION_RETRY = "com.google.android.c2dm.intent.RETRY";

	private static final String PREFS = "pushEndpoint";
	private static final String KEY_SENDER = "sender";
	private static final String KEY_REGISTRATION_ID = "registrationId";
	private static final String KEY_BACKOFF = "backoff";
	/** Back-off before the first retry, and again after a successful registration. */
	private static final long DEFAULT_BACKOFF = 30000;

	public abstract void onRegister(Context ctxt, Intent intent, String registrationId);

	public abstract void onUnregister(Context ctxt, Intent intent);

	public abstract void onRegisterError(Context ctxt, Intent intent, String errorId);

	public abstract void onMessage(Context ctxt, Intent message);

	/**
	 * Asks the push service to register this app for senderId. The answer comes back later as a
	 * REGISTRATION broadcast. The sender is kept for RETRY. Safe off the UI thread; a device
	 * without the push service only logs the failure.
	 */
	public static void register(Context ctxt, String senderId) {
		prefs(ctxt).edit().putString(KEY_SENDER, senderId).commit();
		try {
			Intent intent = new Intent(ACTION_REGISTER);
			intent.setPackage("com.google.android.gsf");
			// The service identifies the app by this PendingIntent.
			intent.putExtra("app", PendingIntent.getBroadcast(ctxt, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			intent.putExtra("sender", senderId);
			if (ctxt.startService(intent) == null)
				Log.w(TAG, "push service not available");
		} catch (Exception e) {
			Log.w(TAG, "push registration failed", e);
		}
	}

	@Override
	public final void onReceive(Context ctxt, Intent intent) {
		// A push can start the process cold, before SplashActivity has set myPrefs.
		if (SplashActivity.myPrefs == null)
			SplashActivity.myPrefs = ctxt.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				setBackoff(ctxt, DEFAULT_BACKOFF);
				onRegister(ctxt, intent, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregister(ctxt, intent);
			} else if (error != null) {
				onRegisterError(ctxt, intent, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(ctxt, intent);
		} else if (ACTION_RETRY.equals(action)) {
			String sender = prefs(ctxt).getString(KEY_SENDER, null);
			if (sender != null)
				register(ctxt, sender);
		}
	}

	protected void setRegistrationId(Context ctxt, String registrationId) {
		prefs(ctxt).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	/** Forgets the registration id, here and in "myPrefs", so that the next login registers again. */
	protected void clearRegistrationId(Context ctxt) {
		prefs(ctxt).edit().remove(KEY_REGISTRATION_ID).commit();
		ctxt.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().remove("registrationId").commit();
	}

	protected long getBackoff(Context ctxt) {
		return prefs(ctxt).getLong(KEY_BACKOFF, DEFAULT_BACKOFF);
	}

	protected void setBackoff(Context ctxt, long backoff) {
		prefs(ctxt).edit().putLong(KEY_BACKOFF, backoff).commit();
	}

	private static SharedPreferences prefs(Context ctxt) {
		return ctxt.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
