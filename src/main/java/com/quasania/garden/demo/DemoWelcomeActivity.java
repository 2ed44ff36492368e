/*
 * Runs the welcome screen of the app's demo mode and prepares the demo data that the following
 * demo screens read from the DemoUserInfo singleton. onCreate wires up the buttons and a logout
 * broadcast receiver, then calls resetData to build one demo timer with one zone. It also stores
 * the soil, plant, sprinkler and sun-shade label, image and description tables on that singleton.
 * resetData fills two parallel models, the DemoTimerInfo/DemoZoneInfo lists and the TimerOE/ZoneOE
 * vectors, from saved preferences when they are marked frozen and from fixed defaults otherwise.
 * The header back button and the hardware back key both drop the cached "Zone 1" bitmap and
 * rebuild that data, so a later visit starts from the same state.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.ZoneOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.ZoneSettings;
import com.quasania.garden.model.demo.DemoCopyZoneGalleryAdapter;
import com.quasania.garden.model.demo.DemoTimerInfo;
import com.quasania.garden.model.demo.DemoUserInfo;
import com.quasania.garden.model.demo.DemoZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class DemoWelcomeActivity extends Activity {

	private ImageButton imgBtnPlayVideo;
	private Button btnSkip;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnNext;
	private ImageButton imgBtnPurchase;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; these two calls must stay
	 * paired, because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private BroadcastReceiver receiver;
	private TextView tvTextDemo;
	private TextView tvSampleText;
	private MarqueeViewSingle marquee;
	private String videoUrl;
	private String emailId, tokenId;
	private DemoUserInfo userInfo;
	private DemoTimerInfo timerInfo;
	private ArrayList<DemoTimerInfo> arrTimerInfo=new ArrayList<DemoTimerInfo>();
	private Vector<TimerOE> vecTimerOE=new Vector<TimerOE>();
	private Vector<ZoneOE> vecZoneOE=new Vector<ZoneOE>();
	private DemoZoneInfo zoneInfo;
	private ArrayList<DemoZoneInfo> arrZoneInfo=new ArrayList<DemoZoneInfo>();
	private ZoneOE zoneOE;
	private TimerOE timerOE;
	private ImageButton imgBtnHelp;
	/**
	 * The four type tables are parallel arrays: index i of the labels, images and descriptions
	 * describes the same choice, so all three must keep the same length and order (soil 4, plant
	 * 7, sprinkler 6, sun-shade 4). Index 0 is the "Select" placeholder and has no image (0).
	 */
	private String[] soilTypes=new String[]{"Select    >","Sand","Loam","Clay"};
	private int[] soilImages=new int[]{0,R.drawable.soil3,R.drawable.soil2,R.drawable.soil1};
	private String[] soilDescription=new String[]{"Select    >","Loose soil with coarse texture",
			"A mixture of sand and clay (select Loam if you are unsure)","Hard sticky soil with smooth texture"};
	private String[] plantTypes={"Select    >","Grass: Normal Water","Grass: Less Water","Shrubs and Trees","Shrubs: Drought Tolerant","Annual Flowers","Newly Planted"};
	private int[] plantImages=new int[]{0,R.drawable.plant3,R.drawable.plant2,R.drawable.plant5,R.drawable.plant6,R.drawable.plant1,R.drawable.plant4};
	private String[] plantDescription={"Select    >","Common in Northern areas; Fine and upright, like Blue Grass; Referred to as Cool Season Grass","Common in Southern areas; Coarse, hard and grows horizontal, like Bermuda; Referred to as Warm Season Grass",
			"Shrubs and trees that do well in your area but are not native and need irrigation regularly","Shrubs and trees that are native or native-like to your area that need little supplemental water",
			"Seasonal flowers that need to be replanted annually","Grass, shrubs and trees that have been planted within three months"};
	private String[] sprinklerTypes=new String[]{"Select    >","Sprays","Multi-Stream","Rotors","Bubblers","Drip"};
	private int[] sprinklerImages=new int[]{0,R.drawable.sprinkler5,R.drawable.sprinkler3,R.drawable.sprinkler4,R.drawable.sprinkler1,R.drawable.sprinkler2};
	private String[] sprinklerDescription={"Select    >","Spray sprinklers distribute water in a fan shape pattern",
			"Multi-Stream Rotors distribute water in multiple, rotating streams","Rotor sprinklers shoot water in a single, rotating stream","Bubblers distribute water in a small, umbrella shaped pattern at the base of a plant",
			"Drip emitters, connected to flexible tubing, distribute water slowly through small holes at the base of the plant"};
	private String[] sunShadeTypes=new String[]{"Select    >","Full Sun","Partial Shade","Full Shade"};
	private int[] sunShadeImages=new int[]{0,R.drawable.sun3,R.drawable.sun1,R.drawable.sun2};
	private String[] sunShadeDescription={"Select    >","Select Full Sun if any part of the zone is in the sun all day",
			"Select Partial Shade if the entire zone has some shade throughout the day","Select Full Shade if the entire zone is in the shade the entire day"};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_welcome);
		// Sets the shared static on SplashActivity to 2 before any other setup in this screen.
		SplashActivity.from = 2;
		
		// Any "logout_action" broadcast closes this screen while it exists.
		receiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		
		registerReceiver(receiver,new IntentFilter("logout_action"));
		
		imgBtnPlayVideo=(ImageButton)findViewById(R.id.imgBtnPlay);
		
		btnSkip=(Button)findViewById(R.id.btnSkip);
		
		imgBtnNext=(ImageButton)findViewById(R.id.imgBtnHeaderRight);
		
		imgBtnBack=(ImageButton)findViewById(R.id.imgBtnHeaderLeft);
		
		tvTextDemo=(TextView)findViewById(R.id.tvTextDemo);
		
		tvSampleText=(TextView)findViewById(R.id.tvSampleText);
		
		imgBtnPurchase=(ImageButton)findViewById(R.id.imgBtnPurchase);
		
		marquee=(MarqueeViewSingle)findViewById(R.id.marquee);
		
		// The text is set before startMarquee so the scroll begins with the full message.
		marquee.setMarqueeText("To get started, please watch our introduction video to learn more about Sprinkler Times. Then tap \"Next\" to proceed.");
		
		marquee.startMarquee();
		
		imgBtnHelp=(ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the help screen, passing a video link and the name of a help page as
				// extras.
				Intent helpIntent=new Intent(DemoWelcomeActivity.this, HelpAndVideo.class);
				helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=B7y3JwoKnsY");
				helpIntent.putExtra("webUrl", "Welcome_Lite.htm");
				startActivity(helpIntent);
			}
		});
		
		videoUrl = "http://203.0.113.40/demo/ad2.mp4";
		
		// Both fields are passed to the singleton as they stand when onCreate runs.
		DemoUserInfo.getInstance().setEmailId(emailId);
		DemoUserInfo.getInstance().setTokenId(tokenId);
		
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the cached bitmap stored under the same "Zone 1" name that resetData
				// gives the demo zone, then rebuilds the demo data before closing the screen.
				DemoCopyZoneGalleryAdapter.bitmapCache.remove("Zone 1");
				resetData();
				finish();
			}
		});
		
		
		imgBtnPlayVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The video opens in whatever app handles ACTION_VIEW for the link, and only when
				// a network is available; otherwise a message asks for an internet connection.
				if(Developer.getInstance().isNetworkConnected(getApplicationContext()))
				{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=B7y3JwoKnsY")));
				}
				else
				{
					ShowMessage.getInstance().showMessage(R.string.internet_connection_required_message, DemoWelcomeActivity.this);
				}
				
			}
		});
		
		imgBtnPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(DemoWelcomeActivity.this, RegisterActivity.class));
			}
		});
		
		imgBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next and Skip both open DemoLocation, so the video step is optional.
				startActivity(new Intent(DemoWelcomeActivity.this,DemoLocation.class));
			}
		});
		
		btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(DemoWelcomeActivity.this, DemoLocation.class));
			}
		});
		
		// resetData runs first so the timer and zone lists, and the "Demo" token when preferences
		// exist, are on the singleton before the tables are added.
		resetData();
		DemoUserInfo.getInstance().setPlantImages(plantImages);
		DemoUserInfo.getInstance().setSoilImages(soilImages);
		DemoUserInfo.getInstance().setSprinklerImages(sprinklerImages);
		DemoUserInfo.getInstance().setSunShadeImages(sunShadeImages);
		DemoUserInfo.getInstance().setPlantTypes(plantTypes);
		DemoUserInfo.getInstance().setSoilTypes(soilTypes);
		DemoUserInfo.getInstance().setSprinklerTypes(sprinklerTypes);
		DemoUserInfo.getInstance().setSunShadeTypes(sunShadeTypes);
		DemoUserInfo.getInstance().setPlantDescription(plantDescription);
		DemoUserInfo.getInstance().setSoilDescription(soilDescription);
		DemoUserInfo.getInstance().setSprinklerDescription(sprinklerDescription);
		DemoUserInfo.getInstance().setSunShadeDescription(sunShadeDescription);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Builds the demo timer with one zone, taken from the saved preferences when the values are frozen
	private void resetData()
	{
		// The lists are fields, so a second call (a back press) starts them empty again.
		arrTimerInfo.clear();
		vecTimerOE.clear();
		arrZoneInfo.clear();
		vecZoneOE.clear();
		// The frozen branch runs only when the preferences object exists and "valuesFreezed"
		// equals "yes", compared ignoring case, so "YES" also matches. A missing key yields "",
		// which fails the test and uses the defaults below.
		if(SplashActivity.myPrefs!=null && SplashActivity.myPrefs.getString("valuesFreezed", "").equalsIgnoreCase("yes"))
		{
			userInfo=DemoUserInfo.getInstance();
			if(SplashActivity.myPrefs!=null)
				userInfo.setTokenId("Demo");
			timerInfo=new DemoTimerInfo();
			// Each value falls back to the same default that the else branch hard-codes, for
			// example 2 programs and 4 start times, so a half-filled preferences file gives the
			// same numbers as the default branch.
			timerInfo.setNumberOfPrograms(SplashActivity.myPrefs.getInt("numberOfPrograms", 2));
			timerInfo.setNumberOfStartTimes(SplashActivity.myPrefs.getInt("numberOfStartTimes", 4));
			timerInfo.setNumberOfZones(1);
			timerInfo.setTimerId(0);
			timerInfo.setTimerName("Timer 1");
			timerInfo.setTimerZipCode(SplashActivity.myPrefs.getString("zipCode", "94538"));
			
			timerOE=new TimerOE();
			timerOE.setProgram(SplashActivity.myPrefs.getInt("numberOfPrograms", 2));
			timerOE.setStartTime(SplashActivity.myPrefs.getInt("numberOfStartTimes", 4));
			timerOE.setNumberOfZones(1);
			timerOE.setId(0);
			timerOE.setTimerTitle("Timer 1");
			timerOE.setLocation(SplashActivity.myPrefs.getString("zipCode", "94538"));
			
			
			// numberOfZones was just set to 1, so the loop runs once, with j = 0: id 1, name "Zone
			// 1", and a title from "zoneName", or "Zone 1" when that key is absent.
			for(int j=0;j<timerInfo.getNumberOfZones();j++)
			{
				zoneInfo=new DemoZoneInfo();
				zoneInfo.setZoneId(j+1);
				zoneInfo.setZoneName("Zone "+(j+1));
				zoneInfo.setZoneTitle(SplashActivity.myPrefs.getString("zoneName", "Zone "+(j+1)));
				ZoneSettings zoneSettings=new ZoneSettings();
					
				// Every zone reads the same preference keys, because the keys do not include j.
				zoneSettings.setAdjustment(SplashActivity.myPrefs.getInt("adjustment", 0));
				// These lines print the four stored type ids to standard output and change no
				// data.
				System.out.println("Plant id = "+SplashActivity.myPrefs.getInt("plantId", 1));
				System.out.println("Soil id = "+SplashActivity.myPrefs.getInt("soilId", 1));
				System.out.println("Sprink id = "+SplashActivity.myPrefs.getInt("sprinklerId", 1));
				System.out.println("Sun id = "+SplashActivity.myPrefs.getInt("sunShadeId", 1));
				// The ids index the parallel type tables; the default 1 is the first real choice
				// after the placeholder, e.g. "Grass: Normal Water" for plants or "Sand" for soil.
				zoneSettings.setPlantTypeId(SplashActivity.myPrefs.getInt("plantId", 1));
				zoneSettings.setSoilTypeId(SplashActivity.myPrefs.getInt("soilId", 1));
				zoneSettings.setSprinklerTypeId(SplashActivity.myPrefs.getInt("sprinklerId", 1));
				zoneSettings.setSunShadeTypeId(SplashActivity.myPrefs.getInt("sunShadeId", 1));
				
				zoneInfo.setZoneSettings(zoneSettings);
				// arrZoneInfo, vecZoneOE, arrTimerInfo and vecTimerOE are fields, emptied at the
				// top of resetData, so each call leaves one timer with one zone in them.
				arrZoneInfo.add(zoneInfo);
				
				zoneOE=new ZoneOE();
				zoneOE.setId(j+1);
				zoneOE.setZoneTitle("Zone "+(j+1));
				zoneOE.setZoneDescription(SplashActivity.myPrefs.getString("zoneName", "Zone "+(j+1)));
				// The same ZoneSettings instance is handed to both the DemoZoneInfo and the ZoneOE
				// for this zone.
				zoneOE.setZoneSettings(zoneSettings);
				vecZoneOE.add(zoneOE);
							
				
			}
			// Both models are given the freshly cleared and refilled field collections, then
			// stored on the singleton, so the singleton ends up with one timer holding one zone.
			timerInfo.setArrZoneInfo(arrZoneInfo);
			timerOE.setZones(vecZoneOE);
			arrTimerInfo.add(timerInfo);
			vecTimerOE.add(timerOE);
			userInfo.setArrTimerInfo(arrTimerInfo);
			userInfo.setVecTimers(vecTimerOE);
		}
		else
		{
			userInfo=DemoUserInfo.getInstance();
			// In this branch the preferences object may be null; the token is then left as it was.
			if(SplashActivity.myPrefs!=null)
				userInfo.setTokenId("Demo");
			timerInfo=new DemoTimerInfo();
			timerInfo.setNumberOfPrograms(2);
			timerInfo.setNumberOfStartTimes(4);
			timerInfo.setNumberOfZones(1);
			timerInfo.setTimerId(0);
			timerInfo.setTimerName("Timer 1");
			timerInfo.setTimerZipCode("94538");
			
			timerOE=new TimerOE();
			timerOE.setProgram(2);
			timerOE.setStartTime(4);
			timerOE.setNumberOfZones(1);
			timerOE.setId(0);
			timerOE.setTimerTitle("Timer 1");
			timerOE.setLocation("94538");
			
			// As above the loop runs once with j = 0, giving zone id 1 and "Zone 1" as both name
			// and title.
			for(int j=0;j<timerInfo.getNumberOfZones();j++)
			{
				zoneInfo=new DemoZoneInfo();
				zoneInfo.setZoneId(j+1);
				zoneInfo.setZoneName("Zone "+(j+1));
				zoneInfo.setZoneTitle("Zone "+(j+1));
				ZoneSettings zoneSettings=new ZoneSettings();
					
				zoneSettings.setAdjustment(0);
				
				// With one zone j is 0, so these setters are skipped and the first zone's settings
				// get only the adjustment of 0.
				if(j!=0 )
				{
					zoneSettings.setPlantTypeId(1);
					zoneSettings.setSoilTypeId(1);
					zoneSettings.setSprinklerTypeId(1);
					zoneSettings.setSunShadeTypeId(1);
				}
				
				zoneInfo.setZoneSettings(zoneSettings);
				arrZoneInfo.add(zoneInfo);
				
				zoneOE=new ZoneOE();
				zoneOE.setId(j+1);
				zoneOE.setZoneTitle("Zone "+(j+1));
				zoneOE.setZoneDescription("Zone "+(j+1));
				zoneOE.setZoneSettings(zoneSettings);
				vecZoneOE.add(zoneOE);
			}
			
			timerInfo.setArrZoneInfo(arrZoneInfo);
			timerOE.setZones(vecZoneOE);
			arrTimerInfo.add(timerInfo);
			vecTimerOE.add(timerOE);
			userInfo.setArrTimerInfo(arrTimerInfo);
			userInfo.setVecTimers(vecTimerOE);
		}
		
	}
	
	/**
	 * Returns the Java-serialized bytes of o, or null when writing fails for any reason; the error
	 * is logged under the "serializeObject" tag.
	 */
	public static byte[] serializeObject(Object o)
	{  
	  byte[] buf = null;
	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  try
	  {   
	    ObjectOutput out = new ObjectOutputStream(bos);
	    out.writeObject(o);
	    // close flushes the stream's buffered data into bos, so it has to come before toByteArray
	    // or the returned bytes could be incomplete.
	    out.close();
	    buf = bos.toByteArray();
	  }
	  catch(Exception ioe)
	  {
	    Log.e("serializeObject","error", ioe);
	  }

	  return buf;      
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Performs the same cache removal and rebuild as the header back button.
			DemoCopyZoneGalleryAdapter.bitmapCache.remove("Zone 1");
			resetData();
		}
	// The super call still handles the key, so the back press keeps its default behaviour after
	// the data is rebuilt.
	return super.onKeyDown(keyCode, event);
	}
}
