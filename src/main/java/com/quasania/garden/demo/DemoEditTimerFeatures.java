/*
 * Lets the demo user set how many programs, start times and zones a timer has, using three
 * spinners that offer 1 to 4, 1 to 8 and 1 to 32. Each spinner starts on the count stored for the
 * timer at DemoLocation.timerId. The right header button writes the chosen program and start-time
 * counts both to the TimerOE in getVecTimers and to the matching timer info entry, then closes the
 * screen through the handler. The zone count is shown but not saved. Labels and the help button
 * open the help screen with a field-specific page, and the purchase button opens registration. A
 * "logout_action" broadcast closes the screen; its receiver is registered in onCreate and released
 * in onDestroy.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoUserInfo;

import java.util.ArrayList;

public class DemoEditTimerFeatures extends Activity {

	private Spinner spPrograms;
	private Spinner spZones;
	private Spinner spStartTimes;

	private TextView tvPrograms;
	private TextView tvZones;
	private TextView tvStartTimes;

	private ImageButton imgBtnNext;
	private ImageButton imgBtnBack;

	private ArrayAdapter<Integer> programAdapter;
	private ArrayAdapter<Integer> zoneAdapter;
	private ArrayAdapter<Integer> startTimesAdapter;

	private ArrayList<Integer> arrLstPrograms;
	private ArrayList<Integer> arrLstZones;
	private ArrayList<Integer> arrLstStartTimes;
	private int timerId;

	private BroadcastReceiver receiver;

	private MarqueeViewSingle marquee;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnPurchase;

	/**
	 * Message codes: 0 shows a progress dialog, 1 hides it, 2 finishes the activity and 3 shows
	 * the free-version limit message. The no-argument Handler binds to the looper of the thread
	 * that constructs the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showPDialog(
						DemoEditTimerFeatures.this, R.string.empty_string, null);
				break;
			case 1:
				// to stop pDialog
				ShowMessage.getInstance().hidePDialog();
				break;
			case 2:
				finish();
				break;
			case 3:
				ShowMessage.getInstance().showMessage(
						R.string.free_version_limit, DemoEditTimerFeatures.this);
				break;

			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(receiver);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_edit_timer_features);
		arrLstPrograms = new ArrayList<Integer>();
		arrLstZones = new ArrayList<Integer>();
		arrLstStartTimes = new ArrayList<Integer>();
		// Any broadcast matching the filter registered below closes this screen, wherever the user
		// is in it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		spPrograms = (Spinner) findViewById(R.id.spPrograms);
		spStartTimes = (Spinner) findViewById(R.id.spStartTimes);
		spZones = (Spinner) findViewById(R.id.spZones);
		tvPrograms = (TextView) findViewById(R.id.tvPrograms);
		tvStartTimes = (TextView) findViewById(R.id.tvStartTimes);
		tvZones = (TextView) findViewById(R.id.tvZones);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext = (ImageButton) findViewById(R.id.imgBtnHeaderRight);

		// Each label opens the help screen with the same video extra and its own page name, so
		// only the "webUrl" value differs between these listeners.
		tvPrograms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditTimerFeatures.this,
						HelpAndVideo.class);
				helpIntent.putExtra("videoUrl",
						"http://www.youtube.com/watch?v=gbJJkxnRmQo");
				helpIntent.putExtra("webUrl", "Programs.htm");
				startActivity(helpIntent);
			}
		});

		tvStartTimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditTimerFeatures.this,
						HelpAndVideo.class);
				helpIntent.putExtra("videoUrl",
						"http://www.youtube.com/watch?v=gbJJkxnRmQo");
				helpIntent.putExtra("webUrl", "StartTimes.htm");
				startActivity(helpIntent);
			}
		});

		tvZones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditTimerFeatures.this,
						HelpAndVideo.class);
				helpIntent.putExtra("videoUrl",
						"http://www.youtube.com/watch?v=gbJJkxnRmQo");
				helpIntent.putExtra("webUrl", "Zones.htm");
				startActivity(helpIntent);
			}
		});

		tvPrograms.setLinkTextColor(Color.GREEN);
		tvStartTimes.setLinkTextColor(Color.GREEN);
		tvZones.setLinkTextColor(Color.GREEN);

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("Free Version includes one fully functional zone for your use. Access to 32 zones available in the Premium Version. Tap \"Save\" to proceed.");
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoEditTimerFeatures.this,
						HelpAndVideo.class);
				helpIntent.putExtra("videoUrl",
						"http://www.youtube.com/watch?v=gbJJkxnRmQo");
				helpIntent.putExtra("webUrl", "TimerFeatures.htm");
				startActivity(helpIntent);
			}
		});

		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);

		imgBtnPurchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent registerIntent = new Intent(DemoEditTimerFeatures.this,
						RegisterActivity.class);
				startActivity(registerIntent);
			}
		});

		// Each list holds values 1..n in order, so a count c sits at position c - 1; the selection
		// restore below and the save in the next-button listener both rely on this mapping.
		int i = 1;
		for (i = 1; i <= 4; i++)
			arrLstPrograms.add(i);
		programAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstPrograms);
		programAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrograms.setAdapter(programAdapter);

		spPrograms
				.setPrompt("How many programs does your timer have?");
		// A stored count of 0 leaves the spinner on its default first entry; any other count c
		// selects position c - 1. For example, 3 programs selects position 2.
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfPrograms() != 0)
			spPrograms.setSelection(DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId)
					.getNumberOfPrograms() - 1);

		// Start times range from 1 to 8 and use the same count-to-position mapping as programs.
		for (i = 1; i <= 8; i++)
			arrLstStartTimes.add(i);
		startTimesAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstStartTimes);
		startTimesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStartTimes.setAdapter(startTimesAdapter);
		spStartTimes
				.setPrompt("How many start times does each program have?");
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfStartTimes() != 0)
			spStartTimes.setSelection(DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId)
					.getNumberOfStartTimes() - 1);
		
		// Zones range from 1 to 32 and are restored like the other counts, but this screen never
		// writes a zone count back.
		for (i = 1; i <= 32; i++)
			arrLstZones.add(i);
		zoneAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstZones);
		zoneAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZones.setAdapter(zoneAdapter);
		spZones.setPrompt("How many zones do you have?");
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfZones() != 0)
			spZones.setSelection(DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId)
					.getNumberOfZones() - 1);

		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ArrayAdapter.getItemId returns the position, so adding 1 gives the count itself;
				// position 3 becomes 4 programs.
				int noOfPrograms = (int) (spPrograms.getSelectedItemId() + 1);
				int noOfStartTimes = (int) (spStartTimes.getSelectedItemId() + 1);
				System.out.println("Programs = " + noOfPrograms);
				System.out.println("Start Times = " + noOfStartTimes);
				// The same timerId indexes both getVecTimers and getArrTimerInfo, so both stores
				// must hold an entry at that index or get throws.
				TimerOE timer = DemoUserInfo.getInstance().getVecTimers()
						.get(DemoLocation.timerId);

				timer.setStartTime(noOfStartTimes);
				timer.setProgram(noOfPrograms);
				DemoUserInfo.getInstance().getArrTimerInfo()
						.get(DemoLocation.timerId)
						.setNumberOfPrograms(noOfPrograms);
				DemoUserInfo.getInstance().getArrTimerInfo()
						.get(DemoLocation.timerId)
						.setNumberOfStartTimes(noOfStartTimes);

				// Finishing is posted as message 2, so the activity closes after this click
				// handler returns.
				mHandler.sendEmptyMessage(2);
			}
		});
		// The zone count is locked in the free version; touching it shows the limit message
		spZones.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the spinner still handle the touch. The message is posted
				// for every touch event, so one gesture can show the limit message more than once.
				mHandler.sendEmptyMessage(3);
				return false;
			}
		});
		spZones.setClickable(false);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to the foreground, redrawing the three spinners
		// from their lists before the superclass resume.
		programAdapter.notifyDataSetChanged();
		startTimesAdapter.notifyDataSetChanged();
		zoneAdapter.notifyDataSetChanged();
		super.onResume();
	}

}
