/*
 * Checks the demo's purchase paths. The first is the purchase button on the demo welcome. The
 * second is a demo frozen through the myPrefs preferences, where every attempt to change location,
 * features, zone types, photo or summary shows free_version_limit, and that dialog's positive
 * button starts RegisterActivity. resetDemo clears the preferences and demo statics after each
 * test, so the frozen state does not reach other tests.
 */
package com.quasania.garden.demo;

import static com.quasania.garden.demo.DemoWalkTest.startDemo;
import static com.quasania.garden.demo.DemoWalkTest.text;
import static com.quasania.garden.demo.DemoWalkTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.quasania.garden.AppTestBase;
import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.model.demo.DemoUserInfo;

/** Job E4: the demo's purchase button, and a frozen demo answering edits with the purchase message. */
public class DemoPurchaseTest extends AppTestBase {

	@After
	public void resetDemo() {
		DemoWalkTest.resetDemoState();
	}

	/** The edit is refused with the purchase message; its Purchase button leads to registration. */
	private static void refused(Activity screen, Runnable edit) {
		edit.run();
		// Checking isShowing as well skips a dialog from an earlier step that is still the latest
		// one but already closed.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.free_version_limit),
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void purchaseButtonOpensRegistration() {
		startDemo().findViewById(R.id.imgBtnPurchase).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void frozenDemoAnswersEditsWithPurchaseMessage() {
		// what Calculate's Proceed stored in an earlier run
		app().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("valuesFreezed", "yes")
				.putString("zipCode", "60601").putInt("plantId", 3).commit();
		startDemo().findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoLocation location = launch(nextStarted());
		assertEquals("60601", text(location, R.id.etZipCode));
		refused(location, () -> location.findViewById(R.id.btnCurrentLocation).performClick());
		((EditText) location.findViewById(R.id.etZipCode)).setText("10001");
		refused(location, () -> location.findViewById(R.id.imgBtnHeaderRight).performClick());
		// The refused Next kept the timer's zip at the stored 60601, although the field read
		// 10001.
		assertEquals("60601", DemoUserInfo.getInstance().getArrTimerInfo().get(0).getTimerZipCode());

		((EditText) location.findViewById(R.id.etZipCode)).setText("60601");
		// With the stored zip back in the field, Next is allowed.
		location.findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoTimerFeatures features = launch(nextStarted());
		refused(features, () -> touch(features.findViewById(R.id.spPrograms)));
		refused(features, () -> touch(features.findViewById(R.id.spZones)));
		features.findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoZoneInformation zone = launch(nextStarted());
		// Plant ID 3 from the preferences shows as Grass: Normal Water.
		assertEquals("Grass: Normal Water", text(zone, R.id.btnPlantType));
		refused(zone, () -> zone.findViewById(R.id.btnPlantType).performClick());
		refused(zone, () -> zone.findViewById(R.id.imgBtnCamera).performClick());
		// The photo popup stays hidden because the camera press was refused.
		assertEquals(View.GONE, zone.findViewById(R.id.popup_window).getVisibility());

		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		DemoSummaryScreen summary = launch(nextStarted());
		ListView zones = (ListView) summary.findViewById(R.id.lvZones);
		View header = zones.getAdapter().getView(0, null, zones);
		// Summary row 0 is the timer header, whose two parts edit location and features; row 1 is
		// the zone.
		refused(summary, () -> header.findViewById(R.id.tempLayout).performClick());
		refused(summary, () -> header.findViewById(R.id.tempLayout1).performClick());
		refused(summary, () -> zones.performItemClick(null, 1, 0));
		// a frozen demo's Calculate opens its schedule without asking again
		summary.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(DemoSchedule.class.getName(), nextStarted().getComponent().getClassName());
		// The latest dialog, the earlier purchase message, is closed, so Calculate asked nothing
		// new.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
