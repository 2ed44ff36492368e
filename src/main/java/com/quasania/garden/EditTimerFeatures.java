/*
 * Lets the user edit a timer's feature counts and save them to the server: programs 1–4, start
 * times 1–8, zones 1–32, and an optional water restriction of 1–7 days per week. onCreate binds
 * the views, help links and the Yes/No checkbox pair, and fills the spinners. onResume then
 * selects each spinner from the UserInfo singleton's TimerInfo entry at LocationScreen.timerId.
 * Save writes the choices into both the TimerOE in getVecTimers and the TimerInfo in
 * getArrTimerInfo, then calls DCLSprinklerTimesService.UpdateTimer on a worker thread. Progress,
 * success and failure reach the UI thread as mHandler message codes.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class EditTimerFeatures extends Activity
{

	/**
	 * Used as a Yes/No pair: the click handlers and onResume leave exactly one of them checked.
	 * Only a checked cbYes enables spYes.
	 */
	private CheckBox cbYes, cbNo;
	/**
	 * spYes holds the days-per-week count for the water restriction. In every spinner, position p
	 * shows the value p + 1.
	 */
	private Spinner spPrograms, spStartTimes, spZones, spYes;
	private TextView tvPrograms, tvStartTimes, tvZones, tvRestrictionQuestion, tvMayWater, tvDaysPerWeek, tvHeaderTitle;
	private ImageButton imgBtnHelp,imgBtnSettings,imgBtnShareAndFeedback;
	private MarqueeViewSingle marquee;
	/**
	 * Both receivers only close this screen. They are registered in onCreate and must be
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering both receivers here keeps the destroyed activity from leaking them, which
		// Android reports as a leaked IntentReceiver.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_timer_features);
		
		// Any "logout_action" broadcast closes this screen, whatever edits are pending.
		receiver = new  BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		// A "reset_timer_action" broadcast closes the screen as well, so it does not stay open
		// over a reset timer.
		resetTimerReceiver = new  BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		spPrograms = (Spinner) findViewById(R.id.spPrograms);
		spStartTimes = (Spinner) findViewById(R.id.spStartTimes);
		spZones = (Spinner) findViewById(R.id.spZones);
		tvPrograms = (TextView) findViewById(R.id.tvPrograms);
		tvStartTimes = (TextView) findViewById(R.id.tvStartTimes);
		tvZones = (TextView) findViewById(R.id.tvZones);
		// The header's left and right buttons act as Cancel and Save. refreshUI sets their labels.
		imgBtnCancel = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button) findViewById(R.id.imgBtnHeaderRight);
		spYes = (Spinner) findViewById(R.id.spYes);
		cbYes = (CheckBox) findViewById(R.id.cbYes);
		cbNo = (CheckBox) findViewById(R.id.cbNo);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		// The restriction question and its two text parts sit in views with generic layout ids.
		tvRestrictionQuestion = (TextView) findViewById(R.id.tvTemp);
		tvMayWater = (TextView) findViewById(R.id.tvTempYes1);
		tvDaysPerWeek = (TextView) findViewById(R.id.tvTempYes2);
		// Tapping a label opens HelpAndVideo with a video address and a help page name. Spanish
		// gets the "sp_" pages, and any other language gets the plain ones.
		tvPrograms.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent helpIntent = new Intent(EditTimerFeatures.this, HelpAndVideo.class);
				// equalsIgnoreCase is called on getLanguageSelected(), so that value must not be
				// null when a help link is tapped.
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Programs.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl", "Programs.htm");
				}
				startActivity(helpIntent);

			}
		});
		tvStartTimes.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent helpIntent = new Intent(EditTimerFeatures.this, HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_StartTimes.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl", "StartTimes.htm");
				}
				startActivity(helpIntent);

			}
		});
		tvZones.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent helpIntent = new Intent(EditTimerFeatures.this, HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Zones.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl", "Zones.htm");
				}
				startActivity(helpIntent);
			}
		});
		// A CheckBox toggles itself before onClick runs. If Yes was already checked, the tap
		// unchecks it and setChecked(true) checks it again, so Yes stays selected.
		cbYes.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (cbNo.isChecked())
				{
					cbNo.setChecked(false);
				}
				cbYes.setChecked(true);
				spYes.setEnabled(true);
			}
		});
		// Mirrors the Yes handler. It also disables spYes, so no day count can be picked while No
		// is chosen.
		cbNo.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (cbYes.isChecked())
				{
					cbYes.setChecked(false);
				}
				cbNo.setChecked(true);
				spYes.setEnabled(false);
			}
		});
		tvPrograms.setLinkTextColor(Color.GREEN);
		tvStartTimes.setLinkTextColor(Color.GREEN);
		tvZones.setLinkTextColor(Color.GREEN);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextEditTimerFeaturesScreen);
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				Intent helpIntent = new Intent(EditTimerFeatures.this, HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=ajTxiyesfyE&feature=youtu.be");
					helpIntent.putExtra("webUrl","sp_TimerFeatures.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gbJJkxnRmQo");
					helpIntent.putExtra("webUrl", "TimerFeatures.htm");
				}
				startActivity(helpIntent);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(EditTimerFeatures.this,Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(EditTimerFeatures.this,ShareAndFeedback.class));
			}
		});

		// Adding i at position i - 1 is what makes save's getSelectedItemId() + 1 and onResume's
		// value - 1 agree. For example, 3 programs sits at position 2.
		for (int i = 1; i <= 4; i++)
		{
			arrLstPrograms.add(i);
		}
		programAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, arrLstPrograms);
		programAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrograms.setAdapter(programAdapter);
		spPrograms.setPromptId(R.string.number_of_programs);

		// Start times 1–8. The same position = value - 1 mapping applies.
		for (int i = 1; i <= 8; i++)
		{
			arrLstStartTimes.add(i);
		}
		startTimesAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, arrLstStartTimes);
		startTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStartTimes.setAdapter(startTimesAdapter);
		spStartTimes.setPromptId(R.string.number_of_start_times);

		// Zones 1–32. Position 31 maps to 32 zones on save.
		for (int i = 1; i <= 32; i++)
		{
			arrLstZones.add(i);
		}
		zoneAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, arrLstZones);
		zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spZones.setAdapter(zoneAdapter);
		spZones.setPromptId(R.string.number_of_zones);

		// Days per week 1–7, used only when the restriction is on. spYes gets no prompt, unlike
		// the other three spinners.
		for (int i = 1; i <= 7; i++)
		{
			arrLstDays.add(i);
		}
		daysAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, arrLstDays);
		daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYes.setAdapter(daysAdapter);

		// Cancel writes nothing back, because the model changes only inside the Save handler.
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
				// With no network, only message 3 is sent, and neither timer list is touched.
				if (Developer.getInstance().isNetworkConnected(EditTimerFeatures.this))
				{
					// getVecTimers and getArrTimerInfo are read at the same index, so the two
					// lists must stay index-aligned for this timer.
					final TimerOE timer = UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId);
					// The features the server has, put back if the save fails.
					final Integer zones = timer.getNumberOfZones(), startTimes = timer.getStartTime(), programs = timer.getProgram();
					final Integer restrictionValue = timer.getWaterRestrictionValue();
					final Boolean restricted = timer.getIsWaterRestrictionEnabled();

					// ArrayAdapter item ids are positions, so adding 1 turns a position into the
					// count it shows.
					timer.setNumberOfZones((int) spZones.getSelectedItemId() + 1);
					timer.setStartTime((int) spStartTimes.getSelectedItemId() + 1);
					timer.setProgram((int) spPrograms.getSelectedItemId() + 1);

					// If neither box were checked, the restriction fields would keep their old
					// values. onResume always checks one of them, though.
					if (cbYes.isChecked())
					{
						timer.setIsWaterRestrictionEnabled(true);
						System.out.println("Spinner Yes value = " + (int) spYes.getSelectedItemId() + "1");
						timer.setWaterRestrictionValue((int) spYes.getSelectedItemId() + 1);

						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setIsWaterRestrictionEnabled(true);
						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setWaterRestrictionValue((int) spYes.getSelectedItemId() + 1);
					}
					else if (cbNo.isChecked())
					{
						timer.setIsWaterRestrictionEnabled(false);
						// 0 stands for "no restriction value". onResume skips selecting spYes when
						// it reads 0.
						timer.setWaterRestrictionValue(0);

						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setIsWaterRestrictionEnabled(false);
						UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setWaterRestrictionValue(0);
					}

					// The TimerInfo counts are updated before the server call. Other screens
					// therefore see the new values while saving, until the rollback below or the
					// server's timer replaces them.
					UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfZones((int) spZones.getSelectedItemId() + 1);
					UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfStartTimes((int) spStartTimes.getSelectedItemId() + 1);
					UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfPrograms((int) spPrograms.getSelectedItemId() + 1);

					// Message 0 is queued on the main looper before the thread starts, so the
					// progress dialog shows ahead of any result message.
					mHandler.sendEmptyMessage(0);
					// The network call runs off the main thread, because Android forbids network
					// I/O there. Results reach the UI only through mHandler.
					Thread thread = new Thread()
					{
						public void run()
						{
							try
							{
								Log.v("Garden Scheduler", "Update timer @@" + timer);
								// The session token and the edited timer are sent. The returned
								// timers overwrite the local entry below.
								Vector<TimerOE> timers = new DCLSprinklerTimesService().UpdateTimer(UserInfo.getInstance().getTokenId(), timer);

								@SuppressWarnings("unused")
								ArrayList<Integer> arrLstTimerId = new ArrayList<Integer>();
								// Each returned timer replaces the entry at timerId in both lists.
								// Replacing it in one step keeps the other timers' positions, and a
								// screen reading the lists meanwhile never finds them a timer
								// short. If several are returned, the last one stays.
								// If none are returned, the lists keep the local edits made above.
								for (TimerOE timerOE : timers)
								{
									Log.v("Garden Scheduler", "Timer ID " + timerOE.getId() + " " + timerOE.getTimerTitle());
									UserInfo.getInstance().getVecTimers().set(LocationScreen.timerId, timerOE);
									UserInfo.getInstance().getArrTimerInfo().set(LocationScreen.timerId, new TimerInfo(timerOE));
								}
								System.out.println("@@Successful@@");
								// On success the screen closes, leaving the lists holding the
								// server's timer.
								finish();
							}
							catch (Exception e)
							{
								// Any failure, including a network timeout, shows the time-out
								// message through message 7. The local edits made above are
								// rolled back, so the summary keeps showing the saved timer.
								e.printStackTrace();
								// Restores the values captured before the edit. The restriction
								// fields are restored too, even though they were changed only when
								// a box was checked.
								timer.setNumberOfZones(zones);
								timer.setStartTime(startTimes);
								timer.setProgram(programs);
								timer.setIsWaterRestrictionEnabled(restricted);
								timer.setWaterRestrictionValue(restrictionValue);
								UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfZones(zones);
								UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfStartTimes(startTimes);
								UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setNumberOfPrograms(programs);
								UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setIsWaterRestrictionEnabled(restricted);
								UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setWaterRestrictionValue(restrictionValue);
								// Message 7 hides the progress dialog and shows the time-out
								// message.
								mHandler.sendEmptyMessage(7);
							}

							// Sent on both paths, so the progress dialog is hidden after success
							// as well as after failure.
							mHandler.sendEmptyMessage(1);
							super.run();
						}
					};

					thread.start();
				}
				else
				{
					// Message 3 shows the network message. No dialog was opened, so nothing needs
					// hiding.
					mHandler.sendEmptyMessage(3);
				}
			}
		});
	}

	

	/**
	 * The adapters and lists are filled once in onCreate and never cleared, so each list holds its
	 * range exactly once per activity instance.
	 */
	private ArrayAdapter<Integer> programAdapter, startTimesAdapter, zoneAdapter, daysAdapter;
	private ArrayList<Integer> arrLstPrograms = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstStartTimes = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstZones = new ArrayList<Integer>();
	private ArrayList<Integer> arrLstDays = new ArrayList<Integer>();
	private int timerId;
	private Button imgBtnCancel;
	private Button imgBtnSave;

	/**
	 * Runs each time the screen returns, reselecting every spinner from the model. Counts of 0 are
	 * skipped because 0 - 1 = -1 is not a valid position; for example, 4 programs selects position
	 * 3.
	 */
	@Override
	protected void onResume()
	{
		refreshUI();
		if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfPrograms() != 0)
		{
			spPrograms.setSelection(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfPrograms() - 1);
		}
		if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfStartTimes() != 0)
		{
			spStartTimes.setSelection(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfStartTimes() - 1);
		}
		if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones() != 0)
		{
			spZones.setSelection(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones() - 1);
		}
		// The stored restriction flag decides which box is checked and whether spYes is enabled.
		if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).isWaterRestrictionEnabled())
		{
			cbYes.setChecked(true);
			cbNo.setChecked(false);
			spYes.setEnabled(true);
		}
		else
		{
			cbNo.setChecked(true);
			cbYes.setChecked(false);
			spYes.setEnabled(false);
		}
		// A restriction value of 5 selects position 4. The selection is made even when the
		// restriction is off; spYes just stays disabled.
		if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getWaterRestrictionValue() != 0)
		{
			spYes.setSelection(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getWaterRestrictionValue() - 1);
		}
		// Tells each spinner to redraw from its adapter after the selections above.
		programAdapter.notifyDataSetChanged();
		startTimesAdapter.notifyDataSetChanged();
		zoneAdapter.notifyDataSetChanged();
		daysAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Re-applies every visible string and icon from resources on each resume, so the text follows
	 * the current resource configuration.
	 */
	private void refreshUI()
	{
		tvHeaderTitle.setText(R.string.edit_timer_features);
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextEditTimerFeaturesScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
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
	 * The Handler is built on the main thread with the activity, so handleMessage runs on the UI
	 * thread. Codes: 0 shows the progress dialog, 1 hides it, 2 opens ZoneInformation, 3 shows the
	 * network message, and 7 hides the dialog and shows the time-out message.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					ShowMessage.getInstance().showPDialog(EditTimerFeatures.this, R.string.saving_timer_features, null);
					break;
				case 1:
					ShowMessage.getInstance().hidePDialog();
					break;
				case 2:
					// Code 2 starts ZoneInformation on top of this screen without closing it.
					startActivity(new Intent(EditTimerFeatures.this, ZoneInformation.class));
					break;
				case 3:
					ShowMessage.getInstance().showMessage(R.string.network_message, EditTimerFeatures.this);
					break;
				case 7:
					ShowMessage.getInstance().hidePDialog();
					ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, EditTimerFeatures.this);
					break;
			}
		}
	};
}
