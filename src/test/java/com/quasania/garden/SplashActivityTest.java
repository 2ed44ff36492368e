/*
 * Starts the app from the launcher intent that the manifest resolves. The tests check the version
 * label, the screen opened next with and without a stored e-mail in the myPrefs preferences, and
 * that backing out during the splash wait opens nothing.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 2 and job A1: the app starts from its launcher intent on the splash screen. */
public class SplashActivityTest extends AppTestBase {

	/**
	 * Resolves the launcher activity the way the system would; get(0) throws if the manifest
	 * declares none.
	 */
	private static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().queryIntentActivities(intent, 0).get(0);
		return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	@Test
	public void launcherShowsVersionThenStartScreen() {
		SplashActivity splash = launch(launcherIntent());
		assertEquals("Version 2.60", ((TextView) splash.findViewById(R.id.tvSplash)).getText().toString());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backDuringTheWaitOpensNothing() throws Exception {
		// Created only, not resumed, so the back press and destroy happen while the splash is
		// still waiting.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).create();
		splash.get().onBackPressed();
		splash.destroy();
		// Sleeps in real time and then runs pending main-looper tasks, so any delayed start the
		// splash had posted would have run before the check.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void storedEmailOpensWelcome() {
		// commit writes synchronously, so the stored e-mail is in place before the splash reads
		// it.
		app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("emailId", "ann@example.com").commit();
		launch(launcherIntent());
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
