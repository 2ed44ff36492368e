/*
 * Shows the settings screen, where the user picks the app language, changes their country, opens
 * user settings or logs out. Spinner and button listeners do the work on background threads and
 * report back through mHandler, whose integer message codes run the UI step that goes with each
 * outcome on the main thread. Language changes go through updateLanguage and then updateUser,
 * which pushes the choice to the server. A country change first asks for confirmation, then calls
 * resetTimers on the server. Logout clears the stored credentials and cached user data before
 * signing out of the Facebook and Twitter sessions.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.UserOE;
import com.quasania.garden.facebook.SessionStore;
import com.quasania.garden.loaders.CopyZoneAdapter;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.UserInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class Settings extends Activity {
	/**
	 * Order matters: position 0 is English and position 1 is Spanish, and both the initial
	 * selection and updateUser test positions by these numbers.
	 */
	private ArrayList<String> arrLstLanguages = new ArrayList<String>(); 
	private ArrayAdapter<String> languageAdapter;
	private Spinner spLanguage;
	private Button imgBtnBack;
	private TextView tvHeaderTitle, tvSelectLanguage,
	tvNote, tvMyCountry;
	private MarqueeViewSingle marquee;
	private BroadcastReceiver receiver;
	private Button btnUserSettings, btnLogout, btnChangeCountry;
	/**
	 * Parsed from the token in onCreate and sent as the user id in updateUser; a non-numeric id
	 * part leaves it at 0.
	 */
	private int userId;
	private ProgressDialog pDialog;
	private String response;
	private ArrayList<String> arrLstCountries = new ArrayList<String>();
	private RelativeLayout rlMyCountry;
	private Spinner spCountry;
	private ArrayAdapter<String> countryAdapter;
	private SharedPreferences myPrefs;
	/**
	 * Country id captured when the screen opens; the country spinner compares against it so that
	 * re-picking the current country does not reset timers.
	 */
	int previousSelectedCountryId;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the null guard.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		btnUserSettings = (Button) findViewById(R.id.btnUserSettings);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnChangeCountry = (Button) findViewById(R.id.btnChangeCountry);
		spLanguage = (Spinner)findViewById(R.id.spLanguage);
		tvSelectLanguage = (TextView)findViewById(R.id.tvSelectLanguage);
		tvNote = (TextView)findViewById(R.id.tvNote);
		tvMyCountry = (TextView)findViewById(R.id.tvMyCountry);
		rlMyCountry = (RelativeLayout)findViewById(R.id.rlMyCountry);
		spCountry = (Spinner)findViewById(R.id.spCountry);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.logging_out));
		pDialog.setTitle("Sprinkler Times");
		// The country picker stays hidden until the user confirms the change dialog shown by
		// message 0.
		rlMyCountry.setVisibility(View.GONE);
		try{
			// The id is the part between the first "|" and the next "-": a token "abc|42-xyz"
			// gives 42.
			userId = Integer.parseInt(UserInfo.getInstance().getTokenId().split("\\|")[1].split("-")[0]);
			System.out.println("User id = " + userId);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		marquee = (MarqueeViewSingle)findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextSettingsScreen);
		marquee.startMarquee();
		
		arrLstLanguages.add("English"); //position 0
		arrLstLanguages.add("Spanish"); // position 1
		languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrLstLanguages); 
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLanguage.setAdapter(languageAdapter);
		// A missing or unrecognised stored language falls back to English (position 0); the stored
		// choice is applied before the listener is attached.
		if(UserInfo.getInstance().getLanguageSelected() != null && UserInfo.getInstance().getLanguageSelected().trim().equalsIgnoreCase("Spanish")){
			spLanguage.setSelection(1);
			System.out.println("Spanish should be selected");
		}else{
			spLanguage.setSelection(0);
			System.out.println("English should be selected");
		}
		
		spLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Spanish")){
					//Spanish Selected
					System.out.println("Set Spanish");
					// The locale and the stored language are updated first, and updateUser then
					// reads the spinner position to pick the label it sends.
					updateLanguage("es_ES");
					updateUser();
					
				}else{
					//English Selected
					System.out.println("Set English");
					updateLanguage("en_US");
					updateUser();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		imgBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnUserSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, UserSettings.class));
			}
		});

		btnLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Other screens are told about the logout at once; the credential clearing below
				// runs off the main thread.
				getApplicationContext().sendBroadcast(new Intent("logout_action"));
				pDialog.show();
				new Thread(){
					public void run() {
						// With no preferences nothing is cleared, but message 2 is still sent, so
						// the sign-out dialog always appears.
						if(SplashActivity.myPrefs != null){
							SplashActivity.myPrefs.edit().putString("emailId", "").commit();
							SplashActivity.myPrefs.edit().putString("tokenId", "").commit();
							SplashActivity.myPrefs.edit().putString("password", "").commit();
							// The in-memory user is reset only when a timer list exists.
							if(UserInfo.getInstance().getArrTimerInfo() != null){
								UserInfo.getInstance().getArrTimerInfo().clear();
								UserInfo.setUserInfo(null);
							}
							CopyZoneAdapter.recycleBitmapCache();
							CopyZoneAdapter.bitmapCache.clear();
						}
						mHandler.sendEmptyMessage(2);
					};
				}.start();	
			}
		});

		btnChangeCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through message 0 so the user confirms before the country picker appears.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		
		previousSelectedCountryId = UserInfo.getInstance().getCountryId();
		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		//1 -> USA
		//2 -> Canada
		arrLstCountries.add("USA"); // Id 1
		arrLstCountries.add("Canada"); //Id 2
		System.out.println("Selected Country Id  = " + UserInfo.getInstance().getCountryId());
		countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrLstCountries);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountry.setAdapter(countryAdapter);
		spCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a network the spinner is set back to the saved country by message 3 and
				// no reset is attempted.
				if(Developer.getInstance().isNetworkConnected(Settings.this)){
					// Only a real change triggers a reset: USA only when the previous id was 2,
					// and Canada when it was 1 or unset (0); for example, previous 1 with USA
					// picked does nothing.
					if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("USA") && previousSelectedCountryId == 2){
						resetTimers(1);
					}else if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Canada") && (previousSelectedCountryId == 0 || previousSelectedCountryId == 1) ){
						resetTimers(2);
					}
				}else{
					mHandler.sendEmptyMessage(3);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}
	
	/**
	 * Asks the server to reset timers for the new country on a background thread; on success the
	 * new id is saved and the timer screen replaces this one, otherwise message 1 restores the
	 * spinner and shows an error.
	 */
	private void resetTimers(final int countryId){
		
		new Thread(){
			boolean responseResetTimers = false;
			@Override
			public void run() {
				try{
					DCLSprinklerTimesService dclSprinklerService =  new DCLSprinklerTimesService();
					responseResetTimers = dclSprinklerService.ResetTimers(UserInfo.getInstance().getTokenId(), countryId);
					if(responseResetTimers){
						System.out.println("Country id = "+countryId);
						UserInfo.getInstance().setCountryId(countryId);
						// Saved both in memory and in preferences so the new country survives a
						// restart.
						myPrefs.edit().putInt("countryId", countryId).commit();
						startActivity(new Intent(Settings.this, TimerScreen.class));
						finish();
						sendBroadcast(new Intent("reset_timer_action"));
					}else{
						mHandler.sendEmptyMessage(1);
					}
					System.out.println("Response Reset Timers = "+responseResetTimers);
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	/**
	 * Runs UI work on the main thread for each message code: 0 asks to confirm a country change, 1
	 * and 3 undo a failed or offline country pick, 2 finishes logout, 4 relabels the screen, 7, 9
	 * and 10 hide or show the progress dialog, 11 shows a server error text and 13 a timeout.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AlertDialog.Builder diaBuilder1 = new AlertDialog.Builder(Settings.this);
				diaBuilder1.setCancelable(false);
				diaBuilder1.setTitle("Sprinkler Times");
				diaBuilder1.setMessage(R.string.changing_country_message);
				diaBuilder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picker opens on the current country: id 2 maps to position 1
						// (Canada) and every other id to position 0.
						rlMyCountry.setVisibility(View.VISIBLE);
						if(UserInfo.getInstance().getCountryId() == 2){
							spCountry.setSelection(1);
						}else{
							spCountry.setSelection(0);
						}
					}
				});
				diaBuilder1.setNegativeButton(R.string.cancel, null);
				diaBuilder1.show();
				break;
			case 1:
				// Spinner position 1 is Canada (id 2); any other id, also the unset 0, goes to 0
				// (USA).
				spCountry.setSelection(UserInfo.getInstance().getCountryId() == 2 ? 1 : 0);
				ShowMessage.getInstance().showMessage(R.string.difficulty_message, Settings.this);
				break;
			case 2:
				// Twitter sign-out runs only when the account manager, the client and an access
				// token are all present.
				if(TwitterAccountAuthorizationActivity.userAccountManager != null && TwitterAccountAuthorizationActivity.twitter != null && TwitterAccountAuthorizationActivity.userAccountManager.getAccessToken() != null){
					TwitterAccountAuthorizationActivity.twitter.signOut(TwitterAccountAuthorizationActivity.userAccountManager);
				}
				// Facebook logout and clearing the stored session run only for a valid session
				// that has a token.
				if(null != FacebookConnectActivity.mFacebook && FacebookConnectActivity.mFacebook.isSessionValid() && FacebookConnectActivity.mFacebook.getAccessToken() != null){
					try {
						FacebookConnectActivity.mFacebook.logout(getApplicationContext());
						SessionStore.clear(getApplicationContext());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(Settings.this);
				
				diaBuilder.setCancelable(false);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.logout_message);
				diaBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens login, closes this screen and broadcasts logout again so the other
						// screens close too.
						startActivity(new Intent(Settings.this, LoginActivity.class));
						finish();
						sendBroadcast(new Intent("logout_action"));
						dialog.dismiss();
					}
				});
				// The logging-out progress dialog is closed before the confirmation dialog is
				// shown.
				pDialog.dismiss();
				
				diaBuilder.show();
				break;
				
			case 3:
				spCountry.setSelection(UserInfo.getInstance().getCountryId() == 2 ? 1 : 0);
				ShowMessage.getInstance().showMessage(R.string.network_message, Settings.this);
				break;
			case 4:
				// Reapplies every label from resources so the text follows the locale just set by
				// updateLanguage.
				tvHeaderTitle.setText(R.string.settings);
				tvSelectLanguage.setText(R.string.select_language);
				marquee.setMarqueeText(R.string.marqueeTextSettingsScreen);
				btnUserSettings.setText(R.string.user_settings);
				btnLogout.setText(R.string.logout);
				btnChangeCountry.setText(R.string.select_different_country);
				imgBtnBack.setText(R.string.back);
				tvNote.setText(R.string.note_to_change_country);
				tvMyCountry.setText(R.string.my_country);
				break;
				
			case 7:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 9:
				ShowMessage.getInstance().showPDialog(Settings.this, R.string.processing, null);
				break;
			case 10:   
				ShowMessage.getInstance().hidePDialog();
				break;
			case 11:
				ShowMessage.getInstance().showMessageString((String)msg.obj, Settings.this);
				
				break;
			case 13:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, Settings.this);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Applies the locale, records the language in UserInfo as "Spanish" for es_ES and "English"
	 * for anything else, then relabels the screen through message 4.
	 */
	private void updateLanguage(String languageToLoad){
		Developer.getInstance().updateLanguage(this, languageToLoad);
		if(languageToLoad.equalsIgnoreCase("es_ES")){
			UserInfo.getInstance().setLanguageSelected("Spanish");
		}else{
			UserInfo.getInstance().setLanguageSelected("English");
		}
		mHandler.sendEmptyMessage(4);
	}
	
	/**
	 * Sends the language choice to the server on a background thread when online, with the
	 * progress dialog shown through messages 9 and 10.
	 */
	private void updateUser(){
		if(Developer.getInstance().isNetworkConnected(this)){
			final UserOE user = new UserOE();
			user.setUserToken(UserInfo.getInstance().getTokenId());
			if(spLanguage.getSelectedItemPosition() == 0){
				System.out.println("English is selected");
				user.setLanguageSelected("English");
			}else{
				// The server receives "Spanish (Mexico)", while UserInfo keeps the label
				// "Spanish".
				user.setLanguageSelected("Spanish (Mexico)");
				System.out.println("Spanish is selected");
			}
			
			user.setEmail(UserInfo.getInstance().getEmailId());
			user.setId(userId);
			// These fixed values are sent with every language update.
			user.setIsActive(0);
			user.setRoleID(2);
			user.setTermID(0);
			user.setWhereDidYouHearAboutUs("1");
			user.setWhatIsYourGender("1");
			user.setThirdQuestion("1");
			mHandler.sendEmptyMessage(9);
			new Thread(){
				public void run() {
					try{
						DCLSprinklerTimesService dclSprinklerService =  new DCLSprinklerTimesService();
						response = dclSprinklerService.UpdateUsers(UserInfo.getInstance().getTokenId(),user);
						
						Log.v("Sprinkler Times", "User Update Response "+response);
						
						// A null response only hides the dialog; a response with no error prefix
						// shows nothing more than the message 10 below.
						if(response == null){
							mHandler.sendEmptyMessage(7);
						}else if(response.startsWith("#@error")){
							Message msg = new Message();
							// Drops eight characters, the seven-character "#@error" prefix plus
							// one separator: "#@error:Bad token" shows "Bad token".
							msg.obj = response.substring(8);
							msg.what = 11;
							mHandler.sendMessage(msg);	
						}
					}catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(13);
					}
					// Sent on every path, so the progress dialog is hidden even after an
					// exception.
					mHandler.sendEmptyMessage(10);
				}
			}.start();
			
		}else{
			mHandler.sendEmptyMessage(12);
		}
	}
}
