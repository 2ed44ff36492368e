package com.quasania.garden.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quasania.garden.AppTestBase;
import com.quasania.garden.LoginActivity;
import com.quasania.garden.R;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.WelcomeActivity;

/** Job A4: push registration after log-in, its id sent to the backend, and a push message shown. */
public class PushTest extends AppTestBase {

	/** A broadcast as the platform's push service sends it to this app. */
	private static void fromPushService(String action, String extra, String value) {
		// The category and package are the app's own, so only this app's receivers get the
		// broadcast.
		app().sendBroadcast(new Intent(action).addCategory(app().getPackageName())
				.setPackage(app().getPackageName()).putExtra(extra, value));
		// Idling the main looper delivers the broadcast before the caller asserts on its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginRegistersDeviceAndMessageOpensNotifier() {
		backend.addUser("Pat", "a4-pat@example.com", "secret1", 1);
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.etEmail)).setText("a4-pat@example.com");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app()).getNextStartedService().getAction());

		fromPushService("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-42");
		assertEquals("device-42", app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
				.getString("registrationId", null));
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(PushRegistrationService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the recorded intent is built and created
		// here to run the registration.
		Robolectric.buildService(PushRegistrationService.class, service).create();
		// This polls instead of asserting once, since the backend may get the id after create
		// returns.
		waitUntil(() -> "device-42".equals(backend.deviceTokenOf("a4-pat@example.com")));

		fromPushService("com.google.android.c2dm.intent.RECEIVE", "payload", "Skip watering today");
		PushNotifier notifier = launch(nextStarted());
		assertEquals("Skip watering today", ((TextView) notifier.findViewById(R.id.tvPushMessage)).getText().toString());

		notifier.findViewById(R.id.btPushOK).performClick();
		assertTrue(notifier.isFinishing());
		assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedRegistrationCallStopsTheService() {
		// Port 1 on loopback gives the service a call that fails.
		System.setProperty("garden.service.url", "http://127.0.0.1:1");
		try {
			PushRegistrationService service = Robolectric.buildService(PushRegistrationService.class).create().get();
			waitUntil(() -> shadowOf(service).isStoppedBySelf());
		} finally {
			System.setProperty("garden.service.url", backend.baseUrl());
		}
	}
}
