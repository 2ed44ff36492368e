/*
 * Walks through the app instead of asserting anything. It starts the backend on a free port,
 * points both url properties at it, and resolves the launcher activity. The loop then builds and
 * sets up each screen and polls the main looper for up to 8 seconds for the next activity the
 * screen starts by itself. Each screen's visible texts and a PNG are reported, and the walk ends
 * at the first screen that starts nothing within that time.
 */
package com.quasania.garden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStandIn;

/**
 * The start: the host's part of a device. Starts the backend stand-in on loopback, points the
 * app's settings at it, launches the launcher activity from the manifest and follows each
 * screen the app opens by itself, reporting it and saving a PNG in target/screens.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; baseUrl carries the chosen one.
		BackendStandIn backend = BackendStandIn.start(0);
		System.setProperty("garden.service.url", backend.baseUrl());
		System.setProperty("garden.social.url", backend.baseUrl());
		System.out.println("backend stand-in at " + backend.baseUrl());

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

		File dir = new File("target/screens");
		dir.mkdirs();
		// n numbers the saved pictures in visiting order, for example 1-SplashActivity.png and
		// then 2-MainActivity.png.
		for (int n = 1; intent != null; n++) {
			Activity a = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Cleared so that the wait below only stops on an activity started by the new screen.
			intent = null;
			long end = System.currentTimeMillis() + 8000;
			// Each round runs due main-looper tasks, so delayed starts such as a splash timer
			// fire. The 50 ms sleeps let real time pass toward them.
			while (intent == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(50);
			}
			report(a, new File(dir, n + "-" + a.getClass().getSimpleName() + ".png"));
		}
		backend.stop();
	}

	private static void report(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("screen: " + a.getClass().getName() + "  title: " + a.getTitle());
		System.out.println("  texts: " + texts);
		// A screen that has not been laid out has width or height 0, which createBitmap rejects,
		// so each side is at least 1 pixel.
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png.getPath());
	}

	private static void collect(View v, List<String> texts) {
		// A hidden or gone view is skipped along with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels are included; texts come in
		// depth-first order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
