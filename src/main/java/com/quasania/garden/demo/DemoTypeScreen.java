/*
 * Lets the user pick one category of setting (plant, soil, sprinkler or sun/shade) for one zone of
 * the demo data held in the DemoUserInfo singleton. onCreate reads the title, zone name and zone
 * index from the launching intent, uses the title to choose which list to show, and records that
 * choice in screenId. It then checks the row that matches the zone's stored id. Save maps the
 * checked row back to a name and an id, writes both into the zone under DemoLocation.timerId, and
 * closes. A logout broadcast, Cancel or Save each finish the screen.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.CustomAdapterType;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.demo.DemoTimerInfo;
import com.quasania.garden.model.demo.DemoUserInfo;
import com.quasania.garden.model.demo.DemoZoneInfo;

/**
 * The four categories share one layout and one save handler, and screenId picks which arrays and
 * sequence list they use.
 */
public class DemoTypeScreen extends Activity
{
	/**
	 * Save, Cancel and Purchase sit in the shared header and footer of the demo_type layout.
	 */
	private ImageButton imgBtnCancel, imgBtnSave, imgBtnPurchase;
	private TextView tvTitle, tvZoneName;
	private ImageButton imgBtnHelp;
	private ListView lvTypes;
	private CustomAdapterType adapter;
	private String typeName, zoneName;
	private int zoneId;
	/**
	 * screenId is 1 plant, 2 soil, 3 sprinkler or 4 sun/shade, and stays 0 when the title matches
	 * none of them. checkedId is the id stored in the zone before editing.
	 */
	private int screenId, checkedId;
	private BroadcastReceiver receiver;
	private MarqueeViewSingle marquee;
	/**
	 * selectedId is a list position and -1 means nothing is checked. newSelectedId is the id saved
	 * for that position, and newCheckedId is the position that matches the stored id.
	 */
	private int selectedId = -1, newSelectedId, newCheckedId;
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Undoes the registration made in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_type);
		// Any broadcast with the logout action closes this screen, even when it is not in front.
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		// All three extras are read from getExtras(), so the launching intent must carry a bundle;
		// otherwise this line throws a NullPointerException. A missing zoneId reads as 0, which is
		// the first zone.
		typeName = getIntent().getExtras().getString("typeName");
		zoneName = getIntent().getExtras().getString("zoneName");
		zoneId = getIntent().getExtras().getInt("zoneId");
		
		tvTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvZoneName = (TextView) findViewById(R.id.tvHeaderZoneName);
		lvTypes = (ListView) findViewById(R.id.lvType);
		
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		// Single choice keeps at most one row checked, and the save scan below depends on that.
		lvTypes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Purchase opens registration and leaves this screen on the back stack.
				startActivity(new Intent(DemoTypeScreen.this, RegisterActivity.class));
			}
		});
		imgBtnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		imgBtnSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Each case reads back the category that onCreate chose. With screenId 0 nothing
				// is written and the screen only closes.
				switch (screenId) 
				{
				case 1:
					// The scan stops at the first checked row. Single choice mode allows only one.
					// If no row is checked, selectedId keeps its starting -1 and nothing is written.
					for(int i=0; i<DemoUserInfo.getInstance().getPlantTypes().length; i++)
					{
						if(lvTypes.isItemChecked(i))
						{
							selectedId = i;
							break;
						}
					}
					
					System.out.println("Checked position = " + selectedId);
					if(selectedId != -1)
					{						
						// The name is taken from the display array at the checked position, but
						// the id comes from PLANT_SEQUENCE at that same position. Position and id
						// can therefore differ: if PLANT_SEQUENCE holds 7 at position 2, checking
						// row 2 saves that name with id 7.
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setPlantType(DemoUserInfo.getInstance().getPlantTypes()[selectedId]);
						System.out.println("selectedId = " + selectedId);						
						newSelectedId = Constants.PLANT_SEQUENCE.get(selectedId);
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setPlantTypeId(newSelectedId);
						System.out.println("newId = " + newSelectedId);
						
					}
					break;
					
				// Same scan and write as the plant case, using the soil array and SOIL_SEQUENCE.
				case 2:
					for(int i=0; i<DemoUserInfo.getInstance().getSoilTypes().length; i++)
					{
						if(lvTypes.isItemChecked(i))
						{
							selectedId = i;
							break;
						}
					}
					
					System.out.println("Checked position = " + selectedId);
					if(selectedId != -1)
					{
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSoilType(DemoUserInfo.getInstance().getSoilTypes()[selectedId]);
						newSelectedId = Constants.SOIL_SEQUENCE.get(selectedId);
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSoilTypeId(newSelectedId);						
					}
					
					break;

				// Same as the plant case, using the sprinkler array and SPRINKLER_SEQUENCE.
				case 3:
					for(int i=0; i<DemoUserInfo.getInstance().getSprinklerTypes().length; i++)
					{
						if(lvTypes.isItemChecked(i))
						{
							selectedId = i;
							break;
						}
					}
					
					System.out.println("Checked position = " + selectedId);
					if(selectedId != -1)
					{
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSprinklerType(DemoUserInfo.getInstance().getSprinklerTypes()[selectedId]);
						newSelectedId = Constants.SPRINKLER_SEQUENCE.get(selectedId);
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSprinklerTypeId(newSelectedId);
					}
					break;

				// Same as the plant case, using the sun/shade array and SUNSHADE_SEQUENCE.
				case 4:
					for(int i=0; i<DemoUserInfo.getInstance().getSunShadeTypes().length; i++)
					{
						if(lvTypes.isItemChecked(i))
						{
							selectedId = i;
							break;
						}
					}
					
					System.out.println("Checked position = " + selectedId);
					if(selectedId != -1)
					{
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSunShadeType(DemoUserInfo.getInstance().getSunShadeTypes()[selectedId]);
						newSelectedId = Constants.SUNSHADE_SEQUENCE.get(selectedId);
						DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().setSunShadeTypeId(newSelectedId);						
					}
					break;

				default:
					break;
				}
				// Runs after every case, so Save with no row checked still closes the screen
				// without changing the zone.
				finish();
			}
		});
		
		tvTitle.setText(typeName);
		tvZoneName.setText(zoneName);
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The video and page extras are chosen by the same exact title strings used below.
				// A title matching none of them opens help without either extra.
				Intent helpIntent = new Intent(DemoTypeScreen.this, HelpAndVideo.class);
				if (typeName.equals("Soil Type")) 
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=dOq1i8RDbyk");
					helpIntent.putExtra("webUrl", "SoilType.htm");
				}
				else if (typeName.equals("Sprinkler Type")) 
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=zzI95MZLay8");
					helpIntent.putExtra("webUrl", "SprinklerType.htm");					
				}
				else if (typeName.equals("Sun/Shade Type")) 
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ME8mEdNAb6A");
					helpIntent.putExtra("webUrl", "SunShade.htm");					
				}
				else if (typeName.equals("Plant Type")) 
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=fkyHTrWcEG0");
					helpIntent.putExtra("webUrl", "PlantType.htm");					
				}
				startActivity(helpIntent);
			}
		});
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		// The title must equal one of these four strings exactly. If it matches none, no adapter
		// is set, the list stays empty and the marquee has no text from here.
		if(typeName.equals("Soil Type"))
		{
			marquee.setMarqueeText("Tap the Soil Type that best matches the soil in that zone. Tap \"Save\" to proceed.");
			checkedId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSoilTypeId();
			System.out.println("checked = " + checkedId);
			// indexOf reverses the get used on save. If the zone stores id 7 and SOIL_SEQUENCE
			// holds 7 at position 2, row 2 is checked when the screen opens.
			newCheckedId = Constants.SOIL_SEQUENCE.indexOf(checkedId);
			// The adapter takes three parallel arrays: names, descriptions and images for the same
			// category. Entries at the same index describe the same item, which is the index the
			// save scan later reads.
			adapter = new CustomAdapterType(getApplicationContext(), DemoUserInfo.getInstance().getSoilTypes(), DemoUserInfo.getInstance().getSoilDescription(), DemoUserInfo.getInstance().getSoilImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			// Soil is case 2 in the save switch.
			screenId = 2;
		}
		else if(typeName.equals("Sun/Shade Type"))
		{
			marquee.setMarqueeText("Tap the Sun/Shade exposure that best matches the sun exposure in that zone. Tap \"Save\" to proceed.");
			checkedId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSunShadeTypeId();
			newCheckedId = Constants.SUNSHADE_SEQUENCE.indexOf(checkedId);
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType(getApplicationContext(), DemoUserInfo.getInstance().getSunShadeTypes(), DemoUserInfo.getInstance().getSunShadeDescription(), DemoUserInfo.getInstance().getSunShadeImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			// Sun/shade is case 4 in the save switch.
			screenId = 4;			
		}
		else if(typeName.equals("Sprinkler Type"))
		{
			marquee.setMarqueeText("Tap the Sprinkler Type that best matches the sprinklers in that zone. Tap \"Save\" to proceed.");
			checkedId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getSprinklerTypeId();
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType(getApplicationContext(), DemoUserInfo.getInstance().getSprinklerTypes(), DemoUserInfo.getInstance().getSprinklerDescription(), DemoUserInfo.getInstance().getSprinklerImages(), lvTypes);
			// Here the position is computed after the adapter is built, but it still only depends
			// on the stored id and SPRINKLER_SEQUENCE.
			newCheckedId = Constants.SPRINKLER_SEQUENCE.indexOf(checkedId);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			// Sprinkler is case 3 in the save switch.
			screenId = 3;
		}
		else if (typeName.equals("Plant Type")) 
		{
			marquee.setMarqueeText("Tap the Plant Type that best matches the plants in that zone. Tap \"Save\" to proceed.");
			checkedId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId).getZoneSettings().getPlantTypeId();
			newCheckedId = Constants.PLANT_SEQUENCE.indexOf(checkedId);
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType(getApplicationContext(), DemoUserInfo.getInstance().getPlantTypes(), DemoUserInfo.getInstance().getPlantDescription(), DemoUserInfo.getInstance().getPlantImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			// Plant is case 1 in the save switch.
			screenId = 1;
		}
		// Starts scrolling whatever text the chosen branch set above.
		marquee.startMarquee();
	}
}
