/*
 * Lets the user change the location of one sprinkler timer, the entry at LocationScreen.timerId in
 * the shared UserInfo lists. A US timer (any country id but 2) takes a ZIP code, and a Canadian
 * timer (id 2) takes a state and a city. onCreate wires the header, the tab buttons and the two
 * location forms, and onResume refills the form from the timer's TimerInfo each time the screen
 * comes back. Save writes the new values into both the TimerInfo and the TimerOE entries, then a
 * worker thread sends the timer with UpdateTimer and stores the server's copy, or puts the old
 * values back if the call throws. Worker threads reach the UI only through numbered messages to
 * mHandler, which shows the progress dialog, messages and the state and city pickers.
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

public class EditLocation extends Activity {

	
	
	private Button imgBtnCancel,imgBtnSave;
	private EditText etZipCode;
	/**
	 * zipCode is the baseline ZIP that Save compares against; onResume sets it, and it is never
	 * null after the first resume on the US path. newZipCode holds the field text as read at the
	 * last Save tap.
	 */
	private String zipCode,newZipCode;
	private RelativeLayout rlMyCountry,rlUS,rlCanada;
	private Button btnCurrentLocation;
	private Spinner spCountry;
	private ArrayAdapter<String> countryAdapter,stateAdapter,cityAdapter;
	private Button btnState,btnCity;
	private TextView tvState,tvCity,tvMyCountry,tvHeaderTitle,tvEnterYourZipCode;
	private MarqueeViewSingle marquee;
	private ProgressDialog pDialog;
	/**
	 * Kept in fields so that onDestroy can unregister the same instances that onCreate registered.
	 */
	private BroadcastReceiver receiver,resetTimerReceiver;
	private ImageButton imgBtnSettings,imgBtnShareAndFeedback,imgBtnHelp;


	/**
	 * Each receiver must still be registered when this runs, because unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_location);

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Any broadcast with the action "logout_action" closes this screen.
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		
		resetTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// A "reset_timer_action" broadcast also closes the screen, which drops any unsaved edit.
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		
		imgBtnCancel = (Button)findViewById(R.id.imgBtnHeaderLeft);
		imgBtnSave = (Button)findViewById(R.id.imgBtnHeaderRight);
		etZipCode = (EditText)findViewById(R.id.etZipCode);
		btnCurrentLocation = (Button)findViewById(R.id.btnCurrentLocation);
		spCountry = (Spinner)findViewById(R.id.spCountry);
		btnState = (Button)findViewById(R.id.btnProvince);
		btnCity = (Button)findViewById(R.id.btnCity);
		rlMyCountry = (RelativeLayout)findViewById(R.id.rlMyCountry);
		rlCanada = (RelativeLayout)findViewById(R.id.rlCanada);
		rlUS = (RelativeLayout)findViewById(R.id.rlUS);
		tvHeaderTitle = (TextView)findViewById(R.id.tvHeaderTitle);
		tvMyCountry = (TextView)findViewById(R.id.tvMyCountry);
		tvState = (TextView)findViewById(R.id.tvState);
		tvCity = (TextView)findViewById(R.id.tvCity);
		tvEnterYourZipCode = (TextView)findViewById(R.id.tvEnterYourZipCode);
		marquee = (MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextEditLocationScreen);
		marquee.startMarquee();
		
		imgBtnHelp = (ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(EditLocation.this,HelpAndVideo.class);
				// Spanish gets its own video and help page, and every other language gets the
				// default pair.
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7XZN3WqSqaE&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Location.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=gW6RF5QXSVY");
					helpIntent.putExtra("webUrl", "Location.htm");
				}
				startActivity(helpIntent);
			}
		});
		
		
		imgBtnSettings = (ImageButton)findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton)findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditLocation.this,Settings.class));
			}
		});
		
		// The country row opens Settings, since the country spinner below cannot be changed here.
		rlMyCountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditLocation.this,Settings.class));
			}
		});
		
		
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditLocation.this,ShareAndFeedback.class));
			}
		});
		
		// The order matters: position 0 is USA and position 1 is Canada, which lines up with
		// country ids 1 and 2 in the selection below. The list field is filled at construction, so
		// it is not null here.
		arrLstCountries.add("USA");
		arrLstCountries.add("Canada");

		countryAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrLstCountries);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountry.setAdapter(countryAdapter);
		// The spinner only displays the country and cannot be changed from this screen.
		spCountry.setEnabled(false);
		spCountry.setClickable(false);

		System.out.println("Country Id @ Location Screen = "+UserInfo.getInstance().getCountryId());
		// For example, country id 2 selects position 1, "Canada", and any other id, such as 1,
		// selects "USA".
		if(UserInfo.getInstance().getCountryId() == 2)
		{
			spCountry.setSelection(1);
			System.out.println("Canada should be selected");
		}
		else
		{
			spCountry.setSelection(0);
			System.out.println("USA should be selected");
		}
		spCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("Selected item = "+parent.getItemAtPosition(position).toString());
				// The branch is chosen by the item's text, not its position. USA shows the ZIP
				// form and sets country id 1.
				if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("USA"))
				{
					rlUS.setVisibility(View.VISIBLE);
					rlCanada.setVisibility(View.GONE);
					UserInfo.getInstance().setCountryId(1);
				}
				else
				{
					// Canada needs the network because its states and cities come from the server.
					if(Developer.getInstance().isNetworkConnected(EditLocation.this))
					{
						UserInfo.getInstance().setCountryId(2);
						rlUS.setVisibility(View.GONE);
						rlCanada.setVisibility(View.VISIBLE);
					}
					else
					{
						// With no network the selection goes back to position 0, which is "USA",
						// and the user is told why.
						spCountry.setSelection(0);
						ShowMessage.getInstance().showMessage(R.string.network_message, EditLocation.this);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		btnState.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state list is always requested for country id 2, which is Canada.
				if(Developer.getInstance().isNetworkConnected(EditLocation.this))
					getStateList(UserInfo.getInstance().getTokenId(), 2);
				else
					ShowMessage.getInstance().showMessage(R.string.network_message, EditLocation.this);
			}
		});
		
		btnCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Select" is the placeholder text that means no state has been chosen. The chosen
				// state's name is the button text itself, and it is passed on to the city query.
				if(btnState.getText().toString().equalsIgnoreCase("Select"))
				{
					ShowMessage.getInstance().showMessage(R.string.select_state,EditLocation.this);
				}
				else
				{

					if(Developer.getInstance().isNetworkConnected(EditLocation.this))
						getCityList(UserInfo.getInstance().getTokenId(), btnState.getText().toString());
					else
						ShowMessage.getInstance().showMessage(R.string.network_message, EditLocation.this);

				}
			}
		});

		pDialog = new ProgressDialog(EditLocation.this);
		pDialog.setTitle("Sprinkler Times");
		pDialog.setMessage("Processing...");
		pDialog.setCancelable(false);
		
		btnCurrentLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user comes back from GetLocationActivity, onResume reloads the form
				// from the timer's stored values.
				startActivity(new Intent(EditLocation.this,GetLocationActivity.class));
			}
		});
		
		imgBtnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		imgBtnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The form is chosen by the stored country id and not by the spinner's text.
				if(UserInfo.getInstance().getCountryId() != 2)/*USA*/
				{
					newZipCode = etZipCode.getText().toString();
					
					// A ZIP is sent only if it differs from the baseline and its trimmed length is
					// 1 to 5. For example, a baseline of "30301" and an entry of "30302" passes,
					// while "30301" again or "123456" does not.
					if(zipCode!=null && newZipCode!=null && !zipCode.equalsIgnoreCase(newZipCode) && newZipCode.trim().length()>0 && newZipCode.trim().length()<=5)
					{
						if(Developer.getInstance().isNetworkConnected(EditLocation.this))
						{
							System.out.println("Zipcode = "+zipCode);
							System.out.println("NewZipcode = "+newZipCode);
							// The new ZIP is written into both index-aligned lists before the
							// request, so the TimerOE that is sent already carries it.
							UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setTimerZipCode(newZipCode);
							UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setLocation(newZipCode);
							
							// Message 11 shows the progress dialog on the UI thread before the
							// worker thread starts.
							mHandler.sendEmptyMessage(11);
							new Thread(){
								@Override
								public void run() {
									super.run();
									Vector<TimerOE> vecTimer = new Vector<TimerOE>();
									vecTimer.add(UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId));

									try {
										// The call is blocking, which is why it runs off the UI
										// thread. A null or empty reply keeps the local edit in
										// place and still counts as success.
										Vector vecTimerResponse = new DCLSprinklerTimesService().UpdateTimer(UserInfo.getInstance().getTokenId(),UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId));
										if(vecTimerResponse!= null && vecTimerResponse.size()>0)
										{
											TimerOE timer = (TimerOE)vecTimerResponse.get(0);
											Log.v("Sprinkler", "New ZIP "+ timer.getLocation());
											// TimerOE and TimerInfo lists are kept index-aligned.
											// Each one has its entry replaced at timerId in one step
											// with the server's copy.
											UserInfo.getInstance().getVecTimers().set(LocationScreen.timerId, timer);
											UserInfo.getInstance().getArrTimerInfo().set(LocationScreen.timerId, new TimerInfo(timer));
										}
										// Message 12 hides the dialog. The static flag is then set
										// for LocationScreen, and the screen closes.
										mHandler.sendEmptyMessage(12);
										LocationScreen.shouldRefresh =  true;
										EditLocation.this.finish();
									} catch (Exception e) {
										e.printStackTrace();
										// The timer keeps the zip the server has.
										UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setTimerZipCode(zipCode);
										UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setLocation(zipCode);
										// Message 7 hides the dialog and shows the connection
										// timeout message.
										mHandler.sendEmptyMessage(7);
									}
								}
							}.start();
						}
						else
						{
							// Message 2 shows the no-network message, and the typed ZIP is not
							// written anywhere.
							mHandler.sendEmptyMessage(2);
						}

					}
					else if(newZipCode!=null && newZipCode.trim().length()>5)
					{
						// For example, "123456" trims to 6 characters, and message 3 asks for a
						// ZIP within the limits.
						mHandler.sendEmptyMessage(3);
					}
					else if (newZipCode==null || newZipCode.trim().length()<1)
					{
						// A field that is empty or only whitespace gets message 5, which asks for
						// a ZIP.
						mHandler.sendEmptyMessage(5);
					}
					// An unchanged, valid ZIP needs no request, so the screen just closes.
					if(zipCode!=null && newZipCode!=null && zipCode.equalsIgnoreCase(newZipCode) && newZipCode.trim().length()<=5 && newZipCode.trim().length()>0)
					{
						EditLocation.this.finish();
					}

					System.out.println("Changed value = "+UserInfo.getInstance().getArrTimerInfo().get(0).getTimerZipCode());
				}
				else/*Canada*/
				{
					// A Canadian location needs both a state and a city; either placeholder blocks
					// the save.
					if(btnState.getText().toString().equalsIgnoreCase("Select") || btnCity.getText().toString().equalsIgnoreCase("Select"))
					{
						ShowMessage.getInstance().showMessage(R.string.select_state_or_city, EditLocation.this);
					}
					else
					{
						// The state and city the server has, kept back for a failed save.
						final String stateName = UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getStateName();
						final String cityName = UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).getCityName();
						if(!btnState.getText().toString().equalsIgnoreCase("Select"))
						{
							UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setStateName(btnState.getText().toString());
							UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setStateName(btnState.getText().toString());
						}
						if(!btnCity.getText().toString().equalsIgnoreCase("Select"))
						{
							UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setCityName(btnCity.getText().toString());
							UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setCityName(btnCity.getText().toString());
						}
						
						// The rest mirrors the US path: show progress, send the edited TimerOE,
						// then take the server's copy.
						mHandler.sendEmptyMessage(11);
						new Thread(){
							@Override
							public void run() {
								super.run();
								Vector<TimerOE> vecTimer = new Vector<TimerOE>();
								vecTimer.add(UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId));

								try {
									Vector vecTimerResponse = new DCLSprinklerTimesService().UpdateTimer(UserInfo.getInstance().getTokenId(),UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId));
									if(vecTimerResponse!= null && vecTimerResponse.size()>0)
									{
										TimerOE timer = (TimerOE)vecTimerResponse.get(0);
										System.out.println("@@ State name  returned = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getStateName());
										Log.v("Sprinkler", "New State "+ timer.getStateName());
										UserInfo.getInstance().getVecTimers().set(LocationScreen.timerId, timer);
										// The TimerInfo is rebuilt from the returned TimerOE, so
										// the two lists stay in step.
										UserInfo.getInstance().getArrTimerInfo().set(LocationScreen.timerId, new TimerInfo(timer));
										
									}
									mHandler.sendEmptyMessage(12);
									EditLocation.this.finish();
								} catch (Exception e) {
									e.printStackTrace();
									// The captured names go back into both lists, and message 14
									// hides the dialog and reports the timeout.
									UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setStateName(stateName);
									UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setStateName(stateName);
									UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).setCityName(cityName);
									UserInfo.getInstance().getVecTimers().get(LocationScreen.timerId).setCityName(cityName);
									mHandler.sendEmptyMessage(14);
								}
							}
						}.start();
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// refreshUI runs first on every resume, so a language change made in Settings shows up
		// when the user returns.
		refreshUI();
		if(UserInfo.getInstance().getCountryId() != 2)
		{
			if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerZipCode()!=null)
			{
				// Only the first resume takes the timer's ZIP as the unchanged value, so a ZIP picked
				// later on the map (GetLocationActivity) counts as a change and Save sends it.
				if(zipCode==null)
					zipCode = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerZipCode();
				// The field shows the timer's current ZIP on every resume, which replaces any text
				// typed but not saved.
				etZipCode.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getTimerZipCode());
			}
			// An empty string, not null, lets the save check under Save pass for a timer that has
			// no ZIP yet.
			if(zipCode==null)
				zipCode ="";
		}
		else
		{
			// Each button shows the saved name, or "Select" when there is none. That placeholder
			// blocks the city picker and Save until a value is chosen.
			if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getStateName()!=null)
			{
				btnState.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getStateName());
			}
			else
			{
				btnState.setText("Select");
			}
			if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getCityName()!=null)
			{
				btnCity.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getCityName());
			}
			else
			{
				btnCity.setText("Select");
			}
		}
		super.onResume();
	}

	/**
	 * lstStates and lstCities are replaced as a whole by the worker threads, and mHandler reads
	 * them only after message 15 or 16 arrives.
	 */
	private ArrayList<String> arrLstCountries = new ArrayList<String>();
	private Vector<String> lstStates = new Vector<String>();
	private Vector<String> lstCities = new Vector<String>();

	/**
	 * Shows progress, then fetches the states on a worker thread. Success sends 15, which opens
	 * the picker, and any exception sends 14.
	 */
	private void getStateList(final String tokenId,final int countryId)
	{
		mHandler.sendEmptyMessage(11);
		new Thread()
		{
			public void run() {
				try {
					// The list is assigned before message 15 is sent, so the handler reads the new
					// list.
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
	 * Works like getStateList but fetches the cities of the given state name. Success sends 16,
	 * and any exception sends 14.
	 */
	private void getCityList(final String tokenId,final String state)
	{
		mHandler.sendEmptyMessage(11);
		new Thread()
		{
			public void run() {
				try {
					lstCities = new DCLSprinklerTimesService().GetCity(tokenId, state);
					mHandler.sendEmptyMessage(16);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(14);
				}
			};
		}.start();
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main Looper. Its cases can therefore touch views even when a worker thread sends the
	 * message.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {

			switch (msg.what) 
			{
			case 0:
				etZipCode.setText(zipCode);
				ShowMessage.getInstance().showMessage(R.string.location_not_found_message, EditLocation.this);
				break;
			case 1:
				etZipCode.setText(newZipCode);
				break;
			case 2:
				ShowMessage.getInstance().showMessage(R.string.network_message, EditLocation.this);
				break;
			case 3:
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code_with_limits, EditLocation.this);
				break;
			case 5:
				ShowMessage.getInstance().showMessage(R.string.enter_zip_code, EditLocation.this);
				break;
			case 7:
			// A failed list fetch and a failed Canadian save both use 14, and a failed ZIP save
			// uses 7. All of them close the progress dialog before showing the timeout message.
			case 14:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, EditLocation.this);
				break;
			case 10:
				ShowMessage.getInstance().showMessage(R.string.location_not_found_message, EditLocation.this);
				break;
			case 11:
				// Shown before every network call made by this screen. Cases 7, 12, 14, 15 and 16
				// hide it again.
				ShowMessage.getInstance().showPDialog(EditLocation.this, R.string.updating_location_information, null);
				break;
			case 12:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 15:
				ShowMessage.getInstance().hidePDialog();
				// An empty list only closes the progress dialog, and no picker is shown.
				if(lstStates.size()>0)
				{
					stateAdapter = new ArrayAdapter<String>(EditLocation.this,R.layout.simple_list_item,lstStates);
					stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					AlertDialog dialogState = new AlertDialog.Builder(EditLocation.this)
					.setTitle(R.string.select_state)
					.setSingleChoiceItems(stateAdapter, 0, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							dialog.dismiss();
							btnState.setText(lstStates.get(whichButton));
							// The city goes back to "Select" because the old city belonged to the
							// previous state, and a new city must be picked before Save.
							btnCity.setText("Select");
						}
					}).create();
					dialogState.show();
				}
				break;
			case 16:
				ShowMessage.getInstance().hidePDialog();
				if(lstCities.size()>0)
				{
					cityAdapter = new ArrayAdapter<String>(EditLocation.this,R.layout.simple_list_item,lstCities);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					AlertDialog dialogCity = new AlertDialog.Builder(EditLocation.this)
					.setTitle(R.string.select_city)
					.setSingleChoiceItems(cityAdapter, 0, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							dialog.dismiss();
							// Picking a city only sets the button text, and nothing is stored
							// until Save.
							btnCity.setText(lstCities.get(whichButton));
						}
					}).create();
					dialogCity.show();
				}
				break;
			case 17:
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(EditLocation.this);
				diaBuilder.setCancelable(false);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.modify_country_message);
				diaBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				diaBuilder.setNegativeButton(R.string.cancel, null);
				diaBuilder.show();
				break;
			}
		}
	};

	/**
	 * Re-applies every visible label and icon from resources, so the screen matches the current
	 * language setting after each resume.
	 */
	private void refreshUI()
	{
		tvHeaderTitle.setText(R.string.edit_location);
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextEditLocationScreen);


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

}
