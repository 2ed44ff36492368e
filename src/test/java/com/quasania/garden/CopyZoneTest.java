/*
 * Checks that copying zone 0's plant and soil types through the copy screen gives the chosen zones
 * the same settings, both on screen and in what the save sends.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;

import com.quasania.garden.communication.ZoneOE;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Job D3: copying one zone's settings to other zones. */
public class CopyZoneTest extends ZonePathTestBase {

	@Test
	public void copyZoneSettingsToOtherZones() throws Exception {
		ActivityController<ZoneInformation> c = openZones(signIn(1, 1), 0, "10001", 1, 3);
		pickType(c, R.id.btnPlantType, 2);
		pickType(c, R.id.btnSoilType, 0);
		c.get().findViewById(R.id.imgBtnCopyZone).performClick();
		Intent intent = nextStarted();
		assertEquals(0, intent.getIntExtra("zoneId", -1));
		// Pauses the zone screen as the system does when the copy screen covers it; the resume
		// further down brings it back.
		c.pause();
		CopyZone copy = launch(intent);
		Gallery to = (Gallery) copy.findViewById(R.id.gallerySelectZoneTo);
		// Taps at 0, 1, 2 and 1 leave only "2" chosen: the second tap at 1 undoes the first, and
		// the tap at 0 adds nothing.
		for (int position : new int[] { 0, 1, 2, 1 })
			to.performItemClick(null, position, position);
		assertEquals(Arrays.asList("2"), CopyZone.destIDS);
		to.performItemClick(null, 1, 1);
		copy.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertTrue(copy.isFinishing());
		// The list is static, so saving must empty it or the next copy would start with these
		// picks.
		assertTrue(CopyZone.destIDS.isEmpty());

		c.resume();
		ZoneInformation zone = c.get();
		((Gallery) zone.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
		assertEquals(zone.getString(R.string.shrubs_and_trees), text(zone, R.id.btnPlantType));
		assertEquals(zone.getString(R.string.sand), text(zone, R.id.btnSoilType));
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		nextStarted();
		List<ZoneOE> saved = savedZones(0);
		// Every saved zone must carry plant 5 and soil 3, the same types picked on zone 0.
		for (ZoneOE z : saved)
			assertEquals("5 3", z.getPlantID() + " " + z.getSoilID());
	}
}
