/*
 * Screen where the user picks a watering percentage for each zone of the current timer and saves
 * the choices to the service. onCreate builds a fixed list of 21 percentage labels and wires the
 * header buttons. It also registers two broadcast receivers that close the screen, and attaches
 * CustomAdapterAdjustments, which shows one spinner per zone and records each chosen label in
 * arrAdjustmentChanges. Save reads that array on a worker thread, parses each label to an integer
 * and sends all zones in one call; on success it copies the values into the cached zone settings
 * and closes. The worker thread reports progress and errors only through mHandler messages.
 */
package com.quasania.garden;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.Adjustment;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.ZoneAdjustment;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class Adjustments extends Activity {

	private ListView lvAdjustments;
	private CustomAdapterAdjustments adapter;
	private ArrayList<String> arrLstAdjustments;
	private Button imgBtnBack, imgBtnSave;
	private String videoUrl;
	private ImageButton imgBtnSettings, imgBtnShareAndFeedback, imgBtnHelp;
	private TextView tvHeaderTitle, tvAddOrReduceWater;
	private BroadcastReceiver receiver, resetTimerReceiver;
	private MarqueeViewSingle marquee;
	/**
	 * Created with the activity on the UI thread, so these cases run there even when sent from the
	 * save thread: 2 means no network, 3 a rejected save, 5 shows progress, 6 hides it, and 7
	 * hides it and reports a time-out.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ShowMessage.getInstance().showMessage(
						R.string.network_message, Adjustments.this);
				break;
			case 3:
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(
						Adjustments.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.adjustment_error_message);
				diaBuilder.setCancelable(false);
				diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				diaBuilder.show();
				break;
			case 5:
				ShowMessage.getInstance().showPDialog(Adjustments.this, R.string.processing, null);
				break;
			case 6:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 7:
				//connection time out message
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, Adjustments.this);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered on every onCreate, so each one is unregistered here once
		// per instance.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adjustments);
		videoUrl = "http://203.0.113.40/media/ad2.mp4";
		// The video prompt is built and shown on every creation, before the rest of the screen is
		// set up. Choosing to watch opens the Spanish or the default video by the selected
		// language, and only when a network is present.
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(this);
		diaBuilder.setTitle(R.string.watch_video_message);
		diaBuilder.setMessage(R.string.adjustment_message);
		diaBuilder.setPositiveButton(R.string.watch_video,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						if (Developer.getInstance().isNetworkConnected(
								getApplicationContext())) {
							if (UserInfo.getInstance().getLanguageSelected()
									.equalsIgnoreCase("Spanish")) {
								Intent in = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.youtube.com/watch?v=-T9JdUi749E&feature=youtu.be"));
								startActivity(in);

							} else {
								Intent in = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.youtube.com/watch?v=3c4DVbS9Ue0"));
								startActivity(in);
							}

						} else {
							ShowMessage.getInstance().showMessage(
									R.string.network_message, Adjustments.this);
						}
					}
				});

		diaBuilder.setNeutralButton(R.string.skip_video, null);
		diaBuilder.show();
		arrLstAdjustments = new ArrayList<String>();
		// Either broadcast, logout or timer reset, just closes this screen.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent in) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter(
				"logout_action"));
		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent in) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));
		// Builds 21 labels from "+100 %" down to "-100 %" in steps of 10, with a plus sign only on
		// positive values. The label for value v sits at index 10 - v/10, so +100 is index 0, 0 is
		// index 10 and -100 is index 20; getView relies on this order.
		for (int i = 100; i >= -100; i = i - 10) {
			if (i <= 0) {
				arrLstAdjustments.add(i + " %");
			}
			if (i > 0) {
				arrLstAdjustments.add("+" + i + " %");
			}
		}
		lvAdjustments = (ListView) findViewById(R.id.lvAdjustments);
		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button) findViewById(R.id.imgBtnHeaderRight);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvAddOrReduceWater = (TextView) findViewById(R.id.tvTemp);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);

		marquee.setMarqueeText(R.string.marqueeTextAdjustmentScreen);
		marquee.startMarquee();

		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		// Opens HelpAndVideo with a video link and page name chosen by the selected language.
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Adjustments.this, HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {
					in.putExtra("videoUrl", "http://www.youtube.com/watch?v=-T9JdUi749E&feature=youtu.be");
					in.putExtra("webUrl", "sp_WaterAdjustment.htm");
				} else {
					in.putExtra("videoUrl", "http://www.youtube.com/watch?v=3c4DVbS9Ue0");
					in.putExtra("webUrl", "WaterAdjustment.htm");
				}
				startActivity(in);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Adjustments.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Adjustments.this, ShareAndFeedback.class));
			}
		});
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});

		imgBtnSave.setOnClickListener(new View.OnClickListener() {
			// Written by the worker thread and read right after the call in the same thread.
			private boolean response;

			@Override
			public void onClick(View v) {
				if (Developer.getInstance().isNetworkConnected(Adjustments.this)) {
					mHandler.sendEmptyMessage(5);
					// The network call runs off the UI thread, and all feedback goes back through
					// mHandler.
					new Thread() {
						public void run() {
							// Each save builds its own request, so a later save sends every zone once.
							String[] adjustmentValue;
							Vector<ZoneAdjustment> arrZoneAdjustments = new Vector<ZoneAdjustment>();
							Adjustment adjustment = new Adjustment();
							// Builds one entry per zone, in zone-list order. The zone ID is taken
							// from the same index, so arrAdjustmentChanges must stay aligned with
							// getArrZoneInfo().
							for (int i = 0; i < adapter.arrAdjustmentChanges.length; i++) {
								ZoneAdjustment zoneAdjustment = new ZoneAdjustment();
								zoneAdjustment.setZoneId(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneId());
								// Labels look like "+30 %" or "-20 %", or the seeded "0".
								// Splitting on the space and dropping a leading plus gives "30",
								// "-20" or "0" for parseInt.
								adjustmentValue = adapter.arrAdjustmentChanges[i].split(" ");
								System.out.println("** "+adjustmentValue[0]);
								if (adjustmentValue[0].startsWith("+")) {
									adjustmentValue[0] = adjustmentValue[0].substring(1);
								}
								zoneAdjustment.setAdjustmentValue(Integer.parseInt(adjustmentValue[0]));
								arrZoneAdjustments.add(zoneAdjustment);
							}
							adjustment.setZoneAdjustment(arrZoneAdjustments);
							try {
								// Any exception ends the thread early, and the return skips both
								// the cache update and message 6.
								response = new DCLSprinklerTimesService().SetAdjustment(UserInfo.getInstance().getTokenId(), adjustment);
							} catch (Exception e) {
								e.printStackTrace();
								// Message 7 hides the progress dialog and shows the time-out message.
								mHandler.sendEmptyMessage(7);
								return;
							}
							// Only a true response writes the values, parsed the same way as
							// above, into the cached zone settings, sets Schedule.shouldRefresh
							// and closes. A false response leaves the cache as it was and shows
							// the error dialog.
							if (response) {
								for (int i = 0; i < adapter.arrAdjustmentChanges.length; i++) {
									adjustmentValue = adapter.arrAdjustmentChanges[i].split(" ");	
									if (adjustmentValue[0].startsWith("+")) {
										adjustmentValue[0] = adjustmentValue[0].substring(1);
									}
									UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(i).getZoneSettings().setAdjustment(Integer.parseInt(adjustmentValue[0]));
								}
								Schedule.shouldRefresh = true;
								finish();
							} else {
								mHandler.sendEmptyMessage(3);
							}
							// Sent on every answer, including after finish(), so the progress
							// dialog never stays open.
							mHandler.sendEmptyMessage(6);
						}
					}.start();
				} else {
					// Without a network no thread is started; message 2 just shows the network
					// notice.
					mHandler.sendEmptyMessage(2);
				}
			}
		});
		adapter = new CustomAdapterAdjustments(Adjustments.this,arrLstAdjustments);
		lvAdjustments.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// The locale is applied before refreshUI so the texts it sets come from the chosen
		// language. A null language falls back to en_US.
		if (UserInfo.getInstance().getLanguageSelected() != null && UserInfo.getInstance().getLanguageSelected().trim()
				.equalsIgnoreCase("Spanish")) {
			Developer.getInstance().updateLanguage(this,"es_ES");
		} else {
			Developer.getInstance().updateLanguage(this,"en_US");
		}
		refreshUI();
		super.onResume();
	}

	/**
	 * Reapplies every visible text from resources, so a locale change made while the screen was
	 * hidden shows on resume.
	 */
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.watering_adjustments);
		imgBtnBack.setText(R.string.back);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextAdjustmentScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		tvAddOrReduceWater.setText(R.string.add_or_reduce_water);
	}

	/**
	 * Supplies one row per zone of the current timer, each with a name and a percentage spinner.
	 * arrAdjustmentChanges holds the last label chosen per row, indexed by zone position, and is
	 * what save reads.
	 */
	public class CustomAdapterAdjustments extends BaseAdapter {

		private ArrayAdapter<String> adjustmentAdapter;
		private Context context;
		private ArrayList<String> arrLstAdjustments;
		private LayoutInflater mInflater;
		public String[] arrAdjustmentChanges;

		public CustomAdapterAdjustments(Context context) {
			this.context = context;
		}

		public CustomAdapterAdjustments(Context context,ArrayList<String> arrLstAdjustments) {
			this.context = context;
			this.arrLstAdjustments = arrLstAdjustments;
			// Sizes the array to the zone count and seeds each slot with "0", so a zone whose
			// spinner never reports a selection is saved as 0.
			arrAdjustmentChanges = new String[UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones()];
			for (int i = 0; i < UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones(); i++) {
				arrAdjustmentChanges[i] = "0";
			}
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the zone count, matching the array length set in the
			// constructor.
			return UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;

			// Inflates and caches the row views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adjustment_list_item,
						null);
				holder = new ViewHolder();
				holder.tvZoneName = (TextView) convertView
						.findViewById(R.id.tvZoneName);
				holder.spAdjustments = (Spinner) convertView
						.findViewById(R.id.spPercentage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows a custom title unless it is null or just the default name; otherwise position
			// 0 reads "Zone 1".
			if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle() != null
					&& !UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle()
					.equalsIgnoreCase("Zone " + (position + 1))) {
				holder.tvZoneName.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle());
			} else {
				holder.tvZoneName.setText("Zone " + (position + 1));
			}

			// A fresh ArrayAdapter over the shared label list is attached on each bind.
			adjustmentAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, arrLstAdjustments);
			adjustmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.spAdjustments.setAdapter(adjustmentAdapter);
			holder.spAdjustments.setPrompt(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneName());
			// Maps the stored percentage v to its label index, 10 - v/10: +30 gives 7 ("+30 %")
			// and -20 gives 12. Integer division truncates, so 25 selects index 8, "+20 %". Zero
			// goes straight to index 10, "0 %".
			if (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() != 0) {
				holder.spAdjustments
						.setSelection((10 - (UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() / 10)));
			} else {
				holder.spAdjustments.setSelection(10);
			}
			holder.spAdjustments
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
							// position is captured per getView call, so a recycled row's new
							// listener writes to the slot of the zone it now shows. The whole
							// label text is stored, and save parses it.
							arrAdjustmentChanges[position] = parent.getSelectedItem().toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			return convertView;
		}

		/**
		 * Stored as the row's tag so rebinding skips findViewById.
		 */
		class ViewHolder {
			TextView tvZoneName;
			Spinner spAdjustments;
		}
	}

}
