/*
 * Lets the user set a sprinkler timer's number of programs, start times and zones, plus an
 * optional days-per-week watering restriction, and saves them to the server. onCreate fills four
 * spinners with 1-based counts and wires up the help, settings and share buttons. onResume copies
 * the cached TimerInfo at LocationScreen.timerId back into the spinners and check boxes. Next
 * writes the choices into both the cached TimerOE and TimerInfo at that index and sends the
 * TimerOE through DCLSprinklerTimesService on a background thread, with mHandler reporting
 * progress on the UI thread. If the save throws, the previous values are put back into both
 * caches.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class TimerFeatures extends Activity {

	private TextView tvPrograms, tvStartTimes, tvZones, tvHeaderTitle, tvMayWater,
			tvDaysPerWeek;
	/**
	 * Each adapter backs one spinner with one of the Integer lists declared at the bottom of the
	 * class, so a spinner position p always shows the value p + 1.
	 */
	private ArrayAdapter<Integer> programAdapter, startTimesAdapter,
			zoneAdapter, daysAdapter;
	/**
	 * spYes picks the allowed watering days per week. It is enabled only while cbYes is checked,
	 * and Next reads it only in that case.
	 */
	private Spinner spPrograms, spStartTimes, spZones, spYes;
	private Button imgBtnBack, imgBtnNext;
	private ImageButton imgBtnHelp, imgBtnShareAndFeedback, imgBtnSettings;
	/**
	 * The two boxes are kept as a mutually exclusive pair by their click listeners and by
	 * onResume, so at most one is checked at a time.
	 */
	private CheckBox cbYes, cbNo;
	private TextView tvRestrictionQuestion;
	/**
	 * Both receivers only finish this screen. They are registered in onCreate and must stay
	 * registered until onDestroy unregisters them.
	 */
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;
	private MarqueeViewSingle marquee;
	private int timerId;

	/**
	 * The Handler is created when the activity object is built on the main thread, so
	 * handleMessage runs on the UI thread even when the save thread posts to it. Codes: 0 shows
	 * the progress dialog, 1 hides it, 2 opens ZoneInformation, 3 reports no network, 7 hides the
	 * dialog and reports a time-out.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				ShowMessage.getInstance().showPDialog(TimerFeatures.this,
						R.string.getting_list_of_zones, null);
				break;

			case 1:
				ShowMessage.getInstance().hidePDialog();
				break;

			// Sent only after UpdateTimer returned, so the state name printed here comes from the
			// cache entry the reply just refreshed.
			case 2:
				System.out
						.println("State name sent from Timer Features = "
								+ UserInfo.getInstance().getVecTimers()
										.get(LocationScreen.timerId).getStateName());
				startActivity(new Intent(TimerFeatures.this,
						ZoneInformation.class));
				break;

			case 3:
				ShowMessage.getInstance().showMessage(
						R.string.network_message, TimerFeatures.this);
				break;

			// The save thread sends this for any exception it catches, so every kind of failure
			// shows the time-out text.
			case 7:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(
						R.string.connection_time_out_message,
						TimerFeatures.this);
				break;

			}
		}
	};

	/**
	 * These calls must pair with the registrations in onCreate. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}
	
	/**
	 * True while the days spinner shows the value 1. cbYes reads it to show the one-day warning
	 * again when the restriction is switched on.
	 */
	private boolean isOneDaySelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_features);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));

		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));
		spPrograms = (Spinner) findViewById(R.id.spPrograms);
		spStartTimes = (Spinner) findViewById(R.id.spStartTimes);
		spZones = (Spinner) findViewById(R.id.spZones);
		tvPrograms = (TextView) findViewById(R.id.tvPrograms);
		tvStartTimes = (TextView) findViewById(R.id.tvStartTimes);
		tvZones = (TextView) findViewById(R.id.tvZones);
		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext = (Button) findViewById(R.id.imgBtnHeaderRight);
		spYes = (Spinner) findViewById(R.id.spYes);
		cbYes = (CheckBox) findViewById(R.id.cbYes);
		cbNo = (CheckBox) findViewById(R.id.cbNo);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvRestrictionQuestion = (TextView) findViewById(R.id.tvTemp);
		tvMayWater = (TextView) findViewById(R.id.tvTempYes1);
		tvDaysPerWeek = (TextView) findViewById(R.id.tvTempYes2);

		// Each help link opens HelpAndVideo with a video and a page chosen by the selected
		// language. The Spanish page names carry an "sp_" prefix.
		tvPrograms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent helpIntent = new Intent(TimerFeatures.this,
						HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected()
						.equalsIgnoreCase("Spanish")) {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl",  "sp_Programs.htm");
				} else {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl",  "Programs.htm");
				}
				startActivity(helpIntent);
			}
		});

		tvStartTimes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent helpIntent = new Intent(TimerFeatures.this,
						HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected()
						.equalsIgnoreCase("Spanish")) {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl",  "sp_StartTimes.htm");
				} else {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl",  "StartTimes.htm");
				}
				startActivity(helpIntent);
			}
		});

		tvZones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent helpIntent = new Intent(TimerFeatures.this,
						HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected()
						.equalsIgnoreCase("Spanish")) {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl",  "sp_Zones.htm");
				} else {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl",  "Zones.htm");
				}
				startActivity(helpIntent);
			}
		});

		spYes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into arrLstDays, so position 0 (value 1) raises the
				// one-day warning and every other value clears the flag. arrLstDays is filled
				// further down in onCreate, before the spinner gets its adapter.
				if (arrLstDays.get(position) == 1) {
					isOneDaySelected = true;
					AlertDialog.Builder diaBuilder = new AlertDialog.Builder(TimerFeatures.this);
					diaBuilder.setCancelable(false);
					diaBuilder.setTitle("Sprinkler Times");
					diaBuilder.setMessage(R.string.one_day_validation_message);
					diaBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					diaBuilder.show();
				}else{
					isOneDaySelected = false;
				}
				Log.i("Current IsOneDaySeleted :", isOneDaySelected+"");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A CheckBox toggles itself before onClick runs, so clicking an already checked Yes would
		// uncheck it. Forcing it back to checked makes the pair act like radio buttons.
		cbYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(cbNo.isChecked()){
					cbNo.setChecked(false);
				}
				cbYes.setChecked(true);
				spYes.setEnabled(true);
				
				// Repeats the one-day warning when the restriction is switched on while 1 day is
				// already selected in the spinner.
				if(isOneDaySelected){
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(TimerFeatures.this);
				diaBuilder.setCancelable(false);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.one_day_validation_message);
				diaBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				diaBuilder.show();
				}
			}
		});

		cbNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cbYes.isChecked()){
					cbYes.setChecked(false);
				}
				cbNo.setChecked(true);
				// Disabling the spinner keeps its current selection. Next ignores that selection
				// while No is checked and stores 0 instead.
				spYes.setEnabled(false);
			}
		});
		tvPrograms.setLinkTextColor(Color.GREEN);
		tvStartTimes.setLinkTextColor(Color.GREEN);
		tvZones.setLinkTextColor(Color.GREEN);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextTimerFeaturesScreen);
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent helpIntent = new Intent(TimerFeatures.this,
						HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected()
						.equalsIgnoreCase("Spanish")) {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl",  "sp_TimerFeatures.htm");
				} else {
					helpIntent
							.putExtra("videoUrl",
									"http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl",  "TimerFeatures.htm");
				}
				startActivity(helpIntent);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TimerFeatures.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TimerFeatures.this,
						ShareAndFeedback.class));
			}
		});

		// The lists give the allowed ranges: programs 1–4, start times 1–8, zones 1–32 and days
		// 1–7.
		for (int i = 1; i <= 4; i++) {
			arrLstPrograms.add(i);
		}
		programAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstPrograms);
		programAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrograms.setAdapter(programAdapter);
		spPrograms.setPromptId(R.string.number_of_programs);

		for (int i = 1; i <= 8; i++) {
			arrLstStartTimes.add(i);
		}
		startTimesAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstStartTimes);
		startTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStartTimes.setAdapter(startTimesAdapter);
		spStartTimes.setPromptId(R.string.number_of_start_times);

		for (int i = 1; i <= 32; i++) {
			arrLstZones.add(i);
		}
		zoneAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstZones);
		zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZones.setAdapter(zoneAdapter);
		spZones.setPromptId(R.string.number_of_zones);

		for (int i = 1; i <= 7; i++) {
			arrLstDays.add(i);
		}
		daysAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, arrLstDays);
		daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYes.setAdapter(daysAdapter);

		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection nothing is changed and message 3 shows the network warning.
				if (Developer.getInstance().isNetworkConnected(
						TimerFeatures.this)) {
					// get returns the cached object itself, not a copy, so the setters below
					// change the shared cache entry that other screens read.
					final TimerOE timer = UserInfo.getInstance()
							.getVecTimers().get(LocationScreen.timerId);
					// The features the server has, put back if the save fails.
					final Integer zones = timer.getNumberOfZones(), startTimes = timer.getStartTime(),
							programs = timer.getProgram(), restrictionValue = timer.getWaterRestrictionValue();
					final Boolean restricted = timer.getIsWaterRestrictionEnabled();

					// For an ArrayAdapter the item id equals the position, so adding 1 turns it
					// into the count. For example, zones position 11 becomes 12 zones.
					timer.setNumberOfZones((int) spZones.getSelectedItemId() + 1);
					timer.setStartTime((int) spStartTimes.getSelectedItemId() + 1);
					timer.setProgram((int) spPrograms.getSelectedItemId() + 1);
					System.out
							.println("Selected zone = "
									+ (int) spZones.getSelectedItemId() + 1);
					System.out
							.println("Selected time = "
									+ (int) spStartTimes.getSelectedItemId() + 1);
					System.out
							.println("Selected program = "
									+ (int) spPrograms.getSelectedItemId() + 1);														
					System.out
							.println("Selected yes = "
									+ (int) spYes.getSelectedItemId() + 1);
					
					// Yes stores the spinner's day count. No stores the flag as false with value
					// 0. If neither box is checked, both restriction fields keep their current
					// values.
					if (cbYes.isChecked()) {
						System.out.println("Yes checked");
						timer.setIsWaterRestrictionEnabled(true);
						System.out.println("Spinner Yes value = " + (int) spYes.getSelectedItemId() + 1);
						timer.setWaterRestrictionValue((int) spYes.getSelectedItemId() + 1);
						UserInfo.getInstance().getArrTimerInfo()
								.get(LocationScreen.timerId)
								.setIsWaterRestrictionEnabled(true);
						UserInfo.getInstance().getArrTimerInfo()
								.get(LocationScreen.timerId)
								.setWaterRestrictionValue((int) spYes
										.getSelectedItemId() + 1);
					} else if (cbNo.isChecked()) {
						System.out.println("No checked");
						timer.setIsWaterRestrictionEnabled(false);
						timer.setWaterRestrictionValue(0);
						UserInfo.getInstance().getArrTimerInfo()
								.get(LocationScreen.timerId)
								.setIsWaterRestrictionEnabled(false);
						UserInfo.getInstance().getArrTimerInfo()
								.get(LocationScreen.timerId)
								.setWaterRestrictionValue(0);
					}
					// TimerInfo mirrors the same choices because onResume restores the screen from
					// TimerInfo, not from TimerOE.
					UserInfo.getInstance().getArrTimerInfo().get(
							LocationScreen.timerId).setNumberOfZones((int) spZones
							.getSelectedItemId() + 1);
					UserInfo.getInstance().getArrTimerInfo().get(
							LocationScreen.timerId)
							.setNumberOfStartTimes((int) spStartTimes
									.getSelectedItemId() + 1);
					UserInfo.getInstance().getArrTimerInfo().get(
							LocationScreen.timerId).setNumberOfPrograms((int) spPrograms
							.getSelectedItemId() + 1);

					// The dialog is requested before the thread starts, so it is queued ahead of
					// the thread's own messages.
					mHandler.sendEmptyMessage(0);

					// Sends the updated timer to the server and replaces the cached entry with the reply.
					new Thread() {
						// On success this sends 2 and then 1; on failure it sends 7 and then 1.
						// The Handler queue delivers them in that order, so the dialog is always
						// hidden last.
						public void run() {
							try {
								Log.v("Garden Scheduler",
										"Update timer @@"
												+ timer.getIsWaterRestrictionEnabled());
								Vector<TimerOE> timers = new DCLSprinklerTimesService()
										.UpdateTimer(UserInfo.getInstance()
												.getTokenId(), timer);
								ArrayList<TimerInfo> arrTimers = new ArrayList<TimerInfo>();
								for (TimerOE timerOE : timers) {
									Log.v("Garden Scheduler", "Timer ID "
											+ timerOE.getId() + " "
											+ timerOE.getStateName());
									// set replaces the cached entry in one step, without shifting
									// the others, so a screen reading the lists meanwhile never
									// finds them a timer short. Every timer in the reply goes
									// to that one index, so with several returned only the last
									// one stays. With an empty reply the cache is left as edited
									// above.
									UserInfo.getInstance().getVecTimers()
											.set(LocationScreen.timerId,
													timerOE);
									UserInfo.getInstance().getArrTimerInfo()
											.set(LocationScreen.timerId,
													new TimerInfo(timerOE));
								}
								System.out.println("@@Successful@@");
								mHandler.sendEmptyMessage(2);

							} catch (Exception e) {
								e.printStackTrace();
								// Rolls back both cached objects to the values snapshotted before
								// the edit, so the caches match what the server still holds.
								timer.setNumberOfZones(zones);
								timer.setStartTime(startTimes);
								timer.setProgram(programs);
								timer.setIsWaterRestrictionEnabled(restricted);
								timer.setWaterRestrictionValue(restrictionValue);
								TimerInfo info = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId);
								info.setNumberOfZones(zones);
								info.setNumberOfStartTimes(startTimes);
								info.setNumberOfPrograms(programs);
								info.setIsWaterRestrictionEnabled(restricted);
								info.setWaterRestrictionValue(restrictionValue);
								mHandler.sendEmptyMessage(7);
							}
							// Runs after either outcome. After a failure the dialog has already
							// been hidden by message 7.
							mHandler.sendEmptyMessage(1);
							super.run();
						}
					}.start();
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		});
	}

	
	/**
	 * refreshUI runs first so the labels are reset before the selections are restored.
	 * super.onResume is called only at the end.
	 */
	@Override
	protected void onResume() {
		refreshUI();

		// Stored counts are 1-based and 0 means unset. A stored 0 leaves the spinner where it is,
		// while for example 4 programs selects position 3.
		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getNumberOfPrograms() != 0)
			spPrograms
					.setSelection(UserInfo.getInstance()
							.getArrTimerInfo().get(LocationScreen.timerId)
							.getNumberOfPrograms() - 1);

		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getNumberOfStartTimes() != 0)
			spStartTimes.setSelection(UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getNumberOfStartTimes() - 1);

		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getNumberOfZones() != 0)
			spZones.setSelection(UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getNumberOfZones() - 1);
		// The stored flag decides which box is checked and whether the days spinner can be used.
		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).isWaterRestrictionEnabled() == true) {
			cbYes.setChecked(true);
			cbNo.setChecked(false);
			spYes.setEnabled(true);
		} else {
			cbNo.setChecked(true);
			cbYes.setChecked(false);
			spYes.setEnabled(false);
		}

		// A value of 0 comes from a No save or an unset timer and leaves the days spinner
		// unchanged. A value such as 3 selects position 2.
		if (UserInfo.getInstance().getArrTimerInfo()
				.get(LocationScreen.timerId).getWaterRestrictionValue() != 0)
			spYes.setSelection(UserInfo.getInstance()
					.getArrTimerInfo().get(LocationScreen.timerId)
					.getWaterRestrictionValue() - 1);

		// The backing lists are not changed after onCreate. These calls only make the spinners
		// redraw.
		programAdapter.notifyDataSetChanged();
		startTimesAdapter.notifyDataSetChanged();
		zoneAdapter.notifyDataSetChanged();
		daysAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Reloads every label, button text, icon and spinner prompt from resources on each resume, so
	 * the screen shows whatever strings are current when it comes back into view.
	 */
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.timer_features);
		imgBtnBack.setText(R.string.back);
		imgBtnNext.setText(R.string.nextWithThreeSpaces);
		marquee.setMarqueeText(R.string.marqueeTextTimerFeaturesScreen);
		// The second setImageResource call on each button replaces the first, so the button keeps
		// the plain button drawable.
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback
				.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvPrograms.setText(R.string.number_of_programs);
		tvStartTimes.setText(R.string.number_of_start_times);
		tvZones.setText(R.string.number_of_zones);
		tvRestrictionQuestion.setText(R.string.question_timer_features);
		tvMayWater.setText(R.string.option_one_first_timer_features);
		tvDaysPerWeek.setText(R.string.option_one_second_timer_features);
		cbNo.setText(R.string.option_two_timer_features);
		spPrograms.setPromptId(R.string.number_of_programs);
		spStartTimes.setPromptId(R.string.number_of_start_times);
		spZones.setPromptId(R.string.number_of_zones);

	}

	/**
	 * Field initializers run before onCreate, so these lists exist, still empty, when onCreate
	 * fills them and hands them to the adapters.
	 */
	private ArrayList<Integer> arrLstPrograms = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstStartTimes = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstZones = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstDays = new ArrayList<Integer>();

	/**
	 * Returns true only when the numeric value of zipCode lies between 90001 and 96162 inclusive.
	 * For example, "94105" gives true and "97001" gives false.
	 */
	public boolean IsCaliforniaZipCode(String zipCode) {

		boolean isCalifornia = false;

		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
		// Leading zeros are dropped, so "01234" is compared as 1234 and gives false.
		int zip = Integer.parseInt(zipCode);

		if (zip >= 90001 && zip <= 96162) {
			isCalifornia = true;
		}
		return isCalifornia;
	}
}
