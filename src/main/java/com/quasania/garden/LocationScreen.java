/*
 * Lets the user set the location of one timer: a zip code when the stored country id is not 2, or
 * a state and city picked from server lists when it is 2. The intent extra "selectedTimerId" gives
 * an index used in both UserInfo lists, getArrTimerInfo and getVecTimers, and each edit is written
 * to both lists. Next writes the new values, then a background thread sends the timer through
 * UpdateTimer. On success it stores the server's reply and opens TimerFeatures; on failure it puts
 * back the earlier values. Worker threads report to the UI only through message codes sent to
 * mHandler, and two broadcast receivers close the screen on logout or timer reset.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.GetLocationActivity;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class LocationScreen extends Activity {

	private ImageButton imgBtnSettings, imgBtnShareAndFeedback, imgBtnHelp;
	private Button imgBtnBack, imgBtnNext, btnCurrentLocation;
	private RelativeLayout rlMyCountry , rlCanada, rlUS;
	private Spinner spCountry;
	private EditText etZipCode;
	private Button btnState, btnCity;
	private TextView tvHeaderTitle, tvMyCountry, tvState, tvCity, tvEnterYourZipCode;
	private MarqueeViewSingle marquee;
	/**
	 * While true, onResume reloads the zip code from the stored timer into the field and then sets
	 * the flag back to false.
	 */
	public static boolean shouldRefresh = false;
	/**
	 * zipCode is the zip the timer holds (empty string when none). newZipCode is read from the
	 * field on Next, and the two are compared to decide whether anything must be sent.
	 */
	private String zipCode, newZipCode;
	private ArrayAdapter<String> stateAdapter, cityAdapter, countryAdapter;
	/**
	 * Both are registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BroadcastReceiver receiver, resetTimerReceiver;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}
	private ArrayList<String> arrLstCountries = new ArrayList<String>();


	/**
	 * Worker threads replace these vectors, and handler cases 15 and 16 read them. The picker
	 * adapters are built on the same vector, so a dialog's selected index also indexes the vector.
	 */
	private Vector<String> lstStates = new Vector<String>();
	private Vector<String> lstCities = new Vector<String>();

	private ProgressDialog pDialog;
	/**
	 * Index into both UserInfo timer lists, read from the starting intent in onCreate.
	 */
	public static int timerId;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.location);


		//Receiver that closes this screen on the logout action
		receiver =  new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));

		//Receiver that closes this screen on the reset timer action
		resetTimerReceiver =  new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));

		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnNext = (Button) findViewById(R.id.imgBtnHeaderRight);
		etZipCode = (EditText) findViewById(R.id.etZipCode);
		btnCurrentLocation = (Button) findViewById(R.id.btnCurrentLocation);
		spCountry = (Spinner) findViewById(R.id.spCountry);
		btnState = (Button) findViewById(R.id.btnProvince);
		btnCity = (Button) findViewById(R.id.btnCity);
		rlMyCountry = (RelativeLayout) findViewById(R.id.rlMyCountry);
		rlCanada = (RelativeLayout) findViewById(R.id.rlCanada);
		rlUS = (RelativeLayout) findViewById(R.id.rlUS);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvMyCountry = (TextView) findViewById(R.id.tvMyCountry);
		tvState = (TextView) findViewById(R.id.tvState);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvEnterYourZipCode = (TextView) findViewById(R.id.tvEnterYourZipCode);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextLocationScreen);
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(LocationScreen.this, HelpAndVideo.class);
				// The language test ignores case, and it picks the Spanish help page and video for
				// "Spanish" and the default pair for anything else.
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7XZN3WqSqaE&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Location.htm");
				} else {
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gW6RF5QXSVY");
					helpIntent.putExtra("webUrl", "Location.htm");
				}
				startActivity(helpIntent);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LocationScreen.this, Settings.class));
			}
		});
		// The country spinner is disabled below, so this row sends the user to Settings, the same
		// as the settings button.
		rlMyCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LocationScreen.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LocationScreen.this, ShareAndFeedback.class));
			}
		});

		//Adding the country names into a list
		arrLstCountries.add("USA");
		arrLstCountries.add("Canada");

		//setting up the country adapter to populate the country dropdown
		countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrLstCountries);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountry.setAdapter(countryAdapter);

		// We need to disable the users from choosing the country
		spCountry.setEnabled(false);
		spCountry.setClickable(false);

		//Code for handling the selection of country
		System.out.println("Country Id @ Location Screen = " + UserInfo.getInstance().getCountryId());
		// Positions follow the order of arrLstCountries: country id 2 selects position 1
		// ("Canada"), and any other id selects position 0 ("USA").
		if(UserInfo.getInstance().getCountryId() == 2) {
			spCountry.setSelection(1);
			System.out.println("Canada should be selected");
		} else {
			spCountry.setSelection(0);
			System.out.println("USA should be selected");
		}

		//Listener for the spinner country selection
		spCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> av, View view, int position,
					long id) {
				System.out.println("Selected item = " + av.getItemAtPosition(position).toString());
				if(av.getItemAtPosition(position).toString().equalsIgnoreCase("USA")) {
					rlUS.setVisibility(View.VISIBLE);
					rlCanada.setVisibility(View.GONE);
					UserInfo.getInstance().setCountryId(1);
				} else {
					if(Developer.getInstance().isNetworkConnected(LocationScreen.this)) {
						UserInfo.getInstance().setCountryId(2);
						rlUS.setVisibility(View.GONE);
						rlCanada.setVisibility(View.VISIBLE);	
					} else {
						spCountry.setSelection(0);
						ShowMessage.getInstance().showMessage(R.string.network_message, LocationScreen.this);
					}

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Developer.getInstance().isNetworkConnected(LocationScreen.this)) {

					// Country id 2 is passed as a constant, the same id the Canada branch sets.
					// Only that branch shows the state button.
					getStateList(UserInfo.getInstance().getTokenId(), 2);

				} else {
					ShowMessage.getInstance().showMessage(R.string.network_message, LocationScreen.this);
				}
			}
		});
		btnCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// "Select" is the placeholder the state button shows until a state is picked. The
				// city lookup needs a real state name, which is sent exactly as the button shows
				// it.
				if(btnState.getText().toString().equalsIgnoreCase("Select")) {

					ShowMessage.getInstance().showMessage(R.string.select_state, LocationScreen.this);
				} else {
					if(Developer.getInstance().isNetworkConnected(LocationScreen.this)) {

						getCityList(UserInfo.getInstance().getTokenId(), btnState.getText().toString());

					} else {
						ShowMessage.getInstance().showMessage(R.string.network_message, LocationScreen.this);
					}

				}
			}
		});
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Sprinkler Times");
		pDialog.setMessage("Processing...");
		pDialog.setCancelable(false);

		// getExtras() needs the starting intent to carry extras. The id must be a valid index into
		// both timer lists, or the get calls below throw.
		timerId = this.getIntent().getExtras().getInt("selectedTimerId");
		System.out.println("TimerId = " + timerId);

		if(UserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode() != null) {
			zipCode = UserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode();
			etZipCode.setText(zipCode);
		}
		// A missing zip becomes "" so the comparisons on Next never call equalsIgnoreCase on null.
		if(zipCode == null)
			zipCode = "";
		btnCurrentLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Navigate to the Get Location Activity

				startActivity(new Intent(LocationScreen.this, GetLocationActivity.class));

			}
		});

		imgBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgBtnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Any country id other than 2 takes the zip path, matching the spinner's default
				// to USA.
				if(UserInfo.getInstance().getCountryId() != 2) {

					newZipCode = etZipCode.getText().toString();

					// An upload happens only when the trimmed entry has 1 to 5 characters and
					// differs from the stored zip, ignoring case. Example with "90210" stored:
					// "90211" is sent, "90210" skips the upload and the check further down opens
					// TimerFeatures, "902100" posts message 3, and blank text posts message 5.
					if(zipCode != null && newZipCode != null && 
							!zipCode.equalsIgnoreCase(newZipCode) && 
							newZipCode.trim().length() > 0 && newZipCode.trim().length() <= 5) {

						if(Developer.getInstance().isNetworkConnected(LocationScreen.this)) {


							// The new zip goes into both lists before the thread starts, because
							// UpdateTimer sends the TimerOE object itself. The catch block writes
							// zipCode back if the call fails.
							UserInfo.getInstance().getArrTimerInfo().get(timerId).setTimerZipCode(newZipCode);

							UserInfo.getInstance().getVecTimers().get(timerId).setLocation(newZipCode);

							// The handler was created on the main thread, so message 11 shows the
							// progress dialog there even when sent from a worker.
							mHandler.sendEmptyMessage(11);
							new Thread() {
								public void run() {
									super.run();


									Vector<TimerOE> vector = new Vector<TimerOE>();
									vector.add(UserInfo.getInstance().getVecTimers().get(timerId));

									try {
										// The reply's first entry is taken as the updated timer. A
										// null or empty reply keeps the locally edited values and
										// still counts as success.
										Vector<TimerOE> timerResponse = new DCLSprinklerTimesService().UpdateTimer(UserInfo.getInstance().getTokenId(), UserInfo.getInstance().getVecTimers().get(timerId));

										if(timerResponse != null && timerResponse.size() > 0) {
											TimerOE timer = timerResponse.get(0);
											Log.v("Sprinkler", "New ZIP "  + timer.getLocation());
											// Replacing the entry in one step keeps every other
											// timer's position. This matters because timerId is used
											// as an index into both lists.
											UserInfo.getInstance().getVecTimers().set(timerId, timer);

											UserInfo.getInstance().getArrTimerInfo().set(timerId, new TimerInfo(timer));
										}
										// The sent zip is now the stored one, so going back and
										// entering the earlier zip again counts as a change.
										zipCode = newZipCode;
										// Message 12 hides the progress dialog before
										// TimerFeatures opens.
										mHandler.sendEmptyMessage(12);
										startActivity(new Intent(LocationScreen.this, TimerFeatures.class));

									} catch (Exception e) {
										e.printStackTrace();
										// The timer keeps the zip the server has.
										UserInfo.getInstance().getArrTimerInfo().get(timerId).setTimerZipCode(zipCode);
										UserInfo.getInstance().getVecTimers().get(timerId).setLocation(zipCode);
										// Message 14 hides the progress dialog and shows the
										// time-out message, and the user stays on this screen.
										mHandler.sendEmptyMessage(14);
									}


								};
							}.start();

						} else {
							mHandler.sendEmptyMessage(13);
						}
					} else if(newZipCode != null && newZipCode.trim().length() > 5) {
						// Reached only when the entry was not sent, for example because it is
						// longer than five characters after trimming.
						mHandler.sendEmptyMessage(3);
					} else if(newZipCode == null  || newZipCode.trim().length() < 1) {
						mHandler.sendEmptyMessage(5);
					}
					// An unchanged, well-formed zip has nothing to send, so the user moves
					// straight on.
					if(zipCode != null && newZipCode != null && 
							zipCode.equalsIgnoreCase(newZipCode) && 
							newZipCode.trim().length() <= 5 && newZipCode.trim().length() > 0) {
						startActivity(new Intent(LocationScreen.this, TimerFeatures.class));
					}
					System.out.println("Changed value = " + UserInfo.getInstance().getArrTimerInfo().get(0).getTimerZipCode());
				} else {


					//Validate the State and city dropdowns and update the data on to the server 
					if(btnState.getText().toString().equalsIgnoreCase("Select") || btnCity.getText().toString().equalsIgnoreCase("Select")) {

						ShowMessage.getInstance().showMessage(R.string.select_state_or_city, LocationScreen.this);

					} else {
						// The state and city the server has, kept back for a failed save.
						final String stateName = UserInfo.getInstance().getVecTimers().get(timerId).getStateName();
						final String cityName = UserInfo.getInstance().getVecTimers().get(timerId).getCityName();
						if(!btnState.getText().toString().equalsIgnoreCase("Select")) {

							// Like the zip path, both lists get the new names so the TimerOE that
							// is sent carries them.
							UserInfo.getInstance().getArrTimerInfo().get(timerId).setStateName(btnState.getText().toString());
							UserInfo.getInstance().getVecTimers().get(timerId).setStateName(btnState.getText().toString());
						}
						if(!btnCity.getText().toString().equalsIgnoreCase("Select")) {
							UserInfo.getInstance().getArrTimerInfo().get(timerId).setCityName(btnCity.getText().toString());
							UserInfo.getInstance().getVecTimers().get(timerId).setCityName(btnCity.getText().toString());
						}
						mHandler.sendEmptyMessage(11);
						new Thread() {
							public void run() {
								super.run();

								Vector<TimerOE> vector = new Vector<TimerOE>();
								vector.add(UserInfo.getInstance().getVecTimers().get(timerId));
								try {
									// The debug prints have their own try blocks, so a timer
									// without zones cannot make the save count as failed.
									try {
										System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% Earlier Value = " + UserInfo.getInstance().getVecTimers().get(0).getZones().get(0).getPlantID());
									} catch (Exception e) {
										e.printStackTrace();
									}

									Vector<TimerOE> timerResponse = new DCLSprinklerTimesService().UpdateTimer(UserInfo.getInstance().getTokenId(), UserInfo.getInstance().getVecTimers().get(timerId));

									if(timerResponse != null && timerResponse.size() > 0) {
										TimerOE timer = timerResponse.get(0);
										try {
											System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%Later Value = " + timerResponse.get(0).getZones().get(0).getPlantID());
										} catch (Exception e) {
											e.printStackTrace();
										}

										System.out.println("@@ State name  returned = " + UserInfo.getInstance().getArrTimerInfo().get(timerId).getStateName());	
										Log.v("Sprinkler", "New State "  + timer.getStateName());
										// set() replaces the entry in place, keeping timerId
										// pointing at this timer in both lists.
										UserInfo.getInstance().getVecTimers().set(timerId, timer);

										UserInfo.getInstance().getArrTimerInfo().set(timerId, new TimerInfo(timer));
									}
									mHandler.sendEmptyMessage(12);
									startActivity(new Intent(LocationScreen.this, TimerFeatures.class));

								} catch (Exception e) {
									e.printStackTrace();
									// The values captured before the edit go back into both lists,
									// so the timer again matches the server.
									UserInfo.getInstance().getArrTimerInfo().get(timerId).setStateName(stateName);
									UserInfo.getInstance().getVecTimers().get(timerId).setStateName(stateName);
									UserInfo.getInstance().getArrTimerInfo().get(timerId).setCityName(cityName);
									UserInfo.getInstance().getVecTimers().get(timerId).setCityName(cityName);
									mHandler.sendEmptyMessage(14);
								}


							};
						}.start();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Labels are reset from string resources each time the screen returns.
		refreshUI();

		//For USA
		if(UserInfo.getInstance().getCountryId() != 2) {

			if(shouldRefresh){

				if(UserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode() != null) {
					zipCode = UserInfo.getInstance().getArrTimerInfo().get(timerId).getTimerZipCode();
					etZipCode.setText(zipCode);
				}
				if(zipCode == null)
					zipCode = "";
				shouldRefresh = false;
			}
		} else {
			//For Canada

			if(UserInfo.getInstance().getArrTimerInfo().get(timerId).getStateName() != null) {
				btnState.setText(UserInfo.getInstance().getArrTimerInfo().get(timerId).getStateName());
			} else {
				btnState.setText("Select");
			}
			if(UserInfo.getInstance().getArrTimerInfo().get(timerId).getCityName() != null) {
				btnCity.setText(UserInfo.getInstance().getArrTimerInfo().get(timerId).getCityName());
			} else {
				btnCity.setText("Select");
			}

		}
		super.onResume();
	}

	/**
	 * Method to fetch the state list without locking the UI.
	 * @param tokenId
	 * @param countryId
	 */
	private void getStateList(final String tokenId, final int countryId) {

		mHandler.sendEmptyMessage(11);
		new Thread() {
			public void run() {
				try {
					lstStates = new DCLSprinklerTimesService().GetStates(tokenId, countryId);

					mHandler.sendEmptyMessage(15);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(14);
				}
			};
		}.start();

	}

	/**
	 * Method to fetch the list of available cities without locking the UI.
	 * @param tokenId
	 * @param stateName
	 */
	private void getCityList(final String tokenId, final String stateName) {

		mHandler.sendEmptyMessage(11);
		new Thread() {
			public void run() {
				try {
					lstCities = new DCLSprinklerTimesService().GetCity(tokenId, stateName);

					mHandler.sendEmptyMessage(16);


				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(14);
				}
			};
		}.start();

	}

	/**
	 * Sets every visible label, hint and button image from resources. It runs from onResume, so
	 * the views found in onCreate must already exist.
	 */
	private void refreshUI() {

		tvHeaderTitle.setText(R.string.location);
		imgBtnBack.setText(R.string.back);
		imgBtnNext.setText(R.string.nextWithThreeSpaces);
		marquee.setMarqueeText(R.string.marqueeTextLocationScreen);

		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);

		tvMyCountry.setText(R.string.my_country);
		tvState.setText(R.string.state);
		tvCity.setText(R.string.city);
		btnCurrentLocation.setText(R.string.use_my_current_location);
		etZipCode.setHint(R.string.zip_code);
		tvEnterYourZipCode.setText(R.string.enter_your_zip_code);
	}

	/**
	 * Every view change from worker threads passes through here. Codes: 11 shows progress, 12
	 * hides it, 14 hides it and reports a time-out, 3, 5 and 13 show validation or network
	 * messages, and 15 and 16 show the state and city pickers.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0: {
				etZipCode.setText(zipCode);
				ShowMessage.getInstance().showMessage(R.string.location_not_found_message, LocationScreen.this);
				break;
			}
			case 1: {
				etZipCode.setText(newZipCode);
				break;
			}
			case 3: {
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code_with_limits, LocationScreen.this);
				break;
			}
			case 10: {
				ShowMessage.getInstance().showMessage(R.string.location_not_found_message, LocationScreen.this);
				break;
			}
			case 5: {
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code, LocationScreen.this);
				break;
			}
			case 11: {
				ShowMessage.getInstance().showPDialog(LocationScreen.this, R.string.processing, null);
				break;
			}
			case 12: {
				ShowMessage.getInstance().hidePDialog();
				break;
			}
			case 13: {
				ShowMessage.getInstance().showMessage(R.string.network_message, LocationScreen.this);
				break;
			}
			case 14: {
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, LocationScreen.this);
				break;
			}

			case 15: {
				ShowMessage.getInstance().hidePDialog();

				// An empty list only hides the progress dialog, and no picker appears.
				if(lstStates.size() > 0) {
					//Prepare a dialog with the available states
					stateAdapter = new ArrayAdapter<String>(LocationScreen.this, 
							R.layout.simple_list_item, lstStates);
					stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// Item 0 starts out checked. Tapping an item closes the dialog and applies it
					// at once.
					AlertDialog dialogState = new AlertDialog.Builder(
							LocationScreen.this)
							.setTitle(R.string.select_state)
							.setSingleChoiceItems(
									stateAdapter,
									0,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

											// which indexes lstStates, the vector behind the
											// adapter. A new state resets the city to "Select"
											// because the old city may not belong to it.
											btnState.setText(lstStates
													.get(which));
											btnCity.setText("Select");

										}
									}).create();

					dialogState.show();
				}
				break;
			}

			case 16: {
				ShowMessage.getInstance().hidePDialog();
				// As with states, an empty list shows no picker.
				if(lstCities.size() > 0) {

					//Prepare a dialog with the available cities
					cityAdapter = new ArrayAdapter<String>(LocationScreen.this, 
							R.layout.simple_list_item, lstCities);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					AlertDialog dialogCity = new AlertDialog.Builder(
							LocationScreen.this)
							.setTitle(R.string.select_city)
							.setSingleChoiceItems(
									cityAdapter,
									0,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

											// which indexes lstCities, the vector the adapter was
											// built on.
											btnCity.setText(lstCities
													.get(which));
										}
									}).create();

					dialogCity.show();
				}
				break;
			}
			case 17: {
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(LocationScreen.this);
				diaBuilder.setCancelable(false);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.modify_country_message);
				diaBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
					}
				});
				diaBuilder.setNegativeButton(R.string.cancel, null);
				diaBuilder.show();
				break;
			}
			}
		}
	};
}
