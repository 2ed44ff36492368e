package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.ScheduleResultMonth;
import com.quasania.garden.communication.ScheduleResultZone;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Title: Schedule
 * </p>
 * <p>
 * Description: Shows the monthly watering schedule per program and zone.
 * </p>
 * 
 */
public class Schedule extends Activity {

	// the radio button id for A program
	private final static int A_CHECKED = 0;
	//the radio button id for B program
	private final static int B_CHECKED = 1;
	//the radio button id for C program
	private final static int C_CHECKED = 2;
	//the radio button id for D program
	private final static int D_CHECKED = 3;
	//result in case to change some settings
	public static boolean shouldRefresh = false;
	
	//from which month would the data be displayed
	public static String selectedMonth = MONTHS.January.toString();
	/**
	 * In this class, MONTHS only supplies the initial value of selectedMonth.
	 */
	public enum MONTHS {
		January,February,March,April,May,June,July,August,September,October,November,December
	}
	
	private static final String ZONE_NAME = "zone_name";
	private static final String ZONE_DETAIL = "zone_detail";
	private static final String ZONE_COUNT = "zone_count";
	
	private MarqueeViewSingle marquee;
	private ImageButton imgBtnSettings;
	private ImageButton imgBtnShareAndFeedback;
	private ImageButton imgBtnHelp;
	private Button imgBtnBack;
	TextView tvScheduleMonthName;
	TextView tvScheduleValueTimeInDay;
	TextView tvScheduleValueMinutes;
	TextView tvScheduleValueDaysInWeek;
	RadioButton rbA;
	RadioButton rbB;
	RadioButton rbC;
	RadioButton rbD;
	RadioGroup rgPrograms;
	ListView lvProgramsZones;
	SimpleAdapter adapter;
	ImageButton btNextMonth;
	ImageButton btPrevMonth;
	Button btScheduleAdjustments;
	/**
	 * A position in result and monthNames, matched to a calendar month only through message 1.
	 */
	int currentMonth = 0;
	// months' list data
	String[] monthNames;
	Iterator<String> monthsIterator;

	private String[] programs = { "A", "B", "C", "D" };

	// data
	List<Map<String, String>> dataToBeDisplayed;
	// result from server
	Vector<ScheduleResultMonth> result;
	int progCount;
	// first and last month
	String firstMonth, lastMonth;
	// handles progress, error and info dialogs and schedule updates
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 shows the progress dialog, 1 hides it and jumps to today's month, 2
			// reloads after a settings change, 5 reports a server error, 6 reports no network, and
			// 7 to 9 are the chained info dialogs.
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showPDialog(Schedule.this,
						R.string.calculating_schedule, null);
				break;
			case 1:
				ShowMessage.getInstance().hidePDialog();
				if (result != null) {
					// find Current Month Index
					GregorianCalendar calendar = new GregorianCalendar();
					// Calendar.MONTH is zero-based, so March gives 2 and selects the third entry
					// of result, whatever month name the server put there.
					currentMonth = calendar.get(Calendar.MONTH);
					changeMonth(); // change the UI
				}
				break;
			case 2:
				// reload the schedule after settings changed
				refreshData();
				shouldRefresh = false;
				break;
			case 5:
				ShowMessage.getInstance().hidePDialog();
				// if there is a connection problem show this message
				ShowMessage.getInstance().showMessage(R.string.difficulty_message, Schedule.this);
				break;
			// no network available
			case 6:
				// if there is a connection problem show this message
				ShowMessage.getInstance().showMessage(R.string.network_message, Schedule.this);
				break;
				case 7:
				AlertDialog.Builder diaBuilder1 = new AlertDialog.Builder(Schedule.this);
				diaBuilder1.setTitle("Sprinkler Times");
				diaBuilder1.setMessage(R.string.schedule_screen_message_one);
				diaBuilder1.setCancelable(false);
				diaBuilder1.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Each OK posts the next dialog, so 7, 8 and 9 appear one after another
						// and never at once.
						mHandler.sendEmptyMessage(8);
						dialog.dismiss();
					}
				});
				diaBuilder1.show();
				break;
			case 8:
				AlertDialog.Builder diaBuilder2 = new AlertDialog.Builder(Schedule.this);
				diaBuilder2.setTitle("Sprinkler Times");
				diaBuilder2.setMessage(R.string.schedule_screen_message_two);
				diaBuilder2.setCancelable(false);
				diaBuilder2.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Reads the zip of the timer being scheduled, LocationScreen.timerId. A
						// timer with no numeric zip (a Canadian one) gets no dialog 9.
						String zipCode=UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerZipCode();
						Log.i("Current Zip Code :", "" + zipCode);
						// Dialog 9 appears only for zips inside IsCaliforniaZipCode's range.
						if(IsCaliforniaZipCode(zipCode)){
							mHandler.sendEmptyMessage(9);
						}
						dialog.dismiss();
					}
				});
				diaBuilder2.show();
				break;
			case 9:
				AlertDialog.Builder diaBuilder3 = new AlertDialog.Builder(Schedule.this);
				diaBuilder3.setTitle("Sprinkler Times");
				diaBuilder3.setMessage(R.string.schedule_screen_message_three);
				diaBuilder3.setCancelable(false);
				diaBuilder3.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
				diaBuilder3.show();
				break;
			}
		}
	};
	private BroadcastReceiver receiver;
	/** The receiver. */
	private BroadcastReceiver resetTimerReceiver;
	
	private TextView tvHeaderTitle;
	private TextView tvDays;
	private TextView tvPrograms;
	private TextView tvZone;
	private TextView tvMinutesBetweenStartTimes;
	private TextView tvNumberOfDaysPerWeek;
	private TextView tvNumberOfStartTimesPerDay;
	
	private void updateUI() {
		if (result != null && result.size() > currentMonth) {
			// The checked radio id is used as the program index, which works only because onCreate
			// renumbers the buttons A to D as 0 to 3.
			if (result.get(currentMonth).getProgramCollection().size() > rgPrograms.getCheckedRadioButtonId()) {
				// Only the name and minutes of each zone are bound to views; the detail that
				// getData stores is not shown.
				dataToBeDisplayed = getData(result.get(currentMonth).getProgramCollection().get(rgPrograms.getCheckedRadioButtonId()).getZones());
				// display the data
				adapter = new SimpleAdapter(this, dataToBeDisplayed,
						R.layout.schedule_list_item, new String[] { ZONE_NAME,
						ZONE_COUNT }, new int[] {
						R.id.tvScheduleListZoneName,
						R.id.tvScheduleListZoneMinutes });
				lvProgramsZones.setAdapter(adapter);

				// set the top values
				tvScheduleValueDaysInWeek.setText(""
						+ result.get(currentMonth).getProgramCollection().get(rgPrograms.getCheckedRadioButtonId()).getWateringDayPerWeek());
				tvScheduleValueMinutes.setText(""
						+ result.get(currentMonth).getProgramCollection().get(rgPrograms.getCheckedRadioButtonId()).getMinutesBetweenStartTime());
				tvScheduleValueTimeInDay.setText(""
						+ result.get(currentMonth).getProgramCollection().get(rgPrograms.getCheckedRadioButtonId()).getStartTimePerDay());
				// Month names come from the server and are matched case-insensitively to localized
				// strings. A name outside these twelve leaves the previous label in place.
				if(monthNames[currentMonth].equalsIgnoreCase("January")){
				tvScheduleMonthName.setText(R.string.january);
				}else if(monthNames[currentMonth].equalsIgnoreCase("February")){
					tvScheduleMonthName.setText(R.string.february);
				}else if(monthNames[currentMonth].equalsIgnoreCase("March")){
					tvScheduleMonthName.setText(R.string.march);
				}else if(monthNames[currentMonth].equalsIgnoreCase("April")){
					tvScheduleMonthName.setText(R.string.april);
				}else if(monthNames[currentMonth].equalsIgnoreCase("May")){
					tvScheduleMonthName.setText(R.string.may);
				}else if(monthNames[currentMonth].equalsIgnoreCase("June")){
					tvScheduleMonthName.setText(R.string.june);
				}else if(monthNames[currentMonth].equalsIgnoreCase("July")){
					tvScheduleMonthName.setText(R.string.july);
				}else if(monthNames[currentMonth].equalsIgnoreCase("August")){
					tvScheduleMonthName.setText(R.string.august);
				}else if(monthNames[currentMonth].equalsIgnoreCase("September")){
					tvScheduleMonthName.setText(R.string.september);
				}else if(monthNames[currentMonth].equalsIgnoreCase("October")){
					tvScheduleMonthName.setText(R.string.october);
				}else if(monthNames[currentMonth].equalsIgnoreCase("November")){
					tvScheduleMonthName.setText(R.string.november);
				}else if(monthNames[currentMonth].equalsIgnoreCase("December")){
					tvScheduleMonthName.setText(R.string.december);
				}
			} else {
				// The month has no such program: the list shows no zones.
				dataToBeDisplayed = new ArrayList<Map<String, String>>();
				adapter = new SimpleAdapter(this, dataToBeDisplayed,
						R.layout.schedule_list_item, new String[] { ZONE_NAME,
						ZONE_COUNT }, new int[] {
						R.id.tvScheduleListZoneName,
						R.id.tvScheduleListZoneMinutes });
				lvProgramsZones.setAdapter(adapter);
			}
	}
}
	/**
	 * Shows progress, then fetches on a worker thread that always posts 1 when it finishes.
	 * Without a network, only notice 6 is posted and the current data stays.
	 */
	private void refreshData(){
		if (Developer.getInstance().isNetworkConnected(this)) {
			mHandler.sendEmptyMessage(0);
			// fetch the schedule on another thread to keep the UI
			// responsive
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// Blocking network call, so it has to stay off the main thread. result and
						// monthNames are written here and read later on the main thread through
						// message 1.
						result = new DCLSprinklerTimesService().GetSchedule(
								UserInfo.getInstance().getTokenId(), UserInfo
								.getInstance().getArrTimerInfo().get(LocationScreen.timerId)
								.getTimerId(), null);
						// initialize the months list
						if (result != null) {
							// monthNames is rebuilt only when a result arrives, so a null result keeps
							// the previous month list. For example, 12 months give monthNames[0] to
							// monthNames[11] in server order.
							monthNames = new String[result.size()];
							int i = 0;
							for (ScheduleResultMonth month : result) {
								monthNames[i] = month.getMonthName();
								System.out.println("Keyset = "
										+ monthNames[i] + " i = " + i);
								i++;
							}
						}
						// The first and last names set where the next and previous buttons wrap
						// around.
						if (monthNames != null && monthNames.length > 0) {
							firstMonth = monthNames[0];
							lastMonth = monthNames[monthNames.length - 1];
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Message 1 hides the progress dialog before 5 shows the error. Message 1
						// is posted again after the catch, and case 1 only redraws when result is
						// non-null.
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessage(5);
					}

					mHandler.sendEmptyMessage(1);
				}
			}.start();

		} else {
			mHandler.sendEmptyMessage(6);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set the layout
		setContentView(R.layout.schedule);

		// single receiver that watches for logout
		this.receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// end this screen
				finish();
			}
		};
		// register the account receiver
		registerReceiver(receiver, new IntentFilter(
				"logout_action"));

		// receiver that watches for a timer reset
		this.resetTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// end this screen
				finish();
			}
		};
		// register the reset timer receiver
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));
		
		// Message 0 is queued before 7, so the progress dialog comes first. Both are handled on
		// the main thread only after onCreate returns, by which time every view below has been
		// looked up.
		refreshData();
		mHandler.sendEmptyMessage(7);
		btNextMonth = (ImageButton) findViewById(R.id.btScheduleNextMonth);
		btPrevMonth = (ImageButton) findViewById(R.id.btSchedulePrevMonth);
		btScheduleAdjustments = (Button) findViewById(R.id.btScheduleAdjustment);

		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		
		tvDays = (TextView) findViewById(R.id.tvDays);
		tvPrograms = (TextView) findViewById(R.id.tvTemp);
		tvMinutesBetweenStartTimes = (TextView) findViewById(R.id.tvMinutesBetweenStartTimes);
		tvNumberOfDaysPerWeek = (TextView) findViewById(R.id.tvNumberOfDaysPerWeek);
		tvNumberOfStartTimesPerDay = (TextView) findViewById(R.id.tvNumberOfStartTimesPerDay);
		tvZone = (TextView) findViewById(R.id.tvZone);
		// marquee service
		this.marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		this.marquee.setMarqueeText(R.string.marqueeTextScheduleScreen);
		this.marquee.startMarquee(); // start marquuee
		
		this.imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(Schedule.this, HelpAndVideo.class);
				//set video and web urls here
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=b7GHwXNA3T8&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Schedule.htm");
				}else{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=Jlnc4AO-JlU");
					helpIntent.putExtra("webUrl", "Schedule.htm");
				}
				startActivity(helpIntent);
			}
		});

		// add settings button
		this.imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		this.imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		// and set its listener
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Schedule.this.startActivity(new Intent(Schedule.this,
						Settings.class));
			}
		});

		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// and set its listener for share & feedback click
				imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Schedule.this.startActivity(new Intent(Schedule.this,
								ShareAndFeedback.class));
					}
				});
		btNextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation compares month names, not indices. Leaving the last month wraps to
				// index 0, and leaving the first month wraps to the last. While no data has
				// arrived the bounds are null and the click does nothing.
				if (lastMonth != null) {
					if (!selectedMonth.equalsIgnoreCase(lastMonth)) {
						currentMonth++;
					} else {
						currentMonth = 0;
					}
					System.out.println("selectedMonth = " + selectedMonth
							+ " last month = " + lastMonth);
					changeMonth();
				}
			}
		});

		btPrevMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (firstMonth != null) {
					if (!selectedMonth.equalsIgnoreCase(firstMonth)) {
						currentMonth--;
					} else {
						currentMonth =  monthNames.length - 1;
					}
					System.out.println("selectedMonth = " + selectedMonth
							+ " first month = " + firstMonth);
					changeMonth();
				}
			}
		});
		tvScheduleMonthName = (TextView) findViewById(R.id.tvScheduleMonth);
		tvScheduleValueDaysInWeek = (TextView) findViewById(R.id.tvScheduleValueDays);
		tvScheduleValueMinutes = (TextView) findViewById(R.id.tvScheduleValueMinutes);
		tvScheduleValueTimeInDay = (TextView) findViewById(R.id.tvScheduleValueTime);
		lvProgramsZones = (ListView) findViewById(R.id.lvSchedule);
		rgPrograms = (RadioGroup) findViewById(R.id.rgPrograms);
		rbA = (RadioButton) findViewById(R.id.rbA);
		// The ids are replaced with 0 to 3 so that getCheckedRadioButtonId can index
		// programCollection directly; keep the buttons in A, B, C, D order.
		rbA.setId(A_CHECKED);
		rbB = (RadioButton) findViewById(R.id.rbB);
		rbB.setId(B_CHECKED);
		rbC = (RadioButton) findViewById(R.id.rbC);
		rbC.setId(C_CHECKED);
		rbD = (RadioButton) findViewById(R.id.rbD);
		rbD.setId(D_CHECKED);
		// For example, progCount 2 hides children 2 and 3 (C and D), while 4 or more hides
		// nothing. This relies on the group's children being in A to D order.
		progCount = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfPrograms();
		if (progCount < 4) {
			// hide the radio buttons of programs the timer doesn't have
			for (int i = progCount; i <= 3; i++) {
				rgPrograms.getChildAt(i).setVisibility(View.GONE);
			}
		}

		// check the first button
		rgPrograms.check(A_CHECKED);
		// programs radio group listener
		rgPrograms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateUI();
			}
		});

		btScheduleAdjustments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Schedule.this.startActivity(new Intent(Schedule.this,
						Adjustments.class));
			}
		});

	}

	@Override
	protected void onResume() {
		// This also runs before any data arrives, and while result is null updateUI does nothing.
		// refreshUI reapplies the texts so a language chosen in Settings shows on return.
		updateUI();
		refreshUI();
		super.onResume();
		// shouldRefresh is static and set from outside this screen; message 2 reloads and then
		// clears it.
		if (shouldRefresh) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Both receivers are registered once in onCreate, so each is unregistered exactly once
		// here.
		super.onDestroy();
		//stop the receivers
		unregisterReceiver(this.receiver);
		unregisterReceiver(this.resetTimerReceiver);
	}

	/**
	 * A null zonesList gives an empty list, and a zone with no minutes shows "0".
	 */
	private List<Map<String, String>> getData(Vector<ScheduleResultZone> zonesList) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (zonesList != null) {
			for (ScheduleResultZone zone : zonesList) {
				Map<String, String> row = new HashMap<String, String>();
				row.put(ZONE_NAME, zone.getZoneName());
				row.put(ZONE_DETAIL, zone.getZoneDetail());
				row.put(ZONE_COUNT, zone.getZoneMinutes());
				if (row.get(ZONE_COUNT) == null) {
					row.put(ZONE_COUNT, "0");
				}
				data.add(row);
			}

			return data;
		}
		return data;
	}

	public void changeMonth() {
		// An index outside monthNames is ignored, leaving selectedMonth and the screen unchanged.
		if (currentMonth >= 0 && currentMonth <= monthNames.length - 1) {
			selectedMonth = monthNames[currentMonth];
			updateUI();
		}

	}

	/**
	 * Reloads the texts and images of the views to handle Language
	 * Settings.
	 */
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.schedule);
		imgBtnBack.setText(R.string.back);
		marquee.setMarqueeText(R.string.marqueeTextScheduleScreen);
		// In each pair of setImageResource calls, the second call sets the image that stays.
		imgBtnSettings
				.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings
				.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
        imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
        imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvDays.setText(R.string.minutes_per_start_time);
		tvZone.setText(R.string.zone);
		tvPrograms.setText(R.string.programs);
		tvMinutesBetweenStartTimes.setText(R.string.minutes_between_start_times);
		tvNumberOfDaysPerWeek.setText(R.string.number_of_days_per_week);
		tvNumberOfStartTimesPerDay.setText(R.string.number_of_start_times_per_day);
		btScheduleAdjustments.setText(R.string.watering_adjustments);
		
	}

	/**
	 * Checks if is california zip code.
	 * 
	 * @return true, if is california zip code
	 */
	public boolean IsCaliforniaZipCode(String zipCode) {
		// Returns true only for a whole number from 90001 to 96162 inclusive. Empty, null or
		// non-numeric input gives false. Leading zeros are dropped, so "09001" becomes 9001 and
		// gives false.
		boolean isCalifornia = false;
		int zip;
		try {
			zip = Integer.parseInt(zipCode);
		} catch (NumberFormatException e) {
			return false;
		}
		if (zip >= 90001
				&& zip <= 96162) {
			isCalifornia = true;
		}
		return isCalifornia;
	}
}
