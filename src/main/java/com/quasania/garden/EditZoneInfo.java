/*
 * Lets the user edit the zones of one timer. A horizontal gallery picks a zone, and the screen can
 * rename it, set its plant, soil, sprinkler and sun/shade types through TypeScreen results, and
 * set or remove its image by camera or gallery. All state lives in the UserInfo singleton, in two
 * parallel zone lists indexed by the static zoneId: the getArrTimerInfo zones drive the display,
 * and the getVecTimers zones are what Save sends to DCLSprinklerTimesService on a background
 * thread. Worker and picker results reach the UI through integer message codes on mHandler. Each
 * onResume rebuilds the gallery through getUrls, which also sets default image keys and names for
 * every zone.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.EditZoneAdapter;
import com.quasania.garden.loaders.GardenImageLoader;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TransparentPanel;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.model.ZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.kobjects.base64.Base64;

/**
 * Picked and captured images pass from onActivityResult to the static listener, are stored as
 * Base64 PNG text in both models, and reach the gallery as message 0. That message caches a
 * thumbnail under the zone's image URL.
 */
public class EditZoneInfo extends Activity {
	// FIELDS

	private ImageButton imgBtnCamera, imgBtnHelp, imgBtnSettings, imgBtnShareAndFeedback,imgBtnEditZoneName;
	public static String fromZone;

	/**
	 * Copy of the timer's zone list taken in onCreate before any edit; the header Cancel puts it
	 * back. Only the list is copied, so it holds the same ZoneInfo objects the screen then changes
	 * through setters.
	 */
	public ArrayList<ZoneInfo> arrZones;
	private ImageButton imgBtnCopyZone;
	/**
	 * Finishes this screen when a "logout_action" broadcast arrives; registered in onCreate and
	 * unregistered in onDestroy, so the two must stay paired.
	 */
	BroadcastReceiver receiver;
	/**
	 * Same pattern as receiver, for "reset_timer_action".
	 */
	private BroadcastReceiver resetTimerReceiver;

	private Gallery gallery;
	private MarqueeViewSingle marquee;
	private Button imgBtnCancel, imgBtnSave, btnPlantType, btnSoilType,
			btnSprinklerType, btnSunShadeType, btnCamera, btnCancel,
			btnGallery, btnRemoveImage;

	/**
	 * Rebuilt together by getUrls with one entry per zone in zone order, so gallery position i is
	 * zone index i; both are handed to EditZoneAdapter.
	 */
	public static ArrayList<String> urls, zoneNames;
	private TextView tvHeaderTitle, tvZoneName, tvPlantType, tvSoilType,
			tvSprinklerType, tvSunShadeType;
	private TransparentPanel transparentPanel;
	private Animation animShow, animHide;
	/**
	 * Index of the zone being edited, used in both UserInfo zone lists. It is static, so it
	 * outlives this instance and any code reading EditZoneInfo.zoneId sees the current value.
	 */
	public static int zoneId = 0;
	/**
	 * Gallery position last chosen; clicks on this same position are ignored, and refreshData
	 * resets it to zoneId.
	 */
	public static int zoneSelected = 0;
	private EditZoneAdapter galleryAdapter;

	/**
	 * Reused by all four type buttons; each click replaces it before starting TypeScreen.
	 */
	private Intent newIntent;
	private static int REQUEST = 0;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to route
	 * the result to the image listener or to one of the four type setters.
	 */
	public static final int REQ_CODE_PICK_IMAGE = 1;
	public static final int REQ_CODE_TAKE_IMAGE = 2;
	public static final int REQUEST_PLANT_TYPE = 5;
	public static final int REQUEST_SOIL_TYPE = 6;
	public static final int REQUEST_SPRINKLER_TYPE = 7;
	public static final int REQUEST_SUN_SHADE_TYPE = 8;
	/**
	 * Static, so the callback set in onCreate stays reachable from onActivityResult; a later
	 * setOnImagePickedListener call replaces it for every instance.
	 */
	static onImagePickedListener listener;

	/**
	 * Bitmap that was cached for an image URL before Remove Image dropped it; only the first
	 * bitmap per URL is kept.
	 */
	HashMap<String, Bitmap> changedImages = new HashMap<String, Bitmap>();
	ArrayList<ZoneURL> changedURLs = new ArrayList<EditZoneInfo.ZoneURL>();

	/**
	 * Sets up views, receivers and all click handlers. The zone list and the "selectedZoneId"
	 * extra must exist, since zoneId indexes the zone lists with no range check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_zone_info);

		UserInfo.getInstance();
		// Taken before anything can change the zones, so Cancel can restore the list as it was on
		// entry.
		arrZones = new ArrayList<ZoneInfo>(UserInfo.getInstance()
				.getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo());
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));

		/* Creating Broadcast Receiver for Reset Timer */
		resetTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));

		// getExtras() must be non-null here; a missing key gives 0, the first zone.
		zoneId = getIntent().getExtras().getInt("selectedZoneId");
		EditZoneInfo.zoneSelected = EditZoneInfo.zoneId;
		// Must run before the adapter is built, because it fills both urls and zoneNames.
		urls = getUrls();
		imgBtnCopyZone = (ImageButton) this.findViewById(R.id.imgBtnCopyZone);
		gallery = (Gallery) this.findViewById(R.id.gallery);
		imgBtnCancel = (Button) this.findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button) this.findViewById(R.id.imgBtnHeaderRight);
		btnPlantType = (Button) this.findViewById(R.id.btnPlantType);
		btnSoilType = (Button) this.findViewById(R.id.btnSoilType);
		btnSprinklerType = (Button) this.findViewById(R.id.btnSprinklerType);
		btnSunShadeType = (Button) this.findViewById(R.id.btnSunShadeType);
		tvZoneName = (TextView) this.findViewById(R.id.tvZoneName);
		imgBtnEditZoneName = (ImageButton) this.findViewById(R.id.imgBtnEditZoneName);
		imgBtnCamera = (ImageButton) this.findViewById(R.id.imgBtnCamera);
		tvHeaderTitle = (TextView) this.findViewById(R.id.tvHeaderTitle);
		tvPlantType = (TextView) this.findViewById(R.id.tvPlantType);
		tvSoilType = (TextView) this.findViewById(R.id.tvSoilType);
		tvSprinklerType = (TextView) this.findViewById(R.id.tvSprinklerType);
		tvSunShadeType = (TextView) this.findViewById(R.id.tvSunShadeType);

		transparentPanel = (TransparentPanel) findViewById(R.id.popup_window);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnRemoveImage = (Button) findViewById(R.id.btnRemoveImage);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

		// A custom title wins over the name; getUrls has just reset the name to the default, so a
		// null title shows e.g. "Zone 3" for zoneId 2.
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null){
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
		}else{
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
		}
		
		
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextEditZoneInfoScreen);
		marquee.startMarquee();

		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help page and video are chosen by the selected language, compared without
				// case; anything other than Spanish gets the default pair.
				Intent helpIntent = new Intent(EditZoneInfo.this,
						HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected()
						.equalsIgnoreCase("Spanish")) {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=K2hqo10Bajg&feature=youtu.be");
					helpIntent
							.putExtra("webUrl", "sp_EditZoneFeatures.htm");
				} else {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ImaezsO2lZk");
					helpIntent.putExtra("webUrl", "EditZoneFeatures.htm");
				}

				startActivity(helpIntent);
			}
		});

		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditZoneInfo.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditZoneInfo.this,
						ShareAndFeedback.class));
			}
		});

		galleryAdapter = new EditZoneAdapter(this, urls,
				EditZoneInfo.zoneNames);
		gallery.setAdapter(galleryAdapter);
		// Works because getUrls adds exactly one entry per zone in order, so the zone index is
		// also the gallery position.
		gallery.setSelection(zoneId);

		// Switching zones closes the image panel, updates the name label and the type buttons for
		// the new zone, and redraws the gallery.
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
				if (position != zoneSelected) {
					// The adapter's item id for the position becomes the zone index, so
					// EditZoneAdapter's ids must match zone indexes.
					zoneId = (int) parent.getItemIdAtPosition(position);
					System.out.println("@@" + parent.getItemIdAtPosition(position));
					if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null){
						tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
					}else{
						tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
					}
		
					// Runs with the new zoneId, so the type buttons and the vecTimers type ids
					// follow the newly chosen zone.
					updateButtonTexts();
					// Updated only after the label and buttons, so a click on this same position
					// later is skipped.
					zoneSelected = position;
					galleryAdapter.notifyDataSetChanged();
				}
			}
		});

		imgBtnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPanel();
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is hidden before the camera opens; the gallery button below leaves it
				// open, and onResume hides it on return.
				hidePanel();
				getImageFromCamera(REQ_CODE_TAKE_IMAGE);
			}
		});

		btnGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromGallery(REQ_CODE_PICK_IMAGE);
			}
		});

		// Removes the current zone's image from both models and the bitmap cache, then rebuilds
		// the gallery.
		btnRemoveImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo()
						.get(zoneId).getZoneImageUrl();

				System.out.println("Current url for zone is " + url);

				// containsKey keeps the first bitmap seen for a URL, so a second removal under the
				// same key does not overwrite it with the null now in the cache.
				if (!changedImages.containsKey(url)) {
					changedImages.put(url,
							CopyZoneAdapter.bitmapCache.get(url));
				}

				CopyZoneAdapter.bitmapCache.remove(url);

				// Only server URLs are recorded; keys that getUrls made from an image string or a
				// "Zone n" placeholder are skipped.
				if (url.startsWith("http://")) {
					ZoneURL zoneUrl = new ZoneURL();
					zoneUrl.zoneId = zoneId;
					zoneUrl.url = url;
					changedURLs.add(zoneUrl);
				} 

				UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo()
						.get(zoneId).setZoneImageUrl(null);
				UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo()
						.get(zoneId).setZoneImage(null);
				UserInfo.getInstance().getVecTimers()
						.get(LocationScreen.timerId).getZones().get(zoneId)
						.setZoneImageUrl(null);
				UserInfo.getInstance().getVecTimers()
						.get(LocationScreen.timerId).getZones().get(zoneId)
						.setZoneImage(null);

				// With image and URL both null, getUrls now gives this zone the placeholder key,
				// e.g. "Zone 2" for zoneId 1, and caches null under it, so the gallery shows no
				// picture.
				urls = getUrls();
				galleryAdapter = new EditZoneAdapter(EditZoneInfo.this, urls,
						EditZoneInfo.zoneNames);
				gallery.setAdapter(galleryAdapter);
				// A new adapter resets the gallery, so the current zone is selected again.
				gallery.setSelection(zoneId);

				hidePanel();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				transparentPanel.startAnimation(animHide);
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
			}
		});

		// Puts back the list copied in onCreate and leaves without calling the service.
		imgBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo
						.getInstance()
						.getArrTimerInfo()
						.get(LocationScreen.timerId)
						.setArrZoneInfo(arrZones);
				finish();
			}
		});

		// With a network, shows the progress dialog (9), then calls UpdateZoneCollection on a
		// worker thread with the vecTimers zones. Results return as messages handled in order on
		// the UI thread.
		imgBtnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Developer.getInstance().isNetworkConnected(
						EditZoneInfo.this)) {
					mHandler.sendEmptyMessage(9);
					Thread thread = new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								DCLSprinklerTimesService objService = new DCLSprinklerTimesService();
								boolean isFeaturesUpdated = objService
										.UpdateZoneCollection(
												UserInfo.getInstance()
														.getTokenId(), UserInfo
														.getInstance()
														.getVecTimers()
														.get(LocationScreen.timerId)
														.getZones());
								// Success posts 8 then 10, hiding the dialog and finishing;
								// failure posts 11, showing a message. Either way the 8 after the
								// try block follows, so the dialog is hidden after the message.
								if (isFeaturesUpdated) {
									mHandler.sendEmptyMessage(8);
									mHandler.sendEmptyMessage(10);
								} else {
									mHandler.sendEmptyMessage(11);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception, such as a timeout, posts 7, which hides the
								// dialog and shows the time-out message; the 8 below still
								// follows.
								mHandler.sendEmptyMessage(7);
							}
							mHandler.sendEmptyMessage(8);
						}
					};
					thread.start();

				} else {
					// Message 3 shows the network message; nothing is sent.
					mHandler.sendEmptyMessage(3);
				}
			}
		});

		imgBtnCopyZone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;

				Intent copyIntent = new Intent(EditZoneInfo.this,
						CopyZone.class);
				// CopyZone gets the current zone index under "zoneId".
				copyIntent.putExtra("zoneId", zoneId);
				startActivity(copyIntent);
			}
		});

		// Each of the four type buttons opens TypeScreen with the zone name, the zone index and a
		// type label. Its own request code tells onActivityResult which id to update.
		btnPlantType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newIntent = new Intent(EditZoneInfo.this, TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance()
						.getArrTimerInfo().get(LocationScreen.timerId)
						.getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Plant Type");
				startActivityForResult(newIntent, REQUEST_PLANT_TYPE);
			}
		});
		btnSoilType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newIntent = new Intent(EditZoneInfo.this, TypeScreen.class);
				newIntent.putExtra("zoneName", UserInfo.getInstance()
						.getArrTimerInfo().get(LocationScreen.timerId)
						.getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Soil Type");
				startActivityForResult(newIntent, REQUEST_SOIL_TYPE);
			}
		});
		btnSprinklerType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newIntent = new Intent(EditZoneInfo.this, TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance()
						.getArrTimerInfo().get(LocationScreen.timerId)
						.getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Sprinkler Type");
				startActivityForResult(newIntent, REQUEST_SPRINKLER_TYPE);
			}
		});
		btnSunShadeType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newIntent = new Intent(EditZoneInfo.this, TypeScreen.class);
				newIntent.putExtra("zoneName", UserInfo.getInstance()
						.getArrTimerInfo().get(LocationScreen.timerId)
						.getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Sun/Shade Type");
				startActivityForResult(newIntent, REQUEST_SUN_SHADE_TYPE);
			}
		});

		// Shows a dialog for the zone title. Ok writes the trimmed text, or the default "Zone n"
		// when blank, as the title in both models and as the name in the display model.
		imgBtnEditZoneName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
				LayoutInflater factory = LayoutInflater.from(EditZoneInfo.this);
				final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
		        final EditText etZoneName = (EditText) textEntryView.findViewById(R.id.etNewName);
		        // The field is prefilled only for a custom title: with zoneId 2 and title "Zone 3"
		        // it starts empty. A title differing in case only, such as "zone 3", also counts
		        // as the default.
		        if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()!=null){
		        	if(!UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle().equalsIgnoreCase("Zone " + (zoneId+1))){
		        		etZoneName.append(tvZoneName.getText());
		        	}
		        }
				new AlertDialog.Builder(EditZoneInfo.this)
				.setTitle(R.string.edit_zone_name)
		        .setView(textEntryView)
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	String newName=etZoneName.getText().toString();
		            	newName=newName.trim().toString();
		            	// Blank or whitespace-only input restores the default title, e.g. "Zone 3"
		            	// for zoneId 2, in both models and as the zone's name.
		            	if(newName.trim().length()==0){
		            		newName="Zone " + (zoneId+1);
		            		tvZoneName.setText("Zone " + (zoneId+1));
		            		UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneTitle("Zone " + (zoneId+1));
		            	}else{
		            		UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneTitle(newName);
		            		tvZoneName.setText(newName);
		            	}
		            	// newName already holds the default when input was blank, so vecTimers
		            	// gets the same title as the display model.
		            	UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneTitle(newName);
		            	// The name is set to the new title, but getUrls resets every zone name to
		            	// "Zone n" on its next run.
		            	UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneName(newName);
		            }
		        })
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        })
		        .show();
			}
		});

		setOnImagePickedListener(new onImagePickedListener() {
			// Shared by both callbacks; each call overwrites it.
			private Bitmap yourSelectedImage;

			@Override
			public void onImagePicked(int requestCode, Uri imageUri) {

				Log.v("Brivola", "Image picked from " + imageUri);

				// Resolves the picked content URI to a file path through the MediaStore data
				// column. A null URI or null cursor leaves the zone unchanged, and so does an item
				// without a path there (no row, no such column or a null path).
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				if (imageUri != null) {
					Cursor cursor = getContentResolver().query(imageUri, filePathColumn,
							null, null, null);
					if (cursor != null) {

						// moveToFirst is false for an empty result, which leaves filePath null.
						boolean found = cursor.moveToFirst();

						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						String filePath = found && columnIndex >= 0 ? cursor
								.getString(columnIndex) : null;
						cursor.close();

						// decodeFile subsamples by a power of two, so the stored image keeps
						// roughly its aspect ratio at reduced size; it returns null for a missing
						// or undecodable file.
						yourSelectedImage = filePath == null ? null
								: decodeFile(new File(filePath));
						if (yourSelectedImage != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							yourSelectedImage.compress(CompressFormat.PNG, 100,
									baos);
							byte[] encodedImage = baos.toByteArray();
							// The same Base64 PNG text is stored in both models, so the display
							// and the upload agree.
							String base64EncodedImage = Base64
									.encode(encodedImage);
							UserInfo
									.getInstance()
									.getArrTimerInfo()
									.get(LocationScreen.timerId)
									.getArrZoneInfo().get(zoneId)
									.setZoneImage(base64EncodedImage);
							UserInfo.getInstance().getVecTimers()
									.get(LocationScreen.timerId).getZones()
									.get(zoneId)
									.setZoneImage(base64EncodedImage);
							Message msg = new Message();
							ZoneImage zoneImage = new ZoneImage();
							// The zone's current image URL is the cache key; message 0 drops the
							// stored copy under that key and caches the new thumbnail there.
							zoneImage.url = UserInfo.getInstance()
									.getArrTimerInfo()
									.get(LocationScreen.timerId)
									.getArrZoneInfo().get(zoneId)
									.getZoneImageUrl();
							// Only the thumbnail sent to the gallery is 100 by 100; the stored
							// image keeps the decodeFile size.
							zoneImage.bmp = Bitmap.createScaledBitmap(
									yourSelectedImage, 100, 100, true);
							msg.obj = zoneImage;
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				}
			}

			@Override
			public void onImageTaken(int request, Bitmap image) {
				if (image != null) {
					Log.v("Brivola", "Image taken " + image.getWidth() + " "
							+ image.getHeight());
					yourSelectedImage = Bitmap.createScaledBitmap(image, 100,
							100, true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					yourSelectedImage.compress(CompressFormat.PNG, 100, baos);
					byte[] encodedImage = baos.toByteArray();
					String base64EncodedImage = Base64.encode(encodedImage);
					UserInfo.getInstance().getVecTimers()
							.get(LocationScreen.timerId).getZones().get(zoneId)
							.setZoneImage(base64EncodedImage);
					UserInfo.getInstance().getArrTimerInfo()
							.get(LocationScreen.timerId).getArrZoneInfo()
							.get(zoneId).setZoneImage(base64EncodedImage);
					Message msg = new Message();
					ZoneImage zoneImage = new ZoneImage();
					zoneImage.url = UserInfo.getInstance().getArrTimerInfo()
							.get(LocationScreen.timerId).getArrZoneInfo()
							.get(zoneId).getZoneImageUrl();
					zoneImage.bmp = Bitmap.createScaledBitmap(yourSelectedImage,
							100, 100, true);

					msg.obj = zoneImage;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Without an output location, the capture app returns its picture as a small bitmap in the
	 * "data" extra, which onActivityResult reads.
	 */
	public void getImageFromCamera(int request) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, request);
	}

	/**
	 * Asks for any image type through a chooser; the result arrives with the content URI as the
	 * intent's data.
	 */
	public void getImageFromGallery(int request) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				request);
	}

	/**
	 * A null result intent skips every case, including the type screens. Pick and take run only on
	 * RESULT_OK; the type cases run whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		Log.v("Image Creative", "Result has been received at right place");

		if (imageReturnedIntent != null)
			switch (requestCode) {

			case REQ_CODE_PICK_IMAGE:

				if (resultCode == Activity.RESULT_OK) {
					Uri selectedImage = imageReturnedIntent.getData();
					if (listener != null) {
						// Both branches pass the same value, so a null URI reaches onImagePicked,
						// which ignores it.
						if (selectedImage != null)
							listener.onImagePicked(requestCode, selectedImage);
						else
							listener.onImagePicked(requestCode, null);
					}
				}
				break;

			case REQ_CODE_TAKE_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					// getExtras() must be non-null when the intent is; the bitmap comes from the
					// "data" extra.
					Bitmap selectedImage = (Bitmap) imageReturnedIntent
							.getExtras().get("data");
					if (listener != null) {
						if (selectedImage != null)
							listener.onImageTaken(requestCode, selectedImage);
						else
							listener.onImageTaken(requestCode, null);
					}
				}

				break;

			// Each type case writes only to the vecTimers zone. The current id is the default, so
			// a missing extra leaves it as it was. onResume runs after this and its
			// updateButtonTexts writes the zone-settings id into the same field.
			case REQUEST_PLANT_TYPE:
				UserInfo
						.getInstance()
						.getVecTimers()
						.get(LocationScreen.timerId)
						.getZones()
						.get(zoneId)
						.setPlantID(
								imageReturnedIntent.getIntExtra("plant",
										UserInfo.getInstance().getVecTimers()
												.get(LocationScreen.timerId)
												.getZones().get(zoneId)
												.getPlantID()));
				break;
			case REQUEST_SOIL_TYPE:
				UserInfo
						.getInstance()
						.getVecTimers()
						.get(LocationScreen.timerId)
						.getZones()
						.get(zoneId)
						.setSoilID(
								imageReturnedIntent.getIntExtra("soil",
										UserInfo.getInstance().getVecTimers()
												.get(LocationScreen.timerId)
												.getZones().get(zoneId)
												.getSoilID()));
				break;
			case REQUEST_SPRINKLER_TYPE:
				UserInfo
						.getInstance()
						.getVecTimers()
						.get(LocationScreen.timerId)
						.getZones()
						.get(zoneId)
						.setSprinklerID(
								imageReturnedIntent.getIntExtra("sprinkler",
										UserInfo.getInstance().getVecTimers()
												.get(LocationScreen.timerId)
												.getZones().get(zoneId)
												.getSprinklerID()));
				break;
			case REQUEST_SUN_SHADE_TYPE:
				UserInfo
						.getInstance()
						.getVecTimers()
						.get(LocationScreen.timerId)
						.getZones()
						.get(zoneId)
						.setExposureID(
								imageReturnedIntent.getIntExtra("sun_shade",
										UserInfo.getInstance().getVecTimers()
												.get(LocationScreen.timerId)
												.getZones().get(zoneId)
												.getExposureID()));
				break;
			default:
				break;
			}
	}

	/**
	 * Stores into the static field, so the last caller's listener receives all later results.
	 */
	public void setOnImagePickedListener(onImagePickedListener newListener) {
		listener = newListener;
	}

	/**
	 * Callback pair: onImagePicked gets a gallery URI, onImageTaken a camera bitmap. Either value
	 * may be null.
	 */
	public interface onImagePickedListener {
		public void onImagePicked(int requestCode, Uri imageUri);

		public void onImageTaken(int request, Bitmap image);
	}

	/**
	 * Stops the image loader's thread and unregisters both receivers registered in onCreate; an
	 * unregister without its matching register would throw.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GardenImageLoader.getInstance(getApplicationContext()).stopThread();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	/**
	 * Builds one gallery key per zone: the image URL, or the stored image text when the URL is
	 * null, or a "Zone n" placeholder cached as null. For example, three zones with a server URL,
	 * an image only, and nothing give [that URL, the image text, "Zone 3"] and names Zone 1 to
	 * Zone 3.
	 */
	private ArrayList<String> getUrls() {
		urls = new ArrayList<String>();
		EditZoneInfo.zoneNames = new ArrayList<String>();
		for (int i = 0; i < UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().size(); i++) {
			String image = UserInfo.getInstance().getArrTimerInfo()
					.get(LocationScreen.timerId).getArrZoneInfo().get(i)
					.getZoneImage();
			String url = UserInfo.getInstance().getArrTimerInfo()
					.get(LocationScreen.timerId).getArrZoneInfo().get(i)
					.getZoneImageUrl();

			// The image text becomes the zone's URL too, so later cache lookups and message 0 use
			// it as the key.
			if (image != null && url == null) {
				url = image;
				UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo().get(i)
						.setZoneImageUrl(image);
			}

			if (url == null) {
				url = "Zone " + (i + 1);

				// A null bitmap is cached under the placeholder key, which leaves that zone's
				// gallery item without a picture.
				CopyZoneAdapter.bitmapCache.put(url, null);

				UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo().get(i)
						.setZoneImageUrl(url);
			}
			urls.add(url);
			EditZoneInfo.zoneNames.add("Zone " + (i + 1));
			// Every zone's name is reset to its default on each rebuild; custom wording stays only
			// in the title.
			UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneName("Zone " + (i + 1));
		}

		return urls;
	}

	/**
	 * Message 0 payload: the cache key and the thumbnail to put there.
	 */
	public static class ZoneImage {
		String url;
		Bitmap bmp;
	}

	/**
	 * One removed server image: the URL and the zone it belonged to.
	 */
	public static class ZoneURL {
		public String url;
		public int zoneId;
	}

	/**
	 * Created with the activity on the main thread, so all handling runs there. Codes: 0 caches a
	 * new image, 3 no network, 9 and 8 show and hide the progress dialog, 7 time-out, 10 finish
	 * after a save, 11 save refused.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String url = ((ZoneImage) msg.obj).url;

				// The stored copy under this key is deleted first, so the loader does not serve
				// the old picture for it.
				GardenImageLoader.getInstance(EditZoneInfo.this)
						.deleteFromDB(url);

				CopyZoneAdapter.bitmapCache.put(url, ((ZoneImage) msg.obj).bmp);

				// The adapter redraws the zones from the updated cache.
				galleryAdapter.notifyDataSetChanged();
				break;
			case 3:
				ShowMessage.getInstance().showMessage(
						R.string.network_message, EditZoneInfo.this);
				break;
			case 9:
				ShowMessage.getInstance().showPDialog(EditZoneInfo.this,
						R.string.saving_zone_features, null);
				break;
			case 8:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 7:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(
						R.string.connection_time_out_message, EditZoneInfo.this);
				break;
			
			case 10:
				finish();
				break;
			case 11:
				ShowMessage.getInstance().showMessage(
						R.string.could_not_update_zones_message, EditZoneInfo.this);
				break;

			}

		}
	};

	/**
	 * Set by showPanel, and cleared wherever the panel is hidden.
	 */
	boolean isPanelVisible = false;

	/**
	 * Back is handled here instead of in onBackPressed, so the panel check runs before the screen
	 * closes.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down so only the release acts. Releasing Back while the panel is
		// shown hides it, and while it is hidden closes the screen. Other keys get the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& isPanelVisible) {
			hidePanel();
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& !isPanelVisible) {
			finish();
		}
		// After hidePanel or finish, the release is still passed to the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The panel is made visible before the show animation starts.
	 */
	private void showPanel() {
		transparentPanel.setVisibility(View.VISIBLE);
		transparentPanel.startAnimation(animShow);
		isPanelVisible = true;
	}

	/**
	 * The hide animation starts and the view is set to GONE right after it.
	 */
	private void hidePanel() {
		transparentPanel.startAnimation(animHide);
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible = false;
	}

	/**
	 * Reads the image bounds first, then decodes with a power-of-two inSampleSize. For 1000 by 800
	 * the loop halves to 500x400, 250x200 and 125x100; the next halving (62) is under 70, so scale
	 * is 8 and the result is about 125x100.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		FileInputStream fis = null;

		int IMAGE_MAX_SIZE = 70;

		try {

			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;

			// A missing file returns null before any stream is opened.
			if (!f.exists()) {
				return null;
			}

			fis = new FileInputStream(f);

			try {

				// With inJustDecodeBounds set, only outWidth and outHeight are filled in. If the
				// bounds cannot be read they are negative, the loop stops at once and scale stays
				// 1.
				BitmapFactory.decodeStream(fis, null, boundsOptions);

				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Find the correct scale value. It should be the power of 2.

			int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;

			int scale = 1;

			while (true) {
				// Stops as soon as either side would drop under 70, so the shorter side stays at
				// or above 70 unless the original was already smaller.
				if (width_tmp / 2 < IMAGE_MAX_SIZE
						|| height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

			decodeOptions.inSampleSize = scale;

			// The bounds pass used up the first stream, so a new one is opened for the real
			// decode.
			fis = new FileInputStream(f);

			b = BitmapFactory.decodeStream(fis, null, decodeOptions);

			if (fis != null) {
				fis.close();
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O error returns null; decodeStream itself returns null for data it cannot
			// decode.
			b = null;
		} finally {

			// Closes the stream if an exception came before the explicit close.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return b;
	}

	/**
	 * Copies the four type ids from the current zone's settings in the display model into its
	 * vecTimers zone. It then labels each button from the matching resource array. A non-zero id
	 * must appear in its Constants sequence, since its index there picks the array entry.
	 */
	private void updateButtonTexts() {
		int plantId = UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getPlantTypeId();

		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId)
				.getZones().get(zoneId).setPlantID(plantId);
		int soilId = UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSoilTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId)
				.getZones().get(zoneId).setSoilID(soilId);
		int sprinklerId = UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSprinklerTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId)
				.getZones().get(zoneId).setSprinklerID(sprinklerId);
		int sunShadeId = UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSunShadeTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId)
				.getZones().get(zoneId).setExposureID(sunShadeId);

		System.out.println("##"
				+ UserInfo.getInstance().getArrTimerInfo()
						.get(LocationScreen.timerId).getArrZoneInfo()
						.get(zoneId).getZoneSettings().getPlantType());
		// Id 0 means no type was chosen, and the button shows the "select" text.
		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getPlantTypeId() != 0) {
			btnPlantType
					.setText(UserInfo.getInstance().getPlantTypeResIds()[Constants.PLANT_SEQUENCE
							.indexOf(plantId)]);
		} else {
			btnPlantType.setText(R.string.select);
		}

		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSoilTypeId() != 0) {
			btnSoilType
					.setText(UserInfo.getInstance().getSoilTypeResIds()[Constants.SOIL_SEQUENCE
							.indexOf(soilId)]);
		} else {
			btnSoilType.setText(R.string.select);
		}

		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSprinklerTypeId() != 0) {
			btnSprinklerType.setText(UserInfo.getInstance()
					.getSprinklerTypeResIds()[Constants.SPRINKLER_SEQUENCE
					.indexOf(sprinklerId)]);
		} else {
			btnSprinklerType.setText(R.string.select);
		}

		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getArrZoneInfo().get(zoneId)
				.getZoneSettings().getSunShadeTypeId() != 0) {
			btnSunShadeType.setText(UserInfo.getInstance().getSunShadeTypeResIds()[Constants.SUNSHADE_SEQUENCE.indexOf(sunShadeId)]);
		} else {
			btnSunShadeType.setText(R.string.select);
		}
	}

	/**
	 * Order matters: refreshUI sets labels, refreshData rebuilds urls and the adapter for zoneId,
	 * then the panel is closed and the type buttons are updated for the same zone.
	 */
	@Override
	protected void onResume() {
		refreshUI();
		refreshData();
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible = false;
		updateButtonTexts();
		galleryAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Resets zoneSelected to zoneId so the gallery and the fields show the same zone, then
	 * rebuilds the gallery from getUrls.
	 */
	public void refreshData() {
		EditZoneInfo.zoneSelected = EditZoneInfo.zoneId;
		// Without a title the default name, e.g. "Zone 1" for zoneId 0, is shown.
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null){
			UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneName("Zone " + (zoneId+1));
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
		}else{
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
		}
		
		urls = getUrls();
		galleryAdapter = new EditZoneAdapter(this, urls,
				EditZoneInfo.zoneNames);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(zoneSelected);
	}

	/**
	 * Reapplies every header, label and panel text from string resources on each resume.
	 */
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.edit_zone_features);
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextEditZoneInfoScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvPlantType.setText(R.string.plant_type);
		tvSprinklerType.setText(R.string.sprinkler_type);
		tvSoilType.setText(R.string.soil_type);
		tvSunShadeType.setText(R.string.sun_shade_type);
		btnCamera.setText(R.string.take_picture_of_zone);
		btnCancel.setText(R.string.cancel);
		btnGallery.setText(R.string.choose_from_gallery);
		btnRemoveImage.setText(R.string.remove_zone_image);
		
	}
}
