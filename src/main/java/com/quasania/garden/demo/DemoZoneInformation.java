/*
 * Shows the demo flow's zone-settings screen for the timer chosen by DemoLocation.timerId. The
 * screen has a gallery of zone thumbnails, the selected zone's name, and four buttons that open
 * DemoTypeScreen for plant, soil, sprinkler and sun/shade choices. Zone data lives in the
 * DemoUserInfo singleton. onCreate copies the timer's ZoneOE list into zones and its DemoZoneInfo
 * list into arrZones, and the click and result handlers write changes into these. Images from the
 * gallery or camera return through onActivityResult to the static listener, which stores them on
 * the zone as Base64 PNG and posts a 100x100 thumbnail to mHandler. The static zoneId marks the
 * zone being edited and is reset to 0 by onCreate, refreshData and onDestroy.
 */
package com.quasania.garden.demo;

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

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.GardenImageLoader;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TransparentPanel;
import com.quasania.garden.model.demo.DemoCopyZoneGalleryAdapter;
import com.quasania.garden.model.demo.DemoUserInfo;
import com.quasania.garden.model.demo.DemoZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.kobjects.base64.Base64;

public class DemoZoneInformation extends Activity {
	/**
	 * Request codes for the four type screens. onActivityResult uses them to decide which id of
	 * the selected ZoneOE to overwrite.
	 */
	public static final int REQUEST_PLANT_TYPE = 5;
	public static final int REQUEST_SOIL_TYPE = 6;
	public static final int REQUEST_SPRINKLER_TYPE = 7;
	public static final int REQUEST_SUN_SHADE_TYPE = 8;
	private static int REQUEST = 0;
	public static final int REQ_CODE_PICK_IMAGE = 1;
	public static final int REQ_CODE_TAKE_IMAGE = 2;
	/**
	 * Index of the edited zone in both zones and arrZones, and in the timer's zone-info list.
	 * Every button and result handler reads it.
	 */
	public static int zoneId = 0;
	public static boolean shouldRefresh = false;
	/**
	 * Gallery position of the current zone. Tapping that position again does nothing.
	 */
	public static int zoneSelected = 0;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnNext;
	private Button btnPlantType;
	private Button btnSoilType;
	private Button btnSprinklerType;
	private Button btnSunShadeType;
	private TextView tvZoneName;
	private ImageButton imgBtnEditZoneName;
	private ImageButton imgBtnCamera;
	private TransparentPanel transparentPanel;
	private Button btnCamera;
	private Button btnGallery;
	private Button btnRemoveImage;
	private Button btnCancel;

	private Animation animShow, animHide;
	private Intent newIntent;
	private ImageButton imgBtnHelp;
	private int plantId;
	private int soilId;
	private int sprinklerId;
	private int sunShadeId;
	public ArrayList<DemoZoneInfo> arrZones;
	public Vector<ZoneOE> zones;
	private DemoCopyZoneGalleryAdapter galleryAdapter;
	private Gallery gallery;
	/**
	 * Rebuilt by getUrls: one thumbnail cache key per zone, in zone order, with zoneNames holding
	 * the matching "Zone n" labels.
	 */
	public static ArrayList<String> urls;
	private ImageButton imgBtnCopyZone;
	public static ArrayList<String> zoneNames;
	private MarqueeViewSingle marquee;
	/**
	 * Static, and replaced by each onCreate and cleared by onDestroy. onActivityResult forwards
	 * image results only while it is non-null.
	 */
	static onImagePickedListener listener;
	private ImageButton imgBtnPurchase;
	BroadcastReceiver receiver;
	public interface onImagePickedListener {
		void onImagePicked(int requestCode, Uri imageUri);

		void onImageTaken(int requestCode, Bitmap bitmap);
	}

	/**
	 * Created with the default constructor while the activity is being built, so it handles
	 * messages on the main thread. Code 0 installs a picked or taken thumbnail, 8 and 9 hide and
	 * show the progress dialog, 10 opens the summary screen, and 11 shows the update-failed
	 * message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// The thumbnail is stored under the zone's image url key after that key's entry is
				// deleted from the loader's database. notifyDataSetChanged then redraws the
				// gallery with the new bitmap.
				GardenImageLoader.getInstance(DemoZoneInformation.this).deleteFromDB(((ZoneImage)msg.obj).url);
				DemoCopyZoneGalleryAdapter.bitmapCache.put(((ZoneImage)msg.obj).url, ((ZoneImage)msg.obj).bmp);
				
				galleryAdapter.notifyDataSetChanged();
				break;

			case 8:
				ShowMessage.getInstance().hidePDialog();
				break;

			case 9:
				ShowMessage.getInstance().showPDialog(
						DemoZoneInformation.this, R.string.empty_string, null);
				break;
			case 10:
				startActivity(new Intent(DemoZoneInformation.this,DemoSummaryScreen.class));
				break;	
			case 11:
				ShowMessage.getInstance().showMessage(
						R.string.could_not_update_zones_message,
						DemoZoneInformation.this);
				break;
				
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_zone_info);
		DemoUserInfo userInfo = DemoUserInfo.getInstance();
		// The copy constructor keeps the same ZoneOE objects, so setters called on zones elements
		// change the objects held by the timer.
		zones = new Vector<ZoneOE>(userInfo.getVecTimers().get(DemoLocation.timerId).getZones());
		arrZones = new ArrayList<DemoZoneInfo>(DemoUserInfo
				.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
				.getArrZoneInfo());

		if (zones == null) {
			zones = new Vector<ZoneOE>();
		}
		// Closes this screen when a "logout_action" broadcast arrives. onDestroy unregisters it,
		// and that call must stay paired with this registration.
		receiver = new BroadcastReceiver() { 
			@Override 
			public void onReceive(Context context, Intent intent) { 
			  finish(); 
			} 
		 };
		 registerReceiver(receiver, new IntentFilter("logout_action"));
		// Must run before the gallery adapter is built at the adapter setup below, because getUrls
		// also fills zoneNames.
		urls = getUrls();
		imgBtnCopyZone = (ImageButton) findViewById(R.id.imgBtnCopyZone);
		gallery = (Gallery) findViewById(R.id.gallery);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		btnPlantType = (Button) findViewById(R.id.btnPlantType);
		btnSoilType = (Button) findViewById(R.id.btnSoilType);
		btnSprinklerType = (Button) findViewById(R.id.btnSprinklerType);
		btnSunShadeType = (Button) findViewById(R.id.btnSunShadeType);
		tvZoneName = (TextView) findViewById(R.id.tvZoneName);
		imgBtnEditZoneName = (ImageButton) findViewById(R.id.imgBtnEditZoneName);
		imgBtnCamera = (ImageButton) findViewById(R.id.imgBtnCamera);
		transparentPanel = (TransparentPanel) findViewById(R.id.popup_window);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnRemoveImage = (Button) findViewById(R.id.btnRemoveImage);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		zoneId = 0;
		zoneSelected = zoneId;

		// Shows the user-set title when there is one; otherwise it shows the default zone name.
		if(DemoUserInfo
				.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
		.getArrZoneInfo().get(zoneId).getZoneTitle() == null) {
	
			tvZoneName
			.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(zoneId).getZoneName());
		}else {
			tvZoneName
			.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(zoneId).getZoneTitle());
		}
		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(DemoZoneInformation.this,RegisterActivity.class));
				
			}
		});
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("Tap Zone 1 and select features from each of the four categories that best matches that zone. Tap \"Next\" to proceed.");
		marquee.startMarquee();
		refreshData();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent helpIntent = new Intent(DemoZoneInformation.this,
						HelpAndVideo.class);
				helpIntent.putExtra("videoUrl",
						"http://www.youtube.com/watch?v=ImaezsO2lZk");

				helpIntent.putExtra("webUrl", "ZoneFeatures.htm");
				startActivity(helpIntent);
			}
		});

		// refreshData has already set an adapter; this replaces it with one built from the same
		// urls and zoneNames.
		galleryAdapter = new DemoCopyZoneGalleryAdapter(this, urls, zoneNames);

		gallery.setAdapter(galleryAdapter);

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Any tap closes the image panel first, even when the zone does not change.
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible=false;
				if (pos == zoneSelected) {
					return;
				} else {

					// Only position 0 switches zones. A tap on any other position only hides the
					// panel.
					if (pos == 0) {

						// The adapter's item id becomes the zone index, so it must match the index
						// in the timer's zone lists.
						zoneId = (int) parent.getItemIdAtPosition(pos);
						System.out.println("@@" +  parent.getItemIdAtPosition(pos));
						if(DemoUserInfo
								.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
						.getArrZoneInfo().get(zoneId).getZoneTitle() == null) {					
														
							tvZoneName.setText(DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
									.getArrZoneInfo().get(zoneId).getZoneName());
						}else{
							tvZoneName.setText(DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
									.getArrZoneInfo().get(zoneId).getZoneTitle());
						}
						// Reloads the four button labels and ids for the newly chosen zone before
						// the gallery is redrawn.
						updateButtonTexts();

						zoneSelected = pos;
						galleryAdapter.notifyDataSetChanged();
					}

				}

			}
		});

		imgBtnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the "valuesFreezed" preference equals "yes" (ignoring case), a purchase
				// message replaces the action. The type buttons and the name editor use the same
				// gate.
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					showPanel();
				}
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePanel();
				getImageFromCamera(REQ_CODE_TAKE_IMAGE);
			}
		});

		btnGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the camera button, this leaves the panel visible. onResume hides it when
				// the chooser returns.
				getImageFromGallery(REQ_CODE_PICK_IMAGE);
			}
		});

		btnRemoveImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the thumbnail cached under the key "Zone 1" and clears the stored image
				// of the selected zone, then redraws the gallery.
				DemoCopyZoneGalleryAdapter.bitmapCache.remove("Zone 1");
				zones.get(zoneId).setZoneImage(null);
				galleryAdapter.notifyDataSetChanged();
				hidePanel();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				transparentPanel.startAnimation(animHide);
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible=false;
			}
		});

		imgBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The summary screen is started through mHandler (code 10) rather than directly.
				mHandler.sendEmptyMessage(10);
			}
		});
		imgBtnCopyZone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible=false;
				Intent intent = new Intent(DemoZoneInformation.this,
						DemoCopyZone.class);
				// DemoCopyZone receives the index of the zone currently shown.
				intent.putExtra("zoneId", zoneId);
				startActivity(intent);
			}
		});
		btnPlantType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					// Each type button builds the same intent, differing only in typeName and
					// request code. The request code later routes the returned id into the
					// matching ZoneOE field.
					DemoZoneInformation.this.newIntent = new Intent(DemoZoneInformation.this,
							DemoTypeScreen.class);
					DemoZoneInformation.this.newIntent.putExtra("zoneName",
							DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
							.getArrZoneInfo().get(zoneId).getZoneName());
					DemoZoneInformation.this.newIntent.putExtra("zoneId", zoneId);
					DemoZoneInformation.this.newIntent.putExtra("typeName", "Plant Type");
					startActivityForResult(DemoZoneInformation.this.newIntent, REQUEST_PLANT_TYPE);
				}

			}
		});
		btnSoilType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					DemoZoneInformation.this.newIntent = new Intent(DemoZoneInformation.this,
							DemoTypeScreen.class);
					DemoZoneInformation.this.newIntent.putExtra("zoneName",
							DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
							.getArrZoneInfo().get(zoneId).getZoneName());
					DemoZoneInformation.this.newIntent.putExtra("zoneId", zoneId);
					DemoZoneInformation.this.newIntent.putExtra("typeName", "Soil Type");
					startActivityForResult(DemoZoneInformation.this.newIntent, REQUEST_SOIL_TYPE);
				}

			}
		});
		btnSprinklerType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					DemoZoneInformation.this.newIntent = new Intent(DemoZoneInformation.this,
							DemoTypeScreen.class);
					DemoZoneInformation.this.newIntent.putExtra("zoneName",
							DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
							.getArrZoneInfo().get(zoneId).getZoneName());
					DemoZoneInformation.this.newIntent.putExtra("zoneId", zoneId);
					DemoZoneInformation.this.newIntent.putExtra("typeName", "Sprinkler Type");
					startActivityForResult(DemoZoneInformation.this.newIntent, REQUEST_SPRINKLER_TYPE);
				}

			}
		});
		btnSunShadeType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					DemoZoneInformation.this.newIntent = new Intent(DemoZoneInformation.this,
							DemoTypeScreen.class);
					DemoZoneInformation.this.newIntent.putExtra("zoneName",
							DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
							.getArrZoneInfo().get(zoneId).getZoneName());
					DemoZoneInformation.this.newIntent.putExtra("zoneId", zoneId);
					DemoZoneInformation.this.newIntent.putExtra("typeName", "Sun/Shade Type");
					startActivityForResult(DemoZoneInformation.this.newIntent, REQUEST_SUN_SHADE_TYPE);
				}
			}
		});
		imgBtnEditZoneName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SplashActivity.myPrefs!=null 
						&& SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes")){
					ShowMessage.getInstance().showPurchaseMessage(DemoZoneInformation.this);
				}else{
					
				// Hiding the panel here keeps isPanelVisible in step, so a later Back press closes
				// the screen instead of hiding an already hidden panel.
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible=false;
				LayoutInflater factory = LayoutInflater.from(DemoZoneInformation.this);
				final View textEntryView = factory.inflate(
						R.layout.alert_dialog_text_entry, null);

				final EditText etZoneName = (EditText) textEntryView
						.findViewById(R.id.etNewName);
				// The field is prefilled only when the current name is not the default "Zone 1",
				// compared without regard to case.
				if (!tvZoneName.getText().toString().equalsIgnoreCase("Zone 1")) {
					etZoneName.append(tvZoneName.getText());
				}
				new AlertDialog.Builder(DemoZoneInformation.this)
						.setTitle("Change Name")
						.setView(textEntryView)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String newName = etZoneName.getText()
												.toString();
										newName = newName.trim().toString();
										
										// A blank entry falls back to the default. For example,
										// zoneId 2 gets the title and label "Zone 3".
										if (newName.trim().length() == 0) {
											tvZoneName.setText("Zone "
													+ (zoneId + 1));
											DemoUserInfo
													.getInstance()
													.getArrTimerInfo().get(DemoLocation.timerId)
													.getArrZoneInfo().get(zoneId)
													.setZoneTitle("Zone "
															+ (zoneId + 1));
										} else {
											DemoUserInfo
													.getInstance()
													.getArrTimerInfo().get(DemoLocation.timerId)
													.getArrZoneInfo().get(zoneId)
													.setZoneTitle(newName.trim().toString());
											tvZoneName.setText(newName);
										}
										// The trimmed entry is written even when blank. So for a
										// blank entry, zones and arrZones get "", while
										// DemoUserInfo and the label get the "Zone n" default.
										zones.get(zoneId).setZoneTitle(newName.trim().toString());
										arrZones.get(zoneId).setZoneName(newName.trim().toString());
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				}
			}
		});

		// Replaces the static listener with one bound to this instance. onDestroy clears it.
		setOnImagePickedListener(new onImagePickedListener() {

			private Bitmap yourSelectedImage;

			public void onImagePicked(int requestCode, Uri imageUri) {

				Log.v("iPinion", "Image picked from " + imageUri);
				// The MediaStore DATA column gives the picked image's file path. With a null
				// cursor or no such column, nothing is stored.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				if (imageUri != null) {
					Cursor cursor = getContentResolver().query(imageUri, filePathColumn,
							null, null, null);
					File f=null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// An empty cursor or missing column gives a null path, and that skips
						// decoding.
						String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						f=filePath != null ? new File(filePath) : null;
						// Null when there is no path or the file cannot be decoded, and then nothing
						// is stored or shown.
						yourSelectedImage = f != null ? decodeFile(f) : null;

						if (yourSelectedImage != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 100 has no effect. The bytes
							// are Base64-encoded and saved as the zone's image.
							yourSelectedImage.compress(CompressFormat.PNG, 100,
									baos);
							byte[] encodedImage = baos.toByteArray();
							String base64EncodedImage = Base64.encode(encodedImage);
							zones.get(zoneId).setZoneImage(base64EncodedImage);
							Message msg=new Message();
							ZoneImage zoneImage= new ZoneImage();
							// The thumbnail is keyed by the zone's image url, which getUrls
							// guarantees is set (by default to "Zone n").
							zoneImage.url=DemoUserInfo
									.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
							.getArrZoneInfo().get(zoneId).getZoneImageUrl();
							zoneImage.bmp=Bitmap.createScaledBitmap(yourSelectedImage, 100, 100, true);	
							msg.obj=zoneImage;
							msg.what=0;
							mHandler.sendMessage(msg);
						}
					}
				}
			}

			public void onImageTaken(int requestCode, Bitmap image) {
				if (image != null) {
					Log.v("iPinion", "Image taken " + image.getWidth() + " "
							+ image.getHeight());
					// The camera bitmap is scaled to 100x100 before encoding. The picked path
					// encodes the decodeFile result, whose sides are kept at 70 or more when large
					// enough.
					yourSelectedImage = Bitmap.createScaledBitmap(image, 100,
							100, true);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					yourSelectedImage.compress(CompressFormat.PNG, 100, baos);
					byte[] encodedImage = baos.toByteArray();
					String base64EncodedImage = Base64.encode(encodedImage);
					zones.get(zoneId).setZoneImage(base64EncodedImage);
					Message msg=new Message();
					ZoneImage zoneImage= new ZoneImage();
					zoneImage.url=DemoUserInfo
							.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(zoneId).getZoneImageUrl();				
					zoneImage.bmp=Bitmap.createScaledBitmap(yourSelectedImage, 100, 100, true);				
					msg.obj=zoneImage;
					msg.what=0;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Carries a thumbnail and its cache key from the image listener to mHandler in a Message.
	 */
	public static class ZoneImage{
		Bitmap bmp;
		String url;
	}

	/*
	 * Method launches the CAMERA to take an image.
	 */
	public void getImageFromCamera(int requestCode) {

		// With no output location given, the capture result comes back in onActivityResult as a
		// small bitmap in the "data" extra.
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(captureIntent, requestCode);

	}

	/*
	 * Method launches the GALLERY to pick an image.
	 */
	public void getImageFromGallery(int requestCode) {

		Intent intent = new Intent();
		intent.setType("image/*");
		// ACTION_GET_CONTENT returns the chosen image's content Uri through getData().
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),requestCode);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		Log.v("Image Creative", "Result has been received at right place");
		// A result with no intent is ignored for every request code, including cancelled type
		// screens.
		if(imageReturnedIntent != null) {
			switch (requestCode) {
			case REQ_CODE_PICK_IMAGE:
				if (resultCode == RESULT_OK) {
					Uri selectedImage = imageReturnedIntent.getData();
					if (listener != null) {

						if (selectedImage != null) {
							listener.onImagePicked(requestCode, selectedImage);
						} else {
							// A missing Uri is still passed on. onImagePicked treats null as
							// nothing to do.
							listener.onImagePicked(requestCode, null);
						}
					}
				}
				break;

			case REQ_CODE_TAKE_IMAGE:
				if (resultCode == RESULT_OK) {
					Bitmap selectedImage = (Bitmap) imageReturnedIntent
							.getExtras().get("data");

					if (listener != null) {

						if (selectedImage != null) {
							listener.onImageTaken(requestCode, selectedImage);
						} else {
							listener.onImageTaken(requestCode, null);
						}
					}
				}
				break;
			case REQUEST_PLANT_TYPE:
				// The current id is the default, so a result without the "plant" extra leaves the
				// zone unchanged. resultCode is not checked for the type requests.
				zones.get(zoneId).setPlantID(imageReturnedIntent.getIntExtra("plant", zones.get(zoneId).getPlantID()));
				break;
			case REQUEST_SOIL_TYPE:
				zones.get(zoneId).setSoilID(imageReturnedIntent.getIntExtra("soil", zones.get(zoneId).getSoilID()));
				break;
			case REQUEST_SPRINKLER_TYPE:
				zones.get(zoneId).setSprinklerID(imageReturnedIntent.getIntExtra("sprinkler", zones.get(zoneId).getSprinklerID()));
				break;

			case REQUEST_SUN_SHADE_TYPE:

				zones.get(zoneId).setExposureID(imageReturnedIntent.getIntExtra("sun_shade", zones.get(zoneId).getExposureID()));
				break;

			}
		}

	}

	/**
	 * The field is static, so the last caller wins across instances.
	 */
	public void setOnImagePickedListener(onImagePickedListener nListener) {
		listener = nListener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These resets run after super.onDestroy(). They stop the loader thread and empty the
		// shared thumbnail cache, so the next screen starts from zone 0 with no stale entries.
		zoneId = 0;
		GardenImageLoader.getInstance(getApplicationContext()).stopThread();
		CopyZoneAdapter.bitmapCache.clear();
		unregisterReceiver(receiver);
		listener = null;
	}

	/**
	 * Builds urls and zoneNames from the timer's zones and fills each zone's image url if it was
	 * missing. The static field is assigned inside, and callers assign the returned list again.
	 */
	private ArrayList<String> getUrls() {
		urls = new ArrayList<String>();
		zoneNames = new ArrayList<String>();
		for (int i = 0; i < DemoUserInfo.getInstance()
				.getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().size(); i++) {
			String image = DemoUserInfo
					.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(i).getZoneImage();
			String url = DemoUserInfo
					.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(i).getZoneImageUrl();
			
			// A zone with image data but no url uses the image string itself as its key, and that
			// is saved back to the zone.
			if(image != null && url == null){
				url = image;
				DemoUserInfo
						.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
						.getArrZoneInfo().get(i).setZoneImageUrl(image);
			}
			// A zone with neither image nor url gets "Zone n" as its key with a null cache entry.
			// For example, i = 2 gives "Zone 3".
			if (url == null) {
				url = "Zone " + (i+1);
				CopyZoneAdapter.bitmapCache.put(url, null);
				DemoUserInfo
						.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
						.getArrZoneInfo().get(i).setZoneImageUrl(url);
			}
			urls.add(url);
			zoneNames.add("Zone " + (i + 1));
			// Every zone's name is reset to its position-based default, so renames are kept only
			// in the title.
			DemoUserInfo
					.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(i).setZoneName("Zone " + (i + 1));
		}
		return urls;

	}



	/**
	 * Copies the four type ids from arrZones' settings into the matching ZoneOE, then labels each
	 * button. A label is the type name at the id's position in its SEQUENCE; for example, an id in
	 * third place selects entry 2 of the names array.
	 */
	private void updateButtonTexts() {

		plantId = arrZones.get(zoneId).getZoneSettings().getPlantTypeId();

		zones.get(zoneId).setPlantID(plantId);
			
		soilId = arrZones.get(zoneId).getZoneSettings().getSoilTypeId();
	
		zones.get(zoneId).setSoilID(soilId);
		
		sprinklerId = arrZones.get(zoneId).getZoneSettings().getSprinklerTypeId();
		
		zones.get(zoneId).setSprinklerID(sprinklerId);
		
		sunShadeId = arrZones.get(zoneId).getZoneSettings().getSunShadeTypeId();
		
		zones.get(zoneId).setExposureID(sunShadeId);

		System.out.println("##"+arrZones.get(zoneId).getZoneSettings().getPlantType());
		
		// Id 0 means no choice yet, and then the "Select      >" placeholder is shown.
		if((arrZones.get(zoneId).getZoneSettings().getPlantTypeId())!=0){
			btnPlantType.setText(DemoUserInfo.getInstance().getPlantTypes()[Constants.PLANT_SEQUENCE.indexOf(plantId)]);
		}else{
			btnPlantType.setText("Select      >");
		}
		if((arrZones.get(zoneId).getZoneSettings().getSoilTypeId())!=0){
			btnSoilType.setText(DemoUserInfo.getInstance().getSoilTypes()[Constants.SOIL_SEQUENCE.indexOf(soilId)]);
		}else{
			btnSoilType.setText("Select      >");
		}
		if((arrZones.get(zoneId).getZoneSettings().getSprinklerTypeId())!=0){
			btnSprinklerType.setText(DemoUserInfo.getInstance().getSprinklerTypes()[Constants.SPRINKLER_SEQUENCE.indexOf(sprinklerId)]);
		}else{
			btnSprinklerType.setText("Select      >");
		}
		if((arrZones.get(zoneId).getZoneSettings().getSunShadeTypeId())!=0){
			btnSunShadeType.setText(DemoUserInfo.getInstance().getSunShadeTypes()[Constants.SUNSHADE_SEQUENCE.indexOf(sunShadeId)]);
		}else{
			btnSunShadeType.setText("Select      >");
		}
	}

	/**
	 * The static shouldRefresh flag is only read and cleared in this class. When set, the screen
	 * rebuilds from zone 0.
	 */
	@Override
	protected void onResume() {

		if (shouldRefresh) {

			refreshData();
			shouldRefresh = false;
		}
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible=false;
		// onActivityResult runs before onResume, so the ids copied here from arrZones replace any
		// ids written there.
		updateButtonTexts();

		super.onResume();
	}

	/**
	 * Resets the selection to zone 0, shows its title or default name, and builds a fresh gallery
	 * adapter from rebuilt urls.
	 */
	public void refreshData() {

		zoneId = 0;
		zoneSelected = zoneId;

		if(DemoUserInfo
				.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
		.getArrZoneInfo().get(zoneId).getZoneTitle() == null) {
			
			// With no title set, the zone's name is forced to "Zone 1" before it is shown.
			DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId)
			.setZoneName("Zone " + (zoneId + 1));
			
			tvZoneName
			.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(zoneId).getZoneName());
		}else{
			tvZoneName
			.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId)
					.getArrZoneInfo().get(zoneId).getZoneTitle());
		}

		
		urls = getUrls();
		galleryAdapter = new DemoCopyZoneGalleryAdapter(DemoZoneInformation.this, urls,
				zoneNames);
		gallery.setAdapter(galleryAdapter);
	}

	
	/**
	 * Decodes in two passes. The first reads only the bounds. The second decodes with a
	 * power-of-two sample size that keeps both sides at least 70. Example: 1000x800 halves to
	 * 500x400, 250x200 and 125x100, then stops because 62 < 70. That gives scale 8 and a bitmap of
	 * about 125x100. Unknown bounds give scale 1. A missing file yields null.
	 */
	private Bitmap decodeFile (final File file) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// Decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			// A missing file returns before any stream is opened, so the finally block has nothing
			// to close.
			if(!file.exists()) {
				return null;
			}
			fis = new FileInputStream(file);
			// With inJustDecodeBounds set, this call fills only outWidth and outHeight. The stream
			// is closed because its bytes are used up and the second pass needs a new one.
			BitmapFactory.decodeStream(fis, null, boundsOptions);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
			int scale = 1;
			// Halving stops as soon as either side would fall below REQUIRED_SIZE, so the smaller
			// side sets the scale.
			while(true) {
				if(width_tmp/2 < REQUIRED_SIZE
						|| height_tmp/2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			// A second stream reads the file from the start for the real decode. A decode failure
			// leaves bitmap null.
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
			if (fis != null) {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}


	/**
	 * Back presses are handled on key-up. Key-down is consumed, and on key-up the panel is hidden
	 * if isPanelVisible is set, otherwise the screen finishes. The key-up event is still passed to
	 * super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isPanelVisible){
			hidePanel();
		}else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isPanelVisible){
			finish();
		} 
		return super.dispatchKeyEvent(event);

	}
	
	/**
	 * showPanel sets this flag; every place that hides the panel clears it.
	 */
	boolean isPanelVisible =false;
	/**
	 * The visibility change comes before the animation so the panel is visible while it slides in.
	 */
	private void showPanel() {
		transparentPanel.setVisibility(View.VISIBLE);
		transparentPanel.startAnimation(animShow);
		isPanelVisible=true;
	}
	
	/**
	 * Clears isPanelVisible so dispatchKeyEvent finishes the screen on the next Back press.
	 */
	private void hidePanel() {
		transparentPanel.startAnimation(animHide);
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible=false;
	}


}
