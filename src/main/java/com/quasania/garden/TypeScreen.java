/*
 * Lets the user pick one option (plant, soil, sprinkler or sun/shade) for a single zone of the
 * current timer and save it into the UserInfo singleton. onCreate reads the zone and type name
 * from the launching intent, wires the header buttons and registers two broadcast receivers that
 * close the screen. onResume calls refreshUI, which fills the list for the chosen type, checks the
 * row matching the stored id and sets screenId. The Save handler reads the checked row, uses
 * screenId to write that choice back, and finishes.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.garden.model.Constants;
import com.quasania.garden.model.CustomAdapterType1;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.UserInfo;

/**
 * Shows Soil Type/Sun-Shade Type/Sprinkler Type/Plant Type. Only one screen
 * used for 4 types.
 */
public class TypeScreen extends Activity {

	/**
	 * Index into the zone list of the timer selected by LocationScreen.timerId; both indexes must
	 * be valid for every read and write here.
	 */
	private int zoneId;
	private String zoneName;
	/**
	 * Must equal one of four literal strings; it selects the title, list contents, marquee text,
	 * help pages and screenId.
	 */
	private String typeName;
	private TextView tvTitle;
	private TextView tvZoneName;
	private Button imgBtnCancel;
	private Button imgBtnSave;
	private ImageButton imgBtnSettings;
	private ImageButton imgBtnShareAndFeedback;
	private ImageButton imgBtnHelp;
	private ListView lvTypes;
	/**
	 * Stored type id read from the zone settings; newCheckedId is its row position in the list.
	 */
	private int checkedId;
	/**
	 * Row checked at save time; newSelectedId is the stored id that row maps to.
	 */
	private int selectedId;
	/**
	 * Set only by refreshUI (1 plant, 2 soil, 3 sprinkler, 4 sun/shade); stays 0 if typeName
	 * matched none.
	 */
	private int screenId;
	private int newCheckedId;
	private int newSelectedId;
	private CustomAdapterType1 adapter;
	private MarqueeViewSingle marquee;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;

	/**
	 * Each receiver registered in onCreate is unregistered here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.type);

		// A logout broadcast closes this screen without saving anything.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter(
				"logout_action"));

		// A reset-timer broadcast also closes the screen unsaved.
		resetTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));

		// The launching intent must carry these three extras.
		typeName = getIntent().getExtras().getString("typeName");
		zoneName = getIntent().getExtras().getString("zoneName");
		zoneId = getIntent().getExtras().getInt("zoneId");
		tvTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvZoneName = (TextView) findViewById(R.id.tvHeaderZoneName);
		lvTypes = (ListView) findViewById(R.id.lvType);
		imgBtnCancel = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button) findViewById(R.id.imgBtnHeaderRight);
		// Single choice means at most one row reports isItemChecked, which the Save handler relies
		// on.
		lvTypes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// If user presses cancel
		imgBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only finishes; the zone settings change only through Save.
				finish();

			}
		});
		// If user clicks save button
		imgBtnSave.setOnClickListener(new View.OnClickListener() {

			// Each case writes both the display name and the stored id for the checked row, so the
			// two stay in step; with no checked row nothing is written.
			@Override
			public void onClick(View v) {
				// No selection unless an item is checked below
				selectedId = -1;
				switch (screenId) {
				// For plant type
				case 1:
					// The loop bound comes from getPlantTypes(), not the getPlantTypeResIds() array
					// the adapter shows, so only rows below that length are read. Single choice
					// mode allows at most one checked row, and the first one found wins.
					for (int i = 0; i < UserInfo.getInstance().getPlantTypes().length; i++) {
						if (lvTypes.isItemChecked(i)) {
							selectedId = i;
							break;

						}

					}
					System.out.println("Checked position = " + selectedId);
					if (selectedId != -1) {

						// The display name comes from the same row index in getPlantTypes().
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setPlantType(
										UserInfo.getInstance().getPlantTypes()[selectedId]);
						System.out.println("selectedId = " + selectedId);
						// PLANT_SEQUENCE turns a list row into the stored id, the reverse of the
						// indexOf call in refreshUI; if it held [3, 1, 2], checking row 2 would
						// store id 2.
						newSelectedId = Constants.PLANT_SEQUENCE
								.get(selectedId);
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setPlantTypeId(newSelectedId);
						System.out.println("newId = " + newSelectedId);
					}

					break;
				// For Soil type
				case 2:
					// Same steps as the plant case, using the soil arrays and SOIL_SEQUENCE.
					for (int i = 0; i < UserInfo.getInstance().getSoilTypes().length; i++) {
						if (lvTypes.isItemChecked(i)) {
							selectedId = i;
							break;

						}

					}
					System.out.println("Checked position = " + selectedId);
					if (selectedId != -1) {
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSoilType(
										UserInfo.getInstance().getSoilTypes()[selectedId]);
						newSelectedId = Constants.SOIL_SEQUENCE
								.get(selectedId);
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSoilTypeId(newSelectedId);
					}

					break;
				// For Sprinkler type
				case 3:
					// Same steps for sprinkler types and SPRINKLER_SEQUENCE.
					for (int i = 0; i < UserInfo.getInstance()
							.getSprinklerTypes().length; i++) {
						if (lvTypes.isItemChecked(i)) {
							selectedId = i;
							break;

						}

					}
					System.out.println("Checked position = " + selectedId);
					if (selectedId != -1) {
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSprinklerType(
										UserInfo.getInstance().getSprinklerTypes()[selectedId]);
						newSelectedId = Constants.SPRINKLER_SEQUENCE
								.get(selectedId);
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSprinklerTypeId(newSelectedId);
					}

					break;
				// For Sun/Shade
				case 4:
					// Same steps for sun/shade types and SUNSHADE_SEQUENCE.
					for (int i = 0; i < UserInfo.getInstance()
							.getSunShadeTypes().length; i++) {
						if (lvTypes.isItemChecked(i)) {
							selectedId = i;
							break;

						}

					}
					System.out.println("Checked position = " + selectedId);
					if (selectedId != -1) {
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSunShadeType(
										UserInfo.getInstance().getSunShadeTypes()[selectedId]);
						newSelectedId = Constants.SUNSHADE_SEQUENCE
								.get(selectedId);
						UserInfo.getInstance()
								.getArrTimerInfo().get(
										LocationScreen.timerId)
								.getArrZoneInfo().get(zoneId)
								.getZoneSettings().setSunShadeTypeId(newSelectedId);
					}

					break;
				// Reached when screenId is 0, so Save just closes the screen.
				default:
					break;

				}

				// Finally return to the previous screen
				TypeScreen.this.finish();

			}
		});
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras chosen below give HelpAndVideo a video link and a page name for this
				// type.
				Intent helpIntent = new Intent(TypeScreen.this,
						HelpAndVideo.class);
				// A Spanish language setting, compared case-insensitively, selects the page names
				// prefixed with sp_ and a separate video.
				if (typeName.equals("Soil Type")) {
					if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
						helpIntent
						.putExtra("videoUrl",
								"http://www.youtube.com/watch?v=JvvAIxhHkQs&feature=youtu.be");
				        helpIntent.putExtra("webUrl", "sp_SoilType.htm");
					}else{
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=dOq1i8RDbyk");
					 helpIntent.putExtra("webUrl", "SoilType.htm");
					}
				} else if (typeName.equals("Sprinkler Type")) {
					if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
						helpIntent
						.putExtra("videoUrl",
								"http://www.youtube.com/watch?v=ChVMyFapL54&feature=youtu.be");
				        helpIntent.putExtra("webUrl", "sp_SprinklerType.htm");
					}else{
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=zzI95MZLay8");
					 helpIntent.putExtra("webUrl", "SprinklerType.htm");
					}
				} else if (typeName.equals("Sun/Shade Type")) {
					if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
						helpIntent
						.putExtra("videoUrl",
								"http://www.youtube.com/watch?v=Iy66ilENKQM&feature=youtu.be");
				        helpIntent.putExtra("webUrl", "sp_SunShade.htm");
					}else{
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ME8mEdNAb6A");
					  helpIntent.putExtra("webUrl", "SunShade.htm");
					}
				} else if (typeName.equals("Plant Type")) {
					if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
						helpIntent
						.putExtra("videoUrl",
								"http://www.youtube.com/watch?v=8Rz4KylJH0w&feature=youtu.be");
				        helpIntent.putExtra("webUrl", "sp_PlantType.htm");
					}else{
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=fkyHTrWcEG0");
					helpIntent.putExtra("webUrl", "PlantType.htm");
					}
				}
				// If typeName matched none of the four names, the intent starts with no extras.
				startActivity(helpIntent);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings and Share screens open on top; returning triggers onResume and so
				// refreshUI.
				startActivity(new Intent(TypeScreen.this, Settings.class));

			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TypeScreen.this,
						ShareAndFeedback.class));
			}
		});
		// Its text is set and scrolling started in refreshUI, not here.
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);

	}

	@Override
	protected void onResume() {
		// refreshUI runs on every resume, so texts are reloaded and the checked row is reset to
		// the stored id after returning from Help, Settings or Share.
		refreshUI();
		super.onResume();
	}

	/**
	 * Rebuilds the header texts, the adapter and the checked row from the stored settings, and
	 * sets screenId for the Save handler.
	 */
	private void refreshUI() {
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		// The title comes from a string resource, not from typeName itself, so it follows the
		// resource strings.
		if (typeName.equals("Soil Type")) {
			tvTitle.setText(R.string.soil_type);
		} else if (typeName.equals("Sprinkler Type")) {
			tvTitle.setText(R.string.sprinkler_type);
		} else if (typeName.equals("Sun/Shade Type")) {
			tvTitle.setText(R.string.sun_shade_type);
		} else if (typeName.equals("Plant Type")) {
			tvTitle.setText(R.string.plant_type);
		}
		tvZoneName.setText(zoneName);

		// Check for soil type
		if (typeName.equals("Soil Type")) {
			marquee.setMarqueeText(R.string.marqueeTextSoilTypeScreen);
			checkedId = UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getArrZoneInfo().get(zoneId).getZoneSettings().getSoilTypeId();
			System.out.println("checked = " + checkedId);
			// indexOf reverses the SOIL_SEQUENCE mapping used on save; if SOIL_SEQUENCE held [3,
			// 1, 2], stored id 1 would check row 1, and an id not in the list gives -1.
			newCheckedId = Constants.SOIL_SEQUENCE.indexOf(checkedId);
			adapter = new CustomAdapterType1(getApplicationContext(),
					UserInfo.getInstance().getSoilTypeResIds(), UserInfo.getInstance()
							.getSoilDescriptionResIds(), UserInfo.getInstance().getSoilImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			// The row is checked after setAdapter so it refers to the new adapter's rows.
			lvTypes.setItemChecked(newCheckedId, true);
			screenId = 2;
		}
		// Check for Sun shade
		else if (typeName.equals("Sun/Shade Type")) {
			marquee.setMarqueeText(R.string.marqueeTextSunShadeTypeScreen);
			checkedId = UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getArrZoneInfo().get(zoneId).getZoneSettings().getSunShadeTypeId();
			newCheckedId = Constants.SUNSHADE_SEQUENCE.indexOf(checkedId);
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType1(getApplicationContext(),
					UserInfo.getInstance().getSunShadeTypeResIds(), UserInfo.getInstance()
							.getSunShadeDescriptionResIds(), UserInfo.getInstance().getSunShadeImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			screenId = 4;
		}
		// Check for Sprinkler Type
		else if (typeName.equals("Sprinkler Type")) {
			marquee.setMarqueeText(R.string.marqueeTextSprinklerTypeScreen);
			checkedId = UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getArrZoneInfo().get(zoneId).getZoneSettings().getSprinklerTypeId();
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType1(getApplicationContext(),
					UserInfo.getInstance().getSprinklerTypeResIds(),
					UserInfo.getInstance().getSprinklerDescriptionResIds(),
					UserInfo.getInstance().getSprinklerImages(), lvTypes);
			// Computed after building the adapter here, but it reads only SPRINKLER_SEQUENCE, so
			// the order does not change the result.
			newCheckedId = Constants.SPRINKLER_SEQUENCE.indexOf(checkedId);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			screenId = 3;
		}
		// Check for Plant Type
		else if (typeName.equals("Plant Type")) {
			marquee.setMarqueeText(R.string.marqueeTextPlantTypeScreen);
			checkedId = UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getArrZoneInfo().get(zoneId).getZoneSettings().getPlantTypeId();
			newCheckedId = Constants.PLANT_SEQUENCE.indexOf(checkedId);
			System.out.println("checked = " + checkedId);
			adapter = new CustomAdapterType1(getApplicationContext(),
					UserInfo.getInstance().getPlantTypeResIds(), UserInfo.getInstance()
							.getPlantDescriptionResIds(), UserInfo.getInstance().getPlantImages(), lvTypes);
			lvTypes.setAdapter(adapter);
			lvTypes.setItemChecked(newCheckedId, true);
			screenId = 1;
		}
		// Runs after whichever branch set the marquee text; with no match the text is left
		// unchanged.
		marquee.startMarquee();

	}
}
