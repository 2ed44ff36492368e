/*
 * Demo screen where the user picks a watering adjustment percentage for each zone of the current
 * demo timer; only the first zone can be edited. onCreate shows a help-video prompt and builds 21
 * entries from +100 % to -100 %. It then wires the header buttons and attaches
 * DemoCustomAdapterAdjustments, whose spinners write each zone's chosen text into
 * arrAdjustmentChanges. Save starts a background thread that parses those strings into
 * ZoneAdjustment objects and stores zone 0's value in its ZoneSettings and in the "adjustment"
 * preference. It then flags DemoSchedule and finishes, while mHandler shows the dialogs on the UI
 * thread.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.SplashActivity;
import com.quasania.garden.communication.Adjustment;
import com.quasania.garden.communication.ZoneAdjustment;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.demo.DemoUserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class DemoAdjustments extends Activity {
	private ListView lvAdjustments;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnSave;
	private ImageButton imgBtnPurchase;
	private DemoCustomAdapterAdjustments adapter;
	private BroadcastReceiver receiver;
	private ArrayList<String> arrLstAdjustments;
	private ImageButton imgBtnHelp;
	private String videoUrl;

	private MarqueeViewSingle marquee;

	/**
	 * This handler is bound to the looper of the thread that constructs the activity, which is the
	 * UI thread, so the save thread can show and hide dialogs through it. Message 5 opens the
	 * processing dialog, 6 closes it, 2 tells the user a value cannot be changed, and 3 shows a
	 * save-failed dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				ShowMessage.getInstance().showPDialog(DemoAdjustments.this, R.string.processing, null);
				break;
			case 6:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 2:
				ShowMessage.getInstance().showMessage(R.string.value_cant_changed, DemoAdjustments.this);
				break;
			case 3:
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(DemoAdjustments.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage("There might be some problem in saving your adjustments. Please try again later.");
				diaBuilder.setCancelable(false);
				diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				diaBuilder.show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; unregistering a receiver that was
		// never registered throws, so the two calls must stay matched.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_adjustments);

		videoUrl = "http://203.0.113.10/media/ad2.mp4";
		
		// The prompt is shown each time the screen is created. Watch Video opens the video only
		// when a network connection is reported, and otherwise shows the network message.
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(this);
		diaBuilder.setTitle("Please watch the important Help video for this section!");
		diaBuilder.setMessage(R.string.adjustment_message);
		diaBuilder.setPositiveButton("Watch Video", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Developer.getInstance().isNetworkConnected(getApplicationContext())) {
					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=3c4DVbS9Ue0")));
				} else {
					ShowMessage.getInstance().showMessage(R.string.network_message, DemoAdjustments.this);
				}
			}
		});
		diaBuilder.setNeutralButton("Skip Video", null);
		diaBuilder.show();

		arrLstAdjustments = new ArrayList<String>();
		// Any "logout_action" broadcast closes this screen while it is alive.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		// Entries run from "+100 %" down to "-100 %" in steps of 10; "0 %" sits at index 10
		for (int i = 100; i >= -100; i -= 10) {
			// Positive values carry an explicit "+", which the save code strips before parsing.
			// Zero and negative values use the integer's own text, such as "-20 %".
			if (i <= 0) {
				arrLstAdjustments.add(i + " " + "%");
			}
			if (i > 0) {
				arrLstAdjustments.add("+" + i + " " + "%");
			}
		}

		
			lvAdjustments = (ListView) findViewById(R.id.lvAdjustments);
			imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
			imgBtnSave = (ImageButton) findViewById(R.id.imgBtnHeaderRight);


			marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
			
			marquee.setMarqueeText(
					"Tap % box to increase or decrease the amount of water that is currently allocated to that zone. Tap "
							+ "\"Cancel\" to return to Schedule screen. ");

			marquee.startMarquee();
			
			imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
			imgBtnPurchase.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(DemoAdjustments.this,RegisterActivity.class);
						startActivity(intent);
					
				}
			});
				
			imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
			imgBtnHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent helpIntent = new Intent(DemoAdjustments.this, HelpAndVideo.class);
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=3c4DVbS9Ue0");
					helpIntent.putExtra("webUrl", "WaterAdjustment.htm");
					startActivity(helpIntent);
				}
			});

			imgBtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imgBtnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Message 5 shows the processing dialog before parsing starts on a worker
					// thread; message 6 hides it just before the screen finishes.
					mHandler.sendEmptyMessage(5);
					new Thread() {
						@Override
						public void run() {
							
								
								// The array has one entry per zone, and zone ids are taken by the
								// same index, so each ZoneAdjustment pairs zone i with its chosen
								// value. An entry still holding the initial "0" splits to just "0"
								// and parses to 0, while "+30 %" splits to "+30", loses the plus
								// and parses to 30.
								for (int i = 0; i < adapter.arrAdjustmentChanges.length; i++) {
									ZoneAdjustment zoneAdjustment = new ZoneAdjustment();
									zoneAdjustment.setZoneId(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(i).getZoneId());
									adjustmentValue = adapter.arrAdjustmentChanges[i].split(" ");
									System.out.println("** "+adjustmentValue[0]);
									if (adjustmentValue[0].startsWith("+")) {
										adjustmentValue[0] = adjustmentValue[0].substring(1);
									}
									zoneAdjustment.setAdjustmentValue(Integer.parseInt(adjustmentValue[0]));
									arrZoneAdjustments.add(zoneAdjustment);
								}
								adjustment.setZoneAdjustment(arrZoneAdjustments);
								// Only zone 0's value is written back locally, matching the single
								// editable row. The same value is also committed to the
								// "adjustment" preference when SplashActivity's preferences exist.
								DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().setAdjustment(arrZoneAdjustments.get(0).getAdjustmentValue());
								if(SplashActivity.myPrefs !=null){
									SplashActivity.myPrefs.edit().putInt("adjustment", DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(0).getZoneSettings().getAdjustment()).commit();
								}
								// Raises DemoSchedule's static shouldRefresh flag before this
								// screen closes.
								DemoSchedule.shouldRefresh = true;
								mHandler.sendEmptyMessage(6);
								finish();
							
						}
					}.start();
				}
			});

			adapter = new DemoCustomAdapterAdjustments(DemoAdjustments.this, arrLstAdjustments);
			lvAdjustments.setAdapter(adapter);

	}

	/**
	 * These fields are shared with the save thread. arrZoneAdjustments collects the parsed
	 * adjustments, adjustmentValue holds the split text of the current entry, and adjustment
	 * receives the whole list.
	 */
	Vector<ZoneAdjustment> arrZoneAdjustments = new Vector<ZoneAdjustment>();
	String[] adjustmentValue;
	Adjustment adjustment = new Adjustment();

	/**
	 * Adapter with one row per zone of the demo timer at DemoLocation.timerId. Each row's spinner
	 * lists arrLstAdjustments and records the picked text in arrAdjustmentChanges.
	 */
	public class DemoCustomAdapterAdjustments extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private ArrayList<String> arrLstAdjustments;
		private ArrayAdapter<String> adjustmentAdapter;
		/**
		 * Indexed by row position; each slot starts as "0" and is read by the save thread.
		 */
		public String[] arrAdjustmentChanges;

		public DemoCustomAdapterAdjustments(Context context) {
			this.context = context;
		}

		public DemoCustomAdapterAdjustments(Context context, ArrayList<String> arrLstAdjustments) {
			this.context = context;
			this.arrLstAdjustments = arrLstAdjustments;

			// Sized from getNumberOfZones, the same count getCount reports, so every row position
			// has a slot.
			arrAdjustmentChanges = new String[DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfZones()];

			for (int i = 0; i < DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfZones(); i++) {
				arrAdjustmentChanges[i] = "0";
			}
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfZones();

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {

			switch (position) {
			case 0:
				return true;

			default:
				break;
			}
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adjustment_list_item, null);
				holder = new ViewHolder();
				holder.tvZoneName = (TextView) convertView.findViewById(R.id.tvZoneName);
				holder.spAdjustments = (Spinner) convertView.findViewById(R.id.spPercentage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneTitle() != null) {
				holder.tvZoneName.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneTitle());
			} else {
				holder.tvZoneName.setText("Zone " + (position + 1));
			}

			// A new ArrayAdapter is built on every getView call, including calls that reuse a
			// recycled view.
			adjustmentAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrLstAdjustments);
			adjustmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			holder.spAdjustments.setAdapter(adjustmentAdapter);
			holder.spAdjustments.setPrompt(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneName());

			// Maps a stored percentage to its entry index as 10 - adjustment / 10. For example, 30
			// gives 7 ("+30 %"), -20 gives 12 ("-20 %"), and integer division makes 25 give 8
			// ("+20 %"). A zero value selects index 10, "0 %".
			if (DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() != 0) {

				holder.spAdjustments.setSelection(10 - ((DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings()
						.getAdjustment() / 10)));
			} else {
				holder.spAdjustments.setSelection(10);
			}
			// The listener replaces the slot's initial "0" with the text of the picked entry, such
			// as "+30 %", which the save loop splits on the space.
			holder.spAdjustments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					arrAdjustmentChanges[position] = parent.getSelectedItem().toString();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Spinners beyond row 0 are disabled. Because views are recycled, row 0 must re-enable
			// a view that may have been disabled for another row.
			if (position != 0) {
				holder.spAdjustments.setEnabled(false);
			} else if (position == 0) {
				holder.spAdjustments.setEnabled(true);
			}

			// Returning false leaves the touch to normal handling. For any row but 0, it also
			// sends message 2 so the user learns that the value cannot be changed.
			holder.spAdjustments.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (position != 0) {

						mHandler.sendEmptyMessage(2);

					}
					return false;
				}
			});

			return convertView;
		}

		/**
		 * Stored in the row view's tag, so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			TextView tvZoneName;
			Spinner spAdjustments;
		}
	}
}
