/*
 * Drives the signed-in zone screens through Robolectric against the backend that
 * DCLSprinklerTimesService reaches. The tests pick the four zone types, rename a zone, switch
 * zones in the gallery, attach a camera or gallery photo, and check each failed save. Each test
 * begins with signIn, which creates a fresh user whose token the direct service calls and
 * savedZones reuse. Most tests then walk openZones to reach ZoneInformation. UserInfo and
 * CopyZoneAdapter.bitmapCache are static, so later screens in the same test see earlier uploads
 * and downloads. Asynchronous work is awaited with waitUntil, except the image worker threads,
 * which are polled by their thread state.
 */
package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs D1 and D2: describing a zone and giving it a photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneInformationTest extends ZonePathTestBase {

	@Test
	public void describeRenameMoveAndSaveZone() throws Exception {
		// One timer with one program and two zones for zip 10001; the zone screen opens on the
		// first zone. The controller is kept so pickType can pause and resume the screen as it
		// would be on returning from the type list.
		ActivityController<ZoneInformation> c = openZones(signIn(1, 1), 0, "10001", 1, 2);
		ZoneInformation zone = c.get();
		// Rows are zero-based positions in each type list. The IDs saved after Next show that a
		// row's position is not its stored ID: plant row 0 is saved as 3, soil row 1 as 2,
		// sprinkler row 2 as 4 and sun/shade row 1 as 1.
		pickType(c, R.id.btnPlantType, 0);
		pickType(c, R.id.btnSoilType, 1);
		pickType(c, R.id.btnSprinklerType, 2);
		pickType(c, R.id.btnSunShadeType, 1);
		assertEquals(zone.getString(R.string.grass_normal_water), text(zone, R.id.btnPlantType));
		assertEquals(zone.getString(R.string.loam), text(zone, R.id.btnSoilType));
		assertEquals(zone.getString(R.string.rotors), text(zone, R.id.btnSprinklerType));
		assertEquals(zone.getString(R.string.partial_shade), text(zone, R.id.btnSunShadeType));

		zone.findViewById(R.id.imgBtnEditZoneName).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etNewName)).setText(" Roses ");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		// The entered name is trimmed of its surrounding spaces before it becomes the title.
		assertEquals("Roses", text(zone, R.id.tvZoneName));

		((Gallery) zone.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		// Gallery position 1 switches to the second zone, which still shows its default title and
		// no plant type, so the first zone's choices were not copied across.
		assertEquals("Zone 2", text(zone, R.id.tvZoneName));
		assertEquals(zone.getString(R.string.select), text(zone, R.id.btnPlantType));
		// an emptied name gives the zone its default title; a key other than back keeps the screen
		zone.findViewById(R.id.imgBtnEditZoneName).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		zone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(zone.isFinishing());

		// savedZones reads from the backend rather than from UserInfo, so these checks show what
		// the save actually sent.
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(SummaryScreen.class.getName(), nextStarted().getComponent().getClassName());
		List<ZoneOE> saved = savedZones(0);
		assertEquals("Roses", saved.get(0).getZoneTitle());
		assertEquals("3 2 4 1", saved.get(0).getPlantID() + " " + saved.get(0).getSoilID() + " "
				+ saved.get(0).getSprinklerID() + " " + saved.get(0).getExposureID());
		// The second zone was renamed to nothing and never given a plant, so it is saved under its
		// default title with plant ID 0.
		assertEquals(0, (int) saved.get(1).getPlantID());
		assertEquals("Zone 2", saved.get(1).getZoneTitle());
	}

	@Test
	public void cameraPhotoComesBackInGalleryAndCanBeRemoved() throws Exception {
		ActivityController<ZoneInformation> c = openZones(signIn(1, 1), 0, "10001", 1, 1);
		ZoneInformation zone = c.get();
		// The camera is reached through the photo popup. The test plays the camera app by
		// returning a 160x120 red bitmap in the result's data extra, the form in which
		// ACTION_IMAGE_CAPTURE hands back a thumbnail.
		zone.findViewById(R.id.imgBtnCamera).performClick();
		zone.findViewById(R.id.btnCamera).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(zone).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		nextStarted();
		// Saving uploads the photo, and the backend gives the zone an image URL that the later
		// steps compare against.
		String url = savedZones(0).get(0).getZoneImageUrl();
		assertNotNull(url);

		// the timer list reloaded, the zone's gallery on the summary's zone screen downloads the photo
		launch(TimerScreen.class);
		// Waiting until the reloaded in-memory timer carries the same URL makes sure EditZoneInfo
		// builds its gallery from the uploaded photo.
		waitUntil(() -> url.equals(
				UserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneImageUrl()));
		launch(new Intent(app(), EditZoneInfo.class).putExtra("selectedZoneId", 0));
		// The first launch only starts the download; the cache is keyed by the image URL.
		waitUntil(() -> CopyZoneAdapter.bitmapCache.get(url) != null);
		// opened again with the photo at hand: the selected zone's tile shows it inside the selection frame
		EditZoneInfo edit = launch(new Intent(app(), EditZoneInfo.class).putExtra("selectedZoneId", 0));
		ImageView shown = (ImageView) ((Gallery) edit.findViewById(R.id.gallery)).getChildAt(0)
				.findViewById(R.id.ivCopyZontItem);
		Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// The centre pixel is sampled so that the frame drawn round the selected tile does not
		// affect the check.
		assertEquals(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
		// a picked document with no file behind it changes nothing; no closed cursor is left to requery
		pickFromGallery(edit, null);
		assertTrue(shadowOf(edit).getManagedCursors().stream().noneMatch(Cursor::isClosed));

		edit.findViewById(R.id.imgBtnCamera).performClick();
		edit.findViewById(R.id.btnRemoveImage).performClick();
		edit.findViewById(R.id.imgBtnHeaderRight).performClick();
		// The removal is sent on leaving, so the backend is read only after the screen finishes.
		waitUntil(edit::isFinishing);
		assertNull(savedZones(0).get(0).getZoneImageUrl());
	}

	@Test
	public void photosSavedElsewhereComeDownsampledEachOnItsOwnTile() throws Exception {
		signIn(1, 1);
		// another device gave the timer a second zone and both zones large photos
		DCLSprinklerTimesService service = new DCLSprinklerTimesService();
		TimerOE timer = service.GetTimers(token, token, "usertoken").get(0);
		timer.setNumberOfZones(2);
		Vector<ZoneOE> zones = service.UpdateTimer(token, timer).get(0).getZones();
		zones.get(0).setZoneImage(png(Color.RED));
		zones.get(1).setZoneImage(png(Color.BLUE));
		service.UpdateZoneCollection(token, zones);
		launch(TimerScreen.class);
		waitUntil(() -> UserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().size() == 2);
		ActivityController<EditZoneInfo> c = start(new Intent(app(), EditZoneInfo.class).putExtra("selectedZoneId", 0));
		// both downloads are done, and the worker waits for more, before the screen handles either
		for (int i = 0; i < 750 && !imageWorkers().allMatch(t -> t.getState() == Thread.State.TIMED_WAITING); i++)
			Thread.sleep(20);
		Gallery gallery = (Gallery) c.get().findViewById(R.id.gallery);
		ImageView[] tiles = { (ImageView) gallery.getChildAt(0).findViewById(R.id.ivCopyZontItem),
				(ImageView) gallery.getChildAt(1).findViewById(R.id.ivCopyZontItem) };
		// Each tile's tag holds its decoded bitmap once the screen has handled that load.
		waitUntil(() -> tiles[0].getTag() != null && tiles[1].getTag() != null);
		// Each 640x480 upload comes back 160 wide, a quarter of its width, and so 120 high, which
		// makes (80, 60) its centre. The two colours show that each tile got its own zone's photo
		// rather than the other's.
		assertEquals(Color.RED, ((Bitmap) tiles[0].getTag()).getPixel(80, 60));
		assertEquals(Color.BLUE, ((Bitmap) tiles[1].getTag()).getPixel(80, 60));
		assertEquals(160, ((Bitmap) tiles[0].getTag()).getWidth());

		// the screen closed, its image worker ends
		c.pause().stop().destroy();
		// The worker must end once the screen is destroyed; otherwise the count stays above zero
		// and the wait fails.
		waitUntil(() -> imageWorkers().count() == 0);
	}

	/** The image loader's worker threads in this test's class loader. */
	private static Stream<Thread> imageWorkers() {
		// Matching the class loader limits the count to threads of the app classes loaded for this
		// test, so workers of any other loaded copy of the same classes are not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getClassLoader() == EditZoneInfo.class.getClassLoader()
				&& t.getClass().getName().endsWith("GardenImageLoader$ImageLoadRunnable"));
	}

	/** A 640x480 picture of one colour, as base64 PNG. */
	private static String png(int color) {
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the colour survives exactly;
		// setZoneImage is given the Base64 string.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	@Test
	public void galleryPhotoIsSavedOnLeaving() throws Exception {
		signIn(1, 1);
		// Opened directly rather than through openZones, the screen works on the first zone of the
		// user's only timer.
		ZoneInformation zone = launch(ZoneInformation.class);
		// A 300x200 blue PNG is written to the app's cache directory for the gallery pick to point
		// at.
		File file = new File(app().getCacheDir(), "lawn.png");
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// a picked document with no file behind it changes nothing; no closed cursor is left to requery
		pickFromGallery(zone, null);
		assertNull(UserInfo.getInstance().getVecTimers().get(0).getZones().get(0).getZoneImage());
		pickFromGallery(zone, file.getPath());
		assertTrue(shadowOf(zone).getManagedCursors().stream().noneMatch(Cursor::isClosed));
		zone.findViewById(R.id.imgBtnHeaderLeft).performClick();
		// Leaving with an unsaved photo asks whether to save the changes; answer() presses the
		// dialog's button and returns its message.
		assertEquals(zone.getString(R.string.save_changes), answer());
		waitUntil(zone::isFinishing);
		// The saved URL is opened and decoded, so the check covers the uploaded picture itself and
		// not only that a URL was stored.
		try (InputStream in = new URL(savedZones(0).get(0).getZoneImageUrl()).openStream()) {
			Bitmap saved = BitmapFactory.decodeStream(in);
			assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		}
	}

	@Test
	public void failedSavesAreReported() throws Exception {
		signIn(1, 1);
		ZoneInformation zone = launch(ZoneInformation.class);
		// another device took the timer's zone away: the server refuses this one
		TimerOE timer = new DCLSprinklerTimesService().GetTimers(token, token, "usertoken").get(0);
		timer.setNumberOfZones(0);
		new DCLSprinklerTimesService().UpdateTimer(token, timer);
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(zone.getString(R.string.could_not_update_zones_message), answer());
		// An unknown token makes the same save fail with the time-out message.
		UserInfo.getInstance().setTokenId("expired");
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(zone.getString(R.string.connection_time_out_message), answer());
		// With no active network, the save reports network_message instead.
		shadowOf((ConnectivityManager) zone.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		zone.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(zone.getString(R.string.network_message), answer());
		// None of the three failed saves moved on to another screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
