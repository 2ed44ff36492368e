/*
 * Runs the zone-features screen for the timer at LocationScreen.timerId, where each of its zones
 * gets a picture, a display title and plant, soil, sprinkler and sun/shade types. Two parallel
 * models in the UserInfo singleton are kept in step: the getArrTimerInfo ZoneInfo list feeds the
 * display, and the getVecTimers zones are what UpdateZoneCollection sends to the service. The
 * static zoneId picks the zone that every handler reads and writes; the gallery changes it, and
 * onCreate, refreshData and onDestroy reset it to 0. Pictures arrive through onActivityResult and
 * the onImagePickedListener, are stored as Base64 PNG in both models, and reach the gallery
 * through mHandler message 0. Saves run on worker threads that report back only through mHandler
 * message codes.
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
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.loaders.CopyZoneGalleryAdapter;
import com.quasania.garden.loaders.GardenImageLoader;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.TransparentPanel;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.model.ZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

public class ZoneInformation extends Activity 
{
	/**
	 * Finishes this screen when a "logout_action" broadcast arrives; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver receiver;
	/**
	 * Finishes this screen on a "reset_timer_action" broadcast; it has the same register and
	 * unregister pairing as receiver.
	 */
	private BroadcastReceiver resetTimerReceiver;
	private ImageButton imgBtnHelp;
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult, so every
	 * value must stay distinct.
	 */
	public static final int REQ_CODE_PICK_IMAGE = 1;
	public static final int REQ_CODE_TAKE_IMAGE = 2;
	public static final int REQUEST_PLANT_TYPE = 5;
	public static final int REQUEST_SOIL_TYPE = 6;
	public static final int REQUEST_SPRINKLER_TYPE = 7;
	public static final int REQUEST_SUN_SHADE_TYPE = 8;
	private static int REQUEST = 0;
	private Button imgBtnNext,imgBtnBack,btnGallery,btnCamera,btnRemoveImage,btnCancel;
	private Button btnPlantType,btnSoilType,btnSprinklerType,btnSunShadeType;
	private MarqueeViewSingle marquee;
	private TextView tvHeaderTitle,tvZoneName,tvPlantType,tvSprinklerType,tvSoilType,tvSunShadeType;
	private ImageButton imgBtnEditZoneName,imgBtnCamera;
	/**
	 * Index of the zone being edited, used in both zone lists of the current timer and sent as the
	 * "zoneId" extra to CopyZone and TypeScreen.
	 */
	public static int zoneId=0;
	/**
	 * When true, onResume reloads the zone list through refreshData and then clears it, so it acts
	 * only once per setting.
	 */
	public static boolean shouldRefresh;
	/**
	 * Static, so onActivityResult can forward picked or captured images to the listener that
	 * onCreate installs.
	 */
	static onImagePickedListener imagePickedListener;
	private Gallery gallery;
	private CopyZoneGalleryAdapter galleryAdapter;
	/**
	 * One entry per zone from getUrls: a stored image URL, a Base64 image string, or the "Zone n"
	 * placeholder. Each entry is also the key for that zone in CopyZoneAdapter.bitmapCache.
	 */
	public static ArrayList<String> urls;
	/**
	 * "Zone n" labels at the same indexes as urls.
	 */
	public static ArrayList<String> zoneNames;
	private ImageButton imgBtnSettings,imgBtnShareAndFeedback,imgBtnCopyZone;
	private Intent newIntent;
	private TransparentPanel transparentPanel;
	/**
	 * Gallery position of the highlighted zone; a click on this position is ignored.
	 */
	public static int zoneSelected=0;
	private Animation animShow, animHide;
	/**
	 * Set by showPanel, and cleared wherever the panel is hidden.
	 */
	boolean isPanelVisible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone_info);
		UserInfo.getInstance();
		// The timer list must already hold an entry at LocationScreen.timerId. This line and most
		// later ones index it directly.
		System.out.println("State name at Zone info = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getStateName());
		receiver = new BroadcastReceiver() 
		{
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		System.out.println("Timer anme = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerName());
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		resetTimerReceiver = new BroadcastReceiver() 
		{
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		
		urls=getUrls();
		imgBtnCopyZone = (ImageButton)findViewById(R.id.imgBtnCopyZone);
		gallery=(Gallery)findViewById(R.id.gallery);
		imgBtnBack =(Button)findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext =(Button)findViewById(R.id.imgBtnHeaderRight);
		btnPlantType=(Button)findViewById(R.id.btnPlantType);
		btnSoilType=(Button)findViewById(R.id.btnSoilType);
		btnSprinklerType=(Button)findViewById(R.id.btnSprinklerType);
		btnSunShadeType=(Button)findViewById(R.id.btnSunShadeType);
		tvZoneName=(TextView)findViewById(R.id.tvZoneName);
		imgBtnEditZoneName	=(ImageButton)findViewById(R.id.imgBtnEditZoneName);
		imgBtnCamera=(ImageButton)findViewById(R.id.imgBtnCamera);
		tvHeaderTitle=(TextView)findViewById(R.id.tvHeaderTitle);
		tvPlantType=(TextView)findViewById(R.id.tvPlantType);
		tvSoilType=(TextView)findViewById(R.id.tvSoilType);
		tvSprinklerType=(TextView)findViewById(R.id.tvSprinklerType);
		tvSunShadeType=(TextView)findViewById(R.id.tvSunShadeType);
		transparentPanel=(TransparentPanel)findViewById(R.id.popup_window);
		btnCamera=(Button)findViewById(R.id.btnCamera);
		btnGallery=(Button)findViewById(R.id.btnGallery);
		btnRemoveImage=(Button)findViewById(R.id.btnRemoveImage);
		btnCancel=(Button)findViewById(R.id.btnCancel);

		animShow = AnimationUtils.loadAnimation( this, R.anim.popup_show); 
		animHide = AnimationUtils.loadAnimation( this, R.anim.popup_hide); 
		
		// The screen always opens on the first zone, so the timer needs at least one zone.
		zoneId=0;
		zoneSelected=zoneId;
		// A zone's title, once set, is shown in preference to its name, which getUrls has just
		// reset to "Zone n".
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null)
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
		else
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
		marquee=(MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextZoneFeaturesScreen);
		marquee.startMarquee();
		
		imgBtnHelp=(ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The help page and video depend on the language setting. The match on "Spanish"
				// ignores case, and any other language gets the default pair.
				Intent helpIntent=new Intent(ZoneInformation.this,HelpAndVideo.class);
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=H1VN0tJvXSQ&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_ZoneFeatures.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ImaezsO2lZk");
					helpIntent.putExtra("webUrl", "ZoneFeatures.htm");
				}
				startActivity(helpIntent);
			}
		});
		imgBtnSettings=(ImageButton)findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback=(ImageButton)findViewById(R.id.imgBtnShare);

		imgBtnSettings.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(ZoneInformation.this,Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ZoneInformation.this,ShareAndFeedback.class));
			}
		});
		galleryAdapter=new CopyZoneGalleryAdapter(this, urls,zoneNames);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			// Each click closes the image panel. A click on the current position stops there; any
			// other position loads the zone's title, button labels and highlight.
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
				if(pos==zoneSelected)
					return;
				// zoneId takes the adapter's item id for the position, while zoneSelected below
				// keeps the position itself.
				zoneId=(int) parent.getItemIdAtPosition(pos);
				System.out.println("@@"+parent.getItemIdAtPosition(pos));
				if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null)
					tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				else
					tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
				// Copies the new zone's four type IDs into its getVecTimers zone and relabels the
				// type buttons.
				updateButtonTexts();
				zoneSelected=pos;
				// Redraws the gallery so the adapter can highlight the new zoneSelected.
				galleryAdapter.notifyDataSetChanged();
			}
		});
		
		imgBtnCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPanel();
				// Image removal is offered only when the zone has an image: a URL other than the
				// "Zone n" placeholder getUrls gives a zone without one, or a new picture.
				String url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneImageUrl();
				// Because && binds tighter than ||, a null URL alone disables removal, while the
				// placeholder disables it only if there is also no Base64 image. For example, zone
				// index 2 with URL "Zone 3" and no image gets a disabled button.
				if(url==null || url.equals("Zone "+(zoneId+1)) && UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneImage()==null)
				{
					btnRemoveImage.setEnabled(false);
					btnRemoveImage.setClickable(false);
				}
				else
				{
					btnRemoveImage.setEnabled(true);
					btnRemoveImage.setClickable(true);
				}
			}
		});
		
		btnCamera.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) {
				// The panel closes before the camera starts.
				hidePanel();
				getImageFromCamera(REQ_CODE_TAKE_IMAGE);
			}
		});
		
		btnGallery.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The panel stays open while the picker runs, and onResume hides it when the
				// screen comes back.
				getImageFromGallery(REQ_CODE_PICK_IMAGE);
			}
		});
		
		btnRemoveImage.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				String url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneImageUrl();
				System.out.println("Current url for zone is "+url);
				// The URL and image are cleared in both models so neither one keeps showing or
				// sending the old picture.
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneImageUrl(null);
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneImage(null);
				
				UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneImageUrl(null);
				UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneImage(null);
				
				// With the URL now null, getUrls gives this zone its "Zone n" placeholder and puts
				// a null bitmap under that key.
				urls=getUrls();
				galleryAdapter=new CopyZoneGalleryAdapter(ZoneInformation.this, urls, zoneNames);
				gallery.setAdapter(galleryAdapter);
				// A new adapter starts at the first item, so the current zone is selected again.
				gallery.setSelection(zoneId);
				hidePanel();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				transparentPanel.startAnimation(animHide);
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
			}
		});
		
		imgBtnBack.setOnClickListener(new OnClickListener() {
			
			// Back never leaves at once. Message 2 opens a prompt that either saves and finishes,
			// or drops the bitmap cache and finishes.
			public void onClick(View v) {
				// ask whether to save the changes
				mHandler.sendEmptyMessage(2);
			}
		});	
		
		imgBtnNext.setOnClickListener(new OnClickListener() 
		{	
			public void onClick(View v) 
			{
				// Without a connection only the network message (code 3) is shown and nothing is
				// sent.
				if(Developer.getInstance().isNetworkConnected(ZoneInformation.this))
				{
					// The progress dialog goes up on the main thread before the worker starts.
					mHandler.sendEmptyMessage(9);
					// The service call runs off the main thread, and all UI work it triggers goes
					// through mHandler messages.
					new Thread(){
						public void run() {
							super.run();
							try {
								DCLSprinklerTimesService service=new DCLSprinklerTimesService();
								// Sends the getVecTimers zones of the current timer, not the
								// ZoneInfo display list, with the user's token.
								boolean isSaved=service.UpdateZoneCollection(UserInfo.getInstance().getTokenId(), UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones());
								System.out.println("Zones collection updated "+isSaved);
								if(isSaved)
								{
									// On success the progress dialog is dismissed (8) and the
									// summary screen opens (10). A false result shows code 11, and
									// an exception shows code 7.
									mHandler.sendEmptyMessage(8);
									mHandler.sendEmptyMessage(10);
								}
								else
								{
									mHandler.sendEmptyMessage(11);
								}
								} 
								catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(7);
								}
							// Sent on every path, after success, failure or exception, so no
							// progress dialog is left showing.
							mHandler.sendEmptyMessage(8);
						};
					}.start();	
				}
				else
				{
					mHandler.sendEmptyMessage(3);
				}
			}
		});
		
		
		imgBtnCopyZone.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
				// CopyZone gets the index of the zone currently being edited.
				Intent copyIntent=new Intent(ZoneInformation.this,CopyZone.class);
				copyIntent.putExtra("zoneId",zoneId);
				startActivity(copyIntent);
			}
		});
		
		btnPlantType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each type button opens TypeScreen with the zone's name, its index and a type
				// label. The request code then sends the returned ID to the matching field in
				// onActivityResult.
				newIntent=new Intent(ZoneInformation.this,TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Plant Type");
				startActivityForResult(newIntent,REQUEST_PLANT_TYPE);
			}
		});
		btnSoilType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newIntent=new Intent(ZoneInformation.this,TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Soil Type");
				startActivityForResult(newIntent,REQUEST_SOIL_TYPE);
			}
		});
		btnSprinklerType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newIntent=new Intent(ZoneInformation.this,TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Sprinkler Type");
				startActivityForResult(newIntent,REQUEST_SPRINKLER_TYPE);
			}
		});
		btnSunShadeType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newIntent=new Intent(ZoneInformation.this,TypeScreen.class);
				newIntent.putExtra("zoneName",UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				newIntent.putExtra("zoneId",zoneId);
				newIntent.putExtra("typeName","Sun/Shade Type");
				startActivityForResult(newIntent,REQUEST_SUN_SHADE_TYPE);
			}
		});
		imgBtnEditZoneName.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				transparentPanel.setVisibility(View.GONE);
				isPanelVisible = false;
				LayoutInflater factory = LayoutInflater.from(ZoneInformation.this);
				// Builds the text-entry view for the rename dialog, with etNewName as its input
				// field.
				final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry,null);
				final EditText etZoneName=(EditText)textEntryView.findViewById(R.id.etNewName);
				System.out.println("name = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
				System.out.println("title = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
				// The field is pre-filled only with a custom title. A missing title or the default
				// "Zone n" (any case) leaves it empty; for zone index 1, a title of "zone 2" gives
				// an empty field.
				if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()!=null && !UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle().equalsIgnoreCase("Zone "+(zoneId+1)))
					etZoneName.append(tvZoneName.getText());
				new AlertDialog.Builder(ZoneInformation.this).setTitle(R.string.change_name).setView(textEntryView)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String newName=etZoneName.getText().toString();
						// Leading and trailing blanks are removed before the emptiness test below.
						newName=newName.trim().toString();
						// A blank or whitespace-only entry restores the default title "Zone n", in
						// both models and as the zone's name.
						if(newName.trim().length()==0)
						{
							newName="Zone "+(zoneId+1);
							tvZoneName.setText("Zone "+(zoneId+1));
							UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneTitle("Zone "+(zoneId+1));
						}
						else
						{
							UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneTitle(newName);
							tvZoneName.setText(newName);
						}
						
						// Whatever was chosen, whether typed or the "Zone n" default, becomes the
						// getVecTimers zone title and the ZoneInfo name. The next getUrls run
						// resets that name to "Zone n", but not the title.
						UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneTitle(newName);
						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneName(newName);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel keeps the old title and name.
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
			}
		});
		
		// Both callbacks end the same way. The image is stored as a Base64 PNG in both zone
		// models, and message 0 posts a 100×100 thumbnail keyed by the zone's current image URL.
		setOnImagePickedListener(new onImagePickedListener() 
        {
			// Holds the most recent decoded or scaled picture for this listener.
			Bitmap yourSelectedImage;
			public void onImagePicked(int requestCode,Uri imageUri) 
			{
				Log.v("iPinion", "Image picked from "+imageUri);
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				if(imageUri!=null)
				{
					// Reads the file path from the media DATA column of the picked item. An item
					// without one (no row, no such column or a null path) decodes nothing.
					Cursor cursor = getContentResolver().query(imageUri,filePathColumn, null, null, null);
					if(cursor!=null)
					{
						boolean found=cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String filePath = found && columnIndex>=0 ? cursor.getString(columnIndex) : null;
					    cursor.close();
					    // decodeFile returns a downsampled bitmap, or null for a missing file or a
					    // read error; nothing is stored then.
					    yourSelectedImage=filePath==null ? null : decodeFile(new File(filePath));
					    if(yourSelectedImage!=null)
					    {
						    ByteArrayOutputStream baos=new ByteArrayOutputStream();
						    // PNG is lossless, so Android ignores the quality value of 100 for
						    // this format.
						    yourSelectedImage.compress(CompressFormat.PNG, 100, baos);
						    byte[] encodedImage=baos.toByteArray();
						    String base64EncodedImage=Base64.encode(encodedImage);
						    UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneImage(base64EncodedImage);
						    UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneImage(base64EncodedImage);
							Message msg=new Message();
							ZoneImage image=new ZoneImage();
							// The zone's current image URL is the bitmapCache key that message 0
							// replaces.
							image.url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneImageUrl();
							// A fixed 100×100 size stretches any picture whose sides differ.
							image.bmp=Bitmap.createScaledBitmap(yourSelectedImage, 100, 100, true);
							msg.obj=image;
							msg.what=0;
							// Message 0 on mHandler deletes the stored copy for the URL, caches
							// the thumbnail and redraws the gallery.
							mHandler.sendMessage(msg);
					    }
					}
				}
			}
			
			public void onImageTaken(int request, Bitmap bitmap) 
			{
				if(bitmap!=null)
				{
					Log.v("iPinion", "Image taken "+bitmap.getWidth()+" "+bitmap.getHeight());
					// The camera bitmap is scaled to 100×100 before encoding, so the stored image
					// is that size. The gallery path stores the larger decodeFile result.
					yourSelectedImage=Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				    ByteArrayOutputStream baos=new ByteArrayOutputStream();
				    yourSelectedImage.compress(CompressFormat.PNG, 100, baos);
				    byte[] encodedImage=baos.toByteArray();
				    String base64EncodedImage=Base64.encode(encodedImage);
				    UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setZoneImage(base64EncodedImage);
				    UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneImage(base64EncodedImage);
					Message msg=new Message();
					ZoneImage image=new ZoneImage();
					image.url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneImageUrl();
					// Scaling the 100×100 picture again keeps it at 100×100.
					image.bmp=Bitmap.createScaledBitmap(yourSelectedImage, 100, 100, true);
					msg.obj=image;
					msg.what=0;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	public void getImageFromCamera(int request)
	{
	    Intent takePicture = new Intent();
	    // With no output location given, the camera app returns a small bitmap in the "data"
	    // extra, which onActivityResult reads.
	    takePicture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    ZoneInformation.this.startActivityForResult(takePicture, request);
	}
	public void getImageFromGallery(int request)
	{
	    Intent pickPhoto = new Intent();
	    pickPhoto.setType("image/*");
	    pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
	    ZoneInformation.this.startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	    Bitmap selectedImage;
        Log.v("Image Creative","Result has been received at right place");
        // A null result intent ends handling for every request code. A cancelled picker, or a type
        // screen that returns no intent, leaves the zone unchanged.
        if(imageReturnedIntent==null)
        	return;
	    switch(requestCode) 
	    {
	    case REQ_CODE_PICK_IMAGE:
		    // Image results are used only with RESULT_OK, and a null URI is passed on as null,
		    // which onImagePicked ignores.
		    if(resultCode == RESULT_OK)
		    {  
		        Uri imageUri=imageReturnedIntent.getData();
			    if(imagePickedListener!=null)
			    {
			    	if(imageUri!=null)
			    	imagePickedListener.onImagePicked(requestCode,imageUri);
			    	else
			    	imagePickedListener.onImagePicked(requestCode,null);
			    }
		    }
		    	break;
		case REQ_CODE_TAKE_IMAGE:
		    if(resultCode == RESULT_OK)
		    {  
		        // The camera's thumbnail bitmap is read from the "data" extra of the result.
		        selectedImage = (Bitmap) imageReturnedIntent.getExtras().get("data");
		        if(imagePickedListener!=null)
			    {
			    	if(selectedImage!=null)
			    	imagePickedListener.onImageTaken(requestCode,selectedImage);
			    	else
			    	imagePickedListener.onImageTaken(requestCode,null);
			    }
		    }
			break;
		case REQUEST_PLANT_TYPE:
	    	// The current ID is the default, so a result without a "plant" extra keeps it. The
	    	// same holds for soil, sprinkler and sun_shade. Only the getVecTimers zone is updated
	    	// here.
	    	UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setPlantID(imageReturnedIntent.getIntExtra("plant", UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).getPlantID()));
	    	break;
	    case REQUEST_SOIL_TYPE:
	    	UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setSoilID(imageReturnedIntent.getIntExtra("soil", UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).getSoilID()));
	    	break;
	    case REQUEST_SPRINKLER_TYPE:
	    	UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setSprinklerID(imageReturnedIntent.getIntExtra("sprinkler", UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).getSprinklerID()));
	    	break;
	    case REQUEST_SUN_SHADE_TYPE:
	    	UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setExposureID(imageReturnedIntent.getIntExtra("sun_shade", UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).getExposureID()));
	    	break;
	    }
	}
	
	/**
	 * Only one listener is kept, and each call replaces the static one.
	 */
	public void setOnImagePickedListener(onImagePickedListener listener)
	{
		imagePickedListener=listener;
	}
	
	/**
	 * Callbacks for the two image sources: a content URI from the picker, or a bitmap from the
	 * camera.
	 */
	public static interface onImagePickedListener
	{
		void onImagePicked(int requestCode,Uri imageUri);
		void onImageTaken(int request, Bitmap image);
	}
	
	@Override
	protected void onDestroy() {
		// zoneId is reset to 0 and the loader thread stopped. The bitmap cache is emptied, and
		// each receiver registered in onCreate is unregistered once.
		super.onDestroy();
		zoneId=0;
		GardenImageLoader.getInstance(getApplicationContext()).stopThread();
		CopyZoneAdapter.bitmapCache.clear();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			CopyZoneAdapter.recycleBitmapCache();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private ArrayList<String> getUrls()
	{
		// Both static lists are replaced, not cleared, so an adapter built on the old lists keeps
		// them unchanged.
		urls=new ArrayList<String>();
		zoneNames=new ArrayList<String>();
		// Example with three zones: zone 0 with URL "a", zone 1 with only an image string S, zone
		// 2 with neither. This gives urls ["a", S, "Zone 3"], each ZoneInfo URL set to match, and
		// names "Zone 1" to "Zone 3".
		for(int i=0;i<UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().size();i++)
		{
			String image=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneImage();
			String url=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneImageUrl();
			if(image!=null && url==null)
			{
				url=image;
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneImageUrl(image);
			}
			if(url==null)
			{
				url="Zone "+(i+1);
				// A placeholder key maps to a null bitmap.
				CopyZoneAdapter.bitmapCache.put(url, null);
				UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneImageUrl(url);
			}
			urls.add(url);
			zoneNames.add("Zone "+(i+1));
			UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).setZoneName("Zone "+(i+1));
		}
		// Returns the same list it has just stored in the static urls field.
		return urls;
	}
	
	private void updateButtonTexts()
	{
		// Each of the four type IDs is copied from the ZoneInfo settings to the getVecTimers zone,
		// so the service receives the displayed values.
		int plantId=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getPlantTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setPlantID(plantId);
		int soilId=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSoilTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setSoilID(soilId);
		int sprinklerId=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSprinklerTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setSprinklerID(sprinklerId);
		int sunShadeId=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSunShadeTypeId();
		UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones().get(zoneId).setExposureID(sunShadeId);
		
		System.out.println("##"+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getPlantTypeId());
		// An ID of 0 shows "select". A nonzero ID must appear in its sequence constant, because
		// its position there indexes the label resource array.
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getPlantTypeId()!=0)
			btnPlantType.setText(UserInfo.getInstance().getPlantTypeResIds()[Constants.PLANT_SEQUENCE.indexOf(plantId)]);
		else
			btnPlantType.setText(R.string.select);
		
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSoilTypeId()!=0)
			btnSoilType.setText(UserInfo.getInstance().getSoilTypeResIds()[Constants.SOIL_SEQUENCE.indexOf(soilId)]);
		else
			btnSoilType.setText(R.string.select);
		
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSprinklerTypeId()!=0)
			btnSprinklerType.setText(UserInfo.getInstance().getSprinklerTypeResIds()[Constants.SPRINKLER_SEQUENCE.indexOf(sprinklerId)]);
		else
			btnSprinklerType.setText(R.string.select);
		
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSunShadeTypeId()!=0)
			btnSunShadeType.setText(UserInfo.getInstance().getSunShadeTypeResIds()[Constants.SUNSHADE_SEQUENCE.indexOf(sunShadeId)]);
		else
			btnSunShadeType.setText(R.string.select);
		
	}

	/**
	 * Created while the activity is built on the main thread, so every message here is handled on
	 * the main thread, including those sent from worker threads.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10: // open the summary screen
				startActivity(new Intent(ZoneInformation.this,SummaryScreen.class));
				break;
			case 9: // progress while loading the timer summary
				ShowMessage.getInstance().showPDialog(ZoneInformation.this, R.string.getting_timer_summary, null);
				break;
			case 12: // progress while saving the zones
				ShowMessage.getInstance().showPDialog(ZoneInformation.this, R.string.saving_zone_information, null);
				break;
			case 7: // connection timed out
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, ZoneInformation.this);
				break;
			case 11: // zones could not be updated
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.could_not_update_zones_message, ZoneInformation.this);
				break;
				
			case 2: // ask whether to save the changes
				// Any open progress dialog is closed before the save prompt shows.
				ShowMessage.getInstance().hidePDialog();
				AlertDialog.Builder diaBuilder=new AlertDialog.Builder(ZoneInformation.this);
				diaBuilder.setTitle("Sprinkler Times");  
				diaBuilder.setMessage(R.string.save_changes);
				// The prompt cannot be dismissed by back or by an outside touch; one of the two
				// buttons must be chosen.
				diaBuilder.setCancelable(false);
				diaBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						
						if(Developer.getInstance().isNetworkConnected(ZoneInformation.this))
						{
							// Code 12 shows the saving progress; the worker then saves the
							// getVecTimers zones as Next does.
							mHandler.sendEmptyMessage(12);
							new Thread(){
								public void run() {
									super.run();
									try {
										DCLSprinklerTimesService service=new DCLSprinklerTimesService();
										boolean isSaved=service.UpdateZoneCollection(UserInfo.getInstance().getTokenId(), UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getZones());
										System.out.println("Zones collection updated "+isSaved);
										if(isSaved)
										{
											mHandler.sendEmptyMessage(8);
											// After a successful save the screen closes here
											// without opening the summary, unlike Next.
											finish();
										}
										else
										{
											mHandler.sendEmptyMessage(11);
										}
										} 
										catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(7);
										}
									// Sent whatever the outcome, so the saving progress dialog is
									// always dismissed.
									mHandler.sendEmptyMessage(8);
									};
								}.start();
							}
						else
						{
							mHandler.sendEmptyMessage(3);
						}
						// The prompt closes as soon as the save has started or the no-network
						// message is shown.
						dialog.dismiss();
					}
				});
				diaBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Discarding recycles and empties the bitmap cache and closes without
						// calling the service. Changes in the UserInfo models stay in memory.
						CopyZoneAdapter.recycleBitmapCache();
						CopyZoneAdapter.bitmapCache.clear();
						finish();
						dialog.dismiss();
					}
				});
				diaBuilder.show();
				break;	
				
			case 3: // no network
				ShowMessage.getInstance().showMessage(R.string.network_message, ZoneInformation.this);
				break;
				
			case 8: // dismiss the progress dialog
				ShowMessage.getInstance().hidePDialog();
				break;
			case 0:
				// For a new picture, deleteFromDB is called for the zone's URL and the thumbnail
				// is cached under the same key. The redraw then shows it in the gallery.
				GardenImageLoader.getInstance(ZoneInformation.this).deleteFromDB(((ZoneImage)msg.obj).url);
				CopyZoneAdapter.bitmapCache.put(((ZoneImage)msg.obj).url,((ZoneImage)msg.obj).bmp);
				galleryAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Carries message 0's data: the cache key and the 100×100 thumbnail.
	 */
	public static class ZoneImage
	{
		String url;
		Bitmap bmp;
	}
	
	@Override
	protected void onResume()
	{
		// Labels are set first, so the optional reload, panel hiding and button labels all act on
		// a laid-out screen.
		refreshUI();
		if(shouldRefresh)
		{
			refreshData();
			shouldRefresh=false;
		}
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible = false;
		// Relabels the type buttons for the current zoneId after any return from another screen.
		updateButtonTexts();
		super.onResume();
	}
	
	public void refreshData()
	{
		// The reload always goes back to the first zone, giving it the default name when it has no
		// title, and rebuilds the gallery from getUrls.
		zoneId=0;
		zoneSelected=zoneId;
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle()==null)
		{
			UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).setZoneName("Zone "+(zoneId+1));
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneName());
		}
		else
			tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(zoneId).getZoneTitle());
		urls=getUrls();
		galleryAdapter=new CopyZoneGalleryAdapter(ZoneInformation.this, urls, zoneNames);
		gallery.setAdapter(galleryAdapter);
	}
	
	private Bitmap decodeFile(File f)
    {
        // Two passes: the first reads only the image size, and the second decodes at a
        // power-of-two sample size.
        Bitmap b = null;
        FileInputStream fis = null;
         try 
        {
            //Decode image size
             BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
             // A missing file returns null before any stream is opened.
             if(!f.exists())
            	 return null;
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            try {
				// The size-only pass used up this stream, so it is closed and the file is opened
				// again for the real decode.
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            // halve the size while both sides stay at least 70 pixels
            int width_tmp = boundsOptions.outWidth;
            int height_tmp = boundsOptions.outHeight;
            int scale = 1;
            // For example, 1000×800 halves to 500×400, 250×200 and 125×100, giving scale 8. The
            // next halving, 62×50, would fall below 70, so the loop stops.
            while (width_tmp / 2 >= 70 && height_tmp / 2 >= 70) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
             //Decode with inSampleSize
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, decodeOptions);
        }
        catch (FileNotFoundException e) 
        {
			e.printStackTrace();
		}
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        finally
        {
        	try 
        	{
				// fis now refers to the second stream, which is closed here on success and after
				// an exception.
				if(fis!=null) fis.close();
			} 
        	catch (IOException e) {
				e.printStackTrace();
			}
        }
        return b;
    }
	/**
	 * A back key-down is consumed here. On key-up with the panel open, back only closes the panel;
	 * otherwise, while the panel is hidden, back's key-up finishes the screen. Other keys get the
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
			return true;
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isPanelVisible)
			hidePanel();
		else if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isPanelVisible)
			finish();
		return super.dispatchKeyEvent(event);
	}
	/**
	 * The panel is made visible before the show animation starts. The flag tells dispatchKeyEvent
	 * that back should close the panel.
	 */
	private void showPanel() 
	{
		transparentPanel.setVisibility(View.VISIBLE);
		transparentPanel.startAnimation(animShow);
		isPanelVisible = true;
	}
		
	/**
	 * Plays the hide animation, removes the panel from the layout and clears the flag that
	 * dispatchKeyEvent reads.
	 */
	private void hidePanel() 
	{
		transparentPanel.startAnimation(animHide);
		transparentPanel.setVisibility(View.GONE);
		isPanelVisible = false;
	}
	
	private void refreshUI()
	{
		// Runs on every resume, so all fixed labels are read again from the current string
		// resources.
		tvHeaderTitle.setText(R.string.zone_features);
		imgBtnBack.setText(R.string.back);
		imgBtnNext.setText(R.string.nextWithThreeSpaces);
		marquee.setMarqueeText(R.string.marqueeTextZoneFeaturesScreen);
		
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		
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
