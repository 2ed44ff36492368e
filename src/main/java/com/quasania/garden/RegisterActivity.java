/*
 * Registers a new account and then buys one timer through in-app billing. The Register button
 * checks the form and posts a new user to DCLSprinklerTimesService on a background thread. A token
 * response is stored in UserInfo and shared preferences, then a purchase of mSku is requested.
 * When PurchaseTimerPurchaseObserver reports PURCHASED, addTimer asks the service for a timer and
 * shows a success dialog that leads to WelcomeActivity. Background threads and billing callbacks
 * never touch views directly; they post integer codes to mHandler, which does the UI work. The
 * observer is registered with ResponseHandler in onCreate and onResume and unregistered in
 * onPause.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bill.sprinkler.BillingService;
import com.bill.sprinkler.BillingService.RequestPurchase;
import com.bill.sprinkler.BillingService.RestoreTransactions;
import com.bill.sprinkler.Consts;
import com.bill.sprinkler.Consts.PurchaseState;
import com.bill.sprinkler.Consts.ResponseCode;
import com.bill.sprinkler.PurchaseObserver;
import com.bill.sprinkler.ResponseHandler;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.communication.UserOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.push.PushEndpoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	/**
	 * Set to the running instance in onCreate.
	 */
	public static Context registerContext;
	private CheckBox cb1, cb2;
	private ImageButton imgBtnRegister, imgBtnCancel;
	private EditText etName, etEmail, etPassword, etRetypePassword;
	/**
	 * Read from the edit texts on each Register tap; the registration thread later reads email and
	 * password from these fields.
	 */
	private String name, email, password, retypePassword;
	private Spinner spHearAboutUs, spGender, spUserType;
	private ArrayAdapter<String> aboutAdapter, genderAdapter, userTypeAdapter;
	private InputMethodManager imm;

	/**
	 * Spinner positions; 0 is the "Select" placeholder, so 0 means the question was not answered.
	 */
	private int surveyAnswer1, surveyAnswer2, surveyAnswer3;
	private MarqueeViewSingle marquee;
	/**
	 * Written by the registration thread and shown by handler code 11; holds the token on success,
	 * or the error text after its prefix is removed.
	 */
	String response;

	private TextView tvTermsAndPolicies;
	/**
	 * Position 0 ("Select") is a placeholder that validation rejects, and the same holds for
	 * genderOptions and userTypeOptions.
	 */
	private static final String[] hearAboutUsOptions = { "Select",
			"Radio (Sports Talk)", "Radio (News Talk)",
			"Radio (Home & Garden Show)", "Pandora Internet Radio",
			"Streaming Online Radio",
			"Banner on home and garden website (Sunset, Southern Living, BH&G)",
			"Banner at sports radio station website",
			"Banner at news radio station website",
			"Search Engine (Google, Yahoo, Bing, etc.)",
			"AppStore or Android Market Search",
			"App Review",
			"Magazine editorial review (Print or Online)",
			"Website editorial review",
			"Television editorial review ",
			"Social Media (Twitter, Facebook, LinkedIn etc.)",
			"Email from a friend",
			"Word-of-mouth from a friend",
			"Landscaper/Gardener recommendation",
			"Property Manager  recommendation",
			"Website: GardenTimer.example",
			"Email from Sprinkler Times", "Trade Show", "YouTube video",
			"Other" };

	private static final String[] genderOptions = { "Select", "Male", "Female",
			"Decline to answer" };
	private static final String[] userTypeOptions = { "Select",
			"Single Family Homeowner/Renter ", "Landscape Professional",
			"Multi Family HOA Manager", "Apartments Manager",
			"Commercial Property Manager", "Educational Campus Manager",
			"Facility Manager", "Other" };
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Codes 0–6, 8 and 12 show
	 * validation messages. Codes 9 and 13 show progress dialogs and 10 hides them. Code 11 shows a
	 * server error and 15 a timeout. Code 7 starts the purchase, 14 reports success, and 16
	 * returns to WelcomeActivity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				ShowMessage.getInstance().showMessage(R.string.enter_email,
						RegisterActivity.this);
			}
				break;
			case 1: {
				ShowMessage.getInstance().showMessage(R.string.enter_password,
						RegisterActivity.this);
			}
				break;
			case 2: {
				ShowMessage.getInstance().showMessage(
						R.string.network_message,
						RegisterActivity.this);
			}
				break;
			case 3: {
				ShowMessage.getInstance().showMessage(
						R.string.accept_terms_and_conditions_message,
						RegisterActivity.this);
			}
				break;
			case 4: {
				ShowMessage.getInstance().showMessage(R.string.enter_name,
						RegisterActivity.this);
			}
				break;
			case 5: {
				ShowMessage.getInstance().showMessage(
						R.string.retype_password, RegisterActivity.this);
			}
				break;
			case 6: {
				ShowMessage.getInstance().showMessage(
						R.string.retype_password_not_match,
						RegisterActivity.this);
			}
				break;
			case 7: {
				// getString is called on myPrefs without a null check, which relies on onCreate
				// having set it.
				if (SplashActivity.myPrefs.getString("registrationId", null) == null)
					PushEndpoint.register(RegisterActivity.this,
							"info@garden-timer.example");
				// Code 13 is queued, so its purchasing dialog appears only after this case and the
				// pending code 10 have each hidden the progress dialog, and it stays up during the
				// purchase.
				mHandler.sendEmptyMessage(13);
				Log.d(TAG, "buying: " + "Timer" + " sku: " + mSku);
				// A false return means the purchase request could not be sent.
				if (!mBillingService.requestPurchase(mSku, "")) {
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
				ShowMessage.getInstance().hidePDialog();
			}
				break;
			case 8: {
				ShowMessage.getInstance().showMessage(
						R.string.enter_password_with_limits,
						RegisterActivity.this);
			}
				break;
			case 9:
				ShowMessage.getInstance().showPDialog(RegisterActivity.this, R.string.registration_in_progress, null);
				break;
			case 10:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 11:
				// The error text was stripped of its "#@error" prefix before this code was posted.
				ShowMessage.getInstance().showMessageString(response,
						RegisterActivity.this);
				break;
			case 12:
				ShowMessage.getInstance().showMessage(
						R.string.answer_survey_questions,
						RegisterActivity.this);
				break;
			case 13:
				ShowMessage.getInstance().showPDialog(RegisterActivity.this, R.string.purchasing_timers, null);
				break;
			// Posted by addTimer once the timer list is stored. The dialog cannot be cancelled, so
			// Ok is the only way on.
			case 14:
				ShowMessage.getInstance().hidePDialog();
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(
						RegisterActivity.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.user_registered_successfully);

				diaBuilder.setCancelable(false);
				diaBuilder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startActivity(new Intent(
										RegisterActivity.this,
										WelcomeActivity.class));
								finish();
							}
						});

				// Any exception from show() is printed and otherwise ignored.
				try {
					diaBuilder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 15:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(
						R.string.connection_time_out_message,
						RegisterActivity.this);
				break;
			// Posted when a purchase is cancelled or fails, or when adding the timer throws. There
			// is no break, so it falls into default, which only breaks.
			case 16:
				startActivity(new Intent(RegisterActivity.this,
						WelcomeActivity.class));
				getApplicationContext().sendBroadcast(
						new Intent("logout_action"));
				finish();
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// To remove the title bar
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register);

		registerContext = this;

		SplashActivity.showBillingServiceMessage = 1;

		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);

		imgBtnRegister = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);

		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etRetypePassword = (EditText) findViewById(R.id.etRetypePassword);

		spHearAboutUs = (Spinner) findViewById(R.id.spinner1);
		spGender = (Spinner) findViewById(R.id.spinner2);
		spUserType = (Spinner) findViewById(R.id.spinner3);

		tvTermsAndPolicies = (TextView) findViewById(R.id.tvTermsAndPolicies);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds etName.
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);

		tvTermsAndPolicies.setLinkTextColor(Color.GREEN);
		// Inline links are not clickable; a tap anywhere on the text opens the terms page in
		// HelpAndVideo via the "webUrl" extra.
		tvTermsAndPolicies.setLinksClickable(false);
		tvTermsAndPolicies
				.setText(Html
						.fromHtml("I agree to <u><font color='#00ff00'>Terms of Use</font></u> and <u><font color='#00ff00'>Privacy Policy</font></u>"));
		tvTermsAndPolicies.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(RegisterActivity.this,
						HelpAndVideo.class);
				helpIntent.putExtra("webUrl", "TermsandConditions.htm");
				startActivity(helpIntent);
			}
		});

		// Handler code 7 and the registration thread both read SplashActivity.myPrefs, so it is
		// created here if this screen is reached with it unset.
		if (SplashActivity.myPrefs == null)
			SplashActivity.myPrefs = getSharedPreferences("myPrefs",
					MODE_PRIVATE);
		// In app billing
		mBillingService = new BillingService();
		// The observer is handed mHandler, so billing callbacks can post the same codes the form
		// uses.
		mBillingService.setContext(this);
		observer = new PurchaseTimerPurchaseObserver(mHandler);
		ResponseHandler.register(observer);

		// Each spinner gets its own adapter over one of the static option arrays.
		aboutAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, hearAboutUsOptions);
		aboutAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spHearAboutUs.setAdapter(aboutAdapter);
		spHearAboutUs.setPrompt("Where did you hear about us?");

		genderAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, genderOptions);
		genderAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGender.setAdapter(genderAdapter);
		spGender.setPrompt("What is your gender?");

		userTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, userTypeOptions);
		userTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spUserType.setAdapter(userTypeAdapter);
		spUserType.setPrompt("As a Sprinkler Times user, which one of the following best identifies you?");

		imgBtnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Every failed check posts its own message, so one tap can queue several messages. The
		// combined condition further down repeats all the checks before any network work starts.
		imgBtnRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The first checkbox is checked before the second; if it is unchecked, only its
				// message is shown.
				if (!cb1.isChecked()) {
					ShowMessage.getInstance().showMessage(
							R.string.purchasing_timer_required,
							RegisterActivity.this);
				} else if (!cb2.isChecked()) {
					ShowMessage.getInstance()
							.showMessage(
									R.string.accept_terms_and_conditions_message,
									RegisterActivity.this);
				}

				if (cb1.isChecked() && cb2.isChecked()) {

					email = etEmail.getText().toString();
					password = etPassword.getText().toString();
					name = etName.getText().toString();
					retypePassword = etRetypePassword.getText().toString();

					if (name == null || name.trim().length() < 1) {
						mHandler.sendEmptyMessage(4);
					}
					if (email == null || email.trim().length() < 1) {
						mHandler.sendEmptyMessage(0);
					}
					if (email != null && email.trim().length() > 0) {
						Pattern p = Pattern
								.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
						Matcher m = p.matcher(email);
						// matchFound is a field and is only updated when the email is non-blank. A
						// stale value cannot pass, because the final check also requires a
						// non-blank email.
						matchFound = m.matches();
					}
					if (email != null && email.trim().length() > 0
							&& !matchFound) {
						ShowMessage.getInstance().showMessage(
								R.string.enter_valid_emailid,
								RegisterActivity.this);
					}
					if (password == null || password.trim().length() < 1) {
						mHandler.sendEmptyMessage(1);
					}
					// The length is measured after trimming. For example, "  abc  " trims to 3
					// characters, which is under 6, so code 8 is posted.
					if (password != null && password.trim().length() > 0
							&& password.trim().length() < 6) {
						mHandler.sendEmptyMessage(8);
					}
					if (retypePassword == null
							|| retypePassword.trim().length() < 1) {
						mHandler.sendEmptyMessage(5);
					}
					// This compares the untrimmed texts, so trailing spaces in only one of the two
					// fields count as a mismatch.
					if (!password.equals(retypePassword)) {
						mHandler.sendEmptyMessage(6);
					}
					surveyAnswer1 = spHearAboutUs.getSelectedItemPosition();
					surveyAnswer2 = spGender.getSelectedItemPosition();
					surveyAnswer3 = spUserType.getSelectedItemPosition();

					System.out.println("answer1 = " + surveyAnswer1
							+ "answer2 = " + surveyAnswer2 + "answer3 = "
							+ surveyAnswer3);

					if (surveyAnswer1 == 0 || surveyAnswer2 == 0
							|| surveyAnswer3 == 0) {
						mHandler.sendEmptyMessage(12);
					}
					// Registration proceeds only when all the earlier checks pass together.
					if (name != null && name.trim().length() > 0
							&& password != null && password.trim().length() >= 6
							&& email != null && email.trim().length() > 0
							&& retypePassword != null
							&& retypePassword.trim().length() > 0
							&& password.equals(retypePassword) && matchFound
							&& surveyAnswer1 != 0 && surveyAnswer2 != 0
							&& surveyAnswer3 != 0) {

						// Without a network connection, code 2 is posted and nothing is sent.
						if (Developer.getInstance().isNetworkConnected(
								RegisterActivity.this)) {

							final UserOE user = new UserOE();

							// These are fixed values for every new account; only the name, email,
							// password and survey answers come from the form.
							user.setId(0);
							user.setUserName(name);
							user.setEmail(email);
							user.setPassword(password);
							user.setIsActive(0);
							user.setRoleID(2);
							user.setTermID(0);
							// ArrayAdapter uses the position as the item id, so the ids match the
							// spinner positions. For example, choosing "Female" sends "2".
							user.setWhereDidYouHearAboutUs(spHearAboutUs
									.getSelectedItemId() + "");
							user.setWhatIsYourGender(spGender.getSelectedItemId()
									+ "");
							user.setThirdQuestion(spUserType.getSelectedItemId()
									+ "");
							mHandler.sendEmptyMessage(9);
							// The service call runs off the UI thread, which is why results come
							// back only as handler codes.
							new Thread() {
								public void run() {
									response = null;
									try {
										response = new DCLSprinklerTimesService()
												.RegisterUsers(user);
										Log.v("Sprinkler Times",
												"User Registered Response received");
									} catch (Exception e) {
										// On an exception, response stays null, so neither branch
										// below runs and only codes 15 and 10 are posted.
										e.printStackTrace();
										mHandler.sendEmptyMessage(15);
									}
									// Any non-null response without the error prefix is treated as
									// the session token.
									if (response != null
											&& !response
													.startsWith("#@error")) {
										UserInfo.getInstance().setEmailId(
												email);
										UserInfo.getInstance().setPassword(
												password);
										UserInfo.getInstance().setTokenId(
												response);
										// Each value is committed separately, so email, token and
										// password are written in three commits.
										if (SplashActivity.myPrefs != null) {
											SplashActivity.myPrefs.edit()
													.putString(
															"emailId",
															UserInfo.getInstance()
																	.getEmailId())
													.commit();
											SplashActivity.myPrefs
													.edit()
													.putString(
															"tokenId",
															UserInfo.getInstance()
																	.getTokenId())
													.commit();
											SplashActivity.myPrefs.edit()
													.putString("password",
															password)
													.commit();
										}

										// Starts push registration and the timer purchase on the
										// UI thread.
										mHandler.sendEmptyMessage(7);

									} else if (response != null
											&& response.startsWith("#@error")) {
										// Removes the 7-character "#@error" prefix, leaving only
										// the server's message for code 11.
										response = response.substring(7);
										System.out
												.println("error response = "
														+ response);
										mHandler.sendEmptyMessage(11);
									}
									// Posted on every path, so the registration progress dialog is
									// always hidden.
									mHandler.sendEmptyMessage(10);
								}

							}.start();

						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				} else if (cb1.isChecked()) {
					mHandler.sendEmptyMessage(3);
				}
			}
		});

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);

		marquee.setMarqueeText("Enter your information below and tap \"Purchase\" to proceed.");
		marquee.startMarquee();

		TextView tvTerms = (TextView) findViewById(R.id.tvTermsAndPolicies);

		tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Asks the service for 1 timer with the "Credit Card" label, whatever argument is passed in.
	 * It stores the returned vector and builds TimerInfo entries when the type tables are present.
	 * An exception posts 10 and 16; success posts 14.
	 */
	private void addTimer(int i) {
		new Thread() {
			public void run() {
				super.run();
				try {
					Log.v(TAG, "Adding timer for current user");
					Vector<TimerOE> timers = new DCLSprinklerTimesService()
							.AddTimers(UserInfo.getInstance().getTokenId(), 1,
									"Credit Card");
					UserInfo.getInstance().setVecTimers(timers);

					ArrayList<TimerInfo> timerList = new ArrayList<TimerInfo>();

					// TimerInfo needs the type tables WelcomeActivity loads; a new user has not been there yet
					if (UserInfo.getInstance().getSprinklerTypes() != null)
					for (TimerOE timerOE : timers) {
						Log.v(TAG, "Timer ID " + timerOE.getId() + " "
								+ timerOE.getTimerTitle());
						timerList.add(new TimerInfo(timerOE));
						Log.v(TAG,
								"Timer ID "
										+ timerList.get(timerList.size() - 1)
												.getTimerId()
										+ " "
										+ timerList.get(timerList.size() - 1)
												.getTimerName());
					}

					// Stored even when the loop was skipped, in which case the list is empty.
					UserInfo.getInstance().setArrTimerInfo(timerList);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(10);
					mHandler.sendEmptyMessage(16);
					return;
				}
				// Reached only when no exception was thrown.
				mHandler.sendEmptyMessage(14);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every resume because onPause unregisters.
		ResponseHandler.register(observer);
	}

	/**
	 * Unregisters the transaction observer when the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ResponseHandler.unregister(observer);
	}

	// In App Billing - Start
	private static final String TAG = "Garden Scheduler";

	/**
	 * Key in this activity's private preferences, set to true after a successful restore.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

	private BillingService mBillingService;

	PurchaseTimerPurchaseObserver observer;

	/**
	 * Item ids are added on PURCHASED.
	 */
	private Set<String> mOwnedItems = new HashSet<String>();

	private boolean matchFound = false;

	/**
	 * Passed to showDialog when billing is unsupported or a purchase request cannot be sent.
	 */
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	/**
	 * The product requested by handler code 7.
	 */
	private String mSku = "timer_001";

	private enum Managed {
		MANAGED, UNMANAGED
	}

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android
	 * Market sends messages to this application so that we can update the UI.
	 */
	private class PurchaseTimerPurchaseObserver extends PurchaseObserver {

		public PurchaseTimerPurchaseObserver(Handler handler) {
			super(RegisterActivity.this, handler);
		}

		/**
		 * Shows the billing-not-supported dialog when billing is unavailable.
		 */
		@Override
		public void onBillingSupported(boolean supported) {
			Log.i(TAG, "supported: " + supported);
			if (!supported) {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
					+ purchaseState);
			Toast.makeText(RegisterActivity.this,
					"Item purchase : " + purchaseState.toString(), Toast.LENGTH_SHORT)
					.show();

			// A purchase adds the timer on the server; a cancellation returns to WelcomeActivity.
			// Any other state only shows the toast.
			if (purchaseState == PurchaseState.PURCHASED) {
				mOwnedItems.add(itemId);
				addTimer(1);
			} else if (purchaseState == PurchaseState.CANCELED) {
				mHandler.sendEmptyMessage(16);
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {

			Log.d(TAG, request.mProductId + ": " + responseCode);
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
				Toast.makeText(RegisterActivity.this,
						"Purchase was successfully sent to server",
						Toast.LENGTH_SHORT).show();
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
				Toast.makeText(RegisterActivity.this,
						"User canceled purchase", Toast.LENGTH_SHORT).show();
			} else {
				Log.i(TAG, "purchase failed");
				Toast.makeText(RegisterActivity.this, "Purchase failed",
						Toast.LENGTH_SHORT).show();
			}
			// Every result except RESULT_OK, including a user cancel, leaves this screen through
			// code 16.
			if (responseCode != ResponseCode.RESULT_OK)
				mHandler.sendEmptyMessage(16);
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			// Only a successful restore records DB_INITIALIZED; an error is logged.
			if (responseCode == ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				// Remember in the shared preferences that transactions were restored.
				SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}
	}

}
