/*
 * Screen in the demo flow where the user picks how many programs and start times per program a
 * timer has; the zone count is also offered, but the screen records one zone. onCreate builds
 * three integer spinners and wires header, help and purchase buttons, and onResume restores
 * earlier choices from the DemoUserInfo singleton for the timer at DemoLocation.timerId. Tapping
 * Next writes the chosen counts into both the TimerOE and the DemoTimerInfo held for that timer,
 * then posts to mHandler, which opens DemoZoneInformation. A "logout_action" broadcast closes the
 * screen, and the receiver is unregistered in onDestroy.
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
import com.quasania.garden.SplashActivity;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoTimerInfo;
import com.quasania.garden.model.demo.DemoUserInfo;

import java.util.ArrayList;

public class DemoTimerFeatures extends Activity {
	private ImageButton imgBtnBack;
	private ImageButton imgBtnNext;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnPurchase;
	private Spinner spPrograms; // spinner for selecting Programs
	private Spinner spStartTimes; // spinner for selecting Start Times
	private Spinner spZones; // spinner for selecting Zones

	private TextView tvPrograms;
	private TextView tvStartTimes;
	private TextView tvZones;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
	 * paired or the unregister call fails.
	 */
	private BroadcastReceiver receiver;
	private ArrayAdapter<Integer> programAdapter;
	private ArrayAdapter<Integer> startTimesAdapter;
	private ArrayAdapter<Integer> zoneAdapter;

	/**
	 * Backing lists for the three adapters; each entry is the number shown in its spinner, so
	 * position p holds the value p + 1.
	 */
	private ArrayList<Integer> arrLstPrograms = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstStartTimes = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstZones = new ArrayList<Integer>();
	private MarqueeViewSingle marquee;
	private int timerId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.demo_timer_features);

		// Closes this screen when a "logout_action" broadcast arrives.
		this.receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Finish the user interface
				finish();
			}
		};

		this.registerReceiver(this.receiver, new IntentFilter("logout_action"));

		spPrograms = (Spinner) findViewById(R.id.spPrograms);
		spStartTimes = (Spinner) findViewById(R.id.spStartTimes);
		spZones = (Spinner) findViewById(R.id.spZones);

		tvPrograms = (TextView) findViewById(R.id.tvPrograms);
		tvStartTimes = (TextView) findViewById(R.id.tvStartTimes);
		tvZones = (TextView) findViewById(R.id.tvZones);

		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext = (ImageButton) findViewById(R.id.imgBtnHeaderRight);

		// Each help label opens HelpAndVideo with the same video extra and its own help page name
		// in "webUrl".
		tvPrograms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoTimerFeatures.this,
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
				Intent helpIntent = new Intent(DemoTimerFeatures.this,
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
				Intent helpIntent = new Intent(DemoTimerFeatures.this,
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

		// The marquee text tells the user that the free version allows one working zone out of 32.
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("Free Version includes one fully functional zone for your use. Access to 32 zones available in the Premium Version. Tap \"Next\" to proceed.");
		marquee.startMarquee();

		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoTimerFeatures.this,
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
				startActivity(new Intent(DemoTimerFeatures.this,
						RegisterActivity.class));

			}
		});

		// Populates the data to the drop down lists
		for (int i = 1; i <= 4; i++) {
			this.arrLstPrograms.add(i);
		}

		// Programs offer 1 to 4, start times 1 to 8 and zones 1 to 32; the ranges come from the
		// three loops.
		this.programAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstPrograms);
		programAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrograms.setAdapter(programAdapter);
		spPrograms.setPrompt("How many programs does your timer have?");

		for (int i = 1; i <= 8; i++) {
			this.arrLstStartTimes.add(i);
		}

		this.startTimesAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstStartTimes);
		startTimesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStartTimes.setAdapter(startTimesAdapter);
		spStartTimes.setPrompt("How many start times does each program have?");

		for (int i = 1; i <= 32; i++) {
			this.arrLstZones.add(i);
		}

		this.zoneAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstZones);
		zoneAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZones.setAdapter(zoneAdapter);
		spZones.setPrompt("How many zones do you have?");

		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Saves the two counts and moves on to zone setup.
		imgBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ArrayAdapter item id equals its position, so adding 1 turns the position into
				// the shown value; for example choosing "3" at position 2 gives 3.
				int noOfPrograms = (int) spPrograms.getSelectedItemId() + 1;
				int noOfStartTimes = (int) spStartTimes.getSelectedItemId() + 1;
				System.out.println("Programs = " + noOfPrograms);
				System.out.println("Start Times = " + noOfStartTimes);
				// DemoLocation.timerId picks which stored timer is edited; the timer must already
				// exist in both singleton lists, or get throws.
				TimerOE timer = DemoUserInfo.getInstance().getVecTimers()
						.get(DemoLocation.timerId);
				timer.setStartTime(noOfStartTimes);
				timer.setProgram(noOfPrograms);
				// The zone count is set to 1 no matter what the zones spinner shows, matching the
				// one-zone free version.
				timer.setNumberOfZones(1);
				// The same counts go into DemoTimerInfo, which onResume reads to restore the
				// spinner positions.
				DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId)
				.setNumberOfPrograms(noOfPrograms);

		DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId)
				.setNumberOfStartTimes(noOfStartTimes);
				// Message 2 makes mHandler start DemoZoneInformation.
				mHandler.sendEmptyMessage(2);
				
			}
		});

		// When the stored "valuesFreezed" preference is "yes" (any case), a touch shows the
		// purchase prompt and makes the spinner unclickable. The method returns false, so the
		// touch still reaches the spinner.
		spPrograms.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			// The null check keeps this safe when SplashActivity has not set up its preferences; a
			// missing key reads as "" and does not match.
			if ((SplashActivity.myPrefs != null)
						&& SplashActivity.myPrefs.getString("valuesFreezed", "")
								.equalsIgnoreCase("yes")) {
					ShowMessage.getInstance().showPurchaseMessage(
							DemoTimerFeatures.this);
					spPrograms.setClickable(false);
				}
				return false;
			}
		});

		spStartTimes.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((SplashActivity.myPrefs != null)
						&& SplashActivity.myPrefs.getString("valuesFreezed", "")
								.equalsIgnoreCase("yes")) {
					ShowMessage.getInstance().showPurchaseMessage(
							DemoTimerFeatures.this);
					spStartTimes.setClickable(false);
				}
				return false;
			}
		});

		// Unlike the other two spinners, a touch here shows either the purchase prompt or, when
		// values are not frozen, the free-version limit message through message 3.
		spZones.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((SplashActivity.myPrefs != null)
						&& SplashActivity.myPrefs.getString("valuesFreezed", "")
								.equalsIgnoreCase("yes")) {
					ShowMessage.getInstance().showPurchaseMessage(
							DemoTimerFeatures.this);
				} else {
					mHandler.sendEmptyMessage(3);
				}
				return false;
			}
		});
		// The zones spinner starts unclickable, so touching it mainly shows the message chosen by
		// its touch listener.
		spZones.setClickable(false);

	}

	/**
	 * Runs UI work from message codes: 0 shows a progress dialog, 1 hides it, 2 opens
	 * DemoZoneInformation and 3 shows the free-version limit message; other codes do nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showPDialog(DemoTimerFeatures.this,
						R.string.empty_string, null);
				break;
			case 1:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 2:
				startActivity(new Intent(DemoTimerFeatures.this,
						DemoZoneInformation.class));
				break;
			case 3:
				ShowMessage.getInstance().showMessage(
						R.string.free_version_limit, DemoTimerFeatures.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Restores each spinner from the stored counts for the current timer. A stored count n selects
	 * position n - 1; for example, 4 programs selects position 3, which shows "4". A count of 0
	 * means nothing is saved yet, and the spinner keeps its current selection.
	 */
	@Override
	protected void onResume() {
		// A stored value larger than the list range, such as more than 4 programs, would give a
		// position past the end of the adapter.
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfPrograms() != 0) {
			spPrograms.setSelection(DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId)
					.getNumberOfPrograms() - 1);
		}
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfStartTimes() != 0) {
			spStartTimes.setSelection(DemoUserInfo.getInstance()
					.getArrTimerInfo().get(DemoLocation.timerId)
					.getNumberOfStartTimes() - 1);
		}
		if (DemoUserInfo.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId).getNumberOfZones() != 0) {
			// Zones are restored from getNumberOfZones, which the Next button sets to 1, so after
			// that step this selects position 0.
			spZones.setSelection(DemoUserInfo.getInstance().getArrTimerInfo()
					.get(DemoLocation.timerId).getNumberOfZones() - 1);
		}
		
		// Refreshes the three spinners after the selection changes.
		programAdapter.notifyDataSetChanged();
		startTimesAdapter.notifyDataSetChanged();
		zoneAdapter.notifyDataSetChanged();
		// The superclass onResume is called after the selections are restored, at the end of the
		// method.
		super.onResume();
	}

	

}
