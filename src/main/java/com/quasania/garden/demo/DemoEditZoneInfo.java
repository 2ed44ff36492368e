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
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.demo.DemoUserInfo;
import com.quasania.garden.model.demo.DemoZoneInfo;

import java.util.ArrayList;

/**
 * Demo screen that edits the four types of one zone of the timer at DemoLocation.timerId, opened
 * from DemoSummaryScreen with the zone index in the int extra "selectedZoneId". DemoTypeScreen
 * writes each choice straight into DemoUserInfo, so Save and Cancel only close the screen.
 */
public class DemoEditZoneInfo extends Activity {
	/**
	 * Zone index as text, set by DemoSummaryScreen before it starts this screen.
	 */
	public static String fromZone;
	public static int zoneSelected;
	private int zoneId;
	private ImageButton imgBtnCancel;
	private ImageButton imgBtnSave;
	private Button btnPlantType;
	private Button btnSoilType;
	private Button btnSprinklerType;
	private Button btnSunShadeType;
	private TextView tvZoneName;
	private Gallery gallery;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnPurchase;
	private MarqueeViewSingle marquee;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_edit_zone_info);
		// Closes this screen on a "logout_action" broadcast; onDestroy unregisters it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		zoneId = getIntent().getExtras().getInt("selectedZoneId");
		// DemoEditZoneAdapter draws the selected frame at zoneSelected.
		zoneSelected = zoneId;
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		btnPlantType = (Button) findViewById(R.id.btnPlantType);
		btnSoilType = (Button) findViewById(R.id.btnSoilType);
		btnSprinklerType = (Button) findViewById(R.id.btnSprinklerType);
		btnSunShadeType = (Button) findViewById(R.id.btnSunShadeType);
		tvZoneName = (TextView) findViewById(R.id.tvZoneName);
		gallery = (Gallery) findViewById(R.id.gallery);

		DemoZoneInfo zone = zone();
		tvZoneName.setText(zone.getZoneTitle() == null ? zone.getZoneName() : zone.getZoneTitle());

		// Same gallery keys as DemoZoneInformation: the zone's image URL, else "Zone i+1".
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> zoneNames = new ArrayList<String>();
		ArrayList<DemoZoneInfo> arrZones = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo();
		for (int i = 0; i < arrZones.size(); i++) {
			String url = arrZones.get(i).getZoneImageUrl();
			urls.add(url == null ? "Zone " + (i + 1) : url);
			zoneNames.add("Zone " + (i + 1));
		}
		gallery.setAdapter(new DemoEditZoneAdapter(this, urls, zoneNames));
		gallery.setSelection(zoneId);

		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		imgBtnPurchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoEditZoneInfo.this, RegisterActivity.class));
			}
		});
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextEditZoneInfoScreen);
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditZoneInfo.this, HelpAndVideo.class);
				helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ImaezsO2lZk");
				helpIntent.putExtra("webUrl", "EditZoneFeatures.htm");
				startActivity(helpIntent);
			}
		});

		btnPlantType.setOnClickListener(new TypeClick("Plant Type"));
		btnSoilType.setOnClickListener(new TypeClick("Soil Type"));
		btnSprinklerType.setOnClickListener(new TypeClick("Sprinkler Type"));
		btnSunShadeType.setOnClickListener(new TypeClick("Sun/Shade Type"));

		imgBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgBtnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private DemoZoneInfo zone() {
		return DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(zoneId);
	}

	/**
	 * Opens DemoTypeScreen for this zone and one type list; typeName is the label DemoTypeScreen
	 * matches.
	 */
	private class TypeClick implements OnClickListener {
		private final String typeName;

		TypeClick(String typeName) {
			this.typeName = typeName;
		}

		@Override
		public void onClick(View v) {
			Intent newIntent = new Intent(DemoEditZoneInfo.this, DemoTypeScreen.class);
			newIntent.putExtra("zoneName", zone().getZoneName());
			newIntent.putExtra("zoneId", zoneId);
			newIntent.putExtra("typeName", typeName);
			startActivity(newIntent);
		}
	}

	/**
	 * Labels the four buttons with the zone's chosen types, as DemoZoneInformation does. An id of
	 * 0 means nothing is chosen yet.
	 */
	private void updateButtonTexts() {
		int plantId = zone().getZoneSettings().getPlantTypeId();
		int soilId = zone().getZoneSettings().getSoilTypeId();
		int sprinklerId = zone().getZoneSettings().getSprinklerTypeId();
		int sunShadeId = zone().getZoneSettings().getSunShadeTypeId();
		if (plantId != 0) {
			btnPlantType.setText(DemoUserInfo.getInstance().getPlantTypes()[Constants.PLANT_SEQUENCE.indexOf(plantId)]);
		} else {
			btnPlantType.setText("Select      >");
		}
		if (soilId != 0) {
			btnSoilType.setText(DemoUserInfo.getInstance().getSoilTypes()[Constants.SOIL_SEQUENCE.indexOf(soilId)]);
		} else {
			btnSoilType.setText("Select      >");
		}
		if (sprinklerId != 0) {
			btnSprinklerType.setText(DemoUserInfo.getInstance().getSprinklerTypes()[Constants.SPRINKLER_SEQUENCE.indexOf(sprinklerId)]);
		} else {
			btnSprinklerType.setText("Select      >");
		}
		if (sunShadeId != 0) {
			btnSunShadeType.setText(DemoUserInfo.getInstance().getSunShadeTypes()[Constants.SUNSHADE_SEQUENCE.indexOf(sunShadeId)]);
		} else {
			btnSunShadeType.setText("Select      >");
		}
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so choices made in DemoTypeScreen show on return.
		updateButtonTexts();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
