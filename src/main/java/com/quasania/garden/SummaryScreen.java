package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.model.CustomAdapterZone;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.UserInfo;

/**
 * The activity for summary screen
 * 
 */

public class SummaryScreen extends Activity {

	// Layout inflater
	LayoutInflater lInflater;

	// Receiver Declarations
	private BroadcastReceiver receiver, resetTimerReceiver;

	// Buttons for back and calculate schedule
	private Button imgBtnBack, imgBtnCreateSchedule;

	// List view for showing the zones in the summary screen
	private ListView lvZones;

	// Marquee for scrolling text
	private MarqueeViewSingle marquee;

	// Id of the selected zone
	private int selectedZoneId;

	// Intent for passing information from one activity to another
	private Intent newIntent;

	// Custom adapter for zones
	private CustomAdapterZone adapter;

	// Text views for timer name, zip code, number of programs, start times and
	// zones
	private TextView tvTimerName, tvTimerZipCode, tvTimerPrograms,
			tvTimerStartTimes, tvTimerZones, tvTimerFeatures, tvHeaderTitle;

	// Buttons for settings and share and feedback screen
	private ImageButton imgBtnSettings, imgBtnShareAndFeedback, imgBtnHelp;

	// Relative layouts for top of the screen that contains the name of the timer
	// and the bottom area that contains the timer features
	private RelativeLayout rlTimer, rlTimerFeatures, summaryHeader;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered once in onCreate, so each is released here exactly once.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set no title and set the layout for the summary screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.summary);

		// Receiver for finishing the activity when logout action is performed
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Any logout_action broadcast closes this screen, even when it is not in front.
		registerReceiver(receiver, new IntentFilter("logout_action"));

		// Receiver for finishing the activity when reset timer action is
		// performed
		resetTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// A reset_timer_action broadcast also closes this screen, so it never shows the state of a
		// timer that was reset.
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));

		// Get the view for summary screen header that has the information for
		// timer and the location information
		lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the list header rather than part of the
		// activity layout.
		summaryHeader = (RelativeLayout) lInflater.inflate(R.layout.summery_header, null);

		// Back and calculate schedule buttons
		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnCreateSchedule = (Button) findViewById(R.id.imgBtnHeaderRight);

		// ListView for zones
		lvZones = (ListView) findViewById(R.id.lvZones);
		// The header is added before setAdapter, which older list views require. It takes position
		// 0, so the first zone is at position 1.
		lvZones.addHeaderView(summaryHeader);

		// TextViews for timer name, zip code, number of programs, start times
		// and zones.
		tvTimerName = (TextView) findViewById(R.id.tvTimerName);
		tvTimerZipCode = (TextView) findViewById(R.id.tvZipCode);
		tvTimerPrograms = (TextView) findViewById(R.id.tvTimerPrograms);
		tvTimerStartTimes = (TextView) findViewById(R.id.tvTimerStartTimes);
		tvTimerZones = (TextView) findViewById(R.id.tvTimerZones);
		// Looked up in the inflated header, not the activity, because the features text and both
		// tap areas live in the header.
		tvTimerFeatures = (TextView) summaryHeader.findViewById(R.id.tvTimerFeatures);

		// Relative layouts
		rlTimer = (RelativeLayout) summaryHeader.findViewById(R.id.tempLayout);
		rlTimerFeatures = (RelativeLayout) summaryHeader.findViewById(R.id.tempLayout1);

		// Header title
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

		// Custom adapter
		adapter = new CustomAdapterZone(this);
		lvZones.setAdapter(adapter);

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextSummaryScreen);
		marquee.startMarquee();

		ZoneInformation.shouldRefresh = true;

		/*************************** to open help and video url *****************************/
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(SummaryScreen.this, HelpAndVideo.class);
				// Compared ignoring case, and getLanguageSelected must not be null. Any language
				// other than Spanish gets the default video and page.
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ojnpWqG9r-c&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Summary.htm");
				} else {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7dC0UqTy_OQ");
					helpIntent.putExtra("webUrl", "Summary.htm");
				}
				startActivity(helpIntent);
			}
		});
		/************************************************************************************/

		/************************** Settings Button Click *********************************/
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);

		imgBtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SummaryScreen.this, Settings.class));
			}
		});

		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SummaryScreen.this, ShareAndFeedback.class));
			}
		});
		/************************************************************************************/

		// Back Button Click
		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

		/******************** User Info and Timer Features Click ********************/
		rlTimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(SummaryScreen.this, EditLocation.class));

			}
		});

		rlTimerFeatures.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(SummaryScreen.this, EditTimerFeatures.class));
			}
		});
		/*************************************************************************/

		// Item Click of List View
		lvZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The id comes through the list's header-aware wrapper, but pos still counts the
				// header. So fromZone subtracts 1, and a tap on the header itself gives "-1".
				selectedZoneId = (int) parent.getItemIdAtPosition(pos);
				EditZoneInfo.fromZone = String.valueOf(pos-1);
				newIntent = new Intent(SummaryScreen.this, EditZoneInfo.class);
				System.out.println("selectedZoneId = " + selectedZoneId);
				newIntent.putExtra("selectedZoneId", selectedZoneId);
				startActivity(newIntent);

			}
		});

		/******************* Calculate Schedule Button Click *****************/
		imgBtnCreateSchedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SummaryScreen.this, Schedule.class));
			}
		});
		/**********************************************************************/

		rlTimer.requestFocus();
	}

	@Override
	protected void onResume() {
		// Reapplies all labels so a language change made on another screen shows when returning
		// here.
		refreshUI();
		// LocationScreen.timerId must be a valid index into getArrTimerInfo, and into getVecTimers
		// when country id is 2.
		tvTimerName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerName());

		// For country id 2 the location line shows state and city from the TimerOE entry instead
		// of a zip code.
		if (UserInfo.getInstance().getCountryId() != 2)
			tvTimerZipCode.setText(getResources().getString(R.string.zip_code_with_space) + " "
					+ UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerZipCode());
		else
			tvTimerZipCode.setText(UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getStateName()
					+ "," + UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getCityName());

		tvTimerPrograms.setText(String.valueOf(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfPrograms()) 
				+ " " + getResources().getString(R.string.programs));
		tvTimerStartTimes.setText(String.valueOf(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfStartTimes()) 
				+ " " + getResources().getString(R.string.start_times));
		tvTimerZones.setText(String.valueOf(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones())
				+ " " + getResources().getString(R.string.zones));
		// Redraws the zone rows so edits made on the zone screens appear on return.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/*
	 * Function to refresh UI in all languages
	 */
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.summary);
		imgBtnBack.setText(R.string.back);
		imgBtnCreateSchedule.setText(R.string.calculate_schedule);
		marquee.setMarqueeText(R.string.marqueeTextSummaryScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvTimerFeatures.setText(R.string.timer_features);
		
	}
}
