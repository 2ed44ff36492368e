/*
 * Shows a demo watering schedule for one timer, month by month and program by program. refreshData
 * asks DCLSprinklerTimesService for the schedule on a worker thread, using the timer in
 * DemoUserInfo at DemoLocation.timerId and its first zone, and reports back through mHandler,
 * which runs on the UI thread. After loading, message 1 sets currentMonth to the calendar month,
 * and changeMonth passes that index to updateUI, which fills the zone list and three value fields
 * for the checked program. The radio buttons' ids are replaced by 0 to 3, so the checked id
 * indexes the month's program collection directly. A "logout_action" broadcast finishes the
 * activity, and the static shouldRefresh flag makes onResume load again.
 */
package com.quasania.garden.demo;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.ScheduleResultMonth;
import com.quasania.garden.communication.ScheduleResultZone;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoUserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DemoSchedule extends Activity {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver receiver;
	/**
	 * These values become the radio button ids and equal the program index in each month's program
	 * collection; D_CHECKED is also the last position the hiding loop in onCreate visits.
	 */
	private static final int A_CHECKED =0;
	private static final int B_CHECKED =1;
	private static final int C_CHECKED =2;
	private static final int D_CHECKED =3;
	ImageButton btNextMonth;
	ImageButton btPrevMonth;
	Button btScheduleAdjustments;
	RadioGroup rgPrograms;
	RadioButton rbA;
	RadioButton rbB;
	RadioButton rbC;
	RadioButton rbD;
	ListView lvProgramsZones;
	SimpleAdapter adapter;
	/**
	 * One entry per month in the order the service returns them; it stays null until a request
	 * succeeds and is written on the worker thread.
	 */
	Vector<ScheduleResultMonth> result;
	List<Map<String, String>> dataToBeDisplayed;
	/**
	 * Holds the month name last applied by changeMonth. The arrow buttons compare it by name,
	 * ignoring case, with firstMonth and lastMonth. Being static, it is shared by every instance.
	 */
	public static String selectedMonth = MONTHS.January.toString();
	TextView tvScheduleMonthName;
	/**
	 * An index into result and monthNames, not a month number. After loading it takes
	 * Calendar.MONTH, so if the service returns six months and it is August (7), changeMonth
	 * ignores it and the view keeps its old contents.
	 */
	int currentMonth = 0;
	/**
	 * Row map keys; the adapter binds only ZONE_NAME and ZONE_COUNT to views.
	 */
	private static final String ZONE_NAME = "zone_name";
	private static final String ZONE_DETAIL = "zone_detail";
	private static final String ZONE_COUNT = "zone_count";
	TextView tvScheduleValueDaysInWeek;
	TextView tvScheduleValueMinutes;
	TextView tvScheduleValueTimeInDay;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnPurchase;
	private MarqueeViewSingle marquee;
	/**
	 * When true, onResume posts message 2, which reloads the schedule and clears the flag.
	 */
	public static boolean shouldRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_schedule);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		registerReceiver(receiver, new IntentFilter("logout_action"));

		// Handler messages are handled only after onCreate returns, so the views looked up below
		// are assigned before message 1 calls updateUI.
		refreshData();
		
		// Message 7 shows the first notice; its OK button posts message 8, so the two dialogs
		// appear one after the other.
		mHandler.sendEmptyMessage(7);
		
		btNextMonth = (ImageButton) findViewById(R.id.btScheduleNextMonth);
		btPrevMonth = (ImageButton) findViewById(R.id.btSchedulePrevMonth);
		btScheduleAdjustments = (Button) findViewById(R.id.btScheduleAdjustment);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		marquee=(MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("Tap all Programs ([A], [B], etc.) to view each schedule. Tap \"Watering Adjustments\" to make "
				+ "adjustments to any of your zones.");
		marquee.startMarquee();
		imgBtnPurchase=(ImageButton) findViewById(R.id.imgBtnPurchase);
		
		imgBtnPurchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoSchedule.this,
						RegisterActivity.class));
			}
		});
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoSchedule.this,
						HelpAndVideo.class);
				helpIntent
						.putExtra("videoUrl",
								"http://www.youtube.com/watch?v=Jlnc4AO-JlU");
				helpIntent.putExtra("webUrl", "Schedule.htm");
				startActivity(helpIntent);
			}
		});

		imgBtnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DemoSchedule.this.finish();
			}
		});
		btNextMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// lastMonth stays null until a load returns at least one month, so the arrow does
				// nothing before then.
				if (lastMonth != null) {

					// wrap around to the first month after the last one
					if (!selectedMonth.equalsIgnoreCase(lastMonth)) {
						// With monthNames January to December and March selected, the index goes
						// from 2 to 3; on December it wraps to 0.
						currentMonth++;
					} else {
						currentMonth = 0;
					}

					changeMonth();

				}
			}
		});

		btPrevMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (firstMonth != null) {

					// wrap around to the last month before the first one
					if (!selectedMonth.equalsIgnoreCase(firstMonth)) {
						currentMonth--;
					} else {
						currentMonth = monthNames.length - 1;
					}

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

		// radio button ids double as program indexes
		rbA = (RadioButton) findViewById(R.id.rbA);
		rbA.setId(A_CHECKED);

		rbB = (RadioButton) findViewById(R.id.rbB);
		rbB.setId(B_CHECKED);

		rbC = (RadioButton) findViewById(R.id.rbC);
		rbC.setId(C_CHECKED);

		rbD = (RadioButton) findViewById(R.id.rbD);
		rbD.setId(D_CHECKED);

		// With progCount 2, the loop hides the group's children at positions 2 and 3 (C and D);
		// with 4 or more, nothing is hidden.
		progCount = DemoUserInfo
				.getInstance().getArrTimerInfo()
				.get(DemoLocation.timerId)
				.getNumberOfPrograms();
		if (progCount < 4) {
			for (int m = progCount; m <= D_CHECKED; m++) {
				rgPrograms.getChildAt(m).setVisibility(View.GONE);
			}
		}
		// The change listener is attached after this call, so it does not fire here; the first
		// fill comes from message 1.
		rgPrograms.check(A_CHECKED);

		rgPrograms
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A program change redraws the same month with the newly checked program
						// index.
						updateUI();
					}
				});

		btScheduleAdjustments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoSchedule.this, DemoAdjustments.class));
			}
		});

	}


	int progCount;

	/**
	 * monthNames, firstMonth and lastMonth are set together on the worker thread from the same
	 * result.
	 */
	String monthNames[];
	String firstMonth;
	String lastMonth;
	Iterator<String> monthsIterator;
	private String[] programs = { "A", "B", "C", "D" };

	/**
	 * Created with the activity on the UI thread, so each case below may touch views. Codes: 0
	 * shows progress, 1 hides it and shows the current month, 5 and 6 show errors, 2 reloads, and
	 * 7 and 8 show notices.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				ShowMessage.getInstance().showPDialog(DemoSchedule.this,
						R.string.calculating_schedule, null);
				break;

			case 1:
				ShowMessage.getInstance().hidePDialog();

				
				// If no load has succeeded, only the progress dialog is hidden.
				if (result != null) {
					// Calendar.MONTH counts from zero, so January gives 0.
					currentMonth = new GregorianCalendar().get(Calendar.MONTH);
					changeMonth();
				}
				break;

			case 5:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(
						R.string.difficulty_message, DemoSchedule.this);
				break;

			case 6:
				ShowMessage.getInstance().showMessage(R.string.network_message,
						DemoSchedule.this);
				break;
			case 2:

				refreshData();
				// refreshData returns once the worker thread has started, so the flag is cleared
				// before the new data arrives.
				shouldRefresh = false;

				break;
				
			case 7:
				
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(
						DemoSchedule.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder
						.setMessage("Please use the Water Adjustment feature at the bottom of this screen to learn how to fine tune your customized schedule.");
				diaBuilder.setCancelable(false);

				diaBuilder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

										mHandler.sendEmptyMessage(8);
									
									dialog.dismiss();
							}
						});

				diaBuilder.show();
				
				break;
				
			case 8:
				
				AlertDialog.Builder alert = new AlertDialog.Builder(
						DemoSchedule.this);
				alert.setTitle("Sprinkler Times");
				alert.setMessage("Sprinkler Times cannot account for Rain. " 
				+"If you are expecting Rain, turn your Timer to \"off\" mode. Turn it back "
				+"on 3-4 days after the rain has stopped. Also turn your Timer to \"off\" mode "
						+"through your Winter season.");
				alert.setCancelable(false);

				alert.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				alert.show();
			default:
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();
		// Without the flag, returning to this screen keeps the schedule already shown.
		if(shouldRefresh){
			mHandler.sendEmptyMessage(2);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void refreshData() {

		// Without a network only the message is shown, and any earlier result stays on screen.
		if (Developer.getInstance().isNetworkConnected(this)) {

			
			
			// Prints the adjustment for zone 0, which is the adjustment value sent with the
			// request below.
			System.out
					.println("New value of adjustment = "
							+ DemoUserInfo
									.getInstance()
									.getArrTimerInfo()
									.get(DemoLocation.timerId)
									.getArrZoneInfo().get(0)
									.getZoneSettings().getAdjustment());

			

			// The progress dialog opens before the thread starts, and message 1 closes it.
			mHandler.sendEmptyMessage(0);

			new Thread() {

				@Override
				public void run() {
					super.run();
					try {

						// Runs off the UI thread; result, monthNames, firstMonth and lastMonth are
						// written here and read on the UI thread only after the handler messages
						// that follow. Every request argument comes from the selected timer and
						// its zone 0, and a non-numeric zip code makes parseInt throw, which takes
						// the catch path.
						result = new DCLSprinklerTimesService().GetDemoSchedule(
								DemoUserInfo
										.getInstance()
										.getTokenId(),
								Integer.parseInt(DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId)
										.getTimerZipCode()),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId).getArrZoneInfo()
										.get(0).getZoneSettings()
										.getPlantTypeId(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId).getArrZoneInfo()
										.get(0).getZoneSettings()
										.getSoilTypeId(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId).getArrZoneInfo()
										.get(0).getZoneSettings()
										.getSunShadeTypeId(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId).getArrZoneInfo()
										.get(0).getZoneSettings()
										.getSprinklerTypeId(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId).getArrZoneInfo()
										.get(0).getZoneSettings()
										.getAdjustment(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId)
										.getNumberOfPrograms(),
								DemoUserInfo
										.getInstance()
										.getArrTimerInfo()
										.get(DemoLocation.timerId)
										.getNumberOfStartTimes());
						// A null result leaves monthNames and the bounds from the previous load
						// unchanged.
						if (result != null) {
							// monthNames keeps the months in the order the service returned them, so
							// monthNames[i] always names result.get(i).
							monthNames=new String[result.size()];
							
							int i=0;
							for(ScheduleResultMonth month:result){
								monthNames[i]=month.getMonthName();
								i++;
							}

							
							// An empty result leaves firstMonth and lastMonth as they were, so the
							// arrow buttons keep their earlier bounds.
							if(monthNames!=null && monthNames.length>0){
								
								firstMonth=monthNames[0];
								lastMonth=monthNames[monthNames.length-1];
							}
						}

					} catch (Exception e) {
						System.out.println("##@@##");
						e.printStackTrace();
						// On failure, message 1 closes the dialog and redraws any earlier result,
						// and message 5 shows the difficulty message; the send after the try block
						// also runs.
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessage(5);
					}
					// Posted after a success as well, which closes the dialog and shows the
					// current month.
					mHandler.sendEmptyMessage(1);
				}

			}.start();

		} else {
			mHandler.sendEmptyMessage(6);
		}
	}

	@SuppressWarnings("unchecked")
	private void updateUI() {

		System.out.println("Updateui called");

		if (result != null && result.size() > currentMonth ) 
		{
			

			System.out.println("Radiochecked Id = "
					+ rgPrograms.getCheckedRadioButtonId());

			if (result
					.get(currentMonth)
					
					.getProgramCollection().size() > rgPrograms
					.getCheckedRadioButtonId()) 

			{
				// Each zone of the checked program becomes one row of the list.
				dataToBeDisplayed = getData(result
						.get(currentMonth)
						
						.getProgramCollection()
						.get(rgPrograms.getCheckedRadioButtonId()).getZones());

				// A new adapter is built on each call, and it binds each row's name and minutes to
				// the item layout.
				adapter = new SimpleAdapter(this, dataToBeDisplayed,
						R.layout.schedule_list_item, new String[] {
								ZONE_NAME, ZONE_COUNT }, new int[] {
								R.id.tvScheduleListZoneName,
								R.id.tvScheduleListZoneMinutes });

				lvProgramsZones.setAdapter(adapter);

				tvScheduleValueDaysInWeek.setText(""
						+ result.get(currentMonth)
								.getProgramCollection()
								.get(rgPrograms.getCheckedRadioButtonId())
								.getWateringDayPerWeek());
				tvScheduleValueMinutes.setText(""
						+ result.get(currentMonth)
								.
								getProgramCollection()
								.get(rgPrograms.getCheckedRadioButtonId())
								.getMinutesBetweenStartTime());
				tvScheduleValueTimeInDay
						.setText(""
								+ result.get(currentMonth)
										.getProgramCollection()
										.get(rgPrograms.getCheckedRadioButtonId())
										.getStartTimePerDay());
				// The month label is taken from monthNames, which holds the same index as result.
				tvScheduleMonthName.setText(monthNames[currentMonth]);
			} else 

			{

				// An empty list clears the rows still shown from the previous program.
				dataToBeDisplayed = new ArrayList<Map<String, String>>();
						
				adapter = new SimpleAdapter(this, dataToBeDisplayed,
						R.layout.schedule_list_item, new String[] {
								ZONE_NAME, ZONE_COUNT }, new int[] {
								R.id.tvScheduleListZoneName,
								R.id.tvScheduleListZoneMinutes });

				lvProgramsZones.setAdapter(adapter);
				tvScheduleValueDaysInWeek.setText("0");
				tvScheduleValueMinutes.setText("0");
				tvScheduleValueTimeInDay
						.setText("0");
				tvScheduleMonthName.setText(monthNames[currentMonth]);

			}
		}

	}

	/**
	 * Turns zones into adapter rows keyed by ZONE_NAME, ZONE_DETAIL and ZONE_COUNT. A null vector
	 * gives an empty list, and a zone with no minutes shows "0".
	 */
	private List<Map<String, String>> getData(Vector<ScheduleResultZone> vector) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> temp;

		if (vector != null) {
			for (ScheduleResultZone zone : vector) {

				temp = new HashMap<String, String>();

				temp.put(ZONE_NAME, zone.getZoneName());
				temp.put(ZONE_DETAIL, zone.getZoneDetail());
				temp.put(ZONE_COUNT, zone.getZoneMinutes());
				if (temp.get(ZONE_COUNT) == null) {
					temp.put(ZONE_COUNT, "" + 0);
				}
				data.add(temp);
			}
		}

		return data;

	}

	/**
	 * Here this only supplies the initial value of selectedMonth.
	 */
	public enum MONTHS {

		January, February, March, April, May, June, July, August, September, October, November, December

	};

	/**
	 * Called by the arrow buttons and by message 1 after currentMonth has been set; it records the
	 * month name for the arrows' wrap checks, then redraws.
	 */
	public void changeMonth() {

		// Only indexes inside monthNames are applied; anything else leaves the view unchanged.
		if(currentMonth>=0 && currentMonth<=monthNames.length-1){
			selectedMonth = monthNames[currentMonth];
			updateUI();
		}

		}

	}
