/*
 * Runs the welcome screen where the user picks English or Spanish, opens the help, video, settings
 * or share screens, and moves on with Next or Skip. On each resume it loads the stored user from
 * the web service on a worker thread and applies that user's language to the spinner. It also
 * fetches a country id when UserInfo has none. Worker threads post numbered messages to mHandler
 * so that dialogs, text refreshes and screen changes run on the main thread. Next and Skip both
 * send the chosen language back through updateUser and open TimerScreen when the reply is null. At
 * creation the screen also copies the soil, plant, sprinkler and sun-shade lookup arrays into the
 * shared UserInfo singleton.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.UserOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.model.ZoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The token, email, language and country id are kept in the UserInfo singleton rather than in
 * fields here, so other code reads them from there.
 */
public class WelcomeActivity extends Activity {

    private ImageButton imgBtnPlayVideo;

    private Button btnSkip, imgBtnNext;

    private ImageButton imgBtnSettings, imgBtnShareAndFeedback, imgBtnHelp;

    private Spinner spLanguage;

    private ArrayAdapter<String> languageAdapter;

    private ArrayList<String> arrLstLanguages;

    private TextView tvHeaderTitle, tvSelectLanguage;

    private MarqueeViewSingle marquee;

    private ArrayList<TimerInfo> arrTimerInfo = new ArrayList<TimerInfo>();

    private ArrayList<ZoneInfo> arrZoneInfo = new ArrayList<ZoneInfo>();

    private TimerInfo timerInfo;

    private ZoneInfo zoneInfo;

    /**
     * Finishes this screen when a "logout_action" broadcast arrives. It is registered in onCreate
     * and unregistered in onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver receiver;

    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and every case below runs there. Codes not listed fall out of the switch and are ignored.
     */
    Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 10: // hide progress dialog
		ShowMessage.getInstance().hidePDialog();
		break;
	    case 9: // show progress dialog
		// The dialog stays up until code 10, 13 or 7 hides it.
		ShowMessage.getInstance().showPDialog(WelcomeActivity.this, R.string.processing, null);
		break;

	    case 4: // refresh texts after a language change
		refreshUI();
		break;
	    case 11: // show server error text
		// msg.obj must hold the error text as a String; updateUser builds it from the server
		// reply.
		ShowMessage.getInstance().showMessageString((String) msg.obj, WelcomeActivity.this);
		break;

	    case 13: // connection time out
		ShowMessage.getInstance().hidePDialog();
		ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, WelcomeActivity.this);
		break;

	    // When the position actually changes, the spinner's listener runs, calls updateLanguage
	    // again and so posts code 4.
	    case 1: // select Spanish in the spinner
		spLanguage.setSelection(1);
		break;

	    case 0: // select English in the spinner
		spLanguage.setSelection(0);
		break;

	    case 2: // no network, close the screen
		// The dialog cannot be cancelled, so Ok, which finishes the activity, is the only way out.
		// onResume posts this code when there is no connection.
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(WelcomeActivity.this);
		diaBuilder.setTitle("Sprinkler Times");
		diaBuilder.setMessage(R.string.network_message);
		diaBuilder.setCancelable(false);
		diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			WelcomeActivity.this.finish();
		    }
		});
		diaBuilder.show();
		break;
	    case 3: // user info could not be loaded, close the screen
		// getUserInfo posts this code whenever GetUser throws, including when it returns an empty
		// or null result, because get(0) then fails.
		AlertDialog.Builder diaBuilder1 = new AlertDialog.Builder(WelcomeActivity.this);
		diaBuilder1.setTitle("Sprinkler Times");
		diaBuilder1.setMessage(R.string.difficulty_message);
		diaBuilder1.setCancelable(false);
		diaBuilder1.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			WelcomeActivity.this.finish();
		    }
		});
		diaBuilder1.show();
		break;
	    case 7: // user updated, go on to the timers
		ShowMessage.getInstance().hidePDialog();
		// Reached only when UpdateUsers returned null.
		startActivity(new Intent(WelcomeActivity.this, TimerScreen.class));
		break;
	    case 12: // no network on Next or Skip
		// Unlike code 2, this leaves the screen open so the user can tap again.
		ShowMessage.getInstance().showMessage(R.string.network_message, WelcomeActivity.this);
		break;
	    }
	}
    };

    private UserInfo userInfo;

    /**
     * Read from the stored preferences in onCreate and copied into UserInfo; both stay null when
     * there are no preferences.
     */
    private String emailId, tokenId;

    /**
     * Written by the country-id worker thread in onResume and read only inside that thread.
     */
    private String responseCountryId;

    /**
     * Turns an object into bytes with Java serialization. On any failure, such as an object that
     * is not Serializable, it logs the error and returns null instead of throwing.
     */
    public static byte[] serializeObject(Object o) {
	byte[] buf = null;
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    ObjectOutput out = new ObjectOutputStream(bos);
	    out.writeObject(o);
	    // Closing flushes the object stream's buffered data into bos, so toByteArray must come
	    // after it to get the complete bytes.
	    out.close();
	    buf = bos.toByteArray();
	} catch (Exception ioe) {
	    Log.e("serializeObject", "error", ioe);
	}
	return buf;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with registerReceiver in onCreate; unregistering a receiver that was never registered
	// throws IllegalArgumentException.
	unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	// Must come before setContentView, because requesting a window feature after the content is
	// set throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.welcome);

	SplashActivity.from = 1;

	receiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
		finish();
	    }
	};
	IntentFilter filter = new IntentFilter("logout_action");
	registerReceiver(receiver, filter);

	imgBtnPlayVideo = (ImageButton) findViewById(R.id.imgBtnPlay);
	tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

	btnSkip = (Button) findViewById(R.id.btnSkip);

	imgBtnNext = (Button) findViewById(R.id.imgBtnHeaderRight);

	imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
	imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
	spLanguage = (Spinner) findViewById(R.id.spLanguage);
	tvSelectLanguage = (TextView) findViewById(R.id.tvSelectLanguage);
	marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
	marquee.setMarqueeText(R.string.marqueeTextWelcomeScreen);
	marquee.startMarquee();
	// Position 0 is English and position 1 is Spanish. updateUser and handler codes 0 and 1 rely
	// on this order.
	arrLstLanguages = new ArrayList<String>();

	arrLstLanguages.add("English");
	arrLstLanguages.add("Spanish");

	languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrLstLanguages);

	languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spLanguage.setAdapter(languageAdapter);
	spLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Compares the label rather than the position, so any label other than "Spanish" selects
		// the en_US locale.
		if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("Spanish")) {
		    System.out.println("Set Spanish");
		    updateLanguage("es_ES");

		} else {
		    System.out.println("Set English");
		    updateLanguage("en_US");

		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});

	imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
	// Chooses the help video link and the local help page by the language stored in UserInfo and
	// passes them to HelpAndVideo as the "videoUrl" and "webUrl" extras.
	imgBtnHelp.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		System.out.println("Language Selected = " + UserInfo.getInstance().getLanguageSelected());
		Intent helpIntent = new Intent(WelcomeActivity.this, HelpAndVideo.class);
		if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {
		    helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=Oi-lPo1MCGY&feature=youtu.be");
		    helpIntent.putExtra("webUrl", "sp_Welcome.htm");

		} else {
		    helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=J4ccv2q6C5Q");
		    helpIntent.putExtra("webUrl", "Welcome.htm");

		}
		startActivity(helpIntent);

	    }
	});
	// When myPrefs is null, UserInfo keeps whatever it already held. A missing key yields an empty
	// string, not null.
	if (SplashActivity.myPrefs != null) {
	    emailId = SplashActivity.myPrefs.getString("emailId", "");
	    tokenId = SplashActivity.myPrefs.getString("tokenId", "");

	    UserInfo.getInstance().setEmailId(emailId);
	    UserInfo.getInstance().setTokenId(tokenId);

	}

	try {
	    // Reads the token UserInfo now holds, the stored one loaded just above.
	    String token = UserInfo.getInstance().getTokenId();
	    if (token != null) {
		// Takes the first "|"-separated part of the token, then the piece after its first "-". For
		// example "a-b|c" gives "b". If that part has no "-", index 1 throws, the exception is
		// printed, and the user name stays unchanged.
		String userName = token.split("\\|")[0].split("-")[1];
		UserInfo.getInstance().setUserName(userName);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	videoUrl = "http://203.0.113.40/media/ad2.mp4";

	imgBtnPlayVideo.setOnClickListener(new OnClickListener() {
	    public void onClick(View view) {
		// Opens the video with a VIEW intent only when a connection exists; otherwise it shows a
		// message and stays on this screen.
		if (Developer.getInstance().isNetworkConnected(getApplicationContext())) {

		    if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")) {

			startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.youtube.com/watch?v=Oi-lPo1MCGY&feature=youtu.be")));

		    } else {
			startActivity(new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.youtube.com/watch?v=J4ccv2q6C5Q")));
		    }

		} else {
		    ShowMessage.getInstance().showMessage(R.string.internet_connection_required_message,
			    WelcomeActivity.this);
		}
	    }
	});
	imgBtnSettings.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		startActivity(new Intent(WelcomeActivity.this, Settings.class));

	    }
	});

	imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		startActivity(new Intent(WelcomeActivity.this, ShareAndFeedback.class));

	    }
	});

	// Next and Skip do the same thing, each sending the spinner's language through updateUser.
	imgBtnNext.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		updateUser();

	    }
	});

	btnSkip.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View view) {

		updateUser();

	    }
	});

	// This is the same object that UserInfo.getInstance() returns everywhere else in this class.
	userInfo = UserInfo.getInstance();

	if (SplashActivity.myPrefs != null) {
	    userInfo.setTokenId(SplashActivity.myPrefs.getString("tokenId", ""));
	}

	// Field initializers run when the activity is constructed, so the arrays declared below are
	// already filled here, even though they appear later in the class.
	UserInfo.getInstance().setPlantImages(plantImages);
	UserInfo.getInstance().setSoilImages(soilImages);
	UserInfo.getInstance().setSprinklerImages(sprinklerImages);
	UserInfo.getInstance().setSunShadeImages(sunShadeImages);

	UserInfo.getInstance().setPlantTypes(plantTypes);
	UserInfo.getInstance().setSoilTypes(soilTypes);
	UserInfo.getInstance().setSprinklerTypes(sprinklerTypes);
	UserInfo.getInstance().setSunShadeTypes(sunShadeTypes);

	UserInfo.getInstance().setPlantDescription(plantDescription);
	UserInfo.getInstance().setSoilDescription(soilDescription);
	UserInfo.getInstance().setSprinklerDescription(sprinklerDescription);
	UserInfo.getInstance().setSunShadeDescription(sunShadeDescription);

	UserInfo.getInstance().setSoilTypeResIds(soilTypeResIds);
	UserInfo.getInstance().setPlantTypeResIds(plantTypeResIds);
	UserInfo.getInstance().setSprinklerTypeResIds(sprinklerTypeResIds);
	UserInfo.getInstance().setSunShadeTypeResIds(sunShadeTypeResIds);

	UserInfo.getInstance().setSoilDescriptionResIds(soilDescriptionResIds);
	UserInfo.getInstance().setPlantDescriptionResIds(plantDescriptionResIds);
	UserInfo.getInstance().setSprinklerDescriptionResIds(sprinklerDescriptionResIds);
	UserInfo.getInstance().setSunShadeDescriptionResIds(sunShadeDescriptionResIds);

    }

    /**
     * Each family of arrays is read by the same index: the *Types, *TypeResIds, *Images,
     * *Description and *DescriptionResIds arrays of one family must keep the same length and order.
     */
    private int[] soilTypeResIds = { R.string.select, R.string.sand, R.string.loam, R.string.clay };

    /**
     * Index 0 is the "Select" placeholder shown before a choice is made. The matching image entry
     * is 0, which is not a valid resource id, so the placeholder has no picture.
     */
    private String[] soilTypes = { "Select    >", "Sand", "Loam", "Clay" };

    private int[] soilImages = { 0, R.drawable.soil3, R.drawable.soil2, R.drawable.soil1 };

    private int[] soilDescriptionResIds = { R.string.select, R.string.sand_description, R.string.loam_description,
	    R.string.clay_description };

    private String[] soilDescription = {
	    "Select    >",
	    "Loose soil with coarse texture",
	    "A mixture of sand and clay (select Loam if you are unsure)",
	    "Hard sticky soil with smooth texture" };

    private int[] plantTypeResIds = { R.string.select, R.string.grass_normal_water, R.string.grass_less_water,
	    R.string.shrubs_and_trees, R.string.shrubs_drought_tolerant, R.string.annual_flowers, R.string.newly_planted };

    private String[] plantTypes = { "Select    >", "Grass: Normal Water", "Grass: Less Water", "Shrubs and Trees",
	    "Shrubs: Drought Tolerant", "Annual Flowers", "Newly Planted" };

    private int[] plantImages = { 0, R.drawable.plant3, R.drawable.plant2, R.drawable.plant5, R.drawable.plant6,
	    R.drawable.plant1, R.drawable.plant4 };

    private int[] plantDescriptionResIds = {
	    R.string.select,
	    R.string.grass_normal_water_description,
	    R.string.grass_less_water_description,
	    R.string.shrubs_and_trees_description,
	    R.string.shrubs_drought_tolerant_description,
	    R.string.annual_flowers_description,
	    R.string.newly_planted_description, };

    private String[] plantDescription = {
	    "Select    >",
	    "Common in Northern areas; Fine and upright, like Blue Grass; Referred to as Cool Season Grass",
	    "Common in Southern areas; Coarse, hard and grows horizontal, like Bermuda; Referred to as Warm Season Grass",
	    "Shrubs and trees that do well in your area but are not native and need irrigation regularly",
	    "Shrubs and trees that are native or native-like to your area that need little supplemental water",
	    "Seasonal flowers that need to be replanted annually",
	    "Grass, shrubs and trees that have been planted within three months" };

    private int[] sprinklerTypeResIds = { R.string.select, R.string.sprays, R.string.multi_stream, R.string.rotors,
	    R.string.bubblers, R.string.drip };

    private String[] sprinklerTypes = { "Select    >", "Sprays", "Multi-Stream", "Rotors", "Bubblers", "Drip" };

    private int[] sprinklerImages = { 0, R.drawable.sprinkler5, R.drawable.sprinkler3, R.drawable.sprinkler4,
	    R.drawable.sprinkler1, R.drawable.sprinkler2 };

    private int[] sprinklerDescriptionResIds = { R.string.select, R.string.sprays_description,
	    R.string.multi_stream_description, R.string.rotors_description, R.string.bubblers_description,
	    R.string.drip_description };

    private String[] sprinklerDescription = {
	    "Select    >",
	    "Spray sprinklers distribute water in a fan shape pattern",
	    "Multi-Stream Rotors distribute water in multiple, rotating streams",
	    "Rotor sprinklers shoot water in a single, rotating stream",
	    "Bubblers distribute water in a small, umbrella shaped pattern at the base of a plant",
	    "Drip emitters, connected to flexible tubing, distribute water slowly through small holes at the base of the plant" };

    private int[] sunShadeTypeResIds = { R.string.select, R.string.full_sun, R.string.partial_shade, R.string.full_shade };

    private String[] sunShadeTypes = { "Select    >", "Full Sun", "Partial Shade", "Full Shade" };

    private int[] sunShadeImages = { 0, R.drawable.sun3, R.drawable.sun1, R.drawable.sun2 };

    private int[] sunShadeDescriptionResIds = { R.string.select, R.string.full_sun_description,
	    R.string.partial_shade_description, R.string.full_shade_description };

    private String[] sunShadeDescription = {
	    "Select    >",
	    "Select Full Sun if any part of the zone is in the sun all day",
	    "Select Partial Shade if the entire zone has some shade throughout the day",
	    "Select Full Shade if the entire zone is in the shade the entire day" };

    /**
     * Set by getUserInfo's worker thread. Until a GetUser call succeeds, both hold 0, and
     * updateUser sends that 0 as the user id.
     */
    private int userId, countryId;

    private String videoUrl;

    @Override
    protected void onResume() {
	// Without a connection, code 2 shows a dialog that closes the screen. The country-id check
	// below still runs.
	if (Developer.getInstance().isNetworkConnected(this))
	    getUserInfo();
	else mHandler.sendEmptyMessage(2);

	// This thread runs alongside getUserInfo's thread, and both write the country id to UserInfo,
	// so the last write is the one that stays.
	if (UserInfo.getInstance().getCountryId() == 0) {
	    if (Developer.getInstance().isNetworkConnected(this))
		new Thread() {
		    public void run() {
			try {
			    responseCountryId = new DCLSprinklerTimesService().GetCountryID(UserInfo.getInstance().getTokenId());

			    // A null or blank reply leaves the country id at 0. A non-numeric reply makes
			    // parseInt throw, and the exception is caught and only printed.
			    if (responseCountryId != null && responseCountryId.trim().length() > 0) {
				System.out.println("Country Id fetched from GetcountryId= " + Integer.parseInt(responseCountryId));
				UserInfo.getInstance().setCountryId(Integer.parseInt(responseCountryId));
			    }
			} catch (Exception e) {

			    e.printStackTrace();

			}
		    }
		}.start();
	    else ShowMessage.getInstance().showMessage(R.string.network_message, this);
	}

	super.onResume();
    }

    /**
     * The UpdateUsers reply, written on updateUser's worker thread.
     */
    private String response;

    /**
     * Calls GetUser with the stored token on a worker thread. It copies the first user's id and
     * country id, then maps that user's language to a locale and a spinner position through
     * handler codes 0 and 1.
     */
    private void getUserInfo() {
	new Thread() {

	    private Vector<UserOE> responseGetUserInfo;

	    public void run() {
		try {
		    System.out.println("Get user info");

		    responseGetUserInfo = new DCLSprinklerTimesService().GetUser(UserInfo.getInstance()
			    .getTokenId());
		    // Only the first entry of the returned vector is used.
		    userId = responseGetUserInfo.get(0).getId();
		    countryId = responseGetUserInfo.get(0).getCountryID();
		    System.out.println("Country Id fetched from GetUser = " + countryId);
		    UserInfo.getInstance().setCountryId(countryId);
		    System.out.println("Response User Info = " + responseGetUserInfo.get(0).getLanguageSelected());
		    // A null or blank language leaves the current language and spinner alone. "Spanish
		    // (Mexico)" maps to Spanish, and any other value maps to English.
		    if (responseGetUserInfo.get(0).getLanguageSelected() != null
			    && responseGetUserInfo.get(0).getLanguageSelected().trim().length() > 0) {
			if (responseGetUserInfo.get(0).getLanguageSelected().equalsIgnoreCase("Spanish (Mexico)")) {
			    UserInfo.getInstance().setLanguageSelected("Spanish");
			    updateLanguage("es_ES");
			    mHandler.sendEmptyMessage(1);
			} else {
			    UserInfo.getInstance().setLanguageSelected("English");
			    updateLanguage("en_US");
			    mHandler.sendEmptyMessage(0);
			}

		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    mHandler.sendEmptyMessage(3);
		}
	    }
	}.start();
    }

    /**
     * Applies the locale through Developer, stores the matching language name in UserInfo, and
     * asks the handler to redraw the texts. It is called both from the spinner listener and from
     * getUserInfo's worker thread.
     */
    private void updateLanguage(String languageToLoad) {

	Developer.getInstance().updateLanguage(this, languageToLoad);
	if (languageToLoad.equalsIgnoreCase("es_ES")) UserInfo.getInstance().setLanguageSelected("Spanish");
	else UserInfo.getInstance().setLanguageSelected("English");
	// Posting the message instead of calling refreshUI directly means the views are reloaded on
	// the main thread, even when this method runs on a worker thread.
	mHandler.sendEmptyMessage(4);
    }

    /**
     * Builds a UserOE from the stored token, email and userId plus the spinner's language, then
     * sends it with UpdateUsers on a worker thread. The progress dialog is shown before the thread
     * starts. With no connection it only posts code 12.
     */
    private void updateUser() {
	if (Developer.getInstance().isNetworkConnected(this)) {
	    final UserOE user = new UserOE();
	    user.setUserToken(UserInfo.getInstance().getTokenId());

	    // Position 0 means English. Any other position sends "Spanish (Mexico)", the same label
	    // that getUserInfo maps back to Spanish.
	    if (spLanguage.getSelectedItemPosition() == 0) {
		System.out.println("English is selected");

		user.setLanguageSelected("English");
	    } else {
		user.setLanguageSelected("Spanish (Mexico)");
		System.out.println("Spanish is selected");
	    }
	    user.setEmail(UserInfo.getInstance().getEmailId());
	    user.setId(userId);
	    // These fixed values are sent on every update, whatever the screen shows.
	    user.setIsActive(0);
	    user.setRoleID(2);
	    user.setTermID(0);
	    user.setWhereDidYouHearAboutUs("1");
	    user.setWhatIsYourGender("1");
	    user.setThirdQuestion("1");

	    mHandler.sendEmptyMessage(9);
	    new Thread() {
		public void run() {

		    try {
			Log.v("Sprinkler Times", "Update user");
			response = new DCLSprinklerTimesService().UpdateUsers(UserInfo.getInstance().getTokenId(),
				user);
			Log.v("Sprinkler Times", "User Update Response " + response);
			// Only a null reply moves on to TimerScreen. A reply starting with "#@error" is shown
			// as an error. Any other reply just hides the dialog and leaves the user on this
			// screen.
			if (response == null) mHandler.sendEmptyMessage(7);
			else if (response.startsWith("#@error")) {
			    Message msg = new Message();
			    // Drops the first eight characters, which are the seven-character prefix plus the
			    // character after it. For example, "#@error:Bad token" shows "Bad token".
			    msg.obj = response.substring(8);
			    msg.what = 11;
			    mHandler.sendMessage(msg);
			}
		    } catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether a network failure or anything else thrown during the call, is
			// reported to the user as a connection time-out.
			mHandler.sendEmptyMessage(13);
		    }
		    // Sent after every outcome, including the error and time-out paths, so the progress
		    // dialog is always hidden at the end.
		    mHandler.sendEmptyMessage(10);
		};
	    }.start();
	} else mHandler.sendEmptyMessage(12);

    }

    /**
     * Reloads each visible text and button image from resources so they appear in the language
     * that updateLanguage just set. In this class it runs only through handler code 4.
     */
    private void refreshUI() {
	tvHeaderTitle.setText(R.string.welcome);
	imgBtnNext.setText(R.string.nextWithThreeSpaces);

	tvSelectLanguage.setText(R.string.select_language);
	// The marquee text is a resource id, so setting it again picks up the new locale's string.
	marquee.setMarqueeText(R.string.marqueeTextWelcomeScreen);

	btnSkip.setBackgroundResource(R.drawable.skip_focused);
	btnSkip.setBackgroundResource(R.drawable.skip_button);

	imgBtnSettings.setImageResource(R.drawable.settings_unselected);
	imgBtnSettings.setImageResource(R.drawable.settings_button);

	imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
	imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);

	imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
	imgBtnHelp.setImageResource(R.drawable.help_and_video_button);

    }
}
